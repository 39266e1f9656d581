/*
 * Holds the external-storage paths the app keeps its data under and the string keys for cached
 * objects. The paths are a base directory with camera and formats subdirectories, plus fixed .obj
 * file paths. The class also creates and wipes those directories and zips a list of files into one
 * archive. Every path is built once, when the class loads, from the external storage directory, so
 * later calls use that snapshot. Directories are created only while storage is mounted, so the
 * File a caller gets back may not exist.
 */
package com.dradedex.app.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CacheKeys {
    /**
     * formatsDir ends with a slash so names can be appended directly. baseDir has no trailing
     * slash, which is why cameraDir adds "/" itself.
     */
    public static String formatsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/formats/";
    public static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia"; //应用程序生成SD卡目录名称
    public static String fileObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/file.obj";
    public static String playObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/play.obj";
    public static String bannerObjPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/banner.obj";
    public static String homeListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/homelist.obj";
    public static String welfareExchangeListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/welfareexchangelist.obj";
    public static String welfareMoneyPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/welfaremoney.obj";
    public static String activityListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/activitylist.obj";
    public static String rebateDefaultListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/rebatedefaultlist.obj";
    public static String rebateMessageDataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/rebatemessagedata.obj";
    public static String goodsHistoryListPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinjia/goodshistorylist.obj";

    /** Upload zips are built under here; clearCache and clear empty it. */
    public static String cacheDir = formatsDir;
    public static String cameraDir = baseDir + "/camera";

    /** File names ObjectFiles keeps each object under. */
    public static final String NEW_GAME_USERS = "new_game_users";
    public static final String CACHE_RECORD = "cache_record";
    public static final String NOTICE_KEY = "notice";
    public static final String CATEGORY_KEY = "category";
    public static final String WELFARE_NEWS = "welfare_news";
    public static final String WELFARE_MONEY = "welfare_money";
    public static final String HOME_ACTIVITY_KEY = "home_activity";
    public static final String HOME_USER_KEY = "home_user";

    /**
     * baseDir is created only while storage is mounted, but mkdirs on cameraDir is attempted
     * regardless and its result is not checked.
     */
    public static void init() {
        ensureBaseDir();
        new File(cameraDir).mkdirs();
    }

    /**
     * Throws when the formats subdirectory is not a directory after the attempt, for example
     * because storage is unmounted or mkdirs failed.
     */
    public static void createDir(String name) throws IOException {
        if (!ensureDir(name).isDirectory()) {
            throw new IOException("can't create " + formatsDir + name);
        }
    }

    /**
     * clear and clearCache both delete the whole formats directory, the directory itself included.
     * The next ensureDir or createDir call recreates the part it needs.
     */
    public static void clear() {
        clearFormats();
    }

    public static void clearCache() {
        clearFormats();
    }

    /**
     * Returns the directory whether or not it exists; mkdirs is tried only when external storage
     * is mounted.
     */
    public static File ensureBaseDir() {
        File dir = new File(baseDir);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Same as ensureBaseDir, but for a name under formatsDir. For example, "up" resolves to
     * formatsDir + "up".
     */
    public static File ensureDir(String localFileName) {
        File dir = new File(formatsDir + localFileName);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Does nothing unless formatsDir exists as a directory.
     */
    public static void clearFormats() {
        File dir = new File(formatsDir);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            deleteRecursive(dir);
        }
    }

    /**
     * 删除一个目录(可以是非空目录)
     *
     * @param dir 将要删除的文件目录
     */
    private static void deleteRecursive(File dir) {
        File fs[] = dir.listFiles();
        for (File f : fs) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteRecursive(f);
            }
        }

        // A directory can be deleted only once it is empty, which is why its files and
        // subdirectories go first. Failed deletes are ignored.
        dir.delete();
    }

    /**
     * 压缩文件
     *
     * @param srcfile 文件
     * @return boolean 是否压缩成功
     */
    public static boolean zipFiles(List<String> srcfile, String zipFileString, String zipName) {
        // Writes each source file as a flat entry into <zipFileString>/<zipName>.zip and returns
        // true only when that archive was newly written. A null or empty list, or an archive that
        // already exists, gives false and leaves the disk untouched. I/O errors are printed and
        // rethrown as RuntimeException.
        boolean flag = false;
        if (srcfile != null && srcfile.size() > 0) {
            ZipOutputStream zos = null;
            BufferedInputStream bis = null;
            // 创建ZIP
            try {
                // For example, zipFileString "/a/b" and zipName "up" give "/a/b/up.zip".
                File zipFile = new File(zipFileString + "/" + zipName + ".zip");
                if (zipFile.exists()) {
                    Log.e("lhm", zipFileString + "目录下存在名字为:" + zipName + ".zip打包文件.");
                } else {
                    zipFile.getParentFile().mkdirs();
                    zos = new ZipOutputStream(new BufferedOutputStream(
                            new FileOutputStream(zipFile)));
                    // 设置缓冲
                    int bufSize = 10 * 1024;
                    byte data[] = new byte[bufSize];
                    int count, entries = srcfile.size();
                    for (int i = 0; i < entries; i++) {
                        File file = new File(srcfile.get(i));
                        // Entries use only the file name. Two sources with the same name in
                        // different directories would therefore repeat an entry name, which
                        // ZipOutputStream rejects with a ZipException that surfaces here as
                        // RuntimeException.
                        ZipEntry entry = new ZipEntry(file.getName());
                        // 将文件放入压缩包
                        zos.putNextEntry(entry);
                        bis = new BufferedInputStream(new FileInputStream(file),
                                bufSize);
                        // Copies the file in 10 KB chunks until read returns -1.
                        while ((count = bis.read(data, 0, bufSize)) != -1) {
                            zos.write(data, 0, count);
                        }
                        bis.close();
                        // Resetting bis to null after each close lets the finally block close only
                        // a stream left open by an exception.
                        bis = null;
                    }
                    flag = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (zos != null) {
                        // Closing zos writes the zip's central directory and flushes the buffered
                        // output; without it the archive would be incomplete.
                        zos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        } else {
            Log.e("lhm", "待压缩的文件目录：" + srcfile + "里面不存在文件，无需压缩.");
        }
        return flag;
    }
}
