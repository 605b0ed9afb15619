/*
 * Applies a time chosen in a TimePickerDialog to the alarm of ClockSetActivity: hour, minute,
 * their minute-of-day total, and the zero-padded text shown in row 0. It then refreshes the list.
 */
package app.so.xueya.android.clock;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.so.xueya.android.clock.helper.AlermReceiver;
import app.so.xueya.android.model.StringPair;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ClockSetActivity activity ;

    TimeSetListener( ClockSetActivity activity){
       this.activity = activity ;
    }

    @Override
    public final void onTimeSet(final TimePicker view,
        final int hourOfDay, final int minute) {
        this.activity.alarm.hour = hourOfDay;
        this.activity. alarm.minute = minute;
        // For example, 7:05 gives 7 * 60 + 5 = 425 and the row text "07:05".
        this.activity.alarm.minuteOfDay = this.activity.alarm.hour * 60
            + this.activity.alarm.minute;
        ((StringPair) this.activity. rows.get(0)).second = AlermReceiver.padTwoDigits(this.activity.alarm.hour)
            + ":" + AlermReceiver.padTwoDigits(this.activity.alarm.minute);
        this.activity.rowAdapter.notifyDataSetChanged();
    }
}
