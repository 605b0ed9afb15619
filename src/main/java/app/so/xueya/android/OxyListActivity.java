/*
 * Shows one user's records for a date range in a list, and lets the user add, edit, delete, export
 * to CSV and draw them as an image. loadRecords is the one path that turns the six start and end
 * date fields into a query and rebuilds the adapter; onCreate, the OK button and returning
 * activities all lead to it. exportExcel and printChart both walk the records list filled by the
 * last load. Intent type 0 opens a one-month range ending today with item taps enabled; any other
 * type takes the range from extras and sets no item listeners.
 */
package app.so.xueya.android;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.NumberUtil;
import mitetra.rtiai.util.common.TimeInfo;
import mitetra.rtiai.util.file.FileUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class OxyListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	Button btnOk;
	ListView listView = null;
	/**
	 * Holds OxyRecord items; only loadRecords fills it, and export and print read it as it stands.
	 */
	ArrayList records = new ArrayList();
	OxyListAdapter adapter = null;
	/**
	 * Today as a date key, sent to the add screen as extra "date"; it stays 0 when the activity is
	 * opened with a non-zero type.
	 */
	private int selectedDate = 0;
	/**
	 * Month fields are zero-based like Calendar.MONTH; type 0 overwrites these from the clock,
	 * otherwise they are only fallbacks for missing extras.
	 */
	int startYear = 2013;
	int startMonth = 7;
	int startDay = 7;
	int endYear = 2013;
	int endMonth = 7;
	int endDay = 7;
	int listType = 0;

	TextView startText = null;
	TextView endText = null;

	/**
	 * Guards against registering the receiver twice and against unregistering one that was never
	 * registered.
	 */
	private boolean receiverRegistered = false;
	private BroadcastReceiver changeReceiver = new OxyRefreshReceiver(this);

	/**
	 * Each flag alternates on every tap of its date label, so only every other tap opens a picker.
	 */
	boolean startPickerOpen = false;
	boolean endPickerOpen = false;
	/**
	 * Holds the long-pressed record while the delete confirmation is showing.
	 */
	OxyRecord selectedRecord = null;
	
	DialogInterface.OnClickListener deleteListener = new OxyDeleteListener(this);

	final void loadRecords() {
		// Labels read day/month/two-digit year with the month shifted to one-based: endDay 5,
		// endMonth 0, endYear 2024 gives "05/01/24".
		endText.setText(TimeInfo.padTwo(endDay) + "/"
				+ TimeInfo.padTwo(endMonth + 1) + "/"
				+ TimeInfo.padTwo((endYear % 100)));
		startText.setText(TimeInfo.padTwo(startDay) + "/"
				+ TimeInfo.padTwo(startMonth + 1) + "/"
				+ TimeInfo.padTwo(startYear % 100));
		records.clear();
		// dates are passed as year * 10000 + month * 100 + day, month zero-based
		ArrayList rs = RecordDao.queryByDateRange(
				UserPrefs.getInstance(this).getUserId(), startYear * 10000
						+ startMonth * 100 + startDay, endYear * 10000
						+ endMonth * 100 + endDay,
				DatabaseHelper.getDatabase(this));
		// A null or empty result leaves records empty, so the list shows nothing instead of
		// failing.
		if (rs != null && rs.size() > 0) {
			records.addAll(rs);
		}
		// A new adapter is built on each load instead of notifying the old one.
		adapter = new OxyListAdapter(this, records);
		listView.setAdapter(adapter);
	}

	private void exportExcel() {
		// With no records, no file is written and no message is shown.
		if (records.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("日期");
			sb.append(",收缩压");
			sb.append(",舒张压");
			sb.append(",心率");
			sb.append(",平均压");
			sb.append(",脉压差");
			sb.append(",备注\r\n");
			for (int i = 0; i < records.size(); i++) {
				OxyRecord r = (OxyRecord) records.get(i);
				// Unlike the list labels, the year is written in full and the time down to
				// seconds.
				String dateStr = NumberUtil.padTwo(r.year) +"-"
						+ NumberUtil.padTwo(r.month + 1) +"-"
						+ NumberUtil.padTwo(r.day)+" "
						+ NumberUtil.padTwo(r.hour) + ":"
						+ NumberUtil.padTwo(r.minute) + ":"
						+ NumberUtil.padTwo(r.second);
				sb.append(dateStr);

				sb.append("," + r.systolic);
				sb.append("," + r.diastolic);
				sb.append("," + r.pulse);
				sb.append("," + r.pjSpO2);
				sb.append("," + r.mcPulse);

				// High is tested first, so a reading that is both high and low is flagged H. As in
				// the level tables, 140/90 is high and 90/60 gives "--". This rule is repeated in
				// printChart and must be kept in sync.
				if (r.systolic >= 140 || r.diastolic >= 90) {
					sb.append(",H\r\n");
				} else {
					if (r.systolic < 90||r.diastolic < 60) {
						sb.append(",L\r\n");
					}else{
						sb.append(",--\r\n");
					}
				}
			}
			TimeInfo now = TimeInfo.now();
			// The name carries the current date and time, so repeated exports do not share a name;
			// a null return is treated as a failed write.
			String lp = FileUtil.write("data_out_"
					+ now.toDateNumber() + "_" + now.toTimeString() + ".csv",
					sb.toString().getBytes());
			if (lp == null) {
				String msg = "数据导出失败，请检查是否有sd卡:\r\n";
				DialogUtil.showAlert(this, getResources()
						.getString(R.string.app_name), msg, null);
				return;
			} else {
				String msg = "数据导出地址:\r\n" + lp;
				DialogUtil.showAlert(this, getResources()
						.getString(R.string.app_name), msg, null);
			}
		}
	}

	private void printChart() {
		if (records.size() > 0) {
			int width = 640;
			final int space = 35;
			// Row baselines start at y=95 and step by space, and 45 px more is left below the last
			// one: 3 records give 95 + 45 + 105 = 245 px.
			int height = 95 + 45 + space * records.size();
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextSize(14);
			
			String startStr = startText.getText().toString();
			String endStr = endText.getText().toString();
			// The title reuses the label text set by the last loadRecords call.
			String titleStr = "查询日期:" + startStr + " 到  " + endStr;
			
			canvas.drawText(titleStr, 200, 30, paint);
			canvas.drawText("序号", 30, 60, paint);
			canvas.drawText("日期", 70, 60, paint);
			canvas.drawText("收缩压", 220, 60, paint);
			canvas.drawText("舒张压", 290, 60, paint);
			canvas.drawText("心率", 360, 60, paint);
			canvas.drawText("平均压", 430, 60, paint);
			canvas.drawText("脉压差", 500, 60, paint);
			canvas.drawText("备注", 570, 60, paint);
			for (int i = 0; i < records.size(); i++) {
				int y = 95 + i * space;
				OxyRecord r = (OxyRecord) records.get(i);
				String dateStr = NumberUtil.padTwo(r.year) +"-"
						+ NumberUtil.padTwo(r.month + 1) +"-"
						+ NumberUtil.padTwo(r.day)+" "
						+ NumberUtil.padTwo(r.hour) + ":"
						+ NumberUtil.padTwo(r.minute) + ":"
						+ NumberUtil.padTwo(r.second);
				
				// Row numbers start at 0.
				canvas.drawText("" + i, 40, y, paint);
				canvas.drawText(dateStr, 70, y, paint);
				canvas.drawText("" + r.systolic, 220, y, paint);
				canvas.drawText("" + r.diastolic, 290, y, paint);
				canvas.drawText("" + r.pulse, 360, y, paint);
				canvas.drawText("" + r.pjSpO2, 430, y, paint);
				canvas.drawText("" + r.mcPulse, 500, y, paint);

				// Same H/L/-- rule as exportExcel.
				if (r.systolic >= 140 || r.diastolic >= 90) {
					canvas.drawText("H", 570, y, paint);
				} else {
					if (r.systolic < 90||r.diastolic < 60) {
						canvas.drawText("L", 570, y, paint);
					}else{
						canvas.drawText("--", 570, y, paint);
					}
				}
			}
			canvas.save();
			// The bitmap is passed through a static field, not the intent, and is set before the
			// activity starts.
			ImgShowActivity.bitmap = b;
			Intent mainIntent = new Intent(this, ImgShowActivity.class);
			
			this.startActivity(mainIntent);
		}
	}

	private void openUpdate() {
		Intent mainIntent = new Intent(this, UpDataActivity.class);
		this.startActivity(mainIntent);
	}

	/**
	 * Handles the same ids as onClick for delete, export, update and print, and adds btn_add and
	 * btn_cancel.
	 */
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_add: {
			Intent intent = new Intent(this, AppOxyEditActivity.class);
			intent.putExtra("date", selectedDate);
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.btn_excel:
			exportExcel();
			break;
		case R.id.btn_updata:
			openUpdate();
			break;
		case R.id.btn_print:
			printChart();
			break;
		case R.id.btn_del: {
			// The lower-case "startday" and "endday" keys must match what OxyListExActivity reads.
			Intent intent = new Intent(this, OxyListExActivity.class);
			intent.putExtra("startYear", startYear);
			intent.putExtra("startMonth", startMonth);
			intent.putExtra("startday", startDay);
			intent.putExtra("endYear", endYear);
			intent.putExtra("endMonth", endMonth);
			intent.putExtra("endday", endDay);
			startActivityForResult(intent, 44);
		}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads when the result code is 1 for any request, or on any result from request 44,
		// cancelled ones included.
		if (1 == resultCode) {
			loadRecords();
		}else if (requestCode == 44) {
			loadRecords();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_start:
			// A tap while the flag is set only clears it and opens nothing.
			if (!startPickerOpen) {
				startPickerOpen = true;
				new DatePickerDialog(this, new OxyStartDateSetListener(this),
						startYear, startMonth, startDay).show();
			} else {
				startPickerOpen = false;
			}
			break;
		case R.id.txt_end:
			if (!endPickerOpen) {
				endPickerOpen = true;
				new DatePickerDialog(this, new OxyEndDateSetListener(this),
						endYear, endMonth, endDay).show();
			} else {
				endPickerOpen = false;
			}
			break;
		case R.id.btn_ok:
			loadRecords();
			break;
		case R.id.btn_excel:
			exportExcel();
			break;
		case R.id.btn_updata:
			openUpdate();
			break;
		case R.id.btn_print:
			printChart();
			break;
		case R.id.btn_del: {
			Intent intent = new Intent(this, OxyListExActivity.class);
			intent.putExtra("startYear", startYear);
			intent.putExtra("startMonth", startMonth);
			intent.putExtra("startday", startDay);
			intent.putExtra("endYear", endYear);
			intent.putExtra("endMonth", endMonth);
			intent.putExtra("endday", endDay);
			startActivityForResult(intent, 44);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oxylistactivity);
		startText = (TextView) findViewById(R.id.txt_start);
		endText = (TextView) findViewById(R.id.txt_end);
		btnOk = (Button) findViewById(R.id.btn_ok);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		((Button) findViewById(R.id.btn_del)).setOnClickListener(this);
		// Type 0 means the normal list started with no range extras.
		listType = this.getIntent().getIntExtra("type", 0);
		if(listType == 0){
			listView = (ListView) findViewById(R.id.lv_list);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			endYear = calendar.get(Calendar.YEAR);
			endMonth = calendar.get(Calendar.MONTH);
			endDay = calendar.get(Calendar.DAY_OF_MONTH);
			// Same key format as the query, so 15 January 2024 gives 20240015.
			selectedDate = endYear * 10000 + endMonth * 100 + endDay;
			
			// default range: one month back from today
			if (endMonth > 0) {
				startYear = endYear;
				startMonth = endMonth - 1;
				startDay = endDay;
			} else {
				startYear = endYear - 1;
				startMonth = 11;
				startDay = endDay;
			}
			loadRecords();
		}else{
			listView = (ListView) findViewById(R.id.lv_list);
			startYear = this.getIntent().getIntExtra("startYear", startYear);
			startMonth = this.getIntent().getIntExtra("startMonth", startMonth);
			startDay = this.getIntent().getIntExtra("startday", startDay);
			endYear = this.getIntent().getIntExtra("endYear", endYear);
			endMonth = this.getIntent().getIntExtra("endMonth", endMonth);
			endDay = this.getIntent().getIntExtra("endday", endDay);
			
			loadRecords();
		}
		// Both actions go to the same receiver; it stays registered until onDestroy.
		if (!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.app.soapp.activitys.userChange");
			filter.addAction("com.app.soapp.activitys.recondChange");
			this.registerReceiver(changeReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unregistering only when the flag is set keeps onDestroy from unregistering a receiver
		// that is not registered.
		if (receiverRegistered) {
			receiverRegistered = false;
			this.unregisterReceiver(changeReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter apt = parent.getAdapter();
		// A null item is ignored, so a tap that yields no record does nothing.
		OxyRecord record = (OxyRecord) apt.getItem(position);
		if (record != null) {
			Intent intent = new Intent(this, AppOxyEditActivity.class);
			// Editing passes only the record id; request code 1 goes through the result check in
			// onActivityResult.
			intent.putExtra("id", record.id);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Adapter apt = parent.getAdapter();
		OxyRecord record = (OxyRecord) apt.getItem(position);
		if (record != null) {
			selectedRecord = record;
			DialogUtil.showDialog(this, getResources().getString(R.string.app_name),
					getResources().getString(R.string.str_del_record), deleteListener, null,
					getResources().getString(R.string.str_ok), getResources().getString(R.string.str_cancel));
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// super handles back first, then the broadcast is sent; false is returned for back in
			// every case.
			super.onKeyDown(keyCode,event);
			// switch the main screen back to the first tab
			Intent intent = new Intent();
			intent.putExtra("app.so.xueya.android.tabIndex", 0);
			intent.setAction("app.so.xueya.android.tabChange");
			sendBroadcast(intent);
		}else{
			ret = super.onKeyDown(keyCode,event);
		}
		return ret;
	}
}
