/*
 * Groups shadow classes that only name their target through @Implements and add no methods, so
 * every call falls through to the framework's own code. NoSandboxActivities is the one exception
 * and answers a single static check.
 */
package app.so.xueya.android.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric replaces TabActivity, ActivityGroup, TabHost and TabSpec with fakes that never start
 * a tab's activity. These empty shadows (listed in robolectric.properties) take their place, so the
 * framework's own tab classes and LocalActivityManager run and the tabs hold the app's screens.
 */
public final class RealTabShadows {

	/**
	 * The class is never instantiated; it only holds the nested shadows.
	 */
	private RealTabShadows() {
	}

	/**
	 * Extends RealActivityGroup just as TabActivity extends ActivityGroup, so both keep
	 * ShadowActivity's behaviour and nothing more.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** SDK 35's ActivityThread asks this with a system context Robolectric lacks; no tab is a sandbox activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false makes every intent count as an ordinary activity intent.
			return false;
		}
	}
}
