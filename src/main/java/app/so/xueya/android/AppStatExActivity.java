/*
 * Shows five statistics tables of graded readings for the current user over a chosen period, and
 * lets the user switch between date spans, a morning, afternoon or all-day filter, and stored
 * 24-hour records. Button clicks in btnClicked set the start and end date fields and tagIndex,
 * then call loadStats directly or through refresh. loadStats picks a set of RecordDao queries by
 * timeFilter, buildStats turns each result list into a StatSummary, and showTables passes each
 * summary with its label set to fillTable. Dates travel as integers built from the year, the
 * zero-based month and the day. onCreate must find the views and read the 24-hour records before
 * the first loadToday, because the loaders write into those views at once.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.clock2.WorkTimeDao;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.DayRange;
import app.so.xueya.android.model.TimeRange;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.TimeInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class AppStatExActivity extends BaseActivity{
	int pendingIndex = 0;
	/**
	 * Month fields are zero-based like Calendar.MONTH, so these defaults mean the seventh of
	 * August; onCreate replaces them through loadToday before anything is shown.
	 */
	int startYear = 2013, startMonth = 7, startDay = 7; /* 开始日期 */

	int endYear = 2013, endMonth = 7, endDay = 7; /* 结束日期 */
	TextView rangeText = null;
	Button allRadio, amRadio, pmRadio;
	Button tagButton1, tagButton2, tagButton3, tagButton4, tagButton5,
			tagButton6, tagButton7,tagButton8;
	int timeFilter = 0; /* 时间状态，0：全天分析,1：上午,2下午 */
	int tagIndex = 0; /* 标签显示,0：单天，1：星期，2：两周，3：一月，4：三月，5：六月，6：一年  ,7:24小时*/
	View[] tagButtons = null; /* 标签按钮 */
	
	/* 日期分析表 */
	LinearLayout table1, table2, table3, table4, table5;
	/** 记录表 */
	ArrayList records = null;
	/**
	 * Guards registerReceiver and unregisterReceiver, so the receiver is registered at most once
	 * and is unregistered only after it was registered.
	 */
	private boolean receiverRegistered = false;
	private BroadcastReceiver receiver = new AppStatExReceiver(this);
	/**
	 * Position in records for the 24-hour view. btn_tag8 resets it to 0, and the up and next
	 * buttons wrap it around both ends of the list.
	 */
	private int recordIndex = 0; /*24小时记录*/
	/**
	 * Receives the two delayed empty messages that showTables posts after the first load.
	 */
	private Handler handler = new AppStatExHandler(this); 
	/**
	 * Cleared by the first showTables call, so those messages are posted only once for each
	 * activity instance.
	 */
	private boolean firstLoad = true;
	/**
	 * Each TimeRange here carries a level index from 0 to 4 in start and that level's count in
	 * end, and the count is copied into the matching field. Indexes outside 0 to 4 are ignored, a
	 * repeated index keeps the last count, and a null list returns the summary as constructed.
	 */
	private static StatSummary buildStats(ArrayList ranges){
		StatSummary category = new StatSummary();
		if (ranges != null) {
			for (int i = 0; i < ranges.size(); i++) {
				switch (((TimeRange) ranges.get(i)).start) {
				case 0:
					category.count0 = ((TimeRange) ranges.get(i)).end;
					break;
				case 1:
					category.count1 = ((TimeRange) ranges.get(i)).end;
					break;
				case 2:
					category.count2 = ((TimeRange) ranges.get(i)).end;
					break;
				case 3:
					category.count3 = ((TimeRange) ranges.get(i)).end;
					break;
				case 4:
					category.count4 = ((TimeRange) ranges.get(i)).end;
					break;
				}
			}
		}
		
		return category;
	}
	/** 
	 * 加载统计数据
	 * @param startDate 开始日期
	 *  @param endDate 结束日期
	 * */
	private void loadStats(int startDate, int endDate) {
		// A start day past the end of its month (the day after a 31st) starts on the 1st of the next.
		Calendar first = Calendar.getInstance();
		// Day 1 is used so the month itself never rolls over while its length is measured.
		// Example: a one-month range ending on 31 January gives a start of 32 December of the
		// previous year. December has 31 days, so the start becomes 1 January and startDate is
		// rebuilt, while endDate is kept as passed.
		first.set(startYear, startMonth, 1);
		if (startDay > first.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			first.add(Calendar.MONTH, 1);
			startYear = first.get(Calendar.YEAR);
			startMonth = first.get(Calendar.MONTH);
			startDay = 1;
			startDate = startYear * 10000 + startMonth * 100 + startDay;
		}
		/* 设置标题 */
		
		rangeText.setText(TimeInfo.padTwo(startMonth + 1) + "-"
				+ TimeInfo.padTwo(startDay) + " to "
				+ TimeInfo.padTwo(endMonth + 1) + "-"
				+ TimeInfo.padTwo(endDay));
		
		// The title above is built from the range fields, not from the parameters. When no
		// database is returned, the title still changes but the tables keep their previous
		// contents.
		SQLiteDatabase db = DatabaseHelper.getDatabase(this);
		if (db != null) {
			// Every branch fills the same five lists for the same metrics, and list1 to list5
			// always go to tables 1 to 5. Only the query variant changes with timeFilter, and any
			// value other than 0 or 1 selects the afternoon queries.
			ArrayList list1, list2, list3, list4, list5;
			/* 查询数据库 */
			if (timeFilter == 0) {
				
				// The user id is read again for each query. Both dates use year*10000 + month*100
				// + day with a zero-based month, so 7 March 2024 is 20240207.
				list1 =  RecordDao.countHighSpO2DateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list2 =  RecordDao.countMinSpO2DateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list3 =  RecordDao.countPJSpO2DateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list4 =  RecordDao.countMCPulseDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list5 =  RecordDao.countPulseDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);

			} else if (timeFilter == 1) {

				list5 = RecordDao.countPulseAmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list4 = RecordDao.countMCPulseAmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list1 = RecordDao.countHighSpO2AmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list2 = RecordDao.countMinSpO2AmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list3 = RecordDao.countPJSpO2AmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);

			} else {
				list5 = RecordDao.countPulsePmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list4 = RecordDao.countMCPulsePmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list2 = RecordDao.countMinSpO2PmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list1 = RecordDao.countHighSpO2PmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				list3 = RecordDao.countPJSpO2PmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate,db);
				
			}
			
			// buildStats runs once per list, and showTables then writes all five tables in one
			// pass.
			showTables(buildStats(list1),buildStats(list2),buildStats(list3),buildStats(list4),buildStats(list5)); 

		}

	}
	/** 
	 * 加载统计数据
	 * @param startDate 开始日期
	 *  @param startTime 开始时间
	 *  @param endDate 结束日期
	 *  @param endTime 结束时间
	 * */
	private void loadStats(int startDate, int startTime,int endDate,int endTime) {
		/* 设置标题 */
		
		rangeText.setText(TimeInfo.padTwo(startMonth + 1) + "-"
				+ TimeInfo.padTwo(startDay) + " to "
				+ TimeInfo.padTwo(endMonth + 1) + "-"
				+ TimeInfo.padTwo(endDay));
		
		// Unlike the date-only overload, this one does no start-day adjustment, because the dates
		// and times come straight from a DayRange. The title still shows the range fields, and
		// this path leaves those fields unchanged.
		SQLiteDatabase db = DatabaseHelper.getDatabase(this);
		if (db != null) {
			ArrayList list1, list2, list3, list4, list5;
			/* 查询数据库 */
			if (timeFilter == 0) {
				
				// The query layout matches the date overload, with a time-of-day bound passed
				// after each date.
				list1 =  RecordDao.countHighSpO2TimeRange(UserPrefs.getInstance(this).getUserId(),startDate,startTime,endDate,endTime,db);
				list2 =  RecordDao.countMinSpO2TimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list3 =  RecordDao.countPJSpO2TimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list4 =  RecordDao.countMCPulseTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list5 =  RecordDao.countPulseTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);

			} else if (timeFilter == 1) {

				list5 = RecordDao.countPulseAmTimeRange(UserPrefs.getInstance(this).getUserId(),startDate,startTime,endDate,endTime,db);
				list4 = RecordDao.countMCPulseAmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list1 = RecordDao.countHighSpO2AmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list2 = RecordDao.countMinSpO2AmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list3 = RecordDao.countPJSpO2AmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);

			} else {
				list5 = RecordDao.countPulsePmTimeRange(UserPrefs.getInstance(this).getUserId(),startDate,startTime,endDate,endTime,db);
				list4 = RecordDao.countMCPulsePmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate, endTime ,db);
				list2 = RecordDao.countMinSpO2PmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				list1 = RecordDao.countHighSpO2PmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime ,db);
				list3 = RecordDao.countPJSpO2PmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate,startTime,endDate,endTime,db);
				
			}
			
			showTables(buildStats(list1),buildStats(list2),buildStats(list3),buildStats(list4),buildStats(list5)); 

		}

	}
	/** 
	 * 高亮显示独立标签
	 * @param selectedButton 选中的按钮
	 * */
	private void highlightTag(View selectedButton){
		// Buttons are matched by view id. The selected button gets the highlighted background and
		// every other entry in tagButtons gets the plain one. A null selection or a null array
		// leaves all backgrounds as they are.
		if(tagButtons!=null){
			for (View b : tagButtons) {
				if(selectedButton!=null){
					 if(b.getId() ==selectedButton.getId()){
						b.setBackgroundResource(R.drawable.stat_item_bg_ex);
						Log.i("initStatus", "id:" + b.getId());
					}else{
						b.setBackgroundResource(R.drawable.stat_item_bg);
					}
				}
			}
		}
	}
	/**
	 * 填充表格数据
	 * @param tableLayout 包含表格的布局
	 * @param category 统计数据
	 * @param tag0  分级标签 0
	 * @param tag1  分级标签 1
	 * @param tag2  分级标签 2
	 * @param tag3  分级标签 3
	 * @param tag4  分级标签 4
	 */		

	private void fillTable(LinearLayout tableLayout,StatSummary category,String tag0,String tag1,String tag2,String tag3,String tag4){
		/* 计算总和 */
		int total = category.count0 + category.count1 + category.count2
				+ category.count3 + category.count4;

		/* 计算比例 */
		if (total > 0) {
			// Integer division truncates each share, and the fifth share is the remainder, so the
			// five always sum to 100. For example, counts 2, 1, 1, 0, 0 give a total of 4 and
			// shares of 50, 25, 25, 0, 0. With a total of 0 this method does not write the percent
			// fields.
			category.percent0 = category.count0 * 100 / total;
			category.percent1 = category.count1 * 100 / total;
			category.percent2 = category.count2 * 100 / total;
			category.percent3 = category.count3 * 100 / total;
			category.percent4 = 100 - category.percent0 - category.percent1- category.percent2 - category.percent3;
		}
		
		/* 设置标签 */
		
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.statitem, null); /*每个层都克隆layout*/	
		// ContentInfo is used here only as five string slots. Title, url, version, date and
		// description hold the labels for levels 0 to 4 in that order, and the count and percent
		// rows below reuse the same mapping.
		ContentInfo labels = new ContentInfo();
		labels.title = tag0;
		labels.url = tag1;
		labels.version = tag2;
		labels.date = tag3;
		labels.description = tag4;
		
		// In the inflated layout, txt_name0 to txt_name4 form the label row, 10 to 14 the count
		// row and 20 to 24 the percent row.
		TextView txtName0 = (TextView) v.findViewById(R.id.txt_name0);
		TextView txtName1 = (TextView) v.findViewById(R.id.txt_name1);
		TextView txtName2 = (TextView) v.findViewById(R.id.txt_name2);
		TextView txtName3 = (TextView) v.findViewById(R.id.txt_name3);
		TextView txtName4 = (TextView) v.findViewById(R.id.txt_name4);
		txtName0.setText(labels.title);
		txtName1.setText(labels.url);
		txtName2.setText(labels.version);
		txtName3.setText(labels.date);
		txtName4.setText(labels.description);
		
		/* 设次数 */
		ContentInfo counts = new ContentInfo();
		counts.title = "" + category.count0;
		counts.url = "" + category.count1;
		counts.version = "" + category.count2;
		counts.date = "" + category.count3;
		counts.description = "" + category.count4;
		TextView txtName10 = (TextView) v.findViewById(R.id.txt_name10);
		TextView txtName11 = (TextView) v.findViewById(R.id.txt_name11);
		TextView txtName12 = (TextView) v.findViewById(R.id.txt_name12);
		TextView txtName13 = (TextView) v.findViewById(R.id.txt_name13);
		TextView txtName14 = (TextView) v.findViewById(R.id.txt_name14);
		txtName10.setText(counts.title);
		txtName11.setText(counts.url);
		txtName12.setText(counts.version);
		txtName13.setText(counts.date);
		txtName14.setText(counts.description);
		
		
		/* 设比例 */
		ContentInfo percents = new ContentInfo();
		percents.title = category.percent0 + "%";
		percents.url = category.percent1 + "%";
		percents.version = category.percent2 + "%";
		percents.date = category.percent3 + "%";
		percents.description = category.percent4 + "%";
		TextView txtName20 = (TextView) v.findViewById(R.id.txt_name20);
		TextView txtName21 = (TextView) v.findViewById(R.id.txt_name21);
		TextView txtName22 = (TextView) v.findViewById(R.id.txt_name22);
		TextView txtName23 = (TextView) v.findViewById(R.id.txt_name23);
		TextView txtName24 = (TextView) v.findViewById(R.id.txt_name24);
		txtName20.setText(percents.title);
		txtName21.setText(percents.url);
		txtName22.setText(percents.version);
		txtName23.setText(percents.date);
		txtName24.setText(percents.description);
		// The freshly inflated item replaces whatever the table held, so repeated loads never
		// stack rows in one table.
		tableLayout.removeAllViews();			
		tableLayout.addView(v); 
	}
	/**
	 * 填充所有表格数据
	 */	
	private void showTables(StatSummary category1,StatSummary category2,StatSummary category3,StatSummary category4,StatSummary category5) {
		// Table order is fixed: table1 gets the systolicLabel set, then the diastolicLabel,
		// pjLabel, lcLabel and pulseLabel sets, matching list1 to list5 in loadStats.
		fillTable(this.table1,category1,OxyLevelUtils.systolicLabel(0),OxyLevelUtils.systolicLabel(1),OxyLevelUtils.systolicLabel(2),
				  OxyLevelUtils.systolicLabel(3),OxyLevelUtils.systolicLabel(4));
		fillTable(this.table2,category2,OxyLevelUtils.diastolicLabel(0),OxyLevelUtils.diastolicLabel(1),OxyLevelUtils.diastolicLabel(2),
				OxyLevelUtils.diastolicLabel(3),OxyLevelUtils.diastolicLabel(4));
		fillTable(this.table3,category3,OxyLevelUtils.pjLabel(0),OxyLevelUtils.pjLabel(1),OxyLevelUtils.pjLabel(2),
				OxyLevelUtils.pjLabel(3),OxyLevelUtils.pjLabel(4));
		fillTable(this.table4,category4,OxyLevelUtils.lcLabel(0),OxyLevelUtils.lcLabel(1),OxyLevelUtils.lcLabel(2),
				OxyLevelUtils.lcLabel(3),OxyLevelUtils.lcLabel(4));
		fillTable(this.table5,category5,OxyLevelUtils.pulseLabel(0),OxyLevelUtils.pulseLabel(1),OxyLevelUtils.pulseLabel(2),
				OxyLevelUtils.pulseLabel(3),OxyLevelUtils.pulseLabel(4));
		if(this.firstLoad){
			this.firstLoad = false;
			// Only the first call posts messages: one with what 0 after 100 ms and a second with
			// what 0 after 300 ms.
			this.handler.sendEmptyMessageDelayed(0, 100);
			this.handler.sendEmptyMessageDelayed(0, 300);
		}
		
	}
	
	
	/**
	 * Sets a single-day range on today's date from the device clock and loads it, with start and
	 * end on the same day. It also resets tagIndex to 0, so any caller that loads today returns to
	 * the single-day mode.
	 */
	private void loadToday() {
		tagIndex = 0;
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		startYear = today.get(Calendar.YEAR);
		startMonth = today.get(Calendar.MONTH);
		startDay = today.get(Calendar.DAY_OF_MONTH);
		endYear = startYear;
		endMonth = startMonth;
		endDay = startDay; 
		loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
				* 10000 + endMonth * 100 + endDay);
	}
	/**
	 * 刷新数据
	 */	
	final void refresh(){
					// Reloads the current state. Tags 0 to 6 reload the stored date range, and tag
					// 7 reloads the record at recordIndex or shows an alert when there are no
					// records. It runs after a time-filter change and after date paging, so the
					// new filter or range applies without changing the mode.
					if(tagIndex != 7)
						loadStats(startYear * 10000 + startMonth * 100 + startDay,
								endYear * 10000 + endMonth * 100 + endDay);
					else{
						if(records!=null && records.size()>0){
							DayRange r = (DayRange)records.get(recordIndex);
							loadStats(r.startDate,r.startTime,r.endDate,r.endTime);
						}else{
							/* 提示无24小时动态记录 */
							DialogUtil.showAlert(this, this.getResources()
									.getString(R.string.app_name), this.getResources()
									.getString(R.string.str_no24hour_data), null);
						}
					}
		
		
	}
	 
	/* 按钮单击事件 */
	public void btnClicked(View v) {
		 
		// Each tag button sets tagIndex, computes a range that ends today, loads it and highlights
		// itself. The time-filter buttons change timeFilter and reload the same range. The up and
		// next buttons shift the current range by its own length.
		switch (v.getId()) {
		case R.id.btn_tag1:
			tagIndex = 0; // 默认单天
			loadToday(); 
			highlightTag(v);
			break;
		case R.id.btn_tag2:
			tagIndex = 1; // 一周
			Calendar weekstart = Calendar.getInstance();
			weekstart.setTimeInMillis(System.currentTimeMillis());
			endYear = weekstart.get(Calendar.YEAR);
			endMonth = weekstart.get(Calendar.MONTH);
			endDay = weekstart.get(Calendar.DAY_OF_MONTH);
			// When the week stays inside the current month, plain day subtraction finds the start.
			// Otherwise six days of milliseconds are subtracted so that the month and year roll
			// back. Example: 3 March gives 25 February in a non-leap year.
			if (endDay >= 7) {
				startYear = endYear;
				startMonth = endMonth;
				startDay = endDay - 6;
			} else {
				weekstart
						.setTimeInMillis(System.currentTimeMillis() - 86400000 * 6);
				startYear = weekstart.get(Calendar.YEAR);
				startMonth = weekstart.get(Calendar.MONTH);
				startDay = weekstart.get(Calendar.DAY_OF_MONTH);
			}
			loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
					* 10000 + endMonth * 100 + endDay);
			highlightTag(v);
			break;
		case R.id.btn_tag3:
			tagIndex = 2; // 两周
			Calendar twoweek = Calendar.getInstance();
			twoweek.setTimeInMillis(System.currentTimeMillis());
			endYear = twoweek.get(Calendar.YEAR);
			endMonth = twoweek.get(Calendar.MONTH);
			endDay = twoweek.get(Calendar.DAY_OF_MONTH);
			// Same scheme over 14 days, with the start 13 days back. For example, 20 May gives 7
			// May, and 5 May gives 22 April.
			if (endDay >= 14) {
				startYear = endYear;
				startMonth = endMonth;
				startDay = endDay - 13;

			} else {
				twoweek.setTimeInMillis(System.currentTimeMillis() - 86400000
						* 6 - 86400000 * 7);
				startYear = twoweek.get(Calendar.YEAR);
				startMonth = twoweek.get(Calendar.MONTH);
				startDay = twoweek.get(Calendar.DAY_OF_MONTH);
			}
			loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
					* 10000 + endMonth * 100 + endDay);
			highlightTag(v);
			break;
		case R.id.btn_tag4:
			tagIndex = 3; // 一月
			Calendar month1 = Calendar.getInstance();
			month1.setTimeInMillis(System.currentTimeMillis());
			endYear = month1.get(Calendar.YEAR);
			endMonth = month1.get(Calendar.MONTH);
			endDay = month1.get(Calendar.DAY_OF_MONTH);
			// The start is the day after the same day of the previous month, and January wraps to
			// December of the previous year.
			if (endMonth > 0) {
				// Example: 15 March (month 2) gives a start of 16 February (month 1). When endDay
				// + 1 does not fit in the start month, loadStats moves the start to the 1st of the
				// following month.
				startYear = endYear;
				startMonth = endMonth - 1;
				startDay = endDay + 1;
			} else {
				startYear = endYear - 1;
				startMonth = 11;
				startDay = endDay + 1;
			}
			loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
					* 10000 + endMonth * 100 + endDay);
			highlightTag(v);
			break;
		case R.id.btn_tag5:
			tagIndex = 4; // 三月
			Calendar threemonth = Calendar.getInstance();
			threemonth.setTimeInMillis(System.currentTimeMillis());
			endYear = threemonth.get(Calendar.YEAR);
			endMonth = threemonth.get(Calendar.MONTH);
			endDay = threemonth.get(Calendar.DAY_OF_MONTH);
			// The start is three months back on the next day, wrapping into the previous year for
			// January to March. Example: 10 February (month 1) gives a start of 11 November (month
			// 10) of the year before.
			if (endMonth >= 3) {
				startYear = endYear;
				startMonth = endMonth - 3;
				startDay = endDay + 1;
			} else {
				startYear = endYear - 1;
				startMonth = endMonth + 12 - 3;
				startDay = endDay + 1;
			}

			loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
					* 10000 + endMonth * 100 + endDay);
			highlightTag(v);
			break;
		case R.id.btn_tag6:
			tagIndex = 5; // 六月
			Calendar sixmonth = Calendar.getInstance();
			sixmonth.setTimeInMillis(System.currentTimeMillis());
			endYear = sixmonth.get(Calendar.YEAR);
			endMonth = sixmonth.get(Calendar.MONTH);
			endDay = sixmonth.get(Calendar.DAY_OF_MONTH);
			// Six months back by the same rule. Example: 10 May (month 4) gives a start of 11
			// November (month 10) of the year before.
			if (endMonth >= 6) {
				startYear = endYear;
				startMonth = endMonth - 6;
				startDay = endDay + 1;
			} else {
				startYear = endYear - 1;
				startMonth = endMonth + 12 - 6;
				startDay = endDay + 1;
			}
			loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
					* 10000 + endMonth * 100 + endDay);
			highlightTag(v);
			break;
		case R.id.btn_tag7:
			tagIndex = 6; // 一年
			Calendar year = Calendar.getInstance();
			year.setTimeInMillis(System.currentTimeMillis());
			endYear = year.get(Calendar.YEAR);
			endMonth = year.get(Calendar.MONTH);
			endDay = year.get(Calendar.DAY_OF_MONTH);
			// The start is the next day, one year earlier. Example: 31 December gives 32 December
			// of the previous year, which loadStats turns into 1 January of the current year.
			startYear = endYear - 1;
			startMonth = endMonth;
			startDay = endDay + 1;
			loadStats(startYear * 10000 + startMonth * 100 + startDay, endYear
					* 10000 + endMonth * 100 + endDay);
			highlightTag(v);
			break;
		case R.id.btn_tag8:
			tagIndex = 7; // 24小时
			// Opening the 24-hour view always starts from the first record. With no records the
			// alert is shown, but tagIndex is still 7 and the button is still highlighted.
			if(records!=null && records.size()>0){
				DayRange r = (DayRange)records.get(0);
				recordIndex = 0;
				loadStats(r.startDate,r.startTime,r.endDate,r.endTime);
			}else{
				/* 提示无24小时动态记录 */
				DialogUtil.showAlert(this, this.getResources()
						.getString(R.string.app_name), this.getResources()
						.getString(R.string.str_no24hour_data), null);
			}
			highlightTag(v);
			break;
		case R.id.rd_all:
			timeFilter = 0;
			// The three time buttons behave as a radio group. The pressed one gets its background,
			// and the other two have theirs cleared with resource 0 before the reload.
			allRadio.setBackgroundResource(R.drawable.stat_time_bgex_1);
			amRadio.setBackgroundResource(0);
			pmRadio.setBackgroundResource(0);
			refresh();
			break;
		case R.id.rd_am:
			timeFilter = 1;
			amRadio.setBackgroundResource(R.drawable.stat_time_bgex_2);
			allRadio.setBackgroundResource(0);
			pmRadio.setBackgroundResource(0);
			refresh();
			break;
		case R.id.rd_pm:
			timeFilter = 2;
			pmRadio.setBackgroundResource(R.drawable.stat_time_bgex_3);
			allRadio.setBackgroundResource(0);
			amRadio.setBackgroundResource(0);
			refresh();
			break;
		case R.id.btn_up:
			// Calendar.getInstance keeps the current time of day, so set below only replaces the
			// date, and the millisecond arithmetic then moves whole days from that time.
			Calendar prev = Calendar.getInstance();
			switch (tagIndex) { 
				case 0:
					prev.set(endYear, endMonth, endDay);
					// The range is a single day, so one day is subtracted and both ends move
					// together.
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000);
					endYear = prev.get(Calendar.YEAR);
					endMonth = prev.get(Calendar.MONTH);
					endDay = prev.get(Calendar.DAY_OF_MONTH);
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay; 
					break;
				case 1:
					// The end moves back 7 days and the start is placed 6 days before the new end,
					// which keeps a 7-day span.
					prev.set(endYear, endMonth, endDay);
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000 * 7);
					endYear = prev.get(Calendar.YEAR);
					endMonth = prev.get(Calendar.MONTH);
					endDay = prev.get(Calendar.DAY_OF_MONTH); 
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000 * 6);
					startYear = prev.get(Calendar.YEAR);
					startMonth = prev.get(Calendar.MONTH);
					startDay = prev.get(Calendar.DAY_OF_MONTH);
					
					break;
				case 2:
					// The end moves back 14 days in two 7-day steps, and the start is then placed
					// 13 days before it, which keeps a 14-day span.
					prev.set(endYear, endMonth, endDay);
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000 * 7); 
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000 * 7);
					endYear = prev.get(Calendar.YEAR);
					endMonth = prev.get(Calendar.MONTH);
					endDay = prev.get(Calendar.DAY_OF_MONTH);
					
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000 * 7);//上周
					prev.setTimeInMillis(prev.getTimeInMillis() - 86400000 * 6);//起始
					startYear = prev.get(Calendar.YEAR);
					startMonth = prev.get(Calendar.MONTH);
					startDay = prev.get(Calendar.DAY_OF_MONTH);
					
					break;
				case 3:
					// The end month moves back one and endDay is kept. The start is rebuilt as the
					// day after endDay one month earlier, the same rule as btn_tag4, and loadStats
					// corrects a start day that is past the end of its month.
					if (endMonth > 0) {
						endMonth -= 1;
					} else {
						endMonth = 11;
						endYear -= 1; 
					}
					if (endMonth > 0) {
						startYear = endYear;
						startMonth = endMonth - 1;
					} else {
						startYear = endYear - 1;
						startMonth = 11;
					}
					startDay = endDay + 1;
 				break;
				case 4:
					// The end moves back three months, wrapping into the previous year, and the
					// start month is three months before the new end. startDay keeps its current
					// value.
					if (endMonth >= 3) {
						endMonth = endMonth-3;
					} else {
						endMonth = endMonth + 12 - 3;
						endYear -= 1;
						
					}
					if (endMonth >= 3) {
						startYear = endYear;
						startMonth = endMonth - 3;
					} else {
						startYear = endYear - 1;
						startMonth = endMonth + 12 - 3;
					}
				break;
				case 5:
					// Same as the three-month case, but with a six-month step.
					if (endMonth >= 6) {
						endMonth = endMonth-6;
					} else {
						endMonth = endMonth + 12 - 6;
						endYear -= 1;
						
					}
					if (endMonth >= 6) {
						startYear = endYear;
						startMonth = endMonth - 6;
					} else {
						
						startYear = endYear - 1;
						startMonth = endMonth + 12 - 6;
					}
				break;
				case 6:
					// Only the years move; the months and days stay as they are.
					endYear -= 1;
					startYear = endYear - 1;
				break;
				case 7:
					if(records!=null && records.size()>0){
						// Steps to the previous record and wraps from the first to the last. For
						// example, index 0 in a list of 5 becomes 4.
						recordIndex--;
						if(recordIndex<0){
							recordIndex = records.size()-1 ;
						}
						DayRange r = (DayRange)records.get(recordIndex);
						loadStats(r.startDate,r.startTime,r.endDate,r.endTime);
					}else{
						/* 提示无24小时动态记录 */
						DialogUtil.showAlert(this, this.getResources()
								.getString(R.string.app_name), this.getResources()
								.getString(R.string.str_no24hour_data), null);
					}
					return;  // loaded or alerted above; refresh would do it a second time
			}
			// The date cases only update the range fields. This call reloads the tables for the
			// new range.
			refresh();
			break;
		case R.id.btn_next:
			Calendar nextdate = Calendar.getInstance();
			switch (tagIndex) { 
				case 0: //单天
					// Mirrors btn_up going forward: one day on, with both ends on the same day.
					nextdate.set(endYear, endMonth, endDay);
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() + 86400000);
					endYear = nextdate.get(Calendar.YEAR);
					endMonth = nextdate.get(Calendar.MONTH);
					endDay = nextdate.get(Calendar.DAY_OF_MONTH);
					startYear = endYear;
					startMonth = endMonth;
					startDay = endDay; 
					break;
				case 1://一周
					nextdate.set(endYear, endMonth, endDay);
					// The end moves forward 7 days, then the start is placed 6 days before it.
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() + 86400000 * 7);
					endYear = nextdate.get(Calendar.YEAR);
					endMonth = nextdate.get(Calendar.MONTH);
					endDay = nextdate.get(Calendar.DAY_OF_MONTH); 
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() - 86400000 * 6);
					startYear = nextdate.get(Calendar.YEAR);
					startMonth = nextdate.get(Calendar.MONTH);
					startDay = nextdate.get(Calendar.DAY_OF_MONTH);
					
					break;
				case 2://两周
					nextdate.set(endYear, endMonth, endDay);
					// The end moves forward 14 days in two steps, then the start is placed 13 days
					// before it.
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() + 86400000 * 7); //下周
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() + 86400000 * 7);//下两周
					endYear = nextdate.get(Calendar.YEAR);
					endMonth = nextdate.get(Calendar.MONTH);
					endDay = nextdate.get(Calendar.DAY_OF_MONTH);
					
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() - 86400000 * 7);//前一周
					nextdate.setTimeInMillis(nextdate.getTimeInMillis() - 86400000 * 6);//起始
					startYear = nextdate.get(Calendar.YEAR);
					startMonth = nextdate.get(Calendar.MONTH);
					startDay = nextdate.get(Calendar.DAY_OF_MONTH);
					
					break;
				case 3://一月
					// The end month moves forward one and wraps from December to January of the
					// next year. startDay is not recomputed here, so the start keeps its current
					// day.
					if (endMonth < 11) {
						endMonth += 1;
					} else {
						endMonth = 0;
						endYear += 1; 
					}
					if (endMonth > 0) {
						startYear = endYear;
						startMonth = endMonth - 1;
					} else {
						startYear = endYear - 1;
						startMonth = 11;
					}
 				break;
				case 4://三月
					// Forward three months with a year wrap. For example, month 10 becomes month 1
					// of the next year, and the start month becomes 10 of the year before.
					if (endMonth < 12-3) {
						endMonth = endMonth+3;
					} else {
						endMonth = endMonth + 3 - 12;
						endYear += 1;
						
					}
					if (endMonth >= 3) {
						startYear = endYear;
						startMonth = endMonth - 3;
					} else {
						
						startYear = endYear - 1;
						startMonth = endMonth + 12 - 3;
					}
				break;
				case 5: //六月
					// Forward six months by the same rule. For example, month 8 becomes month 2 of
					// the next year, and the start month becomes 8 of the year before.
					if (endMonth < 12-6) {
						endMonth = endMonth+6;
					} else {
						endMonth = endMonth + 6 - 12;
						endYear += 1;
						
					}
					if (endMonth >= 6) {
						startYear = endYear;
						startMonth = endMonth - 6;
					} else {
						
						startYear = endYear - 1;
						startMonth = endMonth + 12 - 6;
					}
				break;
				case 6:  //一年 
					// Both years move forward by one; the months and days are kept.
					endYear += 1;
					startYear = endYear - 1;
				break;
				case 7:	//24小时记录
					if(records!=null && records.size()>0){
						// Steps to the next record and wraps from the last back to index 0.
						recordIndex++;
						if(recordIndex >= records.size()){
							recordIndex = 0;
						}
						DayRange r = (DayRange)records.get(recordIndex);
						loadStats(r.startDate,r.startTime,r.endDate,r.endTime);
					}else{
						/* 提示无24小时动态记录 */
						DialogUtil.showAlert(this, this.getResources()
								.getString(R.string.app_name), this.getResources()
								.getString(R.string.str_no24hour_data), null);
					}
					return;  // loaded or alerted above; refresh would do it a second time
			}
			refresh();
			break;
		 
		}
	}
 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to be called before setContentView, which fixes the order of
		// these two lines.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_stat_new2);/* 创建视图 */

		// The tables and the title view are looked up before loadToday, because loadStats writes
		// into them straight away.
		this.table1 = (LinearLayout) findViewById(R.id.lv_table1);
		this.table2 = (LinearLayout) findViewById(R.id.lv_table2);
		this.table3 = (LinearLayout) findViewById(R.id.lv_table3);
		this.table4 = (LinearLayout) findViewById(R.id.lv_table4);
		this.table5 = (LinearLayout) findViewById(R.id.lv_table5);
		SQLiteDatabase db = DatabaseHelper.getDatabase(this);
		// The 24-hour records are read here, before any button can select tagIndex 7.
		this.records = WorkTimeDao.findAll(db);
		rangeText = (TextView) findViewById(R.id.txt_start);
		allRadio = (Button) findViewById(R.id.rd_all);
		amRadio = (Button) findViewById(R.id.rd_am);
		pmRadio = (Button) findViewById(R.id.rd_pm);
		tagButton1 = (Button) findViewById(R.id.btn_tag1);
		tagButton2 = (Button) findViewById(R.id.btn_tag2);
		tagButton3 = (Button) findViewById(R.id.btn_tag3);
		tagButton4 = (Button) findViewById(R.id.btn_tag4);
		tagButton5 = (Button) findViewById(R.id.btn_tag5);
		tagButton6 = (Button) findViewById(R.id.btn_tag6);
		tagButton7 = (Button) findViewById(R.id.btn_tag7); 
		tagButton8 = (Button) findViewById(R.id.btn_tag8); 
		// The array order matches btn_tag1 to btn_tag8, and highlightTag walks this array.
		tagButtons = new Button[]{tagButton1,tagButton2,tagButton3,tagButton4,tagButton5,tagButton6,tagButton7,tagButton8};	
		
		/* 默认今天 */
		loadToday();
		// Highlights the single-day tab to match the range that loadToday has just loaded.
		highlightTag(tagButton1);

		/* 注册消息处理器 */
		if (!this.receiverRegistered) {
			this.receiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			// These two actions reach AppStatExReceiver, which was created with this activity.
			filter.addAction("com.app.soapp.activitys.userChange");
			filter.addAction("com.app.soapp.activitys.recondChange");
			registerReceiver(this.receiver, filter);
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		/* 取消消息处理器 */
		if (this.receiverRegistered) {
			this.receiverRegistered = false;
			// Unregisters only after a successful registration, since unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered.
			unregisterReceiver(this.receiver);
		}
	}
	/**
	 * 监听所有的按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, the superclass still runs first, then a tabChange broadcast with
		// tabIndex 0 is sent, and the method returns false. Any other key returns the superclass
		// result.
		boolean result = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: { /* 后退键 */
				super.onKeyDown(keyCode, event);
				/* 选择主菜单 */
				Intent intent = new Intent();
				intent.putExtra("app.so.xueya.android.tabIndex", 0);
				intent.setAction("app.so.xueya.android.tabChange");
				this.sendBroadcast(intent); /* 发送消息 */
			}
				break;
				
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		
		return result;
	}


	
}
