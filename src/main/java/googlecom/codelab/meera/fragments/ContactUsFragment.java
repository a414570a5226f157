/*
 * Contact form that sends feedback for the current user's account. Parallel arrays pair backend
 * feedback codes with localized labels, and a dialog lets the user pick one. On submit, a Case
 * carrying the code, subject and message goes to SettingService. An HTTP error shows a generic
 * error and a Success return code shows a confirmation. Any other result maps each entry of the
 * "errors" object to a string resource and shows it as a toast.
 */
package googlecom.codelab.meera.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.model.Case;
import googlecom.codelab.meera.model.User;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.LoaderUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends Fragment{
    Button submitButton,feedbackTypeButton;
    EditText subjectField,messageField;
    TextView emailTextView;
    SettingService settingService;
    /**
     * Parallel arrays: the label at index i belongs to the code at index i, so a selection by
     * index yields both.
     */
    String[] frontEndList,backEndList;
    String selectedFeedType = null;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contatUsView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Nine codes; the loop bound of 9 below must match the size of both arrays.
        backEndList = new String[9];
        backEndList[0] = "GENERAL_ENQUIRY"; backEndList[1] = "LOGIN_REGISTER"; backEndList[2] = "MOBILEAPP_ISSUES";
        backEndList[3] = "PASSWORD_RESET"; backEndList[4] = "POINTS_ENQUIRY"; backEndList[5] = "ACCOUNT_SETTINGS";
        backEndList[6] = "HOUSEHOLD_ACCOUNT"; backEndList[7] = "TRANSACTION_HISTORY"; backEndList[8] = "WEBSITE_ISSUES";

        frontEndList = new String[9];
        for (int i=0;i<9;i++){
            String mPackageName = getActivity().getPackageName();
            // Each code doubles as a string resource name, e.g. GENERAL_ENQUIRY resolves to
            // R.string.GENERAL_ENQUIRY. getIdentifier returns 0 when no match exists, and
            // getString(0) throws, so every code needs a string.
            int resId = getResources().getIdentifier(backEndList[i], "string", mPackageName);
            frontEndList[i] = getResources().getString(resId);
        }

        settingService = APIUtils.getSettingService();

        subjectField = (EditText) contatUsView.findViewById(R.id.subjectField);
        messageField = (EditText) contatUsView.findViewById(R.id.messageField);

        feedbackTypeButton = (Button) contatUsView.findViewById(R.id.feedbackTypeButton);
        // The first code is preselected, and later only backEndList entries are assigned, so the
        // null test on submit does not fail after this.
        selectedFeedType = backEndList[0];//default item
        feedbackTypeButton.setText(frontEndList[0]);//default item
        feedbackTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),R.style.AppTheme));
                alert.setTitle(R.string.chooseFeedbackType);
                alert.setItems(/* String[] items */ frontEndList,
                        /* DialogInterface.OnClickListener listener */
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // The 'which' argument contains the
                                // index position of the selected item
                                dialog.dismiss();
                                // Because which indexes frontEndList, the same index picks the
                                // matching code.
                                feedbackTypeButton.setText(frontEndList[which]);
                                selectedFeedType = backEndList[which];
                            }
                        });
                alert.show();
            }
        });

        submitButton = (Button) contatUsView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subject and message only need a length above zero, so whitespace alone counts as
                // filled.
                if (selectedFeedType != null
                        && subjectField.getText()!=null && subjectField.getText().length()>0
                        && messageField.getText()!=null && messageField.getText().length()>0){
                    User user = new User();
                    // Only the account id is sent for the user; Global.currentUser must be set
                    // before submitting, or this call throws.
                    user.setAccountId(Global.currentUser.getAccountId());

                    Case returnCase = new Case();
                    // Location, category and queue are fixed to MOBAPP; only feedback type,
                    // subject and body vary.
                    returnCase.setLocation("MOBAPP");
                    returnCase.setFeedback(selectedFeedType);
                    returnCase.setCategory("MOBAPP");
                    returnCase.setQueue("MOBAPP");
                    returnCase.setSubject(subjectField.getText().toString());
                    returnCase.setBody(messageField.getText().toString());


                    // The loader is shown before enqueueing, and each callback hides it first.
                    LoaderUtils.show(getActivity());
                    settingService.contactUs(user,returnCase).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            LoaderUtils.hide();
                            // An error status has no body to read.
                            if (!response.isSuccessful()) {
                                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_LONG).show();
                                return;
                            }
                            Log.i("ContactUsFragment",response.body().toString());
                            // A substring test on the JSON text of returnCode, quotes included.
                            if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                                Toast.makeText(getActivity(),getString(R.string.sendSuccessful),Toast.LENGTH_LONG).show();
                            }
                            else {
                                try{
                                    // Each value in errors is an error code. For a code X, the
                                    // string resource named _X is looked up and shown as "text -
                                    // X", one toast per entry.
                                    JsonObject errorJsonObject = response.body().getAsJsonObject().getAsJsonObject("errors");
                                    for (String key : errorJsonObject.keySet()){
                                        String mPackageName = getActivity().getPackageName();
                                        Integer resId = getActivity().getResources().getIdentifier("_"+errorJsonObject.get(key).getAsString(), "string", mPackageName);
                                        String message = getResources().getString(resId) + " - " + errorJsonObject.get(key).getAsString();
                                        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                                    }
                                }
                                catch (Exception e){
                                    // Reached when errors is absent, is not an object, or has a
                                    // code without a matching resource. Toasts already shown for
                                    // earlier keys stay, followed by the generic error.
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(),getResources().getString(R.string.error),Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            // No usable response arrived, such as a network or conversion failure.
                            LoaderUtils.hide();
                            Toast.makeText(getActivity(),getString(R.string.connectionError),Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    // Shown when the subject or message is empty.
                    Toast.makeText(getContext(), R.string.enter_required_fields, Toast.LENGTH_LONG).show();
                }
            }
        });

        return contatUsView;
    }

}
