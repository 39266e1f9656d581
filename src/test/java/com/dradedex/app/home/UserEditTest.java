package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.R;
import com.dradedex.app.UserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserEditTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(1001);
        AppPrefs.getInstance().setUserName("u1001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void myProfileEditsSexAndRegionAndUploadsANewAvatar() {
        rule.backend().reply("app", "info", "{\"errcode\":0,\"uid\":1001,\"username\":\"u1001\",\"name\":\"阿星\",\"province\":\"上海\","
                + "\"city\":\"浦东\",\"mobile\":\"13800000000\",\"email\":\"\",\"distance\":\"0\",\"games\":[]}");
        rule.backend().reply("app", "addinfo", "{\"errcode\":0}");
        rule.backend().reply("app", "addavatar", "{\"errcode\":0,\"photo\":\"1001-new.png\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("uid", "1001");
        UserActivity me = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        rule.settle();
        assertEquals("阿星", text(me, R.id.nick_name_edit));
        assertEquals("上海 浦东", text(me, R.id.tv_location));
        assertEquals("13800000000", text(me, R.id.tv_phn));

        me.findViewById(R.id.sex_content).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        rule.settle();
        Backend.Request sex = rule.backend().last("app");
        assertEquals("sex", sex.params.get("key"));
        assertEquals("2", sex.params.get("value"));
        assertEquals(2, AppPrefs.getInstance().getUserSex());

        me.findViewById(R.id.location_content).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.settle();
        assertEquals("北京&东城", rule.backend().last("app").params.get("value"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        me.findViewById(R.id.user_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        Intent crop = shadowOf(me).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        rule.settle();
        Backend.Request upload = rule.backend().last("app");
        assertEquals("addavatar", upload.op);
        assertEquals("1001", upload.params.get("uid"));
        assertEquals("tmp.jpg", upload.params.get("Filedata"));
        assertEquals("http://app.avatar.example/data/avatar/1001-new.png", AppPrefs.getInstance().getUserPhotoUrl());
    }
}
