package app.so.xueya.android;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one product row's views.
 */
final class ProductHolder
{
  ImageView icon;
  TextView titleText;
  TextView infoText;
}
