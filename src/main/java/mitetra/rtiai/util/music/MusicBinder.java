/*
 * Binder holding two MusicService references, owner and service, both set in its constructor.
 */
package mitetra.rtiai.util.music;

import android.os.Binder;

/**
 * 音乐服务的绑定器
 *
 */
public final class MusicBinder extends Binder {
	final MusicService owner;
    MusicService service;
    
    public MusicBinder(MusicService owner, MusicService service){
    	this.owner=owner;
    	this.service= service;
    }
    
}
