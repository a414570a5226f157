package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.api.AccountApi;
import app.helpers.AppState;
import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import googlecom.codelab.meera.R;

/**
 * Adds or removes a head-of-household link for the current member's account.
 */
public class HeadOfHouseholdFragment extends androidx.fragment.app.Fragment {

    AccountApi api;
    TextView pointBalanceText;
    EditText headAccountIdField;
    Button submitButton, removeButton;

    public HeadOfHouseholdFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.fragment_head_of_house_hold,
                container, false);

        pointBalanceText = view.findViewById(R.id.pointBalance);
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
     * Only the current member's account id is sent.
     */
    public void removeMember() {
        LoadingDialog.show(h());

        // The account id is sent as a text/plain value.
        o5.a0_2 headAccountId = o5.a0_2.c(o5.u_2.c("text/plain"), AppState.currentUser.getAccountId());

        api.removeHeadOfHouse(headAccountId).F(new z5.d_2<j4.l_2>() {
            @Override
            public void b(z5.b_2<j4.l_2> call, z5.l_2<j4.l_2> response) {
                LoadingDialog.hide();

                // When this check fails, the dialog is hidden and no message is shown.
                if (!response.d())
                    return;

                // A substring test, so any return code containing "Success" counts.
                if (response.a().j().v("returnCode").toString().contains("Success")) {
                        String toastMessage = I(R.string.headOfHouseRemoveSuccess);
                        Toast.makeText(h(), toastMessage, Toast.LENGTH_LONG).show();
                } else{
       
                    try {
                        // Error values map to string resources named "_" plus the value. A missing
                        // resource lands in the catch and shows the generic error.
                        j4.o_2 propertiesJsonArray = response.a().j().w("errors");

                        // each error value names a string resource prefixed with "_"
                        for (String key : propertiesJsonArray.x()) {
                            String packageName=h().getPackageName();
                            Integer resourceId = h().getResources().getIdentifier("_"+ propertiesJsonArray.v(key).o(), "string", packageName);

                            String toastMessage = C().getString(resourceId) + " - " + propertiesJsonArray.v(key).o();
                            Toast.makeText(h(), toastMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        String toastMessage = C().getString(R.string.error);
                        Toast.makeText(h(), toastMessage, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void a(z5.b_2<j4.l_2> call, Throwable t) {
                LoadingDialog.hide();

                Toast.makeText(h(), I(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The head id is sent exactly as typed. An empty field is not rejected here.
     */
    public void submitMember() {
        LoadingDialog.show(h());

        // Final so the success toast can append the id that was sent.
        final String headAccountIdText = headAccountIdField.getText().toString();

        o5.a0_2 headAccountId = o5.a0_2.c(o5.u_2.c("text/plain"), headAccountIdText);

        // The current member's own account id is sent alongside the head id.
        o5.a0_2 accountId = o5.a0_2.c(o5.u_2.c("text/plain"), AppState.currentUser.getAccountId());

        api.addHeadOfHouse(headAccountId, accountId).F(new z5.d_2<j4.l_2>() {
            @Override
            public void b(z5.b_2<j4.l_2> call, z5.l_2<j4.l_2> response) {
                LoadingDialog.hide();

                if (!response.d())
                    return;

                if (response.a().j().v("returnCode").toString().contains("Success")) {
                    String toastMessage = I(R.string.headOfHouseSubmitSuccess) + " " + headAccountIdText;
                    Toast.makeText(h(), toastMessage, Toast.LENGTH_LONG).show();
                } else{
       
                    try {
                        j4.o_2 propertiesJsonArray = response.a().j().w("errors");

                        // each error value names a string resource prefixed with "_"
                        for (String key : propertiesJsonArray.x()) {
                            String packageName=h().getPackageName();
                            Integer resourceId = h().getResources().getIdentifier("_"+ propertiesJsonArray.v(key).o(), "string", packageName);

                            String toastMessage = C().getString(resourceId) + " - " + propertiesJsonArray.v(key).o();
                            Toast.makeText(h(), toastMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        String toastMessage = C().getString(R.string.error);
                        Toast.makeText(h(), toastMessage, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void a(z5.b_2<j4.l_2> call, Throwable t) {
                LoadingDialog.hide();

                // Called when the request fails before any response arrives.
                Toast.makeText(h(), I(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
