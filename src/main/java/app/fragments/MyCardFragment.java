/*
 * Shows the member's card details from AppState and lets a tap on the image refresh the point
 * balance from the server. onCreateView fills every view once from AppState.currentUser and
 * AppState.barcode. refreshPoints sends the account id; on a Success reply it writes the new
 * balance into AppState.currentUser, rewrites the locally stored customer and redraws only the
 * balance text. Error replies become toasts built from string resources named after each error
 * value.
 */
package app.fragments;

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

import java.util.Set;

import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.R;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.Member;
import app.storage.DatabaseHelper;

/**
 * Shows the signed-in member's name, point balance, image and account id. All are read from
 * AppState.currentUser and AppState.barcode, which must be set before this view is created.
 */
public class MyCardFragment extends Fragment {
  TextView nameView, pointBalanceView, memberIdView;
  ImageView barcodeView;
  DatabaseHelper localStore;
  /**
   * Created in onCreateView, and refreshPoints uses it, so refreshPoints can only run after the
   * view exists.
   */
  SettingService pointsApi;


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_my_card, container, false);

    pointsApi = ApiFactory.getAccountApi();
    localStore = new DatabaseHelper(getContext());

    nameView = view.findViewById(R.id.name);
    nameView.setText(AppState.currentUser.getFirstName() + " " + AppState.currentUser.getLastName());

    pointBalanceView = view.findViewById(R.id.pointBalance);
    // Always two decimals, e.g. a balance of 12.5 is shown as "12.50".
    String points = String.format("%.02f", AppState.currentUser.getPointBalance());
    pointBalanceView.setText(getString(R.string.point_balance) + "  " + points);

    barcodeView = view.findViewById(R.id.barcodeImage);
    barcodeView.setImageBitmap(AppState.barcode);

    // Each tap queues a new request; earlier ones still in flight are not cancelled.
    barcodeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        refreshPoints();
      }
    });


    memberIdView = view.findViewById(R.id.memberId);
    memberIdView.setText(AppState.currentUser.getAccountId());
    return view;
  }

  public void refreshPoints() {
    // Only the account id is set on the request body; every other field keeps Member's defaults.
    Member member = new Member();
    member.setAccountId(AppState.currentUser.getAccountId());

    LoadingDialog.show(getActivity());
    pointsApi.updatePointsBalance(member).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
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

        // A non-2xx reply only hides the dialog, and the shown balance stays as it was.
        if (response.isSuccessful()) {
          try {
            // Gson's toString keeps the JSON quotes, e.g. "\"Success\"", which is why contains is
            // used rather than equals.
            String returnCode = response.body().getAsJsonObject().get("returnCode").toString();
            if (returnCode.contains("Success")) {
              AppState.currentUser.setPointBalance(Double.parseDouble(response.body().getAsJsonObject().get("memberPointsAvailable").getAsString()));
              // The stored customer is cleared before the updated one is inserted, so the store
              // follows AppState.currentUser.
              localStore.clearCustomerInfo();
              localStore.insertCustomer(AppState.currentUser);
              String points = String.format("%.02f", AppState.currentUser.getPointBalance());
              pointBalanceView.setText(getString(R.string.point_balance) + "  " + points);
            } else {
              try {
                com.google.gson.JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                Set<String> errorKeys = errors.keySet();
                for (String key : errorKeys) {
                  String packageName = getActivity().getPackageName();
                  // Looks up a string resource named "_" plus the error value, e.g. a value "E12"
                  // looks for "_E12". When no such resource exists getIdentifier returns 0,
                  // getString then throws, and the inner catch shows the generic error toast
                  // instead.
                  Integer resId = getActivity().getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", packageName);
                  String errorDescription = getResources().getString(resId) + " - " + errors.get(key).getAsString();
                  // One toast per error key, in the order keySet returns them.
                  Toast.makeText(getActivity(), errorDescription, Toast.LENGTH_LONG).show();
                }

              } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
              }
            }
          } catch (Exception e) {
            // Reached when the body or a field is missing; the dialog is already hidden and
            // nothing is shown to the user.
            e.printStackTrace();
          }
        }
      }
    });
  }
}
