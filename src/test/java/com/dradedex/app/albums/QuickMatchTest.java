package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.QuicklyHeartActivity;
import com.dradedex.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QuickMatchTest {
    @Rule
    public BackendRule rule = new BackendRule();

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String shownName(QuicklyHeartActivity quick) {
        RelativeLayout content = (RelativeLayout) quick.findViewById(R.id.rl_content);
        return ((TextView) content.getChildAt(0).findViewById(R.id.nick_name)).getText().toString();
    }

    @Test
    public void joiningShowsCardsOneByOneAndViewingAddsTheFriend() {
        AppPrefs.getInstance().setUserId(5);
        AppPrefs.getInstance().setSendHeart(0);
        QuicklyHeartActivity quick = Robolectric.buildActivity(QuicklyHeartActivity.class).setup().get();
        quick.onWindowFocusChanged(true);

        rule.backend().reply("appuser", "setsendheart", "{\"errcode\":0}");
        rule.backend().reply("appuser", "getsendheartlist", "{\"errcode\":0,\"userlist\":["
                + "{\"uid\":\"7\",\"name\":\"ann\",\"qq\":\"123\",\"weixin\":\"annwx\",\"event\":\"\"},"
                + "{\"uid\":\"8\",\"name\":\"bob\",\"qq\":\"456\",\"event\":\"\"}]}");
        rule.backend().reply("appuser", "updatesendheart", "{\"errcode\":0}");
        Finger.tap(popup().getContentView().findViewById(R.id.btn_confirm));
        rule.settle();
        assertEquals("1", findOp(rule, "setsendheart").params.get("sendheart"));
        assertEquals(1, AppPrefs.getInstance().getSendHeart());
        assertEquals("ann", shownName(quick));
        assertEquals("换一换(1)", ((Button) quick.findViewById(R.id.btn_change)).getText().toString());
        assertEquals("7", rule.backend().last("appuser").params.get("tid"));

        Finger.tap(quick.findViewById(R.id.btn_change));
        rule.settle();
        assertEquals("bob", shownName(quick));
        assertEquals("8", rule.backend().last("appuser").params.get("tid"));

        rule.backend().reply("app", "addfriend", "{\"errcode\":0}");
        Finger.tap(quick.findViewById(R.id.btn_view));
        rule.settle();
        Backend.Request add = rule.backend().last("app");
        assertEquals("addfriend", add.op);
        assertEquals("8", add.params.get("uid"));
        assertEquals("456", ((TextView) popup().getContentView().findViewById(R.id.tv_account_qq)).getText().toString());

        Finger.tap(quick.findViewById(R.id.iv_manager));
        Finger.tap(popup().getContentView().findViewById(R.id.ll_close));
        rule.settle();
        assertEquals("0", rule.backend().last("appuser").params.get("sendheart"));
        assertEquals(0, AppPrefs.getInstance().getSendHeart());
        assertTrue(quick.isFinishing());
    }

    @Test
    public void aJoinedUserWithNobodyToMatchSeesNoCardAndGreetsNobody() {
        AppPrefs.getInstance().setUserId(5);
        AppPrefs.getInstance().setSendHeart(1);
        rule.backend().reply("appuser", "getsendheartlist", "{\"errcode\":0,\"userlist\":[]}");
        QuicklyHeartActivity quick = Robolectric.buildActivity(QuicklyHeartActivity.class).setup().get();
        rule.settle();
        assertEquals(0, ((RelativeLayout) quick.findViewById(R.id.rl_content)).getChildCount());
        assertNull(findOp(rule, "updatesendheart"));
    }

    private static Backend.Request findOp(BackendRule rule, String op) {
        for (Backend.Request r : rule.backend().requests()) {
            if (op.equals(r.op)) {
                return r;
            }
        }
        return null;
    }
}
