/*
 * Binds a list of AlarmItem objects to rows of the clockitem layout, each showing an on/off icon,
 * a title with the time as HH:MM, and a remark. getView recycles row views through a
 * ClockViewHolder kept in the view tag, then attaches fresh listeners on every bind. The icon goes
 * to ClockToggleListener, the delete icon to ClockDeleteListener, and both texts to one shared
 * ClockEditListener. Those listeners read the adapter's package-visible context, items and
 * listener fields directly.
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
import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.model.AlarmItem;

import java.util.ArrayList;

public final class ClockAdapter extends BaseAdapter
{
    /**
     * Static and shared by every instance; ClockDeleteListener stores the last tapped delete icon
     * here.
     */
    public static View lastView = null;
    Context context;
    /**
     * Raw list whose elements getView casts to AlarmItem, so an element of another type fails with
     * ClassCastException.
     */
    ArrayList items;
    /**
     * May be null; the delete and edit listeners check it before calling.
     */
    ItemActionListener listener;
	/**
	 * 外部传入参数
	 * 
	 * @param context
	 * @param items
	 * @param listener
	 */
	public ClockAdapter(Context context, ArrayList items, ItemActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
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
		// The row position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}
	
	/**
	 * 自定义Adapter重用View
	 */
	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
	   
	    View result;
	    ClockViewHolder holder;
	    // A recycled view is reused only if it carries a holder tag; otherwise a new row is
	    // inflated and its subviews are looked up once.
	    if (convertView != null && convertView.getTag() != null) {
                result = convertView;
                holder = (ClockViewHolder) convertView.getTag();
            } else {
                result = LayoutInflater.from(context).inflate(R.layout.clockitem, null);
                holder = new ClockViewHolder();
                holder.icon = ((ImageView) result.findViewById(R.id.img_view));
                holder.title = ((TextView) result.findViewById(R.id.lst_title));
                holder.desc = ((TextView) result.findViewById(R.id.lst_desp));
                holder.deleteIcon = ((ImageView) result.findViewById(R.id.img_del));
                result.setTag(holder);
            }
		// 获取列表项数据
		final AlarmItem info = (AlarmItem) this.getItem(position);
		// An enabled value of zero or more counts as on, so 0 and 1 show the checked icon and -1
		// shows the unchecked one, matching ClockToggleListener.
		if (info.enabled>=0) {
            holder.icon.setImageResource(R.drawable.schecked);
        } else {
            holder.icon.setImageResource(R.drawable.scheckno);
        }
		// Hour and minute are padded to two digits, so a title of Wake with 7 and 5 shows
		// "Wake(07:05)".
		holder.title.setText(info.title + "(" + AlermReceiver.padTwoDigits(info.hour) + ":" + AlermReceiver.padTwoDigits(info.minute)+")");
		holder.desc.setText(info.remark);
		// Listeners are replaced on every bind because a recycled row's views may still hold
		// listeners tied to an earlier position.
		holder.icon.setOnClickListener(new ClockToggleListener(this, position, holder));
        holder.deleteIcon.setOnClickListener(new ClockDeleteListener(this, holder, position));
        ClockEditListener editListener = new ClockEditListener(this, position);
        holder.title.setOnClickListener(editListener);
        holder.desc.setOnClickListener(editListener);
		return result;
	}
}
