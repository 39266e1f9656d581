package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.EventDetailActivity;
import com.dradedex.app.EventFragment;
import com.dradedex.app.R;
import com.dradedex.app.WebActivity;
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

    @Test
    public void eventTabListsEventsAndAnItemOpensTheEventDetail() {
        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[{\"type\":1,"
                + "\"action\":\"EventDetailActivity?bid=7\",\"title\":\"周末双倍\",\"starttime\":\"10:00\",\"endtime\":\"12:00\",\"dateline\":100}]}");
        rule.backend().reply("appbanner", "activity_detail", "{\"errcode\":0,\"activity\":{\"bid\":\"7\",\"cp\":\"CODE7\",\"package_zh\":\"王者\",\"discription\":\"<p>x</p>\"}}");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commitNow();
        rule.settle();

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_event_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("周末双倍", ((TextView) list.getChildAt(0).findViewById(R.id.tv_event_title)).getText().toString());
        assertEquals("10:00 - 12:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_event_time)).getText().toString());

        list.getChildAt(0).performClick();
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
    public void aWebEventFetchesTheInviteCodeAndOpensThePage() {
        rule.backend().reply("appbanner", "getactivity", "{\"errcode\":0,\"list\":[{\"type\":2,"
                + "\"action\":\"http://app.service.example/h5/invite.html\",\"title\":\"邀请有礼\",\"dateline\":100}]}");
        rule.backend().reply("appinvite", "getinvite", "{\"errcode\":0,\"invite\":\"AB12\"}");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment()).commitNow();
        rule.settle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_event_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).performClick();
        rule.settle();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.service.example/h5/invite.html", web.getStringExtra("url"));
        assertEquals("AB12", web.getStringExtra("invitecode"));
        assertEquals("AB12", AppPrefs.getInstance().getInviteCode());
    }
}
