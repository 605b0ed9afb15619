/*
 * Shows a wheel for picking an integer between the start and end extras, formatted with the format
 * extra. OK returns result code 1 with the wheel's current value under "number". Cancel or a tap
 * on the background finishes with no result set.
 */
package app.so.xueya.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;

public class NumberSelectActivity extends  Activity {

	WheelView  wheelView = null;
	int  value = 0;
	
	int  startValue = 0;
	int  endValue = 10;
	
	LinearLayout  layoutBg = null;
	
	String leftLabel = "";
	String label = "";
	String format = "%02d";
	
	public void btnClicked(View view)
	{
		
		if(view.getId() == R.id.btn_ok)
		{
			 Intent  i = new Intent();
			 // Only this path calls setResult. The cancel and background paths leave the default
			 // RESULT_CANCELED for the caller.
			 i.putExtra("number", wheelView.getCurrentValue());
			 this.setResult(1, i);
			 finish();
		} else if(view.getId() == R.id.btn_cancel)
		{
			finish();
		}else if(view.getId() == R.id.layout_bg)
		{
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.nubberselect);
		
		wheelView = (WheelView)findViewById(R.id.hour);
		
		
		layoutBg = (LinearLayout)findViewById(R.id.layout_bg);
		
		value = getIntent().getIntExtra("number", value);
		startValue = getIntent().getIntExtra("start", startValue);
		endValue = getIntent().getIntExtra("end", endValue);
		
		leftLabel = getIntent().getStringExtra("leftlabel");
		label = getIntent().getStringExtra("label");
		format = getIntent().getStringExtra("format");
		// getStringExtra returns null when the extra is absent, which overwrites the field's
		// initial value, so the default pattern is applied again here.
		if(format == null) format = "%02d";
		
		wheelView.setViewAdapter(new NumericWheelAdapter(startValue, endValue, format));
		if(label != null)
		{
			wheelView.setLabel(label);
		}
		
		// The incoming number is passed straight to setCurrentItem. invalidateWheel then redraws
		// with the adapter and label set above.
		wheelView.setCurrentItem(value);
		wheelView.invalidateWheel();
	}
	
	
}
