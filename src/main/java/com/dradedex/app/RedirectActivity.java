/*
 * Opens HomeActivity in a new task with the "redirect" extra set to true, then finishes itself so
 * this screen never stays open.
 */
package com.dradedex.app;

import android.content.Intent;
import android.os.Bundle;

public class RedirectActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("redirect", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
