package com.dradedex.app.welfare;

import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static com.dradedex.app.welfare.WelfareTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.R;
import com.dradedex.app.SelectTaskPicActivity;
import com.dradedex.app.TaskPictureActivity;
import com.dradedex.app.TaskWebActivity;
import com.dradedex.app.model.TaskDetailBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaskProofTest {
    @Rule
    public BackendRule rule = new BackendRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() {
        WelfareTestSupport.frames();
        AppPrefs.getInstance().setUserId(5);
    }

    private static TaskDetailBean task(String detail) {
        TaskDetailBean bean = new TaskDetailBean();
        bean.parse("{\"errcode\":0,\"detail\":" + detail + "}");
        return bean;
    }

    /** Job 4: pick a screenshot, upload it as the task's proof, see "under review". */
    @Test
    public void screenshotIsUploadedAndShownUnderReview() throws Exception {
        rule.backend().reply("appalbum", "photoupload", "{\"errcode\":0,\"token\":\"t2\"}");
        Intent fromDetail = new Intent().putExtra("data", task("{\"gid\":\"31\",\"taskstatus\":0,\"image\":\"http://img.example/s.png\"}"));
        Activity screen = Robolectric.buildActivity(TaskPictureActivity.class, fromDetail).setup().get();

        screen.findViewById(R.id.img_submit).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectTaskPicActivity.class.getName(), pick.getComponent().getClassName());
        File shot = folder.newFile("shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("img_url", shot.getAbsolutePath()));

        screen.findViewById(R.id.btn_submit_img).performClick();
        rule.settle();

        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("31", sent.params.get("taskid"));
        assertEquals("5", sent.params.get("uid"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_submit_img).getVisibility());
        assertEquals(screen.getString(R.string.str_task_examine_success), text(screen, R.id.txt_submit_status));
        assertEquals("t2", AppPrefs.getInstance().getToken());
    }

    /** Job 5: a share task is submitted once the share goes out. */
    @Test
    public void sharedWebTaskIsSubmitted() {
        rule.backend().reply("appmoney", "dotaskbyid", "{\"errcode\":0}");
        Intent fromDetail = new Intent()
                .putExtra("url", "http://app.service.example/task.html?share=on")
                .putExtra("title", "")
                .putExtra("taskType", "2")
                .putExtra("taskIndex", "2")
                .putExtra("time", "30")
                .putExtra("data", task("{\"gid\":\"31\",\"title\":\"分享赚\",\"note\":\"分享给好友\"}"));
        Activity screen = Robolectric.buildActivity(TaskWebActivity.class, fromDetail).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_share).getVisibility());

        screen.findViewById(R.id.btn_share).performClick();
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(platforms).performItemClick(0);
        rule.settle();

        Backend.Request sent = rule.backend().last("appmoney");
        assertEquals("dotaskbyid", sent.op);
        assertEquals("31", sent.params.get("taskid"));
        assertEquals("2", sent.params.get("step"));
        assertEquals("恭喜你，任务已完成！", toast());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
