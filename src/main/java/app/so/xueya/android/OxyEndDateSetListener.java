/*
 * Stores the date chosen in the end-date picker on the list activity, clears its end-picker-open
 * flag, and redraws both start and end date labels as day/month/two-digit year.
 */
package app.so.xueya.android;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import mitetra.rtiai.util.common.TimeInfo;

final class OxyEndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final OxyListActivity activity;

    OxyEndDateSetListener(final OxyListActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                                final int dayOfMonth) {
        activity.endYear = year;
        activity.endMonth = monthOfYear;
        activity.endDay = dayOfMonth;
        activity.endPickerOpen = false;
        // DatePicker months count from 0, hence the +1, and year % 100 keeps only the last two
        // digits; both labels are rewritten so each matches the activity's current fields.
        activity.endText.setText(TimeInfo.padTwo(activity.endDay) + "/"
                + TimeInfo.padTwo(activity.endMonth + 1) + "/"
                + TimeInfo.padTwo(activity.endYear % 100));
        activity.startText.setText(TimeInfo.padTwo(activity.startDay) + "/"
                + TimeInfo.padTwo(activity.startMonth + 1) + "/"
                + TimeInfo.padTwo(activity.startYear % 100));
    }
}
