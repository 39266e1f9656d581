package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.FaBuSuceessActivity;
import com.dradedex.app.Finger;
import com.dradedex.app.PrintPhotoActivity;
import com.dradedex.app.PublishPrintDetailActivity;
import com.dradedex.app.R;
import com.dradedex.app.SelectMultiPicActivity;
import com.dradedex.app.ShaiShaiTopicActivity;
import com.dradedex.app.listener.Callback;
import com.dradedex.app.listener.ListenerRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Rule
    public BackendRule rule = new BackendRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's photo library: every file in {@link #photos}, 800x600. */
    public static class PhotoLibrary extends ContentProvider {
        static final ArrayList<String> photos = new ArrayList<String>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < photos.size(); i++) {
                cursor.addRow(new Object[]{i + 1, photos.get(i), 800, 600});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void libraryWithTwoPhotos() throws Exception {
        AppPrefs.getInstance().setUserId(5);
        PhotoLibrary.photos.clear();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = folder.newFile(name);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            PhotoLibrary.photos.add(file.getPath());
        }
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private SelectMultiPicActivity pick(Intent intent, int... positions) throws InterruptedException {
        SelectMultiPicActivity picker = Robolectric.buildActivity(SelectMultiPicActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridview_multi_pic);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        for (int position : positions) {
            Finger.tap(Finger.row(grid, position).findViewById(R.id.layout_pic));
        }
        return picker;
    }

    @Test
    public void backgroundAlbumPicksAreZippedAndUploaded() throws Exception {
        SelectMultiPicActivity picker = pick(new Intent().putExtra("TOUXIANGALBLUMACTIVITY_FLAG", true)
                .putExtra("touxiangAlblum_Tuce_Num", 1), 2);
        assertEquals(picker.getString(R.string.str_select_pics) + "(1/3)",
                ((TextView) picker.findViewById(R.id.txt_view_title)).getText().toString());
        rule.backend().reply("appalbum", "photoupload", "{\"errcode\":0}");
        Finger.tap(picker.findViewById(R.id.btn_confirm));
        rule.settle();

        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("photoupload", sent.op);
        assertEquals(picker.getString(R.string.str_publish_tip), sent.params.get("albumname"));
        assertEquals(null, sent.params.get("eventid"));
        assertEquals(1, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theBackgroundAlbumTakesNoMoreThanFourPhotos() throws Exception {
        SelectMultiPicActivity picker = pick(new Intent().putExtra("TOUXIANGALBLUMACTIVITY_FLAG", true)
                .putExtra("touxiangAlblum_Tuce_Num", 3), 1, 2);
        assertEquals(picker.getString(R.string.str_select_pics) + "(1/1)",
                ((TextView) picker.findViewById(R.id.txt_view_title)).getText().toString());
        assertEquals("您最多只能选择1张图~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicPicksArePreviewedTrimmedAndPublishedIntoTheTopic() throws Exception {
        final boolean[] refreshed = {false};
        ListenerRegistry.registerCallback(new Callback() {
            public void call() {
                refreshed[0] = true;
            }
        });
        ShaiShaiTopicActivity.topicId = 12;
        SelectMultiPicActivity picker = pick(new Intent(), 1, 2);
        Finger.tap(picker.findViewById(R.id.btn_confirm));
        Intent toPublish = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, toPublish.getStringArrayListExtra("result_pic_list").size());

        PublishPrintDetailActivity publish = Robolectric.buildActivity(PublishPrintDetailActivity.class, toPublish).setup().get();
        GridView pics = (GridView) publish.findViewById(R.id.gridview_publish_pics);
        assertEquals(2, pics.getAdapter().getCount());
        Finger.pressRow(pics, 0);
        ShadowActivity.IntentForResult trim = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PrintPhotoActivity.class.getName(), trim.intent.getComponent().getClassName());
        PrintPhotoActivity print = Robolectric.buildActivity(PrintPhotoActivity.class, trim.intent).setup().get();
        for (int i = 0; i < 500 && ((android.support.v4.view.ViewPager) print.findViewById(R.id.viewpager)).getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Finger.tap(print.findViewById(R.id.photo_btn_del));
        Finger.tap(print.findViewById(R.id.photo_btn_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
        shadowOf(publish).receiveResult(trim.intent, Activity.RESULT_OK, shadowOf(print).getResultIntent());
        assertEquals(1, pics.getAdapter().getCount());

        ((EditText) publish.findViewById(R.id.et_album_name)).setText("my run");
        rule.backend().reply("appalbum", "uploadalbum", "{\"errcode\":0}");
        Finger.tap(publish.findViewById(R.id.btn_publish));
        rule.settle();
        Backend.Request sent = rule.backend().last("appalbum");
        assertEquals("uploadalbum", sent.op);
        assertEquals("12", sent.params.get("sid"));
        assertEquals("my run", sent.params.get("albumname"));
        assertTrue(refreshed[0]);
        assertEquals(FaBuSuceessActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedPhotoGoneFromTheDeviceEndsTheTrimScreensLoadingAndDeleteDoesNothing() throws Exception {
        SelectMultiPicActivity picker = pick(new Intent(), 1, 2);
        Finger.tap(picker.findViewById(R.id.btn_confirm));
        PublishPrintDetailActivity publish = Robolectric.buildActivity(PublishPrintDetailActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        assertTrue(new File(PhotoLibrary.photos.get(1)).delete());
        Finger.pressRow((GridView) publish.findViewById(R.id.gridview_publish_pics), 0);
        ShadowActivity.IntentForResult trim = shadowOf(publish).getNextStartedActivityForResult();
        PrintPhotoActivity print = Robolectric.buildActivity(PrintPhotoActivity.class, trim.intent).setup().get();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Finger.tap(print.findViewById(R.id.photo_btn_del));
        Finger.tap(print.findViewById(R.id.photo_btn_exit));
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
        assertFalse(shadowOf(print).getResultIntent().getBooleanExtra("change_pic", true));
    }
}
