package com.dradedex.app.account;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradedex.app.AppConfig;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.LoginActivity;
import com.dradedex.app.LogoActivity;
import com.dradedex.app.PublishActionActivity;
import com.dradedex.app.R;
import com.dradedex.app.SelectMultiPicActivity;
import com.dradedex.app.ThirdpartyActivity;
import com.dradedex.app.WelcomeActivity;
import com.dradedex.app.model.ActionType;
import com.dradedex.app.model.UserList;
import com.dradedex.app.model.UserInfo;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.EncryptUtils;
import com.dradedex.app.utils.ObjectFiles;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startUpReplies() {
        AppPrefs.getInstance().clearPreferences();
        AppConfig.locationQuery = "";
        Backend b = rule.backend();
        b.reply("appbanner", "getallbanner", "{\"errcode\":0,\"list\":[{\"category\":3,\"bid\":\"9\",\"thumb\":\"http://app.imagehost.example/ad.png\","
                + "\"tracks\":{\"show\":[\"http://app.service.example/home/do.php?ac=adshow&bid=9\"],\"click\":[]}}],"
                + "\"inter_ad\":{\"moneyTypeId\":\"11\",\"query\":\"手游\",\"categoryid\":\"3\",\"gid\":\"5\",\"taskid\":\"8\"}}");
        b.reply("appbanner", "gettreasure", "{\"errcode\":0,\"action\":\"http://treasure.example/\"}");
        b.reply("appgame", "getnewgameuser", "{\"errcode\":0,\"userlist\":[{\"uid\":\"31\",\"name\":\"新人\"}]}");
        b.reply("appevent", "listcat", "{\"errcode\":0,\"eventcat\":[{\"classid\":3,\"classname\":\"王者荣耀\"}]}");
        b.reply("appevent", "listeventtype", "{\"errcode\":0,\"eventtype\":[{\"typeid\":2,\"typename\":\"开黑\"},{\"typeid\":0,\"typename\":\"晒图\"}]}");
        b.reply("adshow", null, "{\"errcode\":0}");
    }

    @After
    public void noFix() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.province");
        System.clearProperty("baidu.location.city");
        System.clearProperty("baidu.location.district");
        TimeZone.setDefault(zone);
    }

    private final TimeZone zone = TimeZone.getDefault();

    /** Ads can be skipped outside 0-6 o'clock: run at noon local time. */
    private static void atNoon() {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utc)));
    }

    private LogoActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LogoActivity.class);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
        rule.settle();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        return logo;
    }

    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void welcomed() {
        app.getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE).edit().putBoolean("isWelcomeTWENTYEIGHT", true).commit();
    }

    @Test
    public void aFirstRunKeepsTheStartUpDataCountsDownTheAdAndOpensWelcome() {
        LogoActivity logo = launch();

        TextView timer = (TextView) logo.findViewById(R.id.txt_view_timer);
        assertEquals("3S跳过", timer.getText().toString());
        assertEquals("http://treasure.example/", AppPrefs.getInstance().getTreasureUrl());
        assertEquals("11", AppPrefs.getInstance().getMoneyTypeId());
        assertEquals("8", AppPrefs.getInstance().getTaskId());
        UserList newUsers = ObjectFiles.loadConfigData(CacheKeys.NEW_GAME_USERS);
        assertEquals("31", ((UserInfo) newUsers.getList().get(0)).getUserId());
        AppDataDao dao = new AppDataDao(app);
        assertEquals("王者荣耀", dao.getGameCategories().get(0).getcName());
        assertEquals("开黑", dao.getActionTypes().get(0).getaName());
        assertEquals("9", dao.getCategory3Ad().getBid());
        dao.close();

        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals("2S跳过", timer.getText().toString());
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(WelcomeActivity.class.getName(), next(logo));
    }

    @Test
    public void aSignedInUserSkipsTheAdToHomeAndItsImpressionIsCounted() {
        welcomed();
        atNoon();
        AppPrefs.getInstance().setUserId(7);
        LogoActivity logo = launch();
        rule.settle();
        assertEquals("9", rule.backend().last("adshow").params.get("bid"));

        logo.findViewById(R.id.txt_view_timer).performClick();
        assertEquals(HomeActivity.class.getName(), next(logo));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void theHomeButtonPublishesAnActivityOfASavedTypeOrPictures() {
        welcomed();
        atNoon();
        AppPrefs.getInstance().setUserId(7);
        LogoActivity logo = launch();
        logo.findViewById(R.id.txt_view_timer).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
        rule.settle();

        Finger.tap(home.findViewById(R.id.iv_publish));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup types = (ViewGroup) popup.getContentView().findViewById(R.id.layout_publish_types);
        assertEquals("开黑", ((TextView) types.getChildAt(0).findViewById(R.id.tv_action_name)).getText().toString());
        Finger.tap(types.getChildAt(0).findViewById(R.id.iv_action_icon));
        ShadowActivity.IntentForResult publish = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PublishActionActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals(2, publish.requestCode);
        assertEquals(2, ((ActionType) publish.intent.getSerializableExtra("actionType")).getAid());
        assertFalse(popup.isShowing());

        Finger.tap(home.findViewById(R.id.iv_publish));
        Finger.tap(types.getChildAt(1).findViewById(R.id.iv_action_icon));
        Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent pictures = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectMultiPicActivity.class.getName(), pictures.getComponent().getClassName());
        assertTrue(pictures.getBooleanExtra("isFromHomeActivity", false));
    }

    @Test
    public void aWelcomedUserWhoIsNotSignedInGetsTheSignInChooser() {
        welcomed();
        LogoActivity logo = launch();
        ShadowLooper.idleMainLooper(4000, MILLISECONDS);
        assertEquals(ThirdpartyActivity.class.getName(), next(logo));
    }

    @Test
    public void aFreshInstallStartsWithoutThePhoneStateAndReadsTheDeviceOnceItIsGranted() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setReadPhoneStatePermission(false);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LogoActivity logo = launch();
        assertNull(rule.backend().last("appbanner").params.get("deviceid"));
        String[] asked = shadowOf(logo).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));

        shadowOf(phone).setReadPhoneStatePermission(true);
        shadowOf(app).grantPermissions(asked);
        logo.onRequestPermissionsResult(shadowOf(logo).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", AppConfig.deviceId);
        assertEquals(EncryptUtils.md5("860000000000001" + AppConfig.mac), AppPrefs.getInstance().getDeviceString());
    }

    @Test
    public void thePhonePermissionAloneGivesTheDeviceId() {
        AppConfig.deviceId = null;
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        assertEquals("860000000000001", AppConfig.deviceId);
        assertEquals(EncryptUtils.md5("860000000000001" + AppConfig.mac), AppPrefs.getInstance().getDeviceString());
    }

    @Test
    public void theDeviceAndItsLocationGoWithTheRequests() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        System.setProperty("baidu.location.lat", "31.2");
        System.setProperty("baidu.location.lng", "121.5");
        System.setProperty("baidu.location.province", "上海市");
        System.setProperty("baidu.location.city", "上海市");
        System.setProperty("baidu.location.district", "浦东新区");
        launch();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);

        Backend.Request startUp = rule.backend().last("appbanner");
        assertEquals(EncryptUtils.md5("860000000000001" + AppConfig.mac), startUp.params.get("deviceid"));
        assertEquals("860000000000001", startUp.params.get("imei"));
        assertEquals(android.os.Build.MODEL, startUp.params.get("model"));

        rule.backend().reply("applogin", null, "{\"errcode\":1,\"errmsg\":\"密码错误\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("alice");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        rule.settle();
        Backend.Request sent = rule.backend().last("applogin");
        assertEquals("31.2", sent.params.get("lat"));
        assertEquals("121.5", sent.params.get("lng"));
        assertEquals(EncryptUtils.md5("860000000000001" + AppConfig.mac), sent.params.get("deviceid"));
        assertEquals("上海市", sent.params.get("province"));
        assertTrue(AppPrefs.getInstance().getLocation().contains("&lat=31.2&lng=121.5"));
        assertEquals("上海 浦东新", app.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("address", ""));
    }

    @Test
    public void anEmptyNewUserListAfterACachedOneIsKept() {
        launch();
        rule.backend().reply("appgame", "getnewgameuser", "{\"errcode\":0,\"userlist\":[]}");
        launch();
        UserList newUsers = ObjectFiles.loadConfigData(CacheKeys.NEW_GAME_USERS);
        assertEquals(0, newUsers.getList().size());
    }

    @Test
    public void aFixWithoutAnAddressKeepsTheLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        System.setProperty("baidu.location.lat", "31.2");
        System.setProperty("baidu.location.lng", "121.5");
        launch();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(AppPrefs.getInstance().getLocation().contains("&lat=31.2&lng=121.5"));
    }
}
