/*
 * Shows Alarm entries as music rows with a play or stop icon, a title, a description and a radio
 * button. Each getView inflates a new row and a new MusicViewHolder, and records the row showing
 * stop in playingIcon. MusicClickListener is wired to the icon and both texts, and
 * MusicCheckListener to the radio button. The click listener clears enabled on every item before
 * setting it on the tapped one, and passes selections on through MusicSelectListener.
 */
package app.so.xueya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.so.xueya.android.R;
import app.so.xueya.android.model.Alarm;

import java.util.ArrayList;

public final class MusicAdapter extends BaseAdapter {
    private Context context;

    ArrayList items;

    /**
     * May be null; MusicClickListener then ignores taps, while MusicCheckListener still updates
     * the item but skips the callback.
     */
    MusicSelectListener listener = null;

    /**
     * Icon of the row most recently bound while enabled or most recently tapped;
     * MusicClickListener resets it to the play image before another row takes over.
     */
    ImageView playingIcon=null;

    /**
     * 外部传入参数
     *
     * @param context
     * @param items
     * @param listener
     */
    public MusicAdapter(Context context, ArrayList items, MusicSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // 每次都新建列表项视图，不重用
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        // Because convertView is never reused, each bind builds a fresh holder, and no playing
        // state carries over from another row's view.
        View result = LayoutInflater.from(context).inflate(R.layout.music_select_item, null);
        final MusicViewHolder holder = new MusicViewHolder();
        holder.title = ((TextView) result.findViewById(R.id.lst_title));
        holder.desc = ((TextView) result.findViewById(R.id.lst_desp));
        holder.check = ((RadioButton) result.findViewById(R.id.ch_status));
        holder.icon = ((ImageView) result.findViewById(R.id.img_view));
        // 获取列表项数据
        final Alarm info = (Alarm) this.getItem(position);
        if (info != null) {
            holder.music = info;
            // playing mirrors the item's enabled flag, and an enabled row shows the stop image and
            // becomes playingIcon, so a later tap on any row can reset it.
            holder.playing = info.enabled;
            if (holder.playing) {
                playingIcon=holder.icon;
                holder.icon.setImageResource(R.drawable.stop);
            } else {
                holder.icon.setImageResource(R.drawable.play);
            }
            holder.title.setText(info.title);
            holder.desc.setText(info.description);
            // Only a shock value of exactly 1 checks the radio button; any other value clears it.
            if (info.shock == 1) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }
            MusicClickListener l = new MusicClickListener(this, position, holder);
            holder.desc.setOnClickListener(l);
            holder.title.setOnClickListener(l);
            holder.icon.setOnClickListener(l);
            // The check listener is attached after setChecked, so setting the initial state on the
            // new row does not trigger MusicCheckListener.
            holder.check.setOnCheckedChangeListener(new MusicCheckListener(this, position));
        }
        return result;
    }
}
