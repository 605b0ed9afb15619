/*
 * Drives the repeating alarm sound for DialogClockActivity. Each message 0 raises the activity's
 * counter and restarts the shared AlarmService ringtone if it has stopped. It then posts the next
 * message 0 two seconds later, until the activity is finished or the counter reaches 60.
 */
package app.so.xueya.android.clock;

import android.os.Handler;
import android.os.Message;

import app.so.xueya.android.clock.helper.AlarmService;

final class AlarmHandler extends Handler {

    final DialogClockActivity activity ;

    AlarmHandler( DialogClockActivity activity){
        super();
        this.activity = activity ;
    }
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Only message 0 is handled; any other what value has no effect.
        if (msg.what == 0) {
           if(activity.finished){
        	   return ;
           }
            activity.counter++;

            // If the counter starts at 0, the chain ends on the 60th message, about two minutes
            // after it began.
            if
                (activity.counter >= 60 || activity.finished) {

               return ;
            } else {
                // ring again every 2 seconds while the dialog is open

                if ((
                    AlarmService.alarmRingtone != null)
                    && (!AlarmService.alarmRingtone.isPlaying())) {
                    AlarmService.alarmRingtone.play();
                }
                activity.delayHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }

    }
}
