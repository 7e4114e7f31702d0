/*
 * Stand-in for the Hawk key-value store (com.orhanobut.hawk.Hawk), which no registry serves:
 * keeps strings in the app's SharedPreferences file "hawk". Hawk.init(context).build() must run
 * first (the application does it); before that get and put throw IllegalStateException.
 */
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public final class Hawk {

    private static final String FILE = "hawk";

    private static volatile SharedPreferences preferences;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context.getApplicationContext());
    }

    /** Builds the store that Hawk.init names. */
    public static final class HawkBuilder {
        private final Context context;

        HawkBuilder(Context context) {
            this.context = context;
        }

        public void build() {
            preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences store() {
        SharedPreferences p = preferences;
        if (p == null) {
            throw new IllegalStateException("Hawk is not built: call Hawk.init(context).build() first");
        }
        return p;
    }

    /** Stores value under key (null removes it); true when it was written. */
    public static boolean put(String key, String value) {
        if (key == null) {
            return false;
        }
        SharedPreferences.Editor editor = store().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }

    /** The value stored under key, or null. */
    public static String get(String key) {
        if (key == null) {
            return null;
        }
        return store().getString(key, null);
    }
}
