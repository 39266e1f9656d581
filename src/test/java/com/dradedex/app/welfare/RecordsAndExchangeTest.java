package com.dradedex.app.welfare;

import static com.dradedex.app.Finger.idle;
import static com.dradedex.app.Finger.tap;
import static com.dradedex.app.welfare.WelfareTestSupport.row;
import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static com.dradedex.app.welfare.WelfareTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.ChangeNickNameActivity;
import com.dradedex.app.ExchangeDetailActivity;
import com.dradedex.app.ExchangeListActivity;
import com.dradedex.app.ExchangeRecordDetailActivity;
import com.dradedex.app.R;
import com.dradedex.app.WelfareRecordActivity;
import com.dradedex.app.model.WelfareRecord;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndExchangeTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
    }

    private static String record(long dateline) {
        return "{\"moneylogid\":\"501\",\"moneylogamount\":1000,\"moneylogtypecategory\":\"11\",\"moneylogstatus\":\"1\",\"moneylogtip\":\"提现10元\","
                + "\"dateline\":" + dateline + ",\"moneylogadminuid\":\"88\",\"moneylogadminurl\":\"http://app.service.example/admin.html?share=off&a=1\"}";
    }

    private static WelfareRecord parsed(long dateline) throws Exception {
        WelfareRecord r = new WelfareRecord();
        r.parse(record(dateline));
        return r;
    }

    /** Job 9: the money log in category tabs; a payout record's detail lets the user chat with the admin after 24 hours. */
    @Test
    public void moneyLogTabsLeadToARecordAndTheAdminChat() {
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 86400;
        rule.backend().reply("appmoney", "getmoneylog", "{\"errcode\":0,\"type\":[{\"key\":\"\",\"value\":\"全部\"},{\"key\":\"11\",\"value\":\"兑换\"}],"
                + "\"getmoneylog\":[" + record(twoDaysAgo) + "]}");
        Activity log = Robolectric.buildActivity(WelfareRecordActivity.class).setup().get();
        rule.settle();
        idle();
        rule.settle();
        TabLayout tabs = (TabLayout) log.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("兑换", tabs.getTabAt(1).getText().toString());
        boolean categoryAsked = false;
        for (Backend.Request r : rule.backend().requests()) {
            categoryAsked |= "11".equals(r.params.get("type"));
        }
        assertTrue(categoryAsked);

        RecyclerView list = (RecyclerView) log.findViewById(R.id.rv_record_list);
        idle();
        assertEquals("提现10元", text(list.getChildAt(0), R.id.tv_type_name));
        tap(list.getChildAt(0).findViewById(R.id.rl_body));
        Intent detailIntent = shadowOf(log).getNextStartedActivity();
        assertEquals(ExchangeRecordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(ExchangeRecordDetailActivity.class, detailIntent).setup().get();
        assertEquals("http://app.service.example/admin.html?a=1", shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(detail.findViewById(R.id.btn_im).isEnabled());
        tap(detail.findViewById(R.id.btn_im));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("88", chat.getStringExtra("userId"));
        assertEquals("501", ((TextMessageBody) EMChatManager.getInstance().getConversation("88").getAllMessages().get(0).getBody()).getMessage());
    }

    /** Job 9: the money log recreated after a rotation shows its records again. */
    @Test
    public void moneyLogRecreatedAfterRotationShowsItsRecordsAgain() {
        rule.backend().reply("appmoney", "getmoneylog", "{\"errcode\":0,\"type\":[{\"key\":\"\",\"value\":\"全部\"},{\"key\":\"11\",\"value\":\"兑换\"}],"
                + "\"getmoneylog\":[" + record(System.currentTimeMillis() / 1000) + "]}");
        ActivityController<WelfareRecordActivity> screen = Robolectric.buildActivity(WelfareRecordActivity.class).setup();
        rule.settle();
        screen.recreate();
        rule.settle();
        idle();
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.rv_record_list);
        assertEquals("提现10元", text(list.getChildAt(0), R.id.tv_type_name));
    }

    /** The admin chat stays closed until a day has passed since the record. */
    @Test
    public void adminChatStaysClosedWithinADay() throws Exception {
        Intent fresh = new Intent().putExtra("title", "").putExtra("data", parsed(System.currentTimeMillis() / 1000 - 3600));
        Activity detail = Robolectric.buildActivity(ExchangeRecordDetailActivity.class, fresh).setup().get();
        assertFalse(detail.findViewById(R.id.btn_im).isEnabled());
    }

    /** The admin page keeps a query value that holds '=' whole, with only the share flag taken out. */
    @Test
    public void adminPageKeepsAValueHoldingEquals() throws Exception {
        WelfareRecord signed = new WelfareRecord();
        signed.parse(record(System.currentTimeMillis() / 1000 - 3600).replace("share=off&a=1", "share=off&sig=ab=="));
        Activity detail = Robolectric.buildActivity(ExchangeRecordDetailActivity.class, new Intent().putExtra("title", "").putExtra("data", signed)).setup().get();
        assertEquals("http://app.service.example/admin.html?sig=ab==", shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /** Job 10: the exchange list, an item, the payout account, the confirm, then the record screen. */
    @Test
    public void cashExchangeGoesThroughToTheRecords() {
        AppPrefs.getInstance().setBindPhone("13800000000");
        AppPrefs.getInstance().setAlipay("pay@example.com");
        rule.backend().reply("appmoney", "getmoneygoods", "{\"errcode\":0,\"des\":\"满10元可提现\",\"list\":[{\"gid\":\"19\",\"title\":\"支付宝10元\",\"price\":1000,\"chance\":10,\"counted\":3}]}");
        rule.backend().reply("appmoney", "getgoodbyid", "{\"errcode\":0,\"detail\":{\"gid\":\"19\",\"title\":\"支付宝10元\",\"price\":1000,\"note\":\"1天到账\","
                + "\"necessary\":{\"key\":\"Alipay\",\"title\":\"支付宝\"}}}");
        rule.backend().reply("appmoney", "buygood", "{\"errcode\":0,\"errmsg\":\"兑换成功\",\"token\":\"t9\"}");
        Activity list = Robolectric.buildActivity(ExchangeListActivity.class, new Intent().putExtra("realmoney", "12.5")).setup().get();
        rule.settle();
        assertEquals("12.50元", text(list, R.id.tv_realmoney));
        assertEquals("满10元可提现", text(list, R.id.tv_desc));
        View item = row((ListView) list.findViewById(R.id.lv_exchange_list), 0);
        assertEquals("支付宝10元", text(item, R.id.tv_exchange_name));
        tap(item);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ExchangeDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, opened).setup().get();
        rule.settle();
        assertEquals("支付宝：pay@example.com", text(detail, R.id.tv_qq));
        assertEquals("10.00", text(detail, R.id.tv_exchange_money));
        tap(detail.findViewById(R.id.btn_exchange));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        rule.settle();

        Backend.Request bought = rule.backend().last("appmoney");
        assertEquals("buygood", bought.op);
        assertEquals("19", bought.params.get("gid"));
        assertEquals("false", bought.params.get("dropgoodslimit"));
        assertEquals("兑换成功", toast());
        assertEquals(WelfareRecordActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
        assertTrue(detail.isFinishing());
    }

    /** Job 10: when the item's detail fails to load, tapping exchange or the account link leaves the screen standing and sends nothing. */
    @Test
    public void failedDetailLeavesExchangeAndAccountLinkHarmless() {
        AppPrefs.getInstance().setBindPhone("13800000000");
        rule.backend().reply("appmoney", "getgoodbyid", "{\"errcode\":1,\"errmsg\":\"商品已下架\"}");
        Activity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, new Intent().putExtra("gid", "19")).setup().get();
        rule.settle();
        assertEquals("商品已下架", toast());
        tap(detail.findViewById(R.id.btn_exchange));
        tap(detail.findViewById(R.id.tv_setqq));
        rule.settle();
        assertEquals("getgoodbyid", rule.backend().last("appmoney").op);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    /** Job 10: an item opened from the task album (no goods limit) has no account yet; it is set on the change screen, then confirmed. */
    @Test
    public void payoutAccountIsChangedThenConfirmed() {
        AppPrefs.getInstance().setBindPhone("13800000000");
        rule.backend().reply("appmoney", "getgoodbyid", "{\"errcode\":0,\"detail\":{\"gid\":\"19\",\"title\":\"支付宝10元\",\"price\":1000,\"note\":\"1天到账\","
                + "\"necessary\":{\"key\":\"Alipay\",\"title\":\"支付宝\"}}}");
        rule.backend().reply("app", "addinfo", "{\"errcode\":0}");
        rule.backend().reply("appmoney", "buygood", "{\"errcode\":0,\"errmsg\":\"兑换成功\"}");
        Activity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, new Intent().putExtra("gid", "19").putExtra("dropgoodslimit", true)).setup().get();
        rule.settle();
        assertEquals("支付宝：", text(detail, R.id.tv_qq));
        assertFalse(detail.findViewById(R.id.btn_exchange).isEnabled());

        tap(detail.findViewById(R.id.tv_setqq));
        ShadowActivity.IntentForResult change = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ChangeNickNameActivity.class.getName(), change.intent.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(ChangeNickNameActivity.class, change.intent).setup().get();
        assertEquals("支付宝", text(edit, R.id.title_name));
        ((EditText) edit.findViewById(R.id.et_intro)).setText(" pay@example.com ");
        tap(edit.findViewById(R.id.tv_save));
        rule.settle();
        Backend.Request saved = rule.backend().last("app");
        assertEquals("Alipay", saved.params.get("key"));
        assertEquals("pay@example.com", saved.params.get("value"));
        assertTrue(edit.isFinishing());
        shadowOf(detail).receiveResult(change.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("支付宝：pay@example.com", text(detail, R.id.tv_qq));
        assertTrue(detail.findViewById(R.id.btn_exchange).isEnabled());

        tap(detail.findViewById(R.id.btn_exchange));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        rule.settle();
        Backend.Request bought = rule.backend().last("appmoney");
        assertEquals("buygood", bought.op);
        assertEquals("19", bought.params.get("gid"));
        assertEquals("true", bought.params.get("dropgoodslimit"));
        assertEquals(WelfareRecordActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
