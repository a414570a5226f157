/*
 * Lets the current member join a household under another account or leave one. The two buttons
 * call submitMember and removeMember, which send account IDs as plain-text request bodies through
 * the account API. Both callbacks hide the loading dialog and ignore replies once the fragment is
 * detached or the HTTP status is not successful. Otherwise they show either a success toast or one
 * toast per entry in the reply's errors object.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import googlecom.codelab.meera.services.SettingService;
import app.helpers.AppState;
import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import googlecom.codelab.meera.R;

public class HeadOfHouseholdFragment extends androidx.fragment.app.Fragment {

    /**
     * Assigned in onCreateView; both request methods use it, so they rely on the view having been
     * created first.
     */
    SettingService api;
    TextView titleText;
    EditText headAccountIdField;
    Button submitButton, removeButton;

    public HeadOfHouseholdFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.fragment_head_of_house_hold,
                container, false);

        titleText = view.findViewById(R.id.pointBalance);
        api = ApiFactory.getAccountApi();
        headAccountIdField = view.findViewById(R.id.headAccountIdField);

        submitButton = view.findViewById(R.id.headSubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMember();
            }
        });
        removeButton = view.findViewById(R.id.headRemoveButton);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMember();
            }
        });

        return view;
    }

    /**
     * Sends only the current member's account ID; no input field is read.
     */
    public void removeMember() {
        LoadingDialog.show(getActivity());

        // Wraps the ID as a raw text/plain body, the form the API methods here take for each
        // parameter.
        okhttp3.RequestBody accountId = okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), AppState.currentUser.getAccountId());

        api.removeHouseHold(accountId).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response) {
                // The dialog is hidden before the isAdded check, so it never stays on screen after
                // a reply.
                LoadingDialog.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;

                if (!response.isSuccessful())
                    return;

                // returnCode is compared as raw JSON text including quotes, so a containment test
                // is used.
                if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        String toastMessage = getString(R.string.headOfHouseRemoveSuccess);
                        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                } else{
       
                    try {
                        com.google.gson.JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");

                        for (String key : errors.keySet()) {
                            String packageName=getActivity().getPackageName();
                            // Each error value names a string resource prefixed with "_". If it is
                            // missing, getIdentifier gives 0, getString throws and the catch shows
                            // the generic error toast.
                            Integer resourceId = getActivity().getResources().getIdentifier("_"+ errors.get(key).getAsString(), "string", packageName);

                            String toastMessage = getResources().getString(resourceId) + " - " + errors.get(key).getAsString();
                            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Also reached when the reply has no errors object, because
                        // getAsJsonObject then fails.
                        String toastMessage = getResources().getString(R.string.error);
                        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable t) {
                LoadingDialog.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;

                Toast.makeText(getActivity(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the head account ID typed by the member and asks the API to link the current member's
     * account under it.
     */
    public void submitMember() {
        LoadingDialog.show(getActivity());

        // Read once before the request and kept final so the success toast can name the same ID.
        // It is sent as typed, without trimming or an empty check.
        final String headAccountIdText = headAccountIdField.getText().toString();

        okhttp3.RequestBody headAccountId = okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), headAccountIdText);

        okhttp3.RequestBody accountId = okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), AppState.currentUser.getAccountId());

        // The head account ID is passed first and the member's own ID second.
        api.assignHouseHold(headAccountId, accountId).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response) {
                LoadingDialog.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;

                if (!response.isSuccessful())
                    return;

                if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                    // The success toast is the success string, a space, then the typed ID.
                    String toastMessage = getString(R.string.headOfHouseSubmitSuccess) + " " + headAccountIdText;
                    Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                } else{
       
                    try {
                        com.google.gson.JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");

                        // each error value names a string resource prefixed with "_"
                        for (String key : errors.keySet()) {
                            String packageName=getActivity().getPackageName();
                            // Same lookup as in removeMember: a missing "_"-prefixed resource
                            // makes getString throw, and the catch falls back to the generic error
                            // toast.
                            Integer resourceId = getActivity().getResources().getIdentifier("_"+ errors.get(key).getAsString(), "string", packageName);

                            String toastMessage = getResources().getString(resourceId) + " - " + errors.get(key).getAsString();
                            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        String toastMessage = getResources().getString(R.string.error);
                        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable t) {
                LoadingDialog.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;

                Toast.makeText(getActivity(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
