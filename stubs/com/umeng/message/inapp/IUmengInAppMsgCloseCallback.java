// Stands in for Umeng push's in-app message close callback (com.umeng.message.inapp.IUmengInAppMsgCloseCallback).
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {
    void onColse();
}
