package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.BaseResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.IMSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(1001);
        AppPrefs.getInstance().setUserName("u1001");
    }

    @After
    public void noFix() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    private HomeActivity launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        return home;
    }

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rule.settle();
    }

    @Test
    public void aPushActionOpensItsTabAndTheTabsSwitch() {
        AppPrefs.getInstance().setIntentAction("{\"type\":1,\"title\":\"我的\",\"action\":\"MyFragment,Fragment\"}");
        HomeActivity home = launch();
        assertTrue(((RadioButton) home.findViewById(R.id.tab_rb_c)).isChecked());
        assertTrue(home.fragments.get(4).isVisible());

        ((RadioButton) home.findViewById(R.id.tab_rb_a)).performClick();
        wait(0);
        assertTrue(home.fragments.get(0).isVisible());
        assertFalse(home.fragments.get(4).isVisible());
    }

    @Test
    public void theBadgeCountsUnreadMessages() {
        EMMessage in = EMMessage.createSendMessage(EMMessage.Type.TXT);
        in.direct = EMMessage.Direct.RECEIVE;
        EMChatManager.getInstance().getConversation("98").addMessage(in);
        HomeActivity home = launch();
        wait(3000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_my_request).getVisibility());

        EMChatManager.getInstance().getConversation("98").resetUnreadMsgCount();
        ListenerRegistry.runAllCallbacks();
        wait(1000);
        assertEquals(View.GONE, home.findViewById(R.id.img_my_request).getVisibility());
    }

    @Test
    public void theBadgeClearsOnReturnFromTheMessageListOfTheMyTab() {
        EMMessage in = EMMessage.createSendMessage(EMMessage.Type.TXT);
        in.direct = EMMessage.Direct.RECEIVE;
        EMChatManager.getInstance().getConversation("98").addMessage(in);
        HomeActivity home = launch();
        wait(3000);
        ((RadioButton) home.findViewById(R.id.tab_rb_c)).performClick();
        wait(1000);
        home.fragments.get(4).getView().findViewById(R.id.rl_message).performClick();
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals("com.easemob.chatuidemo.activity.ChatActivity", messages.getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_my_request).getVisibility());

        EMChatManager.getInstance().getConversation("98").resetUnreadMsgCount();
        shadowOf(home).receiveResult(messages, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, home.findViewById(R.id.img_my_request).getVisibility());
    }

    @Test
    public void aNewChatMessageIsPostedOnlyWhileTheImNoticeSwitchIsOn() {
        HomeActivity home = launch();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        EMMessage in = EMMessage.createSendMessage(EMMessage.Type.TXT);
        in.direct = EMMessage.Direct.RECEIVE;
        EMChatManager.getInstance().getConversation("1002").addMessage(in);
        Intent arrived = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()).putExtra("from", "1002").putExtra("msgid", in.getMsgId());
        home.sendOrderedBroadcast(arrived, null);
        wait(0);
        assertEquals("收到新消息", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());

        notifications.cancelAll();
        IMSettingActivity settings = Robolectric.buildActivity(IMSettingActivity.class).setup().get();
        settings.findViewById(R.id.cb_im_notify).performClick();
        home.sendOrderedBroadcast(arrived, null);
        wait(0);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void startUpKeepsTokenInviteAndConfigAndSchedulesThePoll() {
        rule.backend().reply("appconfig", "config",
                "{\"errcode\":0,\"hidedashenlist\":1,\"sendheart\":1,\"sendhearttips\":\"送心\",\"poll_minutes\":15}");
        HomeActivity home = launch();
        assertEquals("t-5f2c9a", AppPrefs.getInstance().getToken());
        assertEquals("K7M2Q9", AppPrefs.getInstance().getInviteCode());
        assertEquals("1001", rule.backend().last("appinvite").params.get("uid"));
        assertEquals(1, AppPrefs.getInstance().getDashenList());
        ShadowAlarmManager.ScheduledAlarm poll = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(15 * 60 * 1000L, poll.getIntervalMs());
        assertEquals("com.dradedex.app.utils.PollingService",
                shadowOf(poll.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theLocationFixReachesPrefsAndTheRequests() {
        System.setProperty("baidu.location.lat", "31.23");
        System.setProperty("baidu.location.lng", "121.47");
        launch();
        wait(1500);
        assertTrue(AppPrefs.getInstance().getLocation().contains("&lat=31.23&lng=121.47"));
        ServerApi.getConfig(new ResultListener<BaseResult>() {
            public void onSuccess(BaseResult result) {
            }

            public void onError(BaseResult result) {
            }

            public void onFail(BaseResult result) {
            }
        });
        rule.settle();
        assertTrue(rule.backend().last("appconfig").url.contains("&lat=31.23&lng=121.47"));
    }

    @Test
    public void copiedGoodsTextOffersASearchWithIt() {
        HomeActivity home = launch();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "蓝牙耳机 ￥AbCd123￥"));
        home.onWindowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("蓝牙耳机 ￥AbCd123￥", ((TextView) popup.getContentView().findViewById(R.id.tv_goods_name)).getText().toString());

        popup.getContentView().findViewById(R.id.btn_target_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dradedex.app.RebateSearchActivity", search.getComponent().getClassName());
        assertEquals("蓝牙耳机 ￥AbCd123￥", search.getStringExtra("query"));
    }

    @Test
    public void aPushWithAnEmptyParameterStillOpensItsScreen() {
        AppPrefs.getInstance().setIntentAction("{\"type\":1,\"title\":\"通知\",\"action\":\"NoticeListActivity?tab=\"}");
        HomeActivity home = launch();
        Intent pushed = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dradedex.app.NoticeListActivity", pushed.getComponent().getClassName());
        assertEquals("", pushed.getStringExtra("tab"));
    }
}
