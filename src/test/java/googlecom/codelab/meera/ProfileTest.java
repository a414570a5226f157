/*
 * Drives the signed-in member through the profile pages and the smart-card pages with AppDriver,
 * checking what each screen shows and what the test server's replies change in AppState and in the
 * local database. Each test signs in first, because AppDriver's setup clears the app's static
 * state and the member along with it. Error replies are checked through their toast, which is the
 * localized string for the error code followed by " - " and the code itself, so "_HEAD_NOT_FOUND"
 * is shown as that string's text plus " - HEAD_NOT_FOUND".
 */
package googlecom.codelab.meera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import app.fragments.AddCardFragment;
import app.fragments.CardDetailsFragment;
import app.fragments.DashboardFragment;
import app.fragments.EditProfileFragment;
import app.fragments.MemberDetailsFragment;
import app.fragments.MyCardsFragment;
import app.fragments.MyProfileFragment;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.helpers.NavPage;
import app.storage.AppPreferences;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.adapters.RewardsAdapter;
import googlecom.codelab.meera.adapters.TransactionsAdapter;
import googlecom.codelab.meera.model.Reward;
import googlecom.codelab.meera.model.Transaction;

/** Profile, member details, edit profile, household, my card, transactions and payment cards. */
public class ProfileTest extends AppDriver {

    /**
     * Opens My Profile from the drawer and then taps one of its buttons by id name, which is how
     * every profile sub-page is reached below.
     */
    private void profilePage(String button) throws Exception {
        drawer("nav_my_profile");
        tap(button);
    }

    /**
     * The language switch rebuilds MainActivity, so the test keeps the old instance and expects a
     * different one afterwards, now laid out right to left.
     */
    @Test
    public void memberDetailsShowTheMemberAndSwitchTheLanguage() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        profilePage("memberDetails_button");
        assertTrue(page() instanceof MemberDetailsFragment);
        // The page just opened must be on top of AppState's back stack, which is what the back
        // button later pops.
        assertEquals(NavPage.MEMBER_DETAILS, (int) AppState.backStack.peek());
        assertEquals(string("member_details"), text("upper_bar_textView"));
        assertEquals("Mona Saleh", text("userFullName"));
        assertEquals("07 March 1990", text("userBirthday"));
        assertEquals(string("female"), text("userGender"));
        assertTrue(text("userMobile").endsWith("97455500001"));
        MainActivity before = (MainActivity) current;
        tap("langSwitch");
        assertEquals("ar", AppState.language);
        assertNotSame(before, current);
        assertTrue(current instanceof MainActivity);
        assertEquals(View.LAYOUT_DIRECTION_RTL, view("drawer_layout").getLayoutDirection());
    }

    /**
     * A default zone behind UTC checks that the birthday is not shifted to the previous day. The
     * zone is a process-wide default that outlives the test, so the finally block always puts the
     * old one back, even when an assertion fails.
     */
    @Test
    public void memberDetailsShowTheBirthdayOfTheLocalDayWestOfUtc() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Bogota"));
        try {
            loginAs("omar@example.com", "Passw0rd2");
            profilePage("memberDetails_button");
            assertEquals("20 November 1985", text("userBirthday"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Walks the form through its checks in order, with each refusal shown as a toast: a short
     * password, then a confirmation that does not match, then an e-mail the server already has for
     * another member, and at last a valid update.
     */
    @Test
    public void editProfileChecksThenUpdatesTheMember() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        profilePage("memberDetails_button");
        tap("editButton");
        assertTrue(page() instanceof EditProfileFragment);
        // The edit form shows the same birthday as month/day/year, so 7 March 1990 becomes
        // "03/07/1990".
        assertEquals("03/07/1990", text("birthdayField"));
        type("passwordField", "short");
        type("confirmPasswordField", "short");
        tap("send_button");
        assertEquals(string("invalidPassword2"), toast());
        type("passwordField", "Newpass123");
        tap("send_button");
        assertEquals(string("password_does_not_match"), toast());
        type("confirmPasswordField", "Newpass123");
        type("emailAddressField", "omar@example.com");
        tap("send_button");
        // The server's reply arrives asynchronously, so waitFor polls the main looper until the
        // toast text matches.
        waitFor(() -> (string("_DUPLICATE_EMAIL") + " - DUPLICATE_EMAIL").equals(toast()));
        // a refused update leaves the member's English as it was
        assertEquals("EN-US", AppState.currentUser.getPreferredLanguage());
        MainActivity before = (MainActivity) current;
        type("emailAddressField", "mona@example.com");
        tap("send_button");
        // A successful update replaces MainActivity, so the test waits for a different activity
        // before it reads the member from memory and from the database.
        waitFor(() -> current != before);
        assertEquals("mona@example.com", AppState.currentUser.getEmail());
        assertEquals("mona@example.com", new app.storage.DatabaseHelper(app).getCustomers().get(0).getEmail());
    }

    /**
     * Uses the same two buttons twice: an unknown head id and a second removal each produce the
     * server's error toast, while a known id and the first removal each succeed.
     */
    @Test
    public void householdLinkIsAddedAndRemoved() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        profilePage("headOfHouseHold_button");
        type("headAccountIdField", "4000009999");
        tap("headSubmitButton");
        waitFor(() -> (string("_HEAD_NOT_FOUND") + " - HEAD_NOT_FOUND").equals(toast()));
        type("headAccountIdField", "4000000002");
        tap("headSubmitButton");
        waitFor(() -> (string("headOfHouseSubmitSuccess") + " 4000000002").equals(toast()));
        tap("headRemoveButton");
        waitFor(() -> string("headOfHouseRemoveSuccess").equals(toast()));
        tap("headRemoveButton");
        waitFor(() -> (string("_NO_HOUSEHOLD") + " - NO_HOUSEHOLD").equals(toast()));
    }

    /**
     * The balance is set to 1.00 before the page opens, so the 120.00 that appears after tapping
     * the barcode can only come from the refresh reply. The database copy is checked too, because
     * that copy is what checkSession loads when the app starts again.
     */
    @Test
    public void myCardShowsTheBalanceAndRefreshesIt() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        AppState.currentUser.setPointBalance(1.0);
        profilePage("myCard_button");
        assertEquals("Mona Saleh", text("name"));
        // The label and the amount are joined by two spaces, and the amount is shown with two
        // decimals.
        assertEquals(string("point_balance") + "  1.00", text("pointBalance"));
        tap("barcodeImage");
        waitFor(() -> (string("point_balance") + "  120.00").equals(text("pointBalance")));
        assertEquals(120.0, new app.storage.DatabaseHelper(app).getCustomers().get(0).getPointBalance(), 0.001);
    }

    @Test
    public void transactionsListEarnedAndRedeemed() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        profilePage("myTransaction_button");
        waitFor(() -> ((ListView) view("redeemedListView")).getAdapter() != null && ((ListView) view("earnedListView")).getAdapter() != null);
        assertEquals(3, ((ListView) view("earnedListView")).getAdapter().getCount());
        assertEquals(1, ((ListView) view("redeemedListView")).getAdapter().getCount());
        assertEquals(string("transactions"), text("upper_bar_textView"));
        // a reply's noon hour is shown three hours on, in the afternoon
        Transaction earned = new Transaction();
        earned.setActivityTimestampUTC("2026-12-08 12:30:00");
        Reward redeemed = new Reward();
        redeemed.setIssuedTimestampUTC("2026-12-08 12:30:00");
        ListView list = (ListView) view("earnedListView");
        assertEquals("2026-12-08 / 03:30:00 PM", ((TextView) new TransactionsAdapter(current, new Transaction[]{earned}).getView(0, null, list).findViewById(R.id.timestampText)).getText().toString());
        assertEquals("2026-12-08 / 03:30:00 PM", ((TextView) new RewardsAdapter(current, new Reward[]{redeemed}).getView(0, null, list).findViewById(R.id.timestampText)).getText().toString());
    }

    /**
     * Checks that replies arriving after the page is left do not take the member back to
     * Transactions.
     */
    @Test
    public void leavingTransactionsBeforeItsRepliesStaysOnMyProfile() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        drawer("nav_my_profile");
        androidx.fragment.app.FragmentManager fragments = ((MainActivity) current).getSupportFragmentManager();
        // no settle: the replies stay queued on the main thread until the page is left
        view("myTransaction_button").performClick();
        // Commits the fragment change right away, so the loading dialog of the page's requests is
        // already showing when back is pressed.
        fragments.executePendingTransactions();
        assertTrue(LoadingDialog.isLoading());
        current.onBackPressed();
        // The page must still be My Profile once the queued replies have been handled and the
        // loading dialog is gone.
        waitFor(() -> !LoadingDialog.isLoading());
        assertTrue(page() instanceof MyProfileFragment);
    }

    /**
     * Omar's account is the one these assertions expect: it has an outstanding bill and two cards,
     * one of them expired.
     */
    @Test
    public void cardsCheckTheBillAndExpiryAndACardIsRemoved() throws Exception {
        loginAs("omar@example.com", "Passw0rd2");
        tap("smartCardTab");
        waitFor(() -> page() instanceof MyCardsFragment);
        waitFor(() -> string("youHaveAnOutstandingBill").equals(toast()));
        assertEquals(View.VISIBLE, view("refreshQRCodeButton").getVisibility());
        // a card is valid through its expiry month
        assertTrue(((MyCardsFragment) page()).isCardValid(new java.text.SimpleDateFormat("MM/yy").format(new java.util.Date())));
        ViewPager pager = view("myCardsViewPager");
        // Moves the pager to the second card and runs the main looper before clicking, so the
        // pager can lay out that page first.
        pager.setCurrentItem(1);
        settle();
        pager.getChildAt(0).performClick();
        settle();
        assertTrue(page() instanceof CardDetailsFragment);
        assertEquals("4111111111111111", text("maskCardNumberTextView1"));
        assertEquals("12/30", text("expiryDateTextView1"));
        assertEquals(string("defaultCard"), text("cardDetailsTextView"));
        assertEquals(R.drawable.ic_visa, shadowOf(((ImageView) view("cardTypeImageView2")).getDrawable()).getCreatedFromResId());
        tap("removeCardButton");
        tap("dialogSubmitButton");
        waitFor(() -> string("deletedSuccessfully").equals(toast()));
        assertTrue(page() instanceof DashboardFragment);
        // Sets the first page back to the dashboard value before tapping the card tab again.
        AppState.notificationPage = 0;
        // the second card was the last one shown, and only one is left
        tap("smartCardTab");
        waitFor(() -> string("theCardHasExpired").equals(toast()));
    }

    /**
     * A card added on the payment portal only appears in the app once the portal's callback has
     * reached the server, so the test makes that request itself.
     */
    @Test
    public void aCardAddedThroughThePortalGetsItsQrCode() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        tap("smartCardTab");
        waitFor(() -> page() instanceof app.fragments.AmountFragment);
        tap("addCardButton");
        assertTrue(page() instanceof AddCardFragment);
        // the payment page's redirect reaches the server with the card
        HttpURLConnection portal = (HttpURLConnection) new URL("http://localhost:" + server.port()
                + "/card-portal/callback?reference=&uuid=" + AppPreferences.getUuid(app)
                + "&cardNumber=5500000000000004&expiryMonth=12&expiryYear=40").openConnection();
        // Reading a header is what sends the request; the server answers with a "success" header.
        assertEquals("true", portal.getHeaderField("success"));
        // a portal address without a query is forwarded as it is
        android.webkit.WebView portalView = view("addNewCardWebView");
        // The WebView's own client is called with a request that has no query, which is the case
        // of a portal address forwarded unchanged.
        shadowOf(portalView).getWebViewClient().shouldOverrideUrlLoading(portalView, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://cardportal.example/done"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        });
        // that portal cannot be reached here, so the page goes back to the amount
        waitFor(() -> page() instanceof app.fragments.AmountFragment);
        tap("addCardButton");
        ((AddCardFragment) page()).addCard();
        waitFor(() -> page() instanceof MyCardsFragment);
        assertEquals(string("addedSuccessfully"), toast());
        waitFor(() -> view("refreshQRCodeButton").getVisibility() == View.GONE);
        // The QR code is shown only after its request succeeds, which also hides the refresh
        // button; a bitmap wider than 100 pixels shows that a real code was drawn.
        assertTrue(((BitmapDrawable) ((ImageView) view("qRCodeImageView")).getDrawable()).getBitmap().getWidth() > 100);
    }
}
