/*
 * Switches a clock item between on and off when its icon is tapped, updating the icon at once. The
 * entry is written with ClockDao.updateEntry before ClockDao.clearCurrent and
 * AlermReceiver.scheduleNextAlarm run. notifyDataSetChanged comes last, so getView redraws the
 * list from the updated item.
 */
package app.so.xueya.adapter;

import android.view.View;

import app.so.xueya.android.R;
import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.clock2.ClockDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.AlarmItem;

final class ClockToggleListener implements View.OnClickListener {

    private final int position;

    private final ClockViewHolder holder;

    final ClockAdapter adapter;

    ClockToggleListener(ClockAdapter adapter, int position, ClockViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final AlarmItem info = (AlarmItem) adapter.getItem(position);
        if (info != null) {
            // Zero or more means on and becomes -1, while a negative value becomes 1; a stored 0
            // therefore toggles to -1 and then to 1, never back to 0.
            if (info.enabled >= 0) {
                info.enabled = -1;
                holder.icon.setImageResource(R.drawable.scheckno);
            } else {
                info.enabled = 1;
                holder.icon.setImageResource(R.drawable.schecked);
            }
            ClockDao.updateEntry(info, DatabaseHelper.getDatabase(adapter.context));
            ClockDao.clearCurrent(DatabaseHelper.getDatabase(adapter.context));
            AlermReceiver.scheduleNextAlarm(adapter.context);
            adapter.notifyDataSetChanged();
        }

    }

}
