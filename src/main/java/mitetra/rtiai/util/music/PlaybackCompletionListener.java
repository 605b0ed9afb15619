/*
 * When a track finishes, it resets the service's static state. It plays the next track if the
 * playlist has more than one entry and playFlag is 1 or 2. Otherwise it clears the playlist,
 * broadcasts completion and releases the player.
 */
package mitetra.rtiai.util.music;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final MusicService service;
	
	PlaybackCompletionListener(MusicService service){
		this.service=service;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		MusicService.resetState();
		try{
			if(MusicService.playlist.size() > 1 && (MusicService.playFlag == 1 || MusicService.playFlag == 2)){
				service.playNext(); // 播放下一首
			}else{
				MusicService.playlist.clear();
				service.broadcastPlayComplete();
				service.releasePlayer();
			}
		}catch(Exception e){
			service.releasePlayer();
		}
	}

}
