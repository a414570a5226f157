/*
 * Sends two requests at once, one for the current member's earned transactions and one for
 * redeemed rewards, both between a year ago and today, and fills one list from each reply. A
 * shared pending counter, set to 2 before either request is sent, closes the loading dialog when
 * the second reply or failure arrives, in whichever order they come. A reply that carries errors
 * turns into one toast per error.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.DateRange;
import app.model.Member;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.adapters.RewardsAdapter;
import googlecom.codelab.meera.adapters.TransactionsAdapter;
import googlecom.codelab.meera.model.Reward;
import googlecom.codelab.meera.model.Transaction;
import googlecom.codelab.meera.services.TransactionsService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's earned transactions and redeemed rewards of the last twelve months.
 */
public class TransactionsFragment extends Fragment {
    ListView earnedListView, redeemedListView;
    TransactionsService api;
    /** Requests still out; the loading dialog shows until both have come back. */
    int pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transactions, container, false);
        earnedListView = view.findViewById(R.id.earnedListView);
        redeemedListView = view.findViewById(R.id.redeemedListView);
        api = ApiFactory.getTransactionsApi();

        // Locale.US keeps the digits ASCII whatever language the app runs in, because changeLang
        // changes the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String endDate = format.format(calendar.getTime());
        // Only the year is moved back and the month and day are kept, so the range spans one
        // calendar year ending today.
        calendar.add(Calendar.YEAR, -1);
        String startDate = format.format(calendar.getTime());
        ((TextView) view.findViewById(R.id.dateRangeText)).setText(startDate + " - " + endDate);

        DateRange range = new DateRange(startDate, endDate);
        // A bare Member that carries only the account id; AppState.currentUser must already be set
        // when this view is built.
        Member member = new Member();
        member.setAccountId(AppState.currentUser.getAccountId());
        // Set before both requests are queued. Replies are posted to the main thread, so they run
        // after this method has returned and each one decrements the counter once.
        pending = 2;
        LoadingDialog.show(getActivity());
        load(api.getEarnedTransactions(member, range), true);
        load(api.getRedeemedTransactions(member, range), false);
        return view;
    }

    private void load(Call<JsonElement> request, final boolean earned) {
        request.enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failures count too, so the dialog still closes when one request fails. getString
                // throws once the fragment has left its activity, which is why the toast sits
                // inside a catch.
                if (--pending == 0)
                    LoadingDialog.hide();
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Decremented before the status check, so an HTTP error also counts as answered.
                if (--pending == 0)
                    LoadingDialog.hide();
                if (!response.isSuccessful())
                    return;
                try {
                    JsonObject body = response.body().getAsJsonObject();
                    // toString() of a JSON string keeps its quotes, so contains finds "Success"
                    // inside "\"Success\"".
                    if (body.get("returnCode").toString().contains("Success")) {
                        JsonElement list = body.get("list");
                        // earned is fixed for each request and decides which list and which
                        // adapter the parsed list goes to.
                        if (earned)
                            earnedListView.setAdapter(new TransactionsAdapter(getContext(), Transaction.getTransactionsFromJson(list)));
                        else
                            redeemedListView.setAdapter(new RewardsAdapter(getContext(), Reward.getRewardsFromJson(list)));
                    } else {
                        // Each error value names a string resource "_" + value.
                        JsonObject errors = body.getAsJsonObject("errors");
                        // e.g. errors {"email":"E12"} looks up string _E12 and toasts its text
                        // followed by " - E12". An unknown code gives id 0, getString throws, and
                        // the catch ends the loop.
                        for (String key : errors.keySet()) {
                            String code = errors.get(key).getAsString();
                            int resourceId = getResources().getIdentifier("_" + code, "string", getActivity().getPackageName());
                            Toast.makeText(getContext(), getString(resourceId) + " - " + code, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
