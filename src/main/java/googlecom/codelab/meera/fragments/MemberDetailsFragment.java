/*
 * Shows the signed-in member's profile from Global.currentUser, and lets the member open the edit
 * screen, switch the app language and send do-not-email, do-not-call and do-not-text choices to
 * the server. onCreateView gets the settings client and database helper first, then binds and
 * fills the views. saveOptOut reads the three switches and sends them. On a success return code it
 * copies the choices into Global.currentUser and rewrites the local customer record. On a
 * rejection or a failed connection, initAllSwitches resets the switches to the user's stored
 * values.
 */
package googlecom.codelab.meera.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.model.User;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.storage.SharedPreferenceManager;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.LoaderUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberDetailsFragment extends Fragment {

    TextView fullNameTextView;
    TextView mobileTextView;
    TextView emailTextView;
    TextView genderTextView;
    TextView addressTextView;
    TextView birthdayTextView;
    Switch langSwitch;
    ImageButton editButton;
    Button changeLanguageButton;
    LinearLayout memberLayout;
    LinearLayout contactLayout;
    /**
     * A checked switch means the member opts out: saveOptOut sends "1" for a checked switch, and
     * initAllSwitches checks a switch when the stored flag is "1".
     */
    Switch emailSwitch, callSwitch, textSwitch;
    SettingService settingService;
    private DataBaseHelper databaseHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_details, container, false);
        initServices();
        initLayoutElements(view);
        return view;
    }


    /**
     * saveOptOut depends on both objects made here: the settings API client sends the request, and
     * the database helper rewrites the cached customer row after a success.
     */
    public void initServices() {
        settingService = APIUtils.getSettingService();
        databaseHelper = new DataBaseHelper(getContext());
    }

    @SuppressLint("SetTextI18n")
    public void initLayoutElements(View view) {
        memberLayout = view.findViewById(R.id.memberLayout);
        contactLayout = view.findViewById(R.id.contactLayout);
        fullNameTextView = view.findViewById(R.id.userFullName);
        fullNameTextView.setText(Global.currentUser.getFirstName() + " " + Global.currentUser.getLastName());
        // Arabic reads right to left, so under "ar" the name is right-aligned.
        if (Global.lang.equals("ar"))
            fullNameTextView.setGravity(Gravity.RIGHT);
        // The locale comes from Global.lang, not the device, so the month name follows the app
        // language. The pattern gives a two-digit day, the full month name and a four-digit year.
        String birthday = new SimpleDateFormat("dd MMMM yyyy", new Locale(Global.lang)).format(Global.currentUser.getBirthday());
        birthdayTextView = view.findViewById(R.id.userBirthday);
        birthdayTextView.setText(birthday);
        genderTextView = view.findViewById(R.id.userGender);
        // Only the exact value "Male" shows the male label; any other value, including "male",
        // shows the female label.
        genderTextView.setText(getString(Global.currentUser.getGender().equals("Male") ? R.string.male : R.string.female));
        emailTextView = view.findViewById(R.id.userMail);
        // The label and a colon go on one line, and the address goes on the next, indented by five
        // spaces; the mobile line below uses the same layout.
        emailTextView.setText(getString(R.string.emailWithoutAsterix) + ":\n     " + Global.currentUser.getEmail());
        mobileTextView = view.findViewById(R.id.userMobile);
        mobileTextView.setText(getString(R.string.mobileWithoutAsterix) + ":\n     " + Global.currentUser.getMobileNumber());
        editButton = view.findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileFragment editProfileFragment = new EditProfileFragment();
                ((MainActivity) getActivity()).setFragment(editProfileFragment);
            }
        });
        langSwitch = view.findViewById(R.id.langSwitch);
        // The new language is chosen from Global.lang, not from the switch's checked state, so
        // each toggle flips between "en" and "ar". The choice is saved to shared preferences, and
        // MainActivity restarts in a new task with the old task cleared, so every screen is
        // rebuilt in the new language.
        langSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Intent intent;
                if (Global.lang.equals("en")) {
                    Global.lang = "ar";
                    SharedPreferenceManager.setLang(getContext(), "ar");
                    intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Global.lang = "en";
                    SharedPreferenceManager.setLang(getContext(), "en");
                    intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
     }


     /**
      * Only the account id and the three flags are sent. The loader stays visible until either
      * callback runs, and the flags reach Global.currentUser only after the server confirms them.
      */
     public void saveOptOut() {
         User optOutUser = new User();
         optOutUser.setAccountId(Global.currentUser.getAccountId());
         optOutUser.setDoNotEmail(emailSwitch.isChecked() ? "1" : "0");
         optOutUser.setDoNotCall(callSwitch.isChecked() ? "1" : "0");
         optOutUser.setDoNotText(textSwitch.isChecked() ? "1" : "0");
         LoaderUtils.show(getActivity());
         settingService.saveOptOut(optOutUser).enqueue(new Callback<JsonElement>() {
             @Override
             public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                 LoaderUtils.hide();
                 if (response.isSuccessful()) {

                    // toString gives the JSON text of returnCode with its quotes, so a returnCode
                    // of Success reads as "\"Success\"". That is why contains is used rather than
                    // equals.
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        Global.currentUser.setDoNotEmail(optOutUser.getDoNotEmail());
                        Global.currentUser.setDoNotCall(optOutUser.getDoNotCall());
                        Global.currentUser.setDoNotText(optOutUser.getDoNotText());
                        // The cached customer row is deleted and written again from
                        // Global.currentUser, so the stored copy matches what the server accepted.
                        databaseHelper.deleteCustomers();
                        databaseHelper.addCustomerInfo(Global.currentUser);
                        Toast.makeText(getContext(), getString(R.string.userUpdatedSuccessfully), Toast.LENGTH_LONG).show();

                    } else {

                        // The server rejected the change, so the switches go back to the last
                        // confirmed values before the errors are shown.
                        initAllSwitches();

                        try {

                            // Each error value names a string resource with an underscore prefix,
                            // so a code E1 is looked up as "_E1". If no such resource exists,
                            // getIdentifier returns 0 and getString throws. That case, and a
                            // missing errors object, both land in the catch, which shows the
                            // generic error toast.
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
                }

             }

             @Override
             public void onFailure(Call<JsonElement> call, Throwable t) {
                 LoaderUtils.hide();
                 // Nothing was committed locally, so the switches are reset to show the stored
                 // values again.
                 initAllSwitches();
                 Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
             }
         });

     }

     /**
      * Sets each switch from the stored flag: "1" checks it, and any other value unchecks it.
      */
     public void initAllSwitches() {

        emailSwitch.setChecked(Global.currentUser.getDoNotEmail().equals("1"));

        callSwitch.setChecked(Global.currentUser.getDoNotCall().equals("1"));

        textSwitch.setChecked(Global.currentUser.getDoNotText().equals("1"));

     }
}
