/*
 * Callback for clock row actions: ClockEditListener sends 2 and ClockDeleteListener sends 3.
 */
package app.so.xueya.adapter;

import app.so.xueya.android.model.AlarmItem;

public interface ItemActionListener {
    void onAction(int action, int position, AlarmItem item);
}
