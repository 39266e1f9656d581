package com.dradedex.app.welfare;

import static com.dradedex.app.Finger.tap;
import static com.dradedex.app.welfare.WelfareTestSupport.row;
import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static com.dradedex.app.welfare.WelfareTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.DialogActivity;
import com.dradedex.app.Finger;
import com.dradedex.app.GiftTOFirstUserActivity;
import com.dradedex.app.IntegralActivity;
import com.dradedex.app.InviteRecordActivity;
import com.dradedex.app.InvitefriendsActivity;
import com.dradedex.app.PointMallActivity;
import com.dradedex.app.PointMallGoodsActivity;
import com.dradedex.app.PointsIntroduction;
import com.dradedex.app.PointsRecordActivity;
import com.dradedex.app.R;
import com.dradedex.app.SongxinActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
    }

    private Activity open(Activity from, int button, Class<? extends Activity> expected) {
        tap(from.findViewById(button));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        rule.settle();
        return screen;
    }

    /** A person sees the view: reached in its window, showing a word or an image. */
    private static void seen(View view) {
        assertTrue("shows no word and no image: " + view, Finger.shows(Finger.reach(view)));
    }

    private static final String INVITE = "{\"errcode\":0,\"credit\":120,\"invite\":\"AB12\",\"home_url\":\"http://app.service.example/h.html\","
            + "\"description\":\"邀请1人得5元\",\"invite_list\":[{\"uid\":9,\"username\":\"ali\",\"name\":\"阿狸\",\"dateline\":100}],"
            + "\"rank\":[{\"uid\":8,\"username\":\"god\",\"name\":\"大神\"}]}";

    /** Job 11: the points home, its rules, the points log, the invitees, the invite screen and the mall with its QQ group. */
    @Test
    public void pointsHomeLeadsToRulesLogAndInvitees() {
        rule.backend().reply("appinvite", "getinvite", INVITE);
        rule.backend().reply("appinvite", "creditrule", "{\"errcode\":0,\"creditrule1\":[{\"rulename\":\"每日签到\",\"credit\":\"5\"}]}");
        rule.backend().reply("appinvite", "creditlog", "{\"errcode\":0,\"creditlog\":[{\"rulename\":\"每日签到\",\"credit\":\"5\",\"rewardtype\":1,\"dateline\":100}]}");
        rule.backend().reply("appinvite", "getinvitelist", "{\"errcode\":0,\"list\":[{\"uid\":9,\"username\":\"ali\",\"name\":\"阿狸\",\"dateline\":100}]}");
        Activity home = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        rule.settle();
        assertEquals("120", text(home, R.id.tv_jifen));
        assertEquals("5", rule.backend().last("appinvite").params.get("uid"));

        Activity rules = open(home, R.id.tv_strategy, PointsIntroduction.class);
        View rule1 = row((ListView) rules.findViewById(R.id.points_listview), 0);
        assertEquals("每日签到", text(rule1, R.id.tv_rulename));
        assertEquals("+5", text(rule1, R.id.tv_credit));

        Activity log = open(home, R.id.points_record_layout, PointsRecordActivity.class);
        View entry = row((ListView) log.findViewById(R.id.listView1), 0);
        assertEquals("每日签到", text(entry, R.id.tv_title));
        assertEquals("+5", text(entry, R.id.tv_points));

        Activity invitees = open(home, R.id.ll_invitationcode, InviteRecordActivity.class);
        assertEquals("getinvitelist", rule.backend().last("appinvite").op);
        assertEquals("阿狸", text(row((ListView) invitees.findViewById(R.id.list_invite_record), 0), R.id.tv_name));

        tap(home.findViewById(R.id.ll_Invitefriends));
        Intent invite = shadowOf(home).getNextStartedActivity();
        assertEquals(InvitefriendsActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("AB12", invite.getStringExtra("inviteCode"));
        rule.backend().reply("appcredit", "getcreditgoods", "{\"errcode\":0,\"list\":[]}");
        Activity mall = open(home, R.id.ll_jifenduihuan, PointMallActivity.class);
        assertEquals("AB12", mall.getIntent().getStringExtra("inviteCode"));
        tap(mall.findViewById(R.id.join_qun_layout));
        assertTrue(shadowOf(mall).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://"));
    }

    /** Opens the point mall with one item and taps it, as the user reaches an item's screen. */
    private Activity mallItem(String title, String item) {
        rule.backend().reply("appcredit", "getcreditgoods", "{\"errcode\":0,\"list\":[" + item + "]}");
        rule.backend().reply("appcredit", "getgoodbyid", "{\"errcode\":0," + item.substring(1));
        Activity mall = Robolectric.buildActivity(PointMallActivity.class, new Intent().putExtra("inviteCode", "AB12")).setup().get();
        rule.settle();
        ListView goods = (ListView) mall.findViewById(R.id.points_listview);
        assertEquals(title, text(row(goods, 0), R.id.title_draw));
        tap(row(goods, 0));
        rule.settle();
        Intent detailIntent = shadowOf(mall).getNextStartedActivity();
        assertEquals(PointMallGoodsActivity.class.getName(), detailIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PointMallGoodsActivity.class, detailIntent).setup().get();
    }

    /** Job 12: the point mall lists goods; an item is exchanged through the dialog screen. */
    @Test
    public void pointMallItemIsExchanged() {
        rule.backend().reply("appcredit", "buygood", "{\"errcode\":0,\"errmsg\":\"兑换成功\"}");
        Activity item = mallItem("Q币10个", "{\"gid\":\"66\",\"title\":\"Q币10个\",\"category\":3,\"price\":500,\"count\":100,\"counted\":37}");
        assertEquals("剩余/总数：63/100", text(item, R.id.txt_number));
        seen(item.findViewById(R.id.txt_title));
        seen(item.findViewById(R.id.txt_number));
        seen(item.findViewById(R.id.txt_point));
        Activity dialog = open(item, R.id.btn_lottery, DialogActivity.class);
        Backend.Request bought = rule.backend().last("appcredit");
        assertEquals("buygood", bought.op);
        assertEquals("66", bought.params.get("gid"));
        assertTrue(dialog.isFinishing());
        assertEquals("兑换成功", toast());
    }

    /** Job 12: a lottery item is checked again with the server; the box shakes, then the draw's result shows in place. */
    @Test
    public void lotteryIsRecheckedThenDrawnInTheBox() {
        String lottery = "{\"gid\":\"67\",\"title\":\"抽iPhone\",\"category\":1,\"price\":50,\"count\":1,\"counted\":0";
        Activity item = mallItem("抽iPhone", lottery + "}");
        seen(item.findViewById(R.id.txt_title));
        seen(item.findViewById(R.id.txt_point));
        rule.backend().reply("appcredit", "getgoodbyid", "{\"errcode\":0," + lottery.substring(1) + ",\"goodcode\":1,\"goodmsg\":\"今日已抽过\"}");
        tap(item.findViewById(R.id.btn_lottery));
        rule.settle();
        assertEquals("今日已抽过", toast());
        assertNull(shadowOf(item).getNextStartedActivity());

        rule.backend().reply("appcredit", "getgoodbyid", "{\"errcode\":0," + lottery.substring(1) + "}");
        rule.backend().reply("appcredit", "buygood", "{\"errcode\":0,\"errmsg\":\"恭喜抽中iPhone\"}");
        tap(item.findViewById(R.id.btn_lottery));
        rule.settle();
        Intent draw = shadowOf(item).getNextStartedActivity();
        assertEquals("1", draw.getStringExtra("category"));
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, draw).setup().get();
        // the first frame drawn starts the box shaking
        dialog.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        rule.settle();
        Backend.Request bought = rule.backend().last("appcredit");
        assertEquals("buygood", bought.op);
        assertEquals("67", bought.params.get("gid"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_lottery).getVisibility());
        assertEquals("恭喜抽中iPhone", text(dialog, R.id.txt_tip));
        tap(dialog.findViewById(R.id.txt_i_know));
        assertTrue(dialog.isFinishing());
    }

    /** Job 12: the wheel has no button; its pointer spins it, buys the draw, and the server's word on the draw is told after it stops. */
    @Test
    public void wheelPointerDrawsAndTellsTheServersWord() {
        rule.backend().reply("appcredit", "buygood", "{\"errcode\":0,\"errmsg\":\"谢谢参与，再接再厉\"}");
        Activity item = mallItem("幸运转盘", "{\"gid\":\"68\",\"title\":\"幸运转盘\",\"category\":2,\"price\":20,\"count\":100,\"counted\":0}");
        assertEquals(View.GONE, item.findViewById(R.id.btn_lottery).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.rl_zhuanpan).getVisibility());
        seen(item.findViewById(R.id.txt_title));
        seen(item.findViewById(R.id.txt_number));
        tap(item.findViewById(R.id.img_zhizhen));
        rule.settle();
        Backend.Request bought = rule.backend().last("appcredit");
        assertEquals("buygood", bought.op);
        assertEquals("68", bought.params.get("gid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("谢谢参与，再接再厉", toast());
    }

    /** Job 13: invite friends shows the code, the invitees and the ranking; the code is copied and the link shared. */
    @Test
    public void inviteFriendsShowsTheCodeAndCopiesIt() {
        rule.backend().reply("appinvite", "getinvite", INVITE);
        Activity invite = Robolectric.buildActivity(InvitefriendsActivity.class, new Intent().putExtra("money", "{5}")).setup().get();
        rule.settle();
        assertEquals("AB12", text(invite, R.id.tv_inviteCode));
        assertEquals("邀请1人得5元", text(invite, R.id.tv_tip));
        assertEquals(1, ((RecyclerView) invite.findViewById(R.id.rv_friends_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_invite_expert).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        tap(invite.findViewById(R.id.tv_copy));
        assertEquals("AB12", clipboard.getText().toString());
        tap(invite.findViewById(R.id.btn_invite));
        tap(row(ShadowAlertDialog.getLatestAlertDialog().getListView(), 3));
        assertEquals("http://app.service.example/h.html", clipboard.getText().toString());
    }

    /** Job 14: the slogan page pages through slogans; the new-user gift page opens its link. */
    @Test
    public void slogansPageOnAndGiftPageOpens() {
        rule.backend().reply("appgame", "getxuanyan", "{\"errcode\":0,\"xuanyan\":\"一起送心\",\"index\":1}");
        Activity slogans = Robolectric.buildActivity(SongxinActivity.class).setup().get();
        rule.settle();
        assertTrue(text(slogans, R.id.txt_view).contains("一起送心"));
        assertEquals("0", rule.backend().last("appgame").params.get("index"));
        tap(slogans.findViewById(R.id.xuanyan_change_btn));
        rule.settle();
        assertEquals("1", rule.backend().last("appgame").params.get("index"));

        Activity gift = Robolectric.buildActivity(GiftTOFirstUserActivity.class).setup().get();
        assertEquals(gift.getString(R.string.newp_gift), text(gift, R.id.title_name));
        assertEquals("http://cli.im/omK7q", shadowOf((WebView) gift.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void sharingASloganCopiesIt() {
        rule.backend().reply("appgame", "getxuanyan", "{\"errcode\":0,\"xuanyan\":\"一起送心\",\"index\":1}");
        Activity slogans = Robolectric.buildActivity(SongxinActivity.class).setup().get();
        rule.settle();
        tap(slogans.findViewById(R.id.xuanyan_share_btn));
        ClipboardManager clip = (ClipboardManager) slogans.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(slogans, R.id.txt_view), String.valueOf(clip.getText()));
    }
}
