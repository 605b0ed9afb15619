/*
 * Builds a settings and help menu as a list of RecordInfo entries, each with a title and a numeric
 * id, and shows it through SiteAdapter. onItemClick fetches the tapped entry from the list's
 * adapter and dispatches on its id. Depending on the id it opens another activity, exports a
 * backup to the SD card or restores one. The back key broadcasts a tab-change intent carrying tab
 * index 0.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.adapter.SiteAdapter;
import app.so.xueya.android.clock.ClockListActivity;
import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.ServerConfig;
import app.so.xueya.android.model.RecordInfo;

import java.util.ArrayList;

import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.TimeInfo;
import mitetra.rtiai.util.file.FileUtil;
import mitetra.rtiai.util.net.NetworkUtil;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	/**
	 * Menu entries handed to SiteAdapter; filled once in onCreate.
	 */
	ArrayList items;
	SiteAdapter adapter = null;
	
	LinearLayout layout = null;
	
	public HelpActivity()
	{
		this.items = new ArrayList();
		adapter = null;
	}
	
	/**
	 * Opens the clock list with the given type as the "type" extra; the menu passes 0 for entry 1
	 * and 1 for entry 2.
	 */
	private void startClockList(int type)
	{
		Intent it = new Intent(this,ClockListActivity.class);
		it.putExtra("type", type);
		this.startActivity(it);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.helpmanageractivity);
		this.listView = (ListView)this.findViewById(R.id.com_listview);
		this.listView.setOnItemClickListener(this);
		
		TextView txtTitle = (TextView)this.findViewById(R.id.title);
		txtTitle.setText(getResources().getString(R.string.str_tab5));
		
		// The ids are dispatch keys, not positions: the list order is 1, 2, 3, 7, 12, 6, 8, 9, 4,
		// 5, and onItemClick switches on id. Entries can therefore be reordered without touching
		// the switch, as long as each id stays unique.
		RecordInfo infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_ceiliang_clock);
		infoMem.id = 1;
			
		this.items.add(infoMem);
		
		infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_chiyao_clock);
		infoMem.id = 2;
			
		this.items.add(infoMem);

		infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_user_manager);
		infoMem.id = 3;
			
		this.items.add(infoMem);

		infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_fenxiang);
		infoMem.id = 7;
			
		this.items.add(infoMem);

		infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_alert_set);
		infoMem.id = 12;
			
		this.items.add(infoMem);

		infoMem = new RecordInfo();
		infoMem.id = 6; 
		infoMem.title = getResources().getString(R.string.str_help_colorset);
			
		this.items.add(infoMem);
		
		infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_databak);
		infoMem.id = 8;
			
		this.items.add(infoMem);
		
		infoMem = new RecordInfo();
		infoMem.title = getResources().getString(R.string.str_help_datacomebak);
		infoMem.id = 9;
			
		this.items.add(infoMem);
		
		infoMem = new RecordInfo();
		infoMem.id = 4;
		infoMem.title = getResources().getString(R.string.str_help_about);

		this.items.add(infoMem);
		
		infoMem = new RecordInfo();
		infoMem.id = 5;
		infoMem.title = getResources().getString(R.string.str_help_help);
			
		this.items.add(infoMem);
		
		//产品介绍
		
		//有网络且日期已到或启动天数大于1时显示该菜单
		if (
				NetworkUtil.isNetworkAvailable(this)
				&&
				(
						TimeInfo.now().toDateNumber() >= ServerConfig.versionCode
						||
						AppConfig.getStartDay(this)>1
				)
		   )
		{
			// This entry is added only when the network is available and either today's date
			// number is at least ServerConfig.versionCode or AppConfig reports more than one start
			// day; otherwise the list has ten entries.
			infoMem = new RecordInfo();
			infoMem.title = "更多";
			infoMem.id = 103;
	
			this.items.add(infoMem);
		}
		
		this.adapter = new SiteAdapter(this,this.items);
		this.listView.setAdapter(this.adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The item comes from the ListView's own adapter, so position indexes the same list
		// SiteAdapter was built from.
		Adapter adapter = parent.getAdapter();
		RecordInfo member = (RecordInfo) adapter.getItem(position);

		//点击项目
		if (member != null)
		{
				// Unknown ids reach default and do nothing.
				switch(member.id)
				{
					 case 1:
					 {
						 //血压早中晚时间
						 this.startClockList(0);
						 break;
					 }
					 case 2:
					 {
						 //吃药时间
						 this.startClockList(1);
						 break;
					 }
					 case 3:
					 {
						 //用户管理
						 Intent it = new Intent(this,UserManagerActivity.class);
						 this.startActivity(it);
						 break;
					 }
					 case 7:
					 {
						 //数据分享
						 Intent it = new Intent(this,InfoFenXiangActivity.class);
						 this.startActivity(it);
						 break;
					 }
					 case 4:
					 {
						 //关于
						 Intent it = new Intent(this,HelpInfoActivity.class);
						 it.putExtra("title", getResources().getString(R.string.str_help_about));
						 it.putExtra("info", getResources().getString(R.string.str_about_info));
						 this.startActivity(it);
						 break;
					 }
					 case 5:
					 {
						 // No extras are sent, so HelpInfoActivity keeps its default help title
						 // and the layout's text.
						 Intent it = new Intent(this,HelpInfoActivity.class);
						 this.startActivity(it);
						 break;
					 }
					 case 8:
					 {
						 //备份数据
						  if (FileUtil.hasSdCard())
						  {
							   //创建完整的xml
							   String xmlStr = "<data>";
					  			  
							   //闹钟
							   String clockStr = DataBackup.exportClock(this);
							   // infoStr collects the three exports as plain text joined by CRLF
							   // for the confirmation dialog. xmlStr wraps each export in its own
							   // tag inside a data root element.
							   String infoStr = clockStr;
					   			  
							   xmlStr += "<clockbak>"+clockStr+"</clockbak>";
					   			  
							   String userStr = DataBackup.exportUsers(this);
					  			   			  
							   infoStr += "\r\n"+userStr;
					  			  
							   xmlStr += "<userbak>"+userStr+"</userbak>";
					  			   			  
							   String oxyStr = DataBackup.exportOxy(this);
							  			   			  
							   infoStr += "\r\n"+oxyStr;
								  
							   xmlStr += "<oxybak>"+oxyStr+"</oxybak>";
								  
							   xmlStr += "</data>";
					  			  
							   //删除SD卡上已有的备份文件
							   String filePath = Environment.getExternalStorageDirectory().getPath()+"/"+FileUtil.dirName+"/data_bak.txt";
							   // Any previous data_bak.txt in the external storage folder named by
							   // FileUtil.dirName is deleted before the new backup is written.
							   if (FileUtil.exists(filePath))
							   {
								   FileUtil.delete(filePath);
							   }
							  
							   //写入sd卡
							   FileUtil.write("data_bak.txt", xmlStr.getBytes());

							   //dialog 提示备份完成
							   DialogUtil.showAlert(this, this.getResources().getString(R.string.app_name),"数据备份地址:\r\n"+infoStr,null);
						  }
						  else
						  {
							  DialogUtil.showAlert(this, this.getResources().getString(R.string.app_name)," 没有安装sd卡,无法导出",null);
						  }  				  
						
						 break;
					 }
					 case 9:
					 {
						 //恢复备份数据
						 DataBackup.restoreAll(this);
						 break;
					 }
					 case 103:
					 {
						 
						 //打开产品介绍页
						 Intent it = new Intent(this,MyProductActivity.class);
						 this.startActivity(it);
						 break;
					 }
					 case 12:
					 {
						 //告警设置
						 Intent it = new Intent(this,AlertSetActivity.class);
						 this.startActivity(it);
						 break;
					 }
					 case 6:
					 {
						 //颜色设置
						 Intent it = new Intent(this,ColorNewSetActivity.class);
						 this.startActivity(it);
						 break;
					 }
					 default:
					 {
						  break;
					 }	 
				}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// super handles the key first, but false is returned after broadcasting, reporting the
    		// key as not consumed.
    		super.onKeyDown(keyCode, event);
    		
    		//通知切换到第一个标签页
    		Intent it = new Intent();
				// The broadcast carries tabIndex 0 under the tabChange action, selecting the first
				// tab.
				it.putExtra("app.so.xueya.android.tabIndex", 0);
				it.setAction("app.so.xueya.android.tabChange");
				this.sendBroadcast(it);
			
			return false;
    	}
    	else
    	{
    		return super.onKeyDown(keyCode, event);
    	}
    }
}
