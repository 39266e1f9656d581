/*
 * Shows a web page in an in-app WebView, taking the URL, invite code, title and a "from" marker
 * from the launching Intent. When "from" is empty, onCreate splits the query string into a map,
 * reads a "share" switch from it and rebuilds the query without that key. It then appends the
 * invite code as a "code" parameter and loads the result. The title the page reports fills the
 * header and, unless sharing was switched off, reveals the share button, which opens a share sheet
 * with that title and the rewritten URL. The back key and the return button step back through the
 * WebView history and close the activity once there is nothing left to go back to.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("NewApi") public class WebActivity extends BaseActivity implements OnClickListener {
	private ClipboardManager clipboard;
	/**
	 * The rewritten URL that is loaded, shared and copied; once the query is rebuilt it no longer
	 * matches the Intent extra.
	 */
	private String url;
	private WebView webView;
	private TextView titleView;
	private TextView shareButton;
	private Button returnButton;
	private ImageView closeButton;
	private String title;
	private String from;
	/**
	 * Last non-null title the page reported; showShareDialog uses it as the share title.
	 */
	private String pageTitle;
	private String inviteCode;
	/**
	 * Cleared only when the query carries share=off in any letter case; onReceivedTitle checks it
	 * before showing the share button.
	 */
	private boolean shareEnabled = true;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_web);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		inviteCode = intent.getStringExtra("invitecode");
		title = intent.getStringExtra("title");
		from = intent.getStringExtra("from");
		
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Map<String, String> param = new HashMap<String, String>();
		// url参数处理逻辑
		
		if (TextUtils.isEmpty(from)) {
			// Only a URL containing '?' is split; without one the map stays empty and the URL is
			// loaded as given.
			if (url.indexOf("?") != -1) {
				String p = url.substring(url.indexOf("?") + 1, url.length());
				if (!TextUtils.isEmpty(p)) {
					// The URL is cut back to end in '?' so that the kept pairs can be appended
					// again one at a time below.
					url = url.substring(0, url.indexOf("?") + 1);
					String[] arr = p.split("&");
					for (String s : arr) {
						// The limit of 2 keeps any '=' inside a value, a pair without '=' maps to
						// an empty value, and a repeated key keeps only its last value.
						String[] kv = s.split("=", 2);
						param.put(kv[0], kv.length > 1 ? kv[1] : "");
					}
				}
			}
			if (param.size() > 0) {
				// Lower-casing makes "OFF" and "Off" switch sharing off as well.
				if (param.containsKey("share") && "off".equals(param.get("share").toLowerCase())) {
					this.shareEnabled = false;
				}
				// HashMap iteration order is unspecified, so the rebuilt pairs may come out in a
				// different order than in the original query.
				for (Entry<String, String> e : param.entrySet()) {
				
					// The share key is left out of the rebuilt URL whatever its value.
					if (!"share".equals(e.getKey())) {
						// While the URL still ends in '?', the first pair goes on without '&'.
						// For example, "p?share=off&x=1" becomes "p?x=1".
						if ("?".equals(url.charAt(url.length() - 1) + "")) {
							url += e.getKey() + "=" + e.getValue();
						} else {
							url += "&" + e.getKey() + "=" + e.getValue();
						}
					}
				}
			}
		}
		// webview配置
		
		initViews();
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		// JavaScript and DOM storage are on for the loaded page, and the wide viewport with
		// overview mode fits the page to the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.requestFocus();
		// The invite code goes in as a "code" parameter, reusing a trailing '&' if the URL
		// ends in one. For example, "p?x=1&" becomes "p?x=1&code=AB".
		if (!TextUtils.isEmpty(inviteCode)) {
			if ("&".equals(url.substring(url.length() - 1, url.length()))) {
				url += "code=" + inviteCode;
			} else if (url.indexOf("?") == -1) {
				url += "?code=" + inviteCode;
			} else {
				url += "&code=" + inviteCode;
			}
		}
		// This is the final URL after every rewrite; sharing and the copy-link entry reuse this
		// same value.
		webView.loadUrl(url);
		final WebViewClient client = new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
				// On a load error the user gets a toast, and the page body is then replaced
				// through a javascript: URL with a fixed not-found text.
				CommonToast.showInfoLong("页面加载失败，请检查网络再试！");
				view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			
				// Any SSL error cancels the load, so no certificate problem is passed through.
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		WebChromeClient webChromeClient = new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
			
				super.onReceivedTitle(view, title);
				// Only a non-null title updates the header and, when sharing is allowed, shows the
				// share button.
				if (title != null) {
					pageTitle = title;
					titleView.setText(title);
					if (shareEnabled) {
						shareButton.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(client);
		// The share button starts hidden, and onReceivedTitle is what makes it visible once a
		// title arrives.
		shareButton.setVisibility(View.GONE);
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("");
		shareButton = (TextView) findViewById(R.id.btn_share);
		returnButton = (Button) findViewById(R.id.btn_return);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		
		shareButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		boolean returnvalue = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			
			default:
				returnvalue = super.onOptionsItemSelected(item);
				break;
		}
		return returnvalue;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		boolean returnvalue = true;
		// Only the ACTION_DOWN of the back key is handled here, and returning true for it keeps
		// the default back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			goBack();
			
		} else {
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}
	
	/**
	 * Initialises the share SDK on each call and builds a one-off share sheet. Its link and text
	 * are both the final URL. A custom "copy link" entry puts that URL on the clipboard and shows
	 * a toast.
	 */
	private void showShareDialog() {

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(pageTitle);
		oks.setTitleUrl(url);
		oks.setText(url);
		oks.setImageUrl("");
		oks.setUrl(url);
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_compose_inverse), "复制链接",
				new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				clipboard.setText(url);
					
				CommonToast.showInfoLong(getString(R.string.copy_invite_link));
			
					
				}
			});
		oks.show(this);
	}
	
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
			case R.id.btn_return:
				goBack();
				break;
			case R.id.btn_share:
				showShareDialog();
				break;
			case R.id.iv_close:
				closeActivity();
				break;
		}
	}
	
	public void goBack() {
	
		if (webView != null && webView.canGoBack()) {
			// Going back prefers cached copies, and this cache mode stays set on the WebView for
			// every later load.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.goBack();
		} else {// 当没有页面可以返回时
			closeActivity();
		}
	}
	
	/**
	 * Finishes with the same slide-right animation the home option uses; the close icon and
	 * goBack, when there is no history left, both end here.
	 */
	public void closeActivity() {
	
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
