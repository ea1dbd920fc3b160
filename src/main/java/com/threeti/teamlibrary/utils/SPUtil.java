/*
 * Reads and writes the private preferences file app_share, reached through
 * ApplicationEx.getInstance(); objects go through Java serialisation and Base64 so they fit a
 * string entry.
 */
package com.threeti.teamlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.threeti.teamlibrary.ApplicationEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the app's SharedPreferences; objects are stored Java-serialised as Base64 text.
 */
public class SPUtil {

    private static SharedPreferences getSp() {
        return ApplicationEx.getInstance().getSharedPreferences("app_share", Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // commit writes synchronously, so the value is stored when the call returns.
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, the same as a stored empty value.
        return getSp().getString(key, "");
    }

    public static void saveboolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    /** A key never written reads true. */
    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, true);
    }

    /** value must be Serializable; null removes the key. */
    public static void saveObjectToShare(String key, Object value) {
        if (value == null) {
            getSp().edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffer; calling toByteArray before this could miss the
            // tail of the object.
            out.close();
            getSp().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored object, or null when there is none or it cannot be read. */
    public static Object getObjectFromShare(String key) {
        // A null default, not an empty string, separates a missing key from stored text.
        String text = getSp().getString(key, null);
        if (text == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
