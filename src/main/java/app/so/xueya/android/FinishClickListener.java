/*
 * Dialog button handler that closes the given activity by calling finish, whichever button was
 * pressed.
 */
package app.so.xueya.android;

import android.content.DialogInterface;

final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  FinishClickListener(TabBarActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int whichButton) {
    activity.finish();
  }
  
  final TabBarActivity activity;
}
