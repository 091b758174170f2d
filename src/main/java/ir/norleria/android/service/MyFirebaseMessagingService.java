/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message becomes a system notification
 * with sound and vibration, and tapping it opens SplashActivity. Each new non-empty push token is
 * saved in Preferences and sent to the server as a UserAccount that holds only that push id.
 * Showing a notification reads the static Application.appContext, so it relies on
 * Application.onCreate having run first.
 */
package ir.norleria.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.model.UserAccount;
import app.remote.PurchaseRepository;
import app.common.ui.Preferences;
import app.common.ui.ValidationUtils;

import ir.norleria.android.Application;
import ir.norleria.android.R;
import ir.norleria.android.views.activities.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // Called when a push message arrives
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only the message's notification payload is passed on; nothing else in the message is
        // read.
        showNotification(message.getNotification());
    }

    // Called when a new push token is issued
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Empty tokens are neither stored nor posted.
        if (!ValidationUtils.isEmptyString(token)) {
            Preferences.putString("PUSH_ID", token);
            postPushEvent(token);
        }
    }

    public final void showNotification(RemoteMessage.Notification notification) {
        // Body and title default to empty strings and are replaced only when the payload's values
        // are non-empty.
        String msg = "";
        String title = "";
        if (!ValidationUtils.isEmptyString(notification.getBody())) {
            msg = notification.getBody();
        }
        if (!ValidationUtils.isEmptyString(notification.getTitle())) {
            title = notification.getTitle();
        }
        Intent intent = new Intent(this, SplashActivity.class);

        // CLEAR_TOP removes any activities above an existing SplashActivity in the task, so a tap
        // shows SplashActivity with nothing stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be used only once. With request code 0, every
        // notification builds its pending intent under the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);

        // Also plays the sound immediately through MediaPlayer, in addition to the channel and
        // builder sound. create returns the player already prepared; it is released once played.
        Uri defaultSoundUri = Uri.parse("android.resource://" + Application.appContext.getPackageName() + "/2131689472");
        MediaPlayer mediaPlayer = MediaPlayer.create(Application.appContext, defaultSoundUri);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();

        // Notification builder: icon, texts, auto-cancel, sound, vibration pattern and tap intent
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        // The pattern is in milliseconds and starts with a wait: wait 300, vibrate 300, wait 300,
        // vibrate 300, wait 300.
        notificationBuilder.setVibrate(new long[]{300, 300, 300, 300, 300});
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) Application.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification shows only on an existing channel. Here the
            // message body is used as the channel's visible name.
            NotificationChannel channel = new NotificationChannel(channelId,
                    msg,
                    NotificationManager.IMPORTANCE_DEFAULT);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(defaultSoundUri, audioAttributes);

            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the one still shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    public final void postPushEvent(String newToken) {
        // Only the push id is set on the new account object before it is handed to the repository.
        UserAccount account = new UserAccount();
        account.setPushId(newToken);
        PurchaseRepository.getInstance().updateUserDetails(account);
    }
}
