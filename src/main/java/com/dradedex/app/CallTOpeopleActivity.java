/*
 * Shows one fixed web page in a WebView under a titled bar. JavaScript, DOM storage and zoom are
 * switched on before the page is loaded. The title-bar button, the action-bar home item and the
 * back key all close the screen, and only the last two play the right-slide exit animation.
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

public class CallTOpeopleActivity extends BaseActivity {
    private TextView titleView;
    private Button backButton;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_feedback);
        initViews();
        WebView webView = (WebView)findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        // Built-in zoom controls together with setSupportZoom allow pinch zoom on the page.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        webSettings.setDomStorageEnabled(true);// 设置支持文档储存
        webSettings.setSupportZoom(true); // 支持缩放
        webView.requestFocus();
        webView.loadUrl("http://cli.im/go90H");
        // Having any WebViewClient keeps links that are followed inside this WebView; the override
        // only calls super.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.call_forpeople));
        backButton = (Button)findViewById(R.id.btn_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with no exit animation, unlike the home item and the back key.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean bool = true;
        switch (paramMenuItem.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                // Items other than home are passed to the superclass, and its result is returned.
                bool = super.onOptionsItemSelected(paramMenuItem);
        }
        return bool;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handling the back key here lets the right-slide animation play; returning true stops the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
