/*
 * Grid adapter that shows one cell per user from a list of UserInfo objects: the name, a checked
 * or unchecked image, the age with a unit string, and a sex label. The position doubles as the
 * item id. The checked flag on each UserInfo drives the image, so the grid shows the current
 * selection once notifyDataSetChanged is called.
 */
package app.so.xueya.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.so.xueya.android.model.UserInfo;

public final class UserGridAdapter extends BaseAdapter {
    private Context context;
    ArrayList items;
    public static View cachedView = null;
    public boolean selectable = true;

    public UserGridAdapter(final Context context, final ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh cell is inflated on every call and convertView is not used, so each cell gets a
        // new holder.
        View rowView = inflater.inflate(R.layout.grid_item, null);

        UserGridHolder holder = new UserGridHolder();
        holder.title = (TextView) rowView.findViewById(R.id.lst_title);
        holder.image = (ImageView) rowView.findViewById(R.id.item_img);
        holder.sex = (TextView) rowView.findViewById(R.id.txt_sex);
        holder.age = (TextView) rowView.findViewById(R.id.txt_age);
        // The list must hold UserInfo entries because of this cast; a null entry leaves the cell
        // with its layout defaults.
        final UserInfo item = (UserInfo) getItem(position);
        if (item != null) {
            holder.title.setText(item.name);
            // Only checked == 1 shows the checked image; every other value shows the unchecked
            // one.
            if (item.checked == 1) {
                holder.image.setImageResource(R.drawable.schecked);
            } else {
                holder.image.setImageResource(R.drawable.scheckno);
            }
            // The numeric age is joined with a localized unit string taken from resources.
            holder.age.setText(item.age + context.getResources().getString(R.string.str_age_unit));
            // Only sex == 2 gives the woman label; any other value, including 0, shows the man
            // label.
            if (item.sex == 2) {
                holder.sex.setText(context.getResources().getString(R.string.str_user_wuman));
            } else {
                holder.sex.setText(context.getResources().getString(R.string.str_user_man));
            }
        }
        return rowView;
    }

}
