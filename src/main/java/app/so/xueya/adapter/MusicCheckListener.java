/*
 * Reacts to a change of a music row's radio button by setting the item's shock to 1, then
 * reporting action 1 with the item to the adapter's MusicSelectListener when one is set.
 */
package app.so.xueya.adapter;

import android.widget.CompoundButton;

import app.so.xueya.android.model.Alarm;

final class MusicCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;

    final MusicAdapter adapter;

    MusicCheckListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Alarm info = (Alarm) adapter.getItem(position);
        if (info != null) {
            // isChecked is not read; shock becomes 1 on every change.
            info.shock = 1;
            if (adapter.listener != null) {
                adapter.listener.onSelect(1, info);
            }
        }
    }

}
