/*
 * Lists fixed products plus any items parsed from stored update JSON, and lets the user launch or
 * download each one. A tap on an item shows an in-progress notice, launches the installed app, or
 * stores the item in pendingItem and opens a confirm dialog. The dialog calls onClick, which
 * starts the DownAppServer service with the item's addresses. Two broadcast receivers are
 * registered in onCreate and unregistered in onDestroy, guarded by a flag so each happens only
 * once.
 */
package app.so.xueya.android;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.ServerConfig;
import app.so.xueya.android.update.AppItem;
import app.so.xueya.android.update.UpdateChecker;
import app.so.xueya.android.update.UpdateInfo;
import mitetra.rtiai.util.common.ApkInstaller;
import mitetra.rtiai.util.common.DialogUtil;

import java.util.ArrayList;

public class MyProductActivity  extends BaseActivity implements  DialogInterface.OnClickListener, AdapterView.OnItemClickListener
{
	ListView  listView;
	
	/**
	 * Fixed items come first, followed by items from the stored update info. The adapter shows the
	 * list in this order.
	 */
	ArrayList<AppItem>   appItems = new ArrayList<AppItem>();
	ProductAdapter adapter = null;
	
	/**
	 * Guards the receivers so onDestroy unregisters only what onCreate registered. Unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean  receiversRegistered = false;
	private BroadcastReceiver  okReceiver = new ProductDownloadResultReceiver(this);
	private BroadcastReceiver  failReceiver = new DownloadUrlReceiver(this);
	/**
	 * Set by onItemClick just before a confirm dialog is shown and read by onClick when that
	 * dialog calls back.
	 */
	AppItem pendingItem = null;
	
	// opens the given address in a browser
	static void openUrl(MyProductActivity activity, String url)
	{
		// Addresses that are null or five characters or shorter are ignored without any message.
		if((url != null)&&(url.length()>5))
		{
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	/**
	 * Only the cancel button is handled; every other id is ignored.
	 */
	public void btnClicked(View view)
	{
		switch(view.getId())
		{
		case R.id.btn_cancel :
			finish();
			break;
		default:
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(pendingItem != null)
		{
			pendingItem.downloadState=1;
			String url = pendingItem.url;
			String bakurl = pendingItem.backupUrl;
			
			if((url != null)&&(url.length()>5))
			{
				Intent i=new Intent();
				i.setAction("app.so.xueya.android.update.DownAppServer");
				i.setClass(this, app.so.xueya.android.update.DownAppServer.class);
				i.putExtra("app.so.xueya.android.update.DownAppServer.url", url);
				// The backup address is added only when it is longer than five characters;
				// otherwise the service receives only the main address.
				if((bakurl != null)&&(bakurl.length()>5))
				{
					i.putExtra("app.so.xueya.android.update.DownAppServer.bakurl", bakurl);
				}
                startService(i);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listviewactivity);
		listView = (ListView)findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);
		
		// Each fixed item gets an id, icon, name, description, package name, a main address built
		// from ServerConfig.productUrl plus a file name, a backup address and a launch activity
		// name. The list follows the order of the add calls, not the ids.
		appItems.clear();
		AppItem item = new AppItem();
		item.id = "0";
		item.iconRes = R.drawable.ic_somusic;
		item.name = "悠米铃声";
		item.description = "一款提供专业铃声下载的软件";
		
		item.packageName = "com.www.so.somusic";
		item.url = ServerConfig.productUrl + "somusic.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/somusic.apk";
		item.activityName = "com.www.so.somusic.TabBarActivity";
		
		appItems.add(item);

		item = new AppItem();
		item.id = "5";
		item.iconRes = R.drawable.ic_somarket;
		item.name = "开心一刻";
		item.description = "一款专门提供笑话，幽默信息的软件";
		
		item.packageName = "com.www.so.somarket";
		item.url = ServerConfig.productUrl + "somarket.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/somarket.apk";
		item.activityName = "com.www.so.somarket.TabBarActivity";
		
		appItems.add(item);
		
		item = new AppItem();
		item.id = "7";
		item.iconRes = R.drawable.ic_web;
		item.name = "网址输入法";
		item.description = "一款方便上网网址输入的输入法,如果你觉得自带的浏览器网址输入时很麻烦,你可以试试这个";
		item.packageName = "www.com.so.soweb.android";
		item.url = ServerConfig.productUrl + "SoWeb.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/SoWeb.apk";
		item.activityName = "www.com.so.soweb.android.FirstAcitivity";
		
		appItems.add(item);
		
		item = new AppItem();
		item.id = "4";
		item.iconRes = R.drawable.ic_qr;
		item.name = "二维码扫描";
		item.description = "一款专门提供二维码扫码的软件";
		item.packageName = "www.com.qrscan.android";
		item.url = ServerConfig.productUrl + "qr.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/qr.apk";
		item.activityName = "www.com.qrscan.android.CameraPreviewActivity";
		appItems.add(item);

		item = new AppItem();
		item.id = "1";
		item.iconRes = R.drawable.ic_account;
		item.name = "悠米记账簿";
		item.description = "一款专业记账簿";
		item.packageName = "account.so.clock.android";
		item.url = ServerConfig.productUrl + "SoAccount.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/SoAccount.apk";
		item.activityName = "account.so.clock.android.activitys.TabBarActivity";
		appItems.add(item);

		item = new AppItem();
		item.id = "2";
		item.iconRes = R.drawable.ic_soclock;
		item.name = "悠米闹钟";
		item.description = "一款与迷你天气闹钟功能相似的闹钟";
		item.packageName = "app.so.clock.android";
		item.url = ServerConfig.productUrl + "soclock.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/soclock.apk";
		item.activityName = "app.so.clock.android.activitys.TabBarActivity";
		appItems.add(item);
		
		item = new AppItem();
		item.id = "3";
		item.iconRes = R.drawable.ic_soweather;
		item.name = "悠米天气";
		item.description = "一款专门提供全国县级以上城市天气预报的软件";
		item.packageName = "www.android.soweather";
		item.url = ServerConfig.productUrl + "soweather.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/soweather.apk";
		item.activityName = "www.so.clock.android.activitys.TabBarActivity";
		appItems.add(item);
		
		item = new AppItem();
		item.id = "6";
		item.iconRes = R.drawable.ic_sotime;
		item.name = "迷你音乐闹钟";
		item.description = "一款只提供闹钟功能，没有其它辅助功能的闹钟软件";
		item.packageName = "time.so.clock.android";
		item.url = ServerConfig.productUrl + "musicclock.apk";
		item.backupUrl = "http://www.mirror.example:33336/datas/musicclock.zip";
		item.activityName = "time.so.clock.android.activitys.TabBarActivity";
		appItems.add(item);
		
		// A null stored string, a null parse result or an empty item list leaves only the fixed
		// items.
		String str = AppConfig.getUpdateInfo(this);
		if(str != null)
		{
			UpdateInfo info = UpdateChecker.parseUpdateJson(str);
			if(info != null && info.items.size() > 0)
			{
				appItems.addAll(info.items);
			}
		}
		
		adapter = new ProductAdapter(this, appItems);
		listView.setAdapter(adapter);
		
		// Registers one receiver for the download-ok action and one for the download-fail action.
		if(!receiversRegistered)
		{
			receiversRegistered = true;
			IntentFilter itf=new IntentFilter(); 
			itf.addAction("app.so.xueya.android.update.DownAppServer.downpppok"); 
			this.registerReceiver(okReceiver, itf); 
			
			itf=new IntentFilter(); 
			itf.addAction("app.so.xueya.android.update.DownAppServer.downpppfail"); 
			this.registerReceiver(failReceiver, itf); 
			
		}
		
		
		TextView   tx = (TextView) this.findViewById(R.id.title);
		tx.setText("个人产品");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(receiversRegistered)
		{
			receiversRegistered = false;
			this.unregisterReceiver(okReceiver); 
			this.unregisterReceiver(failReceiver); 
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A null item does nothing. An item still downloading only shows a notice, and it does not
		// become pendingItem.
		AppItem item = (AppItem)parent.getAdapter().getItem(position);
		if(item != null)
		{
			if(item.downloadState == 1)
			{
				DialogUtil.showConfirm(this, this.getResources().getString(R.string.app_name), "下载["+ item.name+"]正在进行中", null, null);
			} else
			{
				pendingItem = item;
				// pendingItem is set before the install check, so whichever confirm dialog follows
				// downloads this item.
				boolean installed = ApkInstaller.isInstalled(this, item.packageName);

				if(!installed)
				{
					DialogUtil.showConfirm(this, this.getResources().getString(R.string.app_name), "你确定下载["+ item.name+"]吗?", this, null);
				} else
				{
					// An installed app with a non-empty activity name is launched directly. If the
					// name is empty, the user is asked whether to download the latest version.
					if((item.activityName != null)&&(!item.activityName.equals("")))
					{
						Intent i = new Intent();
						i.setClassName(item.packageName, item.activityName);
						startActivity(i);
					} else
						DialogUtil.showConfirm(this, this.getResources().getString(R.string.app_name), "你已经安装过["+ item.name+"]了，确定下载最新版本吗?", this, null);
				}
			}

		}
	}

	
    
	
}
