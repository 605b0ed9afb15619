/*
 * Screen that lists all users and keeps the current-user entry in UserPrefs pointed at one of
 * them. loadUsers reloads from the database and marks the current user checked. When the stored id
 * is 0 or not in the list, it makes the first user current and broadcasts
 * com.app.soapp.activitys.userChange with userid, username and isfirst set to 1. onCreate saves an
 * admin user when the table is empty. The add, delete and row-click actions open UserEditActivity
 * or UserDelActivity for a result, and the list reloads after a save or after any return from the
 * delete screen.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.UserInfo;

import java.util.ArrayList;

public class UserManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	ListView listView = null;

	ArrayList users = new ArrayList();
	UserAdapter userAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_user_manager);
		listView = (ListView) findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);
		loadUsers();
		// Empty table: save a default admin, then reload so that it becomes the current user and
		// the change is broadcast.
		if (users.size() == 0) {
			SQLiteDatabase db = DatabaseHelper.getDatabase(this);

			UserInfo user = new UserInfo();
			user.id = UserInfoDao.getNextId(db);
			user.name = "admin";
			user.sex = 1;
			user.weight = 50;
			user.height = 160;
			user.age = 40;
			user.userCode = "u" + user.id;
			user.type = 0;

			UserInfoDao.save(user, db);
			loadUsers();
		}

	}

	private void loadUsers() {
		users.clear();
		ArrayList tempUsers = UserInfoDao.findAll(DatabaseHelper
				.getDatabase(this));
		// With no rows, the adapter is not rebuilt and no user is made current.
		if (tempUsers != null && tempUsers.size() > 0) {
			users.addAll(tempUsers);
			// A stored id of 0 goes straight to making the first user current.
			if (UserPrefs.getInstance(UserManagerActivity.this).getUserId() != 0) {
				boolean found = false;

				for (int i = 0; i < tempUsers.size(); i++) {
					if (((UserInfo) users.get(i)).id == UserPrefs.getInstance(
							UserManagerActivity.this).getUserId()) {
						((UserInfo) users.get(i)).checked = 1;
						UserPrefs.getInstance(UserManagerActivity.this)
								.setUsername(((UserInfo) users.get(i)).name);
						UserPrefs.getInstance(UserManagerActivity.this)
								.setUserNo(((UserInfo) users.get(i)).name);
						found = true;
						break;
					}
				}
				// The stored id matches no user, so the first user becomes current and the change
				// is announced the same way as in the 0 case.
				if (!found) {
					((UserInfo) users.get(0)).checked = 1;
					UserPrefs.getInstance(UserManagerActivity.this).setUserId(
							((UserInfo) users.get(0)).id);
					UserPrefs.getInstance(UserManagerActivity.this)
							.setUsername(((UserInfo) users.get(0)).name);
					UserPrefs.getInstance(UserManagerActivity.this).setUserNo(
							((UserInfo) users.get(0)).name);
					Intent tmpIntent = new Intent();
					tmpIntent.setAction("com.app.soapp.activitys.userChange");
					tmpIntent.putExtra("userid",
							UserPrefs.getInstance(UserManagerActivity.this)
									.getUserId());
					tmpIntent.putExtra("username",
							UserPrefs.getInstance(UserManagerActivity.this)
									.getUsername());
					tmpIntent.putExtra("isfirst", 1);
					UserManagerActivity.this.sendBroadcast(tmpIntent);

				}
			} else {
				((UserInfo) users.get(0)).checked = 1;
				UserPrefs.getInstance(UserManagerActivity.this).setUserId(
						((UserInfo) users.get(0)).id);
				UserPrefs.getInstance(UserManagerActivity.this).setUsername(
						((UserInfo) users.get(0)).name);
				UserPrefs.getInstance(UserManagerActivity.this).setUserNo(
						((UserInfo) users.get(0)).name);
				Intent tmpIntent = new Intent();
				tmpIntent.setAction("com.app.soapp.activitys.userChange");

				tmpIntent.putExtra("userid",
						UserPrefs.getInstance(UserManagerActivity.this)
								.getUserId());
				tmpIntent.putExtra("username",
						UserPrefs.getInstance(UserManagerActivity.this)
								.getUsername());
				tmpIntent.putExtra("isfirst", 1);	
				UserManagerActivity.this.sendBroadcast(tmpIntent);
			}

			// A new adapter is built on every load over the same users list.
			userAdapter = new UserAdapter(UserManagerActivity.this, users);
			listView.setAdapter(userAdapter);
		}

	}

	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_add:
			Intent addIntent = new Intent(UserManagerActivity.this,
					UserEditActivity.class);
			startActivityForResult(addIntent, 1);
			break;
		case R.id.btn_del:
			Intent delIntent = new Intent(UserManagerActivity.this,
					UserDelActivity.class);
			startActivityForResult(delIntent, 44);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 44 reloads whatever the result code is. Other requests reload only on result
		// code 1, which UserEditActivity sets after a save.
		if ((1 == resultCode) || (requestCode == 44)) {
			loadUsers();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		UserInfo item = (UserInfo) parent.getAdapter()
				.getItem(position);
		// The admin row cannot be opened for editing.
		if (item != null && !item.name.equalsIgnoreCase("admin")) {
			Intent intent = new Intent(UserManagerActivity.this,
					UserEditActivity.class);
			intent.putExtra("id", item.id);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);

	}
}
