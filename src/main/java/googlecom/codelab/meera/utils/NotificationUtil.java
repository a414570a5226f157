/*
 * Creates the app's single channel once at start-up and posts notifications to it. Each message
 * gets a new id, so it is added alongside earlier ones rather than replacing them, and tapping it
 * launches FirstActivity.
 */
package googlecom.codelab.meera.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.FirstActivity;

/**
 * Shows a message in the notification shade; a tap opens the app.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "meera";
    /**
     * Counts up from 1 within the process. After a restart the ids start again, and they can
     * replace notifications that are still shown.
     */
    private static int notificationId = 0;

    /** Made when the app starts, so that Android 13 and later ask for the permission on the first start. */
    public static void createChannel(Context context) {
        // Channels exist from Android 8 on; on earlier versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void send(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 12 and later require a mutability flag on PendingIntents. Request code 0 with
        // the same intent reuses one PendingIntent for every notification.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, FirstActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(openApp)
                .setAutoCancel(true);
        manager.notify(++notificationId, builder.build());
    }
}
