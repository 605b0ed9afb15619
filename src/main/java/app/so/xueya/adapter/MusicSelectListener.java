/*
 * Callback for music rows: action 0 when a row switches to the stop icon, 1 on a radio button
 * change, and 2 when a row switches back to the play icon.
 */
package app.so.xueya.adapter;

import app.so.xueya.android.model.Alarm;

public interface MusicSelectListener {
    void onSelect(int action, Alarm item);
}
