// Stands in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare): show() opens a dialog
// listing the platforms (QQ, WeChat, WeChat Moments) and the custom entries; picking a platform shares through
// it (see Platform) with the callback set, picking a custom entry runs its click listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = {QQ.NAME, Wechat.NAME, WechatMoments.NAME};
    private static final String[] PLATFORM_LABELS = {"QQ", "微信", "朋友圈"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> customLabels = new ArrayList<String>();
    private final List<View.OnClickListener> customListeners = new ArrayList<View.OnClickListener>();
    private PlatformActionListener callback;

    /** Sign-in for sharing goes through the web page rather than the client app; nothing signs in here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabels.add(label);
        customListeners.add(listener);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        final List<String> labels = new ArrayList<String>();
        for (String label : PLATFORM_LABELS) {
            labels.add(label);
        }
        labels.addAll(customLabels);
        new AlertDialog.Builder(context).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < PLATFORMS.length) {
                    Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                    platform.setPlatformActionListener(callback);
                    platform.share(params);
                } else {
                    customListeners.get(which - PLATFORMS.length).onClick(((AlertDialog) dialog).getListView());
                }
            }
        }).show();
    }
}
