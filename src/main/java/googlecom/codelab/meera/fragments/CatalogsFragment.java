/*
 * Shows catalogs from the local database at once, then refreshes them from the server. The cached
 * rows are copied into the shared catalogs array and bound, and then the remote call starts. On a
 * success return code the parsed catalogs replace the array, are saved to the database and are
 * rebound. The isAdded checks keep context-dependent UI calls from running once the fragment has
 * left its activity.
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
import googlecom.codelab.meera.adapters.CatalogsAdapter;
import googlecom.codelab.meera.model.Catalog;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.LoaderUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatalogsFragment extends Fragment{
    /**
     * Shared by the cached and the remote load; the server result overwrites the cached one.
     */
    Catalog[] catalogs;
    ListView catalogsListView;
    DashboardService dashboardService;
    private DataBaseHelper databaseHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View catatlogsView = inflater.inflate(R.layout.fragment_catalogs, container, false);
        catalogsListView = (ListView) catatlogsView.findViewById(R.id.catalogsListView);
        initServices();
        fillCatalogList();
        return catatlogsView;
    }

    public void initServices(){
        dashboardService = APIUtils.getDashboardService();
        databaseHelper = new DataBaseHelper(getContext());
    }

    public void fillCatalogList(){
        //check table from database
        List<Catalog> localCatalogList = databaseHelper.getCatalogs();
        // An empty table gives a zero-length array, so the first bind does nothing and the list
        // stays blank until the server answers.
        catalogs = localCatalogList.toArray(new Catalog[localCatalogList.size()]);
        //database process start
        bindListAdapter();
        //database process end
        LoaderUtils.show(getActivity());
        dashboardService.getCatalog().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                if (response.isSuccessful()) {
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        // The parsed array replaces the cached one even when it is empty; the
                        // empty case then leaves the cached adapter showing.
                        catalogs = Catalog.getBestDealsFromJson(response.body().getAsJsonObject().get("list"));
                        //database process start
                        databaseHelper.addCatalog(catalogs);
                        //database process end
                        if (isAdded())
                            bindListAdapter();
                    } else if (isAdded()) {
                        Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoaderUtils.hide();
                // A failure for a page already left shows nothing.
                if (!isAdded())
                    return;
                Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void bindListAdapter(){
        // A zero-length array leaves the current adapter in place rather than clearing the list.
        if(catalogs.length>0) {
            CatalogsAdapter catalogsAdapter = new CatalogsAdapter(getContext(), catalogs);
            catalogsListView.setAdapter(catalogsAdapter);
        }
    }
}
