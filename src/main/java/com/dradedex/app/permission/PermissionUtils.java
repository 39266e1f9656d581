package com.dradedex.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs PermissionRequest: finds what is still denied and calls the target's method annotated
 * with OnPermissionGranted / OnPermissionDenied for the request code.
 */
public class PermissionUtils {

    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static Activity getActivity(Object target) {
        return (Activity) target;
    }

    public static List<String> getDeniedPermissions(Object target, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(target), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void notifyGranted(Object target, int requestCode) {
        invoke(target, OnPermissionGranted.class, requestCode);
    }

    public static void notifyDenied(Object target, int requestCode) {
        invoke(target, OnPermissionDenied.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(type);
            if (a == null) {
                continue;
            }
            int code = a instanceof OnPermissionGranted ? ((OnPermissionGranted) a).requestCode()
                    : ((OnPermissionDenied) a).requestCode();
            if (code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
