package app.so.xueya.adapter;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.so.xueya.android.model.Alarm;

/**
 * Per-row music state. playing starts from music.enabled, and each click sets it to the opposite of
 * music.enabled.
 */
final class MusicViewHolder {
    RadioButton check;
    ImageView icon;
    TextView title;
    TextView desc;

    boolean playing = false;

    Alarm music = null;
}
