/*
 * Lets the user tick records in a date range and delete the ticked ones after a confirmation. The
 * range arrives in the same extras OxyListActivity sends, and loadRecords queries it, ticks every
 * record and sets the all button to checked. Each record's selected field (1 ticked, 0 not) is the
 * shared state: the all button, item taps and the delete check all read or write it, while
 * allChecked and the all button's drawable show whether every record is ticked.
 */
package app.so.xueya.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.DialogUtil;

import java.util.ArrayList;

public class OxyListExActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	Button allButton;
	ListView listView = null;
	ArrayList records = new ArrayList();
	OxyExListAdapter adapter = null;
	int startYear = 2013;
	int startMonth = 7;
	int startDay = 7;
	int endYear = 2013;
	int endMonth = 7;
	int endDay = 7;
	/**
	 * Starts true because every record is ticked on load.
	 */
	boolean allChecked = true;
	DialogInterface.OnClickListener deleteListener = new OxyExDeleteListener(
			this);

	final void loadRecords() {

		records.clear();
		ArrayList rs = RecordDao.queryByDateRange(
				UserPrefs.getInstance(this).getUserId(), startYear * 10000
						+ startMonth * 100 + startDay, endYear * 10000
						+ endMonth * 100 + endDay,
				DatabaseHelper.getDatabase(this));
		if (rs != null && rs.size() > 0) {
			records.addAll(rs);
			// Every loaded record starts ticked, matching allChecked being set to true below.
			for (int i = 0; i < records.size(); i++) {
				OxyRecord record = (OxyRecord) records.get(i);
				record.selected = 1;
			}
		}
		allChecked = true;
		allButton.setBackgroundResource(R.drawable.schecked);
		adapter = new OxyExListAdapter(this, records);
		listView.setAdapter(adapter);
	}

	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.rd_all:
			// Flips every record to match, so individual ticks are lost on each toggle.
			allChecked = !allChecked;
			if (allChecked) {
				allButton.setBackgroundResource(R.drawable.schecked);
				for (int i = 0; i < records.size(); i++) {
					OxyRecord record = (OxyRecord) records.get(i);
					record.selected = 1;
				}
			} else {
				allButton.setBackgroundResource(R.drawable.scheckno);
				for (int i = 0; i < records.size(); i++) {
					OxyRecord record = (OxyRecord) records.get(i);
					record.selected = 0;
				}
			}
			// Records were changed in place, so the adapter is told to redraw.
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_del: {
			boolean anySelected = false;
			// Stops at the first ticked record; one is enough to allow deletion.
			for (int i = 0; i < records.size(); i++) {
				OxyRecord record = (OxyRecord) records.get(i);
				if (record.selected == 1) {
					anySelected = true;
					break;
				}
			}
			if (anySelected) {
				DialogUtil.showDialog(this, getResources().getString(R.string.app_name),
						getResources().getString(R.string.str_del_record), deleteListener, null,
						getResources().getString(R.string.str_ok), getResources().getString(R.string.str_cancel));
			} else {
				// With nothing ticked, including an empty list, only an alert is shown and no
				// delete is offered.
				DialogUtil.showAlert(this, getResources().getString(R.string.app_name),
						getResources().getString(R.string.str_noselecteddelrecord), null);
			}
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_oxy_del);
		listView = (ListView) findViewById(R.id.lv_list);
		listView.setOnItemClickListener(this);
		// allButton must be found before loadRecords runs, since loadRecords sets its background.
		allButton = (Button) findViewById(R.id.rd_all);
		startYear = this.getIntent().getIntExtra("startYear", startYear);
		startMonth = this.getIntent().getIntExtra("startMonth", startMonth);
		startDay = this.getIntent().getIntExtra("startday", startDay);
		endYear = this.getIntent().getIntExtra("endYear", endYear);
		endMonth = this.getIntent().getIntExtra("endMonth", endMonth);
		endDay = this.getIntent().getIntExtra("endday", endDay);

		loadRecords();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter apt = parent.getAdapter();
		OxyRecord record = (OxyRecord) apt.getItem(position);
		if (record != null) {
			// toggle the item and keep the "select all" button in sync
			if (record.selected == 1) {
				record.selected = 0;
				// with one record unticked, not all are selected any more
				allChecked = false;
				allButton.setBackgroundResource(R.drawable.scheckno);
			} else {
				record.selected = 1;
				// Ticking one record sets the all button back to checked only when no other record
				// is still unticked.
				boolean anyUnselected = false;
				for (int i = 0; i < records.size(); i++) {
					OxyRecord r = (OxyRecord) records.get(i);
					if (r.selected == 0) {
						anyUnselected = true;
						break;
					}
				}
				if (!anyUnselected) {
					allChecked = true;
					allButton.setBackgroundResource(R.drawable.schecked);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
