/*
 * Trims an EditText's text to two digits after the decimal point and notifies a listener before
 * every text change.
 */
package com.dradedex.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputLimiter {

	
	/**
	 * Runs before each change, including the trimming setText.
	 */
	public interface BeforeChangeListener {
		public void onBeforeChange();
	}
	

	/**
	 * Limits the input to at most two digits after the decimal point.
	 */
	public static void addLimiter (final EditText editText, final BeforeChangeListener listener) {
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().contains(".")) {
					// For "12.345": 6-1-2 = 3 > 2, giving "12.34". setText re-enters this watcher,
					// which then stops.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				} 
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Listener must be non-null; called unchecked.
				listener.onBeforeChange();
			}

			public void afterTextChanged(Editable s) {

			}
		};
		
		editText.addTextChangedListener(textWatcher);


	}


	
}
