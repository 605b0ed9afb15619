/*
 * Gives the same create-or-edit flow for one reading as AppOxyEditActivity, but the systolic,
 * diastolic and pulse values are typed into three text fields prefilled with 120, 80 and 80.
 * saveRecord rejects a save while any field is empty. Otherwise it parses the text, inserts or
 * updates the row through RecordDao, broadcasts a record-change action and shows a confirmation
 * with no click listener. Dates and times use the same packed integers, and the date picker round
 * trip uses request code 22. The back key's default handling is bypassed.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.NumberUtil;

import java.util.Calendar;

public class AppOxyEditExActivity extends BaseActivity {

    /**
     * Packed as year*10000 + zero-based month*100 + day.
     */
    private int date = 0;
    /**
     * Packed as hour*10000 + minute*100.
     */
    private int time = 0;
    private int recordId;
    Calendar calendar = null;
    TextView dateText;
    EditText wl_shousuoya = null;
    EditText wl_shuzhangya = null;
    EditText wl_xinlv = null;

    private void saveRecord() {

        // Only empty fields are rejected here. The parse calls below pass 120, 80 and 80 as
        // fallback values.
        if (wl_shousuoya.getText().toString().length() <= 0
                || wl_shuzhangya.getText().toString().length() <= 0
                || wl_xinlv.getText().toString().length() <= 0) {
            DialogUtil.showAlert(AppOxyEditExActivity.this, this.getResources().getString(R.string.app_name), "输入不正确", null);
            return;
        }
        OxyRecord oxyrecord = null;
        SQLiteDatabase db = DatabaseHelper.getDatabase(this);
        if (recordId > 0) {
            oxyrecord = RecordDao.findById(recordId, db);
        }
        // A positive id that matches no record still ends up as a new insert with a fresh id from
        // nextId.
        if (null == oxyrecord) {
            oxyrecord = new OxyRecord();
            oxyrecord.id = RecordDao.nextId(db);
            oxyrecord.systolic = NumberUtil.parseIntOr(wl_shousuoya.getText().toString(), 120);
            oxyrecord.diastolic = NumberUtil.parseIntOr(wl_shuzhangya.getText().toString(), 80);
            oxyrecord.pulse = NumberUtil.parseIntOr(wl_xinlv.getText().toString(), 80);
            oxyrecord.time = time;
            oxyrecord.date = date;
            oxyrecord.userId = UserPrefs.getInstance(this).getUserId();
            // Unlike the wheel editor, every new record here gets status 1 directly.
            oxyrecord.status = 1;
            RecordDao.insertIfAbsent(oxyrecord, db);
        } else {
            oxyrecord.systolic = NumberUtil.parseIntOr(wl_shousuoya.getText().toString(), 120);
            oxyrecord.diastolic = NumberUtil.parseIntOr(wl_shuzhangya.getText().toString(), 80);
            oxyrecord.pulse = NumberUtil.parseIntOr(wl_xinlv.getText().toString(), 80);
            oxyrecord.time = time;
            oxyrecord.date = date;
            oxyrecord.status = 1;
            RecordDao.updateRecord(oxyrecord, db);
        }
        Intent intent = new Intent();
        // Lets registered receivers reload their records after each save.
        intent.setAction("com.app.soapp.activitys.recondChange");
        sendBroadcast(intent);
        // No listener is attached, so dismissing this dialog triggers no callback from this class.
        DialogUtil.showAlert(AppOxyEditExActivity.this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_saveok), null);
    }

    public void btnClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                saveRecord();
                break;
            // btn_add behaves exactly like btn_ok.
            case R.id.btn_add:
                saveRecord();
                break;
            case R.id.btn_changDate:
                Intent i = new Intent(this, DateSelectActivity.class);
                i.putExtra("date", date);
                i.putExtra("time", time);
                // Request code 22 is matched by the case in onActivityResult.
                this.startActivityForResult(i, 22);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires a non-null intent and result code 1. Missing extras keep the current values.
        if (data != null)
            if (1 == resultCode)
                switch (requestCode) {
                    case 22: // 时间选择
                        date = data.getIntExtra("date", date);
                        time = data.getIntExtra("time", time);
                        // Adding 1 turns the zero-based month into a calendar month, and a time of
                        // 143500 shows as 14:35.
                        dateText.setText(NumberUtil.padTwo(date / 10000) + "-" + NumberUtil.padTwo((date % 10000) / 100 + 1) + "-" + NumberUtil.padTwo((date % 10000) % 100) + " " + NumberUtil.padTwo(time / 10000) + ":"
                                + NumberUtil.padTwo((time % 10000) / 100));
                        break;
                }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_oxy_addex);
        wl_shousuoya = (EditText) findViewById(R.id.wl_shousuoya);
        wl_shuzhangya = (EditText) findViewById(R.id.wl_shuzhangya);
        wl_xinlv = (EditText) findViewById(R.id.wl_xinlv);
        // Defaults shown for a new record. They are replaced below when the id matches a stored
        // record.
        wl_shousuoya.setText("120");
        wl_shuzhangya.setText("80");
        wl_xinlv.setText("80");
        dateText = (TextView) findViewById(R.id.txt_date);
        recordId = this.getIntent().getIntExtra("id", 0);// 大于0时编辑已有记录
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds are dropped, so 9:05 becomes 90500.
        time = calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100;
        if (recordId > 0) {
            SQLiteDatabase db = DatabaseHelper.getDatabase(this);
            OxyRecord oxyrecord = RecordDao.findById(recordId, db);
            if (null != oxyrecord) {
                // Concatenating with an empty string turns the stored ints back into editable
                // text.
                wl_shousuoya.setText("" + oxyrecord.systolic);
                wl_shuzhangya.setText("" + oxyrecord.diastolic);
                wl_xinlv.setText("" + oxyrecord.pulse);
                date = oxyrecord.date;
                time = oxyrecord.time;
            }
        } else {
            // For a new record, a caller-supplied packed date is used. If it is 0 or absent, the
            // code falls back to today's date.
            date = this.getIntent().getIntExtra("date", 0);
        }

        // Also reached when the given id matched no record, since the date then stays 0.
        if (0 == date) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        }
        dateText.setText(NumberUtil.padTwo(date / 10000) + "-" + NumberUtil.padTwo((date % 10000) / 100 + 1) + "-" + NumberUtil.padTwo((date % 10000) % 100) + " " + NumberUtil.padTwo(time / 10000) + ":"
                + NumberUtil.padTwo((time % 10000) / 100));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, which skips Activity's default back-key handling,
        // so Back does not close this screen by the usual route.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
