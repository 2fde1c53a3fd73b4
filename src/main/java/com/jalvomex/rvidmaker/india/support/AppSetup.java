/*
 * Wraps the app's private "shared_file" SharedPreferences for reading and saving booleans, ints
 * and strings. The preferences object is a static field, so all instances and the static helpers
 * share it. Either the constructor or initialize must run before any other call, or the read and
 * write methods hit a null reference. The instance save methods use the editor created in the
 * constructor and commit synchronously, while the static setBoolean writes with apply.
 */
package com.jalvomex.rvidmaker.india.support;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSetup {
    /**
     * Each constructor call reassigns this shared field, though it always opens the same file.
     */
    public static SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Static read that relies on an earlier initialize or constructor call; an absent key reads as
     * false.
     */
    public static Boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public AppSetup(Context context) {
        sharedPreferences = context.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * This sets the field only when it is still null, so later calls keep the first instance.
     */
    public static void initialize(Context context){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("shared_file",Context.MODE_PRIVATE);
        }
    }

    /**
     * apply writes to disk in the background and returns at once, unlike the commit used by the
     * instance save methods.
     */
    public static void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * An absent key returns the empty string the method starts with, not null.
     */
    public String getString(String key) {
        String value = "";
        if (sharedPreferences.contains(key)) {
            value = sharedPreferences.getString(key, null);
        }
        return value;
    }
    /**
     * commit blocks until the write finishes, and the editor is reused across calls.
     */
    public void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
