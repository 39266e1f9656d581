/*
 * Runs the app's splash screen: onCreate registers the push services, binds the views, fires
 * server requests that refresh cached event categories, event types, the new-user list, banner ads
 * and a treasure URL, copies device identifiers into AppConfig, and asks for location and
 * phone-state permissions. Each onResume arms splashHandler with a delayed message that routes to
 * the home, third-party or welcome screen, plus a short runnable that shows cached ads and, for an
 * image ad, a three-second skip countdown. The homeRequested and adClicked flags keep the skip
 * button and the countdown from navigating twice. Location, created only after permission is
 * granted, is turned into a query string kept in AppConfig and preferences.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingList;
import com.dradedex.app.model.EventCategoryListResult;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.HomeBannerList;
import com.dradedex.app.model.Treasure;
import com.dradedex.app.model.UserInfo;
import com.dradedex.app.model.UserList;
import com.dradedex.app.permission.OnPermissionDenied;
import com.dradedex.app.permission.OnPermissionGranted;
import com.dradedex.app.permission.PermissionRequest;
import com.dradedex.app.service.GetuiIntentService;
import com.dradedex.app.service.GetuiPushService;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.EncryptUtils;
import com.dradedex.app.utils.ObjectFiles;
import com.dradedex.app.utils.RichTextUtils;
import com.igexin.sdk.PushManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class LogoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The activity is its own context here; the location listener and showAd use this field
        // later.
        appContext = this;
        setContentView(R.layout.activity_logo);
        windowManager = getWindowManager();

        PushManager.getInstance().initialize(appContext, GetuiPushService.class);

        PushManager.getInstance().registerPushIntentService(appContext, GetuiIntentService.class);

        // Views must be bound before onResume runs startSplashCountdown, which touches adWebView,
        // timerTextView and the ad image views.
        initViews();
        loadHomeDoings();
        // At this point the phone-state permission may not be granted yet, so this run can store
        // only the MAC and other identifiers; canGetLocation later fills the IMEI through
        // saveDeviceIdWithLocation.
        collectDeviceInfo();

        loadDoingsPage();

        // Results come back through onRequestPermissionsResult with code 9 and are dispatched to
        // the annotated canGetLocation or canNotGetLocation.
        requestRuntimePermissions();

        // The new-user flag is set by comparing the first user ID of the fresh list with the
        // cached one: no cache or an empty cache gives true, a differing first ID gives true, and
        // a matching ID or an empty fresh list gives false. For example, cached first ID 12 and
        // fresh first ID 15 sets the flag; fresh 12 clears it.
        ServerApi.getNewGameUsers(new ResultListener<UserList>() {
            @Override
            public void onSuccess(UserList result) {
                if (result != null) {
                    UserList reqs = ObjectFiles.loadConfigData(CacheKeys.NEW_GAME_USERS);
                    if (reqs != null && reqs.getList().size() > 0) {
                        if (result.getList().size() > 0 && !reqs.getList().get(0).getUserId().equals(result.getList().get(0).getUserId())) {
                            // 需要显示
                            AppPrefs.getInstance().setShowNewUsers(true);
                        } else {
                            AppPrefs.getInstance().setShowNewUsers(false);
                        }
                    } else {
                        // 需要显示
                        AppPrefs.getInstance().setShowNewUsers(true);
                    }
                    // The fresh list always replaces the cache, so the next launch compares
                    // against this response.
                    ObjectFiles.saveConfigData(CacheKeys.NEW_GAME_USERS, result);
                }
            }

            @Override
            public void onError(UserList result) {
            }

            @Override
            public void onFail(UserList result) {
            }
        });

        ServerApi.getAllBannerList(new ResultListener<HomeBannerList>() {
            @Override
            public void onSuccess(HomeBannerList result) {

                // Only an errno of 0 stores the ads, so a failed response leaves the previously
                // cached ads for the splash runnable, which reads through the same AppDataDao
                // store.
                if (result != null && result.errno == 0) {
                    AppDataDao dao = new AppDataDao(BaseApp.getAppContext());
                    dao.saveSplashAds(result);

                    dao.close();

                    // Each ID is written only when non-empty, so a blank field in the response
                    // keeps the value stored by an earlier launch.
                    if (result.getIds() != null) {
                        if (!TextUtils.isEmpty(result.getIds().getMoneyTypeId())) {
                            AppPrefs.getInstance().setMoneyTypeId(result.getIds().getMoneyTypeId());
                        }
                        if (!TextUtils.isEmpty(result.getIds().getQuery())) {
                            AppPrefs.getInstance().setQuery(result.getIds().getQuery());
                        }
                        if (!TextUtils.isEmpty(result.getIds().getCategoryid())) {
                            AppPrefs.getInstance().setCategoryId(result.getIds().getCategoryid());
                        }
                        if (!TextUtils.isEmpty(result.getIds().getGid())) {
                            AppPrefs.getInstance().setGid(result.getIds().getGid());
                        }
                        if (!TextUtils.isEmpty(result.getIds().getTaskid())) {
                            AppPrefs.getInstance().setTaskId(result.getIds().getTaskid());
                        }
                    }
                }
            }

            @Override
            public void onError(HomeBannerList result) {
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onFail(HomeBannerList result) {
                CommonToast.showInfoLong(result.getErrorMsg());
            }
        });

        ServerApi.getTreasure(new ResultListener<Treasure>() {

            @Override
            public void onSuccess(Treasure result) {
                // Only a non-empty URL is stored; splashHandler and openHomeIfLoggedIn test for
                // it.
                if (!TextUtils.isEmpty(result.getTreasureUrl())) {
                    AppPrefs.getInstance().setTreasureUrl(result.getTreasureUrl());
                }
            }

            @Override
            public void onError(Treasure result) {
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onFail(Treasure result) {
                CommonToast.showInfoLong(result.getErrorMsg());
            }
        });
    }

    private static int sLaunchCount = 0;
    Context appContext;
    private SharedPreferences welcomePrefs;
    /**
     * Stays null until the location permission is granted; onDestroy and the listener check for
     * null before use.
     */
    public LocationClient locationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Counts down from 3 to 0 and is never reset, so a countdown interrupted by onPause resumes
     * from its remaining value on the next onResume.
     */
    private int countdownSeconds = 3;
    private WindowManager windowManager;
    private ImageView adImageView;
    private ImageView oldBackgroundView;
    private RelativeLayout contentLayout;
    private TextView timerTextView;

    private WebView adWebView;

    private static String[] requiredPermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Only creates the client and attaches the listener; startLocation must follow to configure
     * and start it.
     */
    public void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(myListener);
    }

    // 请求运行时权限
    private void requestRuntimePermissions() {
        PermissionRequest.with(this)
                .setRequestCode(9)
                .setPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                )
                .request();
    }

    @OnPermissionGranted(requestCode = 9)
    private void canGetLocation() {
        // Order matters. startLocation calls setLocOption on the client that initLocation creates.
        // saveDeviceIdWithLocation reuses the MAC that collectDeviceInfo stored in
        // AppConfig.mac during onCreate.
        initLocation();
        startLocation();
        saveDeviceIdWithLocation();
    }

    @OnPermissionDenied(requestCode = 9)
    private void canNotGetLocation() {
        CommonToast.showInfoLong("您拒绝了定位权限！");
    }

    /**
     * Code 7 handlers re-run collectDeviceInfo so the IMEI, readable once phone state is granted,
     * gets stored.
     */
    @OnPermissionGranted(requestCode = 7)
    private void canGetDeviceInfo() {
        collectDeviceInfo();
    }

    @OnPermissionDenied(requestCode = 7)
    private void canNotGetDeviceInfo() {
        CommonToast.showInfoLong("您拒绝了读取设备信息权限！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 7:
                PermissionRequest.dispatchResult(this, requestCode, permissions);
                break;
            case 9:
                PermissionRequest.dispatchResult(this, requestCode, permissions);
                break;
            default:
                break;
        }

    }

    private void initViews() {
        oldBackgroundView = (ImageView) findViewById(R.id.view_old_bg);
        contentLayout = (RelativeLayout) findViewById(R.id.view_content_layout);
        adImageView = (ImageView) findViewById(R.id.view_ad);
        timerTextView = (TextView) findViewById(R.id.txt_view_timer);
        adWebView = (WebView) findViewById(R.id.wv_ad);
        WebSettings settings = adWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        // JavaScript and DOM storage are on for the ad page that startSplashCountdown may load
        // from the cached category 4 ad.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        WebViewClient wvc = new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CommonToast.showInfoLong("页面加载失败，请检查网络再试！");
                //---往webview中载入网页，并设置错误显示字样
                view.loadUrl("javascript:document.body.innerHTML=\""
                        + "Page NO FOUND！" + "\"");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        adWebView.setWebViewClient(wvc);

        timerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping works only for a user with a non-zero ID outside the restricted time;
                // otherwise the tap does nothing.
                if (AppPrefs.getInstance().getUserId() != 0 && !DateUtils2.isRestrictedTime()) {
                    if (!homeRequested) {
                        // adClicked is set before leaving so a countdown tick that still fires
                        // skips its own navigation in navigateAfterSplash.
                        adClicked = true;
                        goToHome();
                    }
                }
            }
        });
    }

    private void collectDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The IMEI is read only once the phone-state permission is granted; without it imei stays null.
        String imei = null;
        // The IMEI is read only with the permission, avoiding a security exception on the
        // telephony call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            imei = tm.getDeviceId();
        String mac = "";
        // Below Lollipop the MAC comes from the Wi-Fi connection info; newer versions read the
        // wlan0 interface directly via getWlanMacAddress.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } else {
            mac = getWlanMacAddress();
        }
        String macNoColons = "";

        // Colons are stripped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; an empty or null MAC
        // leaves the empty string.
        if (!TextUtils.isEmpty(mac)) {
            macNoColons = mac.replaceAll(":", "");
        }

        String androidid = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();


        // AppConfig.deviceId is overwritten only when an IMEI was read, so an earlier value
        // survives a run without the permission.
        if (!TextUtils.isEmpty(imei) )
            AppConfig.deviceId = imei;
        AppConfig.mac = macNoColons;//mac
        AppConfig.androidId = androidid;
        AppConfig.model = model;
        AppConfig.vendor = manufacturer;
        AppConfig.screenHeight = height;
        AppConfig.screenWidth = width;
        Log.e("xinplusLog", "mac " + macNoColons + " IMEI " + imei + " androidid " + androidid + " model " + model + " vendor " + manufacturer + " width " + width + " height " + height);
        // Java string concatenation turns a null imei into the text "null", so this string is
        // never empty; with no IMEI and MAC "AABB" it is "nullAABB".
        String deviceId = imei + macNoColons;
        String deviceMd5 = "";
        if (!TextUtils.isEmpty(deviceId)) {
            deviceMd5 = EncryptUtils.md5(deviceId);
        }
        // The MD5 is persisted only when a real IMEI went into it.
        if (!TextUtils.isEmpty(imei))
            AppPrefs.getInstance().setDeviceString(deviceMd5);
    }

    /**
     * Called only after the permission grant, so the IMEI is read without a check; it combines
     * that IMEI with the MAC already in AppConfig and hashes it like collectDeviceInfo does.
     */
    private void saveDeviceIdWithLocation() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String deviceId = imei + AppConfig.mac;
        String deviceMd5 = "";
        if (!TextUtils.isEmpty(deviceId)) {
            deviceMd5 = EncryptUtils.md5(deviceId);
        }
        // Unlike collectDeviceInfo, this assigns deviceId even when the IMEI is null or empty.
        AppConfig.deviceId = imei;
        if (!TextUtils.isEmpty(imei))
            AppPrefs.getInstance().setDeviceString(deviceMd5);
    }

    private void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        // A 5000 ms span asks the client for repeated fixes about every five seconds rather than a
        // single one.
        option.setScanSpan(5000);//连续定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        Log.e("BaiduLocationApiDem", "initLocation");
        option.setAddrType("all");
        // Options must be applied before start so the first fix already uses them.
        locationClient.setLocOption(option);
        locationClient.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client is stopped and cleared only if it was started; afterwards the listener sees
        // null and stops requesting further fixes.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
                locationClient = null;
            }
        }
        // Drops the pending navigation message and any countdown runnables so none run on a
        // destroyed activity.
        splashHandler.removeCallbacksAndMessages(null);
    }

    public class MyLocationListener implements BDLocationListener {//定位监听器，获得位置结果


        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds a query string of "&key=value" pairs, for example
            // "&loctype=…&lat=31.2&lng=121.4&radius=…&province=…", appending each field even when
            // the SDK returned null for it.
            StringBuffer sb = new StringBuffer(256);
            int type = location.getLocType();
            float radius = 0;
            String addrStr = "";

            String province = "";
            String city = "";
            String citycode = "";
            String district = "";
            String street = "";

            radius = location.getRadius();
            province = location.getProvince();
            city = location.getCity();
            citycode = location.getCityCode();
            district = location.getDistrict();
            street = location.getStreet();
            addrStr = location.getAddrStr();


            sb.append("&loctype=");
            sb.append(type);
            sb.append("&lat=");
            sb.append(location.getLatitude());
            sb.append("&lng=");
            sb.append(location.getLongitude());
            sb.append("&radius=");
            sb.append(radius);
            sb.append("&province=");
            sb.append(province);
            sb.append("&city=");
            sb.append(city);
            sb.append("&citycode=");
            sb.append(citycode);
            sb.append("&district=");
            sb.append(district);
            sb.append("&street=");
            sb.append(street);
            sb.append("&addr=");
            sb.append(addrStr);

            // A latitude or longitude of exactly 0 is treated as no fix. In that case neither the
            // location preference nor the address is saved, but locationQuery below still gets the
            // string.
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                AppPrefs.getInstance().setLocation(sb.toString());

                // When province equals city and a district exists, the last character of city and
                // district is dropped and the two are joined with a space: city "ABC", district
                // "XYZ" gives "AB XY". The empty checks keep each substring call on a string of
                // length at least 1.
                if (!TextUtils.isEmpty(province) && province.equals(city) && !TextUtils.isEmpty(district)) {
                    String districtStr = district.substring(0, (district.length() - 1));//去掉最后一个字
                    city = city.substring(0, (city.length() - 1));//去掉最后一个字
                    districtStr = city + " " + districtStr;
                    addrStr = districtStr;
                } else if (!TextUtils.isEmpty(province) && !province.equals(city) && !TextUtils.isEmpty(city)) {
                    province = province.substring(0, (province.length() - 1));//去掉最后一个字
                    city = city.substring(0, (city.length() - 1));//去掉最后一个字
                    String districtStr = province + " " + city;
                    addrStr = districtStr;
                }

                // Saved synchronously with commit under key "address" in the "SP" preferences
                // file.
                SharedPreferences myAddrPrefs = appContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myAddrPrefs.edit();//获取编辑器
                editor.putString("address", addrStr);
                editor.commit();//提交修改
            }

            AppConfig.locationQuery = sb.toString();

            Log.e("BaiduLocationApiDem", "location:" + sb.toString());

            // Each result requests the next one, so updates keep coming until onDestroy stops and
            // clears the client.
            if (locationClient != null) {
                locationClient.requestLocation();
            } else {
                Log.d("LocSDK4", "locClient is null or not started");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * The cached categories are cleared and rewritten only on success; an error or failure leaves
     * the previous cache in place.
     */
    private void loadHomeDoings() {
        ServerApi.listEventCategories(new ResultListener<EventCategoryListResult>() {
            @Override
            public void onSuccess(EventCategoryListResult result) {
                AppDataDao dao = new AppDataDao(BaseApp.getAppContext());
                dao.clearGameCategories();
                dao.saveGameCategories(result.getDoings());
                dao.close();
            }

            @Override
            public void onError(EventCategoryListResult result) {
            }

            @Override
            public void onFail(EventCategoryListResult result) {
            }
        });
    }

    /**
     * Same pattern as loadHomeDoings, for the action types: replace on success, keep the old cache
     * otherwise.
     */
    private void loadDoingsPage() {
        ServerApi.listEventTypes(new ResultListener<DoingList>() {
            @Override
            public void onSuccess(DoingList result) {
                Log.e("xinplus", result.toString());
                AppDataDao dao = new AppDataDao(BaseApp.getAppContext());
                dao.clearActionTypes();
                dao.saveActionTypes(result.getDoings());
                dao.close();
            }

            @Override
            public void onError(DoingList result) {
            }

            @Override
            public void onFail(DoingList result) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here removes the navigation message and any countdown ticks; onResume
        // reschedules everything through startSplashCountdown.
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        startSplashCountdown();
    }

    private void startSplashCountdown() {
        // The message at 4500 ms is the fallback route handled by splashHandler.handleMessage. The
        // countdown or plain delay below finishes at 3500 ms (500 ms plus three 1000 ms ticks, or
        // 500 plus 3000), so navigateAfterSplash gets the first chance to leave.
        splashHandler.sendEmptyMessageDelayed(0, 4500);

        if (homeRequested) {
            goToHome();
        } else {
            splashHandler.postDelayed(new Runnable() {
                public void run() {

                    // A skip tap may already have finished the activity within the first 500 ms;
                    // the ads are then not loaded.
                    if (isFinishing()) {
                        return;
                    }

                    AppDataDao dao = new AppDataDao(BaseApp.getAppContext());
                    final HomeBannerDetailData category3 = dao.getCategory3Ad();

                    // Opened lazily here and in handleMessage, whichever runs first, so both share
                    // one instance.
                    if (welcomePrefs == null) {
                        welcomePrefs = getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE);
                    }


                    final HomeBannerDetailData category4 = dao.getCategory4Ad();

                    // A category 4 ad with a non-empty action shows the web view and loads that
                    // action as a URL.
                    if (category4 != null) {
                        final String action = category4.getAction();
                        if (!TextUtils.isEmpty(action)) {
                            adWebView.setVisibility(View.VISIBLE);
                            adWebView.loadUrl(action);
                        }
                    }

                    // The welcome flag is read once here and passed to whichever delayed runnable
                    // later calls navigateAfterSplash.
                    final boolean welcomed = welcomePrefs.getBoolean("isWelcomeTWENTYEIGHT", false);


                    // Only a category 3 ad with a thumbnail gets the image view and countdown;
                    // otherwise the old background stays and navigation is tried after 3 seconds.
                    if (category3 != null) {
                        if (!TextUtils.isEmpty(category3.getThumb())) {

                            oldBackgroundView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);

                            // Images are cached on disk only, rotated by EXIF data, and drawn with
                            // a 1-pixel corner radius.
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(false)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .displayer(new RoundedBitmapDisplayer(1))
                                    .build();

                            ImageLoader.getInstance().displayImage(category3.getThumb(), adImageView, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        double i = loadedImage.getHeight();
                                        double j = loadedImage.getWidth();
                                        // 假设：X吋/宽=Y吋/高，则有：Y=X*(高/宽)
                                        int height = (int) ((i) * (windowManager.getDefaultDisplay().getWidth() / j));

                                        ImageView imageView = ((ImageView) view);
                                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                        lp.height = height;
                                        imageView.setLayoutParams(lp);
                                        imageView.setImageBitmap(loadedImage);
                                    }
                                }
                            });

                            // Reports ad impressions and binds the click action before the
                            // countdown starts.
                            showAd(appContext, adImageView, category3);
                            showCountdown(countdownSeconds);
                            // 设置定时器，倒数
                            splashHandler.postDelayed(new Runnable() {
                                public void run() {
                                    // Ticks at 1.5, 2.5 and 3.5 seconds after resume move the
                                    // label from 3 to 2 to 1; the third tick hits 0 and calls
                                    // navigateAfterSplash instead of reposting.
                                    countdownSeconds--;
                                    if (countdownSeconds <= 0) {

                                        navigateAfterSplash(welcomed);

                                    } else {
                                        showCountdown(countdownSeconds);
                                        splashHandler.postDelayed(this, 1000);
                                    }
                                }
                            }, 1000);

                        } else {
                            splashHandler.postDelayed(new Runnable() {
                                public void run() {
                                    navigateAfterSplash(welcomed);
                                }
                            }, 3000);
                        }
                    } else {
                        splashHandler.postDelayed(new Runnable() {
                            public void run() {
                                navigateAfterSplash(welcomed);
                            }
                        }, 3000);
                    }
                }
            }, 500);
        }
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * activity, the main thread. handleMessage ignores the message contents and runs for the
     * single empty message posted in startSplashCountdown.
     */
    private Handler splashHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (welcomePrefs == null) {
                welcomePrefs = getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE);
            }

            boolean isWelcomed = welcomePrefs.getBoolean("isWelcomeTWENTYEIGHT", false);
            final Intent thirdpartyIntent = new Intent(LogoActivity.this, ThirdpartyActivity.class);
            final Intent welcomeIntent = new Intent(LogoActivity.this, WelcomeActivity.class);

            boolean silentlyOpenGuoPai = false;
            boolean silentlyOpenTaoBao = false;
            boolean silentlyOpenQQ = false;
            if (!TextUtils.isEmpty(AppPrefs.getInstance().getTreasureUrl()))
                silentlyOpenGuoPai = true;
            if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken())) {
                silentlyOpenTaoBao = true;
                silentlyOpenQQ = true;
            }

            // Welcomed and logged in goes home, welcomed but logged out goes to the third-party
            // screen, and not welcomed goes to the welcome screen; each path finishes this
            // activity.
            if (isWelcomed && AppPrefs.getInstance().isLoggedIn()) {
                Intent intent = new Intent(LogoActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                LogoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                LogoActivity.this.finish();
            } else if (isWelcomed && !AppPrefs.getInstance().isLoggedIn()) {
                startActivity(thirdpartyIntent);
                LogoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                LogoActivity.this.finish();
            } else if (!isWelcomed) {
                startActivity(welcomeIntent);
                LogoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                LogoActivity.this.finish();
            }
        }
    };
    private boolean homeRequested = false;
    private boolean adClicked = false;
    private boolean showUrlsReported = false;

    private void showAd(Context context, ImageView adImageView, HomeBannerDetailData adData) {

        // Nothing is reported or bound for a user with ID 0, during the restricted time, or after
        // a skip tap.
        if (AppPrefs.getInstance().getUserId() != 0 && !DateUtils2.isRestrictedTime() && !adClicked) {

            if (!showUrlsReported) {
                if (adData.getShow() != null && adData.getShow().length != 0) {
                    // The flag is set before the loop, so a later resume calling showAd again does
                    // not re-fetch the impression URLs; each fetch's result is ignored.
                    showUrlsReported = true;

                    for (int i = 0; i < adData.getShow().length; i++) {

                        ServerApi.fetchUrl(adData.getShow()[i], new ResultListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                            }

                            @Override
                            public void onError(BaseResult result) {
                            }

                            @Override
                            public void onFail(BaseResult result) {
                            }
                        });

                    }

                }
            }

            // Binds the ad's action to a tap on the image, through RichTextUtils.
            RichTextUtils.bindActionClick(context, adImageView, adData, null);


        }
    }

    private void goToHome() {

        Intent intent = new Intent(LogoActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        LogoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        LogoActivity.this.finish();
    }

    /**
     * A non-empty token already sets two of the flags, so the condition reduces to username and
     * token both being non-empty. When it fails, the activity stays and the 4.5-second message
     * decides the route.
     */
    private void openHomeIfLoggedIn() {
        boolean silentlyOpenGuoPai = false;
        boolean silentlyOpenTaoBao = false;
        boolean silentlyOpenQQ = false;
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getTreasureUrl()))
            silentlyOpenGuoPai = true;
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken())) {
            silentlyOpenTaoBao = true;
            silentlyOpenQQ = true;
        }
        Intent intent = null;

        if ((!TextUtils.isEmpty(AppPrefs.getInstance().getUserName())) && (!TextUtils.isEmpty(AppPrefs.getInstance().getToken()))
                && (silentlyOpenGuoPai || silentlyOpenTaoBao || silentlyOpenQQ)) {
            intent = new Intent(this, HomeActivity.class);

        }

        if (intent != null) {

            // Unlike goToHome, this start uses FLAG_ACTIVITY_NEW_TASK instead of
            // FLAG_ACTIVITY_CLEAR_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            this.finish();

        }
    }

    private void navigateAfterSplash(boolean isWelcomed) {

        // Acts only for a welcomed, logged-in user who has not skipped; every other combination
        // does nothing here and waits for splashHandler's message.
        if (isWelcomed && AppPrefs.getInstance().isLoggedIn()) {

            if (AppPrefs.getInstance().isLoggedIn()) {
                if (!homeRequested && !adClicked) {
                    goToHome();
                }
            } else {
                if (!homeRequested && !adClicked) {
                    openHomeIfLoggedIn();
                }
            }
        }
    }

    private void showCountdown(int seconds) {
        // Zero and negative values are not drawn, so when the countdown ends the label keeps its
        // last text, "1S跳过".
        if (seconds > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(seconds).append("S跳过");
            timerTextView.setText(sb.toString());
        }

    }

    /**
     * 获取wlan0网卡的mac地址
     *
     * @return mac地址，获取不到时为null
     */
    public static String getWlanMacAddress() {
        String macSerial = null;
        try {
            // Each interface with a hardware address is formatted as uppercase two-digit hex bytes
            // joined by colons; bytes 0x0A, 0xFF become "0A:FF", since %X formats a negative byte
            // as its unsigned value.
            Enumeration<NetworkInterface> as = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface ne : Collections.list(as)) {
                byte[] macBytes = ne.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    // Removes the colon left after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                String interfaceName = ne.getName();
                String mac = res1.toString();

                Log.d("mac", "interfaceName=" + interfaceName + ", mac=" + mac);
                // Only the interface named wlan0 supplies the result; with no such interface, or
                // on a SocketException, null is returned.
                if (interfaceName.equals("wlan0")) {
                    Log.d("mac", " interfaceName =" + interfaceName + ", mac=" + mac);
                    macSerial = mac;
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
            macSerial = null;
        }
        return macSerial;
    }
}
