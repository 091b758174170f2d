package app.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Static access to one SharedPreferences file, installed once through the Builder (the application
 * does this in onCreate). The static methods throw IllegalStateException until then.
 */
public class Preferences {
    private static final String TAG = "Preferences";

    private static SharedPreferences preferences;
    private static boolean debug;

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /**
     * Written asynchronously with apply(); the value is readable at once from this process.
     */
    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
        // Only the key is logged, never the value (tokens are stored here).
        if (debug)
            Log.d(TAG, "putString " + key);
    }

    private static SharedPreferences getPreferences() {
        SharedPreferences current = preferences;
        if (current == null)
            throw new IllegalStateException("Preferences is not initialised; call Preferences.Builder.apply() first");
        return current;
    }

    /**
     * Context and file name are required; mode defaults to Context.MODE_PRIVATE.
     */
    public static class Builder {
        public Context context;
        public int mode = Context.MODE_PRIVATE;
        public String packageName;
        public boolean debug;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * The name of the preferences file.
         */
        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * When true, writes are logged (keys only).
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Opens the file and installs it as the shared instance, replacing any earlier one.
         */
        public void apply() {
            if (context == null)
                throw new IllegalStateException("Preferences.Builder needs a context");
            if (packageName == null || packageName.isEmpty())
                throw new IllegalStateException("Preferences.Builder needs a file name");
            preferences = context.getSharedPreferences(packageName, mode);
            Preferences.debug = debug;
            if (debug)
                Log.d(TAG, "using preferences file " + packageName);
        }
    }
}
