package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.CallTOpeopleActivity;
import com.dradedex.app.DoingFragment;
import com.dradedex.app.GameChooseActivity;
import com.dradedex.app.GameNumberActivity;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.PlayFriendsActivity;
import com.dradedex.app.PlayTogetherActivity;
import com.dradedex.app.R;
import com.dradedex.app.TagChooseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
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
    public void playTogetherListsPlayersAndReloadsForTheChosenGender() {
        rule.backend().reply("appgame", "getAllGameUser", "{\"errcode\":0,\"userlist\":[{\"uid\":\"31\",\"name\":\"小红\",\"sex\":2}]}");
        PlayTogetherActivity play = Robolectric.buildActivity(PlayTogetherActivity.class).setup().get();
        rule.settle();
        assertEquals("0", rule.backend().last("appgame").params.get("sex"));
        ListView users = list(play.getWindow().getDecorView(), R.id.pull_listview);
        View row = users.getAdapter().getView(users.getHeaderViewsCount(), null, users);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

        play.findViewById(R.id.txt_filter).performClick();
        PopupWindow filter = ShadowApplication.getInstance().getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.layout_filter_woman).performClick();
        rule.settle();
        Backend.Request sent = rule.backend().last("appgame");
        assertEquals("2", sent.params.get("sex"));
        assertEquals("yes", sent.params.get("refresh"));
    }

    @Test
    public void playerTrendsLoadFriendsAndSameGamePostsWithTheTopicHeader() {
        rule.backend().reply("appsubject", "getfriendalbums", "{\"errcode\":0,\"albumlist\":[{\"albumid\":\"1\",\"uid\":\"31\",\"username\":\"小明\"}]}");
        rule.backend().reply("appsubject", "getgamealbums", "{\"errcode\":0,\"albumlist\":[{\"albumid\":\"2\",\"uid\":\"32\",\"username\":\"小红\"}]}");
        rule.backend().reply("appbanner", "getallbanner", "{\"errcode\":0,\"list\":[{\"category\":1,\"type\":1,\"action\":\"ShaiShaiTopicActivity?id=12\",\"title\":\"晒战绩\"}]}");
        PlayFriendsActivity trends = Robolectric.buildActivity(PlayFriendsActivity.class).setup().get();
        rule.settle();

        View friends = trends.getSupportFragmentManager().getFragments().get(0).getView();
        View sameGame = trends.getSupportFragmentManager().getFragments().get(1).getView();
        ListView friendList = list(friends, R.id.pullToRefreshListView);
        ListView gameList = list(sameGame, R.id.pullToRefreshListView);
        assertEquals(1, friendList.getAdapter().getCount() - friendList.getHeaderViewsCount() - friendList.getFooterViewsCount());
        assertEquals(1, gameList.getHeaderViewsCount() - 1);
        assertEquals(1, gameList.getAdapter().getCount() - gameList.getHeaderViewsCount() - gameList.getFooterViewsCount());
    }

    @Test
    public void doingsFeedShowsTheDoings() {
        rule.backend().reply("app", "doing", "{\"errcode\":0,\"doing\":[{\"doid\":4,\"uid\":31,\"title\":\"上分了\",\"content\":\"上分了\"}]}");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoingFragment()).commitNow();
        rule.settle();

        Backend.Request sent = rule.backend().last("app");
        assertEquals("yes", sent.params.get("refresh"));
        assertEquals("0", sent.params.get("doid"));
        ListView doings = list(home.getWindow().getDecorView(), R.id.pullToRefreshListView);
        assertEquals(1, doings.getAdapter().getCount() - doings.getHeaderViewsCount() - doings.getFooterViewsCount());
    }

    @Test
    public void onboardingSavesGamesTagsAndAccountsThenOpensHome() {
        rule.backend().reply("appevent", "listcat", "{\"errcode\":0,\"eventcat\":[{\"classid\":3,\"classname\":\"王者\",\"eventpkg\":\"com.dradedex.app\"}]}");
        rule.backend().reply("app", null, "{\"errcode\":0}");
        GameChooseActivity games = Robolectric.buildActivity(GameChooseActivity.class).setup().get();
        rule.settle();
        ListView gameList = (ListView) games.findViewById(R.id.game_list);
        View row = gameList.getAdapter().getView(0, null, gameList);
        gameList.performItemClick(row, 0, 0);
        games.findViewById(R.id.game_over).performClick();
        rule.settle();
        Backend.Request sent = rule.backend().last("app");
        assertEquals("event", sent.params.get("key"));
        assertEquals(",3,", sent.params.get("value"));

        Intent next = shadowOf(games).getNextStartedActivity();
        assertEquals(TagChooseActivity.class.getName(), next.getComponent().getClassName());
        TagChooseActivity tags = Robolectric.buildActivity(TagChooseActivity.class, next).setup().get();
        ListView tagList = (ListView) tags.findViewById(R.id.tag_list);
        tagList.performItemClick(tagList.getAdapter().getView(0, null, tagList), 0, 0);
        tags.findViewById(R.id.btn_tag_done).performClick();
        rule.settle();
        assertEquals("tags", rule.backend().last("app").params.get("key"));
        assertEquals("大神#", AppPrefs.getInstance().getUserTag());

        next = shadowOf(tags).getNextStartedActivity();
        assertEquals(GameNumberActivity.class.getName(), next.getComponent().getClassName());
        GameNumberActivity accounts = Robolectric.buildActivity(GameNumberActivity.class, next).setup().get();
        ((EditText) accounts.findViewById(R.id.et_qq_by)).setText("12345");
        accounts.findViewById(R.id.okinfm_btn).performClick();
        rule.settle();
        sent = rule.backend().last("app");
        assertEquals("addinfoplus", sent.op);
        assertEquals("12345", sent.params.get("qq"));
        assertEquals(HomeActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recruitmentPageOpensItsWebPage() {
        CallTOpeopleActivity page = Robolectric.buildActivity(CallTOpeopleActivity.class).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        assertEquals("http://cli.im/go90H", shadowOf(web).getLastLoadedUrl());
    }
}
