package app.so.xueya.adapter;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.so.xueya.android.model.Alarm;

/**
 * Per-row music state. playing starts from music.enabled and flips on each click.
 */
final class MusicViewHolder {
    RadioButton check;
    ImageView icon;
    TextView title;
    TextView desc;

    boolean playing = false;

    Alarm music = null;
}
