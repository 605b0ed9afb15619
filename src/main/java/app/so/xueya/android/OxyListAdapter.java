/*
 * Adapter for the plain measurement list: each row shows the readings, optional tiWeiName and
 * testName labels and a timestamp, plus a 40 by 40 round badge whose two halves are filled with
 * the systolic and diastolic band colors from OxyLevelUtils. Rows come from the shared items list
 * of OxyRecord objects. The Paint and RectF fields are reused across rows, while every row draws
 * into a bitmap of its own.
 */
package app.so.xueya.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.BitmapUtil;
import mitetra.rtiai.util.common.NumberUtil;

public final class OxyListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must hold OxyRecord entries, since getView casts each item to that type.
     */
    ArrayList items;
    public static View cachedView = null;
    public boolean selectable = true;
    /**
     * Shared across getView calls; the style and each color are set again before every draw, so no
     * paint state carries over from one row to the next.
     */
    Paint paint = new Paint();
    RectF rect = new RectF();

    public OxyListAdapter(final Context context, final ArrayList items) {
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
        // A new row is inflated each time rather than recycling convertView, so the holder and
        // badge are rebuilt on every call.
        View rowView = inflater.inflate(R.layout.oxyitem, null);

        OxyListHolder holder = new OxyListHolder();
        holder.color = (TextView) rowView.findViewById(R.id.btn_color);
        holder.time = (TextView) rowView.findViewById(R.id.lst_time);
        holder.value = (TextView) rowView.findViewById(R.id.lst_value);
        holder.pjValue = (TextView) rowView.findViewById(R.id.lst_pjvalue);
        holder.pulse = (TextView) rowView.findViewById(R.id.lst_pulse);
        holder.lcValue = (TextView) rowView.findViewById(R.id.lst_lcvalue);
        holder.temperature = (TextView) rowView.findViewById(R.id.lst_tiwei);
        holder.note = (TextView) rowView.findViewById(R.id.lst_test);
        // For a null entry the row keeps its layout defaults and gets no badge.
        final OxyRecord item = (OxyRecord) getItem(position);
        if (item != null) {
            holder.value.setText(item.systolic + "/" + item.diastolic);
            holder.pulse.setText(" " + item.pulse);
            holder.pjValue.setText(" " + item.pjSpO2);
            holder.lcValue.setText(" " + item.mcPulse);
            // A null or empty name collapses the label with GONE instead of leaving a blank line.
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
            // Hours under 12 get am and the rest pm, while the hour prints unchanged in its 0–23
            // form; the month is stored from 0, hence the +1.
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

            // Left half shows the systolic color, right half the diastolic color
            final int systolicColor = OxyLevelUtils.systolicColor(item, context);
            final int diastolicColor = OxyLevelUtils.diastolicColor(item, context);
            // A new ARGB_8888 bitmap starts fully transparent, so the corners outside the circle
            // stay clear.
            Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            rect.set(0, 0, 40, 40);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(diastolicColor);
            // Canvas angles start at 3 o'clock and run clockwise, so starting at 270 with a 180
            // sweep fills the right half and starting at 90 fills the left; useCenter true closes
            // each arc into a half-disc.
            canvas.drawArc(rect, 270, 180, true, paint);
            paint.setColor(systolicColor);
            canvas.drawArc(rect, 90, 180, true, paint);
            canvas.save();
            // BitmapUtil turns the finished bitmap into a drawable that becomes the TextView's
            // background.
            holder.color.setBackgroundDrawable(BitmapUtil.toDrawable(icon));
        }
        return rowView;
    }

}
