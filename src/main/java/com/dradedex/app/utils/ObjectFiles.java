package com.dradedex.app.utils;

import com.dradedex.app.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialized objects in the app's files directory, one file per CacheKeys key.
 */
public class ObjectFiles {

    private static File file(String key) {
        return new File(BaseApp.getAppContext().getFilesDir(), key);
    }

    public static void saveObject(String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Null when nothing is kept under the key or it can't be read. */
    @SuppressWarnings("unchecked")
    private static <T> T readObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T readGoodsCategoryData(String key) { return readObject(key); }

    public static void saveConfigData(String key, Object object) { saveObject(key, object); }

    public static <T> T loadConfigData(String key) { return readObject(key); }

    public static void saveHistoryList(String key, Object object) { saveObject(key, object); }

    public static <T> T loadHistoryList(String key) { return readObject(key); }

    public static void saveResultBundle(String key, Object object) { saveObject(key, object); }

    public static <T> T loadResultBundle(String key) { return readObject(key); }

    public static void saveSessionState(String key, Object object) { saveObject(key, object); }

    public static <T> T loadSessionState(String key) { return readObject(key); }

    public static void saveSettingsSnapshot(String key, Object object) { saveObject(key, object); }

    public static <T> T loadSettingsSnapshot(String key) { return readObject(key); }

    public static void saveTaskRecord(String key, Object object) { saveObject(key, object); }

    public static <T> T loadTaskRecord(String key) { return readObject(key); }

    public static void saveUserProfile(String key, Object object) { saveObject(key, object); }

    public static <T> T loadUserProfile(String key) { return readObject(key); }
}
