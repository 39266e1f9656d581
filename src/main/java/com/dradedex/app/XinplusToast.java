/*
 * Shows a text-only toast from one lazily built layout and Toast object shared by every call,
 * always with the long duration. A new message overwrites the text of the shared view, even while
 * it is showing.
 */
package com.dradedex.app;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示信息弹窗统一
 */
public class XinplusToast {

    private static View toastView;

    private static TextView contentView;

    private static Toast toast;

    private static void initToast() {
        toastView = LayoutInflater.from(BaseApp.getAppContext()).inflate(R.layout.common_toast_xinplus, null);
        contentView = (TextView) toastView.findViewById(R.id.txtViewContent);
        toast = new Toast(BaseApp.getAppContext());
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示字符串
     *
     * @param message
     */
    public static void showToast(String message) {
        // The first call builds the view and the Toast, so it must run on a thread with a Looper.
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
