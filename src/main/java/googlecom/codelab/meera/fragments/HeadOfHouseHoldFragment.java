/*
 * Lets the signed-in user attach their account to a head-of-household account or detach it. submit
 * sends the typed head account id and Global.currentUser's account id as plain-text parts to
 * assignHouseHold, while remove sends only the user's account id to removeHouseHold. Both show the
 * loader, hide it in every callback and drop replies once the fragment is detached. They then
 * toast either a success message, one message per server error code, or a connection error.
 */
package googlecom.codelab.meera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.LoaderUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeadOfHouseHoldFragment extends Fragment {
    EditText headAccountIdField;
    Button headSubmitButton;
    Button headRemoveButton;

    TextView balance;

    SettingService settingService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_head_of_house_hold, container, false);
        balance = (TextView) view.findViewById(R.id.pointBalance);

        settingService = APIUtils.getSettingService();

        headAccountIdField = (EditText) view.findViewById(R.id.headAccountIdField);

        headSubmitButton = (Button) view.findViewById(R.id.headSubmitButton);
        headSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        headRemoveButton = (Button) view.findViewById(R.id.headRemoveButton);
        headRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        return view;
    }

    public void submit() {
        LoaderUtils.show(getActivity());
        // Sent exactly as typed, without trimming, and an empty field is still sent. It is kept
        // final so the success toast can repeat it after the asynchronous reply.
        final String headAccountIdText = headAccountIdField.getText().toString();
        RequestBody headAccountId = RequestBody.create(MediaType.parse("text/plain"), headAccountIdText);
        // Global.currentUser must be set before a submit, since its account id is read here.
        RequestBody accountId = RequestBody.create(MediaType.parse("text/plain"), Global.currentUser.getAccountId());
        Call<JsonElement> addPointsCall = settingService.assignHouseHold(headAccountId, accountId);
        addPointsCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;
                // A reply that is not successful at the HTTP level only hides the loader and shows
                // nothing.
                if (response.isSuccessful()) {
                    // Matches any return code whose JSON text contains "Success"; anything else is
                    // read as an error reply.
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        // SUCCESS
                        Toast.makeText(getActivity(), getString(R.string.headOfHouseSubmitSuccess) + " " + headAccountIdText, Toast.LENGTH_LONG).show();
                    } else {
                        // ERROR
                        try {
                            // Every entry in "errors" gives its own toast, so several codes show
                            // several toasts in turn.
                            JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                            for (String key : errors.keySet()) {
                                String packageName = getActivity().getPackageName();
                                // Looks up a string resource named "_" plus the error code. A
                                // missing name yields 0, getString then throws, and the catch
                                // shows one generic error toast instead.
                                Integer errorKey = getActivity().getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", packageName);

                                String errorMessage = getResources().getString(errorKey) + " - " + errors.get(key).getAsString();
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoaderUtils.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void remove() {
        LoaderUtils.show(getActivity());
        // Removal needs only the user's own account id; no head account id is read from the field.
        RequestBody accountId = RequestBody.create(MediaType.parse("text/plain"), Global.currentUser.getAccountId());
        Call<JsonElement> addPointsCall = settingService.removeHouseHold(accountId);
        addPointsCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    // Uses the same "Success" substring check as submit, and an unsuccessful HTTP
                    // reply likewise shows nothing.
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        // SUCCESS
                        Toast.makeText(getActivity(), getString(R.string.headOfHouseRemoveSuccess), Toast.LENGTH_LONG).show();
                    } else {
                        // ERROR
                        try {
                            // Each error code maps to a string resource named "_" plus the code,
                            // e.g. E12 to _E12, shown as "<text> - E12". An unknown code falls to
                            // the generic error toast.
                            JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                            for (String key : errors.keySet()) {
                                String packageName = getActivity().getPackageName();
                                Integer errorKey = getActivity().getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", packageName);

                                String errorMessage = getResources().getString(errorKey) + " - " + errors.get(key).getAsString();
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoaderUtils.hide();
                // A reply for a page already left is dropped.
                if (!isAdded())
                    return;
                Toast.makeText(getActivity(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
