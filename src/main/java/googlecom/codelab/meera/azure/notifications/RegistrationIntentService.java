/*
 * Runs each start request on the IntentService worker thread, which lets the blocking token fetch,
 * the hub registration and the synchronous execute() run off the main thread. The loyalty server
 * is told only when a stored login and an in-memory member both exist. Any failure along the way
 * is logged and dropped.
 */
package googlecom.codelab.meera.azure.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.microsoft.windowsazure.messaging.NotificationHub;

import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.storage.AppPreferences;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Gets the device's push token, registers it with the notification hub and, for a logged-in
 * member, with the loyalty server.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(NotificationSettings.SenderId, "GCM");
            NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                    NotificationSettings.HubListenConnectionString, this);
            String registrationId = hub.register(token).getRegistrationId();
            Log.i(TAG, "Registered with the notification hub: " + registrationId);

            // Both are checked because AppState.currentUser lives only in memory and may still be
            // null after a restart, until checkSession loads it.
            if (AppPreferences.isLoggedIn(this) && AppState.currentUser != null) {
                MediaType text = MediaType.parse("text/plain");
                // Sends three plain-text parts: the platform "android", the push token and the
                // member's account id. The reply from execute() is ignored.
                ApiFactory.getAccountApi().sendToGetNotification(RequestBody.create(text, "android"),
                        RequestBody.create(text, token),
                        RequestBody.create(text, AppState.currentUser.getAccountId())).execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "Push registration failed", e);
        }
    }
}
