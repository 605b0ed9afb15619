/*
 * Views of one measurement row; the background of color carries the two-colored badge.
 */
package app.so.xueya.android;

import android.widget.TextView;

final class OxyListHolder {
    TextView color;
    TextView time;
    TextView value;
    TextView pjValue;
    TextView pulse;
    TextView lcValue;
    TextView temperature;
    TextView note;
}
