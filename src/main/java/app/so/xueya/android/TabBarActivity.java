/*
 * Main screen: hosts five activities as tabs that are switched by five custom buttons. It also
 * runs start-up housekeeping and the update flow. onCreate does the following in order: prepares
 * the database and a default admin user, updates usage counters, builds the tabs, registers three
 * broadcast receivers, resets the stored colours, and starts run() on a background thread when the
 * network is up. run stores the fetched UpdateInfo in the shared updateInfo field and signals
 * updateHandler. checkUpdate then either downloads at once or asks first; a confirmation reaches
 * onClick, which calls backupAndDownload. onDestroy closes the database and unregisters the
 * receivers that onCreate registered.
 */
package app.so.xueya.android;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.LocalStore;
import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.database.Tables;
import app.so.xueya.android.model.UserInfo;
import app.so.xueya.android.update.DownAppServer;
import app.so.xueya.android.update.UpdateChecker;
import app.so.xueya.android.update.UpdateInfo;

import java.util.Calendar;

import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.file.FileUtil;
import mitetra.rtiai.util.net.NetworkUtil;

/**
 * 类名：TabBarActivity、主Activity
 * 
 */
public class TabBarActivity extends TabActivity implements
        android.content.DialogInterface.OnClickListener, Runnable {
    /**
     * TAB
     */
    private TabHost tabHost;
    /**
     * Content intents for the five tabs, created in onCreate and bound to the tags tid0 to tid4 in
     * this order.
     */
    private Intent oxyEditIntent;
    private Intent oxyListIntent;
    private Intent appStatIntent;
    private Intent appStatExIntent;
    private Intent helpIntent;
    /**
     * 数据库
     */
    private SQLiteDatabase database = null;
    /**
     * 按钮
     */
    Button tagButton1;
    /**
     * 按钮
     */
    Button tagButton2;
    /**
     * 按钮
     */
    Button tagButton3;
    /**
     * 按钮
     */
    Button tagButton4;
    /**
     * 按钮
     */
    Button tagButton5;
    /*
     * 退出
     */
    DialogInterface.OnClickListener exitListener = new FinishClickListener(this);
    /*
     * 监听
     */
    private boolean receiversRegistered = false;
    /**
     * TAB Broadcast
     */
    private BroadcastReceiver tabChangeReceiver = new TabIndexReceiver(this);
    /**
     * 检测更新
     */
    private Handler updateHandler = new TabBarHandler(this);
    /**
     * 检测更新
     */
    UpdateInfo updateInfo = null;
    /**
     * 成功接收
     */
    private BroadcastReceiver downOkReceiver = new DownloadResultReceiver(this);
    /**
     * 失败接收
     */
    private BroadcastReceiver downFailReceiver = new DownloadFailReceiver(this);

    /**
     * 
     * @param tag
     * @param resLabel
     * @param content
     */
    private TabHost.TabSpec createTab(String tag, String resLabel, Intent content) {
        // Builds a tab whose indicator is the given label string plus the shared tab drawable, and
        // whose content is the given activity intent.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(resLabel,
                getResources().getDrawable(R.drawable.tab)).setContent(content);
        return tabSpec;
    }

    /**
     * 设置ＴＡＢ
     * 
     * @param index
     */
    final void selectTab(int index) {
        // Index 0 to 4 maps to tag tid0 to tid4, which must match the tags added in onCreate. The
        // chosen button gets item_bg_color and the other four get tab_bg_color. Any other index
        // changes nothing.
        switch (index) {
        case 0:
            tabHost.setCurrentTabByTag("tid0");
            tagButton1.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            tagButton2.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton3.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton4.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton5.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            break;
        case 1:
            tabHost.setCurrentTabByTag("tid1");
            tagButton2.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            tagButton1.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton3.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton4.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton5.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            break;
        case 2:
            tabHost.setCurrentTabByTag("tid2");
            tagButton3.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            tagButton2.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton1.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton4.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton5.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            break;
        case 3:
            tabHost.setCurrentTabByTag("tid3");
            tagButton4.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            tagButton2.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton3.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton1.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton5.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            break;
        case 4:
            tabHost.setCurrentTabByTag("tid4");
            tagButton5.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            tagButton2.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton3.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton4.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            tagButton1.setBackgroundColor(getResources().getColor(R.color.tab_bg_color));
            break;
        default:
            break;
        }
    }

    /**
     * 在浏览器中打开更新地址
     */
    static void openUpdateUrl(TabBarActivity activity) {
        if (activity.updateInfo != null && activity.updateInfo.url != null
                && activity.updateInfo.url.length() > 10
                && activity.updateInfo.url.toLowerCase().indexOf("http://") == 0) {
            Uri uri = Uri.parse(activity.updateInfo.url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * 备份数据并启动下载服务
     */
    private void backupAndDownload() {
        // Uses the same URL test as checkUpdate. The data is backed up before the download service
        // starts, so the backup file exists before the download begins.
        if (updateInfo != null && updateInfo.url != null && updateInfo.url.length() > 10
                && updateInfo.url.toLowerCase().indexOf("http://") == 0) {
            // 做备份
            String clockBak = DataBackup.exportClock(this);
            // The file is one <data> element. It holds the clock, user and oxygen exports in
            // <clockbak>, <userbak> and <oxybak>, each export string placed unchanged between its
            // tags.
            StringBuilder sbBakContent = new StringBuilder();
            sbBakContent.append("<data>");
            sbBakContent.append("<clockbak>" + clockBak + "</clockbak>");
            // 备份用户表
            String userBak = DataBackup.exportUsers(this);
            sbBakContent.append("<userbak>" + userBak + "</userbak>");
            // 备份血氧表
            String oxyBak = DataBackup.exportOxy(this);
            sbBakContent.append("<oxybak>" + oxyBak + "</oxybak>");
            sbBakContent.append("</data>");

            String bakFile = Environment.getExternalStorageDirectory().getPath() + "/"
                    + FileUtil.dirName + "/data_bak.txt";
            // Any earlier backup is deleted before the new one is written. The full path is used
            // only for this check; write is given just the file name.
            if (FileUtil.exists(bakFile)) {
                FileUtil.delete(bakFile);
            }
            FileUtil.write("data_bak.txt", sbBakContent.toString().getBytes());
            // The service receives both the main URL and the backup URL as string extras under
            // these keys.
            Intent intent = new Intent(TabBarActivity.this, DownAppServer.class);
            intent.putExtra("app.so.xueya.android.update.DownAppServer.url", updateInfo.url);
            intent.putExtra("app.so.xueya.android.update.DownAppServer.bakurl", updateInfo.bakUrl);

            startService(intent);
        }
    }

    /**
     * 检查更新
     */
    public final void checkUpdate() {
        // A null updateInfo does nothing. With a valid http URL, updateType 1 downloads at once
        // without asking. Any other type shows a confirm dialog with this activity as listener, so
        // confirming leads to onClick. Without a valid URL, a message over 10 characters that has
        // a title is only shown as an alert.
        if (updateInfo != null && updateInfo.url != null && updateInfo.url.length() > 10
                && updateInfo.url.toLowerCase().indexOf("http://") == 0) {
            // 强制更新
            if (updateInfo.updateType == 1) {
                backupAndDownload();
            } else {
                DialogUtil.showConfirm(this, updateInfo.title, updateInfo.message, this, null);
            }

        } else if (updateInfo != null && updateInfo.message != null
                && updateInfo.message.length() > 10 && updateInfo.title != null) {
            DialogUtil.showAlert(this, updateInfo.title, updateInfo.message, null);
        }
    }

    /**
     * 设置TAB按钮被点击
     * 
     * @param v
     */
    public void btnClicked(View v) {
        // Maps each tab button's view id to its tab index; other views are ignored.
        switch (v.getId()) {
        case R.id.btn_tag1:
            selectTab(0);
            break;
        case R.id.btn_tag2:
            selectTab(1);
            break;
        case R.id.btn_tag3:
            selectTab(2);
            break;
        case R.id.btn_tag4:
            selectTab(3);
            break;
        case R.id.btn_tag5:
            selectTab(4);
            break;
        default:
            break;
        }
    }

    /**
     * 确认更新后备份并下载
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Listener passed to showConfirm in checkUpdate; it does not check which button was
        // pressed.
        backupAndDownload();
    }

    /**
     * 设置添加TAB按钮
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏，须在 setContentView 之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.i("TabBarActivity", "onCreate");

        this.setContentView(R.layout.tab_bar_activity);

        Log.i("TabBarActivity", "setContentView");

        // The tables are created before the admin lookup, so the query runs against an existing
        // schema. Any exception in this block is ignored, and the rest of onCreate still runs.
        try {
            this.database = DatabaseHelper.getDatabase(this);

            if (this.database != null) {
                Tables.createTables(this.database);
                UserInfo userInfo = UserInfoDao.findByUserName(DatabaseHelper.getDatabase(this),
                        "admin");

                // On first start there is no admin row yet. One is created with fixed defaults,
                // and its id and name are saved in UserPrefs as the current user.
                if (userInfo == null) {
                    SQLiteDatabase db = DatabaseHelper.getDatabase(this);

                    userInfo = new UserInfo();
                    // The id comes from getNextId, and userCode is derived from it: id 1 gives
                    // "u1".
                    userInfo.id = UserInfoDao.getNextId(db);
                    userInfo.name = "admin";
                    userInfo.type = 1;
                    userInfo.weight = 50;
                    userInfo.height = 160;
                    userInfo.age = 40;
                    userInfo.userCode = "u" + userInfo.id;
                    userInfo.sex = 0;
                    UserInfoDao.save(userInfo, db);

                    UserPrefs.getInstance(this).setUserId(userInfo.id);
                    UserPrefs.getInstance(this).setUsername(userInfo.name);
                    // The user number is set to the same value as the name.
                    UserPrefs.getInstance(this).setUserNo(userInfo.name);
                }
            }
        } catch (Exception e) {

        }

        // Counts every creation of this activity, including re-creations, not just launches from
        // scratch.
        int usingCount = AppConfig.getUsingCount(this);
        usingCount++;
        try {
            LocalStore.getInstance(TabBarActivity.this).putInt("UsingCount", usingCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The day counter rises at most once per calendar day. It compares today's day-of-year
        // with the stored last day; for example, stored 45 and today 46 increments StartDay and
        // stores 46 under both last-day keys. A second start on day 46 changes nothing.
        int lastDay = AppConfig.getStartLastDay(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        int startDay = AppConfig.getStartDay(this);
        if (curDay != lastDay) {
            startDay++;
            // 每次都记录最后一天
            try {
                LocalStore.getInstance(TabBarActivity.this).putInt("StartlastStatDay", curDay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LocalStore.getInstance(TabBarActivity.this).putInt("StartlastDay", curDay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 使用天数增加
            try {
                LocalStore.getInstance(TabBarActivity.this).putInt("StartDay", startDay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        Log.i("TabBarActivity", "TabHost");

        this.tagButton1 = (Button) findViewById(R.id.btn_tag1);
        this.tagButton2 = (Button) findViewById(R.id.btn_tag2);
        this.tagButton3 = (Button) findViewById(R.id.btn_tag3);
        this.tagButton4 = (Button) findViewById(R.id.btn_tag4);
        this.tagButton5 = (Button) findViewById(R.id.btn_tag5);

        // Only the first button gets the tabex drawable here; selectTab(0) at the end of onCreate
        // sets the background colours afterwards.
        this.tagButton1.setBackgroundResource(R.drawable.tabex);

        this.oxyEditIntent = new Intent(this, AppOxyEditExActivity.class);
        this.oxyListIntent = new Intent(this, OxyListActivity.class);
        this.appStatIntent = new Intent(this, AppStatActivity.class);
        this.appStatExIntent = new Intent(this, AppStatExActivity.class);
        this.helpIntent = new Intent(this, HelpActivity.class);

        // The tab order and tags must match the indices used by selectTab; the labels are the
        // literal strings shown.
        this.tabHost.addTab(createTab("tid0", "res0", oxyEditIntent));
        this.tabHost.addTab(createTab("tid1", "res1", oxyListIntent));
        this.tabHost.addTab(createTab("tid2", "res2", appStatIntent));
        this.tabHost.addTab(createTab("tid3", "res3", appStatExIntent));
        this.tabHost.addTab(createTab("tid4", "res4", helpIntent));

        // The flag ensures the receivers are registered once, and lets onDestroy unregister only
        // what was registered.
        if (!this.receiversRegistered) {
            this.receiversRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("app.so.xueya.android.tabChange");
            registerReceiver(this.tabChangeReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("app.so.xueya.android.update.DownAppServer.downpppok");
            registerReceiver(this.downOkReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("app.so.xueya.android.update.DownAppServer.downpppfail");
            registerReceiver(this.downFailReceiver, intentFilter);
        }

        // Marks the colours as set in the private "config" preferences on every start, matching
        // the unconditional colour reset that follows.
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isSetCorlor", true);
            editor.commit();
        }
        // 每次启动程序设置默认颜色
        AppConfig.setColor(this, 1, Color.rgb(255, 0, 0));
        // Numbered colour slots are overwritten on every start, so any colour stored in these
        // slots earlier is replaced.
        AppConfig.setColor(this, 2, Color.rgb(0, 255, 0));
        AppConfig.setColor(this, 3, Color.rgb(0, 0, 255));
        AppConfig.setColor(this, 4, Color.rgb(255, 0, 255));
        AppConfig.setColor(this, 0, Color.rgb(255, 255, 0));
        AppConfig.setColor(this, 5, Color.rgb(130, 151, 232));
        AppConfig.setColor(this, 6, Color.rgb(107, 202, 220));
        AppConfig.setColor(this, 7, Color.rgb(157, 222, 106));
        AppConfig.setColor(this, 8, Color.rgb(247, 218, 18));
        AppConfig.setColor(this, 9, Color.rgb(252, 181, 3));
        AppConfig.setColor(this, 10, Color.rgb(254, 145, 148));
        AppConfig.setColor(this, 11, Color.rgb(243, 87, 91));

        AppConfig.setColor(this, 21, Color.rgb(248, 188, 182));

        // 后台获取更新
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The thread runs this activity's run(), so the update fetch stays off the main
            // thread. Nothing is started without a network connection.
            Thread t = new Thread(this);
            t.start();
        }

        // Called after the tabs are added, so tid0 exists; it also applies the first button's
        // highlight colour.
        selectTab(0);

    }

    /**
     * 程序结束时执行， 这里做了关闭数据库操作
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.database = null;
        // Closes the database held by DatabaseHelper after dropping this activity's reference to
        // it.
        DatabaseHelper.closeDatabase();
        if (this.receiversRegistered) {
            // The flag is cleared first, so a second onDestroy does not unregister the receivers
            // twice.
            this.receiversRegistered = false;
            this.unregisterReceiver(this.tabChangeReceiver);
            this.unregisterReceiver(this.downOkReceiver);
            this.unregisterReceiver(this.downFailReceiver);
        }
        this.finish();
    }

    /**
     * 当用户期间，点击返回健，提示用户退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation; exitListener handles the confirming button. Returning false
        // for back means the default back handling, which would close the activity, does not run.
        // Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showConfirm(this, getResources().getString(R.string.app_name),
                    "你确定退出程序吗?", this.exitListener, null);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 执行更新后台时的检查
     */
    @Override
    public void run() {
        // Runs on the thread started in onCreate and writes the shared updateInfo field. Message 1
        // is sent only when an update object was returned, so the handler never sees a null result
        // from this call.
        updateInfo = UpdateChecker.fetchUpdate(this);
        if (updateInfo != null) {
            updateHandler.sendEmptyMessage(1);
        }
    }
}
