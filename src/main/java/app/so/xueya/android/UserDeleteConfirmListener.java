/*
 * On confirmation, deletes each checked user together with that user's records, reloads the user
 * list, and closes the activity if no users remain.
 */
package app.so.xueya.android;

import android.content.DialogInterface;

import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.clock2.UserInfoDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.UserInfo;

final class UserDeleteConfirmListener implements DialogInterface.OnClickListener {
    final UserDelActivity activity;

    UserDeleteConfirmListener(final UserDelActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        for (int i = 0; i < activity.users.size(); i++) {
            // Because of the &&, records are removed only when deleting the user reports success,
            // so a failed user delete leaves that user's records in place.
            if (((UserInfo) activity.users.get(i)).checked == 1
                    && UserInfoDao.deleteById(DatabaseHelper.getDatabase(activity), ((UserInfo) activity.users.get(i)).id)) {
                RecordDao.deleteByUserId(DatabaseHelper.getDatabase(activity), ((UserInfo) activity.users.get(i)).id);
            }
        }
        // The in-memory list stays unchanged during the loop; loadUsers replaces it, and only then
        // is the empty check meaningful.
        activity.loadUsers();
        if (activity.users.size() == 0) {
            activity.finish();
        }
    }

}
