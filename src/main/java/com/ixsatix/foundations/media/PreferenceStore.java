/*
 * Static wrapper over one private SharedPreferences file, named by prefsName, that stores strings,
 * booleans and string lists. Lists are written as JSON by putList and read back by getStringList
 * as a List of String. init must run before any other method, because every read and write goes
 * through appContext.
 */
package com.ixsatix.foundations.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PreferenceStore {
	/**
	 * Public and mutable; changing it sends all later reads and writes to a different preferences
	 * file.
	 */
	public static String prefsName = "xiaoshibing_video";
	private static Context appContext;
	public static List<String> getStringList(String key) {
        // Returned only when the key is missing; otherwise the list that Gson parses is returned
        // instead.
        ArrayList<String> list = new ArrayList<String>();
        String json = appContext.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return list;
        }
        Gson gson = new Gson();
        return gson.fromJson(json,
                new TypeToken<List<String>>() {}.getType());
    }

	public static void init (Context context){
		appContext = context;
	}

	public static <T> void putList(String key, List<T> list) {
        // A null list writes nothing and leaves any earlier value in place.
        if (list == null) {
            return;
        }
        String json = DefaultJsonHelper.getInstance().toJson(list);
        putString(key, json);
    }
    public static boolean putString(String key, String value){
        SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences settings = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences settings = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }
}
