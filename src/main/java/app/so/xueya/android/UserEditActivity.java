/*
 * Screen that either creates a user or edits the one whose id arrives in the id extra, with name,
 * sex, weight, height and age. Weight, height and age are picked in NumberSelectActivity and come
 * back through onActivityResult, which marks that field as set. setSex fills defaults only for
 * fields not yet set, so switching sex moves the default height between 160 and 170 until a height
 * is picked or loaded. saveUser validates the name, writes a new or updated row through
 * UserInfoDao, then returns the id and name with result code 1 and finishes.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.UserInfo;
import mitetra.rtiai.util.common.DialogUtil;

public class UserEditActivity extends BaseActivity {
	/**
	 * These defaults fill the buttons on open. setSex may change height to 160 before any save.
	 */
	int weight = 60;
	int height = 170;
	int age = 40;
	/**
	 * Stays 0 until a sex button is pressed or a user is loaded. setSex shows 0 the same way as 1,
	 * but saveUser stores the 0.
	 */
	private int sex = 0;
	EditText nameEdit;
	Button heightButton;
	Button weightButton;
	Button ageButton;
	Button manButton;
	Button womanButton;
	private int userType = 0;

	/**
	 * A set flag marks a value picked in the picker or loaded from the database, and setSex then
	 * leaves that field alone.
	 */
	boolean weightSet = false;
	boolean ageSet = false;
	boolean heightSet = false;

	private int userId;

	private void setSex(int sex) {
		this.sex = sex;
		if (sex == 2) {
			if (!weightSet) {
				weightButton.setText("60");
			}
			if (!ageSet) {
				ageButton.setText("40");
			}
			if (!heightSet) {
				heightButton.setText("160");
				// The height field follows the text, so the picker opens at 160 and saveUser
				// stores 160.
				height = 160;
			}
			womanButton.setBackgroundResource(R.drawable.schecked);
			manButton.setBackgroundResource(R.drawable.scheckno);
		} else {
			if (!weightSet) {
				weightButton.setText("60");
			}
			if (!ageSet) {
				ageButton.setText("40");
			}
			if (!heightSet) {
				heightButton.setText("170");
				height = 170;
			}
			womanButton.setBackgroundResource(R.drawable.scheckno);
			manButton.setBackgroundResource(R.drawable.schecked);
		}

	}

	/**
	 * 打开选择数字的窗口
	 * 
	 * @param requestCode
	 *            请求码
	 * @param end
	 *            最大值
	 * @param number
	 *            默认值
	 * @param label
	 *            标签
	 */
	private void openNumberSelect(int requestCode, int end, int number,
			String label) {
		// The picker runs from 0 to end, shows two-digit numbers and opens at number. Its result
		// comes back to onActivityResult under requestCode.
		Intent intent = new Intent(this, NumberSelectActivity.class);
		intent.putExtra("end", end);
		intent.putExtra("format", "%02d");
		intent.putExtra("start", 0);
		intent.putExtra("number", number);
		intent.putExtra("label", label);
		startActivityForResult(intent, requestCode);

	}

	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_ok:
			saveUser();
			break;
		case R.id.btn_add:
			saveUser();
			break;
		case R.id.rd_man:
			setSex(1);
			break;

		case R.id.rd_wuman:
			setSex(2);
			break;
		case R.id.txt_kg:
			// The upper limits are 200 for weight, 230 for height and 130 for age.
			openNumberSelect(REQ_CODE_WEIGHT, 200, weight,
					getResources().getString(R.string.str_kg_unit));
			break;

		case R.id.txt_high:
			openNumberSelect(REQ_CODE_HEIGHT, 230, height,
					getResources().getString(R.string.str_high_unit));
			break;
		case R.id.txt_age:
			openNumberSelect(REQ_CODE_AGE, 130, age,
					getResources().getString(R.string.str_age_unit));
			break;
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent intent) {
		// resCode is not checked, so any returned intent updates the matching field. A missing
		// number extra keeps the current value.
		if (intent != null) {
			if (REQ_CODE_WEIGHT == reqCode) {
				weight = intent.getIntExtra("number", weight);
				weightButton.setText(weight + "");
				weightSet = true;
			} else if (REQ_CODE_AGE == reqCode) {
				age = intent.getIntExtra("number", age);
				ageButton.setText(age + "");
				ageSet = true;

			} else if (REQ_CODE_HEIGHT == reqCode) {
				height = intent.getIntExtra("number", height);
				heightButton.setText(height + "");
				heightSet = true;
			}
		}
	}

	private static final int REQ_CODE_WEIGHT = 1;
	private static final int REQ_CODE_AGE = 2;
	private static final int REQ_CODE_HEIGHT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_user_edit);
		nameEdit = (EditText) findViewById(R.id.txt_name);
		heightButton = (Button) findViewById(R.id.txt_high);
		ageButton = (Button) findViewById(R.id.txt_age);
		weightButton = (Button) findViewById(R.id.txt_kg);
		manButton = (Button) findViewById(R.id.rd_man);
		womanButton = (Button) findViewById(R.id.rd_wuman);

		// 0 means a new user. Only a positive id is looked up.
		userId = getIntent().getIntExtra("id", 0);
		ageButton.setText("" + age);
		heightButton.setText("" + height);
		weightButton.setText("" + weight);
		// Runs before loading so the defaults are in place. A loaded user then calls setSex again
		// with its own sex.
		setSex(0);
		if (userId > 0) {
			SQLiteDatabase db = DatabaseHelper.getDatabase(this);
			UserInfo user = UserInfoDao.findById(userId, db);
			if (user != null) {
				nameEdit.setText(user.name);
				ageButton.setText("" + user.age);
				heightButton.setText("" + user.height);
				weightButton.setText("" + user.weight);
				weight = user.weight;
				height = user.height;
				age = user.age;
				// 已保存的数值不再被性别的默认值覆盖
				weightSet = ageSet = heightSet = true;
				setSex(user.sex);
			}
		}
	}

	private void saveUser() {
		String userName = nameEdit.getText().toString();
		// A blank name shows an alert and stops. A name of only spaces passes this check.
		if (userName == null || userName.length() <= 0 || userName.equals("")) {
			DialogUtil.showAlert(UserEditActivity.this,
					getResources().getString(R.string.app_name), getResources()
							.getString(R.string.str_input_name), null);

			return;
		}

		// The name admin is reserved in any case and is reported as an existing user.
		if (userName.equalsIgnoreCase("admin")) {
			DialogUtil.showAlert(UserEditActivity.this,
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.str_user_isexcit), null);

			return;
		}

		SQLiteDatabase db = DatabaseHelper.getDatabase(this);
		// An id that no longer matches a row falls through to the create path.
		UserInfo user = userId > 0 ? UserInfoDao.findById(userId, db) : null;
		if (user == null) {
			user = UserInfoDao.findByUserName(DatabaseHelper.getDatabase(this),
					userName);
			if (user != null) {
				DialogUtil.showAlert(UserEditActivity.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.str_user_isexcit),
						null);

				return;
			}

			user = new UserInfo();
			// A new id comes from getNextId, and userCode is u followed by the id, so id 7 gives
			// u7.
			user.id = UserInfoDao.getNextId(db);
			user.name = userName;
			user.sex = sex;
			user.weight = weight;
			user.height = height;
			user.age = age;
			user.userCode = "u" + user.id;
			user.type = userType;

			UserInfoDao.save(user, db);
		} else {
			UserInfo sameName = UserInfoDao.findByUserName(
					DatabaseHelper.getDatabase(this), userName);
			// Renaming to a name held by another user is refused. Keeping your own name passes
			// because the ids match.
			if (sameName != null && sameName.id != user.id) {
				DialogUtil.showAlert(UserEditActivity.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.str_user_isexcit),
						null);
				return;
			}

			user.name = userName;
			user.weight = weight;
			user.height = height;
			user.age = age;
			user.type = userType;
			user.sex = sex;
			UserInfoDao.update(user, db);
		}

		Toast.makeText(UserEditActivity.this,
				getResources().getString(R.string.str_saveok), Toast.LENGTH_LONG).show();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("id", user.id);
		resultIntent.putExtra("name", userName);

		// Result code 1 is what UserManagerActivity checks before it reloads its list.
		setResult(1, resultIntent);
		finish();

	}
}
