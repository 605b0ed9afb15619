/*
 * Hour and minute picker shown as two wheels, 0 to 23 and 0 to 59, preset from the "hour" and
 * "minite" extras. OK returns the wheel positions under those same keys with result code 1.
 * Cancel, or a tap on the background, closes without a result.
 */
package app.so.xueya.android.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;
import app.so.xueya.android.BaseActivity;
import app.so.xueya.android.R;

public class TimeSelectActivity extends BaseActivity {
	
	WheelView hourWheel = null;
	WheelView minuteWheel = null;
	int hour = 0;
	int minute = 0;
	
	LinearLayout backgroundLayout = null;
	
	public void btnClicked(final View view) {

		if (view.getId() == R.id.btn_ok) {
			
			Intent intent = new Intent();
			// Both adapters start at 0, so a wheel's position is its value; for example, position
			// 7 on the hour wheel is hour 07.
			intent.putExtra("hour",hourWheel.getCurrentItem());
			intent.putExtra("minite", minuteWheel.getCurrentItem());
	    	setResult(1, intent);
	    	finish();
			
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		} else if (view.getId() == R.id.layout_bg) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView( 	R.layout.timeselectactivity);

		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.min);
		backgroundLayout = (LinearLayout) findViewById(R.id.layout_bg);
		
		// Missing extras keep the field's 0, so the wheels start at 00:00.
		hour = getIntent().getIntExtra("hour", hour);
		minute = getIntent().getIntExtra("minite", minute);
		
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		hourWheel.setLabel("h");
		hourWheel.setCurrentItem(hour);
		hourWheel.refresh();

		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minuteWheel.setLabel("m");		
		minuteWheel.setCurrentItem(minute);
		minuteWheel.refresh();
	}

}
