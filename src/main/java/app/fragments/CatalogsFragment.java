/*
 * Shows brochure catalogs in a list. It shows the copy cached in the database at once, then
 * refreshes it from the content API. On a success return code the reply's "list" is parsed,
 * written back to the cache and shown again. initDependencies must run first, because loadCatalogs
 * reads both the store and the API.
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

import java.util.List;

import googlecom.codelab.meera.adapters.CatalogsAdapter;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.R;
import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import app.model.Brochure;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.storage.DatabaseHelper;

public class CatalogsFragment extends Fragment {
    ListView listView;
    Brochure[] catalogs;
    DashboardService api;
    private DatabaseHelper catalogStore;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_catalogs, container, false);
        listView = rootView.findViewById(R.id.catalogsListView);
        initDependencies();
        loadCatalogs();
        return rootView;
    }

    /**
     * An empty array keeps the current adapter. With no cached rows and a failed refresh, the list
     * stays empty.
     */
    public void showCatalogs(){
        if(catalogs.length > 0) {
            CatalogsAdapter catalogsAdapter = new CatalogsAdapter(getContext(), catalogs);
            listView.setAdapter(catalogsAdapter);
        }
    }

    public void loadCatalogs(){
        // Show the cached catalogs first, then refresh them from the server
        List<Brochure> cachedCatalogsList = catalogStore.getCatalogs();
        // An array sized to the list is passed, so toArray fills it and returns it as-is.
        catalogs = cachedCatalogsList.toArray(new Brochure[cachedCatalogsList.size()]);
        showCatalogs();
        // Opened after the cached rows are drawn, so old data is visible under the dialog while
        // the refresh runs.
        LoadingDialog.show(getActivity());

        Call<JsonElement> httpRequest = api.getCatalog();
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

                // A non-2xx status only hides the dialog and keeps the cached catalogs on screen.
                if(response.isSuccessful()) {
                    try {
                        String responseCode = response.body().getAsJsonObject().get("returnCode").toString();
                        if (responseCode.contains("Success")) {
                            catalogs = Brochure.fromJson(response.body().getAsJsonObject().get("list"));
                            // The cache is replaced before showing, so the next visit starts from
                            // this reply.
                            catalogStore.replaceCatalogs(catalogs);
                            showCatalogs();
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
     * Must run before loadCatalogs. The helper is built on this fragment's context.
     */
    public void initDependencies(){
        api = ApiFactory.getContentApi();
        catalogStore = new DatabaseHelper(getContext());
    }
}
