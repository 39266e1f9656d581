package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.NoticeActivity;
import com.dradedex.app.NoticeListActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signInWithNotices() {
        AppPrefs.getInstance().setUserId(1001);
        rule.backend().reply("app", "notice", "{\"errcode\":0,\"friend\":["
                + "{\"authorid\":1002,\"author\":\"小鹿\",\"username\":\"u1002\",\"type\":\"clickpic\",\"ext\":\"0\",\"dateline\":1765790000},"
                + "{\"authorid\":1003,\"author\":\"阿星\",\"username\":\"u1003\",\"type\":\"piccomment\",\"ext\":\"好图\",\"note\":\"评论了你的晒晒\",\"albumid\":51,\"dateline\":1765790000}]}");
    }

    /** The row the list itself laid out for the given item. */
    private static View row(ListView list, int item) {
        return Finger.row(list, list.getHeaderViewsCount() + item);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesShowWhoPraisedOrCommentedAndOpenTheirUserOrPost() {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        rule.settle();
        assertEquals("1001", rule.backend().last("app").params.get("uid"));
        assertEquals("notice", rule.backend().last("app").op);

        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View praised = row(list, 0);
        assertEquals("小鹿", text(praised, R.id.tv_name));
        assertEquals("赞了你的晒晒", text(praised, R.id.tv_addby));
        praised.findViewById(R.id.rl_top_ontainer).performClick();
        Intent user = shadowOf(notices).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", user.getComponent().getClassName());
        assertEquals("1002", user.getStringExtra("uid"));

        View commented = row(list, 1);
        assertEquals("好图", text(commented, R.id.tv_comment));
        commented.findViewById(R.id.rl_top_ontainer).performClick();
        Intent post = shadowOf(notices).getNextStartedActivity();
        assertEquals("com.dradedex.app.AlBumCommentDetailstwoActivity", post.getComponent().getClassName());
        assertEquals("51", post.getStringExtra("albumId"));
    }

    @Test
    public void aPraiseFromAUserWhoseNameEndsInDuiShows() {
        rule.backend().reply("app", "notice", "{\"errcode\":0,\"friend\":["
                + "{\"authorid\":1004,\"author\":\"阿对\",\"username\":\"阿对\",\"type\":\"clickpic\",\"ext\":\"0\",\"dateline\":1765790000}]}");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        rule.settle();
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View praised = row(list, 0);
        assertEquals("阿对", text(praised, R.id.tv_name));
        assertEquals("赞了你的晒晒", text(praised, R.id.tv_addby));
    }

    @Test
    public void aFailedReloadOfTheNoticesEndsSoTheNextPullReloads() {
        rule.backend().reply("app", "notice", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        rule.settle();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView);
        Finger.pullDown(pull);
        rule.settle();

        rule.backend().reply("app", "notice", "{\"errcode\":0,\"friend\":["
                + "{\"authorid\":1002,\"author\":\"小鹿\",\"username\":\"u1002\",\"type\":\"clickpic\",\"ext\":\"0\",\"dateline\":1765790000}]}");
        Finger.pullDown(pull);
        rule.settle();
        assertEquals("小鹿", text(row(pull.getRefreshableView(), 0), R.id.tv_name));
    }

    @Test
    public void aPushNamingTheNoticeListOpensItBelowItsBarWithTheNotices() {
        AppPrefs.getInstance().setIntentAction("{\"type\":1,\"title\":\"通知\",\"action\":\"NoticeListActivity\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent pushed = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), pushed.getComponent().getClassName());

        NoticeListActivity screen = Robolectric.buildActivity(NoticeListActivity.class, pushed).setup().get();
        rule.settle();
        assertEquals("notice", rule.backend().last("app").op);
        ListView list = (ListView) screen.findViewById(R.id.addfriend);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertTrue(screen.getActionBar().getHeight() > 0);
        assertTrue(at[1] >= screen.getActionBar().getHeight());
        assertEquals("小鹿", text(row(list, 0), R.id.tv_name));
        assertEquals("评论了你的晒晒", text(row(list, 1), R.id.tv_addby));
        row(list, 0).findViewById(R.id.rl_top_ontainer).performClick();
        assertEquals("1002", shadowOf(screen).getNextStartedActivity().getStringExtra("uid"));
    }
}
