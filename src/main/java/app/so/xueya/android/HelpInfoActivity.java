/*
 * Shows a title and a block of text passed as the "title" and "info" extras. When "info" is
 * missing or empty, the default help title and the layout's own text stay. The cancel button
 * closes the screen.
 */
package app.so.xueya.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HelpInfoActivity extends Activity {

	TextView titleView;
	TextView infoView;
	
	public void btnClicked(View v)
    {
	   	 switch(v.getId())
	   	 {
		   	 case R.id.btn_cancel:
		   	 {
		   		finish();
		   		break;
		     }
		   	 default:
		   	 {
		   		 break;
		   	 }
	     }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpinfoactivity);
		this.titleView = (TextView)this.findViewById(R.id.title);
		//默认显示帮助
		this.titleView.setText("使用帮助");
		
		this.infoView = (TextView)this.findViewById(R.id.txt_info);
		
		String content = getIntent().getStringExtra("info");
		if (content != null && !content.equals(""))
		{
			// The title extra is applied only together with non-empty info.
			this.titleView.setText(getIntent().getStringExtra("title"));
			this.infoView.setText(content);
		}
	}
}
