/*
 * A single no-argument hook that callers implement to react to an action.
 */
package com.dradedex.app.listener;

public interface ActionListener {
		public void onAction();
	}
