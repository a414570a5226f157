// Stand-in for the Azure notifications library's NotificationsManager: keeps the app's handler
// class and hands each push message (a Bundle with "message") to a new instance of it.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsManager {
    private static Class<? extends NotificationsHandler> handlerClass;

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> notificationsHandlerClass) {
        handlerClass = notificationsHandlerClass;
    }

    /** Delivers a push message to the registered handler; false when none is registered. */
    public static boolean deliver(Context context, Bundle message) throws ReflectiveOperationException {
        if (handlerClass == null)
            return false;
        handlerClass.getDeclaredConstructor().newInstance().onReceive(context, message);
        return true;
    }
}
