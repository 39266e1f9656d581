package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.NearGamerWebActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NearGamerTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @After
    public void noFix() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    @Test
    public void nearbyPlayersAreListedWithTheFixAndFilteredByGenderAndGame() {
        AppPrefs.getInstance().setUserId(7);
        System.setProperty("baidu.location.lat", "31.23");
        System.setProperty("baidu.location.lng", "121.47");
        rule.backend().reply("appuser", "getuserlist", "{\"errcode\":0,\"userlist\":[{\"uid\":\"1002\",\"name\":\"小鹿\",\"username\":\"u1002\",\"sex\":2,\"distance\":\"1200\"}]}");
        // As FoundFragment's nearby entry starts it.
        NearGamerWebActivity near = Robolectric.buildActivity(NearGamerWebActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rule.settle();

        Backend.Request asked = rule.backend().last("appuser");
        assertEquals("near", asked.params.get("from"));
        assertEquals("yes", asked.params.get("refresh"));
        assertTrue(AppPrefs.getInstance().getLocation(), AppPrefs.getInstance().getLocation().contains("&lat=31.23&lng=121.47"));
        assertEquals(View.GONE, near.findViewById(R.id.rrl_tishi).getVisibility());
        ListView list = ((PullToRefreshListView) near.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Finger.row(list, list.getHeaderViewsCount());
        assertEquals("小鹿", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        Finger.tapRow(list, list.getHeaderViewsCount());
        Intent person = shadowOf(near).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", person.getComponent().getClassName());
        assertEquals("1002", person.getStringExtra("uid"));
        assertEquals("u1002", person.getStringExtra("userName"));

        Finger.tap(near.findViewById(R.id.btn_filter));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Finger.tap(filter.findViewById(R.id.btn_gender_woman));
        Finger.tap(filter.findViewById(R.id.btn_game_same));
        Finger.tap(filter.findViewById(R.id.btn_confirm));
        rule.settle();
        Backend.Request filtered = rule.backend().last("appuser");
        assertEquals("2", filtered.params.get("sex"));
        assertEquals("1", filtered.params.get("sort"));
    }

    @Test
    public void aRefusedPullDownEndsTheRefresh() {
        AppPrefs.getInstance().setUserId(7);
        rule.backend().reply("appuser", "getuserlist", "{\"errcode\":0,\"userlist\":[{\"uid\":\"1002\",\"name\":\"小鹿\",\"username\":\"u1002\",\"sex\":2,\"distance\":\"1200\"}]}");
        NearGamerWebActivity near = Robolectric.buildActivity(NearGamerWebActivity.class, new Intent()).setup().get();
        rule.settle();
        PullToRefreshListView pull = (PullToRefreshListView) near.findViewById(R.id.pullToRefreshListView);

        rule.backend().reply("appuser", "getuserlist", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        Finger.pullDown(pull);
        rule.settle();
        assertEquals("getuserlist", rule.backend().last("appuser").op);
        assertFalse(pull.isRefreshing());
    }
}
