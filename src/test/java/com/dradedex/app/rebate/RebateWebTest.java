package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.ObjectFiles;
import com.tendcloud.tenddata.TCAgent;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
// The duplicate-purchase guard in utils.DateUtils2 reads the time: instrumented, it reads the looper clock.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dradedex.app.utils")
public class RebateWebTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void noPurchaseYet() throws ReflectiveOperationException {
        // The guard keeps the last purchase time in a static field, which outlives a test: none in the last 3 s.
        Field last = DateUtils2.class.getDeclaredField("lastSubmitTime");
        last.setAccessible(true);
        last.set(null, -3000L);
    }

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rule.settle();
    }

    /** Opens the goods page as RebateGoodsRecyclerViewAdapter starts it. */
    private RebateWebActivity openGoods() {
        GoodsDetail goods = new GoodsDetail();
        goods.parse("{\"errcode\":0,\"goodsid\":\"88\",\"goodsname\":\"耳机\",\"goodsamount\":\"50\",\"returnamount\":\"2.5\",\"returnrate\":\"5\","
                + "\"platformid\":\"1\",\"goodsurl\":\"http://item.example/88?share=off&id=88\",\"paramsurl\":\"buy.example/confirm\","
                + "\"returnurl\":\"pay.example/ok\",\"goodsimgurl\":\"http://app.imagehost.example/g.png\"}");
        rule.backend().reply("appgoods", "amountrecommend", "{\"errcode\":0,\"diff\":10,\"goods\":" + String.format(RebateTabTest.GOODS, "89", "平价耳机", "89") + "}");
        Intent intent = new Intent().putExtra("dataDetail", goods).putExtra("tag", "5").putExtra("invitecode", "AB12");
        RebateWebActivity web = Robolectric.buildActivity(RebateWebActivity.class, intent).setup().get();
        rule.settle();
        return web;
    }

    /** The page loads the shop's purchase confirmation, then its payment page. */
    private static void buy(WebView page, String item) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldInterceptRequest(page, "https://buy.example/confirm?item=" + item);
        client.shouldInterceptRequest(page, "https://pay.example/ok?trade=" + item);
    }

    @Test
    public void goodsPageTracksThePurchaseAndReportsItUnderThePlacedOrder() {
        AppPrefs.getInstance().setUserId(7);
        AppPrefs.getInstance().setToken("old");
        RebateWebActivity web = openGoods();

        WebView page = (WebView) web.findViewById(R.id.wv_rebate);
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals("http://item.example/88?id=88", shadowPage.getLastLoadedUrl());
        assertEquals("5%", ((TextView) web.findViewById(R.id.tv_rebate_tip)).getText().toString());
        assertEquals("88", rule.backend().last("appgoods").params.get("goodsid"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_like_view).getVisibility());
        assertEquals("88", ((GoodsCategoryData) ObjectFiles.readGoodsCategoryData(CacheKeys.CACHE_RECORD)).getDataDetails().getFirst().getGoodsid());
        Finger.tap(web.findViewById(R.id.tv_history_view));
        View history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_goods_list)).getAdapter().getItemCount());
        shadowPage.getWebChromeClient().onReceivedTitle(page, "商品详情");
        assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());

        rule.backend().reply("appgoods", "paysuccess", "{\"errcode\":10000,\"errmsg\":\"token\"}");
        rule.backend().reply("appbanner", "gettoken", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        buy(page, "88");
        wait(150);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.Request paid = rule.backend().last("appgoods");
        assertEquals("paysuccess", paid.op);
        assertEquals("https://buy.example/confirm?item=88", paid.params.get("paysuccurl"));
        assertEquals("5", paid.params.get("tag"));
        wait(1000);
        assertEquals("gettoken", rule.backend().last("appbanner").op);
        rule.backend().reply("appbanner", "gettoken", "{\"errcode\":0,\"token\":\"fresh\"}");
        rule.backend().reply("appgoods", "paysuccess", "{\"errcode\":0}");
        wait(1000);
        wait(1000);
        assertEquals("fresh", rule.backend().last("appgoods").params.get("token"));
        assertEquals("返利订单已生成！", RebateTestSupport.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String placed = null;
        String reportedPaid = null;
        for (String line : TCAgent.reported) {
            if (line.startsWith("order ")) placed = line.substring(line.lastIndexOf(' ', line.indexOf(':')) + 1);
            if (line.startsWith("pay ")) reportedPaid = line.substring(line.lastIndexOf(' ', line.indexOf(':')) + 1);
        }
        assertTrue(placed != null && placed.equals(reportedPaid));
    }

    @Test
    public void aPurchaseTheServerRefusesLeavesTheNextOneOnThePageReported() {
        AppPrefs.getInstance().setUserId(7);
        RebateWebActivity web = openGoods();
        WebView page = (WebView) web.findViewById(R.id.wv_rebate);
        rule.backend().reply("appgoods", "paysuccess", "{\"errcode\":1,\"errmsg\":\"订单重复\"}");
        buy(page, "88");
        wait(150);
        assertEquals("订单重复", RebateTestSupport.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        wait(3000);
        rule.backend().reply("appgoods", "paysuccess", "{\"errcode\":0}");
        buy(page, "90");
        wait(150);
        assertEquals("https://buy.example/confirm?item=90", rule.backend().last("appgoods").params.get("paysuccurl"));
        assertEquals("返利订单已生成！", RebateTestSupport.toast());
    }

    @Test
    public void goodsLinkWithABareParameterOpens() {
        GoodsDetail goods = new GoodsDetail();
        goods.parse("{\"errcode\":0,\"goodsid\":\"88\",\"goodsname\":\"耳机\",\"goodsamount\":\"50\",\"returnamount\":\"2.5\",\"returnrate\":\"5\","
                + "\"platformid\":\"1\",\"goodsurl\":\"http://item.example/88?spm=\",\"goodsimgurl\":\"http://app.imagehost.example/g.png\"}");
        Intent intent = new Intent().putExtra("dataDetail", goods).putExtra("tag", "5");
        RebateWebActivity web = Robolectric.buildActivity(RebateWebActivity.class, intent).setup().get();
        rule.settle();
        assertEquals("http://item.example/88?spm=", shadowOf((WebView) web.findViewById(R.id.wv_rebate)).getLastLoadedUrl());
    }
}
