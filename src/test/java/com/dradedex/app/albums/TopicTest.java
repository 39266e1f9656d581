package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.ShaiShaiRemenFragment;
import com.dradedex.app.ShaiShaiTopicActivity;
import com.dradedex.app.ShaishaizuixinFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static String posts(String... idAndDateline) {
        StringBuilder json = new StringBuilder("{\"errcode\":0,\"albumlist\":[");
        for (int i = 0; i < idAndDateline.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"albumid\":\"").append(idAndDateline[i]).append("\",\"albumname\":\"post ")
                    .append(idAndDateline[i]).append("\",\"dateline\":").append(idAndDateline[i + 1])
                    .append(",\"hot\":3,\"userinfo\":{\"uid\":7,\"name\":\"ann\"}}");
        }
        return json.append("]}").toString();
    }

    private static PullToRefreshListView list(ShaiShaiTopicActivity topic, Class<? extends Fragment> tab) {
        for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView);
            }
        }
        throw new AssertionError(tab);
    }

    private static List<String> names(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Rows as the list laid them out, not reached: the hot tab is read once before it is shown, its page beside the window.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.txt_topic)).getText().toString());
        }
        return names;
    }

    private static ShaiShaiTopicActivity open(String title) {
        ShaiShaiTopicActivity.topicId = 12;
        return Robolectric.buildActivity(ShaiShaiTopicActivity.class, new Intent().putExtra("titile", title)).setup().get();
    }

    private void showHotTab(ShaiShaiTopicActivity topic) {
        Finger.tap(topic.findViewById(R.id.rl_remen_continer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        rule.settle();
    }

    @Test
    public void topicShowsLatestAndHotPostsWithNewerAndOlderPages() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appsubject", "getalbumsbysid", posts("31", "1000"));
        ShaiShaiTopicActivity topic = open("LOL");
        rule.settle();
        assertEquals("LOL", ((TextView) topic.findViewById(R.id.title_name)).getText().toString());
        List<Backend.Request> sent = rule.backend().requests();
        assertEquals(2, sent.size());
        for (Backend.Request r : sent) {
            assertEquals("12", r.params.get("sid"));
        }
        PullToRefreshListView latest = list(topic, ShaishaizuixinFragment.class);
        PullToRefreshListView hot = list(topic, ShaiShaiRemenFragment.class);
        assertEquals("[#LOL#post 31]", names(latest).toString());
        assertEquals("[#LOL#post 31]", names(hot).toString());

        rule.backend().reply("appsubject", "getalbumsbysid", posts("32", "2000"));
        Finger.pullDown(latest);
        rule.settle();
        Backend.Request newer = rule.backend().last("appsubject");
        assertEquals("yes", newer.params.get("refresh"));
        assertEquals("1000", newer.params.get("dateline"));
        assertEquals("[#LOL#post 32]", names(latest).toString());

        rule.backend().reply("appsubject", "getalbumsbysid", posts("30", "500"));
        Finger.pullUp(latest);
        rule.settle();
        Backend.Request older = rule.backend().last("appsubject");
        assertEquals("no", older.params.get("refresh"));
        assertEquals("2000", older.params.get("dateline"));
        assertEquals("[#LOL#post 32, #LOL#post 30]", names(latest).toString());

        showHotTab(topic);
        Finger.pullUp(hot);
        rule.settle();
        assertEquals("3", rule.backend().last("appsubject").params.get("hot"));
        assertEquals("[#LOL#post 31, #LOL#post 30]", names(hot).toString());
    }

    @Test
    public void aTopicWhoseFirstLoadFailedLoadsItOnAPullDownOnEitherTab() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appsubject", "getalbumsbysid", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        ShaiShaiTopicActivity topic = open("LOL");
        rule.settle();
        int sent = rule.backend().requests().size();
        PullToRefreshListView latest = list(topic, ShaishaizuixinFragment.class);
        Finger.pullUp(latest);
        assertFalse(latest.isRefreshing());
        rule.settle();
        assertEquals(sent, rule.backend().requests().size());

        rule.backend().reply("appsubject", "getalbumsbysid", posts("31", "1000"));
        Finger.pullDown(latest);
        assertFalse(latest.isRefreshing());
        rule.settle();
        assertEquals("[#LOL#post 31]", names(latest).toString());

        showHotTab(topic);
        PullToRefreshListView hot = list(topic, ShaiShaiRemenFragment.class);
        Finger.pullDown(hot);
        assertFalse(hot.isRefreshing());
        rule.settle();
        assertEquals("[#LOL#post 31]", names(hot).toString());
    }

    @Test
    public void aFailedPullOnEitherTabOfATopicEnds() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appsubject", "getalbumsbysid", posts("31", "1000"));
        ShaiShaiTopicActivity topic = open("LOL");
        rule.settle();
        rule.backend().reply("appsubject", "getalbumsbysid", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        PullToRefreshListView latest = list(topic, ShaishaizuixinFragment.class);
        Finger.pullDown(latest);
        rule.settle();
        assertFalse(latest.isRefreshing());

        showHotTab(topic);
        PullToRefreshListView hot = list(topic, ShaiShaiRemenFragment.class);
        Finger.pullUp(hot);
        rule.settle();
        assertFalse(hot.isRefreshing());
        assertEquals("[#LOL#post 31]", names(hot).toString());
    }

    @Test
    public void aTopicRecreatedAfterRotationShowsItsPostsAgain() {
        AppPrefs.getInstance().setUserId(5);
        rule.backend().reply("appsubject", "getalbumsbysid", posts("31", "1000"));
        ShaiShaiTopicActivity.topicId = 12;
        ActivityController<ShaiShaiTopicActivity> screen = Robolectric.buildActivity(ShaiShaiTopicActivity.class,
                new Intent().putExtra("titile", "LOL")).setup();
        rule.settle();
        screen.recreate();
        rule.settle();
        ShaiShaiTopicActivity topic = screen.get();
        assertEquals("[#LOL#post 31]", names(list(topic, ShaishaizuixinFragment.class)).toString());
        assertEquals("[#LOL#post 31]", names(list(topic, ShaiShaiRemenFragment.class)).toString());
    }
}
