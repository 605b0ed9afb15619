/*
 * Lets the user pick a whole number from 1 up to a maximum on a wheel and hands it back to the
 * caller. The starting number and the maximum come from the launching intent's "value" and "max"
 * extras, which fall back to 1 and 100. OK returns the choice with result code 49, and Cancel
 * finishes with no result set.
 */
package app.so.xueya.android.clock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.so.util.view.wheel.NumericWheelAdapter;
import app.so.util.view.wheel.WheelView;
import app.so.xueya.android.BaseActivity;
import app.so.xueya.android.R;

public class ClockInterverActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener {
	private TextView okButton;
	private TextView cancelButton;
	WheelView wheelView=null;

	int value=1;
	int max=100;
	String name="";
	

	
	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_ok) {
			Intent intent = new Intent();
			// The adapter's first item is 1, so the zero-based index is shifted back up: index 4
			// is returned as 5.
			intent.putExtra("name", this.wheelView.getCurrentItem() + 1);
			intent.putExtra("value", this.wheelView.getCurrentItem() + 1);
			setResult(49, intent);
			finish();
		} else if (view.getId() == R.id.btn_cancel)
			finish();

	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clockinterveractivity);
		wheelView=(WheelView)findViewById(R.id.info);

		Intent intent = getIntent();
		if (intent != null) {
			this.name = intent.getStringExtra("name");
			// A missing "value" extra keeps the field's default of 1, which selects index 0.
			this.value = intent.getIntExtra("value", this.value);
			this.max = intent.getIntExtra("max", this.max);
		}

		this.wheelView.setAdapter(new NumericWheelAdapter(1, this.max, "%02d"));
		// The wheel starts at the value passed in; index = value - 1.
		this.wheelView.setCurrentItem(this.value - 1);

		this.okButton = ((TextView) findViewById(R.id.btn_ok));
		this.okButton.setText(R.string.str_ok);
		this.cancelButton = ((TextView) findViewById(R.id.btn_cancel));
		this.cancelButton.setText(R.string.str_cancel);
		
		
	}
}
