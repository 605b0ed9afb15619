/*
 * Handler that runs two repeating timers for a MusicService, each rescheduled through the
 * service's progressHandler. Message 1 broadcasts playback progress while a player exists. Message
 * 2 keeps the ringtone sounding and counts ticks.
 */
package mitetra.rtiai.util.music;

import android.os.Handler;
import android.os.Message;

/**
 * 音乐服务的消息处理类
 *
 */
final class MusicHandler extends Handler {
	final MusicService service;

    MusicHandler(MusicService service){
    	this.service=service;
    }
    
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==1){
			if(service.player!=null){ // 播放进度广播
				service.broadcastProgress();
			}
			// Rescheduled whether or not a player exists, so the 900 ms progress loop keeps going.
			service.progressHandler.sendEmptyMessageDelayed(1, 900);
		}else if(msg.what==2){
			if(service.ringtone!=null){
				service.ringtoneTicks++;
				if(!service.ringtone.isPlaying()) service.ringtone.play(); // 播放铃声
				// The ringtone loop stops rescheduling once ringtoneTicks reaches 20.
				if(service.ringtoneTicks < 20) service.progressHandler.sendEmptyMessageDelayed(2, 900);
			}
		}
	}
	
}
