package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.dradedex.app.ActionDetailActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.MyActionActivity;
import com.dradedex.app.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActionTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void myPublishedActivitiesAreListedAndOpenTheirDetailAndTheJoinedTabLoadsMine() {
        rule.backend().reply("appevent", "listevent", "{\"errcode\":0,\"eventlist\":[{\"eventid\":12,\"typename\":\"开黑\",\"classname\":\"王者\",\"membernum\":3}]}");
        MyActionActivity mine = Robolectric.buildActivity(MyActionActivity.class, new Intent().putExtra("uid", "5")).setup().get();
        rule.settle();
        Backend.Request sent = rule.backend().last("appevent");
        assertEquals("yes", sent.params.get("ismy"));
        assertEquals("5", sent.params.get("uid"));

        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) mine.findViewById(R.id.pager);
        ListView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ListView) pager.getChildAt(i)).getAdapter() != null) {
                list = (ListView) pager.getChildAt(i);
            }
        }
        View row = Finger.row(list, 0);
        assertEquals("开黑:王者", ((TextView) row.findViewById(R.id.tv_typeandgame_name)).getText().toString());
        Finger.tapRow(list, 0);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("eventId"));

        Finger.tap(mine.findViewById(R.id.txt_join));
        rule.settle();
        assertEquals("yes", rule.backend().last("appevent").params.get("isjoin"));
    }
}
