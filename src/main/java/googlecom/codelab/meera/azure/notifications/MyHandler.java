package googlecom.codelab.meera.azure.notifications;

import android.content.Context;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.storage.SharedPreferenceManager;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.NotificationUtil;

/**
 * Receives hub pushes and shows the "message" extra as a notification, but only while the user is
 * logged in.
 */
public class MyHandler extends NotificationsHandler {

    @Override
    public void onReceive(Context context, Bundle bundle) {

        try {
            String nhMessage = bundle.getString("message");
            // a numeric message selects a localized text, anything else is shown as sent
            try {
                // parseInt throws on null or non-numeric text, which keeps the text as sent;
                // numbers other than 1 to 3 keep their digits as the text.
                Global.notificationPage = Integer.parseInt(nhMessage);
                if (Global.notificationPage.equals(1))
                    nhMessage = context.getString(R.string.newOfferAdded);
                if (Global.notificationPage.equals(2))
                    nhMessage = context.getString(R.string.newCatalogueAdded);
                if (Global.notificationPage.equals(3))
                    nhMessage = context.getString(R.string.newPromotionAdded);
                Global.notificationPage = 0;
            } catch (Exception e) {
                Global.notificationPage = 0;
                e.printStackTrace();
            }

            // The outer try keeps any failure here from leaving onReceive.
            if(SharedPreferenceManager.getLoggedStatus(context))
                NotificationUtil.send(context,nhMessage);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
