/*
 * Handles a tap on a row's title or description: shows a toast with the item id and reports action
 * 2 with the bound position and item to the adapter's ItemActionListener, when one is set.
 */
package app.so.xueya.adapter;

import android.view.View;
import android.widget.Toast;

import app.so.xueya.android.model.AlarmItem;

final class ClockEditListener implements View.OnClickListener {

    private final int position;

    final ClockAdapter adapter;

    ClockEditListener(ClockAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {

        AlarmItem info = (AlarmItem) adapter.getItem(position);
        if (info != null) {
            Toast.makeText(adapter.context, "edit tinfo id=:" + info.id, Toast.LENGTH_LONG).show();

            if (adapter.listener != null) {
                adapter.listener.onAction(2, position, info);
            }
        }

    }

}
