package com.dradedex.app;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 按地址加载头像图片，加载完成后在主线程回调
 */
public class AvatarLoader {

    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    public static void load(String url, final Callback callback) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onLoaded(loadedImage);
            }
        });
    }
}
