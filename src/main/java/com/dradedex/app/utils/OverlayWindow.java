/*
 * Shows one non-focusable view at the bottom of the screen in a system alert window, removed by
 * tapping it or by hideOverlay. Also offers a package-installed check and dp/px conversions. The
 * shown flag, the view and the WindowManager are static, so at most one overlay exists at a time,
 * and hideOverlay removes only what showOverlay added.
 */
package com.dradedex.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dradedex.app.R;
import com.dradedex.app.WindowChangeHelpActivity;

import java.util.ArrayList;
import java.util.List;

public class OverlayWindow {
    private static View overlayView = null;
    private static WindowManager windowManager = null;
    private static Context appContext = null;
    /**
     * Stops a second showOverlay from adding another view, and stops hideOverlay from removing a
     * view that is not shown.
     */
    public static Boolean shown = false;

    public static void showOverlay(Context context) {
        if (shown)
            return;
        shown = true;
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        overlayView = createOverlayView(context);
        overlayView.setPadding(0, 0, 0, 80);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission.
        // FLAG_NOT_FOCUSABLE lets key input go to the window behind.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        windowManager.addView(overlayView, params);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();

        final boolean installed;
        // Before Lollipop, every installed package name is scanned. From Lollipop on, a package
        // counts only if it has a launch intent, so an installed app without a launcher activity
        // reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            List<String> packageNames = new ArrayList<String>();
            if (null != packageInfos) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String pn = packageInfos.get(i).packageName;
                    packageNames.add(pn);
                }
            }
            installed = packageNames.contains(packageName);

        } else {
            installed = pm.getLaunchIntentForPackage(packageName) != null;
        }
        return installed;

    }

    private static View createOverlayView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_view, null);
        // Tapping finishes the activity and removes the overlay. The context given to showOverlay
        // must therefore be a WindowChangeHelpActivity, or the first tap throws
        // ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WindowChangeHelpActivity) context).finish();
                hideOverlay();
            }
        });
        return view;
    }

    public static void hideOverlay() {
        if (!shown || overlayView == null)
            return;
        windowManager.removeView(overlayView);
        shown = false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding: 5px at density 1.5 is 3.33, which gives 3.
        return (int) (pxValue / scale);
    }
}
