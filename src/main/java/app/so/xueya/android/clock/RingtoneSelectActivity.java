/*
 * Lists the device's alarm ringtones as Alarm rows and lets the user preview one and pick one. The
 * "id" extra preselects the row with that list index. A tap toggles a row, enabling only that row
 * and previewing its sound, while an op 1 selection sends id, class and name back with result code
 * 16. At most one preview is held in playingRingtone, which selection, cancel, the back key and
 * the stop and restart callbacks stop or resume.
 */
package app.so.xueya.android.clock;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.so.xueya.adapter.MusicAdapter;
import app.so.xueya.adapter.MusicSelectListener;
import app.so.xueya.android.BaseActivity;
import app.so.xueya.android.R;
import app.so.xueya.android.model.Alarm;

import java.util.ArrayList;
import java.util.List;

import mitetra.rtiai.util.music.RingtoneHelper;

public class RingtoneSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MusicSelectListener {

	private final static String TAG = RingtoneSelectActivity.class.getName();
	
	Button cancelButton ;
	private TextView titleView ;
	private ListView listView ; 
	/**
	 * Stays -1 here; it is stored as each row's type and returned as the "class" extra.
	 */
	private int ringtoneClass = -1;
	/**
	 * List index of the preselected ringtone; the default of -1 matches no row.
	 */
	private int selectedId =-1;
	Alarm selectedItem = null ;
	MusicAdapter adapter = null ;
	ArrayList items = null ;
	Ringtone playingRingtone = null ;  
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ringtone_select_activity);

		listView = (ListView) findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.str_clock_ringtone));
		

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				selectedId = bundle.getInt("id", -1);
			}
		}
		
		ringtoneClass = -1 ;
		items = new ArrayList();

		List<Ringtone> list = RingtoneHelper.getInstance(this).getRingtones(RingtoneManager.TYPE_ALARM);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Alarm item = new Alarm();
					item.title = list.get(i).getTitle(this);
					item.type = ringtoneClass;
					item.interval = -1;
					// The row id is only the position in this list; AlarmService later finds the
					// sound by its title instead.
					item.id = i;
					item.ringtone = list.get(i);
					items.add(item);
				}
			}
			adapter = null;
			refreshList();
	}

	/**
	 * Sets shock to 1 on the row whose id equals selectedId and to 0 on the rest, so at most one
	 * row is marked. The adapter is built once, and later calls only refresh it.
	 */
	private void refreshList() {
		selectedItem = null;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Alarm item = (Alarm) items.get(i);
				if (item.id == this.selectedId){
						item.shock = 1;
						this.selectedItem = item;
					}else {
						item.shock = 0;
					}
			}

			if (adapter == null) {
				adapter = new MusicAdapter(	this, items,this);
				listView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			Log.i(TAG, "aload ad is ok ");
		} else {
			Log.e(TAG, "ad is null");
		}
	}

	/**
	 * op 1 is never passed from within this class; the adapter is given this activity as its
	 * MusicSelectListener. Any earlier preview is stopped first, so only one sound plays at a
	 * time. op 0 starts the row's sound, and any other op, such as the 2 sent on deselect, just
	 * leaves the preview stopped.
	 */
	@Override
	public final void onSelect(int op, Alarm item) {
		if (item != null) {  
			if (playingRingtone != null) {
				playingRingtone.stop();
				playingRingtone = null;
			}
			if (op == 1
					) { // Selected

				if (item != null) {
					Intent intent = new Intent();
					 Bundle bundle = new Bundle();  
			   		
			    
					    bundle.putInt("id",item.id);  
					    bundle.putInt("class",this.ringtoneClass);  
					    bundle.putString("name",item.title);  
					    intent.putExtras(bundle); 
					    
					setResult(16, intent);
					finish();
				}
			} else if (op == 0) {
				Ringtone ringtone = item.ringtone;
				if (ringtone != null) {

					this.playingRingtone = ringtone;
					if (!playingRingtone.isPlaying()) {
						playingRingtone.play();
					}// playing
				} 
			} 
		} // item
	}

	/**
	 * Cancel clears the preview and closes with no result; other views are ignored.
	 */
	public void btnClicked(final View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			if (playingRingtone != null) {
				playingRingtone.stop();
				playingRingtone = null;
			}
			finish();
			break;
		default:	
			break;
		}
	}

 
	@Override
	public void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// Enabling a row clears every other row and previews it; disabling it stops the preview.
		// Example: with row 2 enabled, tapping row 5 disables 2, enables 5 and switches the sound
		// to row 5's.
		Alarm item = (Alarm) adapterView.getAdapter().getItem(position);

		if (item != null) {

			item.enabled = !item.enabled;

			if (item.enabled) {
				// clear other selection
				for (int i = 0; i < items.size(); i++) {
					if (i != position) {
						Alarm it = (Alarm) items.get(i);
						it.enabled = false;
					}
				}

				 onSelect(0, item);
			}else{
				onSelect(2, item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A preview stops while the screen is hidden and plays again when it returns.
		if (playingRingtone != null) {
			playingRingtone.stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playingRingtone != null && !playingRingtone.isPlaying()) {
			playingRingtone.play();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves without setResult, so the caller gets Android's default cancelled result;
		// the preview is cleared first so it does not keep playing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (playingRingtone != null) {
				playingRingtone.stop();
				playingRingtone = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
