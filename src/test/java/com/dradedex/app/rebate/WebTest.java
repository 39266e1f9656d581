package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.TestWebActivity;
import com.dradedex.app.WebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebTest {

    @Test
    public void pageOpensWithItsQueryRebuiltTheInviteCodeAndNoShareWhenOff() {
        // As RebateFragment.openWebCategory starts it.
        Intent intent = new Intent().putExtra("title", "京东").putExtra("url", "http://shop.example/p?share=off&a=1&b=2")
                .putExtra("invitecode", "AB12").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webView1));

        String url = page.getLastLoadedUrl();
        assertTrue(url, url.equals("http://shop.example/p?a=1&b=2&code=AB12") || url.equals("http://shop.example/p?b=2&a=1&code=AB12"));
        page.getWebChromeClient().onReceivedTitle((WebView) web.findViewById(R.id.webView1), "京东商城");
        assertEquals("京东商城", ((TextView) web.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());
    }

    @Test
    public void linksWithABareParameterOrNoQueryOpenWithTheInviteCode() {
        // As RichTextUtils starts it for a web action.
        Intent bare = new Intent().putExtra("title", "活动").putExtra("url", "http://shop.example/e?id=").putExtra("invitecode", "AB12");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, bare).setup().get();
        assertEquals("http://shop.example/e?id=&code=AB12", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

        Intent plain = new Intent().putExtra("title", "活动").putExtra("url", "http://shop.example/e").putExtra("invitecode", "AB12");
        web = Robolectric.buildActivity(WebActivity.class, plain).setup().get();
        assertEquals("http://shop.example/e?code=AB12", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void shareCopiesTheLinkWithTheInviteCode() {
        Intent intent = new Intent().putExtra("title", "活动").putExtra("url", "http://shop.example/e?id=3").putExtra("invitecode", "AB12");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webView1);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "活动页");
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_share).getVisibility());

        Finger.tap(web.findViewById(R.id.btn_share));
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(share).clickOnItem(share.getListView().getCount() - 1);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/e?id=3&code=AB12", clipboard.getText().toString());
    }

    @Test
    public void bridgePageAnswersItsScript() {
        // As RichTextUtils.bindActionClick starts it for the action "TestWebActivity?url=..&title=..".
        Intent intent = new Intent().putExtra("url", "http://app.service.example/js.html").putExtra("title", "JS");
        TestWebActivity web = Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webView1));
        assertEquals("http://app.service.example/js.html", page.getLastLoadedUrl());
        assertEquals("title:JS,url:http://app.service.example/js.html", RebateTestSupport.toast());

        TestWebActivity bridge = (TestWebActivity) page.getJavascriptInterface("wv");
        assertEquals("Html call Java : 7", bridge.HtmlcallJava2("7"));
        bridge.JavacallHtml2();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript: showFromHtml2('IT-homer blog')", page.getLastLoadedUrl());
        assertEquals("clickBtn2", RebateTestSupport.toast());
    }
}
