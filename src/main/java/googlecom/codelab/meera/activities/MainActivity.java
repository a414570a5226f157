/*
 * Hosts the app's main screen: a drawer, a header bar and a frame (main_frame) that shows one page
 * fragment at a time. onCreate registers for push notifications and builds the page fragments that
 * are reused. It then opens the first page chosen by AppState.notificationPage and wires the
 * drawer menu, which changes pages through replaceFragment. Every back stack change runs a
 * listener that resizes and relabels the header for the fragment now in the frame and pushes a
 * NavPage onto the shared AppState.backStack. onBackPressed closes the drawer, steps back through
 * OnlineLinkFragment's web history or pops a page, and onRequestPermissionsResult keeps
 * AppState.isStorageGranted in line with the storage request.
 */
package googlecom.codelab.meera.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.azure.notifications.RegistrationIntentService;
import googlecom.codelab.meera.utils.MyApplication;

import adapters.AccountAdapter;
import googlecom.codelab.meera.adapters.CallCenterAdapter;

import app.fragments.BestDealsFragment;
import app.fragments.CatalogsFragment;
import app.fragments.ContactUsFragment;
import app.fragments.DashboardFragment;
import app.fragments.HeadOfHouseholdFragment;
import app.fragments.MemberDetailsFragment;
import app.fragments.MyCardFragment;
import app.fragments.MyCardsFragment;
import app.fragments.MyListFragment;
import app.fragments.MyProfileFragment;
import app.fragments.OnlineLinkFragment;
import app.fragments.PartnersFragment;
import app.fragments.RepeatedQuestionsFragment;
import app.fragments.TransactionsFragment;

import app.model.ContactInfo;
import app.model.Member;

import app.helpers.AppState;
import app.helpers.NavPage;

import googlecom.codelab.meera.azure.notifications.NotificationSettings;
import googlecom.codelab.meera.azure.notifications.MyHandler;

import app.storage.AppPreferences;
import app.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Request code passed with the Play Services error dialog, so that dialog's result can be told
     * apart from other results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Drawer that holds the navigation menu. Every open and close in this class uses
     * Gravity.START, which is the right edge once onCreate sets right-to-left layout for Arabic.
     */
    private DrawerLayout drawerLayout;
    private ImageButton menuButton;
    /**
     * upperBarText holds the page title. lowerBarText is made visible only by the profile and
     * contact branches of the back stack listener, and minBarText only by the profile branch.
     */
    TextView upperBarText, lowerBarText, minBarText;
    /**
     * titleImage is made visible only in the dashboard-style branch of the back stack listener.
     * headerArrow is made visible only where the tall 180 dp header is set.
     */
    ImageView titleImage, headerArrow;
    /**
     * The height of barLayout and the top margin of mainFrame are always changed together, so the
     * page starts below the header.
     */
    LinearLayout barLayout;
    FrameLayout mainFrame;
    Activity activity;
    /**
     * Page fragments built once in onCreate and reused each time the drawer selects them, so a
     * page keeps its fields between visits.
     */
    MyProfileFragment profileFragment;
    DashboardFragment homeFragment;
    BestDealsFragment bestDealsFragment;
    CatalogsFragment catalogsFragment;
    RepeatedQuestionsFragment faqFragment;
    ContactUsFragment contactUsFragment;
    /**
     * Views from the activity layout that are looked up in onCreate; showCallCenters fills them,
     * so it needs onCreate to have run first.
     */
    TextView callCenterInfoText;
    ListView callCenterListView;
    /**
     * Both are replaced each time showMyPointsDialog builds a new dialog.
     */
    Spinner accountSpinner;
    AccountAdapter accountAdapter;

    /**
     * Created in onCreate with this activity as its context.
     */
    DatabaseHelper databaseHelper;

    /**
     * Returns true only when isGooglePlayServicesAvailable reports result code 0. On any other code it returns false: it
     * either shows what getErrorDialog builds from that code and request code 9000, or, when isUserResolvableError rejects the
     * code, logs and finishes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        if ((resultCode = api.isGooglePlayServicesAvailable(this)) != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(resultCode)) {
                api.getErrorDialog(this,
                        resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(MainActivity.class.getSimpleName(), "This device is not supported by Google Play Services.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starts RegistrationIntentService only when checkPlayServices passes. If the check meets an
     * error it can't resolve, finish() has already been called, but onCreate still continues with
     * the rest of its setup.
     */
    public void registerWithNotificationHubs() {
        Log.i("MainActivity", " Registering with Notification Hubs");
        if (checkPlayServices()) {
            // Start IntentService to register this application with Notification Hubs.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Makes the call center heading visible and binds a new CallCenterAdapter over the given
     * array. Each call replaces the previous list instead of adding to it.
     */
    public void showCallCenters(ContactInfo[] callCenters) {
        callCenterInfoText.setVisibility(View.VISIBLE);
        CallCenterAdapter callCenterAdapter = new CallCenterAdapter(this, callCenters);
        callCenterListView.setAdapter(callCenterAdapter);
    }

    /**
     * Swaps the page in main_frame and adds the transaction to the back stack with no name, so a
     * pop undoes exactly one page change. commit() runs later on the main thread, and the back
     * stack listener set in onCreate then updates the header. Like any commit(), it throws if
     * called after the activity's state has been saved.
     */
    public void replaceFragment(Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Applies the tall header used by detail pages. It sets the title and shows the arrow, hides
     * the second line, the third line and the title image, and pushes the page below the header.
     */
    public void setHeaderTitle(String title) {
        upperBarText.setText(title);
        ViewGroup.LayoutParams params = barLayout.getLayoutParams();
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // density converts dp to pixels, and adding 0.5f before the int cast rounds to the nearest
        // pixel. At density 2.0 the bar is 180*2+0.5 = 360.5, cast to 360 px, and the frame margin
        // is 210*2+0.5 = 420.5, cast to 420 px.
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;

        params.height = (int) (180 * scale + 0.5f);
        frameParams.setMargins(0, (int) (210 * scale + 0.5f), 0, 0);

        headerArrow.setVisibility(View.VISIBLE);
        barLayout.setLayoutParams(params);
        mainFrame.setLayoutParams(frameParams);
        lowerBarText.setVisibility(View.GONE);
        minBarText.setVisibility(View.GONE);
        titleImage.setVisibility(View.GONE);
    }

    /**
     * Builds and shows a new points dialog on every call; nothing is kept from earlier dialogs
     * except the spinner and adapter fields.
     */
    public void showMyPointsDialog() {
        MyApplication.checkSession(this);

        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_general);
        dialog.setCancelable(true);

        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(R.string.my_points);

        TextView pointBalanceText = dialog.findViewById(R.id.dialogPointBalance);
        // The balance stays 0 when AppState.currentUser is null, so the dialog shows 0.00 instead
        // of failing.
        double balance = 0;
        if (AppState.currentUser != null) {
            balance = AppState.currentUser.getPointBalance();
        }

        // Two decimals in the default locale: a balance of 1234.5 shows as 1234.50, and the
        // separator and digits follow the device locale.
        String formattedPoints = String.format("%.02f", balance);
        String pointBalance = getString(R.string.point_balance);

        pointBalanceText.setText(pointBalance + "  " + formattedPoints);

        Button dialogButtonSubmit = dialog.findViewById(R.id.dialogButtonSubmit);
        dialogButtonSubmit.setText(R.string.submit);

        Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText(R.string.cancel);

        EditText accountID = dialog.findViewById(R.id.dialogAccountID);

        accountSpinner = dialog.findViewById(R.id.dialogSpinner);
        List<Member> accountList = new ArrayList<>();
        accountList.add(AppState.currentUser);
        accountList.add(AppState.currentUser);
        accountList.add(AppState.currentUser);
        accountAdapter = new AccountAdapter(this, accountList);
        accountSpinner.setAdapter(accountAdapter);

        dialogButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitting does nothing
            }
        });
        // Cancel closes the dialog. setCancelable(true) above also lets the back key dismiss it.
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Order matters here. The first two checks run before the drawer check and don't return, so
     * the rest of the method still runs after them.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // From a MyCardsFragment page, back relaunches MainActivity in a new task and clears the
        // old task, so the screen is rebuilt from onCreate.
        if (currentFragment instanceof MyCardsFragment) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // On the dashboard with the drawer shut, back ends the activity. finish() doesn't stop
        // this method, so the handling below also runs.
        if (currentFragment instanceof DashboardFragment && !drawerLayout.isDrawerOpen(Gravity.START)) {
            finish();
        }

        // When the drawer is open, the press only closes it. Web history and the default back
        // handling run only otherwise.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // OnlineLinkFragment.webView is a static field, so it is read here whatever page is in
            // the frame. While it is set, back steps through its history before any page is
            // popped.
            if (OnlineLinkFragment.webView != null) {
                if (OnlineLinkFragment.webView.canGoBack())
                    OnlineLinkFragment.webView.goBack();
                else
                    super.onBackPressed();
            } else super.onBackPressed();
        }
    }

    /**
     * Sets up the screen in a fixed order: session check and layout, then notifications, page
     * fragments and header views. After that come the first page, the drawer menu, the back stack
     * listener and finally the storage permission request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No page is restored when the activity is recreated: the pages take their data in their
        // constructors, and the first page is opened below on every create.
        super.onCreate(null);
        MyApplication.checkSession(this);
        setContentView(R.layout.activity_main);

        activity = this;

        // Sends incoming hub notifications to MyHandler, using the hub name from
        // NotificationSettings. This runs on every create, before the registration below.
        com.microsoft.windowsazure.notifications.NotificationsManager.handleNotifications(this, NotificationSettings.HubName, MyHandler.class);

        registerWithNotificationHubs();

        // Each fragment is created once per activity and the drawer reuses that same instance.
        faqFragment = new RepeatedQuestionsFragment();
        profileFragment = new MyProfileFragment();
        contactUsFragment = new ContactUsFragment();

        homeFragment = new DashboardFragment();
        catalogsFragment = new CatalogsFragment();
        bestDealsFragment = new BestDealsFragment();

        upperBarText = findViewById(R.id.upper_bar_textView);
        lowerBarText = findViewById(R.id.lower_bar_textView);
        minBarText = findViewById(R.id.min_bar_textView);
        titleImage = findViewById(R.id.title_imageView);
        barLayout = findViewById(R.id.barLayout);
        headerArrow = findViewById(R.id.headerArrow);
        mainFrame = findViewById(R.id.main_frame);
        // Seeds the shared navigation stack with HOME. The back stack listener pushes one more
        // entry on most later page changes, pops included.
        AppState.backStack.push(NavPage.HOME);
        databaseHelper = new DatabaseHelper(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Only "ar" switches the drawer to right-to-left; every other language gets left-to-right.
        if (AppState.language.equals("ar"))
            drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else drawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // AppState.notificationPage picks the first page: 0 or 1 opens the dashboard, 2 the catalogs and 3
        // best deals. Any other value opens none.
        if (AppState.notificationPage.equals(0) || AppState.notificationPage.equals(1)) {
            // The commit inside replaceFragment runs after onCreate returns, so the listener added
            // further down still sees this first page and sets its header.
            replaceFragment(homeFragment);
        }
        if (AppState.notificationPage.equals(2)) {
            replaceFragment(catalogsFragment);
        }
        if (AppState.notificationPage.equals(3)) {
            replaceFragment(bestDealsFragment);
        }
        // Reset so the next create opens the dashboard unless notificationPage is set again before it.
        AppState.notificationPage = 0;

        // The two call center views are looked up here so that showCallCenters can fill them
        // later.
        NavigationView navigationView = findViewById(R.id.nav_view);
        callCenterListView = findViewById(R.id.callCenterLV);
        callCenterInfoText = findViewById(R.id.call_center_info_TextView);
        // Each case ends in return true, so every tap is consumed once the item has been checked
        // and the drawer closed.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // set item as selected to persist highlight
                        menuItem.setChecked(true);
                        // close drawer when item is tapped
                        drawerLayout.closeDrawers();

                        // Handle navigation view item clicks here.
                        switch (menuItem.getItemId())
                        {

                            // Page items run the session check first and then show the stored
                            // fragment instance again, not a new one.
                            case R.id.mainPage: {
                                MyApplication.checkSession(MainActivity.this);
                                replaceFragment(homeFragment);
                                return true;
                            }

                            case R.id.nav_my_profile: {
                                MyApplication.checkSession(MainActivity.this);
                                replaceFragment(profileFragment);
                                return true;
                            }
                            case R.id.nav_my_points: {
                                MyApplication.checkSession(MainActivity.this);
                                showMyPointsDialog();
                                return true;
                            }

                            // Partners doesn't change pages here. It calls
                            // homeFragment.loadPartners() whatever page is in the frame, and that
                            // method decides what is shown.
                            case R.id.nav_partners: {
                                MyApplication.checkSession(MainActivity.this);
                                homeFragment.loadPartners();
                                return true;
                            }

                            case R.id.nav_repeated_questions: {
                                MyApplication.checkSession(MainActivity.this);
                                replaceFragment(faqFragment);
                                return true;
                            }
                            case R.id.nav_contact_us: {
                                MyApplication.checkSession(MainActivity.this);
                                replaceFragment(contactUsFragment);
                                return true;
                            }
                            case R.id.nav_logout: {
                                // Stored values are cleared before logout and the barcode is
                                // dropped. The cleared task then keeps back from returning to this
                                // screen.
                                AppPreferences.setUuid(getApplicationContext(),"");
                                AppPreferences.setAmount(getApplicationContext(),0.0f);

                                AppPreferences.logout(getApplicationContext());

                                AppState.barcode = null;
                                Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                MainActivity.this.startActivity(intent);
                                return true;
                            }
                        }
                        // Unknown items are also consumed: the item stays checked and the drawer
                        // still closes.
                        return true;
                    }
                });

        // Wraps every drawer title in a span that centers it over its full length, from 0 to
        // length().
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);

            // center each menu title
            SpannableString spanString = new SpannableString(menuItem.getTitle());
            spanString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanString.length(), 0);
            menuItem.setTitle(spanString);

        }

        // The menu button opens the drawer from the START edge, as the action bar home item does
        // in onOptionsItemSelected.
        menuButton = findViewById(R.id.menu_imageButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Runs after every back stack change, both pushes from replaceFragment and pops from back
        // presses, and sets the header for the fragment now in main_frame. Fragment types not
        // matched here, such as CatalogsFragment or MyCardsFragment, leave the header as the
        // previous page left it.
        getSupportFragmentManager().addOnBackStackChangedListener(new androidx.fragment.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Stack<Integer> backStack = AppState.backStack;
                ViewGroup.LayoutParams params = barLayout.getLayoutParams();
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Sizes are in dp and converted with density plus 0.5f for rounding. At density
                // 3.0 the 65 dp bar is 65*3+0.5 = 195.5, cast to 195 px.
                final float scale = getApplicationContext().getResources().getDisplayMetrics().density;

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_frame);
                // Short header: a 65 dp bar with the title image, and the page starts 75 dp down,
                // 10 dp below the bar.
                if (currentFragment instanceof DashboardFragment || currentFragment instanceof BestDealsFragment || currentFragment instanceof MyListFragment) {
                    upperBarText.setText("");
                    lowerBarText.setText("");
                    lowerBarText.setVisibility(View.GONE);
                    minBarText.setVisibility(View.GONE);
                    params.height = (int) (65 * scale + 0.5f);
                    barLayout.setLayoutParams(params);
                    headerArrow.setVisibility(View.GONE);
                    frameParams.setMargins(0, (int) (75 * scale + 0.5f), 0, 0);
                    mainFrame.setLayoutParams(frameParams);
                    titleImage.setVisibility(View.VISIBLE);
                    backStack.push(NavPage.HOME);
                } else if (currentFragment instanceof OnlineLinkFragment) {
                    upperBarText.setText("");
                    lowerBarText.setText("");
                    lowerBarText.setVisibility(View.GONE);
                    minBarText.setVisibility(View.GONE);
                    params.height = (int) (65 * scale + 0.5f);
                    barLayout.setLayoutParams(params);
                    headerArrow.setVisibility(View.GONE);
                    frameParams.setMargins(0, (int) (65 * scale + 0.5f), 0, 0);
                    mainFrame.setLayoutParams(frameParams);
                    titleImage.setVisibility(View.GONE);
                    backStack.push(NavPage.HOME);
                } else if (currentFragment instanceof PartnersFragment) {
                    upperBarText.setText(R.string.partners);
                    lowerBarText.setText("");
                    lowerBarText.setVisibility(View.GONE);
                    minBarText.setVisibility(View.GONE);
                    titleImage.setVisibility(View.GONE);
                    params.height = (int) (180 * scale + 0.5f);
                    backStack.push(NavPage.HOME);
                    headerArrow.setVisibility(View.VISIBLE);
                    barLayout.setLayoutParams(params);
                    frameParams.setMargins(0, (int) (210 * scale + 0.5f), 0, 0);
                    mainFrame.setLayoutParams(frameParams);
                } else if (currentFragment instanceof MyProfileFragment) {
                    upperBarText.setText(R.string.my_profile);
                    lowerBarText.setVisibility(View.VISIBLE);
                    params.height = (int) (180 * scale + 0.5f);
                    headerArrow.setVisibility(View.VISIBLE);
                    barLayout.setLayoutParams(params);
                    frameParams.setMargins(0, (int) (210 * scale + 0.5f), 0, 0);
                    mainFrame.setLayoutParams(frameParams);
                    minBarText.setVisibility(View.VISIBLE);
                    String name = AppState.currentUser.getFirstName() + " " + AppState.currentUser.getLastName();
                    // Same two-decimal format as the points dialog, so 50 becomes 50.00.
                    String formattedPoints = String.format("%.02f", AppState.currentUser.getPointBalance());
                    String pointBalance = getString(R.string.point_balance);
                    String pointBalanceLine = pointBalance + " " + formattedPoints;
                    lowerBarText.setText(name);
                    minBarText.setText(pointBalanceLine);
                    if (AppState.language.equals("ar")) {
                        lowerBarText.setGravity(Gravity.RIGHT);
                        minBarText.setGravity(Gravity.RIGHT);
                    } else {
                        lowerBarText.setGravity(Gravity.LEFT);
                        minBarText.setGravity(Gravity.LEFT);
                    }
                    titleImage.setVisibility(View.GONE);
                    backStack.push(NavPage.PROFILE);
                } else if (currentFragment instanceof MemberDetailsFragment) {
                    setHeaderTitle(getString(R.string.member_details));
                } else if (currentFragment instanceof HeadOfHouseholdFragment) {
                    setHeaderTitle(getString(R.string.head_of_house_hold));
                } else if (currentFragment instanceof TransactionsFragment) {
                    setHeaderTitle(getString(R.string.transactions));
                } else if (currentFragment instanceof MyCardFragment) {
                    setHeaderTitle(getString(R.string.myMembership));
                } else if (currentFragment instanceof RepeatedQuestionsFragment) {
                    upperBarText.setText(R.string.FAQAndTC);
                    lowerBarText.setVisibility(View.GONE);
                    minBarText.setVisibility(View.GONE);
                    titleImage.setVisibility(View.GONE);
                    params.height = (int) (180 * scale + 0.5f);
                    frameParams.setMargins(0, (int) (210 * scale + 0.5f), 0, 0);
                    mainFrame.setLayoutParams(frameParams);
                    headerArrow.setVisibility(View.VISIBLE);
                    barLayout.setLayoutParams(params);
                    backStack.push(NavPage.FAQ);
                } else if (currentFragment instanceof ContactUsFragment) {
                    upperBarText.setText(R.string.contact_us);
                    lowerBarText.setVisibility(View.VISIBLE);
                    lowerBarText.setText(getString(R.string.hear_from_you));
                    titleImage.setVisibility(View.GONE);
                    minBarText.setVisibility(View.GONE);
                    params.height = (int) (180 * scale + 0.5f);
                    frameParams.setMargins(0, (int) (210 * scale + 0.5f), 0, 0);
                    headerArrow.setVisibility(View.VISIBLE);
                    barLayout.setLayoutParams(params);
                    mainFrame.setLayoutParams(frameParams);
                    backStack.push(NavPage.CONTACT_US);
                } else if (currentFragment == null) {
                    finish();
                }
            }

        });
        // Below API 30, WRITE_EXTERNAL_STORAGE is requested with code 3 only when not granted, and
        // isStorageGranted follows the result. From API 30, READ_EXTERNAL_STORAGE is requested with
        // code 1 on every create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppState.isStorageGranted = false;
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else AppState.isStorageGranted = true;
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * android.R.id.home is the action bar home button. It opens the drawer, and every other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 3 updates isStorageGranted, so the code-1 result from API 30 and up
            // leaves it unchanged.
            case 3:
            // An empty grantResults array, as when the request is interrupted, counts as denied
            // and sets the flag to false.
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                AppState.isStorageGranted = true;
            }
        else {
            AppState.isStorageGranted = false;
        }
                break;
        }
    }
}
