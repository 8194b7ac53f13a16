package com.DorroNo.DorroNoStickers.minigame.emojis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one private preferences file named by KEY; every key shares that file.
 */
public class SessionStore {
    // Shared Preferences
    private static final String KEY = "DorroNo";

    /**
     * Erase all shared preferences.
     *
     * @param context
     *            The context used to open the shared preferences
     */
    public static void clear(Context context) {
        // Removes every key in this file, including "Progress", which ZoomEmojisActivity then
        // reads as absent.
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns boolean value of shared preference, or false if absent
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to find the shared preference
     */
    public static boolean restoreBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // A stored false and an absent key both return false.
        return pref.getBoolean(key, false);
    }

    /**
     * Returns int value of shared preference, or -1 if absent
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to find the shared preference
     */
    public static int restoreInt(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from an absent key; ZoomEmojisActivity treats -1 as
        // absent.
        return pref.getInt(key, -1);
    }

    /**
     * Returns long value of shared preference, or -1 if absent
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to find the shared preference
     */
    public static long restoreLong(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pref.getLong(key, -1);
    }

    /**
     * Returns string value of shared preference, or an empty string if absent
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to find the shared preference
     */
    public static String restoreString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Saves an integer to shared preferences.
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to assign in the shared preferences
     * @param value
     *            The value that is associated with the key
     */
    public static boolean save(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit() writes synchronously and returns whether the write succeeded; the save
        // overloads all return that result.
        return editor.commit();
    }

    /**
     * Saves a long to shared preferences.
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to assign in the shared preferences
     * @param value
     *            The value that is associated with the key
     */
    public static boolean save(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Saves a string to shared preferences.
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to assign in the shared preferences
     * @param value
     *            The value that is associated with the key
     */
    public static boolean save(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Saving one key with different types replaces the old value; reading it back with the
        // wrong restore method throws ClassCastException.
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Saves a boolean to shared preferences.
     *
     * @param context
     *            The context used to open the shared preferences
     * @param key
     *            The 'key' to assign in the shared preferences
     * @param value
     *            The value that is associated with the key
     */
    public static boolean save(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
}
