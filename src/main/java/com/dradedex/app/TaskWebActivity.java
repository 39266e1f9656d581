/*
 * Hosts a web page for one task taken from the intent extras, watches for the task's completion
 * condition, and reports the result to the server and back to the caller. onCreate parses the
 * extras, drops a share switch from the query string, appends the invite code and loads the page.
 * initViews then arms the mode chosen by taskType: a per-second countdown (1), a share panel (2),
 * or a watch for a target URL during navigation (3). Each mode ends in submitTask, whose success
 * sets taskCompleted, and finishWithResult turns that flag into RESULT_OK when the screen closes.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.model.TaskDetailBean;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class TaskWebActivity extends BaseActivity implements View.OnClickListener {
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
	private String inviteCode;
	private WebView webView;
	private RelativeLayout contentLayout;
	private TextView stepInfoView;
	private TextView closeView;
	private Intent intent;
	private boolean shareEnabled = true;// 分享模块是否显示
	private boolean watching = true;// 浏览类任务是否在计时
	private Integer time = 0;// 默认浏览类任务的浏览时间
	private TaskDetailBean taskData;
	private Integer taskType = 0; // 任务类型
	/**
	 * Index sent with the task gid to ServerApi.doTaskById; it stays 0 when the taskIndex extra is
	 * missing or not a number.
	 */
	private Integer taskIndex;
	/**
	 * What-code of the only message countdownHandler handles; it must stay a compile-time constant
	 * because it is used as a switch case label.
	 */
	private final int msgCountdownTick = 0;
	private ClipboardManager clipboard;
	private int taskCompleted = 0; // 任务是否已经完成
	private ImageView closeIcon;
	/**
	 * Patterns passed to String.replaceAll in showNote, so they are regular expressions: the
	 * opening brackets are escaped, and the closing ones need no escape.
	 */
	private String[] noteMarkers = new String[] { "《", "》", "\\[", "]", "\\{", "}" };
	private boolean submitOnUrlMatch = false; // 页面跳转到指定地址时提交任务
	private String placeholder = "";

	private String pageTitle;
	Map<String, String> urlParams = new HashMap<String, String>();

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(context);
		resources = getResources();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_web);
		setWindowFlags();
		intent = getIntent();

		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		inviteCode = intent.getStringExtra("invitecode");
		try {
			// Integer.parseInt also throws NumberFormatException on a null extra, so a missing
			// "time" falls back to 0 too.
			time = Integer.parseInt(intent.getStringExtra("time"));
		} catch (NumberFormatException e) {
			time = 0;
		}
		try {
			taskType = Integer.parseInt(intent.getStringExtra("taskType"));
		} catch (NumberFormatException e) {
			taskType = 0;
		}
		try {
			// A missing or non-numeric taskIndex ends up as 0 through the catch below; time and
			// taskType were already set by the blocks above.
			taskIndex = Integer.parseInt(intent.getStringExtra("taskIndex"));
		} catch (NumberFormatException e) {
			if (time == null) {
				time = 0;
			}
			if (taskType == null) {
				taskType = 0;
			}
			if (taskIndex == null) {
				taskIndex = 0;
			}
		}
		// taskData is read by URL matching, the share dialog, the step note and submitTask.
		taskData = (TaskDetailBean) intent.getSerializableExtra("data");
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 初始化剪贴板

		// ----------------处理url附加参数-----------------
		String params = "";
		Map<String, String> map = new HashMap<String, String>();
		if (url.indexOf("?") != -1) {
			params = url.substring(url.indexOf("?") + 1, url.length());
			if (!TextUtils.isEmpty(params)) {
				url = url.substring(0, url.indexOf("?") + 1);
				String[] arr = params.split("&");
				for (String str : arr) {
					// The limit of 2 keeps any '=' inside a value. A key without '=' maps to an
					// empty string, so map values are never null.
					String[] tmp = str.split("=", 2);
					map.put(tmp[0], tmp.length > 1 ? tmp[1] : "");
				}
			}
		}
		if (map.size() > 0) {
			// share=off 时关闭分享按钮显示
			if (map.containsKey("share")) {
				// The value is compared after lowercasing, so OFF or Off also hide the share
				// button.
				if ("off".equals(map.get("share").toLowerCase())) {
					shareEnabled = false;
				}
			}

			for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
				if (!"share".equals(entry.getKey())) {
					// The first pair added follows the bare '?', and later pairs get '&'.
					if ("?".equals(url.charAt(url.length() - 1) + "")) {
						url += entry.getKey() + "=" + entry.getValue();
					} else {
						url += "&" + entry.getKey() + "=" + entry.getValue();
					}
				}
			}
		}

		// initViews reads taskType and time, so it has to run after the extras are parsed.
		initViews();
		webView = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);// 启用DOM存储
		webSettings.setSupportZoom(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.requestFocus();

		if (!TextUtils.isEmpty(inviteCode)) {
			if (url.indexOf("?") == -1) {
				url += "?code=" + inviteCode;
			} else if ("&".equals(url.substring(url.length() - 1, url.length()))) {
				url += "code=" + inviteCode;
			} else {
				url += "&code=" + inviteCode;
			}
		}
		webView.loadUrl(url);
		WebViewClient client = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int src, String message, String url) {
				// On a load error the user gets a toast, and the page body is replaced with a
				// fixed text.
				CommonToast.showInfoLong("页面加载失败，请检查网络再试！");
				view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean rtn = false;
				// Only type 3 tasks set this. Each navigation whose URL contains
				// taskData.getImage() submits the task, and the default result is returned either
				// way, so the page still navigates.
				if (submitOnUrlMatch) {
					if (url.indexOf(taskData.getImage()) != -1) {
						submitTask();
					}
					rtn = super.shouldOverrideUrlLoading(view, url);
				} else {
					rtn = super.shouldOverrideUrlLoading(view, url);
				}
				return rtn;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时拒绝加载
			}
		};

		// 标题设置
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);
				// A non-null page title replaces the empty title set in initViews. The share
				// button's visibility is applied here, when a title arrives.
				if (title != null) {

					pageTitle = title;
					titleView.setText(title);
					shareButton.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
				}
			}
		});

		webView.setWebViewClient(client);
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
		closeIcon = (ImageView) findViewById(R.id.iv_close);
		closeView.setOnClickListener(this);
		checkStepView.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		titleView.setText("");
		// Arms the task mode. Type 1 shows the remaining seconds and posts the first countdown
		// tick, type 2 shows the share panel, and type 3 shows the URL panel and turns on URL
		// matching. Any other value leaves plain browsing with no automatic submit.
		switch (taskType) {
		case 1:
			watchTimeLayout.setVisibility(View.VISIBLE);
			watchTimeView.setText(time + "");
			countdownHandler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
			break;
		case 2:
			shareLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			urlLayout.setVisibility(View.VISIBLE);
			checkStepView.setVisibility(View.VISIBLE);
			submitOnUrlMatch = true;
			break;
		default:
			break;
		}
		returnButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void setWindowFlags() {
		int sdk = android.os.Build.VERSION.SDK_INT;
		// Hardware acceleration is requested only on API 14 and later.
		if (sdk >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Up-navigation closes the screen without setting a result, unlike finishWithResult.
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
		// Back goes through goBack, so it walks web history before closing the screen, and the key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showNote() {
		String note = taskData.getNote();

		// Strips the note's brackets before display. Example: "《a》[b]" becomes "ab".
		for (int i = 0; i < noteMarkers.length; i++) {
			note = note.replaceAll(noteMarkers[i], "");// 替换各种标记
		}
		stepInfoView.setText(note);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void hideNote() {
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * Only a completed share does anything: it submits the task. Errors and cancels are ignored
	 * and leave the task open.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			CommonToast.showInfoLong("恭喜您，分享成功！");
			submitTask();
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	};

	private void showShareDialog() {
		// Shares the final url, which already carries the invite code and the rebuilt query; the
		// extra logo copies that same url to the clipboard.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(taskData.getTitle());
		oks.setTitleUrl(url);
		oks.setText(taskData.getNote());
		oks.setImageUrl(taskData.getIcon());
		oks.setUrl(url);
		// 复制链接
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_compose_inverse),
				"复制链接", new View.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onClick(View v) {
						clipboard.setText(url);//复制链接
						CommonToast.showInfoLong(getString(R.string.copy_invite_link));
					}
				});

		oks.setCallback(shareListener);
		oks.show(this);
	}

	/**
	 * 向服务器提交任务
	 */
	public void submitTask() {
		// The loading dialog stays up until one of the three callbacks below dismisses it.
		LoadingDialogHelper.showLoading(this.context, "正在提交任务，请稍候", false, null);
		
		// Every callback casts its result to ExchangeResult, so the API has to deliver that type
		// on each path.
		ServerApi.doTaskById(taskData.getGid(), taskIndex, new ResultListener() {
			@Override
			public void onFail(BaseResult result) {
				handleFail((ExchangeResult) result);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((ExchangeResult) result);
			}

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((ExchangeResult) result);
			}

			public void handleSuccess(ExchangeResult result) {
				Log.e("xinplus", "提交完成！");
				// A non-empty token from the server replaces the stored one.
				if (!TextUtils.isEmpty(result.getToken())) {
					AppPrefs.getInstance().setToken(result.getToken());
				}
				CommonToast.showInfoLong("恭喜你，任务已完成！");
				taskCompleted = 1; // 任务完成标记
				
				// 如果是in-site任务，web上方需显示“已完成”文字。
				if (taskType == 3) {
					urlTaskStatusView.setText("已完成");
				}
				LoadingDialogHelper.dismissLoading();
			}

			public void handleError(ExchangeResult result) {
				Log.e("xinplus", "提交失败！");
				CommonToast.showInfoLong(result.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
			}

			public void handleFail(ExchangeResult result) {
				CommonToast.showInfoLong(result.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
			}
		});
	}

	/*
	 * 计时器
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgCountdownTick:// 每秒倒计时
				if (time > 1) {
					time -= 1;
					watchTimeView.setText(time + "");
					if (watching) {
						// Clearing the queue before reposting keeps at most one tick pending.
						countdownHandler.removeCallbacksAndMessages(null);
						countdownHandler.sendEmptyMessageDelayed(msgCountdownTick, 1000);
					}
				} else {
					watchTimeView.setText("0");
					watchTimeLayout.setVisibility(View.GONE);
					CommonToast.showInfoLong("浏览类任务已完成！");
					// Turning watching off and clearing the queue stop any further tick, so the
					// countdown submits only once from here.
					watching = false;
					countdownHandler.removeCallbacksAndMessages(null);
					submitTask();
				}
				break;
			default:
				break;
			}
		}
	};

	// =========================Activity生命周期========================
	private boolean webViewPaused = false;

	/**
	 * WebView.onPause is called through reflection. The flag records that the call succeeded, so
	 * onResume only resumes a view it paused; any exception is printed and the flag stays as it
	 * was.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (webView != null) {
				webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
				webViewPaused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (webViewPaused) {
				if (webView != null) {
					webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
				}
				webViewPaused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no queued tick can run submitTask after the screen is destroyed.
		watching = false;
		countdownHandler.removeCallbacksAndMessages(null);
		webViewPaused = false;
	}

	@Override
	public void onClick(View v) {
		// iv_close closes at once with the task result, while btn_return first walks web history
		// through goBack.
		switch (v.getId()) {
		case R.id.btn_return:
			goBack();
			break;
		case R.id.tv_close:
			hideNote();
			break;
		case R.id.btn_share:
			// 显示分享对话框
			showShareDialog();
			break;
		case R.id.iv_close:
			finishWithResult();
			break;
		case R.id.tv_check_step:
			showNote();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据是否存在历史浏览记录，决定回退或关闭页面
	 */
	public void goBack() {
		if (webView != null && webView.canGoBack()) {
			// The cache-first mode is set before going back and stays in force for later loads on
			// this view.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//返回时使用缓存
			webView.goBack();
		} else {
			finishWithResult();
		}
	}

	/**
	 * 带任务状态关闭页面
	 */
	public void finishWithResult() {
		// RESULT_OK is set only after a successful submit; otherwise no result is set and the
		// caller gets the default RESULT_CANCELED.
		if (taskCompleted == 1) {
			setResult(RESULT_OK);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
