package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.DoingFragment;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoingsTest {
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
    public void aPullDownAfterAFailedFirstLoadShowsTheDoings() {
        rule.backend().reply("app", "doing", "{\"errcode\":1,\"errmsg\":\"忙\"}");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoingFragment()).commitNow();
        rule.settle();

        rule.backend().reply("app", "doing", "{\"errcode\":0,\"doing\":[{\"doid\":4,\"uid\":31,\"title\":\"上分了\",\"content\":\"上分了\"}]}");
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.pullToRefreshListView);
        Finger.pullDown(pull);
        rule.settle();
        assertEquals("yes", rule.backend().last("app").params.get("refresh"));
        ListView doings = pull.getRefreshableView();
        assertEquals(1, doings.getAdapter().getCount() - doings.getHeaderViewsCount() - doings.getFooterViewsCount());
    }
}
