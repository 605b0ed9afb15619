/*
 * Views for one user item: title, sex and age texts and an image.
 */
package app.so.xueya.android;

import android.widget.ImageView;
import android.widget.TextView;

final class UserItemHolder {
    TextView title;
    TextView sex;
    TextView age;
    ImageView image;
}
