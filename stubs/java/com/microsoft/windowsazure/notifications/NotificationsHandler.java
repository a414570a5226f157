// Stand-in for the Azure notifications library's NotificationsHandler: the app's push handler
// extends it and gets each delivered message.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public abstract class NotificationsHandler {
    public abstract void onReceive(Context context, Bundle bundle);
}
