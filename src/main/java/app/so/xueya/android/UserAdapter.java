/*
 * List adapter that draws each UserInfo in the caller's list as a row with name, age, sex and a
 * checked or unchecked icon for that sex. The adapter keeps a reference to the given list, so
 * edits to it show after notifyDataSetChanged. Each drawn row gets a UserSelectListener on its
 * icon, built with this adapter and the row position, and uncheckAll sets checked to 0 on every
 * user.
 */
package app.so.xueya.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.so.xueya.android.model.UserInfo;

import java.util.ArrayList;

public final class UserAdapter extends BaseAdapter {
	/**
	 * 数据
	 */
	ArrayList users;

	Context context;

	public boolean enabled = true;

	public static View placeholderView = null;

	public UserAdapter(Context parent, ArrayList data) {
		context = parent;
		users = data;

	}

	@Override
	public int getCount() {
		// A null list counts as an empty one.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position must be in range. A null list yields null instead of throwing.
		return users != null ? users.get(position) : null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/** 取消所有item的选择 */
	public final void uncheckAll() {
		if (users != null) {
			for (int index = 0; index < users.size(); index++) {
				((UserInfo) users.get(index)).checked = 0;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is never reused, so each call
		// builds new views and a new holder.
		View view = inflater.inflate(R.layout.useritem, null);
		final UserItemHolder holder = new UserItemHolder();
		holder.image = (ImageView) view.findViewById(R.id.img_status);
		holder.title = (TextView) view.findViewById(R.id.txt_name);
		holder.sex = (TextView) view.findViewById(R.id.txt_sex);
		holder.age = (TextView) view.findViewById(R.id.txt_age);

		final UserInfo user = (UserInfo) getItem(position);
		if (user != null) {
			holder.title.setText(user.name);
			holder.age.setText(user.age
					+ context.getResources().getString(R.string.str_age_unit));
			// Sex 2 shows the woman text and icons. Any other value, including 0, shows the man
			// ones.
			if (user.sex == 2) {
				holder.sex.setText(context.getResources().getString(
						R.string.str_user_wuman));
				// Only checked equal to 1 picks the checked icon. Every other value picks the
				// unchecked one.
				if (user.checked == 1) {
					holder.image.setImageResource(R.drawable.woman_check);
				} else {
					holder.image.setImageResource(R.drawable.woman_uncheck);
				}
			} else {
				holder.sex.setText(context.getResources().getString(
						R.string.str_user_man));
				if (user.checked == 1) {
					holder.image.setImageResource(R.drawable.man_check);
				} else {
					holder.image.setImageResource(R.drawable.man_uncheck);
				}
			}
			// The click listener is set only for a non-null user, so a null item leaves the icon
			// without a handler.
			holder.image.setOnClickListener(new UserSelectListener(this,
					position));
		}
		return view;
	}
}
