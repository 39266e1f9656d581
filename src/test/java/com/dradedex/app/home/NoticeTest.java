package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.NoticeActivity;
import com.dradedex.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void noticesShowWhoPraisedOrCommentedAndOpenTheirUserOrPost() {
        AppPrefs.getInstance().setUserId(1001);
        rule.backend().reply("app", "notice", "{\"errcode\":0,\"friend\":["
                + "{\"authorid\":1002,\"author\":\"小鹿\",\"username\":\"u1002\",\"type\":\"clickpic\",\"ext\":\"0\",\"dateline\":1765790000},"
                + "{\"authorid\":1003,\"author\":\"阿星\",\"username\":\"u1003\",\"type\":\"piccomment\",\"ext\":\"好图\",\"note\":\"评论了你的晒晒\",\"albumid\":51,\"dateline\":1765790000}]}");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        rule.settle();
        assertEquals("1001", rule.backend().last("app").params.get("uid"));
        assertEquals("notice", rule.backend().last("app").op);

        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View praised = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小鹿", ((TextView) praised.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("赞了你的晒晒", ((TextView) praised.findViewById(R.id.tv_addby)).getText().toString());
        praised.findViewById(R.id.rl_top_ontainer).performClick();
        Intent user = shadowOf(notices).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", user.getComponent().getClassName());
        assertEquals("1002", user.getStringExtra("uid"));

        View commented = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("好图", ((TextView) commented.findViewById(R.id.tv_comment)).getText().toString());
        commented.findViewById(R.id.rl_top_ontainer).performClick();
        Intent post = shadowOf(notices).getNextStartedActivity();
        assertEquals("com.dradedex.app.AlBumCommentDetailstwoActivity", post.getComponent().getClassName());
        assertEquals("51", post.getStringExtra("albumId"));
    }
}
