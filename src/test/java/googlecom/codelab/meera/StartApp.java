/*
 * Starts the app against the address in the server_url string resource rather than a test server,
 * replays the steps passed in the "steps" system property, and after each step prints the screen
 * and saves a picture of it. Each step is split into a command word and its arguments and
 * dispatched to AppDriver's tap, type, row and drawer helpers. After every step the run waits for
 * pending replies and then reports only the toasts and opened intents that are new since the
 * previous report.
 */
package googlecom.codelab.meera;

import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.helpers.ApiFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the launcher against the server at the app's server_url, runs
 * the steps given in -Dsteps ("tap ID; type ID TEXT; row ID|dialog N; drawer ITEM; back; ok; otp EMAIL;
 * push TEXT; wait"), and after each prints the screen's text and writes target/screens/N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppDriver {
    /**
     * The toast already reported, so the same toast is not printed again after later steps.
     */
    private android.widget.Toast lastToast;
    /**
     * How many entries of the external intent list have already been printed.
     */
    private int shownIntents;

    /**
     * Replaces AppDriver's setup, so no server is started and stopServer has none to stop.
     */
    @Override
    public void startServer() throws Exception {
        ApiFactory.baseUrl = app.getString(R.string.server_url);
        resetAppState();
    }

    @Test
    public void start() throws Exception {
        launch();
        show(0, "start");
        String[] steps = System.getProperty("steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty())
                continue;
            // A limit of three pieces keeps the rest of the step intact, so "type usernameField a
            // b" types "a b".
            String[] words = step.split(" ", 3);
            switch (words[0]) {
                case "tap": tap(words[1]); break;
                case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                case "row": tapRow(words[1].equals("dialog") ? null : words[1], Integer.parseInt(words[2])); break;
                case "drawer": drawer(words[1]); break;
                case "back": current.onBackPressed(); settle(); break;
                case "push":
                    Bundle message = new Bundle();
                    // Drops the five characters of "push " and delivers the rest of the step as
                    // the message of a push notification.
                    message.putString("message", step.substring(5));
                    NotificationsManager.deliver(app, message);
                    break;
                case "ok":
                    // android.R.id.button1 is the positive button of the shown dialog; with no
                    // dialog showing, this step throws.
                    shownDialog().getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
                    break;
                case "otp": enterCode(words[1]); break;
                case "wait": break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            // Every step waits the same 1.5 seconds, so a step that starts a request is reported
            // with its reply already handled.
            waitForReplies();
            show(i + 1, step);
        }
    }

    /** Types the last code the server printed for that e-mail into the code dialog and sends it. */
    private void enterCode(String email) throws Exception {
        // Keeps the last matching line of the log, so a code that was sent again overrides the
        // earlier one. The code is the line's last space-separated word and must be at least four
        // characters long.
        String code = null;
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/server.log")))
            if (line.startsWith("Verification code for " + email + ": "))
                code = line.substring(line.lastIndexOf(' ') + 1);
        String[] fields = {"firstFiled", "secondFiled", "thirdFiled", "fourthFiled"};
        for (int i = 0; i < 4; i++)
            type(fields[i], code.substring(i, i + 1));
        shownDialog().getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
        settle();
    }

    private void show(int number, String step) throws Exception {
        System.out.println("== " + number + ". " + step + " -> " + current.getClass().getSimpleName());
        System.out.println("   screen: " + screenText());
        if (ShadowToast.getLatestToast() != lastToast)
            System.out.println("   toast: " + toast());
        lastToast = ShadowToast.getLatestToast();
        for (; shownIntents < external.size(); shownIntents++)
            System.out.println("   opened: " + external.get(shownIntents).getAction() + " " + external.get(shownIntents).getDataString());
        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        for (android.app.Notification n : notifications.getAllNotifications())
            System.out.println("   notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        File file = new File("target/screens/" + number + ".png");
        screenshot(file);
        System.out.println("   picture: " + file.getPath());
    }
}
