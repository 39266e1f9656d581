package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RPOperateActivity;
import com.dradedex.app.RenPinListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RpTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void raisingAnotherUsersRpSendsItAndShowsTheNewValue() {
        rule.backend().reply("apprp", "updaterp", "{\"errcode\":0}");
        RPOperateActivity rp = Robolectric.buildActivity(RPOperateActivity.class, new Intent()
                .putExtra("uid", 31).putExtra("uname", "小明").putExtra("rp_value", 10).putExtra("rp_limit", 2)).setup().get();
        Finger.tap(rp.findViewById(R.id.btn_add));
        rule.settle();

        Backend.Request sent = rule.backend().last("apprp");
        assertEquals("31", sent.params.get("tid"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("11", ((TextView) rp.findViewById(R.id.txt_rp_value)).getText().toString());
    }

    @Test
    public void ownRpCannotBeChanged() {
        RPOperateActivity rp = Robolectric.buildActivity(RPOperateActivity.class, new Intent()
                .putExtra("uid", 5).putExtra("rp_value", 10)).setup().get();
        Finger.tap(rp.findViewById(R.id.btn_minus));
        rule.settle();

        assertEquals(null, rule.backend().last("apprp"));
        assertEquals("10", ((TextView) rp.findViewById(R.id.txt_rp_value)).getText().toString());
    }

    @Test
    public void rpRemindersListWhoRaisedMyRp() {
        rule.backend().reply("apprp", "getrplist", "{\"errcode\":0,\"list\":[{\"authorid\":31,\"new\":1,\"note\":\"\",\"ext\":1,\"author\":\"小明\",\"dateline\":100}]}");
        RenPinListActivity reminders = Robolectric.buildActivity(RenPinListActivity.class).setup().get();
        rule.settle();

        assertEquals("5", rule.backend().last("apprp").params.get("uid"));
        ListView list = ((PullToRefreshListView) reminders.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View row = Finger.row(list, list.getHeaderViewsCount());
        assertEquals("小明", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("给我加了1点人品", ((TextView) row.findViewById(R.id.renpin_context)).getText().toString());
        Finger.tapRow(list, list.getHeaderViewsCount());
        Intent person = shadowOf(reminders).getNextStartedActivity();
        assertEquals("com.dradedex.app.PersonInfoActivity", person.getComponent().getClassName());
        assertEquals("31", person.getStringExtra("uid"));
    }

    @Test
    public void aFailedReloadOfTheRemindersEndsSoTheNextPullReloads() {
        rule.backend().reply("apprp", "getrplist", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        RenPinListActivity reminders = Robolectric.buildActivity(RenPinListActivity.class).setup().get();
        rule.settle();
        PullToRefreshListView pull = (PullToRefreshListView) reminders.findViewById(R.id.pullToRefreshListView);
        Finger.pullDown(pull);
        rule.settle();

        rule.backend().reply("apprp", "getrplist", "{\"errcode\":0,\"list\":[{\"authorid\":31,\"new\":1,\"note\":\"\",\"ext\":1,\"author\":\"小明\",\"dateline\":100}]}");
        Finger.pullDown(pull);
        rule.settle();
        ListView list = pull.getRefreshableView();
        assertEquals("小明", ((TextView) Finger.row(list, list.getHeaderViewsCount()).findViewById(R.id.name_tv)).getText().toString());
    }
}
