package com.dradedex.app.account;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradedex.app.AboutUsActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.CallTOpeopleActivity;
import com.dradedex.app.GiftTOFirstUserActivity;
import com.dradedex.app.R;
import com.dradedex.app.SettingsActivity;
import com.dradedex.app.ThirdpartyActivity;
import com.dradedex.app.UserFeedbackActivity;
import com.dradedex.app.service.APKTOupdateDownService;
import com.easemob.chatuidemo.activity.IMSettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity settings;

    @Before
    public void openSettings() {
        AppPrefs.getInstance().clearPreferences();
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("app", "appupdate", "{\"errcode\":0,\"status\":1,\"plu\":\"修复若干问题\","
                + "\"address\":\"http://app.imagehost.example/xinplus.apk\"}");
        Intent fromMyTab = new Intent(app, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settings = Robolectric.buildActivity(SettingsActivity.class, fromMyTab).setup().get();
        rule.settle();
    }

    private String next() {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNewVersionIsOfferedAndItsDownloadStarted() {
        Backend.Request check = rule.backend().last("app");
        assertEquals("appupdate", check.op);
        assertEquals("1", check.params.get("versionCode"));
        assertEquals("1.0", check.params.get("versionName"));
        assertEquals("有新版本", ((TextView) settings.findViewById(R.id.update_subtitle)).getText().toString());

        settings.findViewById(R.id.check_update_layout).performClick();
        rule.settle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(APKTOupdateDownService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://app.imagehost.example/xinplus.apk", download.getStringExtra("address"));
    }

    @Test
    public void theDownloadedUpdateIsOfferedForInstallAndTheServiceStops() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent(app, APKTOupdateDownService.class)
                .putExtra("app_name", "xinplus").putExtra("address", "http://app.imagehost.example/xinplus.apk");
        APKTOupdateDownService service = Robolectric.buildService(APKTOupdateDownService.class, start).create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(APKTOupdateDownService.apkFile.length() > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("下载成功，点击安装", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadIsReportedAndTheServiceStops() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent(app, APKTOupdateDownService.class)
                .putExtra("app_name", "xinplus").putExtra("address", "http://app.service.example/home/do.php?ac=nosuchapk");
        APKTOupdateDownService service = Robolectric.buildService(APKTOupdateDownService.class, start).create().startCommand(0, 1).get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && !"下载失败".equals(shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("下载失败", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void signingOutClearsTheAccountAndReturnsToTheChooser() {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        settings.findViewById(R.id.btn_logout).performClick();
        assertEquals(0, AppPrefs.getInstance().getUserId());
        assertEquals("注销成功", ProfileTest.toast());

        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(ThirdpartyActivity.class.getName(), next());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void itsLinksOpenAboutFeedbackImSettingsGiftAndRecruitment() {
        int[] links = {R.id.about_us_layout, R.id.feedback_layout, R.id.imsetting_layout, R.id.newp_gift, R.id.call_for_yh};
        Class<?>[] screens = {AboutUsActivity.class, UserFeedbackActivity.class, IMSettingActivity.class,
                GiftTOFirstUserActivity.class, CallTOpeopleActivity.class};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本：0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
