/*
 * Shows the loyalty dashboard: a greeting with member id and date, the point balance and points
 * due to expire, a barcode that refreshes the balance when tapped, four navigation tabs and an
 * auto-scrolling pager of offers. Offers and SLA links are first read from the local
 * DataBaseHelper cache, then replaced by Retrofit responses, which are also written back to the
 * cache. Each time offers change, bindListAdapter rebuilds the pager from them. The balance call
 * chains into the expiration call on success, and the static FIRST_SHOW flag limits the automatic
 * balance refresh to the first dashboard view of the process. Each request treats a returnCode
 * containing Success as success, and each onFailure shows a connection-error toast.
 */
package googlecom.codelab.meera.fragments;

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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.viewpagerindicator.CirclePageIndicator;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.FirstActivity;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.adapters.DashboardPagerAdapter;
import googlecom.codelab.meera.model.CallCenter;
import googlecom.codelab.meera.model.Offer;
import googlecom.codelab.meera.model.Partner;
import googlecom.codelab.meera.model.SLA;
import googlecom.codelab.meera.model.User;
import googlecom.codelab.meera.services.BarcodeService;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.LoaderUtils;
import googlecom.codelab.meera.utils.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

    /**
     * The page counters are static, so they outlive a single fragment instance and later instances
     * reuse them. The auto-scroll timer starts once per view; onDestroyView cancels it.
     */
    private boolean isFirst = true;
    /**
     * Stays null until offers are first bound with isFirst set, which is why onDestroyView checks
     * it before cancelling.
     */
    private Timer swipeTimer;
    TextView memberId;
    TextView expirationsPoint;
    TextView userName;
    TextView balance;
    LinearLayout bestDealsTab;
    LinearLayout onlineTab;
    LinearLayout myListTab;
    LinearLayout storesLocationsTab;
    ViewPager dashboardViewPager;
    CirclePageIndicator indicator;
    BestDealsFragment bestDealsFragment;
    TransactionsFragment transactionsFragment;
    MyListFragment myListFragment;
    CatalogsFragment catalogsFragment;
    PartnersFragment partnersFragment;
    DashboardService dashboardService;
    SettingService settingService;
    DataBaseHelper databaseHelper;
    /**
     * Static, so it holds the barcode view of the most recently created dashboard view, whichever
     * instance made it.
     */
    public static ImageView imageView;
    /**
     * These arrays are filled from the cache or from the network; slas is also read by the tab
     * clicks through getSLALink.
     */
    CallCenter[] callCenter;
    Partner[] partners;
    Offer[] offers;
    SLA[] slas;
    /**
     * Index of the page the next auto-scroll tick will show; it grows by one per tick and wraps to
     * 0 when it reaches NUM_PAGES.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * 0 until the first onCreateView of the process, then 1, since nothing in this class sets it
     * back.
     */
    private static int FIRST_SHOW = 0;
    /**
     * True only while a balance refresh started by tapping the barcode is in flight; it decides
     * whether the loader is shown and hidden.
     */
    public boolean isFromClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // BarcodeService is started only when no bitmap is held in Global yet; initLayoutElements
        // sets whatever Global.bitmap holds at that moment, possibly null.
        if (Global.bitmap == null) {
            BarcodeService obj = new BarcodeService(getActivity());
            obj.execute();
        }
        // Views must be looked up before any data method runs, because bindListAdapter and the
        // callbacks write to the pager, indicator and text views.
        initLayoutElements(view);
        // The services and database helper must exist before the fetches below; the tab handlers
        // set up above use them only on later taps.
        initServices();
        getCallCenterInfo();
        // The first view of the process loads offers, balance and SLAs from the network. Later
        // views refresh offers, reuse cached SLAs and only reload the expiring points.
        if (FIRST_SHOW == 0) {
            FIRST_SHOW = 1;
            fillOffersList();
            updatePoints();
            fillSLAlList();
        } else {
            fillOffersList();
            // Binds the cached offers again right after fillOffersList has started its network
            // request; the response rebinds them when it arrives.
            List<Offer> checkOffers = databaseHelper.getOffers();
            offers = checkOffers.toArray(new Offer[checkOffers.size()]);
            bindListAdapter();
            List<SLA> slAs = databaseHelper.geSLAs();
            // The network fetch runs only when the SLA cache is empty.
            if (slAs.isEmpty() || slAs == null || slAs.size() == 0)
                fillSLAlList();
            // Takes the cached list even when a fetch was just started; the fetch response later
            // replaces slas.
            slas = slAs.toArray(new SLA[slAs.size()]);
            expirationsPoints();
        }
        return view;
    }


    /**
     * Uses getContext, so it must run while the fragment is attached.
     */
    public void initServices() {
        dashboardService = APIUtils.getDashboardService();
        settingService = APIUtils.getSettingService();
        databaseHelper = new DataBaseHelper(getContext());
    }

    public void initLayoutElements(View view) {
        bestDealsFragment = new BestDealsFragment();
        catalogsFragment = new CatalogsFragment();
        myListFragment = new MyListFragment();
        transactionsFragment = new TransactionsFragment();

        imageView = (ImageView) view.findViewById(R.id.barcodeImage);
        // Shows Global.bitmap as it is now; a bitmap made later by BarcodeService is not applied
        // here.
        imageView.setImageBitmap(Global.bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the refresh as user-started so updatePoints shows the loader and its
                // callbacks hide it.
                isFromClick = true;
                updatePoints();
            }
        });

        memberId = (TextView) view.findViewById(R.id.memberId);
        // With no current user the member id is blank.
        memberId.setText(Global.currentUser != null ? Global.currentUser.getAccountId() : "");

        // Uses a 12-hour clock with an AM/PM marker and the device's default locale.
        String date = new SimpleDateFormat("yyyy-MM-dd hh:mm a").format(new Date());

        userName = (TextView) view.findViewById(R.id.userName);
        userName.setText(getString(R.string.hi) + " " + (Global.currentUser != null ? Global.currentUser.getFirstName() : "") + " " +
                (Global.currentUser != null ? Global.currentUser.getLastName() : "") + "\n" + date);

        balance = (TextView) view.findViewById(R.id.pointBalance);
        expirationsPoint = (TextView) view.findViewById(R.id.expirationsPoint);
        // Two decimals in the default locale, for example 7.5 becomes 7.50; with no current user 0
        // is shown.
        String point = String.format("%.02f", (Global.currentUser != null ? Global.currentUser.getLoyaltyPoints() : 0));
        balance.setText(getString(R.string.point_balance) + "  " + point);

        bestDealsTab = (LinearLayout) view.findViewById(R.id.bestDealsTab);
        bestDealsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.changeLang(getActivity());
                ((MainActivity) getActivity()).setFragment(bestDealsFragment);
            }
        });

        onlineTab = (LinearLayout) view.findViewById(R.id.onlineTab);
        onlineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one SLA loaded; otherwise a connection-error toast is shown.
                if (slas != null && slas.length > 0) {
                    try {
                        // If no SLA is named eCommerce, getSLALink returns null and getLink
                        // throws, so the catch below runs.
                        MeeraOnlineFragment meeraOnlineFragment = new MeeraOnlineFragment(getSLALink("eCommerce").getLink(), "online");
                        MyApplication.changeLang(getActivity());
                        ((MainActivity) getActivity()).setFragment(meeraOnlineFragment);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception while opening the online page sends the user to
                        // FirstActivity instead.
                        Intent intent = new Intent((MainActivity) getActivity(), FirstActivity.class);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });

        myListTab = (LinearLayout) view.findViewById(R.id.myListTab);
        myListTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.changeLang(getActivity());
                ((MainActivity) getActivity()).setFragment(myListFragment);
            }
        });

        storesLocationsTab = (LinearLayout) view.findViewById(R.id.storesLocationsTab);
        storesLocationsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stores link in an external viewer only when an SLA named exactly
                // STORES LOCATIONS exists.
                if (slas != null && slas.length > 0 && getSLALink("STORES LOCATIONS") != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getSLALink("STORES LOCATIONS").getLink()));
                    startActivity(browserIntent);
                } else
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();

            }
        });

        dashboardViewPager = view.findViewById(R.id.dashboardViewPager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
    }

    /**
     * Fetches partners and, on a Success reply, opens a PartnersFragment built from them in the
     * host MainActivity.
     */
    public void getPartnerInfo() {
        dashboardService.getPartners().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        // toString on a JSON string keeps its quotes, so contains matches any
                        // returnCode that includes Success.
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {

                            partners = Partner.getPartnerFromJson(response.body().getAsJsonObject().get("list").getAsJsonArray());
                            partnersFragment = new PartnersFragment(partners);

                            ((MainActivity) getContext()).setFragment(partnersFragment);
                        } else
                            Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void getCallCenterInfo() {
        dashboardService.getCallCenter().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            // The host activity gets the call-center list only when it has
                            // entries; an empty list leaves its earlier info in place.
                            callCenter = CallCenter.geCallCenterFromJson(response.body().getAsJsonObject().get("list").getAsJsonArray());
                            if (callCenter.length > 0)
                                ((MainActivity) getContext()).setCallCenterInfo(callCenter);
                        } else
                            Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void fillOffersList() {
        // Cached offers are shown at once so the pager has content before the network replies.
        List<Offer> checkOffers = databaseHelper.getOffers();
        offers = checkOffers.toArray(new Offer[checkOffers.size()]);
        bindListAdapter();

        dashboardService.getOffers().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            // A Success reply replaces the offers, writes them to the cache and
                            // rebinds the pager; on an error, the cached offers stay shown.
                            offers = Offer.geOfferFromJson(response.body().getAsJsonObject().get("list"));
                            databaseHelper.addOffers(offers);
                            bindListAdapter();
                        } else
                            Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer moves this view's pager only; the next view starts its own.
        if (swipeTimer != null)
            swipeTimer.cancel();
        // Setting isFirst back lets the next bindListAdapter on this instance start a new timer
        // for the new view.
        isFirst = true;
    }

    public void bindListAdapter() {
        // An empty array leaves the pager and the timer untouched, so earlier pages stay shown.
        if (offers.length > 0) {
            List<Offer> listOffer = new ArrayList<Offer>();
            for (int i = 0; i < offers.length; i++) {
                listOffer.add((Offer) offers[i]);
            }
            // A new adapter on every call, so a network refresh replaces the pages bound from the
            // cache.
            dashboardViewPager.setAdapter(new DashboardPagerAdapter(getContext(), listOffer));
            indicator.setViewPager(dashboardViewPager);
            // Converts 5 dp to pixels; at density 2.0 the radius is 10 px.
            final float density = getResources().getDisplayMetrics().density;
            //Set circle indicator radius
            indicator.setRadius(5 * density);

            // Updated on every bind even when the timer already runs, so the running timer wraps
            // at the new page count.
            NUM_PAGES = offers.length;
            // Auto start of viewpager
            if (isFirst) {
                isFirst = false;
                // The Handler is bound to the thread running bindListAdapter, the main thread
                // here, so Update can move the pager while the Timer thread only posts to it.
                final Handler handler = new Handler();
                final Runnable Update = new Runnable() {
                    public void run() {
                        // With 3 pages the ticks show pages 0, 1 and 2, then currentPage reaches
                        // 3, is reset, and page 0 follows.
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        dashboardViewPager.setCurrentItem(currentPage++, true);
                    }
                };

                swipeTimer = new Timer();
                // First tick after 3000 ms, then one every 3000 ms until the timer is cancelled.
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 3000, 3000);
            }

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Manual swipes move the auto-scroll position, so the next tick continues
                    // after the page the user chose.
                    currentPage = position + 1;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    public void fillSLAlList() {
        // Like fillOffersList, cached SLAs are used until the network reply arrives.
        List<SLA> slAs = databaseHelper.geSLAs();
        slas = slAs.toArray(new SLA[slAs.size()]);

        dashboardService.getSLA().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            // A Success reply replaces slas and writes them to the cache; nothing
                            // is redrawn, since slas is only read when a tab is tapped.
                            slas = SLA.getSLAFromJson(response.body().getAsJsonObject().get("list"));
                            databaseHelper.addSLAs(slas);
                        } else
                            Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public void expirationsPoints() {
        // Only the account id is sent; Global.currentUser must be non-null here or this line
        // throws.
        User currentUser = new User();
        currentUser.setAccountId(Global.currentUser.getAccountId());
        settingService.expirationsPoints(currentUser).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The loader is hidden only if it was shown for a barcode tap.
                if (isFromClick)
                    LoaderUtils.hide();

                if (response.isSuccessful()) {
                    try {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            // Builds the text as points to expire, the localized expired-on label,
                            // then the next expiration date.
                            String expirationPointsValue = response.body().getAsJsonObject().get("memberPointsToExpire").getAsString() + " "
                                    + getContext().getResources().getString(R.string.Point_Expired_on) + " " + response.body().getAsJsonObject().get("nextExpirationDate").getAsString();
                            expirationsPoint.setVisibility(View.VISIBLE);
                            expirationsPoint.setText(expirationPointsValue);
                        } else {
                            try {
                                JsonObject arr = response.body().getAsJsonObject().getAsJsonObject("errors");
                                // Each error value X is shown with the text of the string resource
                                // named _X. If no such resource exists, getIdentifier returns 0,
                                // getString throws, and the catch shows the generic error toast.
                                for (String key : arr.keySet()) {
                                    String packageName = getActivity().getPackageName();
                                    Integer resourceId = getActivity().getResources().getIdentifier("_" + arr.get(key).getAsString(), "string", packageName);
                                    String errorMsg = getResources().getString(resourceId) + " - " + arr.get(key).getAsString();
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (isFromClick)
                    LoaderUtils.hide();
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void updatePoints() {
        // Needs Global.currentUser; the loader appears only for a barcode tap.
        User currentUser = new User();
        currentUser.setAccountId(Global.currentUser.getAccountId());
        if (isFromClick)
            LoaderUtils.show(getActivity());

        settingService.updatePointsBalance(currentUser).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (isFromClick)
                    LoaderUtils.hide();
                // Cleared after hiding so the chained expirationsPoints call and later automatic
                // refreshes do not touch the loader.
                isFromClick = false;
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            // The new balance is stored on the global user, and the stored
                            // customer row is replaced by deleting all customers then adding this
                            // one.
                            Global.currentUser.setLoyaltyPoints(Double.parseDouble(response.body().getAsJsonObject().get("memberPointsAvailable").getAsString()));
                            databaseHelper.deleteCustomers();
                            databaseHelper.addCustomerInfo(Global.currentUser);
                            String point = String.format("%.02f", Global.currentUser.getLoyaltyPoints());
                            balance.setText(getString(R.string.point_balance) + "  " + point);
                            // Expiring points are reloaded only after a successful balance update.
                            expirationsPoints();
                        } else {
                            try {
                                JsonObject arr = response.body().getAsJsonObject().getAsJsonObject("errors");
                                for (String key : arr.keySet()) {
                                    String packageName = getActivity().getPackageName();
                                    Integer resourceId = getActivity().getResources().getIdentifier("_" + arr.get(key).getAsString(), "string", packageName);
                                    String errorMsg = getResources().getString(resourceId) + " - " + arr.get(key).getAsString();
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (isFromClick)
                    LoaderUtils.hide();
                isFromClick = false;
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns the first SLA whose name equals the argument exactly, case included, or null when
     * none does; slas must be non-null, which callers check first.
     */
    public SLA getSLALink(String name) {
        for (SLA sla : slas)
            if (sla.getName().equals(name))
                return sla;
        return null;
    }

    /**
     * Passes every result received here on to the BestDealsFragment instance this fragment
     * created.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bestDealsFragment.onActivityResult(requestCode, resultCode, data);
    }

}
