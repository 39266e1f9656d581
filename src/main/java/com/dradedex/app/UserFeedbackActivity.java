/*
 * Opens a fixed feedback page in a WebView with zoom and JavaScript enabled, under a title bar
 * whose return button closes the screen. The back key and the home item also finish the activity
 * with a slide-out transition, so they never step back through pages opened inside the WebView.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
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

@SuppressLint("NewApi")
public class UserFeedbackActivity extends BaseActivity {
    private Context context;
    private TextView titleName;
    private Button returnButton;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must come before setContentView, or the platform rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_feedback);
        context = this;
        initTitleBar();
        WebView webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Gives the WebView focus so fields on the page can receive key input.
        webView.requestFocus();
        webView.loadUrl("http://cli.im/kN4iA");
        // The client's only override calls super. Having any client set keeps link navigation
        // inside this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    private void initTitleBar() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getResources().getString(R.string.feed_back));
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without the slide transition used by the back key and the home
                // item.
                UserFeedbackActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        boolean result = false;
        // 按返回键时
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
