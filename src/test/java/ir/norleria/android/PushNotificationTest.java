/*
 * Sends the messaging service a RemoteMessage built from a Bundle and checks that it posts a
 * notification with the same title and body. The gcm.n. keys are the ones RemoteMessage reads a
 * notification's fields from. No server is involved, so the class does not extend ServerTestBase.
 * Before the message arrives, the host's media player is given media info for the app's sound URI.
 */
package ir.norleria.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ir.norleria.android.service.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aPushMessageBecomesANotificationWithItsTitleAndBody() {
        Context context = Application.appContext;
        // the host's media player is told about the app's raw sound, as a device would find it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                Uri.parse("android.resource://" + context.getPackageName() + "/2131689472")),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "سند آماده است");
        data.putString("gcm.n.body", "متن سند شما شناخته شد");

        // onMessageReceived is called directly on a service built by Robolectric, so the
        // notification is posted synchronously, before the lookup below.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) finds the notification posted with id 0 and no tag, which is where
        // the service is expected to post it.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("سند آماده است", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("متن سند شما شناخته شد", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
