// Stand-in for Azure's NotificationHub client (no hub can be reached here): keeps the
// registrations of this process, one id per hub and push token.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NotificationHub {
    private static final Map<String, String> registrations = new HashMap<>();
    private final String hubPath;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.hubPath = notificationHubPath;
    }

    public Registration register(String pnsHandle, String... tags) {
        synchronized (registrations) {
            String key = hubPath + "/" + pnsHandle;
            if (!registrations.containsKey(key))
                registrations.put(key, UUID.randomUUID().toString());
            return new Registration(registrations.get(key));
        }
    }

    public static class Registration {
        private final String registrationId;

        Registration(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getRegistrationId() {
            return registrationId;
        }
    }
}
