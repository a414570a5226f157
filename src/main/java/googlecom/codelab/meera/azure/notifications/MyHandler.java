/*
 * Turns an incoming push message into a notification for a logged-in user. A "message" value of 1,
 * 2 or 3 is swapped for a localized offer, catalogue or promotion text before being shown.
 * AppState.notificationPage ends at 0 whichever path is taken.
 */
package googlecom.codelab.meera.azure.notifications;

import android.content.Context;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import googlecom.codelab.meera.R;
import app.storage.AppPreferences;
import app.helpers.AppState;
import googlecom.codelab.meera.utils.NotificationUtil;

public class MyHandler extends NotificationsHandler {

    @Override
    public void onReceive(Context context, Bundle bundle) {

        try {
            String nhMessage = bundle.getString("message");
            // a numeric message selects a localized text, anything else is shown as sent
            try {
                // A null or non-numeric message throws here, so control jumps to the catch and the
                // raw text is kept. A number other than 1 to 3, such as "7", parses but matches no
                // branch and is shown as "7".
                AppState.notificationPage = Integer.parseInt(nhMessage);
                if (AppState.notificationPage.equals(1))
                    nhMessage = context.getString(R.string.newOfferAdded);
                if (AppState.notificationPage.equals(2))
                    nhMessage = context.getString(R.string.newCatalogueAdded);
                if (AppState.notificationPage.equals(3))
                    nhMessage = context.getString(R.string.newPromotionAdded);
                AppState.notificationPage = 0;
            } catch (Exception e) {
                AppState.notificationPage = 0;
                e.printStackTrace();
            }

            // Users who are not logged in get nothing shown. Any exception, including one from a
            // null bundle, ends in the outer catch.
            if(AppPreferences.isLoggedIn(context))
                NotificationUtil.send(context,nhMessage);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
