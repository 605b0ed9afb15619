/*
 * Groups one row's icon with its temperature, note, pulse, value and time text views.
 */
package app.so.xueya.android;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's views.
 */
final class RowHolder
{
  ImageView icon;
  
  TextView temperature;
  TextView note;
  TextView pjValue;
  TextView pulse;
  TextView lcValue;
  TextView value;
  TextView time;
}
