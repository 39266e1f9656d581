/*
 * A single no-argument hook, stored and run by ListenerRegistry's callback map.
 */
package com.dradedex.app.listener;

public interface Callback {
	public void call();
}
