package app.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Static access to one SharedPreferences file, installed once through the Builder (the application
 * does this in onCreate).
 */
public class Preferences {
    private static final String TAG = "Preferences";

    /**
     * Null until Builder.apply runs, so every accessor throws a NullPointerException before setup.
     */
    private static SharedPreferences preferences;
    private static boolean debug;

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk asynchronously, but getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
        // Only the key is logged, never the value (tokens are stored here).
        if (debug)
            Log.d(TAG, "putString " + key);
    }

    public static class Builder {
        public Context context;
        /**
         * Private to the app unless setMode changes it.
         */
        public int mode = Context.MODE_PRIVATE;
        public String packageName;
        public boolean debug;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * The name of the preferences file.
         */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * When true, writes are logged (keys only).
         */
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        /**
         * Opens the file and installs it as the shared instance.
         */
        public void apply() {
            // context and packageName must be set first. Calling apply again replaces the shared
            // instance and the debug flag for all callers.
            preferences = context.getSharedPreferences(packageName, mode);
            Preferences.debug = debug;
        }
    }
}
