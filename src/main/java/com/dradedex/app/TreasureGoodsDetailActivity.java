package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class TreasureGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button returnButton;
    private Resources resources;
    private Intent intent;
    private TextView titleName;
    private WebView webView;
    private RelativeLayout loadingLayout, resetLayout;
    private Button resetButton;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private LinearLayout titleLayout;
    private boolean loadOnStart = true;
    private boolean reloadOnResume = true;
    private TextView checkStepText;
    private String title;

    private Context context;
    private LayoutInflater inflater;
    private String url;

    /**
     * Sends each page title it receives as an analytics event. Progress updates are only passed to
     * the superclass.
     */
    private class TitleReportChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Fires once for each title the page reports, with the event id duobao_detail_view and
            // the title as its label.
            TCAgent.onEvent(context, "duobao_detail_view", title);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        context = this;
        inflater = LayoutInflater.from(context);
        resources = this.getResources();
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_treasuregoodsdetail_web);
        intent = this.getIntent();
        // The Intent must carry a "url" extra, because buildUrlWithVersion calls methods on it
        // without a null check.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // These run before the WebView is set up because the client callbacks below use
        // loadingAnimation, loadingLayout, loadingImage and resetLayout.
        setupAnimation();
        initViews();
        buildUrlWithVersion();
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Registers the activity itself as the bridge object, so page scripts call its
        // @JavascriptInterface methods as JavaScriptInterface.name().
        webView.addJavascriptInterface(context, "JavaScriptInterface");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new TitleReportChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.length() == 0 || !url.startsWith("obj://")) {
                    // 此 url 是普通 http 请求
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // obj 协议
                    String objName = url.substring(url.indexOf("obj://") + "obj://".length());
                    try {
                        // obj://openTarget
                        Method m = context.getClass().getDeclaredMethod(objName);
                        // A method without the annotation is found but never invoked.
                        if (m.isAnnotationPresent(JavascriptInterface.class)) {
                            m.invoke(TreasureGoodsDetailActivity.this.context);
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The retry layout stays visible until the reset button is pressed. Page callbacks
                // never hide it.
                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
                resetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including reloads from the reset button.
                loadingLayout.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(loadingAnimation);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides only the spinner. Hiding the retry layout is left to onClick.
                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        });
        webView.loadUrl(url);
    }

    /**
     * append the app version as a query parameter to the url
     */
    private void buildUrlWithVersion() {
        // Worked examples: "page" becomes "page?appversion=V", "page?x=1" becomes
        // "page?x=1&appversion=V", and "page?" becomes "page?appversion=V" with no extra
        // separator.
        if (url.indexOf("?") != -1) {
            // Converts the last character to a one-character string and compares it with "?".
            if (!"?".equals("" + url.charAt(url.length() - 1))) {
                url += "&";
            }
        } else {
            url += "?";
        }
        url += "appversion=" + AppConfig.appVersion;
    }

    /**
     * setup loading image animation
     */
    private void setupAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.tip);
        // A linear interpolator keeps the animation at a constant speed instead of the default
        // easing.
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
    }

    /**
     * 获取标题以及界面布局文件中的控件;设置点击事件等初始化操作
     */
    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title);
        titleName = (TextView) findViewById(R.id.title_name);
        returnButton = (Button) findViewById(R.id.btn_return);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loadding);
        resetLayout = (RelativeLayout) findViewById(R.id.rl_reset);
        resetButton = (Button) findViewById(R.id.btn_reset);
        loadingImage = (ImageView) findViewById(R.id.iv_loadding);
        checkStepText = (TextView) findViewById(R.id.tv_check_step);
        // The header always shows this fixed text.
        titleName.setText("夺宝");
        resetButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        // The step text that is part of the layout is hidden on this screen.
        checkStepText.setVisibility(View.GONE);
    }

    @JavascriptInterface
    public void openTarget() {
        Log.e("xinplus", "调用方法openTarget");
        startActivity(new Intent(context, TaskListActivity.class));
    }

    @JavascriptInterface
    public void targetTaskList() {
        Log.e("xinplus", "cccc");
        startActivity(new Intent(context, TaskListActivity.class));
    }

    @JavascriptInterface
    public String HtmlcallJava() {
        Log.e("xinplus", "aaaa");
        return "Html call Java";
    }

    @JavascriptInterface
    public String HtmlcallJava2(final String param) {
        Log.e("xinplus", "bbbb");
        return "Html call Java : " + param;
    }

    @JavascriptInterface
    public void JavacallHtml() {
        // Bridge calls arrive off the main thread, so the WebView call and the toast are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("xinplus", "cccc");
                webView.loadUrl("javascript: showFromHtml()");
                CommonToast.showInfo("clickBtn");
            }
        });
    }

    @JavascriptInterface
    public void JavacallHtml2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("xinplus", "dddd");
                // Calls the page function with one fixed string argument.
                webView.loadUrl("javascript: showFromHtml2('Example Notes')");
                CommonToast.showInfo("clickBtn2");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here. Every other item is left to the superclass, and its
        // return value is passed back.
        boolean isConsumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish(); // close this activity and return to preview
                // activity (if there is any)
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes the key straight to the superclass, and the WebView's page history is not
        // consulted here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.btn_reset:
                // The saved URL already carries the appversion parameter. Swapping the layouts
                // here lets onPageStarted restart the animation on the visible loading layout.
                webView.loadUrl(url);
                loadingLayout.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
