/*
 * Toggles play state for a music row when its icon, title or description is tapped. The new state
 * is the opposite of the item's enabled flag. Every item's enabled flag is cleared and the
 * previously playing icon is reset. The tapped row's icon then becomes the adapter's playingIcon,
 * and action 0 is reported when the row starts playing or action 2 when it stops.
 */
package app.so.xueya.adapter;

import android.view.View;

import app.so.xueya.android.R;
import app.so.xueya.android.model.Alarm;

final class MusicClickListener implements View.OnClickListener {

    final MusicAdapter adapter;

    private final int position;

    private final MusicViewHolder holder;

    MusicClickListener(MusicAdapter adapter, int position, MusicViewHolder holder) {
        this.adapter = adapter;

        this.position = position;
        this.holder = holder;
    }

    public final void onClick(View v) {

        final Alarm item = (Alarm) adapter.getItem(position);
        // Without a MusicSelectListener the tap changes nothing, not even the icon.
        if (item != null && adapter.listener != null) {
            holder.playing = !holder.music.enabled;
            // The previous playing icon and item go back to play. If it is this same row, the
            // branch below sets the correct icon.
            if (adapter.playingIcon != null) {
                adapter.playingIcon.setImageResource (R.drawable.play);
            }
            // Clearing every item first leaves at most one item enabled after the tap; for
            // example, tapping stopped row B while row A plays leaves A false and B true.
            for (Object other : adapter.items) {
                ((Alarm) other).enabled = false;
            }
            adapter.playingIcon = holder.icon;
            holder.music.enabled = holder.playing;
            if (holder.playing) {
                adapter.listener.onSelect(0, item);
                holder.icon.setImageResource(R.drawable.stop);
            } else {
                adapter.listener.onSelect(2, item);
                holder.icon.setImageResource(R.drawable.play);
            }
        }
    }
}
