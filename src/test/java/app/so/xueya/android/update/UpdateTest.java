package app.so.xueya.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.so.xueya.android.MyProductActivity;
import app.so.xueya.android.R;
import app.so.xueya.android.TabBarActivity;
import app.so.xueya.android.config.ServerConfig;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.stub.UpdateServer;
import mitetra.rtiai.util.common.Md5Util;
import mitetra.rtiai.util.file.FileUtil;
import mitetra.rtiai.util.image.ImageLoadTask;

/** Update check, download and install, the product list and the image loader, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private UpdateServer server;
	private File served;
	private File reply;
	private String base;
	private String[] saved;

	@Before
	public void startServer() throws Exception {
		saved = new String[] { ServerConfig.updateUrl, ServerConfig.downloadUrl, ServerConfig.productUrl };
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DatabaseHelper.closeDatabase();
		served = tmp.newFolder("served");
		reply = tmp.newFile("reply.json");
		server = new UpdateServer(reply, served, 0);
		base = server.baseUrl();
		ServerConfig.updateUrl = base + "oxy/Update.aspx";
		ServerConfig.downloadUrl = base + "oxy/update.aspx";
		ServerConfig.productUrl = base;
		// the AsyncTasks run their background part at once, their results on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
		DatabaseHelper.closeDatabase();
		ServerConfig.updateUrl = saved[0];
		ServerConfig.downloadUrl = saved[1];
		ServerConfig.productUrl = saved[2];
	}

	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	private void offer(int flag, String file, String bakFile) throws Exception {
		String json = "{\"Ver\":16,\"VerName\":\"血压管家 2.0\",\"PinPaiUrl\":\"\",\"OpenAd\":0,\"Flag\":" + flag
				+ ",\"Size\":4,\"BakUpdateUrl\":\"" + base + bakFile + "\",\"Info\":\"修正记录列表的问题，增加提醒功能。\""
				+ ",\"UpdateUrl\":\"" + base + file + "\"}";
		Files.write(reply.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private AlertDialog startAndWaitForDialog() throws Exception {
		Robolectric.buildActivity(TabBarActivity.class).setup();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the started DownAppServer with its intent; its DownloadTask ends on the main looper. */
	private void runDownload() {
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownAppServer.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownAppServer.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheOfferedUpdate() throws Exception {
		offer(0, "xueya.apk", "bak.apk");
		AlertDialog dialog = startAndWaitForDialog();
		assertEquals("血压管家 2.0", shadowOf(dialog).getTitle().toString());
		assertEquals("修正记录列表的问题，增加提醒功能。", shadowOf(dialog).getMessage().toString());
		assertTrue(server.requests().get(0).startsWith("/oxy/Update.aspx?vernum=15&from=1&day="));
	}

	@Test
	public void shortReplyMeansNoUpdateAndUpdateUrlFallsBackToDownloadUrl() throws Exception {
		Files.write(reply.toPath(), "{\"Ver\":0}".getBytes(StandardCharsets.UTF_8));
		ServerConfig.updateUrl = base + "gone/Update.asp";
		UpdateInfo info = UpdateChecker.fetchUpdate(app);
		assertNotNull(info);
		assertNull(info.url);
		assertEquals(2, server.requests().size());
		assertTrue(server.requests().get(1).startsWith("/oxy/update.aspx?vernum=15"));
	}

	@Test
	public void confirmBacksUpDownloadsAndInstalls() throws Exception {
		byte[] apk = "PK\u0003\u0004 an apk".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(new File(served, "xueya.apk").toPath(), apk);
		offer(0, "xueya.apk", "bak.apk");
		startAndWaitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		File dir = new File(Environment.getExternalStorageDirectory(), FileUtil.dirName);
		String backup = new String(Files.readAllBytes(new File(dir, "data_bak.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(backup.startsWith("<data><clockbak>") && backup.contains("<oxybak>"));

		runDownload();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(dir.getPath(), new File(install.getData().getPath()).getParent());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载成功!", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void forcedUpdateOfMissingFileEndsInFailBroadcastAndBrowser() throws Exception {
		offer(1, "gone.apk", "gone-bak.apk");
		Robolectric.buildActivity(TabBarActivity.class).setup();
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		runDownload();
		assertTrue(server.requests().contains("/gone.apk"));
		assertTrue(server.requests().contains("/gone.zip"));
		assertTrue(server.requests().contains("/gone-bak.apk"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "gone.apk", browser.getDataString());
	}

	@Test
	public void productListShowsRowsDownloadsAfterConfirmAndOpensAFailedUrl() throws Exception {
		MyProductActivity activity = Robolectric.buildActivity(MyProductActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.com_listview);
		assertEquals(8, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		TextView title = list.getChildAt(0).findViewById(R.id.title);
		assertEquals("悠米铃声", title.getText().toString());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.item_img)).getDrawable());

		shadowOf(list).performItemClick(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定下载[悠米铃声]吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownAppServer.class.getName(), service.getComponent().getClassName());
		assertEquals(base + "somusic.apk", service.getStringExtra("app.so.xueya.android.update.DownAppServer.url"));
		// a tap on the item in progress only says so: its confirm starts no download
		shadowOf(list).performItemClick(0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载[悠米铃声]正在进行中", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		Intent fail = new Intent("app.so.xueya.android.update.DownAppServer.downpppfail");
		fail.putExtra("app.so.xueya.android.update.DownAppServer.url", base + "somusic.apk");
		app.sendBroadcast(fail);
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "somusic.apk", browser.getDataString());
	}

	@Test
	public void installedProductIsLaunched() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.www.so.somusic";
		shadowOf(app.getPackageManager()).installPackage(installed);
		MyProductActivity activity = Robolectric.buildActivity(MyProductActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.com_listview);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals("com.www.so.somusic.TabBarActivity", launch.getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void imageLoadTaskLoadsAServedPngThenFromItsCache() throws Exception {
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
		Files.write(new File(served, "icon.png").toPath(), png);
		String url = base + "icon.png";

		AppItem item = new AppItem();
		ImageView view = new ImageView(app);
		new ImageLoadTask(app, item, view).execute(new String[] { url });
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(item.iconDrawable);
		assertSame(item.iconDrawable, view.getBackground());
		File cache = new File(new File(Environment.getExternalStorageDirectory(), FileUtil.dirName), Md5Util.md5(url) + ".data");
		assertArrayEquals(png, Files.readAllBytes(cache.toPath()));

		// the served file is gone: only the cache can give the image now
		new File(served, "icon.png").delete();
		int requests = server.requests().size();
		AppItem again = new AppItem();
		new ImageLoadTask(app, again, new ImageView(app)).execute(new String[] { url });
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(again.iconDrawable);
		assertEquals(requests, server.requests().size());
	}
}
