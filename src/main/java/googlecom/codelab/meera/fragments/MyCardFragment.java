/*
 * Shows the member's card: name, loyalty point balance, account id and the barcode image held in
 * Global.bitmap. Tapping the barcode asks the server for the current balance. On a success return
 * code, the new value goes into Global.currentUser, the local customer record is rewritten and the
 * balance text is refreshed. Error codes from the server become localized toasts, through string
 * resources named after each code.
 */
package googlecom.codelab.meera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.model.User;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.LoaderUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCardFragment extends Fragment {

    TextView name, balance, memberId;
    ImageView imageView;
    SettingService settingService;
    DataBaseHelper databaseHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_card,container,false);
        settingService = APIUtils.getSettingService();
        databaseHelper = new DataBaseHelper(getContext());
        name = (TextView)view.findViewById(R.id.name);
        name.setText(Global.currentUser.getFirstName() + " " + Global.currentUser.getLastName());
        balance = (TextView)view.findViewById(R.id.pointBalance);
        // Formats with two decimals and the default locale's separator, so 1234.5 is shown as
        // "1234.50".
        String strBalance = String.format("%.02f", Global.currentUser.getLoyaltyPoints());
        balance.setText(getString(R.string.point_balance) + "  " + strBalance);
        imageView = view.findViewById(R.id.barcodeImage);
        // The barcode bitmap must already be in Global.bitmap; setImageBitmap with null leaves the
        // image empty.
        imageView.setImageBitmap(Global.bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePoints();
            }
        });
        memberId = (TextView)view.findViewById(R.id.memberId);
        memberId.setText(Global.currentUser.getAccountId());
        return view;
    }

    /**
     * Only the account id is sent, and the server's reply carries the balance.
     */
    public void updatePoints() {
        User user = new User();
        user.setAccountId(Global.currentUser.getAccountId());
        LoaderUtils.show(getActivity());
        settingService.updatePointsBalance(user).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                if (response.isSuccessful()) {
                    try {
                        // toString keeps the quotes of the JSON string, so contains is used to
                        // match Success.
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            // getAsString accepts both a JSON number and a quoted number. A
                            // missing or non-numeric value throws, and the outer catch only logs
                            // it, so the old balance stays on screen.
                            double loyaltyPoints = Double.parseDouble(response.body().getAsJsonObject().get("memberPointsAvailable").getAsString());
                            Global.currentUser.setLoyaltyPoints(loyaltyPoints);
                            // The cached customer row is replaced so the stored balance matches
                            // the new one.
                            databaseHelper.deleteCustomers();
                            databaseHelper.addCustomerInfo(Global.currentUser);
                            String strBalance = String.format("%.02f", Global.currentUser.getLoyaltyPoints());
                            balance.setText(getString(R.string.point_balance) + "  " + strBalance);
                        } else {
                            try {
                                // Each error value selects the string resource "_" plus that
                                // value. If the resource or the errors object is missing, the
                                // exception is caught here and the generic error toast is shown.
                                JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                                for (String key : errors.keySet()) {
                                    String packageName = getActivity().getPackageName();
                                    Integer resId = getActivity().getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", packageName);
                                    String errorMessage = getResources().getString(resId) + " - " + errors.get(key).getAsString();
                                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        // This catch only logs; an unexpected reply shape shows no message.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The loader is hidden before the isAdded check, so it is dismissed even when no
                // toast follows.
                LoaderUtils.hide();
                // A failure for a page already left shows nothing.
                if (!isAdded())
                    return;
                Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
