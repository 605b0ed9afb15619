package app.so.xueya.android;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's views. The byte parameter is ignored.
 */
final class RowHolder
{
  ImageView icon;
  
  RowHolder() {}
  
  RowHolder(byte unused)
  {
    this();
  }
  
  TextView countText;
  TextView descText;
  TextView typeText;
  TextView timeText;
  TextView statusText;
  TextView dateText;
  TextView nameText;
}
