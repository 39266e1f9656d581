package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppConfig;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.IdentifyOfGodPersonActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShiShiPaiMingActivity;
import com.dradedex.app.SuperRankActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static TextView rowText(android.app.Activity screen, int list, int row, int id) {
        ListView view = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
        return (TextView) Finger.row(view, row).findViewById(id);
    }

    /** The live ranking of game class 3, its first page holding ann's album at rank 4. */
    private ShiShiPaiMingActivity openLiveRanking() {
        AppPrefs.getInstance().setUserId(5);
        AppConfig.classId = 3;
        rule.backend().reply("appsubject", "getmyrank", "{\"errcode\":0,\"albumlist\":[{\"albumid\":\"51\",\"albumname\":\"run\","
                + "\"piclist\":[{\"pic\":\"r.png\"}],\"userinfo\":{\"uid\":7,\"name\":\"ann\"}}],\"currentgame\":{},\"rank\":4,\"totalpknum\":0,\"totalnum\":1}");
        ShiShiPaiMingActivity live = Robolectric.buildActivity(ShiShiPaiMingActivity.class, new Intent().putExtra("all", 2)).setup().get();
        rule.settle();
        return live;
    }

    @Test
    public void liveRankingLeadsToAUsersAlbumsAndTheWeeklyRanking() {
        ShiShiPaiMingActivity live = openLiveRanking();
        assertEquals("3", rule.backend().last("appsubject").params.get("classid"));
        assertEquals("我的排名: 4", ((TextView) live.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("ann", rowText(live, R.id.pullToRefreshListView, 1, R.id.tv_name).getText().toString());

        ListView rows = ((PullToRefreshListView) live.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        Finger.tapRow(rows, 1);
        Intent person = shadowOf(live).getNextStartedActivity();
        assertEquals("7", person.getStringExtra("uid"));
        rule.backend().reply("appsubject", "getmyspecailalbum", "{\"errcode\":0,\"specialalbum\":[{\"currentgame\":{\"classname\":\"S1\"},"
                + "\"albumlist\":[{\"albumid\":\"51\",\"albumname\":\"run\",\"weekhot\":6}]}]}");
        IdentifyOfGodPersonActivity albums = Robolectric.buildActivity(IdentifyOfGodPersonActivity.class, person).setup().get();
        rule.settle();
        assertEquals("7", rule.backend().last("appsubject").params.get("uid"));
        assertEquals("run", rowText(albums, R.id.listview_identify, 1, R.id.tv_album_name).getText().toString());
        assertEquals("S1", rowText(albums, R.id.listview_identify, 1, R.id.tv_album_game).getText().toString());

        Finger.tap(live.findViewById(R.id.tv_qiehuangame));
        rule.backend().reply("appsubject", "getweekrank", "{\"errcode\":0,\"currentgame\":{\"classname\":\"S1\",\"pknum\":\"9\"},"
                + "\"albumlist\":[{\"albumid\":\"51\",\"weekhot\":6,\"userinfo\":{\"uid\":8,\"name\":\"bob\"}}]}");
        SuperRankActivity week = Robolectric.buildActivity(SuperRankActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        rule.settle();
        assertEquals("3", rule.backend().last("appsubject").params.get("classid"));
        assertEquals("S1", ((TextView) week.findViewById(R.id.game_txt)).getText().toString());
        assertEquals("bob", rowText(week, R.id.pullToRefreshListView, 1, R.id.txt_name).getText().toString());
    }

    @Test
    public void aFailedPullOnTheLiveRankingEndsItsSpinner() {
        ShiShiPaiMingActivity live = openLiveRanking();
        PullToRefreshListView list = (PullToRefreshListView) live.findViewById(R.id.pullToRefreshListView);

        rule.backend().reply("appsubject", "getmyrank", "{\"errcode\":1,\"errmsg\":\"稍后再试\"}");
        Finger.pullDown(list);
        rule.settle();
        assertEquals("yes", rule.backend().last("appsubject").params.get("refresh"));
        assertFalse(list.isRefreshing());
        Finger.pullUp(list);
        rule.settle();
        assertEquals("no", rule.backend().last("appsubject").params.get("refresh"));
        assertFalse(list.isRefreshing());
    }
}
