package app.so.xueya.android;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one product row's views. The byte parameter is ignored.
 */
final class ProductHolder
{
  ImageView icon;
  TextView titleText;
  TextView infoText;
  
  private ProductHolder() {}
  
  ProductHolder(byte unused)
  {
    this();
  }
}
