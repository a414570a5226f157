/*
 * Shows one payment card and lets the member remove it. bindViews fills two copies of the masked
 * number and expiry and picks a brand icon from the first digit. It sets the label to "default" or
 * "choose as default" from the isDefault flag, and wires the remove button. The remove button
 * opens a confirm dialog. Submitting it sends a delete request and closes the dialog right away.
 * On a success return code it moves to the dashboard fragment created during binding. initApi must
 * run before the dialog's submit is pressed.
 */
package app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;

import api.MemberService;
import googlecom.codelab.meera.R;
import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import app.model.PaymentCard;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.utils.MyApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardDetailsFragment extends Fragment {
    MemberService api;
    PaymentCard card;
    /**
     * The number and expiry are shown twice, once in each of two layout views.
     */
    TextView defaultCardLabel,cardNumberTextView1,expiryTextView1,cardNumberTextView2,expiryTextView2;
    ImageView cardTypeImageView;
    Button removeCardButton;
    DashboardFragment dashboardFragment;

    boolean isDefault;
    /**
     * The flag only chooses the label text. Nothing here changes which card is the default.
     */
    public CardDetailsFragment(PaymentCard card, boolean isDefault){
        this.card = card;
        this.isDefault = isDefault;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_details, container, false);

        bindViews(rootView);
        initApi();
        return rootView;
    }

    public void bindViews(View rootView){
        cardNumberTextView2 = rootView.findViewById(R.id.maskCardNumberTextView2);
        cardNumberTextView2.setText(card.getCardNumber());

        expiryTextView2 = rootView.findViewById(R.id.expiryDateTextView2);
        // Month and year are joined with a slash exactly as stored, with no padding or formatting.
        expiryTextView2.setText(card.getExpiryMonth() + "/" + card.getExpiryYear());

        cardTypeImageView = rootView.findViewById(R.id.cardTypeImageView2);
        // Only the first digit is checked. For example, "5123…" shows the Mastercard icon, and
        // anything not starting with 4 or 5 falls back to the Discover icon. An empty number
        // throws here.
        if(card.getCardNumber().charAt(0) == '4'){
            cardTypeImageView.setImageResource(R.drawable.ic_visa);
        }else if (card.getCardNumber().charAt(0) == '5') {
            cardTypeImageView.setImageResource(R.drawable.ic_master);
        }else{
            cardTypeImageView.setImageResource(R.drawable.ic_discover);
        }

        defaultCardLabel = rootView.findViewById(R.id.cardDetailsTextView);
        defaultCardLabel.setText(isDefault? getResources().getString(R.string.defaultCard) : getResources().getString(R.string.chooseCardAsDefault));

        cardNumberTextView1 = rootView.findViewById(R.id.maskCardNumberTextView1);
        cardNumberTextView1.setText(card.getCardNumber());

        expiryTextView1 = rootView.findViewById(R.id.expiryDateTextView1);
        expiryTextView1.setText(card.getExpiryMonth() + "/" + card.getExpiryYear());

        // Created during binding so the delete callback can switch to it without building a new
        // one.
        dashboardFragment = new DashboardFragment();
        removeCardButton = rootView.findViewById(R.id.removeCardButton);
        removeCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveDialog();
            }
        });
    }

    public void initApi(){
        api = ApiFactory.getMemberApi();
    }

    public void showRemoveDialog(){
        // The keyboard is hidden before the dialog opens, so it does not cover the dialog.
        MyApplication.hideKeyboard(getContext());
        final Dialog myDialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        myDialog.setContentView(R.layout.delete_dialog);
        // A tap outside or the back key closes the dialog without sending anything.
        myDialog.setCancelable(true);

        TextView myDialogTitle = myDialog.findViewById(R.id.dialogTitleTextView);
        myDialogTitle.setText(R.string.removeTheCard);

        TextView myDialogMessage = myDialog.findViewById(R.id.dialogMessageTextView);
        myDialogMessage.setText(R.string.areYouSureYouWantToRemoveThisCard);

        Button submitDialogButton = myDialog.findViewById(R.id.dialogSubmitButton);
        submitDialogButton.setText(R.string.submit);

        Button cancelDialogButton = myDialog.findViewById(R.id.dialogCancelButton);
        cancelDialogButton.setText(R.string.cancel);

        submitDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.show(getContext());

                // The whole card model is sent as the delete request body.
                Call<JsonElement> httpRequest = api.deleteCard(card);
                httpRequest.enqueue(new Callback<JsonElement>(){

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        LoadingDialog.hide();
                        try {
                            Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // The loading dialog is hidden in both callbacks before anything else. A
                        // non-2xx status then shows no message.
                        LoadingDialog.hide();
                        if(response.isSuccessful()) {
                            try {
                                String responseCode = response.body().getAsJsonObject().get("returnCode").toString();
                                if (responseCode.contains("Success")) {
                                    Toast.makeText(getContext(), getString(R.string.deletedSuccessfully), Toast.LENGTH_LONG).show();
                                    ((MainActivity) getContext()).replaceFragment(dashboardFragment);
                                }else {
                                    Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Closed as soon as the request is queued. The result is reported only through the
                // toasts in the callbacks.
                myDialog.dismiss();
            }
        });

        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }
}
