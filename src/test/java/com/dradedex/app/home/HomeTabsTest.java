package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.FoundFragment;
import com.dradedex.app.FriendFragment;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.HomePageFragment;
import com.dradedex.app.R;
import com.dradedex.app.model.HomeActivityResponse;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.ObjectFiles;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class HomeTabsTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(1001);
        AppPrefs.getInstance().setUserName("u1001");
        AppPrefs.getInstance().setUserNickname("阿星");
    }

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rule.settle();
    }

    /** HomePageFragment, FoundFragment and FriendFragment are tabs no screen of the app holds: shown here on their own. */
    private FragmentActivity show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        wait(500);
        return host;
    }

    /** The text of the view with this id inside the given view. */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void thePeopleFeedLoadsAndHideMeIsSent() {
        AppPrefs.getInstance().setShowMe(true);
        rule.backend().reply("appuser", "getuserlist", "{\"errcode\":0,\"userlist\":[{\"uid\":\"1002\",\"name\":\"小鹿\",\"username\":\"u1002\","
                + "\"sex\":2,\"lastlogin\":1765790000,\"distance\":\"1.2km\",\"event\":\"1\",\"tags\":\"开黑\"}]}");
        rule.backend().reply("appuser", "showme", "{\"errcode\":0}");
        HomePageFragment page = new HomePageFragment();
        FragmentActivity host = show(page);
        Backend.Request asked = rule.backend().last("appuser");
        assertEquals("yes", asked.params.get("refresh"));
        assertEquals("0", asked.params.get("sex"));
        View peoplePage = (View) page.getView().findViewById(R.id.layout_temp_show).getParent();
        ListView users = ((PullToRefreshListView) peoplePage.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Finger.row(users, users.getHeaderViewsCount());
        assertEquals("小鹿", text(row, R.id.txt_name));
        Finger.tapRow(users, users.getHeaderViewsCount());
        Intent person = shadowOf(host).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", person.getComponent().getClassName());
        assertEquals("1002", person.getStringExtra("uid"));
        assertEquals("u1002", person.getStringExtra("userName"));

        page.getView().findViewById(R.id.btn_pop).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertEquals("showme", rule.backend().last("appuser").op);
        assertFalse(AppPrefs.getInstance().getShowMe());
    }

    @Test
    public void discoverShowsTheWeeklyRankAvatarsAndTheTopicGrid() {
        rule.backend().reply("appsubject", "getweekrankhome", "{\"errcode\":0,\"albumlist\":[{\"albumid\":51,"
                + "\"userinfo\":{\"uid\":1002,\"name\":\"小鹿\",\"avatarfile\":\"http://app.imagehost.example/a/1002.png\"}}],"
                + "\"currentgame\":{\"pknum\":8},\"rank\":1,\"totalpknum\":20,\"totalnum\":30}");
        rule.backend().reply("appsubject", "getallsubject", "{\"errcode\":0,\"list\":[{\"sid\":3,\"title\":\"晒装备\"},"
                + "{\"sid\":4,\"title\":\"晒战绩\"},{\"sid\":5,\"title\":\"晒队友\"}]}");
        FoundFragment found = new FoundFragment();
        FragmentActivity host = show(found);
        View view = found.getView();
        assertEquals("本周已有8人开始角逐", text(view, R.id.tv_pknumber));
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.layout_user_touxiang)).getChildCount());
        ViewGroup topics = (ViewGroup) view.findViewById(R.id.shaishai_container);
        assertEquals(2, topics.getChildCount());
        assertEquals("晒战绩", text(topics.getChildAt(0), R.id.tv_right_topic));

        topics.getChildAt(1).findViewById(R.id.ll_left_topic).performClick();
        Intent topic = shadowOf(host).getNextStartedActivity();
        assertEquals("com.dradedex.app.ShaiShaiTopicActivity", topic.getComponent().getClassName());
        assertEquals("晒队友", topic.getStringExtra("titile"));
        view.findViewById(R.id.nearby_layout).performClick();
        assertEquals("com.dradedex.app.NearGamerWebActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMyTabShowsMoneyAndAlbumAndOpensMyProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rule.settle();
        ((RadioButton) home.findViewById(R.id.tab_rb_c)).performClick();
        wait(1000);
        View my = home.fragments.get(4).getView();
        wait(2000);
        assertEquals("12.50", text(my, R.id.tv_money_count));
        assertEquals("10.00", text(my, R.id.tv_account_money));
        assertEquals("阿星", text(my, R.id.nick_name));
        assertEquals("1001", rule.backend().last("appalbum").params.get("uid"));
        assertEquals(View.VISIBLE, my.findViewById(R.id.touxiang_iv2).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.touxiang_iv3).getVisibility());

        shadowOf(home).clearNextStartedActivities();
        my.findViewById(R.id.touxiang_iv1).performLongClick();
        Intent delete = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dradedex.app.TouXiangTuCeDeleteActivity", delete.getComponent().getClassName());
        int loads = rule.backend().requests().size();
        shadowOf(home).receiveResult(delete, 2, new Intent());
        rule.settle();
        assertEquals("getphotos", rule.backend().requests().get(loads).op);
        my.findViewById(R.id.rl_order).performClick();
        assertEquals("com.dradedex.app.RebateOrderListActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.rl_login).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals("com.dradedex.app.UserActivity", profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("uid"));
    }

    @Test
    public void theFriendsTabListsFriendsAndOpensTheirProfileOrTheRequests() {
        rule.backend().reply("app", "friend", "{\"errcode\":0,\"friend\":[{\"uid\":1002,\"name\":\"小鹿\",\"username\":\"u1002\",\"dateline\":100}]}");
        FriendFragment friends = new FriendFragment();
        FragmentActivity host = show(friends);
        assertEquals("1001", rule.backend().last("app").params.get("uid"));
        ListView list = ((PullToRefreshListView) friends.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        View row = Finger.row(list, first);
        assertEquals("小鹿", text(row, R.id.txt_name));

        Finger.tapRow(list, first);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("uid"));
        Finger.tap(Finger.row(list, first - 1).findViewById(R.id.request_layout));
        assertEquals("com.dradedex.app.FriendAddListActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCachedEventShownWhileTheServerFailsOpensItsDetail() {
        HomeActivityResponse cached = new HomeActivityResponse();
        cached.parse("{\"errcode\":0,\"eventlist\":[{\"eventid\":\"77\",\"uid\":\"1002\",\"username\":\"u1002\",\"title\":\"五排上分\",\"dateline\":100}]}");
        ObjectFiles.saveSettingsSnapshot(CacheKeys.HOME_ACTIVITY_KEY, cached);
        rule.backend().reply("appevent", "listevent", "{\"errcode\":1,\"errmsg\":\"服务器忙\"}");
        HomePageFragment page = new HomePageFragment();
        FragmentActivity host = show(page);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        wait(1000);
        View eventsPage = pager.getChildAt(0).findViewById(R.id.layout_temp_show) == null ? pager.getChildAt(0) : pager.getChildAt(1);
        ListView events = ((PullToRefreshListView) eventsPage.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        shadowOf(host).clearNextStartedActivities();
        Finger.tapRow(events, events.getHeaderViewsCount());
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("com.dradedex.app.ActionDetailActivity", detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("eventId"));
    }
}
