/*
 * Edits one line of text, prefilled from the "name" extra. When OK is pressed and the text is not
 * empty, it returns the text under "name" with result code 1.
 */
package app.so.xueya.android.clock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.so.xueya.android.R;

public class ClockLabelSetActivity extends Activity implements android.content.DialogInterface.OnClickListener {
	private EditText nameEdit;
	private TextView okButton;
	private TextView cancelButton;

	public void btnClicked(View view) {
		if (view.getId() == R.id.btn_ok) {
			String label = nameEdit.getText().toString();
			if (!TextUtils.isEmpty(label)) {
				Intent intent = new Intent();
				intent.putExtra("name", label);
				// ClockSetActivity checks for result code 1 on both of its uses: request code 1
				// for the title and 119 for the remark.
				setResult(1, intent);
				finish();
			} else {
				finish();
			}
		} else if (view.getId() == R.id.btn_cancel) {
			finish();
		}
	}

	public void onClick(DialogInterface dialog,int which) {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clocklabelsetactivity);
		nameEdit = (EditText) findViewById(R.id.txt_labelname);
		Intent intent = getIntent();
		if (intent != null) {
			this.nameEdit.setText(intent.getStringExtra("name"));
		}
		okButton = ((TextView) findViewById(R.id.btn_ok));
		okButton.setText(getResources().getString(R.string.str_ok));
		cancelButton = ((TextView) findViewById(R.id.btn_cancel));
		cancelButton.setText(getResources().getString(R.string.str_cancel));
	}

}
