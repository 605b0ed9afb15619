/*
 * Adapter for a checkable list of measurement records: each row shows systolic/diastolic, pulse,
 * pjSpO2 and mcPulse values, optional tiWeiName and testName labels, a timestamp and a check icon.
 * Rows are built from the shared items list, and selection state lives in each record's selected
 * field, so any code reading that same list sees the user's choices. Tapping the icon hands the
 * adapter, the row position and the row's holder to a CheckClickListener.
 */
package app.so.xueya.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.NumberUtil;

public final class OxyExListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must hold OxyRecord entries, since getView casts each item to that type.
     */
    ArrayList items;
    public static View cachedView = null;
    public boolean selectable = true;

    public OxyExListAdapter(final Context context, final ArrayList items) {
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

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so each row gets its
        // own holder and listener.
        View rowView = inflater.inflate(R.layout.oxyitemex, null);

        RowHolder holder = new RowHolder();
        holder.icon = (ImageView) rowView.findViewById(R.id.btn_color);
        holder.time = (TextView) rowView.findViewById(R.id.lst_time);
        holder.value = (TextView) rowView.findViewById(R.id.lst_value);
        holder.pjValue = (TextView) rowView.findViewById(R.id.lst_pjvalue);
        holder.pulse = (TextView) rowView.findViewById(R.id.lst_pulse);
        holder.lcValue = (TextView) rowView.findViewById(R.id.lst_lcvalue);
        holder.temperature = (TextView) rowView.findViewById(R.id.lst_tiwei);
        holder.note = (TextView) rowView.findViewById(R.id.lst_test);
        // A null entry leaves the freshly inflated row with its layout defaults and no click
        // listener.
        final OxyRecord item = (OxyRecord) getItem(position);
        if (item != null) {
            holder.value.setText(item.systolic + "/" + item.diastolic);
            holder.pulse.setText(" " + item.pulse);
            holder.pjValue.setText(" " + item.pjSpO2);
            holder.lcValue.setText(" " + item.mcPulse);
            // A null or empty name hides the label with GONE, so it takes no space instead of
            // showing blank text.
            if (item.tiWeiName != null && !item.tiWeiName.equals("")) {
                holder.temperature.setText(item.tiWeiName);
            } else {
                holder.temperature.setVisibility(View.GONE);
            }
            if (item.testName != null && !item.testName.equals("")) {
                holder.note.setText(item.testName);
            } else {
                holder.note.setVisibility(View.GONE);
            }
            // Hours below 12 are tagged am and the rest pm, but the hour keeps its 0–23 value, so
            // 15 still shows as pm 15; the month is stored from 0 and shown with +1.
            if (item.hour < 12) {
                holder.time.setText(NumberUtil.padTwo(item.year) + "-"
                        + NumberUtil.padTwo(item.month + 1) + "-"
                        + NumberUtil.padTwo(item.day) + " am "
                        + NumberUtil.padTwo(item.hour) + ":"
                        + NumberUtil.padTwo(item.minute) + ":"
                        + NumberUtil.padTwo(item.second));
            } else {
                holder.time.setText(NumberUtil.padTwo(item.year) + "-"
                        + NumberUtil.padTwo(item.month + 1) + "-"
                        + NumberUtil.padTwo(item.day) + " pm "
                        + NumberUtil.padTwo(item.hour) + ":"
                        + NumberUtil.padTwo(item.minute) + ":"
                        + NumberUtil.padTwo(item.second));
            }
            // Only selected == 1 counts as checked; any other value shows the unchecked image.
            if (item.selected == 1) {
                holder.icon.setImageResource(R.drawable.schecked);
            } else {
                holder.icon.setImageResource(R.drawable.scheckno);
            }
            // The listener receives this adapter, the row position and the holder built above.
            holder.icon.setOnClickListener(new CheckClickListener(this, position, holder));
        }
        return rowView;
    }

}
