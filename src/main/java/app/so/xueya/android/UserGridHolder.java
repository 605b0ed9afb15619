/*
 * Views for one user grid cell: name, sex, age and check image.
 */
package app.so.xueya.android;

import android.widget.ImageView;
import android.widget.TextView;

final class UserGridHolder {
    TextView title;
    TextView sex;
    TextView age;
    ImageView image;
}
