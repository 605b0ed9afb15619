/*
 * Screen that lists the users who can be deleted, each with a check mark, and asks for
 * confirmation before the checked ones are deleted. loadUsers reads every user from the database,
 * leaves out the current user and any user named admin in any case, marks the rest checked and
 * rebuilds the list, so the screen opens with everything selected. The select-all button and row
 * clicks change checked flags on the shared users list and keep allSelected and the button
 * background in step. The delete button opens the confirm dialog only when at least one user is
 * checked.
 */
package app.so.xueya.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.UserInfo;
import mitetra.rtiai.util.common.DialogUtil;

import java.util.ArrayList;

public class UserDelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	ListView userList = null;
	Button selectAllButton;
	ArrayList users = new ArrayList();
	UserGridAdapter userAdapter = null;
	/**
	 * Built once per activity and passed to the confirm dialog that the delete button opens.
	 */
	DialogInterface.OnClickListener confirmListener = new UserDeleteConfirmListener(
			this);
	/**
	 * Starts true to match loadUsers, which checks every loaded user.
	 */
	boolean allSelected = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_oxy_del);
		userList = (ListView) findViewById(R.id.lv_list);
		userList.setOnItemClickListener(this);
		selectAllButton = (Button) findViewById(R.id.rd_all);
		loadUsers();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.str_del_user_title));

	}

	final void loadUsers() {
		users.clear();
		ArrayList allUsers = UserInfoDao.findAll(DatabaseHelper
				.getDatabase(UserDelActivity.this));
		if (allUsers != null && allUsers.size() > 0) {
			for (int i = 0; i < allUsers.size(); i++) {
				// The comparison with the stored current user id keeps the signed-in user off the
				// list. The prefs lookup runs on every pass of the loop.
				if (((UserInfo) allUsers.get(i)).id != UserPrefs.getInstance(
						UserDelActivity.this).getUserId()
						&& !((UserInfo) allUsers.get(i)).name.equalsIgnoreCase(
								"admin")) {
					((UserInfo) allUsers.get(i)).checked = 1;
					users.add(allUsers.get(i));
				}
			}
		}
		allSelected = true;
		selectAllButton.setBackgroundResource(R.drawable.schecked);
		userAdapter = new UserGridAdapter(UserDelActivity.this, users);
		userList.setAdapter(userAdapter);
	}

	public void btnClicked(View view) {
		boolean anyChecked = false;
		switch (view.getId()) {
		case R.id.btn_cancel:

			finish();
			break;

		case R.id.rd_all:
			// The new state goes to every row and overrides any single choices.
			allSelected = !allSelected;
			if (allSelected) {
				selectAllButton.setBackgroundResource(R.drawable.schecked);
				for (int i = 0; i < users.size(); i++) {
					((UserInfo) users.get(i)).checked = 1;
				}
			} else {
				selectAllButton.setBackgroundResource(R.drawable.scheckno);
				for (int i = 0; i < users.size(); i++) {
					((UserInfo) users.get(i)).checked = 0;
				}
			}
			// The flags were changed in place, so a refresh is needed to redraw the rows.
			userAdapter.notifyDataSetChanged();
			break;

		case R.id.btn_del:
			// anyChecked ends true only if some user is checked. It stays false on an empty list.
			for (int i = 0; i < users.size(); i++) {
				anyChecked = ((UserInfo) users.get(i)).checked == 1;
				if (anyChecked)
					break;
			}

			if (anyChecked) {
				DialogUtil.showDialog(
						UserDelActivity.this,
						getResources().getString(R.string.app_name),
						getResources()
								.getString(R.string.str_del_user),
						this.confirmListener,
						null,
						getResources().getString(R.string.str_ok),
						getResources().getString(R.string.str_cancel));

			} else {
				DialogUtil.showAlert(
						UserDelActivity.this,
						getResources().getString(R.string.app_name),
						getResources().getString(
								R.string.str_noselecteddelrecord),
						null);

			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		UserInfo item = (UserInfo) parent.getAdapter()
				.getItem(position);
		if (item != null) {
			// Unchecking a row that leaves nothing checked turns select-all off, and checking a
			// row that leaves nothing unchecked turns it on. Every other case keeps allSelected as
			// it was. For example, with three checked users and allSelected true, unchecking one
			// leaves two checked, so allSelected stays true.
			if (item.checked == 1) {
				item.checked = 0;
				boolean anyChecked = false;
				for (int i = 0; i < users.size(); i++) {
					anyChecked = ((UserInfo) users.get(i)).checked == 1;
					if (anyChecked) {
						break;
					}
				}
				if (!anyChecked) {
					allSelected = false;
					selectAllButton.setBackgroundResource(R.drawable.scheckno);
				}
			} else {
				item.checked = 1;
				boolean anyUnchecked = false;
				for (int i = 0; i < users.size(); i++) {
					anyUnchecked = ((UserInfo) users.get(i)).checked == 0;
					if (anyUnchecked) {
						break;
					}
				}
				if (!anyUnchecked) {
					allSelected = true;
					selectAllButton.setBackgroundResource(R.drawable.schecked);
				}
			}
			userAdapter.notifyDataSetChanged();
		}
	}

}
