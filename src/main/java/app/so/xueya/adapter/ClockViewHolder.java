/*
 * Caches the four subviews of a clock row so recycled rows skip findViewById lookups.
 */
package app.so.xueya.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ClockViewHolder {
    ImageView deleteIcon;
    ImageView icon;
    TextView title;
    TextView desc;
}
