/*
 * Shows a static "about" screen. onCreate hides the title bar, inflates the layout and fills in
 * the title and version label. The return button closes the screen, and so does the back key,
 * which also plays a slide-to-the-right exit animation.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

@SuppressLint("NewApi")
public class AboutUsActivity extends BaseActivity {
	private Context context;
	private TextView versionView;

	String version = "3.0.0";
	private Button returnButton;
	private TextView titleView;
	/** Called when the activity is first created. */
	@SuppressLint({
	"SetJavaScriptEnabled", "NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);

		context = this;

		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		returnButton = (Button) findViewById(R.id.btn_return);
		versionView = (TextView) findViewById(R.id.tv_version);

		titleView.setText("关于我们");
		
		// The label shows AppConfig.appVersion, not the version field of this class.
		versionView.setText("当前版本：" + AppConfig.appVersion);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AboutUsActivity.this.finish();
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			// Called right after finish() so this exit uses the push-right animations instead of
			// the default transition.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			// Returning true consumes the back press so the superclass does not also handle it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
