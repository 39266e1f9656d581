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
import com.dradedex.app.R;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.ObjectFiles;
import com.tendcloud.tenddata.TCAgent;
import java.time.Duration;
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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RebateWebTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rule.settle();
    }

    @Test
    public void goodsPageTracksThePurchaseAndReportsItUnderThePlacedOrder() {
        AppPrefs.getInstance().setUserId(7);
        AppPrefs.getInstance().setToken("old");
        GoodsDetail goods = new GoodsDetail();
        goods.parse("{\"errcode\":0,\"goodsid\":\"88\",\"goodsname\":\"耳机\",\"goodsamount\":\"50\",\"returnamount\":\"2.5\",\"returnrate\":\"5\","
                + "\"platformid\":\"1\",\"goodsurl\":\"http://item.example/88?share=off&id=88\",\"paramsurl\":\"buy.example/confirm\","
                + "\"returnurl\":\"pay.example/ok\",\"goodsimgurl\":\"http://app.imagehost.example/g.png\"}");
        rule.backend().reply("appgoods", "amountrecommend", "{\"errcode\":0,\"diff\":10,\"goods\":" + String.format(RebateTabTest.GOODS, "89", "平价耳机", "89") + "}");
        // As RebateGoodsRecyclerViewAdapter starts it.
        Intent intent = new Intent().putExtra("dataDetail", goods).putExtra("tag", "5").putExtra("invitecode", "AB12");
        RebateWebActivity web = Robolectric.buildActivity(RebateWebActivity.class, intent).setup().get();
        rule.settle();

        WebView page = (WebView) web.findViewById(R.id.wv_rebate);
        ShadowWebView shadowPage = shadowOf(page);
        assertEquals("http://item.example/88?id=88", shadowPage.getLastLoadedUrl());
        assertEquals("5%", ((TextView) web.findViewById(R.id.tv_rebate_tip)).getText().toString());
        assertEquals("88", rule.backend().last("appgoods").params.get("goodsid"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_like_view).getVisibility());
        assertEquals("88", ((GoodsCategoryData) ObjectFiles.readGoodsCategoryData(CacheKeys.CACHE_RECORD)).getDataDetails().getFirst().getGoodsid());
        RebateTestSupport.tap(web.findViewById(R.id.tv_history_view));
        View history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_goods_list)).getAdapter().getItemCount());
        shadowPage.getWebChromeClient().onReceivedTitle(page, "商品详情");
        assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());

        rule.backend().reply("appgoods", "paysuccess", "{\"errcode\":10000,\"errmsg\":\"token\"}");
        rule.backend().reply("appbanner", "gettoken", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        WebViewClient client = shadowPage.getWebViewClient();
        client.shouldInterceptRequest(page, "https://buy.example/confirm?item=88");
        client.shouldInterceptRequest(page, "https://pay.example/ok?trade=1");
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
}
