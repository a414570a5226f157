/*
 * Shows the current member's profile from AppState.currentUser and offers two actions. The edit
 * button swaps in EditProfileFragment through MainActivity, and the language switch flips the app
 * between English and Arabic, saves the choice and restarts MainActivity. onCreateView runs
 * initServices and then bindViews, which fills every text view once when the view is created.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import googlecom.codelab.meera.services.SettingService;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.storage.AppPreferences;
import app.storage.DatabaseHelper;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MemberDetailsFragment extends androidx.fragment.app.Fragment {

    SettingService api;

    TextView fullNameText, birthdayText, genderText, mailText, mobileText;
    Switch langSwitch;
    ImageButton editButton;
    LinearLayout memberLayout, contactLayout;

    public MemberDetailsFragment() {

    }
    private DatabaseHelper session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.fragment_member_details,
                container, false);

        initServices();
        bindViews(view);

        return view;
    }

    public void bindViews(View view) {

        memberLayout = view.findViewById(R.id.memberLayout);
        contactLayout = view.findViewById(R.id.contactLayout);

        fullNameText = view.findViewById(R.id.userFullName);
        fullNameText.setText(AppState.currentUser.getFirstName() + " " + AppState.currentUser.getLastName());

        // Only Arabic right-aligns the name; other languages keep the layout's gravity.
        if (AppState.language.equals("ar")) {
            fullNameText.setGravity(Gravity.RIGHT);
        }

        // Formats in the current app language. For example, 7 March 1990 shows as "07 March 1990"
        // under "en" and with the Arabic month name under "ar".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale(AppState.language));
        String dateString = sdf.format(AppState.currentUser.getBirthday());

        birthdayText = view.findViewById(R.id.userBirthday);
        birthdayText.setText(dateString);

        genderText = view.findViewById(R.id.userGender);
        // Any gender value other than exactly "Male" is shown as female.
        genderText.setText(getString(AppState.currentUser.getGender().equals("Male") ? R.string.male : R.string.female));

        mailText = view.findViewById(R.id.userMail);
        mailText.setText(getString(R.string.emailWithoutAsterix) + ":\n     " + AppState.currentUser.getEmail());

        mobileText = view.findViewById(R.id.userMobile);
        // Shows the number without its first character.
        mobileText.setText(getString(R.string.mobileWithoutAsterix) + ":\n     " + AppState.currentUser.getMobileNumber().substring(1));

        editButton = view.findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).replaceFragment(new EditProfileFragment());
            }
        });

        langSwitch = view.findViewById(R.id.langSwitch);

        langSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Intent intent;
                // The new checked state is not read: every toggle flips the language from its
                // current value, "en" to "ar" and anything else to "en".
                if (AppState.language.equals("en")) {
                    AppState.language = "ar";
                    AppPreferences.setLanguage(requireContext(), "ar");
                    intent = new Intent(getActivity(), MainActivity.class);
                } else {
                    AppState.language = "en";
                    AppPreferences.setLanguage(requireContext(), "en");
                    intent = new Intent(getActivity(), MainActivity.class);
                }
                // Clearing the task restarts MainActivity alone, so every screen is rebuilt in the
                // new language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }

    /**
     * Creates the account API client and the database helper; requireContext means it must run
     * while the fragment is attached.
     */
    public void initServices() {
        api = ApiFactory.getAccountApi();
        session = new DatabaseHelper(requireContext());
    }
}
