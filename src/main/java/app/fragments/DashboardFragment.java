/*
 * Runs the member dashboard. It fills the header (name, account id, point balance and barcode)
 * from AppState.currentUser, wires the tab rows to other screens, and shows offer banners in a
 * pager that advances itself. Each loader enqueues a Retrofit call and parses the Gson JsonElement
 * it gets back. When "returnCode" contains "Success", the loader writes the result to a field, the
 * local DatabaseHelper cache and the views. Most failure paths show the connectionError toast.
 * Banners and slas are read from the cache first and replaced when the network replies. The stored
 * uuid decides whether the smart card tab first registers or goes straight to loading cards.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import googlecom.codelab.meera.activities.LoginActivity;
import googlecom.codelab.meera.services.BarcodeService;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.storage.AppPreferences;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.utils.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * bindViews fills the view fields, and asynchronous callbacks write to them later. The slide
 * position and loadState are static, so they are shared by every instance, while the timer and the
 * view references belong to each instance.
 */
public class DashboardFragment extends Fragment
{
    TextView userNameView;
    TextView pointBalanceView;
    /**
     * Shown only when loadExpiration gets a point count other than the string "0". Otherwise it
     * keeps the visibility set by the layout.
     */
    TextView expirationView;
    /**
     * Shows the balance with two decimals. bindViews sets it first, and a successful refreshPoints
     * sets it again.
     */
    TextView pointsView;
    LinearLayout bestDealsTab;
    LinearLayout onlineTab;
    LinearLayout myListTab;
    LinearLayout storesLocationsTab;
    LinearLayout smartCardTab;

    /**
     * Created in loadCards only when the fetched card list is non-empty.
     */
    MyCardsFragment cardsFragment;

    /**
     * The last card list parsed by loadCards, and the list handed to cardsFragment.
     */
    app.model.PaymentCard[] cards;

    /**
     * Rebuilt from the fetched list on every successful loadPartners reply.
     */
    PartnersFragment partnersFragment;

    /**
     * Besides backing the best deals tab, this instance receives every onActivityResult this
     * fragment gets.
     */
    BestDealsFragment bestDealsFragment;

    CatalogsFragment catalogsFragment;
    /**
     * The same instance is handed to replaceFragment on each tap of the my list tab until
     * bindViews runs again.
     */
    MyListFragment myListFragment;
    MyCardFragment myCardFragment;

    /**
     * Backed by a new adapter each time showBanners runs with a non-empty banners array.
     */
    ViewPager dashboardViewPager;

    TextView memberIdView;
    /**
     * Static, so it refers to the image view of whichever dashboard view was bound most recently,
     * across all instances.
     */
    public static ImageView barcodeImage;

    /**
     * True only for a refresh started by tapping the barcode. While it is true, refreshPoints
     * shows the loading dialog, and the callbacks of refreshPoints and loadExpiration hide it.
     * Both refreshPoints callbacks reset it to false.
     */
    public boolean pointsRefreshing = false;

    /**
     * slideIndex, slideCount and loadState are static, so they outlive this fragment and are
     * shared by every instance in the process. Recreating the view does not reset them.
     */
    private static int slideIndex = 0, slideCount;
    /**
     * It is 0 before the first onCreateView in the process and 1 from then on.
     */
    private static int loadState = 0;

    /**
     * This is cleared when the view's slide timer starts, so one timer is scheduled per view
     * however often the banners are shown. onDestroyView cancels the timer and sets it again.
     */
    private boolean timerPending = true;
    /**
     * Null until showBanners first starts sliding for this instance. Its task runs on the Timer's
     * own thread.
     */
    private Timer timer;

    CirclePageIndicator pageIndicator;

    /**
     * It must be non-null before showBanners runs. The cache fills it first, and a successful
     * getOffers reply replaces it.
     */
    app.model.Event[] banners;
    app.model.ContactInfo[] callCenters;
    /**
     * Named entries with links, read through findSlaByName. The cache fills them first, and a
     * successful getSLA reply replaces them.
     */
    app.model.AppSettings[] slas;
    app.model.Brand[] partners;

    /**
     * apiService, pointsApi and memberApi stay null until initServices runs, so every loader
     * depends on that call coming first.
     */
    googlecom.codelab.meera.services.DashboardService apiService;
    googlecom.codelab.meera.services.SettingService pointsApi;
    api.MemberService memberApi;

    /**
     * Rebuilt with the current context on every initServices call.
     */
    app.storage.DatabaseHelper localCache;

    /*
     * Fetches the member's smart card and opens the matching screen
     */
    public void registerSmartCard()
    {
        // This fetches the member's amount and uuid, then opens the cards or the amount screen.
        // AppState.currentUser must be set.
        memberApi.registerSmartCard(AppState.currentUser.getMemberId()).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                // A response that is not a 2xx is ignored, with no message to the user.
                if (response.isSuccessful())
                {
                    try
                    {
                        // Gson's toString of a string element includes its JSON quotes. That is
                        // why contains is used here rather than equals.
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            // A missing model or amount field throws here. The catch below then
                            // only logs it and leaves the screen as it was.
                            Float amount =
                                    response.body().getAsJsonObject().get("model").getAsJsonObject().get("amount").getAsFloat();

                            // Stored before the uuid check, so a later tap that goes straight to
                            // loadCards can read it back with getAmount.
                            AppPreferences.setAmount(DashboardFragment.this.getContext(), amount);

                            // A uuid that is not JSON null is stored. Later taps on the smart
                            // card tab then go straight to loadCards and skip this request.
                            if (!response.body().getAsJsonObject().get("model").getAsJsonObject().get("uuid").isJsonNull())
                            {
                                String uuid = response.body().getAsJsonObject().get("model").getAsJsonObject().get("uuid").getAsString();
                                AppPreferences.setUuid(DashboardFragment.this.getContext(), uuid);

                                loadCards(uuid, amount);
                            }
                            else
                            {
                                // No uuid is stored on this path, so the next smart card tap calls
                                // registerSmartCard again.
                                MyApplication.hideKeyboard(DashboardFragment.this.getActivity());
                                ((MainActivity) DashboardFragment.this.getActivity()).replaceFragment(new AmountFragment(amount));
                            }
                        }
                        else
                            {
                            // A reply whose returnCode lacks "Success" is shown as a connection
                            // error.
                            Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                try
                {
                    // Fragment.getString throws when the fragment is no longer attached. The catch
                    // keeps a callback that arrives late from crashing the app.
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    //region Init UI
    public void bindViews(View rootView)
    {
        // Fresh child fragment instances are created on every view creation, so state from a
        // previous dashboard view is not carried over.
        bestDealsFragment = new BestDealsFragment();
        catalogsFragment = new CatalogsFragment();
        myListFragment = new MyListFragment();
        myCardFragment = new MyCardFragment();

        // This assigns the static field, so it now points at this view's image.
        barcodeImage = (ImageView) rootView.findViewById(R.id.barcodeImage);
        // A null barcode leaves the image empty at this point.
        barcodeImage.setImageBitmap(AppState.barcode);
        barcodeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting the flag before the call makes refreshPoints show the loading dialog for
                // this refresh.
                pointsRefreshing = true;
                refreshPoints();
            }
        });

        memberIdView = (TextView) rootView.findViewById(R.id.memberId);

        // With no current user the member id is shown as empty text.
        memberIdView.setText(AppState.currentUser != null ? AppState.currentUser.getAccountId() : "");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        Date date = new Date();
        String currentDate = dateFormat.format(date);

        userNameView = (TextView) rootView.findViewById(R.id.userName);
        // With no current user the greeting becomes the "hi" string followed by two spaces,
        // because both name parts are empty.
        userNameView.setText(getString(R.string.hi) + " " + (AppState.currentUser != null ? AppState.currentUser.getFirstName() : "") + " " + (AppState.currentUser != null ? AppState.currentUser.getLastName() : ""));
        pointBalanceView = (TextView) rootView.findViewById(R.id.pointBalance);

        pointsView = (TextView) rootView.findViewById(R.id.pointsTextView);

        expirationView = (TextView) rootView.findViewById(R.id.expirationsPoint);

        // The ternary widens 0 to a floating value, so a missing user shows "0.00", and 1234.5
        // shows "1234.50". The default locale decides the decimal separator.
        String points = String.format("%.02f", AppState.currentUser != null ? AppState.currentUser.getPointBalance() : 0);

        pointsView.setText(points);

        bestDealsTab = (LinearLayout) rootView.findViewById(R.id.bestDealsTab);
        bestDealsTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every tab that opens a fragment hides the keyboard first. getActivity() must be
                // a MainActivity, or the cast throws.
                MyApplication.hideKeyboard(DashboardFragment.this.getActivity());
                ((MainActivity) DashboardFragment.this.getActivity()).replaceFragment(bestDealsFragment);
            }
        });


        onlineTab = (LinearLayout) rootView.findViewById(R.id.onlineTab);
        onlineTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The online and store-location tabs need slas filled by loadSlas or the
                // cache. Without it they only show the connection error.
                if (slas != null && slas.length > 0)
                {
                    try
                    {
                        // Any exception in this block starts LoginActivity. That includes a
                        // missing "eCommerce" entry, because findSlaByName then returns null.
                        OnlineLinkFragment onlineLinkFragment = new OnlineLinkFragment(findSlaByName("eCommerce").getLink(), "online");

                        MyApplication.hideKeyboard(DashboardFragment.this.getActivity());
                        ((MainActivity) DashboardFragment.this.getActivity()).replaceFragment(onlineLinkFragment);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Intent loginIntent = new Intent(DashboardFragment.this.getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
                else
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
            }
        });

        myListTab = (LinearLayout) rootView.findViewById(R.id.myListTab);
        myListTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.hideKeyboard(DashboardFragment.this.getActivity());
                ((MainActivity) DashboardFragment.this.getActivity()).replaceFragment(myListFragment);
            }
        });

        storesLocationsTab = (LinearLayout) rootView.findViewById(R.id.storesLocationsTab);
        storesLocationsTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // findSlaByName is called twice, once for the check and once for the link. Each
                // call scans slas from the start.
                if (slas != null && slas.length > 0 && findSlaByName("STORES LOCATIONS") != null)
                {
                    // The stored link is parsed as a Uri and handed to whatever app handles
                    // ACTION_VIEW for it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DashboardFragment.this.findSlaByName("STORES LOCATIONS").getLink()));
                    startActivity(browserIntent);
                }
                else
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
            }
        });

        smartCardTab = (LinearLayout) rootView.findViewById(R.id.smartCardTab);
        smartCardTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty stored uuid means no card has been registered yet. Objects.equals is
                // null-safe, so a null uuid is not equal to "" and takes the loadCards branch.
                if (Objects.equals(AppPreferences.getUuid(DashboardFragment.this.getContext()), ""))
                {
                    registerSmartCard();
                }
                else
                {
                    // The amount passed here is the one registerSmartCard stored. loadCards uses
                    // it only when the card list comes back empty.
                    loadCards(AppPreferences.getUuid(DashboardFragment.this.getContext()), AppPreferences.getAmount(DashboardFragment.this.getContext()));
                }
            }
        });

        dashboardViewPager = (ViewPager) rootView.findViewById(R.id.dashboardViewPager);
        // The indicator is bound to the pager in showBanners, only once there are banners to show.
        pageIndicator = rootView.findViewById(R.id.indicator);
    }

    public void initServices()
    {
        // Each service comes from ApiFactory. The cache below is bound to this fragment's current
        // context.
        apiService = ApiFactory.getContentApi();
        pointsApi = ApiFactory.getAccountApi();
        memberApi = ApiFactory.getMemberApi();
        localCache = new app.storage.DatabaseHelper(getContext());
    }
    //endregion

    //region refresh balance
    public void refreshPoints()
    {
        // AppState.currentUser must be non-null. The request carries only the account id.
        app.model.Member member = new app.model.Member(); member.setAccountId(AppState.currentUser.getAccountId());
        // The refresh that onCreateView starts runs without the dialog, because the flag is false
        // then.
        if (pointsRefreshing)
            app.helpers.LoadingDialog.show(getActivity());

        pointsApi.updatePointsBalance(member).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                if (pointsRefreshing)
                    app.helpers.LoadingDialog.hide();

                // Cleared on every response, successful or not, so a later refresh that was not
                // started by a tap shows no dialog.
                pointsRefreshing = false;

                if (response.isSuccessful())
                {
                    try
                    {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            // The balance arrives as a string and is parsed. For example, "250.5"
                            // becomes 250.5 and is shown as "250.50".
                            AppState.currentUser.setPointBalance(Double.parseDouble(response.body().getAsJsonObject().get("memberPointsAvailable").getAsString()));
                            // The cached customer is cleared before the insert, so the cache ends
                            // up holding the user with the new balance.
                            localCache.clearCustomerInfo();
                            localCache.insertCustomer(AppState.currentUser);

                            String points = String.format("%.02f", AppState.currentUser.getPointBalance());
                            pointsView.setText(points);
                            // The expiration line is fetched only after a successful balance
                            // update.
                            loadExpiration();
                        }
                        else
                        {
                            try
                            {
                                // Each value in "errors" is treated as a code. The code is looked
                                // up as a string resource named "_" plus the code. For example,
                                // code "E12" looks for "_E12" and shows "<that text> - E12".
                                com.google.gson.JsonObject jObject = response.body().getAsJsonObject().getAsJsonObject("errors");

                                for (String currentKey : jObject.keySet())
                                {
                                    String mPackageName = getActivity().getPackageName();
                                    //get id of your string from your module or application (not library)
                                    Integer mStringId = getActivity().getResources().getIdentifier("_" + jObject.get((currentKey)).getAsString(), "string", mPackageName);
                                    String errorMessage = getResources().getString(mStringId) + " - " + jObject.get((currentKey)).getAsString();
                                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                if (pointsRefreshing)
                    app.helpers.LoadingDialog.hide();

                // The failure path clears the flag as well, so the dialog state cannot outlive the
                // request.
                pointsRefreshing = false;

                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is forwarded to bestDealsFragment, whatever the request code.
        bestDealsFragment.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region Lifecycle Callbacks
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // The order matters. initServices must run before loadCallCenters and the other loaders, because
        // they use apiService, pointsApi and localCache. bindViews must run first because the
        // callbacks write to the views it finds.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The barcode task starts only when no barcode is held yet. bindViews still runs at once
        // with whatever AppState.barcode holds.
        if(AppState.barcode == null)
            (new BarcodeService(getActivity())).execute();

        // These three run on every view creation. Only the calls below depend on loadState.
        bindViews(view);
        initServices();
        loadCallCenters();

        // loadState is 0 only on the first view creation in the process. That pass fetches
        // banners, points and slas from the network. Later creations show cached banners and
        // slas, fetch slas only when the cache is empty, and refresh only the expiration line,
        // not the balance.
        if (loadState == 0)
        {
            // Set before the loaders run, so any later view creation takes the cache-backed
            // branch.
            loadState = 1;
            loadBanners();
            refreshPoints();
            loadSlas();
        }
        else
        {
            loadBanners();
            // Cached banners are read and shown again here. A later getOffers reply from
            // loadBanners replaces them.
            List<app.model.Event> items = localCache.getOffers();
            banners = items.toArray(new app.model.Event[items.size()]);
            showBanners();

            List<app.model.AppSettings> list = localCache.getSlas();

            // This checks the cached list, not the network. loadSlas refills slas from the
            // cache right away and replaces it again when its request succeeds.
            if (list.isEmpty() || list.size() == 0)
                loadSlas();

            // Retrofit delivers callbacks later on the main thread, so this assignment runs before
            // any loadSlas reply, and that reply still replaces the array.
            slas = list.toArray(new app.model.AppSettings[list.size()]);

            // The balance is not refreshed on this path. The header shows the balance already held
            // in AppState.
            loadExpiration();
        }

        // The view is returned before any network reply arrives. Each callback writes to it later.
        return view;
    }
    //endregion

    @Override
    public void onDestroyView()
    {
        // Only this instance's timer is cancelled. The static slideIndex keeps its value for the
        // next view.
        super.onDestroyView();
        // The slide timer moves this view's pager only; the next view starts its own.
        if (timer != null)
            timer.cancel();
        timerPending = true;
    }

    public void showBanners()
    {
        // banners must be non-null here. An empty array skips everything, including the timer
        // start, so timerPending stays true until a call with banners arrives.
        if (banners.length > 0)
        {
            // The array is copied into a list for the adapter.
            List<app.model.Event> events = new ArrayList<>();

            for (int i = 0; i < banners.length; i++)
            {
                events.add(banners[i]);
            }

            googlecom.codelab.meera.adapters.DashboardPagerAdapter bannerAdapter = new googlecom.codelab.meera.adapters.DashboardPagerAdapter(getContext(), events);
            // Each call installs a new adapter, so a banner reply rebuilds all the pages.
            dashboardViewPager.setAdapter(bannerAdapter);
            pageIndicator.setViewPager(dashboardViewPager);

            final float density = getResources().getDisplayMetrics().density;

            // The radius is 5 dp converted to pixels. For example, a density of 2.0 gives 10 px.
            pageIndicator.setRadius(5 * density);
            // The static slide count always follows the most recent non-empty banner list.
            slideCount = banners.length;

            if (timerPending)
            {
                timerPending = false;

                // A Handler made without a looper binds to the calling thread's looper.
                // showBanners runs on the main thread, so the pager is moved there and not on the
                // Timer thread.
                final Handler handler = new Handler();
                final Runnable slideRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The index wraps before it is used. With 3 banners the pages shown are 0,
                        // 1, 2, then 0 again when slideIndex reaches 3.
                        if (slideIndex == slideCount)
                            slideIndex = 0;

                        // The post-increment shows the current index and moves it one forward for
                        // the next tick.
                        dashboardViewPager.setCurrentItem(slideIndex++, true);
                    }
                };

                timer = new Timer();
                // The first slide comes 3000 ms after scheduling, and one follows every 3000 ms
                // after that.
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        handler.post(slideRunnable);
                    }
                }, 3000, 3000);
            }

            // The listener is set again on every call and replaces the previous one.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int i, float v, int i1)
                {
                }

                @Override
                public void onPageScrollStateChanged(int i)
                {

                }

                @Override
                public void onPageSelected(int i)
                {
                    // The page after a swiped or selected one becomes the new slideIndex, so
                    // automatic sliding carries on after the page now shown.
                    slideIndex = i + 1;
                }
            });
        }
    }

    public void loadExpiration()
    {
        // AppState.currentUser must be non-null. Only the account id is sent.
        app.model.Member member = new app.model.Member(); member.setAccountId(AppState.currentUser.getAccountId());

        pointsApi.expirationsPoints(member).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                // The dialog is hidden only if the flag is still set. A call chained from
                // refreshPoints arrives after that flag was cleared.
                if (pointsRefreshing)
                    app.helpers.LoadingDialog.hide();

                if (response.isSuccessful())
                {
                    try
                    {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            // The text is the count, the Point_Expired_on string and the next
                            // expiration date, joined by spaces. For example, "40" becomes "40
                            // <Point_Expired_on> <nextExpirationDate>".
                            String expiration = response.body().getAsJsonObject().get("memberPointsToExpire").getAsString() + " "
                                    + getContext().getResources().getString(R.string.Point_Expired_on) + " "
                                    + response.body().getAsJsonObject().get("nextExpirationDate").getAsString();

                            // Only the exact string "0" is skipped. Any other text, such as
                            // "0.00", is shown.
                            if (!Objects.equals(response.body().getAsJsonObject().get("memberPointsToExpire").getAsString(), "0"))
                            {
                                // Visibility is set only here, so once shown the line stays
                                // visible for this view.
                                expirationView.setVisibility(View.VISIBLE);
                                expirationView.setText(expiration);
                            }
                        }
                        else
                        {
                            try
                            {
                                // Error codes are turned into messages through "_" plus the code,
                                // as in refreshPoints. A code with no matching resource falls back
                                // to the generic error toast.
                                com.google.gson.JsonObject jObject = response.body().getAsJsonObject().getAsJsonObject("errors");

                                for (String currentKey : jObject.keySet())
                                {
                                    String mPackageName = getActivity().getPackageName();
                                    //get id of your string from your module or application (not library)
                                    Integer mStringId = getActivity().getResources().getIdentifier("_" + jObject.get((currentKey)).getAsString(), "string", mPackageName);
                                    String errorMessage = getResources().getString(mStringId) + " - " + jObject.get((currentKey)).getAsString();
                                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable t)
            {
                // Unlike refreshPoints, this failure path leaves pointsRefreshing as it was.
                if (pointsRefreshing)
                    app.helpers.LoadingDialog.hide();

                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void loadBanners()
    {
        // The cache is shown first, so the pager has pages before, or without, any reply.
        List<app.model.Event> items = localCache.getOffers();
        banners = items.toArray(new app.model.Event[items.size()]);
        showBanners();

        apiService.getOffers().enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                if (response.isSuccessful())
                {
                    try
                    {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            com.google.gson.JsonElement list = response.body().getAsJsonObject().get("list");

                            // The parsed list replaces the array before the cache write. If the
                            // write throws, the new banners are still held in memory.
                            banners = app.model.Event.fromJson((list));
                            // Stored so that later view creations can show these banners straight
                            // from the cache.
                            localCache.replaceOffers(banners);

                            // The pager is redrawn with the new list. timerPending is already
                            // false if banners were shown before, so no second timer starts.
                            showBanners();
                        }
                        else
                        {
                            Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void loadSlas()
    {
        List<app.model.AppSettings> items = localCache.getSlas();
        // The slas come from the cache synchronously, so the tabs work before or without a reply. A
        // successful reply replaces both the cache and the array.
        slas = items.toArray(new app.model.AppSettings[items.size()]);

        apiService.getSLA().enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                if (response.isSuccessful())
                {
                    try
                    {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            com.google.gson.JsonElement list = response.body().getAsJsonObject().get("list");

                            // Assigned before replaceSlas. If the cache write throws, the new list
                            // is still in use and the exception is only logged.
                            slas = app.model.AppSettings.fromJson((list));
                            localCache.replaceSlas(slas);
                        }
                        else
                        {
                            Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void loadCallCenters()
    {
        // Call centers are fetched only from the network on every view creation. They are not
        // cached.
        apiService.getCallCenter().enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                if (response.isSuccessful())
                {
                    try
                    {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            // "list" must be a JSON array, or getAsJsonArray throws and the catch
                            // only logs it.
                            callCenters = app.model.ContactInfo.fromJson((response.body().getAsJsonObject().get("list").getAsJsonArray()));

                            // Only a non-empty list is passed on. getContext() must be a
                            // MainActivity for the cast.
                            if (callCenters.length > 0)
                                ((MainActivity) getContext()).showCallCenters(callCenters);
                        }
                        else
                        {
                            Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * This fetches the cards for the uuid. The amount is used only to open the amount screen when
     * the list is empty.
     */
    public void loadCards(String uuid, Float amount)
    {
        app.model.UserInfo userInfo = new app.model.UserInfo();
        // The request carries only the uuid.
        userInfo.setUuid(uuid);

        memberApi.getCards(userInfo).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                if (response.isSuccessful())
                {
                    try
                    {
                        // A reply whose returnCode lacks "Success" has no else branch here, so it
                        // leaves the screen unchanged with no message.
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            cards = app.model.PaymentCard.fromJson((response.body().getAsJsonObject().get("list").getAsJsonArray()));

                            // A non-empty list opens the cards screen. An empty one falls back
                            // to the amount screen, using the amount passed in.
                            if (cards.length > 0)
                            {
                                // The new fragment receives the freshly parsed cards array.
                                cardsFragment = new MyCardsFragment(cards);
                                MyApplication.hideKeyboard(DashboardFragment.this.getActivity());
                                ((MainActivity) DashboardFragment.this.getActivity()).replaceFragment(cardsFragment);
                            }
                            else
                                {
                                MyApplication.hideKeyboard(DashboardFragment.this.getActivity());
                                ((MainActivity) DashboardFragment.this.getActivity()).replaceFragment(new AmountFragment(amount));
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * This opens the partners screen once the list is fetched. getContext() must be a
     * MainActivity.
     */
    public void loadPartners()
    {
        apiService.getPartners().enqueue(new retrofit2.Callback<com.google.gson.JsonElement>()
        {
            // called with the server's response
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response)
            {
                if (response.isSuccessful())
                {
                    try
                    {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            // "list" must be a JSON array. Each success builds a new
                            // PartnersFragment from it.
                            partners = app.model.Brand.fromJson((response.body().getAsJsonObject().get("list").getAsJsonArray()));

                            partnersFragment = new PartnersFragment(partners);
                            ((MainActivity) getContext()).replaceFragment(partnersFragment);
                        }
                        else
                        {
                            Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            // called when the request fails
            @Override
            public void onFailure(
                    retrofit2.Call<com.google.gson.JsonElement> call,
                    Throwable t)
            {
                try
                {
                    Toast.makeText(DashboardFragment.this.getContext(), DashboardFragment.this.getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * This is a linear scan with an exact, case-sensitive name match. The first match wins and
     * null is returned when nothing matches. slas must be non-null.
     */
    public app.model.AppSettings findSlaByName(String name)
    {
        app.model.AppSettings result = null;

        // Each item's name must be non-null, because equals is called on it.
        for (app.model.AppSettings item : slas)
        {
            if (item.getName().equals(name))
            {
                result = item;
                break;
            }
        }

        // Null here makes the store-location tab show the connection error and makes the online
        // tab's getLink call throw.
        return result;
    }
}
