package googlecom.codelab.meera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.Test;

import java.util.List;

import app.helpers.ApiFactory;

/** FAQ links, the contact form and push messages. */
public class SupportTest extends AppDriver {

    @Test
    public void faqButtonsOpenTheSettingsLinks() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        drawer("nav_repeated_questions");
        waitForReplies();
        String[][] links = {{"faq_button", "http://localhost/faq"}, {"tc_button", "http://localhost/terms"},
                {"privacy_policy_button", "http://localhost/privacy"}};
        for (String[] link : links) {
            tap(link[0]);
            assertEquals(link[1], external.get(external.size() - 1).getDataString());
        }
    }

    @Test
    public void faqWithoutAnyLinkShowsTheConnectionError() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        new app.storage.DatabaseHelper(app).clearSlas();
        server.stop();
        drawer("nav_repeated_questions");
        waitForReplies();
        int opened = external.size();
        tap("faq_button");
        assertEquals(string("connectionError"), toast());
        assertEquals(opened, external.size());
    }

    @Test
    public void contactFormSendsTheTicketOfTheChosenType() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        drawer("nav_contact_us");
        tap("feedbackTypeButton");
        tapRow(null, 4);
        assertEquals(string("POINTS_ENQUIRY"), ((TextView) view("feedbackTypeButton")).getText().toString());
        tap("submit_button");
        assertEquals(string("enter_required_fields"), toast());
        type("subjectField", "Missing points");
        type("messageField", "My last purchase earned no points.");
        tap("submit_button");
        waitFor(() -> string("sendSuccessful").equals(toast()));
        // an error status shows the error
        drawer("nav_my_profile");
        ApiFactory.baseUrl += "missing/";
        drawer("nav_contact_us");
        type("subjectField", "Missing points");
        type("messageField", "My last purchase earned no points.");
        tap("submit_button");
        waitFor(() -> string("error").equals(toast()));
        server.stop();
        tap("submit_button");
        waitFor(() -> string("connectionError").equals(toast()));
    }

    private List<Notification> push(String message) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        assertTrue(NotificationsManager.deliver(app, bundle));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushMessagesAreShownOnlyWhileLoggedIn() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        assertEquals(string("newCatalogueAdded"), push("2").get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Sale starts today", push("Sale starts today").get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        drawer("nav_logout");
        assertEquals(2, push("1").size());
    }
}
