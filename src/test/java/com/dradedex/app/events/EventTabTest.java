package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.EventDetailActivity;
import com.dradedex.app.EventFragment;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.WebActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTabTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    /** The events tab as the app shows it: HomeActivity, its tab button tapped. */
    private HomeActivity openEventTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        Finger.tap(home.findViewById(R.id.tab_rb_b));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        rule.settle();
        return home;
    }

    @Test
    public void eventTabListsEventsAndAnItemOpensTheEventDetail() {
        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[{\"type\":1,"
                + "\"action\":\"EventDetailActivity?bid=7\",\"title\":\"周末双倍\",\"starttime\":\"10:00\",\"endtime\":\"12:00\",\"dateline\":100}]}");
        rule.backend().reply("appbanner", "activity_detail", "{\"errcode\":0,\"activity\":{\"bid\":\"7\",\"cp\":\"CODE7\",\"package_zh\":\"王者\",\"discription\":\"<p>x</p>\"}}");
        HomeActivity home = openEventTab();

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_event_list);
        View row = Finger.reach(list.getChildAt(0));
        assertEquals("周末双倍", ((TextView) row.findViewById(R.id.tv_event_title)).getText().toString());
        assertEquals("10:00 - 12:00", ((TextView) row.findViewById(R.id.tv_event_time)).getText().toString());

        Finger.tap(row);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, opened).setup().get();
        rule.settle();
        String bid = null;
        for (Backend.Request r : rule.backend().requests()) {
            bid = "activity_detail".equals(r.op) ? r.params.get("bid") : bid;
        }
        assertEquals("7", bid);
        assertEquals("CODE7", ((TextView) detail.findViewById(R.id.tv_copy)).getText().toString());
        assertEquals("打开王者", ((Button) detail.findViewById(R.id.btn_open)).getText().toString());
    }

    @Test
    public void anEventWithoutACopyTextStillShowsItsDescription() {
        rule.backend().reply("appbanner", "activity_detail", "{\"errcode\":0,\"activity\":{\"bid\":\"7\",\"discription\":\"<p>x</p>\"}}");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("bid", "7")).setup().get();
        rule.settle();
        assertEquals("<p>x</p>", shadowOf((WebView) detail.findViewById(R.id.wv_event)).getLastLoadData().data);
    }

    @Test
    public void aWebEventFetchesTheInviteCodeAndOpensThePage() {
        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[{\"type\":2,"
                + "\"action\":\"http://app.service.example/h5/invite.html\",\"title\":\"邀请有礼\",\"dateline\":100}]}");
        rule.backend().reply("appinvite", "getinvite", "{\"errcode\":0,\"invite\":\"AB12\"}");
        HomeActivity home = openEventTab();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_event_list);

        Finger.tap(list.getChildAt(0));
        rule.settle();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.service.example/h5/invite.html", web.getStringExtra("url"));
        assertEquals("AB12", web.getStringExtra("invitecode"));
        assertEquals("AB12", AppPrefs.getInstance().getInviteCode());
    }

    @Test
    public void theEventListPagesOnceAtATimeAndAgainAfterARefresh() {
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"type\":1,\"title\":\"活动").append(i).append("\",\"dateline\":").append(200 - i).append("}");
        }
        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[" + page + "]}");
        HomeActivity home = openEventTab();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_event_list);

        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[]}");
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        rule.settle();
        assertEquals(1, pageRequests());

        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[" + page + "]}");
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventFragment) {
                ((EventFragment) f).onRefresh();
            }
        }
        rule.settle();
        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[]}");
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        rule.settle();
        assertEquals(2, pageRequests());
    }

    private int pageRequests() {
        int n = 0;
        for (Backend.Request r : rule.backend().requests()) {
            n += "getactivity".equals(r.op) && r.params.get("dateline") != null ? 1 : 0;
        }
        return n;
    }
}
