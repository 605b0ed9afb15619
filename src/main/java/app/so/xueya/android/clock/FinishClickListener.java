/*
 * Dialog button handler that closes the owning DialogClockActivity, whichever button was pressed.
 */
package app.so.xueya.android.clock;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

    final DialogClockActivity activity ;

    FinishClickListener( DialogClockActivity activity){
       this.activity = activity ;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.finish();
    }
}
