/*
 * Shows promotional best deals in a list fetched from the content API. loadDeals shows a loading
 * dialog and requests the deals. On a success return code it parses the "list" element, stores the
 * deals through the database helper and then fills the list. initDependencies must run before
 * loadDeals, because loadDeals uses both the API and the store.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import googlecom.codelab.meera.adapters.BestDealsAdapter;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.R;
import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import app.model.Promotion;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.storage.DatabaseHelper;

public class BestDealsFragment extends Fragment {
    ListView listView;
    Promotion[] deals;
    BestDealsAdapter dealsAdapter;
    DashboardService api;
    private DatabaseHelper dealsStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_best_deals, container, false);
        listView = rootView.findViewById(R.id.bestDealsListView);
        initDependencies();
        loadDeals();
        return rootView;
    }

    /**
     * Zero deals leave whatever adapter the list already has, so an empty reply does not clear the
     * screen.
     */
    public void showDeals(){
        if(deals.length > 0) {
            dealsAdapter = new BestDealsAdapter(getContext(), deals);
            listView.setAdapter(dealsAdapter);
        }
    }

    public void loadDeals(){
        dealsStore.getBestDeals();
        // Shown before the request is sent. Both callbacks hide it first, so it never stays open
        // after a reply or a failure.
        LoadingDialog.show(getActivity());

        Call<JsonElement> httpRequest = api.getBestDeal();
        httpRequest.enqueue(new Callback<JsonElement>(){

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoadingDialog.hide();
                // The reply can come after the page is left, when getString throws.
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoadingDialog.hide();
                
                // A non-2xx status only hides the dialog, with no message.
                if(response.isSuccessful()) {
                    try {
                        String responseCode = response.body().getAsJsonObject().get("returnCode").toString();
                        if (responseCode.contains("Success")) {
                            // The deals array is only ever assigned here, so showDeals always runs
                            // after it is set.
                            deals = Promotion.fromJson(response.body().getAsJsonObject().get("list"));
                            // The store is replaced before the list is shown, so the saved copy
                            // matches what is displayed.
                            dealsStore.replaceBestDeals(deals);
                            showDeals();
                        }else {
                            Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Builds the content API and the database helper from the fragment's context. onCreateView
     * calls it before loadDeals.
     */
    public void initDependencies(){
        api = ApiFactory.getContentApi();
        dealsStore = new DatabaseHelper(getContext());
    }
}
