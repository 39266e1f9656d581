/*
 * Shows a fixed web page in a WebView with JavaScript and zoom enabled, under a title bar with a
 * back button. The on-screen button, the home menu item and the hardware back key all close the
 * screen; the last two also play a slide-out animation. Setting a WebViewClient keeps links that
 * the page opens inside the same view.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 新手礼包页面
 */
public class GiftTOFirstUserActivity extends BaseActivity{

	// 标题
	private TextView titleView;
	// 返回按钮
	private Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.web_feedback);
		initViews();

		WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		// The page is loaded with JavaScript enabled, and zoom is available through the built-in
		// controls.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);  //支持缩放
		webview.requestFocus();//触摸焦点起作用
		webview.loadUrl("http://cli.im/omK7q");

		// Any WebViewClient makes the WebView load followed links itself; this one only passes
		// onPageStarted on to its superclass.
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(getResources().getString(R.string.newp_gift));

		backButton = (Button) findViewById(R.id.btn_return);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 菜单项点击响应函数
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item closes the screen with the same slide-out animation as the back key.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
