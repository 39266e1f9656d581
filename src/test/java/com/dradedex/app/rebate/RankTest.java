package com.dradedex.app.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dradedex.app.AppConfig;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.RebateRankActivity;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Test
    public void rankIsShownAndThePosterWithTheInviteCodeIsSavedOnADeviceWithoutAScreenshotsFolder() {
        AppPrefs.getInstance().setUserId(7);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rule.backend().reply("appgoods", "rank", "{\"errcode\":0,\"rank\":{\"avatar\":\"http://app.imagehost.example/a.png\","
                + "\"name\":\"小明\",\"amount\":\"12.50\",\"total_amount\":\"88.00\",\"invite\":\"http://app.service.example/i?c=AB12\","
                + "\"num\":\"3\",\"diff\":4.5,\"list\":[{\"avatar\":\"u1\",\"name\":\"甲\",\"amount\":\"300\"},"
                + "{\"avatar\":\"u2\",\"name\":\"乙\",\"amount\":\"200\"}]}}");
        RebateRankActivity rank = Robolectric.buildActivity(RebateRankActivity.class).setup().get();
        rule.settle();

        assertEquals("rank", rule.backend().last("appgoods").op);
        assertEquals("7", rule.backend().last("appgoods").params.get("uid"));
        assertEquals("12.50", ((TextView) rank.findViewById(R.id.tv_month_rebate)).getText().toString());
        assertEquals("4.5", ((TextView) rank.findViewById(R.id.tv_diff)).getText().toString());
        assertEquals("3", ((TextView) rank.findViewById(R.id.tv_rank_num)).getText().toString());
        assertTrue(new File(AppConfig.screenshotsDir, "QRdrawable.png").length() > 0);
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("共返利300", ((TextView) list.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());

        Finger.tap(rank.findViewById(R.id.btn_save));
        assertEquals("图片已保存，可在手机相册中查看分享~", RebateTestSupport.toast());
        assertTrue(new File(AppConfig.screenshotsDir, "省钱攻略.png").length() > 0);
    }

    @Test
    public void rowsScrolledIntoViewShowTheirOwnRankWhenUsersShareAnAvatar() {
        AppPrefs.getInstance().setUserId(7);
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            users.append(i == 1 ? "" : ",").append("{\"avatar\":\"http://app.imagehost.example/d.png\",\"name\":\"用户" + i + "\",\"amount\":\"" + i + "\"}");
        }
        rule.backend().reply("appgoods", "rank", "{\"errcode\":0,\"rank\":{\"name\":\"小明\",\"amount\":\"1\",\"num\":\"3\",\"diff\":1,"
                + "\"invite\":\"http://app.service.example/i?c=AB12\",\"list\":[" + users + "]}}");
        RebateRankActivity rank = Robolectric.buildActivity(RebateRankActivity.class).setup().get();
        rule.settle();
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.rv_list);
        list.scrollBy(0, 5000);
        Finger.idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(19, list.getChildAdapterPosition(last));
        assertEquals("20", ((TextView) last.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("用户20", ((TextView) last.findViewById(R.id.tv_name)).getText().toString());
    }
}
