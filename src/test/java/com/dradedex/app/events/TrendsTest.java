package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.FriendsTrendsFragment;
import com.dradedex.app.PlayFriendsActivity;
import com.dradedex.app.R;
import com.dradedex.app.SameGameTrendsFragment;
import com.dradedex.app.listener.ListenerRegistry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void playerTrendsLoadFriendsAndSameGamePostsWithTheTopicHeader() {
        rule.backend().reply("appsubject", "getfriendalbums", "{\"errcode\":0,\"albumlist\":[{\"albumid\":\"1\",\"uid\":\"31\",\"username\":\"小明\",\"userinfo\":{\"uid\":31,\"name\":\"小明\"}}]}");
        rule.backend().reply("appsubject", "getgamealbums", "{\"errcode\":0,\"albumlist\":[{\"albumid\":\"2\",\"uid\":\"32\",\"username\":\"小红\",\"userinfo\":{\"uid\":32,\"name\":\"小红\"}}]}");
        rule.backend().reply("appbanner", "getallbanner", "{\"errcode\":0,\"list\":[{\"category\":1,\"type\":1,\"action\":\"ShaiShaiTopicActivity?id=12\",\"title\":\"晒战绩\",\"icon\":\"http://app.imagehost.example/t.png\"}]}");
        PlayFriendsActivity trends = Robolectric.buildActivity(PlayFriendsActivity.class).setup().get();
        rule.settle();
        Finger.tap(trends.findViewById(R.id.rl_remen_continer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        rule.settle();

        View friends = null;
        View sameGame = null;
        for (Fragment f : trends.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendsTrendsFragment) {
                friends = f.getView();
            } else if (f instanceof SameGameTrendsFragment) {
                sameGame = f.getView();
            }
        }
        ListView friendList = list(friends, R.id.pullToRefreshListView);
        ListView gameList = list(sameGame, R.id.pullToRefreshListView);
        assertEquals(1, friendList.getAdapter().getCount() - friendList.getHeaderViewsCount() - friendList.getFooterViewsCount());
        int topics = 0;
        for (int i = 0; i < gameList.getHeaderViewsCount(); i++) {
            View header = gameList.getAdapter().getView(i, null, gameList).findViewById(R.id.custom_layout_view);
            topics += header == null ? 0 : ((ViewGroup) header).getChildCount();
        }
        assertEquals(1, topics);
        assertEquals(1, gameList.getAdapter().getCount() - gameList.getHeaderViewsCount() - gameList.getFooterViewsCount());

        // A tap on the topic header row, beside its topics, opens no post; the post row below it opens its own.
        shadowOf(trends).clearNextStartedActivities();
        ViewPager pager = (ViewPager) trends.findViewById(R.id.navigation_page);
        pager.computeScroll(); // what the drawn frames do to end the tab's slide
        pager.computeScroll();
        Finger.tapRow(gameList, 1);
        assertEquals(null, shadowOf(trends).getNextStartedActivity());
        Finger.tapRow(gameList, 2);
        assertEquals("32", shadowOf(trends).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void aClosedTrendsScreenIsNotRefreshedByALaterPublish() {
        rule.backend().reply("appsubject", "getfriendalbums", "{\"errcode\":0,\"albumlist\":[]}");
        ActivityController<PlayFriendsActivity> trends = Robolectric.buildActivity(PlayFriendsActivity.class).setup();
        rule.settle();
        trends.pause().stop().destroy();
        int asked = friendAlbumRequests();

        ListenerRegistry.runAllCallbacks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rule.settle();
        assertEquals(asked, friendAlbumRequests());
    }

    private int friendAlbumRequests() {
        int n = 0;
        for (Backend.Request r : rule.backend().requests()) {
            n += "getfriendalbums".equals(r.op) ? 1 : 0;
        }
        return n;
    }
}
