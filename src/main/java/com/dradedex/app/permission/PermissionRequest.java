/*
 * Fluent builder for a runtime permission request from an Activity: set the code and the
 * permissions, then call request(). When runtime permissions are not needed, or when none is
 * denied, the granted callback fires at once. Otherwise only the denied permissions are asked for
 * through ActivityCompat. After the system dialog, dispatchResult checks again and notifies
 * granted or denied for the same code.
 */
package com.dradedex.app.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class PermissionRequest {
    /**
     * Stored as Object although with() accepts only an Activity; getActivity turns it back for
     * ActivityCompat.
     */
    private Object target;
    private String[] permissions;
    private int requestCode;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest with(Activity target) {
        return new PermissionRequest(target);
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Must be called before request(), which passes these to getDeniedPermissions.
     */
    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        if (!PermissionUtils.needsRuntimePermission()) {
            PermissionUtils.notifyGranted(target, requestCode);
        } else {
            List<String> deniedPermissions =
                    PermissionUtils.getDeniedPermissions(target, permissions);
            if (deniedPermissions.size() == 0) {
                // all granted
                PermissionUtils.notifyGranted(target, requestCode);
            } else {
                // Asks only for the permissions still missing; requestCode comes back with the
                // result for dispatchResult.
                ActivityCompat.requestPermissions(PermissionUtils.getActivity(target),
                        deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        requestCode);
            }
        }
    }

    /**
     * Checks the current state rather than a results array, so one permission still denied makes
     * the whole request denied.
     */
    public static void dispatchResult(Object target, int requestCode, String[] permissions) {
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(target, permissions);
        if (deniedPermissions.size() == 0) {
            PermissionUtils.notifyGranted(target, requestCode);
        } else {
            PermissionUtils.notifyDenied(target, requestCode);
        }
    }
}
