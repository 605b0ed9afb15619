/*
 * Shows statistics of the current user's records over a chosen window: eight tabs pick the window
 * length (day, week, two weeks, month, quarter, half year, year, or a stored span), arrow buttons
 * step it back or forward, and three buttons limit it to all, Am or Pm records. The window lives
 * in the start/end year-month-day fields plus rangeMode. btnClicked changes them and then calls
 * updateRange, updateRangeSpan or reloadCurrent. Those redraw the date label and reload through
 * loadData or loadDataSpan, which query RecordDao, keep valid rows and give copies to two chart
 * views before scaling and redrawing them.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.clock2.WorkTimeDao;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.DayRange;
import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.TimeInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class AppStatActivity extends BaseActivity
{

  Button tag1Button;
  Button tag2Button;
  Button tag3Button;
  Button tag4Button;
  Button tag5Button;
  Button tag6Button;
  Button tag7Button;
  Button tag8Button;
  Button allRadio;
  Button amRadio;
  Button pmRadio;
  int tabIndex = 0;
  /**
   * Month fields hold Calendar's zero-based month (0 = January), as the +1 in the date label
   * shows, while days are 1-based; these starting values are replaced by resetToToday in onCreate.
   */
  int startYear = 2013;
  int startMonth = 7;
  int startDay = 7;
  int endYear = 2013;
  int endMonth = 7;
  int endDay = 7;
  TextView dateRangeText = null;
  /**
   * Selects the RecordDao query: 0 uses the all-records query, 1 the Am query, and any other value
   * the Pm query.
   */
  int timeFilter = 0;
  int rangeMode = 0; // 0: day 1: week 2: bi-week  3: month 4: quarter 5 halfyear 6 year 7,24h
  /**
   * The eight tab buttons in tag order, filled in onCreate; highlightTab walks this array to mark
   * one of them.
   */
  View[] tabButtons = null;
  OxyStatView oxyView = null;
  PJStatView pjView = null;
  /**
   * DayRange spans read once in onCreate from WorkTimeDao; rangeMode 7 steps through them using
   * selectedIndex.
   */
  ArrayList records = null;

  /**
   * Pairs registration with unregistration so onDestroy unregisters only a receiver that onCreate
   * registered.
   */
  private boolean receiverRegistered = false;
  private BroadcastReceiver receiver = new AppStatReceiver(AppStatActivity.this);

  //////////////////////////////////
  private void updateRange(int startDate, int endDate) {
    // A start day past the end of its month (the day after a 31st) starts on the 1st of the next.
    Calendar first = Calendar.getInstance();
    // Example: a month window ending 31 March 2013 starts on day 32 of February (startMonth 1);
    // February has 28 days, so the start becomes 1 March and startDate is rebuilt as 2013*10000 +
    // 2*100 + 1 = 20130201. Only the start is adjusted; endDate is used as passed.
    first.set(startYear, startMonth, 1);
    if (startDay > first.getActualMaximum(Calendar.DATE)) {
      first.add(Calendar.MONTH, 1);
      startYear = first.get(Calendar.YEAR);
      startMonth = first.get(Calendar.MONTH);
      startDay = 1;
      startDate = startYear*10000 + startMonth*100 + startDay;
    }

    // Dates are packed as year*10000 + month*100 + day with the zero-based month, so 7 July 2013
    // is 20130607, while the label adds one to show 07-07.
    dateRangeText.setText(TimeInfo.padTwo(startMonth + 1) + "-" + TimeInfo.padTwo(startDay) + " to " + TimeInfo.padTwo(endMonth + 1) +"-" + TimeInfo.padTwo(endDay));

    // Without a database only the label changes and the charts keep their previous items.
    if (DatabaseHelper.getDatabase(this) != null) {
      loadData(startDate, endDate);
    }
  }

  /**
   * Takes dates and HHMMSS times from a DayRange; the label is built from the start/end fields
   * rather than from these arguments, and the time-bounded load runs only when a database is
   * available.
   */
  private void updateRangeSpan(int startDate,int startTime, int endDate,int endTime) {
    dateRangeText.setText(TimeInfo.padTwo(startMonth + 1) + "-" + TimeInfo.padTwo(startDay) + " to " + TimeInfo.padTwo(endMonth + 1) +"-" + TimeInfo.padTwo(endDay));
    if (DatabaseHelper.getDatabase(this) != null) {
      loadDataSpan(startDate, startTime,endDate,endTime);
    }

  }

  /**
   * Gives the tab whose view id matches btn the highlighted background and every other tab the
   * plain one; a null btn or a null tabButtons array leaves all backgrounds unchanged.
   */
  private void highlightTab(View btn) {
    if (tabButtons != null) {
      for (int i = 0; i < tabButtons.length; ++i) {
        if (btn != null) {

          if (tabButtons[i].getId() == btn.getId()) {
            tabButtons[i].setBackgroundResource(R.drawable.stat_item_bg_ex);
            Log.i("initStatus", "id:" + tabButtons[i].getId());
          } else {
            tabButtons[i].setBackgroundResource(R.drawable.stat_item_bg);
          }
        }
      }
    }
  }

  /////////////////////////
  private void loadData(int startDate, int endDate)
  {
    // Both views are emptied first, so a reload replaces the previous window's points instead of
    // adding to them.
    oxyView.clearItems();
    pjView.clearItems();

    ArrayList list = null;

    if (timeFilter == 0)
      list = RecordDao.queryByDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate, DatabaseHelper.getDatabase(this));
    else if (timeFilter == 1) {
      list = RecordDao.queryAmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate, DatabaseHelper.getDatabase(this));
    }
    else {
      list = RecordDao.queryPmDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate, DatabaseHelper.getDatabase(this));
    }
    // A null or empty result only shows a toast; the views are still given the new start date and
    // redrawn, so they end up empty.
    if ((list == null) || (list.size() <= 0)) {
      Toast.makeText(this, "没有加载数据", Toast.LENGTH_LONG).show();
    } else {
      for (int i = 0; i < list.size(); ++i) {
        // Only rows with status 0 and a systolic value of at least 10 are charted; each is copied
        // into two new OxyRecord objects carrying just systolic, diastolic, pjSpO2, date and
        // timeCount, so the two views never share an instance.
        if (((OxyRecord)list.get(i)).status == 0 && ((OxyRecord)list.get(i)).systolic >= 10) {
          OxyRecord item = new OxyRecord();
          item.systolic = ((OxyRecord)list.get(i)).systolic;
          item.diastolic = ((OxyRecord)list.get(i)).diastolic;
          item.pjSpO2 = ((OxyRecord)list.get(i)).pjSpO2;
          item.date = ((OxyRecord)list.get(i)).date;
          item.timeCount = ((OxyRecord)list.get(i)).timeCount;
          oxyView.addItem(item);

          OxyRecord pjItem = new OxyRecord();
          pjItem.systolic = ((OxyRecord)list.get(i)).systolic;
          pjItem.diastolic = ((OxyRecord)list.get(i)).diastolic;
          pjItem.pjSpO2 = ((OxyRecord)list.get(i)).pjSpO2;
          pjItem.date = ((OxyRecord)list.get(i)).date;
          pjItem.timeCount = ((OxyRecord)list.get(i)).timeCount;
          pjView.addItem(pjItem);
        }
      }
    }

    // Day-based windows start at minute 0 of startDate; computeScale runs after all items are
    // added, and postInvalidate queues the redraw instead of drawing at once.
    oxyView.setStartDate(startDate, 0);
    oxyView.computeScale();
    oxyView.setRangeMode(rangeMode);
    oxyView.postInvalidate();

    pjView.setStartDate(startDate, 0);
    pjView.computeScale();
    pjView.setRangeMode(rangeMode);
    pjView.postInvalidate();
  }

  /**
   * Same filtering and copying as loadData but bounded by date and time at both ends; a null
   * result skips the loop without the empty-data toast, and the completion toast is shown in every
   * case.
   */
  private void loadDataSpan(int startDate,int startTime, int endDate,int endTime)
  {
    oxyView.clearItems();
    pjView.clearItems();

    ArrayList list = null;

    if (timeFilter == 0)
      list = RecordDao.queryByTimeRange(UserPrefs.getInstance(this).getUserId(), startDate, startTime, endDate, endTime, DatabaseHelper.getDatabase(this));
    else if (timeFilter == 1) {
      list = RecordDao.queryAmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate, startTime, endDate, endTime, DatabaseHelper.getDatabase(this));
    }
    else {
      list = RecordDao.queryPmTimeRange(UserPrefs.getInstance(this).getUserId(), startDate, startTime, endDate, endTime, DatabaseHelper.getDatabase(this));
    }
    if (list != null) {
      for (int i = 0; i < list.size(); ++i) {
        if (((OxyRecord)list.get(i)).status == 0 && ((OxyRecord)list.get(i)).systolic >= 10) {
          OxyRecord item = new OxyRecord();
          item.systolic = ((OxyRecord)list.get(i)).systolic;
          item.diastolic = ((OxyRecord)list.get(i)).diastolic;
          item.pjSpO2 = ((OxyRecord)list.get(i)).pjSpO2;
          item.date = ((OxyRecord)list.get(i)).date;
          item.timeCount = ((OxyRecord)list.get(i)).timeCount;
          oxyView.addItem(item);

          OxyRecord pjItem = new OxyRecord();
          pjItem.systolic = ((OxyRecord)list.get(i)).systolic;
          pjItem.diastolic = ((OxyRecord)list.get(i)).diastolic;
          pjItem.pjSpO2 = ((OxyRecord)list.get(i)).pjSpO2;
          pjItem.date = ((OxyRecord)list.get(i)).date;
          pjItem.timeCount = ((OxyRecord)list.get(i)).timeCount;
          pjView.addItem(pjItem);
        }
      }
    }

    // startTime is HHMMSS; converted to minutes of the day
    oxyView.setStartDate(startDate, startTime/10000*60 + (startTime % 10000)/100);
    oxyView.computeScale();
    oxyView.setRangeMode(rangeMode);
    oxyView.postInvalidate();

    // Example: a startTime of 83015 gives 8*60 + 3015/100 = 480 + 30 = 510 minutes; the seconds
    // are dropped.
    pjView.setStartDate(startDate, startTime/10000*60 + (startTime %10000)/100);
    pjView.computeScale();
    pjView.setRangeMode(rangeMode);
    pjView.postInvalidate();
    Toast.makeText(this, "数据加载完成", Toast.LENGTH_LONG).show();
  }

  ////////////////////////////
  private void resetToToday() {
    // Puts the window on today's date alone in day mode and loads it; used at startup and by the
    // first tab.
    rangeMode = 0;
    var today = Calendar.getInstance();
    today.setTimeInMillis(System.currentTimeMillis());

    startYear = today.get(Calendar.YEAR);
    startMonth = today.get(Calendar.MONTH);
    startDay = today.get(Calendar.DATE);
    endYear = startYear;
    endMonth = startMonth;
    endDay = startDay;

    updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
  }

  /**
   * 重新加载本时段数据
   */
  final void reloadCurrent(){
    // Outside 24-hour mode the stored start/end fields are reloaded unchanged; in 24-hour mode the
    // span at selectedIndex is reloaded, or an alert is shown when there are no spans.
    if(rangeMode != 7)
      updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
    else {

      if(records!= null && records.size() > 0){
        // selectedIndex is kept within range by the tab-8 handler and by the wrap-around in the
        // arrow handlers.
        var range = (DayRange) records.get(selectedIndex);
        updateRangeSpan(range.startDate,range.startTime,range.endDate,range.endTime);
      }
      else {
        DialogUtil.showAlert(AppStatActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.str_no24hour_data), null);
      }

    }
  }
  ////////////////////////////
  public void btnClicked(View v) {

    // Single click handler for every button on the screen, dispatched on view id: arrows move the
    // window by one length of the current rangeMode and then call reloadCurrent, tabs set a new
    // window ending today and load it directly, and filter buttons change timeFilter and reload.
    var today = Calendar.getInstance();
    switch (v.getId()) {
      case R.id.btn_up:
        today = Calendar.getInstance();
        switch (rangeMode) {
          case 0:
            // The end steps back one day through Calendar so month and year borders roll over, and
            // the start is set equal to it.
            today.set(endYear, endMonth, endDay);
            today.setTimeInMillis(today.getTimeInMillis() - (1000l * 60 * 60 * 24));
            endYear = today.get(Calendar.YEAR);
            endMonth = today.get(Calendar.MONTH);
            endDay = today.get(Calendar.DATE);
            startYear = endYear;
            startMonth = endMonth;
            startDay = endDay;
            break;
          case 1:
            // Example: an end of 20 July moves to 13 July, then the start is taken six days
            // earlier, 7 July, giving a seven-day window.
            today.set(endYear, endMonth, endDay);
            today.setTimeInMillis(today.getTimeInMillis() - (1000l * 60 * 60 * 24 * 7));
            endYear = today.get(Calendar.YEAR);
            endMonth = today.get(Calendar.MONTH);
            endDay = today.get(Calendar.DATE);

            today.setTimeInMillis(today.getTimeInMillis() - (1000 * 60 * 60 * 24l * 6));
            startYear = today.get(Calendar.YEAR);
            startMonth = today.get(Calendar.MONTH);
            startDay = today.get(Calendar.DATE);
            break;
          case 2:
            // The end moves back two weeks, then the start is taken thirteen days before that new
            // end.
            today.set(endYear, endMonth, endDay);
            today.setTimeInMillis(today.getTimeInMillis() - (1000l * 60 * 60 * 24 * 7));
            today.setTimeInMillis(today.getTimeInMillis() - (1000l * 60 * 60 * 24 * 7));
            endYear = today.get(Calendar.YEAR);
            endMonth = today.get(Calendar.MONTH);
            endDay = today.get(Calendar.DATE);

            today.setTimeInMillis(today.getTimeInMillis() - (1000l * 60 * 60 * 24 * 7));
            today.setTimeInMillis(today.getTimeInMillis() - (1000 * 60 * 60 * 24l * 6));
            startYear = today.get(Calendar.YEAR);
            startMonth = today.get(Calendar.MONTH);
            startDay = today.get(Calendar.DATE);
            break;
          case 3:
            // The end keeps its day and moves one month back, wrapping January to December of the
            // previous year; the start is the month before the new end, on the day after endDay.
            // Example: an end of 15 March becomes 15 February with a start of 16 January.
            if (endMonth > 0) {
              endMonth--;
            } else {
              endMonth = 11;
              endYear--;
            }

            if (endMonth > 0) {
              startMonth = endMonth - 1;
              startYear = endYear;
            } else {
              startMonth = 11;
              startYear = endYear - 1;
            }
            startDay = endDay + 1;
            break;
          case 4:
            // Moves the end three months back and puts the start three months before it, leaving
            // both days unchanged. Example: an end in February (1) of 2014 becomes November (10)
            // of 2013, and the start becomes August (7) of 2013.
            if (endMonth >= 3) {
              endMonth = endMonth - 3;
            } else {
              endMonth = endMonth + 12 - 3;
              endYear--;
            }

            if (endMonth >= 3) {
              startMonth = endMonth - 3;
              startYear = endYear;
            } else {
              startMonth = endMonth + 12 - 3;
              startYear = endYear - 1;
            }
            break;
          case 5:
            // Same rule with six months: an end in April (3) becomes October (9) of the previous
            // year, and the start becomes April (3) of that year.
            if (endMonth >= 6) {
              endMonth = endMonth - 6;
            } else {
              endMonth = endMonth + 12 - 6;
              endYear--;
            }

            if (endMonth >= 6) {
              startMonth = endMonth - 6;
              startYear = endYear;
            } else {
              startMonth = endMonth + 12 - 6;
              startYear = endYear - 1;
            }
            break;
          case 6:
            // Moves both years back by one and keeps months and days.
            endYear--;
            startYear = endYear - 1;
            break;
          case 7:
            // 24-hour mode steps to the previous stored span, wrapping from the first to the last.
            if(records!= null && records.size() > 0){
              selectedIndex--;
              if(selectedIndex < 0)
                selectedIndex = records.size() - 1;
              var range = (DayRange) records.get(selectedIndex);
              updateRangeSpan(range.startDate,range.startTime,range.endDate,range.endTime);
            }
            else {
              DialogUtil.showAlert(AppStatActivity.this, getResources().getString(R.string.app_name),
                      getResources().getString(R.string.str_no24hour_data), null);
            }
            return;  // loaded or alerted above; reloadCurrent would do it a second time
        }

        reloadCurrent();
        break;

      case R.id.btn_next:
        today = Calendar.getInstance();
        switch (rangeMode) {
          case 0:
            today.set(endYear, endMonth, endDay);
            today.setTimeInMillis(today.getTimeInMillis() + (1000l * 60 * 60 * 24));
            endYear = today.get(Calendar.YEAR);
            endMonth = today.get(Calendar.MONTH);
            endDay = today.get(Calendar.DATE);
            startYear = endYear;
            startMonth = endMonth;
            startDay = endDay;
            break;
          case 1:
            today.set(endYear, endMonth, endDay);
            // The end moves a week forward, and the start is again six days before the new end.
            today.setTimeInMillis(today.getTimeInMillis() + (1000l * 60 * 60 * 24 * 7));
            endYear = today.get(Calendar.YEAR);
            endMonth = today.get(Calendar.MONTH);
            endDay = today.get(Calendar.DATE);

            today.setTimeInMillis(today.getTimeInMillis() - (1000 * 60 * 60 * 24l * 6));
            startYear = today.get(Calendar.YEAR);
            startMonth = today.get(Calendar.MONTH);
            startDay = today.get(Calendar.DATE);
            break;
          case 2:
            today.set(endYear, endMonth, endDay);
            // The end moves two weeks forward and the start is thirteen days before it, the same
            // shape as the two-week tab.
            today.setTimeInMillis(today.getTimeInMillis() + (1000l * 60 * 60 * 24 * 7));
            today.setTimeInMillis(today.getTimeInMillis() + (1000l * 60 * 60 * 24 * 7));
            endYear = today.get(Calendar.YEAR);
            endMonth = today.get(Calendar.MONTH);
            endDay = today.get(Calendar.DATE);

            today.setTimeInMillis(today.getTimeInMillis() - (1000l * 60 * 60 * 24 * 7));
            today.setTimeInMillis(today.getTimeInMillis() - (1000 * 60 * 60 * 24l * 6));
            startYear = today.get(Calendar.YEAR);
            startMonth = today.get(Calendar.MONTH);
            startDay = today.get(Calendar.DATE);
            break;
          case 3:  //Month
            // Unlike the backward month step, the start day is not recomputed here, so it keeps
            // the value set by the month tab or by earlier steps.
            if (endMonth < 11) {
              endMonth++;
            } else {
              endMonth = 0;
              endYear++;
            }

            if (endMonth > 0) {
              startMonth = endMonth - 1;
              startYear = endYear;
            } else {
              startMonth = 11;
              startYear = endYear - 1;
            }
            break;
          case 4://Quarter
            // Example: an end in November (10) wraps to February (1) of the next year, and the
            // start becomes November (10) of the year before that end, with both days kept.
            if (endMonth < 9) {
              endMonth = endMonth + 3;
            } else {
              endMonth = endMonth + 3 - 12;
              endYear++;
            }

            if (endMonth >= 3) {
              startMonth = endMonth - 3;
              startYear = endYear;
            } else {
              startMonth = endMonth + 12 - 3;
              startYear = endYear - 1;
            }
            break;
          case 5://halfyear
            // Six-month forward step; the start is set six months before the new end, using the
            // same year wrap as the backward case.
            if (endMonth < 6) {
              endMonth = endMonth + 6;
            } else {
              endMonth = endMonth + 6 - 12;
              endYear++;
            }

            if (endMonth >= 6) {
              startMonth = endMonth - 6;
              startYear = endYear;
            } else {
              startMonth = endMonth + 12 - 6;
              startYear = endYear - 1;
            }
            break;
          case 6:
            endYear++;
            startYear = endYear - 1;
            break;

          case 7:
            // Steps to the next stored span, wrapping from the last back to the first.
            if(records!= null && records.size() > 0){
              selectedIndex++;
              if(selectedIndex >= records.size())
                selectedIndex = 0;
              var range = (DayRange) records.get(selectedIndex);
              updateRangeSpan(range.startDate,range.startTime,range.endDate,range.endTime);
            }
            else {
              DialogUtil.showAlert(AppStatActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.str_no24hour_data), null);
            }
            return;  // loaded or alerted above; reloadCurrent would do it a second time
        }
        reloadCurrent();
        break;


      case R.id.rd_all:
        // Each filter button marks itself with its own background and clears the other two
        // (resource 0 removes the background), then reloads the current window with the new
        // filter.
        timeFilter = 0;
        allRadio.setBackgroundResource(R.drawable.stat_time_bgex_1);
        amRadio.setBackgroundResource(0);
        pmRadio.setBackgroundResource(0);
        reloadCurrent();
        break;

      case R.id.rd_am:
        timeFilter = 1;
        amRadio.setBackgroundResource(R.drawable.stat_time_bgex_2);
        allRadio.setBackgroundResource(0);
        pmRadio.setBackgroundResource(0);
        reloadCurrent();
        break;
      case R.id.rd_pm:
        timeFilter = 2;
        pmRadio.setBackgroundResource(R.drawable.stat_time_bgex_3);
        allRadio.setBackgroundResource(0);
        amRadio.setBackgroundResource(0);
        reloadCurrent();
        break;

      case R.id.btn_tag1:
        rangeMode = 0;
        resetToToday();
        highlightTab(v);
        break;

      case R.id.btn_tag2:
        rangeMode = 1;
        // WeekView 一周
        today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH);
        endDay = today.get(Calendar.DATE);

        // From day 7 on, the week fits within the current month and the start is endDay - 6.
        // Earlier in the month, six days of milliseconds are subtracted so Calendar crosses into
        // the previous month; on 3 March of a non-leap year the start is 25 February.
        if (endDay >= 7) {
          startYear = endYear;
          startMonth = endMonth;
          startDay = endDay - 6;
        } else {
          today.setTimeInMillis(System.currentTimeMillis() - (1000 * 60 * 60 * 24l * 6));
          startYear = today.get(Calendar.YEAR);
          startMonth = today.get(Calendar.MONTH);
          startDay = today.get(Calendar.DATE);
        }
        updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
        highlightTab(v);
        break;

      case R.id.btn_tag3:
        rangeMode = 2;
        // two weeks
        today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH);
        endDay = today.get(Calendar.DATE);

        // Same as the week tab with a thirteen-day lookback: on 20 July the start is 7 July, and
        // on 5 July it is computed from the clock as 22 June.
        if (endDay >= 14) {
          startYear = endYear;
          startMonth = endMonth;
          startDay = endDay - 13;
        } else {
          today.setTimeInMillis(System.currentTimeMillis() - (1000 * 60 * 60 * 24l * 6) - (1000 * 60 * 60 * 24l * 7));
          startYear = today.get(Calendar.YEAR);
          startMonth = today.get(Calendar.MONTH);
          startDay = today.get(Calendar.DATE);
        }
        updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
        highlightTab(v);
        break;
      case R.id.btn_tag4:
        rangeMode = 3;
        today = Calendar.getInstance();   // Month
        today.setTimeInMillis(System.currentTimeMillis());
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH);
        endDay = today.get(Calendar.DATE);

        // The start is the previous month on the day after today, which can exceed that month's
        // length; updateRange then moves it to the 1st of the following month. January wraps to
        // December of the previous year.
        if (endMonth > 0) {
          startYear = endYear;
          startMonth = endMonth - 1;
          startDay = endDay + 1;
        } else {
          startYear = endYear - 1;
          startMonth = 11;
          startDay = endDay + 1;
        }
        updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
        highlightTab(v);
        break;
      case R.id.btn_tag5://Quarter

        rangeMode = 4;
        today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH);
        endDay = today.get(Calendar.DATE);
        // The start is three months earlier, on the day after today; from January to March the
        // month wraps into the previous year, so February (1) gives November (10).
        if (endMonth >= 3) {
          startYear = endYear;
          startMonth = endMonth - 3;
          startDay = endDay + 1;
        } else {
          startYear = endYear - 1;
          startMonth = endMonth + 12 - 3;
          startDay = endDay + 1;
        }
        updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
        highlightTab(v);
        break;
      case R.id.btn_tag6://halfyear
        rangeMode = 5;
        today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH);
        endDay = today.get(Calendar.DATE);
        // Six months back, wrapping the same way: April (3) gives October (9) of the previous
        // year.
        if (endMonth >= 6) {
          startYear = endYear;
          startMonth = endMonth - 6;
          startDay = endDay + 1;
        } else {
          startYear = endYear - 1;
          startMonth = endMonth + 12 - 6;
          startDay = endDay + 1;
        }
        updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
        highlightTab(v);
        break;

      case R.id.btn_tag7:  ///year
        rangeMode = 6;
        today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        endYear = today.get(Calendar.YEAR);
        endMonth = today.get(Calendar.MONTH);
        endDay = today.get(Calendar.DATE);
        // The year window runs from the day after today one year back up to today; on 31 December
        // the start day 32 is rolled by updateRange to 1 January of the same year.
        startYear = endYear - 1;
        startMonth = endMonth;
        startDay = endDay + 1;
        updateRange(startYear*10000 + startMonth*100 + startDay, endYear*10000 + endMonth*100 + endDay);
        highlightTab(v);
        break;

      case R.id.btn_tag8:  ///24小时体检
        rangeMode = 7;

        // 24-hour mode starts from the first stored span; with no spans an alert is shown, but the
        // tab is still highlighted and rangeMode stays 7.
        if(records != null && records.size() > 0){
          var range = (DayRange) records.get(0);
          selectedIndex = 0;
          updateRangeSpan(range.startDate,range.startTime,range.endDate,range.endTime);
        }
        else {
          DialogUtil.showAlert(AppStatActivity.this, getResources().getString(R.string.app_name),
                  getResources().getString(R.string.str_no24hour_data), null);
        }

        highlightTab(v);
        break;
    }//switch
  }

  /**
   * Position in records of the span shown in 24-hour mode.
   */
  private int selectedIndex = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; BaseActivity.onCreate has already
    // made the same request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.app_stat_new1);

    oxyView = (OxyStatView) findViewById(R.id.soLineView1);
    pjView = (PJStatView) findViewById(R.id.pJStatView1);

    // The span list is read once here, before any tab can be used.
    records = WorkTimeDao.findAll(DatabaseHelper.getDatabase(this));

    dateRangeText = (TextView) findViewById(R.id.txt_start);

    allRadio = (Button) findViewById(R.id.rd_all);
    amRadio = (Button) findViewById(R.id.rd_am);
    pmRadio = (Button) findViewById(R.id.rd_pm);


    tag1Button = (Button) findViewById(R.id.btn_tag1);
    tag2Button = (Button) findViewById(R.id.btn_tag2);
    tag3Button = (Button) findViewById(R.id.btn_tag3);
    tag4Button = (Button) findViewById(R.id.btn_tag4);
    tag5Button = (Button) findViewById(R.id.btn_tag5);
    tag6Button = (Button) findViewById(R.id.btn_tag6);
    tag7Button = (Button) findViewById(R.id.btn_tag7);
    tag8Button = (Button) findViewById(R.id.btn_tag8);
    tabButtons = new View[]{tag1Button,
            tag2Button, tag3Button, tag4Button,
            tag5Button, tag6Button, tag7Button,tag8Button};

    // Needs the chart views, the date label and the tab array set up above, because it labels and
    // loads today's data immediately.
    resetToToday();
    highlightTab(tag1Button);

    // The two broadcast actions go to AppStatReceiver; the flag ties this registration to the
    // unregistration in onDestroy.
    if (!receiverRegistered) {
      receiverRegistered = true;
      var filter = new IntentFilter();
      filter.addAction("com.app.soapp.activitys.userChange");
      filter.addAction("com.app.soapp.activitys.recondChange");
      registerReceiver(receiver, filter);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (receiverRegistered) {
      receiverRegistered = false;
      unregisterReceiver(receiver);

    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    switch (keyCode) {
      // Back passes the event to the superclass, then broadcasts a tab change with tabIndex 0; the
      // method returns false for back whatever the superclass returned.
      case KeyEvent.KEYCODE_BACK:
        super.onKeyDown(keyCode, event);
        Intent intent = new Intent();
        intent.putExtra("app.so.xueya.android.tabIndex", 0);
        intent.setAction("app.so.xueya.android.tabChange");
        this.sendBroadcast(intent);
        break;
      default:
        result = super.onKeyDown(keyCode, event);
        break;
    }
    return result;
  }

}
