/*
 * Binds StringPair entries to rows of the clocksetitem layout, showing first as the title, second
 * as the info text and, optionally, an icon. Row views are recycled through a SettingViewHolder
 * kept in the view tag. The icon depends only on the row position, not on the pair, so the order
 * of items decides which icon each entry gets.
 */
package app.so.xueya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.so.xueya.android.R;
import app.so.xueya.android.model.StringPair;

import java.util.ArrayList;

public final class SettingAdapter extends BaseAdapter
{
    public static View lastView = null;
    /**
     * When false, every bound row's icon is hidden; it is read on each bind, so a change shows
     * only after the rows are bound again.
     */
    public boolean showIcons = true;
    private Context context;
    
    /**
     * Raw list whose elements getView casts to StringPair.
     */
    ArrayList items;
	/**
	 * 外部传入参数
	 * 
	 * @param context
	 * @param items
	 */
	public SettingAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * 自定义Adapter重用View
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
	   
	    View result;
	    SettingViewHolder holder;
	    // A recycled row is reused only when it carries a holder tag; otherwise a new row is
	    // inflated and its three subviews are looked up once.
	    if (convertView != null && convertView.getTag() != null) {
                result = convertView;
                holder = (SettingViewHolder) convertView.getTag();
            } else {
                result = LayoutInflater.from(context).inflate(R.layout.clocksetitem, null);
                holder = new SettingViewHolder();
                holder.title = ((TextView) result.findViewById(R.id.txt_title));
                holder.info = ((TextView) result.findViewById(R.id.txt_info));
                holder.icon = ((ImageView) result.findViewById(R.id.img_icon));
                result.setTag(holder);
            }
		// 获取列表项数据
		final StringPair info=(StringPair)this.getItem(position);
		if (showIcons) {
		    // Positions 0 to 5 get fixed images, with 0 and 5 sharing one image and 2 and 3
		    // sharing another; position 6 and above keep whatever image the layout or a recycled
		    // row already shows.
		    switch (position) {
            case 0:
                holder.icon.setImageResource(R.drawable.time);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.music1);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.label);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.label);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.remark);
                break;
            case 5:
                holder.icon.setImageResource(R.drawable.time);
                break;
            
            default:
                break;
            }
		} else {
		    // GONE removes the icon from the layout, so the texts take its space.
		    holder.icon.setVisibility(View.GONE);
		}
		// first becomes the title and second the info text; a null entry throws here.
		holder.title.setText(info.first);
		holder.info.setText(info.second);
		return result;
	}
}
