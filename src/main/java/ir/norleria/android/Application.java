/*
 * Sets up process-wide state when the app starts. onCreate first stores the instance and
 * application context in static fields, then initializes the networking library, installs a
 * default font through ViewPump and configures the shared Preferences store. Other classes, such
 * as the messaging service, read appContext directly, so these fields must be set before anything
 * uses them.
 */
package ir.norleria.android;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.androidnetworking.AndroidNetworking;

import io.github.inflationx.viewpump.ViewPump;

import app.common.ui.Preferences;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class Application extends MultiDexApplication {
    /**
     * Volatile so that the write made in onCreate on the main thread is seen by code running on
     * other threads.
     */
    public static volatile Context appContext;
    public static Application instance;


    public static synchronized Application getInstance() {
        return instance;
    }

    public final void initCalligraphy() {
        // Register the Calligraphy interceptor with the default font
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSansMobile(FaNum)_Medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        ViewPump.init(builder.build());
    }

    public final void initLibraryConfig() {
        Preferences.Builder builder = new Preferences.Builder();
        builder.setContext(this);
        builder.setMode(Context.MODE_PRIVATE);
        builder.setPackageName(getPackageName());
        builder.setDebug(true);
        builder.apply();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any initializer runs, so code reached from the calls below can already
        // use the static fields.
        instance = this;
        appContext = getApplicationContext();

        AndroidNetworking.initialize(appContext);
        initCalligraphy();

        initLibraryConfig();
    }

}
