/*
 * Three buttons open the FAQ, terms and privacy links in a browser. The links come from settings
 * entries named "FAQ", "T&C" and "PRIVACY POLICY". loadQuestions first fills questions from the
 * local database, so the buttons work from the cached list straight away. It then requests a fresh
 * list, and a Success reply replaces both the array and the cached rows. initServices must run
 * before loadQuestions, since loadQuestions reads localStore and questionApi.
 */
package app.fragments;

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

import java.util.List;

import googlecom.codelab.meera.services.DashboardService;
import googlecom.codelab.meera.R;
import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import app.model.AppSettings;
import app.storage.DatabaseHelper;

public class RepeatedQuestionsFragment extends Fragment {
    Button faqButton,tcButton,privacyButton;
    /**
     * Not null once loadQuestions has started; it is empty when nothing is cached and no reply has
     * arrived.
     */
    AppSettings[] questions;
    DashboardService questionApi;
    private DatabaseHelper localStore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View repeatedQuestionView = inflater.inflate(R.layout.fragment_repeated_questions,container,false);

        bindButtons(repeatedQuestionView);
        initServices();

        loadQuestions();

        return repeatedQuestionView;
    }

    public void loadQuestions(){
        List<AppSettings> allQuestions = localStore.getSlas();
        // Sized to the list, so an empty cache gives a zero-length array and every button shows
        // the connection toast.
        questions = allQuestions.toArray(new AppSettings[allQuestions.size()]);

        LoadingDialog.show(getActivity());
        questionApi.getSLA().enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable e) {
                LoadingDialog.hide();
                // The reply can come after the page is left, when getString throws.
                try {
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response) {
                LoadingDialog.hide();
                // A non-2xx reply keeps the cached entries and shows no message.
                if (!response.isSuccessful()) return;
                try {
                    // toString keeps the JSON quotes, hence contains rather than equals.
                    String returnCode = response.body().getAsJsonObject().get("returnCode").toString();
                    if (returnCode.contains("Success")) {
                        questions=AppSettings.fromJson(response.body().getAsJsonObject().get("list"));
                        // Replaces the stored rows with the new list, so the next visit starts
                        // from it.
                        localStore.replaceSlas(questions);
                    }
                    else
                        Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Linear search by exact, case-sensitive name. It returns the first match, or null when no
     * entry has that name.
     */
    public AppSettings findQuestion(String key){

        for(AppSettings q:questions){
            if(q.getName().equals(key))
                return q;
        }

        return null;
    }

    public void bindButtons(View view){
        faqButton = view.findViewById(R.id.faq_button);
        tcButton = view.findViewById(R.id.tc_button);
        privacyButton = view.findViewById(R.id.privacy_policy_button);

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the array is non-empty; the link comes from whatever
                // findQuestion returns for "FAQ".
                if(questions.length>0){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(findQuestion("FAQ").getLink()));
                    // ACTION_VIEW on the link's URI lets the system pick an app that can open it.
                    startActivity(browserIntent);
                }
                else
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
        tcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questions.length>0){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(findQuestion("T&C").getLink()));
                    startActivity(browserIntent);
                }
                else
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(questions.length>0){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(findQuestion("PRIVACY POLICY").getLink()));
                    startActivity(browserIntent);
                }
                else
                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });

    }

    public void initServices(){

        questionApi = ApiFactory.getSettingsApi();
        // Built here from getContext, so this must run while the fragment is attached.
        localStore = new DatabaseHelper(getContext());
    }

}
