/*
 * Lets the user pick a date range and a text format, then emails the blood-pressure records in
 * that range through the system share chooser. The tab buttons only rewrite the six start and end
 * fields and move the highlight. The format buttons only set formatType. All of that shared state
 * is read only when the email button is pressed: the range is packed into two integers, RecordDao
 * is queried for the current user, and one line per record becomes the message body. onCreate must
 * find every view and build tabButtons before the first highlightTab or setFormatType call,
 * because both methods use those fields directly.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.LocalStore;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;

import java.util.ArrayList;
import java.util.Calendar;

public class InfoFenXiangActivity extends BaseActivity {
    
	
	
	/**
	 * Holds the eight tab buttons and is filled in onCreate. It stays null until then, which is
	 * why highlightTab checks it.
	 */
	View[] tabButtons = null;

	/**
	 * These six fields hold the selected range as year, zero-based Calendar month and day of
	 * month. initDates replaces the initial values in onCreate, and they are read only when the
	 * email is built.
	 */
	int  startYear = 2013;
	int  startMonth = 7;
	int  startDay = 7;
	int  endYear = 2013;
	int  endMonth = 7;
	int  endDay = 7;

	/**
	 * A value of 0 selects text and 1 selects HTML; any other value is treated as the third (CSV)
	 * choice. It is used both for the check marks and for the MIME type of the email.
	 */
	private int formatType = 0;
	
	EditText   nameInput;
	EditText   recipientInput;
	
	Button     tab1Button;
	Button     tab2Button;
	Button     tab3Button;
	Button     tab4Button;
	Button     tab5Button;
	Button     tab6Button;
	Button     tab7Button;
	Button     tab8Button;
	Button     textRadio;
	Button     htmlRadio;
	Button     csvRadio;
	
	/**
	 * Shows the chosen format by giving one of the three buttons the checked background and the
	 * others the unchecked one. Any value other than 0 or 1 checks the third button. It must run
	 * after the three buttons are found in onCreate.
	 */
	private void setFormatType(int type)
	{
		formatType = type;
		
		if(formatType == 0)
		{
			textRadio.setBackgroundResource(R.drawable.schecked);
			htmlRadio.setBackgroundResource(R.drawable.scheckno);
			csvRadio.setBackgroundResource(R.drawable.scheckno);
		}
		else if(formatType == 1)
		{
			textRadio.setBackgroundResource(R.drawable.scheckno);
			htmlRadio.setBackgroundResource(R.drawable.schecked);
			csvRadio.setBackgroundResource(R.drawable.scheckno);
		}
		else
		{
			textRadio.setBackgroundResource(R.drawable.scheckno);
			htmlRadio.setBackgroundResource(R.drawable.scheckno);
			csvRadio.setBackgroundResource(R.drawable.schecked);
		}
	}
	
	/**
	 * Tabs are matched by view id, not by reference: the matching tab gets the highlighted
	 * background and every other tab the plain one. A null view leaves all backgrounds unchanged.
	 */
	private void highlightTab(View view)
	{
		if(tabButtons != null)
		{
			for(View one : tabButtons)
			{
				if(view != null)
				{
				if(one.getId() == view.getId())
				{
					one.setBackgroundResource(R.drawable.stat_item_bg_ex);
					Log.i("initStatus", "id:" +one.getId());
				} else 
				{
					one.setBackgroundResource(R.drawable.stat_item_bg);
				}
				}
				
			}
		}
	}
	
	
	/**
	 * Sets both ends of the range to today, giving a one-day range.
	 */
	private void initDates()
	{
		Calendar   calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH);
		startDay = calendar.get(Calendar.DATE);
		
		endYear = startYear;
		endMonth = startMonth;
		endDay = startDay;
	}
	
	
	/**
	 * Handles clicks for every button on the screen by switching on the view id. Tab clicks only
	 * change the range fields and the highlight; no query runs until the email button is pressed.
	 */
	public void btnClicked(View view)  
    {
        Calendar  calendar;
        
		switch(view.getId())
		{
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_tag1:
        	initDates();
        	highlightTab(view);
			break;
        case R.id.btn_tag2:
        	calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            
            // When the day of month is at least 7, the start stays in the same month six days
            // back, giving seven days including today. For example, on day 10 the start is day 4.
            if(endDay>=7)
            {
            	startYear = endYear;
            	startMonth = endMonth;
            	startDay = endDay-6;
            }
            else
            {
            	// Otherwise six days of milliseconds (seven minus one) are subtracted, and
            	// Calendar handles the month and year rollover. The product 604,800,000 fits in an
            	// int.
            	calendar.setTimeInMillis(System.currentTimeMillis()-7*24*3600*1000+1*24*3600*1000);
            	startYear = calendar.get(Calendar.YEAR);
            	startMonth = calendar.get(Calendar.MONTH);
            	startDay = calendar.get(Calendar.DATE);
            }
            
        	highlightTab(view);
        	
        	break;
        case R.id.btn_tag3:
        	calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            
            // Same scheme for fourteen days including today. The start is thirteen days back, and
            // 1,209,600,000 ms is still below the int maximum.
            if(endDay>=14)
            {
            	startYear = endYear;
            	startMonth = endMonth;
            	startDay = endDay-13;
            }
            else
            {
            	calendar.setTimeInMillis(System.currentTimeMillis()-14*24*3600*1000+1*24*3600*1000);
            	startYear = calendar.get(Calendar.YEAR);
            	startMonth = calendar.get(Calendar.MONTH);
            	startDay = calendar.get(Calendar.DATE);
            }
            
        	highlightTab(view);
        	break;
        case R.id.btn_tag4:
        	calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            
            // The start is the same day one month back.
            if(endMonth > 0)
            {
            	startYear = endYear;
                startMonth = endMonth-1;
                startDay = endDay;            	
            }
            else
            {
            	// months are zero-based, so December of the previous year is 11
            	startYear = endYear - 1;
                startMonth = 11;
                startDay = endDay;
            }
            
        	highlightTab(view);
        	break;
        case R.id.btn_tag5:
        	calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            
            // Goes three months back. For months below 3, it adds 12 and takes one off the year:
            // February (1) gives 12+1-3=10, November of the previous year.
            if(endMonth >= 3)
            {
            	startYear = endYear;
                startMonth = endMonth-3;
                startDay = endDay;            	
            }
            else
            {
            	startYear = endYear - 1;
                startMonth = 12+endMonth-3;
                startDay = endDay;
            }
            
        	highlightTab(view);
        	break;
        case R.id.btn_tag6:
        	calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            
            // Same wrap for six months: April (3) gives 12+3-6=9, October of the previous year.
            if(endMonth >= 6)
            {
            	startYear = endYear;
                startMonth = endMonth-6;
                startDay = endDay;            	
            }
            else
            {
            	startYear = endYear - 1;
                startMonth = 12+endMonth-6;
                startDay = endDay;
            }
            
        	highlightTab(view);
        	break;
        case R.id.btn_tag7:
        	calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            
            // The start is the same month and day one year back.
            startYear = endYear-1;
            startMonth = endMonth;
            startDay = endDay;
            highlightTab(view);
            break;
        case R.id.rd_text:
        	setFormatType(0);
        	break;
        case R.id.rd_html:
        	setFormatType(1);
        	break;
        case R.id.rd_csv:
        	setFormatType(2);
        	break;
        case R.id.btn_email:
        	String sendname = nameInput.getText().toString();
        	String recipientname = recipientInput.getText().toString();
        	
        	// With an empty name only a prompt is shown; nothing is saved, queried or sent.
        	if((sendname == null) ||(sendname.length() <=0)||(sendname.equals("")))
        	{
        		
        		Toast.makeText(this, getResources().getString(R.string.str_email_input_name), Toast.LENGTH_LONG).show();
        	} else
        	{
        		Toast.makeText(this, getResources().getString(R.string.str_email_send_request), Toast.LENGTH_LONG).show();
        		
        		
        		// Each save has its own try, so a failure in one does not block the other save or
        		// the email.
        		try {
        		    LocalStore.getInstance(this).putString("SendEamilUser", sendname);
        		}catch (Exception ex)
        		{
        		    ex.printStackTrace();
        		}
        		try {
        		    LocalStore.getInstance(this).putString("FromEamilUser", recipientname);
        		}catch (Exception ex)
        		{
        		    ex.printStackTrace();
        		}

        		String[] send = new String[]{sendname};
        		String subject = getResources().getString(R.string.app_name);
        		
        		// Packs each end as year*10000 + month*100 + day with the zero-based month. For
        		// example, year Y, month 4, day 9 becomes Y*10000+409. Because month*100+day stays
        		// below 10000 and day below 100, the integers compare in calendar order.
        		int startDate = startYear*10000+startMonth*100+startDay;
        		int endDate = endYear*10000+endMonth*100+endDay;
        		String  body = "";
        		SQLiteDatabase db = DatabaseHelper.getDatabase(this);
        		// Fetches the records for the current user id whose dates fall between the two
        		// packed values.
        		final  ArrayList<OxyRecord>   datas = 
        				RecordDao.queryByDateRange(UserPrefs.getInstance(this).getUserId(), startDate, endDate, db);
        		
        		// A null or empty result leaves the body as an empty string, and the email is
        		// still offered.
        		if(datas != null && datas.size() > 0)
        		{
        			StringBuffer  sb = new StringBuffer();
        			// Every branch appends one line per record with labelled systolic, diastolic
        			// and pulse values ending in CRLF. All three produce the same text; formatType
        			// only changes the MIME type set below.
        			if(formatType == 0)
        			{
        				for(int i= 0; i< datas.size(); i++)
        				{
        					
        					sb.append(getResources().getString(R.string.str_shousuoya) + ":"+datas.get(i).systolic+" "
        							+ getResources().getString(R.string.str_shuzhangya) + ":"+datas.get(i).diastolic+" "
        							+ getResources().getString(R.string.str_xinlv) + ":"+datas.get(i).pulse + "\r\n");
        				}
        				
        				body = sb.toString();
        			} else if(formatType == 1)
        			{
        				for(int i= 0; i< datas.size(); i++)
        				{
        					
        					sb.append(getResources().getString(R.string.str_shousuoya) + ":"+datas.get(i).systolic+" "
        							+ getResources().getString(R.string.str_shuzhangya) + ":"+datas.get(i).diastolic+" "
        							+ getResources().getString(R.string.str_xinlv) + ":"+datas.get(i).pulse + "\r\n");
        				}
        				
        				body = sb.toString();
        			} else
        			{
        				for(int i= 0; i< datas.size(); i++)
        				{
        					
        					sb.append(getResources().getString(R.string.str_shousuoya) + ":"+datas.get(i).systolic+" "
        							+ getResources().getString(R.string.str_shuzhangya) + ":"+datas.get(i).diastolic+" "
        							+ getResources().getString(R.string.str_xinlv) + ":"+datas.get(i).pulse + "\r\n");
        				}
        				
        				body = sb.toString();
        			}
        		}
        		
        		
        		// The nameInput text goes as the To address and the recipientInput text as CC,
        		// with the app name as subject. The chooser lets the user pick the sending app.
        		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				if(formatType == 0)
				{
					intent.setType("plain/text");
				} else if(formatType == 1)
				{
					intent.setType("html/text");
				} else
				{
					intent.setType("plain/text");
				}

				intent.putExtra(android.content.Intent.EXTRA_EMAIL, send);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
				intent.putExtra(android.content.Intent.EXTRA_CC, new String[]{recipientname});

				startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
        	}
        	
        	break;
        default:
        	break;
		}
    }
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_data_fenxiang_email);
		
		nameInput = (EditText)findViewById(R.id.txt_name);
		recipientInput = (EditText)findViewById(R.id.txt_send_name);
		
		// Each field is filled from its saved value, or from a fixed default text when that value
		// is null or empty.
		String sendStr = AppConfig.getSendEmailUser(this);
		if((sendStr != null)&&(!sendStr.equals("")))
		{
			nameInput.setText(AppConfig.getSendEmailUser(this));
		} else
		{
			nameInput.setText("abc@123.com");
		}

		sendStr = AppConfig.getFromEmailUser(this);
		if((sendStr != null)&&(!sendStr.equals("")))
		{
			recipientInput.setText(AppConfig.getFromEmailUser(this));
		} else
		{
			recipientInput.setText("abc@123.com");
		}

		
		textRadio = (Button)findViewById(R.id.rd_text);
		htmlRadio = (Button)findViewById(R.id.rd_html);
		csvRadio = (Button)findViewById(R.id.rd_csv);
		
		tab1Button = (Button)findViewById(R.id.btn_tag1);
		tab2Button = (Button)findViewById(R.id.btn_tag2);
		tab3Button = (Button)findViewById(R.id.btn_tag3);
		tab4Button = (Button)findViewById(R.id.btn_tag4);
		tab5Button = (Button)findViewById(R.id.btn_tag5);
		tab6Button = (Button)findViewById(R.id.btn_tag6);
		tab7Button = (Button)findViewById(R.id.btn_tag7);
		tab8Button = (Button)findViewById(R.id.btn_tag8);
        
		// The array must exist before highlightTab runs. The starting state is tab 1 highlighted,
		// text format and a one-day range of today, which matches what btn_tag1 does.
		tabButtons = new View[]{tab1Button, tab2Button,tab3Button,tab4Button,tab5Button,tab6Button,tab7Button,tab8Button};
		highlightTab(tab1Button);
		setFormatType(0);
    	initDates();
	}
}
