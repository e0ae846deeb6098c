package com.selderio.app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session: strings and flags kept in one preferences file under the keys the
 * screens use (mostly the names in Constant). A key never saved reads as "" or false, never null.
 */
public class Sessions {

    private static final String PREFS_NAME = "SelderioSession";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app. The same SharedPreferences instance comes back
        // for the name, so every caller sees the others' writes.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSession(String key, String value, Context context) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value in memory.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getSession(String key, Context context) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveSessionBool(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSessionBool(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * Removes every stored value, the login flag and the theme included; callers that keep the
     * theme save it again afterwards.
     */
    public static void clearSession(Context context) {
        // Like the saves, the clear reaches memory at once and disk later.
        getPreferences(context).edit().clear().apply();
    }
}
