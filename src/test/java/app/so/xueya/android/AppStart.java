/*
 * Starts the launcher activity against a stub update server that offers no update, then takes
 * pictures of the first screen and of the trend tab. It prints which activity the first tab opened
 * and what the server was asked. Native graphics mode means the pictures hold real pixels.
 */
package app.so.xueya.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.so.xueya.android.config.ServerConfig;
import app.so.xueya.stub.UpdateServer;

/**
 * The README's start command: runs the launcher under Robolectric, with the update server of
 * stubs/ on this machine, and leaves a picture of the screen in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static void picture(TabBarActivity activity, String file) throws Exception {
		// Running pending main-looper work first makes the picture show the screen after all
		// posted updates.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at a fixed 480 by 800, so the picture does not
		// depend on the emulated display.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// try-with-resources closes the PNG file even if compression throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		File dir = new File("target/stub-server");
		dir.mkdirs();
		File reply = new File(dir, "reply.txt");
		Files.write(reply.toPath(), new byte[0]); // no update offered
		UpdateServer server = new UpdateServer(reply, dir, 0);
		try {
			// Both server addresses are redirected before the activity starts, so its update check
			// reaches the stub.
			ServerConfig.updateUrl = server.baseUrl() + "oxy/Update.aspx";
			ServerConfig.downloadUrl = server.baseUrl() + "oxy/update.aspx";
			TabBarActivity activity = Robolectric.buildActivity(TabBarActivity.class).setup().get();
			// The wait gives background work time to call the server before the looper is drained.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();

			// Taken before the tab switch, so it names the activity the first tab started with.
			String started = activity.getCurrentActivity().getClass().getSimpleName();
			picture(activity, "target/screen.png");
			activity.tagButton3.performClick();
			picture(activity, "target/trend.png");
			System.out.println("Started " + started + " in the first tab; update server asked: " + server.requests()
					+ "; pictures: target/screen.png, trend tab target/trend.png");
		} finally {
			// Stopped in finally, so a failing step does not leave the server running.
			server.stop();
		}
	}
}
