/*
 * Holds the icon and two text views of a site row while getView fills them.
 */
package app.so.xueya.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SiteViewHolder {
    ImageView icon;
    TextView title;
    TextView info;
}
