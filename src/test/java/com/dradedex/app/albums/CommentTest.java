package com.dradedex.app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.AlBumCommentDetailsActivity;
import com.dradedex.app.AlBumCommentDetailstwoActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumListResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    static final String COMMENTS = "{\"errcode\":0,\"list\":[{\"cid\":9,\"authorid\":8,\"author\":\"bob\",\"message\":\"nice\",\"replyid\":0}]}";

    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
        AppPrefs.getInstance().setUserNickname("me");
    }

    /** The n-th comment row, below the "写评论" line that opens the keyboard. */
    private static View comment(LinearLayout comments, int n) {
        return comments.getChildAt(n + 1);
    }

    private static String text(LinearLayout comments, int n) {
        return ((TextView) comment(comments, n).findViewById(R.id.tv_contnet)).getText().toString();
    }

    @Test
    public void replyToACommentShowsTheNewRow() {
        AlbumListResult list = new AlbumListResult();
        list.parse(ShaiListTest.ONE_POST);
        Album album = list.getmList().get(0);
        rule.backend().reply("appcomment", "getcomment", COMMENTS);
        AlBumCommentDetailsActivity detail = Robolectric.buildActivity(AlBumCommentDetailsActivity.class, new Intent()
                .putExtra("pid", "44").putExtra("ALBUM", album).putExtra("uid", "5").putExtra("isTop", "2")
                .putExtra("commentNum", "1").putExtra("albumName", album.getAlbumName())).setup().get();
        rule.settle();
        assertEquals("44", rule.backend().last("appcomment").params.get("pid"));
        LinearLayout comments = (LinearLayout) detail.findViewById(R.id.layout_comment_content);
        assertEquals("nice", text(comments, 0));

        Finger.tap(comment(comments, 0));
        ((EditText) detail.findViewById(R.id.et)).setText("thanks");
        rule.backend().reply("appcomment", "comment", "{\"errcode\":0}");
        Finger.tap(detail.findViewById(R.id.btn_send));
        rule.settle();

        Backend.Request sent = rule.backend().last("appcomment");
        assertEquals("comment", sent.op);
        assertEquals("9", sent.params.get("cid"));
        assertEquals("thanks", sent.params.get("message"));
        assertEquals(3, comments.getChildCount());
        assertEquals("thanks", text(comments, 1));
        assertEquals("bob:", ((TextView) comment(comments, 1).findViewById(R.id.tv_replyname)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void noticeOpensThePostByIdAndTakesAComment() {
        rule.backend().reply("appalbum", "getalbumbyaid", "{\"errcode\":0,\"album\":{\"albumid\":\"31\",\"replyid\":44,"
                + "\"albumname\":\"my pic\",\"userinfo\":{\"uid\":7,\"name\":\"ann\"}}}");
        rule.backend().reply("appcomment", "getcomment", COMMENTS);
        AlBumCommentDetailstwoActivity detail = Robolectric.buildActivity(AlBumCommentDetailstwoActivity.class,
                new Intent().putExtra("albumId", "31").putExtra("isTop", "2")).setup().get();
        rule.settle();
        assertEquals("31", rule.backend().last("appalbum").params.get("albumid"));
        assertEquals("ann", ((TextView) detail.findViewById(R.id.tv_guild_name)).getText().toString());
        LinearLayout comments = (LinearLayout) detail.findViewById(R.id.layout_comment_content);
        assertEquals("nice", text(comments, 0));

        ((EditText) detail.findViewById(R.id.et)).setText("hello");
        rule.backend().reply("appcomment", "comment", "{\"errcode\":0}");
        Finger.tap(detail.findViewById(R.id.btn_send));
        rule.settle();

        Backend.Request sent = rule.backend().last("appcomment");
        assertEquals("44", sent.params.get("pid"));
        assertEquals("0", sent.params.get("cid"));
        assertEquals("hello", text(comments, 1));
    }

    @Test
    public void aCommentSentWhenThePostFailedToLoadClearsTheInput() {
        rule.backend().reply("appalbum", "getalbumbyaid", "{\"errcode\":1,\"errmsg\":\"busy\"}");
        AlBumCommentDetailstwoActivity detail = Robolectric.buildActivity(AlBumCommentDetailstwoActivity.class,
                new Intent().putExtra("albumId", "31").putExtra("isTop", "2")).setup().get();
        rule.settle();

        EditText input = (EditText) detail.findViewById(R.id.et);
        input.setText("hello");
        rule.backend().reply("appcomment", "comment", "{\"errcode\":0}");
        Finger.tap(detail.findViewById(R.id.btn_send));
        rule.settle();
        assertEquals("", input.getText().toString());
        assertTrue(detail.findViewById(R.id.btn_send).isClickable());
    }
}
