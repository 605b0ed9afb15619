/*
 * Dialog button handler that deletes the list activity's currently selected record from the
 * database and then reloads the list.
 */
package app.so.xueya.android;

import android.content.DialogInterface;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;

final class OxyDeleteListener implements DialogInterface.OnClickListener {
    final OxyListActivity activity;

    OxyDeleteListener(final OxyListActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no selection the click does nothing; the delete runs before loadRecords so the
        // reloaded list no longer holds the record.
        if (null != activity.selectedRecord) {
            RecordDao.deleteById(DatabaseHelper.getDatabase(activity), activity.selectedRecord.id);
            activity.loadRecords();
        }
    }

}
