/*
 * Holds process-wide settings as mutable static fields: server endpoint URLs, device and screen
 * fields that start at fixed defaults, and two log paths. locationQuery is read from AppPrefs
 * once, when the class is first initialized. It therefore keeps the location stored at that moment
 * and does not follow later changes unless a caller assigns it again.
 */
package com.dradedex.app;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    public static String locationQuery = AppPrefs.getInstance().getLocation();
    public static String subjectUrl = "http://app.service.example/home/do.php?ac=appsubject";
    public static String inviteUrl = "http://app.service.example/home/do.php?ac=appinvite";
    public static String channel = "1001";
    public static String appVersion = "0";
    public static String deviceId = "000000000000000";
    public static String mac = "";
    public static String androidId = "";
    public static String model = "";
    public static String vendor = "";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String avatarBaseUrl = "http://app.service.example/data/avatar/";
    public static String gameUrl = "http://app.service.example/home/do.php?ac=appgame";
    public static String creditUrl = "http://app.service.example/home/do.php?ac=appcredit";
    public static String bannerUrl = "http://app.service.example/home/do.php?ac=appbanner";
    public static String userUrl = "http://app.service.example/home/do.php?ac=appuser";
    public static String rpUrl = "http://app.service.example/home/do.php?ac=apprp";
    public static String friendUrl = "http://app.service.example/home/do.php?ac=app";
    /**
     * Relative paths with no base directory, joined with the platform separator. On Android these
     * give sampleapp/traceLog and sampleapp/debugLog.
     */
    public static final String traceLogPath = "sampleapp" + File.separator + "traceLog";
    public static final String debugLogPath = "sampleapp" + File.separator + "debugLog";

    public static int classId = 14;
    /**
     * Computed once at class initialization from the external storage root plus
     * /Pictures/Screenshots. Because the field is final, a later change of storage root does not
     * affect it.
     */
    public static final String screenshotsDir = Environment.getExternalStorageDirectory().getPath() + "/Pictures/Screenshots";
}
