package com.dradedex.app.utils;

import android.content.Context;
import android.os.Environment;

import com.dradedex.app.BaseApp;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Datelines from the server are unix times in seconds.
 */
public class DateUtils2 {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static long lastSubmitTime;
    private static long lastClickTime;

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** "2016-05-04". */
    public static String formatDate(long dateline) {
        return format("yyyy-MM-dd", dateline);
    }

    /** "2016-05-04 13:20". */
    public static String formatDateTime(long dateline) {
        return format("yyyy-MM-dd HH:mm", dateline);
    }

    /** "05-04 13:20". */
    public static String formatDateline(long dateline) {
        return format("MM-dd HH:mm", dateline);
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String formatTime(long dateline) {
        long diff = System.currentTimeMillis() / 1000L - dateline;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 86400) {
            return diff / 86400 + "天前";
        }
        return formatDate(dateline);
    }

    /** "yyyy-MM-dd HH:mm:ss", the form stringToDate reads. */
    public static String timestampToString(long timestamp) {
        return format(DATE_TIME, timestamp);
    }

    public static Date stringToDate(String text) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The server's literal "\n" become line breaks. */
    public static String formatText(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** True for a second submit within 3 seconds of the last one. */
    public static synchronized boolean isDuplicateSubmit() {
        long now = System.currentTimeMillis();
        boolean duplicate = now - lastSubmitTime < 3000;
        if (!duplicate) {
            lastSubmitTime = now;
        }
        return duplicate;
    }

    /** True for a click within a second of the last one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    /** Between midnight and 6 o'clock. */
    public static boolean isRestrictedTime() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 6;
    }

    public static boolean isNotifiedToday() {
        return today().equals(BaseApp.getAppContext().getSharedPreferences("xinplus", Context.MODE_PRIVATE).getString("KEY_NOTIFIED_DAY", ""));
    }

    public static void setNotifiedToday() {
        BaseApp.getAppContext().getSharedPreferences("xinplus", Context.MODE_PRIVATE).edit().putString("KEY_NOTIFIED_DAY", today()).commit();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** External storage root, ending with a separator. */
    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }
}
