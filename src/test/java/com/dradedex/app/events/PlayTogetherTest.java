package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.PlayTogetherActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTogetherTest {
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
        View row = Finger.row(users, users.getHeaderViewsCount());
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        Finger.tapRow(users, users.getHeaderViewsCount());
        Intent person = shadowOf(play).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", person.getComponent().getClassName());
        assertEquals("31", person.getStringExtra("uid"));
        assertEquals("小红", person.getStringExtra("userName"));

        Finger.tap(play.findViewById(R.id.txt_filter));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(filter.getContentView().findViewById(R.id.layout_filter_woman));
        rule.settle();
        boolean reloaded = false;
        for (Backend.Request r : rule.backend().requests()) {
            reloaded |= "2".equals(r.params.get("sex")) && "yes".equals(r.params.get("refresh"));
        }
        assertTrue(reloaded);
    }

    @Test
    public void choosingAnotherGenderOfflineEndsTheLoadAndDropsTheOldPlayers() {
        rule.backend().reply("appgame", "getAllGameUser", "{\"errcode\":0,\"userlist\":[{\"uid\":\"31\",\"name\":\"小红\",\"sex\":2}]}");
        PlayTogetherActivity play = Robolectric.buildActivity(PlayTogetherActivity.class).setup().get();
        rule.settle();
        shadowOf((ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) play.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        Finger.tap(play.findViewById(R.id.txt_filter));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Finger.tap(filter.getContentView().findViewById(R.id.layout_filter_man));
        Finger.idle();
        PullToRefreshListView pull = (PullToRefreshListView) play.findViewById(R.id.pull_listview);
        ListView users = pull.getRefreshableView();
        assertEquals(users.getHeaderViewsCount() + users.getFooterViewsCount(), users.getCount());
        assertFalse(pull.isRefreshing());
    }
}
