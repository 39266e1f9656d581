/*
 * Shows a custom toast with an icon and a message, built lazily from one inflated layout and one
 * Toast object that every show method reuses. Each show call sets the text, picks the icon for its
 * level through setIcon, sets a short or long duration and calls show. Because the view is shared,
 * a new message replaces the content of one still on screen. The resource-id overloads resolve the
 * string through the application context and hand it to the String versions.
 */
package com.dradedex.app;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CommonToast {

    /**
     * Selects the icon; setIcon maps each value to its own drawable.
     */
    public static enum ToastLevel {
        INFO, COMPLETE, ERROR
    }

    private static View toastView;

    private static ImageView iconView;

    private static TextView contentView;

    /**
     * Shared by every show method; null until the first show call runs initToast.
     */
    private static Toast toast;

    private static void initToast() {
        // Inflated against the application context with no parent view, so it is not tied to any
        // Activity.
        toastView = LayoutInflater.from(BaseApp.getAppContext()).inflate(R.layout.common_toast, null);
        iconView = (ImageView) toastView.findViewById(R.id.imgViewIcon);
        contentView = (TextView) toastView.findViewById(R.id.txtViewContent);
        // Constructing a Toast requires a Looper on the calling thread, such as the main thread.
        toast = new Toast(BaseApp.getAppContext());
        toast.setView(toastView);
        // Centred horizontally, with no x or y offset.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private static void setIcon(ToastLevel level, ImageView iconView) {
        // A null level falls back to the info icon.
        if (level == null) {
            iconView.setBackgroundResource(R.drawable.common_toast_icon_info);
        } else if (ToastLevel.INFO.toString().equals(level.name())) {
            iconView.setBackgroundResource(R.drawable.common_toast_icon_info);
        } else if (ToastLevel.COMPLETE.toString().equals(level.name())) {
            iconView.setBackgroundResource(R.drawable.common_toast_icon_complete);
        } else if (ToastLevel.ERROR.toString().equals(level.name())) {
            iconView.setBackgroundResource(R.drawable.common_toast_icon_error);
        }
    }

    public static void showInfo(int resId) {
        String message = BaseApp.getAppContext().getResources().getString(resId);
        showInfo(message);
    }

    /**
     * 短暂显示 info 信息
     */
    public static void showInfoShort(int resId) {
        String message = BaseApp.getAppContext().getResources().getString(resId);
        showInfoShort(message);
    }

    /**
     * 显示 success 信息
     */
    public static void showSuccess(String message) {
        // Builds the shared view on the first call of any show method.
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        setIcon(ToastLevel.COMPLETE, iconView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     *
     * 显示 success 信息
     */
    public static void showSuccess(int resId) {
        String message = BaseApp.getAppContext().getResources().getString(resId);
        showSuccess(message);
    }

    /**
     * 显示 info 信息
     */
    public static void showInfo(String message) {
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        setIcon(ToastLevel.INFO, iconView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showInfoLong(String message) {
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        setIcon(ToastLevel.INFO, iconView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 短暂显示 info 信息
     */
    public static void showInfoShort(String message) {
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        setIcon(ToastLevel.INFO, iconView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     *  显示 success 长时间信息
     */
    public static void showSuccessLong(String message) {
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        setIcon(ToastLevel.COMPLETE, iconView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 显示 error 长时间信息
     */
    public static void showErrorLong(String message) {
        if (toast == null) {
            initToast();
        }
        contentView.setText(message);
        setIcon(ToastLevel.ERROR, iconView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 关闭toast
     */
    public static void dismiss() {
        // Does nothing until a toast has been created.
        if (toast != null) {
            toast.cancel();
        }
    }
}
