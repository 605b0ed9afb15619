package app.so.xueya.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one settings row's views in the row tag for reuse.
 */
final class SettingViewHolder {
    ImageView icon;
    TextView title;
    TextView info;
}
