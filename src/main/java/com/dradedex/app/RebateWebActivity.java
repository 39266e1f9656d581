/*
 * Shows a goods page in a WebView and reports an order to the server when the page's own requests
 * show a purchase. onCreate records the goods in a ten-item history, strips the share parameter
 * from the URL, prepares the tip, history and recommendation popups and an analytics Order, then
 * loads the page. The WebViewClient keeps the request matching paramsUrl as submitUrl and, on a
 * later returnUrl request, posts msgSubmit to submitHandler. submitOrder and fetchToken chain
 * through that handler, sharing the submitting and fetchingToken locks and the retry counters:
 * error code 10000 fetches a token, and a new token resubmits.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradedex.app.adapter.RebateHistoryListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.model.RebateRecommendGoodsData;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.ObjectFiles;
import com.dradedex.app.utils.RichTextUtils;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressLint("NewApi")
public class RebateWebActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Intent intent;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private ClipboardManager clipboardManager;

    /**
     * Passed unchanged to ServerApi.paySuccess with each order report; read from the "tag" extra,
     * so it is null when the starter gives none, as openLikeGoods does.
     */
    private String tag;
    private String goodsId;/* 目标页面商品Id */
    private String goodsName;/* 目标页面商品名称 */
    private String goodsAmount;/* 目标页面商品 现价(元) */
    /**
     * Rewritten in onCreate with the share parameter removed; it is the page loaded, the link
     * shared and copied, and the address onPageStarted compares against, so the first load never
     * triggers the rebate warning.
     */
    private String goodsUrl;/* 目标页面商品详情url */
    private String inviteCode;/* 邀请码 */
    private GoodsDetail goodsDetail;
    private String shareTitle;/* 分享标题 */
    private String goodsImageUrl;/* 产品logo url */
    /**
     * Substring that marks the request sent after an order is placed; it only counts once
     * submitUrl is known.
     */
    private String returnUrl;
    /**
     * Substring that identifies the order request whose full URL becomes submitUrl.
     */
    private String paramsUrl;
    private String returnRate; /* 跳转页面商品返利比例 */
    private String returnAmount; /* 跳转页面商品返利金额 */
    private String platformId; /* 跳转页面商品所属平台 Id */
    private String platformUrl; /* 跳转页面商品所属平台 Url */
    private String platformTitle; /* 跳转页面商品所属平台 Title */

    private ImageView closeIcon, likeIcon, likeCloseIcon;
    private TextView titleText, refreshText, rebateTipText, historyViewText, likeViewText, likeSaleText, likeNameText,
            likePriceText, likeRebateText;
    private ImageView tipCloseIcon, historyCloseIcon;
    private TextView tipNameText, tipUrlText, tipMoneyText, tipCloseTimeText;
    private Button returnButton, shareButton;
    private PopupWindow tipPopup, historyPopup, likePopup;
    private RecyclerView historyRecycler;
    private RebateHistoryListAdapter historyAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout titleLayout, tipBody, likeContentLayout;
    private RelativeLayout shareLayout;
    private WebView webView;
    /**
     * Cleared only by a share=off query parameter on the goods URL.
     */
    private boolean shareEnabled = true;/* 是否允许分享 */
    /**
     * Keeps a single paySuccess call in flight; set by msgSubmit and cleared by the submit and
     * token callbacks.
     */
    private boolean submitting = false;
    /**
     * Keeps a single getToken call in flight; every token callback clears it before any retry is
     * scheduled.
     */
    private boolean fetchingToken = false;

    /**
     * Created on the first msgSubmit and reused; dismissed on success, on final failure and in
     * onStop.
     */
    private Dialog loadingDialog;

    /**
     * Shared image settings for the recommendation thumbnail: a divider color while loading, a
     * placeholder for an empty URI, disk caching and EXIF orientation.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list).showImageForEmptyUri(R.drawable.empty_photo).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Message codes; msgWarnRebate goes to warnHandler, the others to submitHandler.
     */
    public final int msgCountdown = 1;
    public final int msgClose = 2;
    public final int msgShowTip = 3;
    public final int msgSubmit = 4;
    public final int msgResetSubmit = 5;
    public final int msgWarnRebate = 6;
    public final int msgGetToken = 7;
    public final int msgResetToken = 8;

    /**
     * Seconds left on the rebate tip. It is only ever decremented, never reset, so it serves a
     * single showing per activity.
     */
    private int countdown = 2;

    /**
     * Substring that onPageStarted looks for in detail-page URLs to keep rebateReady true.
     */
    private String pidMarker = "mm_YOUR_MEMBER_ID_";
    /**
     * Both prefixes start with //, so they match either an http: or an https: URL.
     */
    private String taobaoDetailPrefix = "//h5.m.taobao.com/awp/core/detail";
    private String tmallDetailPrefix = "//detail.m.tmall.com/";

    private GoodsCategoryData historyData;
    /**
     * The same list object held inside historyData, so edits made here are what saveObject writes.
     */
    private LinkedList<GoodsDetail> detailHistory;
    private RebateRecommendGoodsData likeGoods;

    /**
     * True until a detail page opens without pidMarker; read only by the delayed warning.
     */
    private boolean rebateReady = true;
    /**
     * Last intercepted URL containing paramsUrl; reported as the order URL and needed before a
     * returnUrl match can submit. It is written on the WebView request thread and read on the main
     * thread.
     */
    private String submitUrl = null;
    Map<String, String> urlParams = new HashMap<>();
    private String pendingUrl = null;

    /**
     * Runs the tip countdown and the submit and token chain. Because it is created on the main
     * thread, messages sent from shouldInterceptRequest or from network callbacks are handled on
     * the main thread, where the UI and the lock fields are touched.
     */
    private Handler submitHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgCountdown:
                    // Trace with countdown 2: the first tick shows 1 and schedules another tick;
                    // the second tick reaches 0 and closes the tip, so the tip lasts about two
                    // seconds.
                    countdown--;
                    if (countdown != 0) {
                        if (tipCloseTimeText != null) {
                            tipCloseTimeText.setText(countdown + "");
                        }
                        submitHandler.sendEmptyMessageDelayed(msgCountdown, 1000);
                    } else {
                        hideRebateTip();
                    }
                    break;

                case msgClose:
                    hideRebateTip();
                    break;

                case msgShowTip:
                    showRebateTip();
                    break;

                case msgSubmit:
                    // The loading dialog shows for every submit message, even when the lock
                    // below drops the message. One dialog is kept, so every dismiss reaches it.
                    if (loadingDialog == null) loadingDialog = LoadingDialogHelper.createLoadingDialog(context, "正在提交订单，请稍候", false);
                    loadingDialog.show();
                    // Only one paySuccess call may be in flight. The lock is cleared on success,
                    // on fail, on a refusal, and when a new token arrives.
                    if (!submitting) {
                        submitting = true;
                        // Fields are read when the message runs, so a retry sends the latest
                        // submitUrl.
                        submitOrder(goodsId, submitUrl, platformId, shareTitle, goodsAmount, returnAmount);
                    }
                    break;

                case msgResetSubmit:
                    submitting = false;
                    break;

                case msgGetToken:
                    Log.e("xinplusLog", "getToken isGettingToken = " + fetchingToken);
                    // Clears every pending message on this handler, including queued resubmits and
                    // any remaining countdown tick, so the token fetch is the only step of the
                    // chain left pending.
                    submitHandler.removeCallbacksAndMessages(null);
                    if(!fetchingToken){
                        fetchingToken = true;
                        fetchToken();
                    }
                    break;

                case msgResetToken:
                    fetchingToken = false;
                    break;

                default:
                    break;
            }
        }

    };

    // 返利跳转警告提醒
    private Handler warnHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgWarnRebate:
                    // rebateReady is read when the message runs, not when it is sent.
                    // onPageStarted also removes pending warnings when a detail page with
                    // pidMarker opens within the three seconds.
                    if (!rebateReady) {
                        CommonToast.showInfo("更换商品可能无法获得返利");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Attempt budgets for the submit and token flows. Each is reset to 3 after a success or after
     * its retries run out.
     */
    private int submitRetries = 3;
    private int tokenRetries = 3;
    private boolean historyShown = false;
    private boolean likeShown = false;

    @SuppressLint({
            "SetJavaScriptEnabled", "NewApi"
    })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        layoutInflater = LayoutInflater.from(context);
        resources = getResources();
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_rebate_web);

        // 获取参数
        intent = getIntent();
        tag = intent.getStringExtra("tag");
        inviteCode = intent.getStringExtra("invitecode");
        goodsDetail = (GoodsDetail) intent.getSerializableExtra("dataDetail");
        // The dataDetail extra is required; every goods field below is read from it.
        goodsUrl = goodsDetail.getGoodsurl();
        goodsName = goodsDetail.getGoodsname();
        goodsId = goodsDetail.getGoodsid();
        shareTitle = goodsDetail.getGoodsname();
        goodsImageUrl = goodsDetail.getGoodsimgurl();
        goodsAmount = goodsDetail.getGoodsamount();
        returnUrl = goodsDetail.getReturnurl();
        paramsUrl = goodsDetail.getParamsurl();
        returnRate = goodsDetail.getReturnrate();
        returnAmount = goodsDetail.getReturnamount();
        platformId = goodsDetail.getPlatformid();
        platformUrl = goodsDetail.getPlatformurl();
        platformTitle = goodsDetail.getPlatformtitle();

        // Records the goods first, so the history popup has at least this entry.
        saveToHistory();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        Map<String, String> queryParams = new HashMap<>();
        // Splits the query at the first '?'. Example: a?id=5&share=off is cut to a? here,
        // queryParams gets id=5 and share=off, and the loop below rebuilds a?id=5 with sharing
        // turned off.
        if (goodsUrl.indexOf("?") != -1) {
            String query = goodsUrl.substring(goodsUrl.indexOf("?") + 1, goodsUrl.length());
            if (!TextUtils.isEmpty(query)) {
                goodsUrl = goodsUrl.substring(0, goodsUrl.indexOf("?") + 1);
                for (String value : query.split("&")) {
                    // The limit of 2 keeps any '=' inside a value; a key without '=' maps to an
                    // empty value, and a repeated key keeps its last value.
                    String[] _value = value.split("=", 2);
                    queryParams.put(_value[0], _value.length > 1 ? _value[1] : "");
                }
            }
        }

        if (queryParams.size() > 0) {
            if (queryParams.containsKey("share") && "off".equals(queryParams.get("share").toLowerCase())) {
                shareEnabled = false;
            }
            // Parameters are re-appended in HashMap order, which need not match the original
            // order; if share was the only parameter, the URL keeps its trailing '?'.
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (!"share".equals(entry.getKey())) {
                    // A trailing '?' means nothing has been appended yet, so the first pair gets
                    // no '&'.
                    if ((goodsUrl.charAt(goodsUrl.length() - 1) + "").equals("?")) {
                        goodsUrl += entry.getKey() + "=" + entry.getValue();
                    } else {
                        goodsUrl += "&" + entry.getKey() + "=" + entry.getValue();
                    }
                }

            }
        }

        MobclickAgent.onEvent(context, "rebate_goods_detail");

        // Views must be bound before the popups and the web callbacks, which write to titleText,
        // shareButton and likeViewText.
        bindTitleViews();
        initTipPopup();
        initHistoryPopup();

        // The Order must exist before any submit, since submitOrder reports it; returnAmount has
        // to parse as a decimal number here.
        createOrder();

        webView = (WebView) findViewById(R.id.wv_rebate);
        final WebSettings settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 内置缩放控件
        settings.setBuiltInZoomControls(true);
        // 设置出现缩放工具
        settings.setSupportZoom(true);
        // 低版本先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.requestFocus();
        webView.loadUrl(goodsUrl);

        WebViewClient webClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only navigations away from the starting URL to a detail page are judged; other
                // pages leave rebateReady and any pending warning as they are.
                if(!url.equals(goodsUrl) && (url.contains(taobaoDetailPrefix) || url.contains(tmallDetailPrefix))){
                    if (url.contains(pidMarker)) {
                        // A detail URL containing pidMarker cancels any pending warning; one
                        // without it restarts a three-second warning timer.
                        warnHandler.removeCallbacksAndMessages(null);
                        rebateReady = true;
                    } else {
                        warnHandler.removeCallbacksAndMessages(null);
                        warnHandler.sendEmptyMessageDelayed(msgWarnRebate, 3 * 1000);
                        rebateReady = false;
                    }
                }

                
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finishes the deferred image loading on versions before KitKat; on newer versions
                // the setting is already on.
                if (!settings.getLoadsImagesAutomatically()){
                    settings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CommonToast.showInfoLong("页面加载失败，请检查网络再试！");
                // Replaces the page body with a fixed text through a javascript: URL, so the
                // WebView stays on the failed page.
                view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    // These schemes go to another app through ACTION_VIEW. If starting it throws,
                    // for example when no app handles the scheme, returning false lets the WebView
                    // handle the URL itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("mailto://") || url.startsWith("tel://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // URLs containing orpheus are shown in a long toast and then load as usual.
                if (url.indexOf("orpheus") != -1) CommonToast.showInfoLong("url:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Called on a WebView worker thread for every resource, so it only records state
                // and posts to submitHandler.
                if (url.indexOf(paramsUrl) != -1) {
                    submitUrl = url;
                }

                //订单提交后触发支付成功
                if (!TextUtils.isEmpty(submitUrl) && (url.indexOf(returnUrl) != -1)) {
                    if(DateUtils2.isDuplicateSubmit()){
                        Log.e("xinplusLog", "防止重复提交订单");
                        return super.shouldInterceptRequest(view, url);
                    }
                    submitHandler.sendEmptyMessageDelayed(msgSubmit, 100);
                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page whose certificate check fails.
                handler.cancel();
            }

        };

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The share button appears with the first non-null title, so it stays hidden until
                // a page reports one.
                if (title != null) {
                    titleText.setText(title);
                    if (shareEnabled) {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        webView.setWebViewClient(webClient);

        // Runs asynchronously; the recommendation entry becomes visible only when the result
        // arrives.
        loadGoodsLike();

        // Sent rather than called, so the tip is shown after onCreate returns; showRebateTip then
        // posts once more to the title view.
        submitHandler.sendEmptyMessage(msgShowTip);

    }

    /**
     * 保存浏览历史
     */
    private void saveToHistory() {

        // Reads the cached history; a missing file or a missing list starts a new empty one.
        historyData = ObjectFiles.readGoodsCategoryData(CacheKeys.CACHE_RECORD);
        if (historyData == null || historyData.getDataDetails() == null) {
            historyData = new GoodsCategoryData();
            detailHistory = new LinkedList<GoodsDetail>();
            historyData.setDataDetails(detailHistory);
        } else {
            detailHistory = historyData.getDataDetails();
        }
        // contains and indexOf rely on GoodsDetail.equals; a match is moved to the front rather
        // than added twice.
        if (detailHistory.contains(goodsDetail)) {
            int index = detailHistory.indexOf(goodsDetail);
            detailHistory.remove(index);
            detailHistory.addFirst(goodsDetail);
        } else {
            // Keeps at most ten entries: with ten stored, the oldest is removed before the new one
            // goes first.
            if (detailHistory.size() >= 10) {
                detailHistory.removeLast();
                detailHistory.addFirst(goodsDetail);
            } else {
                detailHistory.addFirst(goodsDetail);
            }
        }
        // Writes the whole GoodsCategoryData back, holding the same list that the history popup
        // later shows.
        ObjectFiles.saveObject(CacheKeys.CACHE_RECORD, historyData);

    }

    /**
     * 获取相关推荐商品
     */
    private void loadGoodsLike() {
        GoodsDetail detail = goodsDetail;
        // Asks for a recommendation based on this goods' id, name, rebate rate and price.
        ServerApi.getAmountRecommend(detail.getGoodsid(), detail.getGoodsname(), detail.getReturnrate(),
                detail.getGoodsamount(), new ResultListener() {

                    @Override
                    public void onSuccess(BaseResult result) {
                        handleSuccess((RebateRecommendGoodsData) result);
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        handleFail((RebateRecommendGoodsData) result);
                    }

                    @Override
                    public void onError(BaseResult result) {
                        handleError((RebateRecommendGoodsData) result);
                    }

                    public void handleSuccess(RebateRecommendGoodsData goodsResult) {
                        // The popup is built only when a detail came back; otherwise the entry
                        // stays hidden and toggleLikePopup finds likePopup null.
                        if (goodsResult != null && goodsResult.getDetail() != null) {
                            likeGoods = goodsResult;
                            initLikePopup();
                            MobclickAgent.onEvent(context, "show_btn_goods_like");
                            likeViewText.setVisibility(View.VISIBLE);
                        } else {
                            likeViewText.setVisibility(View.GONE);
                        }
                    }

                    public void handleError(RebateRecommendGoodsData goodsResult) {
                        // Both error and fail only show the server message; the entry's visibility
                        // is left unchanged.
                        CommonToast.showInfo(goodsResult.getErrorMsg());
                    }

                    public void handleFail(RebateRecommendGoodsData goodsResult) {
                        CommonToast.showInfo(goodsResult.getErrorMsg());
                    }
                });

    }

    /**
     * 绑定标题
     */
    private void bindTitleViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_name);
        shareButton = (Button) findViewById(R.id.btn_share);
        returnButton = (Button) findViewById(R.id.btn_return);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        rebateTipText = (TextView) findViewById(R.id.tv_rebate_tip);
        historyViewText = (TextView) findViewById(R.id.tv_history_view);
        likeViewText = (TextView) findViewById(R.id.tv_like_view);

        titleText.setText("");
        // Shows the rate with a percent sign, so a returnRate of 5 reads 5%.
        rebateTipText.setText(returnRate + "%");

        returnButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The button starts hidden and is revealed by onReceivedTitle unless share=off was given.
        shareButton.setVisibility(View.GONE);
        refreshText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        historyViewText.setOnClickListener(this);
        likeViewText.setOnClickListener(this);
    }

    /**
     * 初始化 弹出窗
     */
    private void initTipPopup() {
        View tipView = layoutInflater.inflate(R.layout.rebate_web_tip_view, null);
        tipCloseIcon = (ImageView) tipView.findViewById(R.id.iv_rebate_close);
        tipBody = (LinearLayout) tipView.findViewById(R.id.ll_rebate_body);

        tipNameText = (TextView) tipView.findViewById(R.id.tv_rebate_web_name);
        tipUrlText = (TextView) tipView.findViewById(R.id.tv_rebate_web_url);
        tipMoneyText = (TextView) tipView.findViewById(R.id.tv_rebate_web_money);
        tipCloseTimeText = (TextView) tipView.findViewById(R.id.tv_rebate_close_time);

        // Full-screen and focusable, so it takes touches and key events while shown; the history
        // and like popups use the same setup.
        tipPopup = new PopupWindow(tipView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        tipPopup.setOutsideTouchable(true);
        tipPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        tipCloseIcon.setOnClickListener(this);
    }

    /**
     * 显示弹出窗
     */
    private void showRebateTip() {
        if (tipPopup != null && !tipPopup.isShowing()) {
            // Fills the tip from the platform fields and the rebate amount; showing is posted to
            // titleLayout so that the anchor is laid out first.
            tipCloseTimeText.setText(countdown + "");
            tipNameText.setText(platformTitle);
            tipUrlText.setText(platformUrl);
            tipMoneyText.setText(returnAmount);

            titleLayout.post(new Runnable() {
                @Override
                public void run() {
                    tipPopup.showAsDropDown(titleLayout, 0, 0);
                }
            });
        }
        // Starts the countdown even when the tip was already showing or was never built.
        submitHandler.sendEmptyMessageDelayed(msgCountdown, 1000);
    }

    /**
     * 初始化 历史窗
     */
    private void initHistoryPopup() {
        View historyView = layoutInflater.inflate(R.layout.rebate_web_history_view, null);
        historyRecycler = (RecyclerView) historyView.findViewById(R.id.rv_goods_list);
        historyCloseIcon = (ImageView) historyView.findViewById(R.id.iv_history_close);
        historyCloseIcon.setOnClickListener(this);

        // Two columns; showHistory installs a span lookup so that header and footer rows span
        // both.
        gridLayoutManager = new GridLayoutManager(historyRecycler.getContext(), 2);
        historyRecycler.setLayoutManager(gridLayoutManager);

        historyPopup = new PopupWindow(historyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        historyPopup.setOutsideTouchable(true);
        historyPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
    }

    /**
     * 显示/隐藏历史窗
     */
    private void toggleHistory() {
        // Does nothing when the history list is empty.
        if (detailHistory != null && detailHistory.size() != 0) {
            if (historyPopup != null && historyPopup.isShowing()) {
                hideHistory();
            } else {
                showHistory();
            }
        }

    }

    /**
     * 显示历史窗
     */
    private void showHistory() {
        if (historyPopup != null && !historyPopup.isShowing()) {
            // The adapter is created once; later showings hand it historyData again to refresh it.
            if (historyAdapter != null) {
                historyAdapter.setHistoryList(historyData);
            } else {
                historyAdapter = new RebateHistoryListAdapter(context, historyData);
                historyRecycler.setAdapter(historyAdapter);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Header and footer positions take the full span count of 2, and item
                        // cells take 1, giving two items per row.
                        return (historyAdapter.isHeaderPosition(position) || historyAdapter.isFooterPosition(position)) ? gridLayoutManager
                                .getSpanCount() : 1;
                    }
                });
            }

            titleLayout.post(new Runnable() {
                @Override
                public void run() {
                    historyPopup.showAsDropDown(titleLayout, 0, 0);
                }
            });
        }
    }

    /**
     * 隐藏历史窗
     */
    private void hideHistory() {
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
        }
    }

    /**
     * 初始化Like窗
     */
    private void initLikePopup() {
        View likeView = layoutInflater.inflate(R.layout.rebate_web_like_view, null);
        likeCloseIcon = (ImageView) likeView.findViewById(R.id.iv_like_close);
        likeIcon = (ImageView) likeView.findViewById(R.id.iv_like_icon);
        likeContentLayout = (LinearLayout) likeView.findViewById(R.id.ll_like_content);

        likeSaleText = (TextView) likeView.findViewById(R.id.tv_like_sale);
        likeNameText = (TextView) likeView.findViewById(R.id.tv_like_name);
        likePriceText = (TextView) likeView.findViewById(R.id.tv_like_price);
        likeRebateText = (TextView) likeView.findViewById(R.id.tv_like_rebate);

        // Called only after handleSuccess has checked that getDetail() is non-null.
        GoodsDetail _gd = likeGoods.getDetail();
        ImageLoader.getInstance().displayImage(_gd.getGoodsimgurl(), likeIcon, imageOptions);
        likeNameText.setText(_gd.getGoodsname());
        likePriceText.setText("￥" + _gd.getGoodsamount());
        likeRebateText.setText("返￥" + _gd.getReturnamount());
        // Shows getDiff() with a currency sign; its value comes from the server.
        likeSaleText.setText("￥" + likeGoods.getDiff());

        likeCloseIcon.setOnClickListener(this);
        likeContentLayout.setOnClickListener(this);

        likePopup = new PopupWindow(likeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        likePopup.setOutsideTouchable(true);
        likePopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
    }

    /**
     * 显示/隐藏Like窗
     */
    private void toggleLikePopup() {

        // The event is logged on every tap, even when no popup was built.
        MobclickAgent.onEvent(context, "show_goods_like_pop");

        if (likePopup != null && likePopup.isShowing()) {
            hideLikePopup();
        } else {
            showLikePopup();
        }

    }

    /**
     * 显示Like窗
     */
    private void showLikePopup() {
        if (likePopup != null && !likePopup.isShowing()) {
            titleLayout.post(new Runnable() {
                @Override
                public void run() {
                    likePopup.showAsDropDown(titleLayout, 0, 0);
                }
            });
        }
    }

    /**
     * 隐藏Like窗
     */
    private void hideLikePopup() {
        if (likePopup != null && likePopup.isShowing()) {
            likePopup.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed here: it steps back in the web history and closes the activity only at
        // the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrFinish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    private void share() {
        // Initialises the share SDK on each share; the shared and copied link is goodsUrl, without
        // its share parameter.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(shareTitle);
        oks.setTitleUrl(goodsUrl);

        oks.setText(shareTitle);

        oks.setImageUrl(goodsImageUrl);
        oks.setUrl(goodsUrl);

        // 自定义的回调
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_compose_inverse), "复制链接",
                new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(View v) {
                        clipboardManager.setText(goodsUrl);
                        CommonToast.showInfoLong(getString(R.string.copy_invite_link));
                    }
                });

        oks.show(this);
    }

    /* -----------提交订单-------- */

    private Order order;

    private void createOrder() {
        // 生成订单
        int random = 10 + (int) (Math.random() * 89);
        order = Order.createOrder(RichTextUtils.currentTimestamp() + random,
                (int) (Double.parseDouble(returnAmount) * 100), "CNY");
    }

    /**
     * 提交订单
     */
    public void submitOrder(final String gid, String orderUrl, String mid, String title, String buyAmount,
            String returnAmount) {
        // Logs the current order as placed before the server call; on success the same order is
        // reported as paid and then replaced.
        TCAgent.onPlaceOrder(AppPrefs.getInstance().getInviteCode(), order);

        // The arguments come from the msgSubmit case, which passes the goods fields and submitUrl
        // as orderUrl.
        ServerApi.paySuccess(gid, orderUrl, mid, title, buyAmount, returnAmount, tag, new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleSuccess((ExchangeResult) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((ExchangeResult) result);
            }

            @Override
            public void onError(BaseResult result) {
                handleError((ExchangeResult) result);
            }

            public void handleSuccess(ExchangeResult exchangeResult) {
                Log.e("xinplusLog", "onSuccess && ErrorCode = " + exchangeResult.getErrorCode()
                        + " && ErrorMsg = " + exchangeResult.getErrorMsg());

                // An empty token in the response leaves the stored token unchanged.
                if (!TextUtils.isEmpty(exchangeResult.getToken())) {
                    AppPrefs.getInstance().setToken(exchangeResult.getToken());
                }

                //关闭锁
                submitting = false;
                submitRetries = 3;

                CommonToast.showInfoLong("返利订单已生成！");
                // The pay-success event is reported with this order, then a new order is created
                // for the next purchase on this page.
                TCAgent.onOrderPaySucc(AppPrefs.getInstance().getInviteCode(), "Normal", order);
                createOrder();
                loadingDialog.dismiss();
            }

            public void handleError(ExchangeResult exchangeResult) {

                Log.e("xinplusLog", "onError && ErrorCode = " + exchangeResult.getErrorCode()
                        + " && ErrorMsg = " + exchangeResult.getErrorMsg());

                // Error code 10000 keeps the submit lock held and asks for a new token after one
                // second; the token success path then clears the lock and resubmits.
                if (10000 == exchangeResult.getErrorCode()) {
                    submitHandler.sendEmptyMessageDelayed(msgGetToken, 1000);
                } else {
                    Log.e("xinplusLog", "订单提交失败！");
                    submitting = false;
                    // Any other error ends the chain: pending handler messages are dropped and the
                    // dialog is closed.
                    submitHandler.removeCallbacksAndMessages(null);
                    CommonToast.showInfoLong(exchangeResult.getErrorMsg());
                    loadingDialog.dismiss();
                }

            }

            public void handleFail(ExchangeResult exchangeResult) {
                
                //关闭锁
                submitting = false;

                Log.e("xinplusLog", "onFail && ErrorCode = " + exchangeResult.getErrorCode()
                        + " && ErrorMsg = " + exchangeResult.getErrorMsg());

                // Only this exact timeout message is retried. Starting from 3, timeouts retry with
                // 2, 1 and 0 left, and the fourth timeout resets the count to 3 and shows the
                // message, so there are four calls in all.
                if ("请求超时了！".equals(exchangeResult.getErrorMsg())) {
                    if (submitRetries > 0) {
                        submitRetries--;
                        Log.e("xinplusLog", "提交订单 retrySubmitOrder = " + submitRetries);
                        submitHandler.sendEmptyMessageDelayed(msgSubmit, 1 * 1000);
                    } else {
                        Log.e("xinplusLog","提交订单超过最大重试次数 errorMessage : " + exchangeResult.getErrorCode());
                        submitRetries = 3;
                        CommonToast.showInfoLong(exchangeResult.getErrorMsg());
                        loadingDialog.dismiss();
                    }
                } else {
                    // Other failures show the message without retrying; submitRetries keeps its
                    // current value.
                    CommonToast.showInfoLong(exchangeResult.getErrorMsg());
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void fetchToken() {
        // Runs only from msgGetToken, which holds fetchingToken until one of these callbacks
        // clears it.
        ServerApi.getToken(new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleSuccess((ExchangeResult) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((ExchangeResult) result);
            }

            @Override
            public void onError(BaseResult result) {
                handleError((ExchangeResult) result);
            }

            public void handleSuccess(ExchangeResult exchangeResult) {
                Log.e("xinplusLog", "获取token Success token = " + exchangeResult.getToken() + "isSubmiting" + submitting);
                if (!TextUtils.isEmpty(exchangeResult.getToken())) {
                    AppPrefs.getInstance().setToken(exchangeResult.getToken());

                }

                //解锁
                submitting = false;
                fetchingToken = false;
                tokenRetries = 3;
                // The resubmit reuses the same submitUrl and goods fields; msgSubmit can take the
                // lock again because it was just cleared.
                submitHandler.sendEmptyMessageDelayed(msgSubmit, 1 * 1000);
            }

            public void handleError(ExchangeResult exchangeResult) {
                Log.e("xinplusLog", "获取token onError");
                // Pending messages are dropped before a retry is scheduled, so at most one token
                // retry is queued.
                submitHandler.removeCallbacksAndMessages(null);

                fetchingToken = false;

                // Post-decrement: starting from 3, the check passes at 3, 2 and 1, so three
                // retries follow the first call. The fourth failure sees 0, leaves -1 behind, and
                // the count is reset to 3.
                if (tokenRetries-- > 0) {
                    Log.e("xinplusLog", "获取token");
                    submitHandler.sendEmptyMessageDelayed(msgGetToken, 1 * 1000);
                } else {
                    Log.e("xinplusLog","获取Token超过最大重试次数 errorMessage : " + exchangeResult.getErrorCode());
                    tokenRetries = 3;
                    submitting = false;
                    loadingDialog.dismiss();

                }

            }

            // Uses the same retry rule as handleError and shares tokenRetries with it.
            public void handleFail(ExchangeResult exchangeResult) {
                Log.e("xinplusLog", "获取token onFail");
                submitHandler.removeCallbacksAndMessages(null);

                fetchingToken = false;

                if (tokenRetries-- > 0) {
                    Log.e("xinplusLog", "获取token");
                    submitHandler.sendEmptyMessageDelayed(msgGetToken, 1 * 1000);
                } else {
                    Log.e("xinplusLog","获取Token超过最大重试次数 errorMessage : " + exchangeResult.getErrorCode());
                    tokenRetries = 3;
                    submitting = false;
                    loadingDialog.dismiss();

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown, submit and token messages so that none run after the activity
        // is gone.
        submitHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the title bar and all three popups; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btn_return:
                goBackOrFinish();
                break;

            case R.id.btn_share:
                share();
                break;

            case R.id.tv_history_view:
                toggleHistory();
                break;

            case R.id.tv_like_view:
                toggleLikePopup();
                break;

            case R.id.iv_close:
                // The close icon finishes at once and skips the web history, unlike the return
                // button.
                finishActivity();
                break;

            case R.id.ll_like_content:
                hideLikePopup();
                openLikeGoods();
                break;

            case R.id.iv_history_close:
                hideHistory();
                break;

            case R.id.iv_like_close:
                hideLikePopup();
                break;

            case R.id.iv_rebate_close:
                hideRebateTip();
                break;

            case R.id.tv_refresh:
                reloadPage();
                break;

            default:
                break;
        }
    }

    /**
     * 打开Like商品
     */
    private void openLikeGoods() {
        MobclickAgent.onEvent(context, "show_like_goods");
        GoodsDetail _data = likeGoods.getDetail();
        // Opens the recommended goods in a new instance of this activity, leaving this one
        // underneath. No tag extra is given, so the new instance's tag is null.
        Intent intent = new Intent(context, RebateWebActivity.class);
        intent.putExtra("dataDetail", _data);
        intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog closes when the activity stops, even with a submit still in flight; the later
        // callbacks dismiss it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 隐藏返利
     */
    private void hideRebateTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * 重置页面
     */
    private void reloadPage() {
        if (webView != null) {
            // Reload uses whatever cache mode is set, which goBackOrFinish may have changed.
            webView.reload();
        }
    }

    /**
     * 返回上一页 or 关闭
     */
    public void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            // The cache mode stays set for later loads too, including reload, since nothing here
            // resets it.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();

        } else {
            finishActivity();
        }

    }

    /**
     * 关闭页面
     */
    public void finishActivity() {
        finish();
        // The slide animation is applied right after finish, as in the home menu handler.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
