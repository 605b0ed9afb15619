/*
 * Mutable holder of a text, size, label and color, defaulting to green.
 */
package app.so.xueya.android;

import android.graphics.Color;

public final class ColorInfo {
  public String text = "";
  public int size = 0;
  public String label = "";
  public int color = Color.GREEN;
  
}
