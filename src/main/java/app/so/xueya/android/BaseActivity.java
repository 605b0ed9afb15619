/*
 * Base for the app's activities: it builds a repeating rotate animation in onCreate for subclasses
 * to apply, and offers a spinner dialog that showLoading creates and hideLoading dismisses.
 */
package app.so.xueya.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class BaseActivity extends Activity {
  protected static final String className = BaseActivity.class.getName();

  public RotateAnimation loadingAnimation;


  private ProgressDialog progressDialog = null;

  int pendingCount = 0;


  /**
   * Creates and shows a dialog only when none is held, so repeated calls never stack dialogs; the
   * user cannot cancel it, so hideLoading must close it.
   */
  public final void showLoading() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setTitle("");
      progressDialog.setMessage("请等待...");
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(false);
      progressDialog.show();
    }
  }

  /**
   * Dismisses the dialog if it is visible and drops the reference, so the next showLoading builds
   * a new one.
   */
  public final void hideLoading() {
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      progressDialog = null;
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // One full turn around the view's centre every 1200 ms; it repeats indefinitely.
    loadingAnimation = new RotateAnimation(0.0f, 360.0f,
		  Animation.RELATIVE_TO_SELF, 0.5f,
		  Animation.RELATIVE_TO_SELF, 0.5f);

	loadingAnimation.setInterpolator(new LinearInterpolator());
	loadingAnimation.setDuration(1200);
	loadingAnimation.setFillAfter(true);
	loadingAnimation.setRepeatCount(Animation.INFINITE);
	loadingAnimation.setRepeatMode(Animation.RESTART);
  }


}
