/*
 * Dialog button handler that sets the view stored in ClockAdapter's static lastView back to the
 * delete2 image, whichever button is pressed. Nothing happens when no view is stored.
 */
package app.so.xueya.android.clock;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ImageView;

import app.so.xueya.android.R;

final class DeleteImageListener implements DialogInterface.OnClickListener {

    final ClockListActivity activity ;

    DeleteImageListener( ClockListActivity activity){
       this.activity = activity ;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	if (app.so.xueya.adapter.ClockAdapter.lastView != null){
    		((ImageView)app.so.xueya.adapter.ClockAdapter.lastView)
    				.setImageResource(R.drawable.delete2);
    		Log.i("setImageResource", "delete2");
    	}
    }
}
