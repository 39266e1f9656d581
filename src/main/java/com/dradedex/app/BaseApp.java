package com.dradedex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApp extends Application {
    private static BaseApp instance;
    private static Context appContext;
    /** True while one of the app's activities is started. */
    public static boolean isForeground;
    private int startedActivities;

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Signs in to the chat service; on success the groups and conversations are loaded, as HomeActivity does. */
    public void loginIM(String username, String password) {
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
            }

            public void onError(int code, String error) {
                Log.e("BaseApp", "loginIM " + code + " " + error);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                isForeground = ++startedActivities > 0;
            }

            public void onActivityStopped(Activity activity) {
                isForeground = --startedActivities > 0;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
