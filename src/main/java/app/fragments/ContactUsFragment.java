/*
 * Sends a support message from the member. A dialog lets them pick a feedback type, and the
 * subject and message come from text fields. Type labels are looked up from string resources named
 * after fixed keys, and the chosen key is what gets sent. On submit, non-blank fields are
 * required; then the account id and a ticket go to the account API. A success return code shows a
 * confirmation. Otherwise each entry in the reply's "errors" object is shown as a localized
 * message followed by its code.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.R;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.Member;
import app.model.SupportTicket;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends Fragment {
    /**
     * Keys and labels are parallel arrays. Index i in one always matches index i in the other.
     */
    String[] feedbackTypeKeys;
    String[] feedbackTypeLabels;

    Button submitButton, feedbackTypeButton;
    EditText messageField, subjectField;
    String selectedFeedbackType = null;
    SettingService feedbackApi;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // The nine keys are the values sent as the ticket's feedback type.
        feedbackTypeKeys = new String[9];
        feedbackTypeKeys[0] = "GENERAL_ENQUIRY";
        feedbackTypeKeys[1] = "LOGIN_REGISTER";
        feedbackTypeKeys[2] = "MOBILEAPP_ISSUES";
        feedbackTypeKeys[3] = "PASSWORD_RESET";
        feedbackTypeKeys[4] = "POINTS_ENQUIRY";
        feedbackTypeKeys[5] = "ACCOUNT_SETTINGS";
        feedbackTypeKeys[6] = "HOUSEHOLD_ACCOUNT";
        feedbackTypeKeys[7] = "TRANSACTION_HISTORY";
        feedbackTypeKeys[8] = "WEBSITE_ISSUES";

        int length = feedbackTypeKeys.length;

        // Each key is also the name of the string resource holding its label
        feedbackTypeLabels = new String[length];
        for (int i=0; i < length; i++) {
            String packageName = getActivity().getPackageName();
            // getIdentifier returns 0 when no resource has that name, and getString then throws.
            // So every key needs a matching string.
            int resId = getResources().getIdentifier(feedbackTypeKeys[i], "string",packageName);
            feedbackTypeLabels[i] = getResources().getString(resId);
        }

        feedbackApi = ApiFactory.getAccountApi();
        subjectField = rootView.findViewById(R.id.subjectField);
        messageField = rootView.findViewById(R.id.messageField);
        feedbackTypeButton = rootView.findViewById(R.id.feedbackTypeButton);
        // The first type is preselected, so selectedFeedbackType is set before any submit.
        selectedFeedbackType = feedbackTypeKeys[0];
        feedbackTypeButton.setText(feedbackTypeLabels[0]);

        feedbackTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme));
                builder.setTitle(R.string.chooseFeedbackType);
                // The tapped row index picks both the shown label and the key that will be sent.
                builder.setItems(feedbackTypeLabels, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                feedbackTypeButton.setText(feedbackTypeLabels[which]);
                                selectedFeedbackType = feedbackTypeKeys[which];
                            }
                        }
                );
                builder.show();
            }
        });

        submitButton = rootView.findViewById(R.id.submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank checks use trimmed text, so a subject of only spaces is rejected.
                if(selectedFeedbackType != null && !subjectField.getText().toString().trim().equals("") && !messageField.getText().toString().trim().equals("")){
                    Member payload = new Member();
                    // Reads the signed-in user from shared app state, which must already be set
                    // when this screen is used.
                    payload.setAccountId(AppState.currentUser.getAccountId());

                    SupportTicket ticket = new SupportTicket();
                    // Location, category and queue are fixed to "MOBAPP". Only the type, subject
                    // and body vary.
                    ticket.setLocation("MOBAPP");
                    ticket.setFeedback(selectedFeedbackType);
                    ticket.setCategory("MOBAPP");
                    ticket.setQueue("MOBAPP");
                    // The untrimmed text is sent, so leading and trailing spaces reach the server.
                    ticket.setSubject(subjectField.getText().toString());
                    ticket.setBody(messageField.getText().toString());

                    LoadingDialog.show(getActivity());
                    Call<JsonElement> httpRequest = feedbackApi.contactUs(payload, ticket);
                    httpRequest.enqueue(new Callback<JsonElement>(){

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            LoadingDialog.hide();
                            Toast.makeText(getActivity(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            LoadingDialog.hide();

                            // An error status has no body to read.
                            if (!response.isSuccessful()) {
                                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                                return;
                            }
                            Log.i("ContactUsFragment", response.body().toString());
                            // Same quoted-JSON match as elsewhere: "\"Success\"" contains
                            // "Success".
                            if(response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                                Toast.makeText(getActivity(), getString(R.string.sendSuccessful), Toast.LENGTH_LONG).show();
                            }else {
                                try {
                                    JsonObject errorList = response.body().getAsJsonObject().getAsJsonObject("errors");

                                    // Each error code has a string resource named "_" + code
                                    for (String key : errorList.keySet()) {
                                        String packageName = getActivity().getPackageName();
                                        // Android resource names can't start with a digit, which
                                        // is why "_" comes before the code. For example, error
                                        // value 1001 is looked up as "_1001".
                                        Integer resId = getActivity().getResources().getIdentifier( "_" + errorList.get(key).getAsString() ,"string",packageName);
                                        // With the example, the toast reads the "_1001" string,
                                        // then " - 1001". One toast is made per error entry.
                                        String errorMsg = getResources().getString(resId) + " - " + errorList.get(key).getAsString();
                                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                    // Reached when "errors" is missing or a code has no matching
                                    // resource. A generic error is shown instead.
                                    Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    });
                }else{
                    // Shown when the subject or message is blank after trimming, and no request is
                    // sent.
                    Toast.makeText(getContext(), R.string.enter_required_fields, Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }
}
