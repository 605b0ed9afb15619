/*
 * Handles a tap on a row's delete icon. It swaps the icon image and records the icon as
 * ClockAdapter.lastView. It then shows a toast with the item id and reports action 3 to the
 * adapter's ItemActionListener when one is set.
 */
package app.so.xueya.adapter;

import android.view.View;
import android.widget.Toast;

import app.so.xueya.android.R;
import app.so.xueya.android.model.AlarmItem;

final class ClockDeleteListener implements View.OnClickListener {
    private final ClockViewHolder holder;

    final ClockAdapter adapter;

    private final int position;

    ClockDeleteListener(ClockAdapter adapter, ClockViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.deleteIcon.setImageResource(R.drawable.delete1);
        ClockAdapter.lastView = holder.deleteIcon;
        // The item is fetched again by the position captured at bind time, so it reflects the
        // list's current content at that index; nothing is reported for a null item.
        AlarmItem info = (AlarmItem) adapter.getItem(position);
        if (info != null) {
            Toast.makeText(adapter.context, "del tinfo id=:" + info.id, Toast.LENGTH_LONG).show();
            if (adapter.listener != null) {
                adapter.listener.onAction(3, position, info);
            }
        }
    }

}
