/*
 * Keeps two process-wide registries in static maps, one of plain Callbacks and one of
 * ShowBigPicActivity praise-change listeners, each keyed by the object's hashCode, so two objects
 * with equal hash codes replace each other. runAllCallbacks and dispatchPicState call every stored
 * entry in HashMap order, not registration order; a listener must not register or unregister
 * during a dispatch, since changing a map mid-iteration throws ConcurrentModificationException.
 */
package com.dradedex.app.listener;

import android.annotation.SuppressLint;

import com.dradedex.app.ShowBigPicActivity;

import java.util.HashMap;
import java.util.Iterator;

public class ListenerRegistry {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Callback> callbacks=new HashMap<Integer, Callback>();

	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, ShowBigPicActivity.OnPraiseChangeListener> picListeners=new HashMap<Integer, ShowBigPicActivity.OnPraiseChangeListener>();
	
	public static void runAllCallbacks(){
		Iterator<Callback> cbs=callbacks.values().iterator();
		while(cbs.hasNext()){
			Callback tCallback=cbs.next();
			if(tCallback!=null)
				tCallback.call();
		}
	}
	
	public static void registerCallback(Callback cb){
		if(cb!=null)
			callbacks.put(cb.hashCode(), cb);
	}
	
	public static void unregisterCallback(Callback cb){
		// Removes only if the stored entry is this very instance, so an object whose hash matches
		// a later registration does not evict that registration.
		if(cb!=null && callbacks.get(cb.hashCode())==cb)
			callbacks.remove(cb.hashCode());
	}
	
	public static void dispatchPicState(final int pid, final boolean state){
		Iterator<ShowBigPicActivity.OnPraiseChangeListener> cbs=picListeners.values().iterator();
		while(cbs.hasNext()){
			ShowBigPicActivity.OnPraiseChangeListener tCallback=cbs.next();
			if(tCallback!=null)
				tCallback.onPraiseChanged(pid, state);
		}
	}

	public static void registerPicListener(ShowBigPicActivity.OnPraiseChangeListener cb){
		if(cb!=null)
			picListeners.put(cb.hashCode(), cb);
	}
	/**
	 * Unlike unregisterCallback, removes whatever is stored under the same hashCode without
	 * comparing instances.
	 */
	public static void unregisterPicListener(ShowBigPicActivity.OnPraiseChangeListener cb){
		if(cb!=null){
			Iterator<Integer> keys=picListeners.keySet().iterator();
			while(keys.hasNext()){
				int cbi=keys.next();
				if(cbi==cb.hashCode()){
					keys.remove();
					picListeners.remove(cbi);
				}
			}
		}
	}
	
}
