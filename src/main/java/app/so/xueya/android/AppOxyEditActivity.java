/*
 * Records one reading of systolic, diastolic and pulse values with a date and time, either as a
 * new row or by editing the row whose id arrives in the "id" extra. onCreate fills three numeric
 * wheels with defaults or with the stored record, and sets the date and time. btn_changDate opens
 * DateSelectActivity with request code 22, and onActivityResult takes back the new date and time.
 * saveRecord then inserts or updates the row through RecordDao, broadcasts a record-change action
 * and shows a confirmation dialog handled by finishListener.
 */
package app.so.xueya.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.NumberUtil;

import java.util.Calendar;

/**
 * 血压录入Activity
 */
public class AppOxyEditActivity extends BaseActivity {
    /**
     * Packed as year*10000 + month*100 + day. The month is zero-based, as Calendar.MONTH returns
     * it, so the display adds 1.
     */
    private int date = 0;// 日期
    /**
     * Packed as hour*10000 + minute*100, so 14:35 is stored as 143500.
     */
    private int time = 0;// 时间
    private int recordId;// 记录ID，由外部传入
    Calendar calendar = null;
    TextView dateText;
    WheelView wl_shousuoya = null;
    WheelView wl_shuzhangya = null;
    WheelView wl_xinlv = null;
    /**
     * Starts true and is not reassigned in this class, so new records are saved with status 1.
     */
    boolean stop = true;
    DialogInterface.OnClickListener finishListener = new OxyEditFinishListener(this);

    private void saveRecord() {
        OxyRecord oxyrecord = null;
        SQLiteDatabase db = DatabaseHelper.getDatabase(this);
        // Only a positive id triggers a lookup. If the lookup returns null, the reading is saved
        // as a new record instead.
        if (recordId > 0) {
            oxyrecord = RecordDao.findById(recordId, db);
        }
        if (null == oxyrecord) {
            oxyrecord = new OxyRecord();
            oxyrecord.id = RecordDao.nextId(db);
            // Wheel positions are offsets from 40, matching the 40..255 adapters, so position 80
            // stores 120.
            oxyrecord.systolic = wl_shousuoya.getCurrentItem() + 40;
            oxyrecord.diastolic = wl_shuzhangya.getCurrentItem() + 40;
            oxyrecord.pulse = wl_xinlv.getCurrentItem() + 40;
            oxyrecord.time = time;
            oxyrecord.date = date;
            oxyrecord.userId = UserPrefs.getInstance(this).getUserId();
            if (stop) {
                oxyrecord.status = 1;
            } else {
                oxyrecord.status = 0;
            }
            RecordDao.insertIfAbsent(oxyrecord, db);
        } else {
            // Edits keep the stored id and userId, and replace only the readings, date, time and
            // status.
            oxyrecord.systolic = wl_shousuoya.getCurrentItem() + 40;
            oxyrecord.diastolic = wl_shuzhangya.getCurrentItem() + 40;
            oxyrecord.pulse = wl_xinlv.getCurrentItem() + 40;
            oxyrecord.time = time;
            oxyrecord.date = date;
            oxyrecord.status = 1;
            RecordDao.updateRecord(oxyrecord, db);
        }
        Intent intent = new Intent();
        // Sent after every save, whether new or edited, so receivers registered for this action
        // can reload their records.
        intent.setAction("com.app.soapp.activitys.recondChange");
        sendBroadcast(intent);
        DialogUtil.showAlert(AppOxyEditActivity.this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_saveok), finishListener);

    }

    /**
     * 按钮事件
     */
    public void btnClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                saveRecord();
                break;
            case R.id.btn_cancel:
                this.finish();
                break;
            // btn_add saves in exactly the same way as btn_ok.
            case R.id.btn_add:
                saveRecord();
                break;
            case R.id.btn_changDate:// 日期选择页面
                Intent i = new Intent(this, DateSelectActivity.class);
                i.putExtra("date", date);
                i.putExtra("time", time);
                // Request code 22 must match the case in onActivityResult, or the picked date is
                // ignored.
                this.startActivityForResult(i, 22);
                break;
        }
    }

    /**
     * 返回执行
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, or any result code other than 1, leaves the date and time unchanged.
        // Missing extras also keep the current values.
        if (data != null)
            if (1 == resultCode)
                switch (requestCode) {
                    case 22: // 时间选择
                        date = data.getIntExtra("date", date);
                        time = data.getIntExtra("time", time);
                        // The month is stored zero-based, so 1 is added for display. A time of
                        // 143500 shows as 14:35.
                        dateText.setText(NumberUtil.padTwo(date / 10000) + "-" + NumberUtil.padTwo((date % 10000) / 100 + 1) + "-" + NumberUtil.padTwo((date % 10000) % 100) + " " + NumberUtil.padTwo(time / 10000) + ":"
                                + NumberUtil.padTwo((time % 10000) / 100));
                        break;
                }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_oxy_add);
        wl_shousuoya = (WheelView) findViewById(R.id.wl_shousuoya);
        wl_shuzhangya = (WheelView) findViewById(R.id.wl_shuzhangya);
        wl_xinlv = (WheelView) findViewById(R.id.wl_xinlv);
        dateText = (TextView) findViewById(R.id.txt_date);
        wl_shousuoya.setAdapter(new NumericWheelAdapter(40, 255, null));
        // Positions are offsets from 40: position 80 shows 120 here, and position 40 on the next
        // two wheels shows 80.
        wl_shousuoya.setCurrentItem(80);
        wl_shousuoya.refresh();
        wl_shuzhangya.setAdapter(new NumericWheelAdapter(40, 255, null));
        wl_shuzhangya.setCurrentItem(40);
        wl_shuzhangya.refresh();
        wl_xinlv.setAdapter(new NumericWheelAdapter(40, 255, null));
        wl_xinlv.setCurrentItem(40);
        wl_xinlv.refresh();
        recordId = this.getIntent().getIntExtra("id", 0);// 大于0时编辑已有记录
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds are dropped, so 14:35 becomes 143500. An edited record overwrites this value
        // below.
        time = calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100;
        if (recordId > 0) {
            SQLiteDatabase db = DatabaseHelper.getDatabase(this);
            OxyRecord oxyrecord = RecordDao.findById(recordId, db);
            if (null != oxyrecord) {
                wl_shousuoya.setCurrentItem(oxyrecord.systolic - 40);
                wl_shuzhangya.setCurrentItem(oxyrecord.diastolic - 40);
                wl_xinlv.setCurrentItem(oxyrecord.pulse - 40);
                date = oxyrecord.date;
                time = oxyrecord.time;
            }
        } else {
            // For a new record the caller may pass a packed date. If it is 0 or absent, the code
            // falls through to today's date.
            date = this.getIntent().getIntExtra("date", 0);
        }
        // Also reached when an id was given but no record was found, since the date then stays 0.
        if (0 == date) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        }
        dateText.setText(NumberUtil.padTwo(date / 10000) + "-" + NumberUtil.padTwo((date % 10000) / 100 + 1) + "-" + NumberUtil.padTwo((date % 10000) % 100) + " " + NumberUtil.padTwo(time / 10000) + ":"
                + NumberUtil.padTwo((time % 10000) / 100));
    }
}
