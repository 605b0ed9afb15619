/*
 * Click handler for one user row that makes that user the only checked one, saves the choice in
 * UserPrefs, refreshes the adapter and broadcasts a user change.
 */
package app.so.xueya.android;

import android.content.Intent;
import android.view.View;

import app.so.xueya.android.config.UserPrefs;
import app.so.xueya.android.model.UserInfo;

final class UserSelectListener implements View.OnClickListener {
    final private int position;
    final UserAdapter adapter;

    UserSelectListener(final UserAdapter userAdapter, final int positionIn) {
        position = positionIn;
        adapter = userAdapter;
    }

    @Override
    public final void onClick(final View cView) {
        final UserInfo item = (UserInfo) adapter.getItem(position);
        if (null != item) {
            // Clicking the user who is already checked does nothing, so no repeat save or
            // broadcast happens.
            if (item.checked != 1) {
                // uncheckAll runs before the flag is set, so the new choice is not cleared along
                // with the rest.
                adapter.uncheckAll();
                item.checked = 1;
                UserPrefs.getInstance(adapter.context).setUserId(item.id);
                UserPrefs.getInstance(adapter.context).setUsername(item.name);
                // The name is stored as the user number as well.
                UserPrefs.getInstance(adapter.context).setUserNo(item.name);
                adapter.notifyDataSetChanged();

                Intent broad = new Intent();
                // Receivers get the chosen id and name as extras under the keys userid and
                // username.
                broad.setAction("com.app.soapp.activitys.userChange");
                broad.putExtra("userid", item.id);
                broad.putExtra("username", item.name);

                adapter.context.sendBroadcast(broad);
            }
        }
    }
}
