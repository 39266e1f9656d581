package com.dradedex.app.welfare;

import static com.dradedex.app.Finger.idle;
import static com.dradedex.app.Finger.tap;
import static com.dradedex.app.welfare.WelfareTestSupport.row;
import static com.dradedex.app.welfare.WelfareTestSupport.text;
import static com.dradedex.app.welfare.WelfareTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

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

    /** The device's photo library: one 800x600 screenshot. */
    public static class PhotoLibrary extends ContentProvider {
        static String shot;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, shot, 800, 600});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Job 4: pick a screenshot in the picker, upload it as the task's proof, see "under review". */
    @Test
    public void screenshotIsUploadedAndShownUnderReview() throws Exception {
        File shot = folder.newFile("shot.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
        PhotoLibrary.shot = shot.getAbsolutePath();
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rule.backend().reply("appalbum", "photoupload", "{\"errcode\":0,\"token\":\"t2\"}");
        Intent fromDetail = new Intent().putExtra("data", task("{\"gid\":\"31\",\"taskstatus\":0,\"image\":\"http://img.example/s.png\"}"));
        Activity screen = Robolectric.buildActivity(TaskPictureActivity.class, fromDetail).setup().get();

        tap(screen.findViewById(R.id.img_submit));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectTaskPicActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(SelectTaskPicActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridview_task_pic);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        idle();
        tap(grid.getChildAt(1).findViewById(R.id.layout_pic));
        tap(picker.findViewById(R.id.btn_confirm));
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        tap(screen.findViewById(R.id.btn_submit_img));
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

        tap(screen.findViewById(R.id.btn_share));
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        tap(row(platforms, 0));
        rule.settle();

        Backend.Request sent = rule.backend().last("appmoney");
        assertEquals("dotaskbyid", sent.op);
        assertEquals("31", sent.params.get("taskid"));
        assertEquals("2", sent.params.get("step"));
        assertEquals("恭喜你，任务已完成！", toast());
        tap(screen.findViewById(R.id.iv_close));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Job 5: a task page with a bare parameter, or with no query, opens with the invite code. */
    @Test
    public void taskPageWithABareParameterOrNoQueryOpensWithTheInviteCode() {
        Intent fromDetail = new Intent()
                .putExtra("url", "http://app.service.example/task.html?from=")
                .putExtra("title", "")
                .putExtra("taskType", "0")
                .putExtra("taskIndex", "1")
                .putExtra("time", "30")
                .putExtra("invitecode", "AB12")
                .putExtra("data", task("{\"gid\":\"31\",\"title\":\"浏览赚\"}"));
        Activity screen = Robolectric.buildActivity(TaskWebActivity.class, fromDetail).setup().get();
        assertEquals("http://app.service.example/task.html?from=&code=AB12", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());

        fromDetail.putExtra("url", "http://app.service.example/task.html");
        screen = Robolectric.buildActivity(TaskWebActivity.class, fromDetail).setup().get();
        assertEquals("http://app.service.example/task.html?code=AB12", shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
