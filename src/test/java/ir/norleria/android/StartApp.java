package ir.norleria.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ir.norleria.android.views.activities.AuthorizationActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with Robolectric as the host, against the API server's stand-in:
 * the launcher activity from the manifest, then each screen it goes on to. Prints which screen is
 * showing and saves it to target/screens/<Screen>.png. With -Dphone=09121234567 it signs that phone
 * in, reading the one-time code from the server's log (the SMS it stands in for).
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dphone=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, as a device's home screen would use it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = show(open(launch), "");
        screen = show(follow(screen), ""); // the splash routes on after one second
        String phone = System.getProperty("phone");
        // Stops unless a phone was given and the splash went to sign-in, which it does only when
        // no token is stored.
        if (phone == null || !(screen instanceof AuthorizationActivity))
            return;

        AuthorizationActivity auth = (AuthorizationActivity) screen;
        auth.binding.etCode.setText(phone);            // the phone field
        auth.binding.btnContactSupport.performClick(); // "send code"
        waitFor(() -> auth.binding.lytCode.getVisibility() == View.VISIBLE);
        // Takes the last SMS line, because earlier sign-ins in the same JVM log theirs too. get()
        // throws if none was logged.
        String sms = server.getLog().stream().filter(l -> l.startsWith("[api] SMS to ")).reduce((a, b) -> b).get();
        // The code is the last space-separated word of that line.
        String code = sms.substring(sms.lastIndexOf(' ') + 1);
        System.out.println("One-time code from the server's log: " + code);
        show(auth, "-code");
        auth.binding.etPhone.setText(code);            // the code field: four digits send it
        show(follow(auth), "");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // buildActivity needs a class, so it is loaded from the intent's component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets time pass until the screen starts another activity, and starts that one. */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll advances 100 ms of looper time so delayed starts fire. waitFor adds real
            // sleeps for the HTTP replies.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        return open(next[0]);
    }

    /** Lets the screen settle (its replies come over HTTP), prints its name and saves a PNG of it. */
    private static Activity show(Activity activity, String suffix) throws Exception {
        // Twenty rounds of 50 ms looper time plus 50 ms real time, about one second of each.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: 360x640 dp at xxhdpi is 1080x1920 px. A zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = activity.getClass().getSimpleName();
        File file = new File("target/screens/" + name + suffix + ".png");
        // Creates target/screens on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + name + suffix + "  (saved " + file.getAbsolutePath() + ")");
        return activity;
    }
}
