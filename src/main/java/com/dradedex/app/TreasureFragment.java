package com.dradedex.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradedex.app.model.Integral;
import com.dradedex.app.model.Treasure;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;

public class TreasureFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private Resources resources;
    private LayoutInflater inflater;
    /**
     * Played on the loading image while a page loads, and cleared when the page finishes or fails.
     */
    private Animation tipAnimation;

    private RelativeLayout loadingLayout;

    private RelativeLayout resetLayout;

    private Button resetButton;

    private ImageView loadingImage;

    private WebView webView;

    /**
     * Starts from the stored preference and gains the code parameter once; an empty value makes
     * loadPage fetch it from the server.
     */
    private String treasureUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        resources = context.getResources();
        View rootView = inflater.inflate(R.layout.fragment_treasure, container, false);

        this.inflater = LayoutInflater.from(context);

        treasureUrl = AppPrefs.getInstance().getTreasureUrl();

        // The animation and the views must exist before loadData attaches the web client that uses
        // them.
        initAnimation();
        initViews(rootView);
        loadData();
        return rootView;
    }

    private void initViews(View rootView) {


        webView = (WebView) rootView.findViewById(R.id.wv_content);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loadding);
        resetLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reset);

        resetButton = (Button) rootView.findViewById(R.id.btn_reset);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loadding);

        resetButton.setOnClickListener(this);
    }

    private void initAnimation() {
        // A linear interpolator keeps the animation at a steady rate.
        tipAnimation = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        tipAnimation.setInterpolator(linearInterpolator);
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadData() {
        webView.getSettings().setJavaScriptEnabled(true);//允许使用js
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes the host activity to page script under the name JavaScriptInterface; on
            // these versions only its methods marked @JavascriptInterface are callable from
            // script.
            webView.addJavascriptInterface(context, "JavaScriptInterface");
        }
        webView.getSettings().setCacheMode(webView.getSettings().LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new TreasureWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.length() != 0 && url.startsWith("targeturl://")) {
                    int start = url.indexOf("targeturl://");
                    String targetUrl = url.substring(start + "targeturl://".length());
                    openDetail(targetUrl);
                    return true;
                } else {
                    // Other URLs are loaded into the same view rather than handed to an outside
                    // browser.
                    view.loadUrl(url);
                } return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the loading overlay with the reset panel.
                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
                resetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(tipAnimation);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        });
    }

    private void fetchTreasureUrl() {
        ServerApi.getTreasure(new ResultListener<Treasure>() {
            @Override
            public void onSuccess(Treasure response) {
                onTreasureUrl(response);
            }

            @Override
            public void onError(Treasure response) {
                onUrlError(response);
            }

            @Override
            public void onFail(Treasure response) {
                onUrlFail(response);
            }

            public void onTreasureUrl(Treasure response){
                // Stores a non-empty address for later launches. An empty one stops here and shows
                // the reset panel instead of loading.
                if (!TextUtils.isEmpty(response.getTreasureUrl())) {
                    AppPrefs.getInstance().setTreasureUrl(response.getTreasureUrl());
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    resetLayout.setVisibility(View.VISIBLE);
                    return;
                }

                treasureUrl = response.getTreasureUrl();
                // Calls loadPage again, which now finds the address set and continues with the
                // code step.
                loadPage();
            }

            public void onUrlError(Treasure response){
                // Only a long toast is shown; the overlays are not changed.
                CommonToast.showInfoLong(response.getErrorMsg());
            }

            public void onUrlFail(Treasure response){
                CommonToast.showInfoLong(response.getErrorMsg());
            }
        });
    }


    private class TreasureWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    private void openDetail(String url) {
        Intent intent = new Intent(context, TreasureGoodsDetailActivity.class);
        // Title and target address for the detail page.
        intent.putExtra("title", "夺宝");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to the fragment reloads the page.
        loadPage();
        super.onResume();
    }

    private void loadPage() {

        if (TextUtils.isEmpty(treasureUrl)) {
            fetchTreasureUrl();
            return;
        }

        // Matches "code" anywhere in the address. An address without it gets "?code=" plus the
        // invite code and is loaded. The field keeps the appended text, so later resumes find
        // "code" and load it unchanged.
        if (treasureUrl.indexOf("code") == -1) {

            // Uses the stored invite code when present; otherwise asks the server and stores the
            // result before appending it.
            if (!TextUtils.isEmpty(AppPrefs.getInstance().getInviteCode())) {
                treasureUrl += "?code=" + AppPrefs.getInstance().getInviteCode();
                webView.loadUrl(treasureUrl);
            } else {
                ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener<Integral>() {

                    @Override
                    public void onSuccess(Integral response) {
                        onInviteCode(response);
                    }

                    @Override
                    public void onError(Integral response) {
                        onInviteError(response);
                    }

                    @Override
                    public void onFail(Integral response) {
                        onInviteFail(response);
                    }

                    public void onInviteCode(Integral response){
                        Log.e("xinPlus", "网络获取InviteCode");
                        AppPrefs.getInstance().setInviteCode(response.getInvite());
                        treasureUrl += "?code=" + response.getInvite();
                        webView.loadUrl(treasureUrl);
                    }

                    public void onInviteError(Integral response){
                        CommonToast.showInfoLong(response.getErrorMsg());
                    }

                    public void onInviteFail(Integral response){
                        CommonToast.showInfoLong(response.getErrorMsg());
                    }
                });
            }

        } else {
            webView.loadUrl(treasureUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Retries the whole sequence, including any address or code fetch, and shows the
                // loading overlay while it runs.
                loadPage();
                loadingLayout.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.GONE);
                break;
        }

    }


}
