/*
 * Deletes every record the user has marked in the multi-select list, reloads the list, and closes
 * the activity once nothing is left.
 */
package app.so.xueya.android;

import android.content.DialogInterface;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;

final class OxyExDeleteListener implements DialogInterface.OnClickListener {
    final OxyListExActivity activity;

    OxyExDeleteListener(final OxyListExActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The in-memory list is walked unchanged while rows are removed by id from the database;
        // only loadRecords replaces it afterwards.
        for (int i = 0; i < activity.records.size(); i++) {
            if (((OxyRecord) activity.records.get(i)).selected == 1) {
                RecordDao.deleteById(DatabaseHelper.getDatabase(activity), ((OxyRecord) activity.records.get(i)).id);
            }
        }
        activity.loadRecords();
        // An empty reload leaves nothing to show, so the activity finishes.
        if (activity.records.size() == 0) {
            activity.finish();
        }
    }
}
