/*
 * Shows the best-deals list. When the view is created it builds the dashboard service and database
 * helper, then fetches deals asynchronously. On a success return code it stores the parsed deals
 * in the database and binds them to the list view. A loader covers the request and is hidden in
 * both callbacks.
 */
package googlecom.codelab.meera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.adapters.BestDealsAdapter;
import googlecom.codelab.meera.model.BestDeal;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.LoaderUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BestDealsFragment extends Fragment {
    /**
     * This stays null until a successful response parses deals, and bindListAdapter is called only
     * after that assignment.
     */
    BestDeal[] bestDeals;
    BestDealsAdapter bestDealsAdapter;
    ListView bestDealsListView;
    DashboardService dashboardService;
    private DataBaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bestDealsView = inflater.inflate(R.layout.fragment_best_deals, container, false);
        bestDealsListView = (ListView) bestDealsView.findViewById(R.id.bestDealsListView);
        // Must run before fillBestDealList, which uses both the service and the database helper.
        initServices();
        fillBestDealList();
        return bestDealsView;
    }

    public void initServices(){
        dashboardService = APIUtils.getDashboardService();
        databaseHelper = new DataBaseHelper(getContext());
    }

    public void fillBestDealList(){
        //check table from database
        databaseHelper.getBestDeals();
        LoaderUtils.show(getActivity());
        dashboardService.getBestDeal().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                // A non-2xx status only hides the loader; no message is shown.
                if (response.isSuccessful()) {
                    // toString gives the JSON text of returnCode, quotes included, so this is a
                    // substring test: any returnCode containing Success passes.
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        bestDeals = BestDeal.getBestDealsFromJson(response.body().getAsJsonObject().get("list"));
                        //database process start
                        databaseHelper.addBestDeals(bestDeals);
                        bindListAdapter();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoaderUtils.hide();
                Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void bindListAdapter(){
        // An empty result keeps whatever adapter is already set, or none.
        if(bestDeals.length>0) {
            bestDealsAdapter = new BestDealsAdapter(getContext(), bestDeals);
            bestDealsListView.setAdapter(bestDealsAdapter);
        }
    }
}
