/*
 * Buffers timestamped debug lines in memory and appends them to debugLog.log in a log directory
 * under DateUtils2's base dir. log only adds to the buffer. flushLogs starts a new thread that
 * writes each buffered line, clears the buffer, and moves the file aside once it passes 1 MB. The
 * buffer is a plain static ArrayList used by both the caller's thread and the flush thread.
 */
package com.dradedex.app.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dradedex.app.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DebugLog {
    private static ArrayList<String> logs = new ArrayList<>();

    private static String logDir = DateUtils2.getBaseDir() + AppConfig.debugLogPath;

    /**
     * 获取当前系统时间字符串（精确到秒）
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private static String getCurTimeStr() {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date());
    }

    public static void log(String content) {
        // Each line starts with a 14-digit timestamp (year down to second), then "---" and the
        // content.
        String logInfo = getCurTimeStr() + "---" + content;
        logs.add(logInfo);
    }

    public static void flushLogs() {
        new Thread() {
            @Override
            public void run() {
                // logs.size() is read on every pass. Each line is written by its own open, append
                // and close of the file.
                for (int i = 0; i < logs.size(); i++) {
                    String s = logs.get(i);
                    writeLogLine(s);
                }
                clearPending();
                rotateLogIfLarge();
            }
        }.start();

    }

    private static void rotateLogIfLarge() {
        String curPath = DateUtils2.getBaseDir() + AppConfig.debugLogPath + File.separator + "debugLog.log";
        if (!TextUtils.isEmpty(curPath)) {
            long fileSize = DateUtils2.getFileSize(curPath);
            // Above 1 MB (1048576 bytes), the file is renamed to debugLog<millis>.log in the same
            // directory, so the next write starts a fresh debugLog.log.
            if (fileSize > 1 * 1024 * 1024) {
                String name = "debugLog" + System.currentTimeMillis() + ".log";
                renameLogFile(curPath, name);
            }
        }
    }

    public static void clearPending() {
        logs.clear();
    }

    private static void writeLogLine(String s) {
        FileOutputStream outputStream = null;
        try {
            File folder = new File(logDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Opens in append mode; the folder is created first so the first write also works when
            // the directory is missing.
            outputStream = new FileOutputStream(logDir + File.separator + "debugLog.log", true);
            outputStream.write(s.getBytes());
            outputStream.write("\n".getBytes());
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void renameLogFile(String logFile, String name) {
        if (!TextUtils.isEmpty(logFile)) {
            File file = new File(logFile);
            // The new name is resolved inside the log directory, and the result of renameTo is
            // ignored.
            file.renameTo(new File(DateUtils2.getBaseDir() + AppConfig.debugLogPath + File.separator + name));
        }
    }
}
