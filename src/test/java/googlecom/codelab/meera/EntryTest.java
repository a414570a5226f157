/*
 * Drives the app's entry flow against the local test server: the first screen's shop link and
 * language switch, login and its checks, the stored session that lets a later start go straight to
 * MainActivity, registration confirmed by a server-issued four-digit code, and logout. Each test
 * starts from launch() or from an activity it builds itself, acts through view ids, then checks
 * which activity is in front, the last toast, and what AppState, preferences and the database
 * hold. One test stops the server first, to reach the connection-error path.
 */
package googlecom.codelab.meera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import app.helpers.AppState;
import app.storage.AppPreferences;
import app.storage.DatabaseHelper;
import googlecom.codelab.meera.activities.FirstActivity;
import googlecom.codelab.meera.activities.LoginActivity;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.activities.MeeraOnlineActivity;
import googlecom.codelab.meera.activities.RegisterActivity;
import googlecom.codelab.meera.activities.RegisterSuccessActivity;
import googlecom.codelab.meera.activities.RepeatedQuestionActivity;
import googlecom.codelab.meera.activities.WelcomeActivity;

/** Entry screens, login, registration, session and language. */
public class EntryTest extends AppDriver {

    @Test
    public void onlineImageOpensTheShopWithTheLanguageSuffix() throws Exception {
        launch();
        // The tap waits until the first launch has stored all five settings rows, so the shop link
        // the page loads is already in the database.
        waitFor(() -> new app.storage.DatabaseHelper(app).getSlas().size() == 5);
        tap("toLinkImageView");
        assertTrue(current instanceof MeeraOnlineActivity);
        WebView page = view("WebView_online");
        // The link ends in "en" because the language has not been switched; the current language
        // is appended after "lang=".
        assertEquals("http://localhost/shop?lang=en", shadowOf(page).getLastLoadedUrl());
        // Two pushed history entries give the WebView a page to go back to, so back is expected to
        // navigate inside the page and leave the activity running.
        shadowOf(page).pushEntryToHistory("http://localhost/shop?lang=en");
        shadowOf(page).pushEntryToHistory("http://localhost/shop/item");
        current.onBackPressed();
        assertFalse(current.isFinishing());
        tap("home_imageButton");
        assertTrue(current instanceof LoginActivity);
    }

    @Test
    public void onlineImageWithoutServerShowsTheConnectionError() throws Exception {
        // With no server the startup requests fail, and the image tap is expected to stay on
        // FirstActivity and toast the connection error.
        server.stop();
        launch();
        waitForReplies();
        tap("toLinkImageView");
        assertTrue(current instanceof FirstActivity);
        assertEquals(string("connectionError"), toast());
    }

    @Test
    public void languageSwitchFlipsStoresAndRestarts() throws Exception {
        launch();
        // The old instance is kept so the check after the switch can tell that the activity was
        // recreated rather than reused.
        FirstActivity first = (FirstActivity) current;
        tap("langSwitch");
        assertEquals("ar", AppState.language);
        // The switch sets the language in two places, in memory and under the "Lang" preference,
        // and both must agree.
        assertEquals("ar", AppPreferences.getPreferences(app).getString("Lang", ""));
        assertTrue(current instanceof FirstActivity && current != first);
        // Arabic turns the whole configuration right-to-left, so both the resources and the switch
        // view report RTL.
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.getResources().getConfiguration().getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, view("langSwitch").getLayoutDirection());
        // The same switch also works on WelcomeActivity: it flips back to English and keeps the
        // user on that screen.
        tap("toWelcomeImageView");
        tap("langSwitch");
        assertEquals("en", AppState.language);
        assertTrue(current instanceof WelcomeActivity);
    }

    @Test
    public void loginStoresTheMemberAndALaterStartSkipsTheEntryScreens() throws Exception {
        loginAs("+97455500001", "Passw0rd1");
        assertEquals("M1001", AppState.currentUser.getMemberId());
        assertTrue(AppPreferences.isLoggedIn(app));
        // The password must survive neither in preferences nor in the stored customer row; only
        // the member identity is kept.
        assertFalse(AppPreferences.getPreferences(app).contains("logged-in-user-password"));
        assertNull(new DatabaseHelper(app).getCustomers().get(0).getPassword());
        // Clearing the in-memory user proves the next launch rebuilds the session from storage,
        // including the account id.
        AppState.currentUser = null;
        launch();
        assertTrue(current instanceof MainActivity);
        assertEquals("4000000001", AppState.currentUser.getAccountId());
        // A directly built WelcomeActivity must also forward a logged-in member to MainActivity
        // once settled.
        current = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        assertTrue(current instanceof MainActivity);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        launch();
        tap("toWelcomeImageView");
        tap("login_button");
        tap("login_button");
        assertEquals(string("enter_required_fields"), toast());
        type("usernameField", "demo@example.com");
        type("passwordField", "wrong");
        tap("login_button");
        // Server errors are toasted as the localized message for the error code, then " - ", then
        // the raw code.
        waitFor(() -> (string("_INVALID_PASSWORD") + " - INVALID_PASSWORD").equals(toast()));
        assertTrue(current instanceof LoginActivity);
        assertFalse(AppPreferences.isLoggedIn(app));
    }

    /**
     * Fills every field the registration form needs with valid values, except the email and
     * password, which come from the caller; the password goes into both password fields so they
     * match.
     */
    private void fillRegistration(String email, String password) throws Exception {
        type("firstnameField", "Sara");
        type("lastnameField", "Ali");
        type("birthdayField", "3/7/1995");
        type("mobileNumberField", "+97455509999");
        type("emailAddressField", email);
        type("nationalityField", "Qatar");
        type("passwordField", password);
        type("confirmPasswordField", password);
        tap("female_radioButton");
        tap("en_radioButton");
        tap("confessRadioButton");
    }

    /**
     * Types one character into each of the four code boxes in order, then presses the dialog's
     * positive button; code must have at least four characters or substring throws.
     */
    private void enterCode(String code) throws Exception {
        for (int i = 0; i < 4; i++)
            type(new String[]{"firstFiled", "secondFiled", "thirdFiled", "fourthFiled"}[i], code.substring(i, i + 1));
        ((androidx.appcompat.app.AlertDialog) shownDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void registrationSendsACodeAndTheCodeCompletesIt() throws Exception {
        launch();
        tap("toWelcomeImageView");
        tap("register_button");
        assertTrue(current instanceof RegisterActivity);
        fillRegistration("sara@example.com", "Secret123");
        tap("send_button");
        waitFor(() -> shows("firstFiled"));
        // Picks a code sure to differ from the server's: if the real code is "0000" it sends
        // "1111", otherwise "0000", so the invalid-code reply is always reached.
        enterCode("0000".equals(server.verificationCodeFor("sara@example.com")) ? "1111" : "0000");
        waitFor(() -> (string("_INVALID_OTP") + " - INVALID_OTP").equals(toast()));
        // Sending again brings the code dialog back, and this time the real code completes
        // registration.
        tap("send_button");
        waitFor(() -> shows("firstFiled"));
        enterCode(server.verificationCodeFor("sara@example.com"));
        waitFor(() -> current instanceof RegisterSuccessActivity);
        tap("to_login_button");
        assertTrue(current instanceof LoginActivity);
        type("usernameField", "sara@example.com");
        type("passwordField", "Secret123");
        tap("login_button");
        waitFor(() -> current instanceof MainActivity);
    }

    /**
     * Each send is refused by the first failing rule, in this order: empty fields, password
     * format, confirmation match, qatariIDField format, then the server's duplicate-email check.
     */
    @Test
    public void registrationChecksItsFieldsInOrder() throws Exception {
        launch();
        tap("toWelcomeImageView");
        tap("register_button");
        tap("send_button");
        assertEquals(string("enter_required_fields"), toast());
        // "secret123" differs from the accepted "Secret123" only by its capital letter, and is
        // rejected.
        fillRegistration("sara@example.com", "secret123");
        tap("send_button");
        assertEquals(string("invalidPassword"), toast());
        type("passwordField", "Secret123");
        tap("send_button");
        assertEquals(string("password_does_not_match"), toast());
        type("confirmPasswordField", "Secret123");
        type("qatariIDField", "123");
        tap("send_button");
        assertEquals(string("invalidQatari"), toast());
        // Clearing qatariIDField lets the form pass again, so an empty value there is accepted.
        type("qatariIDField", "");
        type("emailAddressField", "demo@example.com");
        tap("send_button");
        waitFor(() -> (string("_DUPLICATE_EMAIL") + " - DUPLICATE_EMAIL").equals(toast()));
        // A server refusal must not open the code dialog.
        assertNull(shownDialog());
    }

    @Test
    public void mainActivityWithoutASessionGoesBackToTheStart() throws Exception {
        // a finished activity goes no further than onCreate
        current = org.robolectric.Robolectric.buildActivity(MainActivity.class).create().get();
        // Without a logged-in member MainActivity finishes during onCreate, and settling lets the
        // start of FirstActivity take effect.
        assertTrue(current.isFinishing());
        settle();
        assertTrue(current instanceof FirstActivity);
    }

    @Test
    public void repeatedQuestionActivityShowsItsLayout() throws Exception {
        current = org.robolectric.Robolectric.buildActivity(RepeatedQuestionActivity.class).setup().get();
        assertTrue(current.getWindow().getDecorView().findViewById(android.R.id.content) != null);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToWelcome() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // A non-empty uuid is set first, so that logout resetting it to "" can be seen.
        AppPreferences.setUuid(app, "x");
        drawer("nav_logout");
        assertTrue(current instanceof WelcomeActivity);
        assertFalse(AppPreferences.isLoggedIn(app));
        assertFalse(AppPreferences.getPreferences(app).contains("logged-in-user-name"));
        assertEquals("", AppPreferences.getUuid(app));
    }
}
