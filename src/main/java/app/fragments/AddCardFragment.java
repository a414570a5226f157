/*
 * Lets a member add a payment card through a card portal page shown in a WebView, then registers
 * it with the member API. When the WebView is about to follow a link to the portal's https host,
 * the link's query is forwarded to that host by a separate HTTP call. If the reply's "success"
 * header contains "true", addCard sends cardId to the member API. On success, loadCards fetches
 * the member's cards and replaces the screen with the card list or the dashboard. Failures show a
 * toast and go back. The api field must be set by initApi before either method runs.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import api.ApiClient;
import api.MemberService;
import app.helpers.ApiFactory;
import app.model.PaymentCard;
import app.model.Referral;
import app.model.UserInfo;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.utils.MyApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.storage.AppPreferences;

public class AddCardFragment extends Fragment {
    WebView webView;
    String url;
    /**
     * Reference sent to the member API by addCard once the portal confirms the card.
     */
    String cardId;
    MemberService api;
    PaymentCard[] cards;
    /**
     * Set only when the reloaded list has at least one card; it then replaces this screen.
     */
    MyCardsFragment cardListFragment;

    /**
     * The URL is loaded by setupWebView, and the card id is used only later by addCard.
     */
    public AddCardFragment(String url, String cardId){
        this.url = url;
        this.cardId = cardId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_card, container, false);
        webView = rootView.findViewById(R.id.addNewCardWebView);

        // setupWebView only registers a client whose callbacks fire later on the UI thread, so
        // running initApi right after it still sets api before any callback can reach addCard.
        setupWebView(rootView);
        initApi();
        return rootView;
    }

    /**
     * Second step, run only after the portal callback reports success. A success return code
     * reloads the cards, and any other code goes back. A non-2xx status shows nothing.
     */
    public void addCard(){
        Referral payload = new Referral();
        payload.setReference(cardId);
        Call<JsonElement> httpRequest = api.addCard(payload);
        httpRequest.enqueue(new Callback<JsonElement>(){

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    ((MainActivity) getActivity()).onBackPressed();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if(response.isSuccessful()) {
                    try {
                        // toString gives the JSON text, so a string value keeps its quotes. For
                        // "Success", contains matches "\"Success\"". A missing returnCode makes
                        // get return null, and the resulting exception is only printed.
                        String responseCode = response.body().getAsJsonObject().get("returnCode").toString();
                        if (responseCode.contains("Success")) {
                            Toast.makeText(getContext(), getString(R.string.addedSuccessfully), Toast.LENGTH_LONG).show();
                            // The uuid and amount come from saved preferences, so the list is
                            // reloaded for the stored member.
                            loadCards(AppPreferences.getUuid(getContext()), AppPreferences.getAmount(getContext()));
                        }else {
                            Toast.makeText(getContext(), getString(R.string.addFailed), Toast.LENGTH_LONG).show();
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * With at least one card, shows MyCardsFragment over the list; with none, or on a connection
     * error, goes to the dashboard.
     */
    public void loadCards(String memberUuid, Float amount){
        UserInfo payload = new UserInfo();
        payload.setUuid(memberUuid);
        Call<JsonElement> httpRequest = api.getCards(payload);
        httpRequest.enqueue(new Callback<JsonElement>(){

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    MyApplication.hideKeyboard(getActivity());
                    ((MainActivity) getActivity()).replaceFragment(new DashboardFragment());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if(response.isSuccessful()) {
                    try {
                        String responseCode = response.body().getAsJsonObject().get("returnCode").toString();
                        if(responseCode.contains("Success")) {
                            // The "list" array is turned into card models. Its length decides
                            // between the card list and the dashboard below.
                            cards = PaymentCard.fromJson(response.body().getAsJsonObject().get("list").getAsJsonArray());

                            if(cards.length > 0){
                                cardListFragment = new MyCardsFragment(cards);
                                MyApplication.hideKeyboard(getActivity());
                                ((MainActivity) getActivity()).replaceFragment(cardListFragment);
                            }else{
                                MyApplication.hideKeyboard(getActivity());
                                ((MainActivity) getActivity()).replaceFragment(new DashboardFragment());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(View rootView){
        // The portal page needs JavaScript. Zoom is allowed by pinch, with the on-screen zoom
        // buttons hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String currentUrl = request.getUrl().toString();
                // The payment page redirects to the backend; forward that callback and add the card if it reports success
                if (isCardPortalCallback(request.getUrl())) {
                    String[] callbackUrlParts = request.getUrl().toString().split("\\?", 2);
                    String callbackBaseUrl = callbackUrlParts[0] + "/";
                    // With no query, an empty string is sent. Otherwise the '?' is put back,
                    // giving "?id=7".
                    String callbackParameters = callbackUrlParts.length > 1 ? "?" + callbackUrlParts[1] : "";

                    // A fresh client is built for each callback, because its base URL comes from
                    // the redirect itself.
                    MemberService callBackService = ApiClient.getClient(callbackBaseUrl).create(MemberService.class);
                    Call<Void> httpRequest = callBackService.sendCardCallback(callbackParameters);
                    httpRequest.enqueue(new Callback<Void>() {
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            try {
                                Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                                ((MainActivity) getActivity()).onBackPressed();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if(response.isSuccessful()) {
                                try {
                                    // The header value is lowercased, so "True" also counts. A
                                    // missing header gives null, and the exception is caught and
                                    // printed without going back.
                                    String successHeader = response.headers().get("success").toLowerCase();
                                    if (successHeader.contains("true")) {
                                        addCard();
                                    }else {
                                        Toast.makeText(getContext(), getString(R.string.addFailed), Toast.LENGTH_LONG).show();
                                        ((MainActivity) getActivity()).onBackPressed();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // Returning false lets the WebView still load the callback URL itself while
                    // the forwarded request runs.
                    return false;
                }
                // Any URL that is not a portal callback gets the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Matches only https URLs whose host is exactly cardportal.example, ignoring case. A null URI
     * returns false.
     */
    private static boolean isCardPortalCallback(Uri uri) {
        return uri != null
                && "https".equalsIgnoreCase(uri.getScheme())
                && "cardportal.example".equalsIgnoreCase(uri.getHost());
    }

    public void initApi(){
        api = ApiFactory.getMemberApi();
    }
}
