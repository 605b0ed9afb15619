/*
 * Binds RecordInfo entries to rows of the siteitem layout, showing the title, the url and an icon
 * whose drawable resource id is taken from the entry's date field. Each bind inflates a new row
 * and a new SiteViewHolder, without reusing convertView or setting a tag.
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
import app.so.xueya.android.model.RecordInfo;

import java.util.ArrayList;

public final class SiteAdapter extends BaseAdapter
{
    public static View lastView = null;
    public boolean showIcons = true;
    private Context context;
    
    /**
     * Raw list whose elements getView casts to RecordInfo.
     */
    ArrayList items;
	/**
	 * 外部传入参数
	 * 
	 * @param context
	 * @param items
	 */
	public SiteAdapter(Context context, ArrayList items) {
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
		// Ids are row positions, so they change when earlier rows are inserted or removed.
		return position;
	}
	
    
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
       
        View result;
        SiteViewHolder holder;
                // convertView is ignored, so the holder is filled here on every call and is not
                // stored in a tag.
                result = LayoutInflater.from(context).inflate(R.layout.siteitem, null);
                holder = new SiteViewHolder();
                holder.title = ((TextView) result.findViewById(R.id.txt_title));
                holder.info = ((TextView) result.findViewById(R.id.txt_info));
                holder.icon = ((ImageView) result.findViewById(R.id.img_icon));
        // 获取列表项数据
        final RecordInfo info=(RecordInfo)this.getItem(position);
        // A null entry leaves the freshly inflated row with its layout defaults.
        if (info!=null) {
                // A positive date is passed as a drawable resource id; zero or less hides the icon
                // with GONE, so the texts take its space.
                if (info.date>0) {
                    holder.icon.setImageResource(info.date);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            
            holder.title.setText(info.title);
            holder.info.setText(info.url);
        }
        return result;
    }
	
}
