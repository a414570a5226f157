/*
 * Exercises the logged-in part of the app against the local test server: the navigation drawer and
 * its pages, the dashboard's member data, banners and tabs, the call-centre list, push
 * registration, database round trips, catalog downloads and the smart card screens. Most tests log
 * in through loginAs, act by view id or drawer item, then read back the shown fragment through
 * page(), the last toast, the last external Intent or the WebView's last URL, and AppState. Some
 * stop the server to check that a failed request toasts the connection error, or that a page left
 * before its failed reply still closes quietly.
 */
package googlecom.codelab.meera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.fragments.AmountFragment;
import app.fragments.BestDealsFragment;
import app.fragments.CatalogsFragment;
import app.fragments.ContactUsFragment;
import app.fragments.DashboardFragment;
import app.fragments.MyCardsFragment;
import app.fragments.MyListFragment;
import app.fragments.MyProfileFragment;
import app.fragments.OnlineLinkFragment;
import app.fragments.PartnersFragment;
import app.fragments.RepeatedQuestionsFragment;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.AppSettings;
import app.model.Brochure;
import app.model.Event;
import app.model.Promotion;
import app.storage.DatabaseHelper;
import app.storage.AppPreferences;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.azure.notifications.RegistrationIntentService;

/** The drawer, the dashboard and its tabs, the lists, partners and the smart card. */
public class MainTest extends AppDriver {

    /**
     * Taps by dispatching a single ACTION_UP at (1,1) with no DOWN before it, then settles; the
     * banner and partner-logo tests use this instead of performClick.
     */
    private void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settleQuietly();
    }

    /**
     * Wraps settle's checked exception in an AssertionError, so release needs no throws clause and
     * a settle failure still fails the test.
     */
    private void settleQuietly() {
        try {
            settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesWithTheirHeaders() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        drawer("nav_my_profile");
        assertTrue(page() instanceof MyProfileFragment);
        assertEquals(string("my_profile"), text("upper_bar_textView"));
        // The lower bar shows the logged-in member's full name on the profile page.
        assertEquals("Mona Saleh", text("lower_bar_textView"));
        drawer("nav_repeated_questions");
        assertTrue(page() instanceof RepeatedQuestionsFragment);
        assertEquals(string("FAQAndTC"), text("upper_bar_textView"));
        drawer("nav_contact_us");
        assertTrue(page() instanceof ContactUsFragment);
        drawer("mainPage");
        assertTrue(page() instanceof DashboardFragment);
        assertEquals(View.VISIBLE, view("title_imageView").getVisibility());
        // back over the open drawer only closes it
        androidx.drawerlayout.widget.DrawerLayout drawer = view("drawer_layout");
        // The drawer is opened and closed without animation (false), so its state changes before
        // the next back press.
        drawer.openDrawer(android.view.Gravity.START, false);
        current.onBackPressed();
        // With the drawer open, back only closes it; once it is closed and the dashboard is shown,
        // back finishes the activity.
        assertFalse(current.isFinishing());
        drawer.closeDrawer(android.view.Gravity.START, false);
        current.onBackPressed();
        assertTrue(current.isFinishing());
    }

    @Test
    public void myPointsShowsTheBalanceWithTheAccountSpinner() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        drawer("nav_my_points");
        // The label and the balance are joined by two spaces, and the balance keeps two decimals:
        // 120 is shown as "120.00".
        assertEquals(string("point_balance") + "  120.00", text("dialogPointBalance"));
        Spinner accounts = view("dialogSpinner");
        assertEquals(3, accounts.getAdapter().getCount());
        // The member has three accounts; the spinner starts on the account of the logged-in
        // member.
        assertTrue(((TextView) accounts.getSelectedView()).getText().toString().contains("4000000001"));
    }

    @Test
    public void partnersShowTheFirstAndATappedOne() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        drawer("nav_partners");
        waitFor(() -> page() instanceof PartnersFragment);
        assertEquals(string("partners"), text("upper_bar_textView"));
        assertEquals("City Cinema", text("selected_partner_name"));
        RecyclerView strip = view("partnersLV");
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // pass getChildAt(1) would be null.
        strip.measure(2000, 500);
        strip.layout(0, 0, 2000, 500);
        // Tapping the second partner's logo replaces the first partner as the selected one.
        release(strip.getChildAt(1).findViewById(R.id.partner_logo));
        assertEquals("Sky Air", text("selected_partner_name"));
    }

    @Test
    public void callCentersFillTheDrawerAndDialWithThePermission() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        ListView centers = view("callCenterLV");
        assertEquals(2, centers.getAdapter().getCount());
        // The row is built straight from the adapter, so its click listener can be reached without
        // laying out the list.
        View row = centers.getAdapter().getView(0, null, centers);
        row.findViewById(R.id.callCenterContactView).performClick();
        // Without CALL_PHONE the first click only asks for the permission; after it is granted,
        // the same click starts an ACTION_CALL, read from the last Intent in external.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(current).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.callCenterContactView).performClick();
        settle();
        Intent call = external.get(external.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+97444000000", call.getDataString());
    }

    @Test
    public void firstPageFollowsTheNotificationPageAndStoragePermissionSetsTheFlag() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // A notification page of 2 makes a new MainActivity open CatalogsFragment first, and the
        // value is reset to 0 once used.
        AppState.notificationPage = 2;
        current = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(page() instanceof CatalogsFragment);
        assertEquals(0, (int) AppState.notificationPage);
        // Request code 3 with WRITE_EXTERNAL_STORAGE sets isStorageGranted from the result:
        // granted sets it, denied clears it.
        current.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(AppState.isStorageGranted);
        current.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(AppState.isStorageGranted);
    }

    @Test
    public void pushRegistrationSendsTheTokenOfTheLoggedInMember() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // onHandleIntent is protected, so it is called by reflection on a created service with an
        // empty Intent, running it on the test thread.
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        java.lang.reflect.Method handle = RegistrationIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent());
        // The server must now hold a device token for the logged-in member's account.
        assertNotNull(server.deviceTokenOf("4000000001"));
    }

    @Test
    public void dashboardShowsTheMemberBarcodeBalanceAndOffers() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // The greeting is the "hi" string, a space, then the member's full name.
        assertEquals(string("hi") + " Mona Saleh", text("userName"));
        assertEquals("4000000001", text("memberId"));
        // The barcode and the expiring points arrive asynchronously; the expiring text begins with
        // "40.0 ".
        waitFor(() -> AppState.barcode != null && text("expirationsPoint").startsWith("40.0 "));
        assertEquals("120.00", text("pointsTextView"));
        ViewPager banners = view("dashboardViewPager");
        assertEquals(2, banners.getAdapter().getCount());
        // Measuring and laying out the ViewPager makes it create its first page, so getChildAt(0)
        // has a slider image to touch.
        banners.measure(1000, 500);
        banners.layout(0, 0, 1000, 500);
        release(banners.getChildAt(0).findViewById(R.id.sliderImageView));
        assertTrue(page() instanceof OnlineLinkFragment);
        // The first banner's link opens inside the app in OnlineLinkFragment's WebView.
        assertEquals("http://localhost/offers/1", shadowOf(OnlineLinkFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void storedOffersDealsCatalogsAndSettingsReadBackAsSaved() throws Exception {
        DatabaseHelper store = new DatabaseHelper(app);
        // A time with a non-zero hour and minute checks that the time of day survives storage, not
        // only the day.
        Date afternoon = new java.util.GregorianCalendar(2026, 11, 18, 15, 30).getTime();
        Event offer = new Event();
        Promotion deal = new Promotion();
        Brochure catalog = new Brochure();
        offer.setStartDate(afternoon); offer.setEndDate(afternoon); offer.setCreationDate(afternoon);
        deal.setStartDate(afternoon); deal.setEndDate(afternoon); deal.setCreationDate(afternoon);
        catalog.setStartDate(afternoon); catalog.setEndDate(afternoon); catalog.setCreationDate(afternoon);
        // Each replace call stores the array, and each get call reads it back; every date field is
        // checked once across the three types.
        store.replaceOffers(new Event[]{offer});
        store.replaceBestDeals(new Promotion[]{deal});
        store.replaceCatalogs(new Brochure[]{catalog});
        assertEquals(afternoon, store.getOffers().get(0).getStartDate());
        assertEquals(afternoon, store.getBestDeals().get(0).getEndDate());
        assertEquals(afternoon, store.getCatalogs().get(0).getCreationDate());
        AppSettings terms = new AppSettings();
        terms.setTermsAndConditions("Terms text");
        // Settings rows round-trip the same way: the stored terms text reads back unchanged.
        store.replaceSlas(new AppSettings[]{terms});
        assertEquals("Terms text", store.getSlas().get(0).getTermsAndConditions());
    }

    @Test
    public void barcodeTapRefreshesTheBalanceAndReportsAFailedRequest() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // The balance is zeroed first, so the refreshed value of 120 can be seen.
        AppState.currentUser.setPointBalance(0.0);
        tap("barcodeImage");
        waitFor(() -> AppState.currentUser.getPointBalance() == 120.0);
        assertEquals("120.00", text("pointsTextView"));
        // With the server stopped, the same tap toasts the connection error.
        server.stop();
        tap("barcodeImage");
        waitFor(() -> string("connectionError").equals(toast()));
    }

    @Test
    public void tabsOpenDealsShopListAndStores() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        tap("bestDealsTab");
        assertTrue(page() instanceof BestDealsFragment);
        // The deals list gets its adapter only after the server replies, so the test waits for it.
        waitFor(() -> ((ListView) view("bestDealsListView")).getAdapter() != null);
        ListView deals = view("bestDealsListView");
        assertEquals(2, deals.getAdapter().getCount());
        // Clicking a deal opens its PDF link in OnlineLinkFragment's WebView.
        deals.getAdapter().getView(0, null, deals).performClick();
        settle();
        assertTrue(page() instanceof OnlineLinkFragment);
        assertEquals("http://localhost/pdf/deal1.pdf", shadowOf(OnlineLinkFragment.webView).getLastLoadedUrl());
        drawer("mainPage");
        tap("onlineTab");
        // The shop tab loads the shop link with the language suffix, as on the first screen.
        assertEquals("http://localhost/shop?lang=en", shadowOf(OnlineLinkFragment.webView).getLastLoadedUrl());
        drawer("mainPage");
        tap("storesLocationsTab");
        // The stores tab hands its link to another app, so it shows up as the last external
        // Intent.
        assertEquals("http://localhost/stores", external.get(external.size() - 1).getDataString());
        // settings without a store-locations entry, shown from the cache when the page is back
        AppSettings shop = new AppSettings();
        shop.setName("eCommerce");
        shop.setLink("http://localhost/shop?lang=");
        // Replacing the settings with only a shop entry leaves no store-locations link, so the
        // stores tab must fall back to a toast.
        new DatabaseHelper(app).replaceSlas(new AppSettings[]{shop});
        tap("myListTab");
        assertTrue(page() instanceof MyListFragment);
        type("myListField", "milk, bread");
        // Saving stores the text in preferences and returns to the dashboard.
        tap("saveButton");
        assertEquals("milk, bread", AppPreferences.getMyList(app));
        assertTrue(page() instanceof DashboardFragment);
        tap("storesLocationsTab");
        assertEquals(string("connectionError"), toast());
    }

    /** Leaves the page while its request's failure is still queued, then lets the failure in. */
    private void leaveBeforeTheReply() throws Exception {
        ((MainActivity) current).getSupportFragmentManager().executePendingTransactions();
        current.onBackPressed();
        waitFor(() -> !LoadingDialog.isLoading());
    }

    @Test
    public void pagesLeftBeforeTheirFailedRepliesCloseQuietly() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // Every request from here on fails, so each page below gets only a failure reply.
        server.stop();
        // The tab is clicked directly so that the request's failure is still queued when
        // leaveBeforeTheReply leaves the page.
        view("bestDealsTab").performClick();
        leaveBeforeTheReply();
        ((MainActivity) current).replaceFragment(new CatalogsFragment());
        leaveBeforeTheReply();
        ((com.google.android.material.navigation.NavigationView) view("nav_view")).getMenu().performIdentifierAction(R.id.nav_repeated_questions, 0);
        leaveBeforeTheReply();
        drawer("nav_my_profile");
        tap("myCard_button");
        view("barcodeImage").performClick();
        leaveBeforeTheReply();
        tap("headOfHouseHold_button");
        type("headAccountIdField", "4000000002");
        view("headSubmitButton").performClick();
        leaveBeforeTheReply();
        tap("memberDetails_button");
        tap("editButton");
        view("send_button").performClick();
        leaveBeforeTheReply();
        // After all of these, back has returned to MemberDetailsFragment, so the failed replies
        // left the page stack unchanged.
        assertTrue(page() instanceof app.fragments.MemberDetailsFragment);
    }

    @Test
    public void aRecreatedMainActivityOpensTheDashboardThatSlidesItsBanners() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        // The controller is kept so the same activity can be recreated later.
        org.robolectric.android.controller.ActivityController<MainActivity> main = start(MainActivity.class, null);
        current = main.get();
        settle();
        tap("onlineTab");
        assertTrue(page() instanceof OnlineLinkFragment);
        // A recreated MainActivity opens the dashboard, not the online page shown before.
        main.recreate();
        current = main.get();
        settle();
        assertTrue(page() instanceof DashboardFragment);
        ViewPager banners = view("dashboardViewPager");
        // The banners advance by themselves, so the current item leaves 0 without any touch.
        waitFor(() -> banners.getCurrentItem() != 0);
    }

    @Test
    public void catalogsShowTheListAndDownloadWhereStorageIsGranted() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        ((MainActivity) current).replaceFragment(new CatalogsFragment());
        settle();
        waitFor(() -> ((ListView) view("catalogsListView")).getAdapter() != null);
        ListView catalogs = view("catalogsListView");
        assertEquals(2, catalogs.getAdapter().getCount());
        // IsFirst starts true; a click without storage permission leaves it unchanged, and only a
        // click with isStorageGranted set clears it.
        googlecom.codelab.meera.utils.FileUtils.IsFirst = true;
        catalogs.getAdapter().getView(0, null, catalogs).performClick();
        assertTrue(googlecom.codelab.meera.utils.FileUtils.IsFirst);
        AppState.isStorageGranted = true;
        catalogs.getAdapter().getView(0, null, catalogs).performClick();
        assertFalse(googlecom.codelab.meera.utils.FileUtils.IsFirst);
    }

    @Test
    public void aDownloadedPdfIsHandedToTheViewerThroughTheFileProvider() throws Exception {
        // what DownloadFile does below Android 11 once the file is saved
        googlecom.codelab.meera.utils.FileUtils.IsFirst = false;
        // The saved PDF must reach the viewer as a content: URI with read permission granted, not
        // as a file path.
        googlecom.codelab.meera.utils.FileUtils.view(app, "http://localhost/catalog1.pdf", "catalog1.pdf");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void smartCardWithoutCardsShowsTheAmountAndAFailedRequestTheError() throws Exception {
        loginAs("demo@example.com", "Passw0rd1");
        tap("smartCardTab");
        waitFor(() -> page() instanceof AmountFragment);
        assertEquals(string("amount") + "  50.00", text("amountText"));
        // Opening the smart card page also stores a uuid for the member.
        assertFalse(AppPreferences.getUuid(app).isEmpty());
        // Member M404 with an empty uuid makes the next smart card request fail, which must toast
        // the connection error.
        AppState.currentUser.setMemberId("M404");
        AppPreferences.setUuid(app, "");
        drawer("mainPage");
        tap("smartCardTab");
        waitFor(() -> string("connectionError").equals(toast()));
    }

    @Test
    public void smartCardWithCardsOpensTheCardPager() throws Exception {
        // This member has cards, so the tab opens MyCardsFragment instead of AmountFragment.
        loginAs("omar@example.com", "Passw0rd2");
        tap("smartCardTab");
        waitFor(() -> page() instanceof MyCardsFragment);
        // The uuid stored after the card reply is the one the server returns for this member.
        assertEquals("11111111-2222-3333-4444-555555555555", AppPreferences.getUuid(app));
        assertEquals(2, ((ViewPager) view("myCardsViewPager")).getAdapter().getCount());
        // The add-card button opens AddCardFragment; back returns to the card pager.
        tap("addNewCardFAB");
        assertTrue(page() instanceof app.fragments.AddCardFragment);
        current.onBackPressed();
        settle();
        assertTrue(page() instanceof MyCardsFragment);
        MainActivity cardsHost = (MainActivity) current;
        current.onBackPressed();
        settle();
        // A second back ends in a MainActivity instance other than the one that hosted the cards.
        assertTrue(current != cardsHost && current instanceof MainActivity);
    }
}
