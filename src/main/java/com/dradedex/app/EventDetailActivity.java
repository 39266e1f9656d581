/*
 * Shows the detail of one event: the id comes from the launching intent, the web view is set up,
 * and the detail is fetched through ServerApi behind a loading dialog that each callback
 * dismisses. On success the fetched EventDetail is kept in a field, its description is rendered as
 * HTML in the web view, and the copy text and open-button label are filled in. The buttons then
 * work from that stored state: copy reads the copy text view, and open launches the app named by
 * the stored detail's package name. The back key and the return button both finish the activity.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventDetail;
import com.dradedex.app.utils.OverlayWindow;

public class EventDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private Button returnButton;
	private TextView htmlView;
	private WebView eventWebView;
	/**
	 * Holds this activity as a Context for the loading dialog and the installed-package check.
	 */
	private Context activity;
	private Resources resources;
	private LinearLayout bottomLayout;
	private String eventId;
	private EventDetail eventDetail;
	private DisplayImageOptions imageOptions;
	private Button copyButton;
	private Button openButton;
	private ClipboardManager clipboardManager;
	private TextView copyTextView;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_event_detail);
		activity = EventDetailActivity.this;
		this.resources = getResources();
		// display options for the image loader
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.morentouxiang)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.morentouxiang)
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(1))
        .build();
		// Passed unchanged to getActivityDetail, so a missing "bid" extra sends a null id.
		eventId = getIntent().getStringExtra("bid");
		clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		// Views are bound before the request starts because the callbacks write straight into
		// them.
		initViews();
		loadEventDetail();
	}
	
	private void initViews() {
		this.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		this.returnButton = (Button) findViewById(R.id.btn_return);
		this.titleView = (TextView) findViewById(R.id.title_name);
		this.copyButton = (Button) findViewById(R.id.btn_copy);
		this.openButton = (Button) findViewById(R.id.btn_open);
		this.htmlView = (TextView) findViewById(R.id.tv_html);
		this.copyTextView = (TextView) findViewById(R.id.tv_copy);
		this.eventWebView = (WebView) findViewById(R.id.wv_event);
		WebSettings settings = eventWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// From KitKat on, images load with the page; below it, automatic image loading is turned
		// off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    
			settings.setLoadsImagesAutomatically(true);   
			} else {    
				settings.setLoadsImagesAutomatically(false);    
			}
		// A wide viewport together with overview mode zooms the page out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		eventWebView.requestFocus();
		this.returnButton.setOnClickListener(this);
		this.copyButton.setOnClickListener(this);
		this.openButton.setOnClickListener(this);
	}
	
	private void loadEventDetail(){
		// Cancelable loading dialog; each of the three callbacks below dismisses it, so it never
		// outlives the request.
		LoadingDialogHelper.showLoading(activity, "正在获取数据，请稍候", true, null);
		ServerApi.getActivityDetail(eventId, new ResultListener(){

			@Override
			public void onError(BaseResult result) {
				// Every callback casts the result to EventDetail; the error and fail paths only
				// read its error message.
				handleError((EventDetail)result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((EventDetail)result);
			}

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((EventDetail)result);
			}
			
			// A null result hides the bottom bar. The description reaches the web view with or
			// without a copy text.
			private void handleSuccess(EventDetail result){
				eventDetail = result;
				if(eventDetail != null){
					bottomLayout.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(eventDetail.getCp())){
						copyTextView.setVisibility(View.INVISIBLE);
					}else{
						copyTextView.setVisibility(View.VISIBLE);
						copyTextView.setText(eventDetail.getCp());
					}
					// The description is loaded as inline HTML with UTF-8 declared in the MIME
					// type; the encoding argument is left null.
					eventWebView.loadData(eventDetail.getDiscription(), "text/html; charset=UTF-8", null);
					// With no Package_zh text, the open button keeps the label from the layout.
					if(!TextUtils.isEmpty(eventDetail.getPackage_zh())){
						openButton.setText("打开"+eventDetail.getPackage_zh());
					}
				}else{
					bottomLayout.setVisibility(View.GONE);
				}
				LoadingDialogHelper.dismissLoading();
			}
			
			private void handleError(EventDetail result){
				CommonToast.showInfo(result.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
			}
			
			private void handleFail(EventDetail result){
				CommonToast.showInfo(result.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled; returning true consumes it, so the
		// default back handling does not also run, and the activity leaves with the right-slide
		// animation.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
	        finish();
	        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	        return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	};
	
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			}
		}
	};

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_copy:
			copyToClipboard();
			break;
		case R.id.btn_open:
			// The package name comes from the detail stored by handleSuccess.
			openApp(eventDetail.getPackageName());
			break;
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipboard(){
		// Reads the visible copy text rather than the detail, and trims it, so whitespace-only
		// text counts as nothing to copy.
		String content = copyTextView.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			CommonToast.showInfo("无需要复制内容");
		}else{
			// The clip is plain text with a null label.
			ClipData clipData = ClipData.newPlainText(null, content);
			clipboardManager.setPrimaryClip(clipData);
			CommonToast.showInfo("内容已复制");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void openApp(String packageName) {
		try {
			// The install check runs before the launch intent lookup; any exception thrown by the
			// lookup or by startActivity falls to the catch and is shown as a long toast.
			if(OverlayWindow.isPackageInstalled(activity, packageName)){
				Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
				startActivity(intent);
			}else{
				CommonToast.showInfoLong("请安装应用！");
			}
		} catch (Exception e) {
			CommonToast.showInfoLong("您还未安装此应用！");
			e.printStackTrace();
		}
	}
}
