/*
 * Opens the URL from the intent in a WebView with JavaScript and DOM storage on, and exposes this
 * activity to page script under the name wv so the page and Java can call each other. The
 * @JavascriptInterface methods either return strings to the script or switch to the UI thread and
 * run a page function through loadUrl. Only the return button is handled, and the back key keeps
 * its default behaviour.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class TestWebActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	private LinearLayout titleLayout;
	private TextView titleView;
	private Button shareButton;
	private Button returnButton;
	private TextView watchTimeView;
	private RelativeLayout shareLayout;
	private RelativeLayout watchTimeLayout;
	private RelativeLayout urlLayout;
	private TextView urlTaskStatusView;
	private TextView checkStepView;
	private String url;
	private String title;
	private boolean loaded = true;
	private boolean paused = true;
	private WebView webView;
	private RelativeLayout contentLayout;
	private TextView stepInfoView;
	private TextView closeView;
	private Intent intent;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(context);
		resources = getResources();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_web);
		intent = getIntent();

		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// Shows the received title and URL as a toast before the page loads.
		CommonToast.showInfoLong("title:" + title + ",url:" + url);
		initViews();
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The interface is registered before loadUrl so the loaded page's script can find wv.
		webView.addJavascriptInterface(this, "wv"); // 注册JS接口
		webView.loadUrl(url);
	}

	@JavascriptInterface
	public void getJS(final String value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonToast.showInfoLong("1111111" + value);
				Log.e("xinplus", "cccc");
				webView.loadUrl("javascript:showFromHtml()");
			}
		});
	}

	// Html call Java
	@JavascriptInterface
	public String HtmlcallJava() {
		Log.e("xinplus", "aaaa");
		return "Html call Java";
	}

	// Html call Java
	@JavascriptInterface
	public String HtmlcallJava2(String value) {
		Log.e("xinplus", "bbbb");
		return "Html call Java : " + value;
	}

	// Java call Html:
	@JavascriptInterface
	public void JavacallHtml() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("xinplus", "cccc");
				webView.loadUrl("javascript: showFromHtml()");
				CommonToast.showInfoLong("clickBtn");
			}
		});
	}

	@JavascriptInterface
	// Java call Html2:
	public void JavacallHtml2() {
		// 在主线程执行
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// UI Code
				Log.e("xinplus", "dddd");
				webView.loadUrl("javascript: showFromHtml2('IT-homer blog')");
				CommonToast.showInfoLong("clickBtn2");
			}
		});

	}

	@JavascriptInterface
	private Object getHtmlObject() {
		Object insertObj = new Object() {

		};
		return insertObj;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.title);
		titleView = (TextView) findViewById(R.id.title_name);
		shareButton = (Button) findViewById(R.id.btn_share);
		returnButton = (Button) findViewById(R.id.btn_return);
		watchTimeView = (TextView) findViewById(R.id.tv_watchtime);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		watchTimeLayout = (RelativeLayout) findViewById(R.id.rl_watchtime);
		urlTaskStatusView = (TextView) findViewById(R.id.tv_urltask_status);
		checkStepView = (TextView) findViewById(R.id.tv_check_step);

		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		stepInfoView = (TextView) findViewById(R.id.tv_stepinfo);
		closeView = (TextView) findViewById(R.id.tv_close);
		urlLayout = (RelativeLayout) findViewById(R.id.rl_url);

		// closeView and checkStepView get this listener, but onClick handles only btn_return, so
		// clicks on them do nothing.
		closeView.setOnClickListener(this);
		checkStepView.setOnClickListener(this);
		titleView.setText("");
		returnButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is not intercepted: it falls to the default handling and closes the screen instead
		// of going back in web history.
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
}
