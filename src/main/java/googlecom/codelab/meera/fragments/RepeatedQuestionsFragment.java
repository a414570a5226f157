/*
 * Opens the FAQ, terms and conditions, and privacy policy links in an external viewer. Links come
 * from a list of named entries, first loaded from the local database and then replaced by the
 * server's list, which is stored again locally. Each button finds its entry by exact name when
 * tapped. If no entry matches, it shows the connection-error toast instead.
 */
package googlecom.codelab.meera.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.model.SLA;
import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.LoaderUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepeatedQuestionsFragment extends Fragment {
    Button faq, tAndC, privacyPolicy, storesLocations;
    DashboardService dashboardService;
    private DataBaseHelper databaseHelper;
    /**
     * Holds the cached entries until the server replies, then the server's entries; getSLALink
     * searches this array.
     */
    SLA[] slas;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repeated_questions, container, false);
        initLayoutElements(view);
        // fillSLAlList uses the database helper and the dashboard client, so initServices must run
        // before it. The listeners set up earlier read slas only when tapped.
        initServices();
        fillSLAlList();
        return view;
    }

    public void initLayoutElements(View view) {
        faq = view.findViewById(R.id.faq_button);
        tAndC = view.findViewById(R.id.tc_button);
        privacyPolicy = view.findViewById(R.id.privacy_policy_button);
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the entry named exactly "FAQ". With an empty list or no such entry, a
                // connection-error toast is shown instead. The other two buttons work the same way
                // with "T&C" and "PRIVACY POLICY".
                if(slas.length>0 && getSLALink("FAQ") != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSLALink("FAQ").getLink()));
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(),getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
            }
        });
        tAndC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(slas.length>0 && getSLALink("T&C") != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSLALink("T&C").getLink()));
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(),getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(slas.length>0 && getSLALink("PRIVACY POLICY") != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSLALink("PRIVACY POLICY").getLink()));
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(),getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void initServices() {
        dashboardService = APIUtils.getDashboardService();
        databaseHelper = new DataBaseHelper(getContext());
    }

    public void fillSLAlList(){
        // The cached entries are loaded first, so the buttons can open links before the server
        // answers or when the request fails. toArray never returns null, so the length checks in
        // the listeners are safe to run.
        List<SLA> slasFromDb = databaseHelper.geSLAs();
        slas = slasFromDb.toArray(new SLA[slasFromDb.size()]);
        LoaderUtils.show(getActivity());
        dashboardService.getSLA().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                if (response.isSuccessful()) {
                    if(response.body().getAsJsonObject().get("returnCode").toString().contains("Success")){
                        // The server's list replaces the cached one in memory and is then written
                        // to the database for the next visit.
                        slas = SLA.getSLAFromJson(response.body().getAsJsonObject().get("list"));
                        databaseHelper.addSLAs(slas);
                    }else if (isAdded()) {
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

    /**
     * Linear search by exact, case-sensitive name. It returns the first match, or null when no
     * entry has that name.
     */
    public SLA getSLALink(String category){
        for(SLA sla : slas) {
            if (sla.getName().equals(category))
                return sla;
        }
        return null;
    }
}
