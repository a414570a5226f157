/*
 * Lets the signed-in member edit birthday, mobile number, email, password and preferred language,
 * starting from the values in AppState.currentUser. onCreateView binds the fields, fills them from
 * that member and wires the listeners. The submit handler validates the input, builds a changed
 * copy of the member and passes the old and new copies to updateProfile. updateProfile sends both
 * through the account API. On a success return code it replaces AppState.currentUser and the
 * stored customer row with the member the server returns, then restarts MainActivity in a fresh
 * task.
 */
package app.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import googlecom.codelab.meera.services.SettingService;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.Member;
import app.storage.DatabaseHelper;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditProfileFragment extends androidx.fragment.app.Fragment {

    /**
     * Assigned in onCreateView from ApiFactory.getAccountApi(), and only used in updateProfile, so
     * updateProfile depends on onCreateView having run first.
     */
    SettingService api;
    EditText birthdayField, mobileField, emailField, passwordField, confirmPasswordField;
    RadioButton englishRadio, arabicRadio;
    Button submitButton;
    /**
     * user is the member as loaded from AppState and is sent as the old values; editedUser is
     * rebuilt from it on every valid submit.
     */
    Member user, editedUser;

    public EditProfileFragment() {

    }
    /**
     * Created in onCreateView; updateProfile clears it and inserts the member returned by the
     * server.
     */
    private DatabaseHelper session;

    /**
     * Flips each time the focus listener sees an invalid address, so the dialog shows on alternate
     * events. Example: leaving the field with "abc" shows the dialog and sets it false. OK then
     * requests focus back, that focus gain sees the same text, skips the dialog and sets it true
     * again.
     */
    public boolean showEmailError = true;

    /**
     * Scans left to right, setting a flag for a digit, an uppercase letter or a lowercase letter.
     * Other characters such as '!' set nothing. Example: "abcD1234" returns true at the '1', the
     * first point where all three flags are set.
     */
    private static boolean isStrongPassword(String str) {
        char ch;
        byte digit = 0;
        byte capital_letter = 0;
        byte small_letter = 0;
        for (int i = 0; i < str.length(); i++) {
            ch = (str.charAt(i));
            if (Character.isDigit(ch))
                digit = 1;

            else if (Character.isUpperCase(ch))
                capital_letter = 1;

            else if (Character.isLowerCase(ch))
                small_letter = 1;
            // Returns as soon as all three kinds have been seen. An empty string never enters the
            // loop and gives false, so the caller accepts an empty password through its own
            // separate check.
            if (digit == 1 && capital_letter == 1
                    && small_letter == 1)
                return true;
        }
        return false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.fragment_edit_profile,
                container, false);

        birthdayField = view.findViewById(R.id.birthdayField);
        mobileField = view.findViewById(R.id.mobileNumberField);
        emailField = view.findViewById(R.id.emailAddressField);
        passwordField = view.findViewById(R.id.passwordField);
        confirmPasswordField = view.findViewById(R.id.confirmPasswordField);
        englishRadio = view.findViewById(R.id.en_radioButton);
        arabicRadio = view.findViewById(R.id.ar_radioButton);
        submitButton = view.findViewById(R.id.send_button);
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    // Runs on both gaining and losing focus, and only when the text is non-empty
                    // and is not an address.
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches() && !emailField.getText().toString().equals("")) 
                    {

                        if (showEmailError) 
                        {
                            // Uses the AppCompat DayNight alert theme from Lollipop on, and the
                            // context's default dialog theme below it.
                            AlertDialog.Builder dialog =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?  new AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert):    new AlertDialog.Builder(requireContext());
                            dialog.setTitle(R.string.invalidEmail)
                                    .setMessage(R.string.invalidEmailMsg)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Puts the cursor back in the email field so the
                                            // member can correct the address straight away.
                                            emailField.requestFocus();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                        showEmailError = !showEmailError;
                    }

                }
        });

        user = AppState.currentUser;
        session = new DatabaseHelper(requireContext());
        // Shows the stored parts in month/day/year order, the same order the submit handler later
        // parses with new Date(String).
        birthdayField.setText(user.getMonth() + "/" + user.getDay() + "/" + user.getYear());
        mobileField.setText(user.getMobileNumber());
        emailField.setText(user.getEmail());

        // Any stored language other than "English" or "EN-US" is shown as Arabic.
        if (!user.getPreferredLanguage().equals("English") && !user.getPreferredLanguage().equals("EN-US")) {
            arabicRadio.setChecked(true);
            englishRadio.setChecked(false);
        } else {
            englishRadio.setChecked(true);
            arabicRadio.setChecked(false);
        }

        // The two radios are kept exclusive by hand: checking either one unchecks the other, so at
        // most one stays checked.
        englishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    arabicRadio.setChecked(false);
            }
        });

        arabicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    englishRadio.setChecked(false);
            }
        });

        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, not at the birthday currently in the
                // field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog

                final DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(),
                        android.app.AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months count from 0, hence the +1. The additions run
                                // left to right before any string is joined, so month 2, day 7,
                                // year 1990 gives "3/7/1990".
                                birthdayField.setText(
                                        monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                            }
                        }, mYear, mMonth, mDay);

                // Clear empties the field, which makes the required-fields check on submit fail.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            birthdayField.setText("");
                        }
                    });

                datePickerDialog.show();
            }
        });

        api = ApiFactory.getAccountApi();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The birthday, mobile and email must be non-blank after trimming, and one
                // language must be checked; otherwise only the required-fields toast is shown.
                if (!birthdayField.getText().toString().trim().equals("") &&
                        !mobileField.getText().toString().trim().equals("") &&
                        !emailField.getText().toString().trim().equals("") &&
                        (englishRadio.isChecked() || arabicRadio.isChecked())) {

                    // matches() accepts the trimmed text only when all of it is an address.
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                        Toast.makeText(requireContext(), R.string.invalidEmail, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // An empty password means keep the current one. Otherwise it needs at least 8
                    // characters and must pass isStrongPassword. Either way it must then equal the
                    // confirmation exactly, untrimmed.
                    if ((passwordField.getText().toString().length() >= 8 && isStrongPassword(passwordField.getText().toString())) || passwordField.getText().toString().isEmpty()) {

                            if (passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                                try {
                                    // new Date(String) parses "M/D/YYYY" in local time and throws
                                    // IllegalArgumentException on text it cannot read. That
                                    // exception is caught below, logged, and the handler then
                                    // returns without a toast.
                                    Date date = new Date(birthdayField.getText().toString().trim());
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    int year = cal.get(Calendar.YEAR);
                                    // Calendar.MONTH counts from 0. For "3/7/1990" this gives year
                                    // "1990", month "03" and day "07" after the %02d padding, so
                                    // stored parts are always two digits.
                                    int month = cal.get(Calendar.MONTH) + 1;
                                    int day = cal.get(Calendar.DAY_OF_MONTH);
                                    editedUser = (Member) user.clone();
                                    editedUser.setBirthday(date);
                                    editedUser.setYear(year + "");
                                    editedUser.setMonth(String.format(Locale.US, "%02d", month));
                                    editedUser.setDay(String.format(Locale.US, "%02d", day));

                                    editedUser.setMobileNumber(mobileField.getText().toString().trim());
                                    editedUser.setEmail(emailField.getText().toString().trim());
                                    // A blank password leaves the cloned member's password as it
                                    // was.
                                    if (!passwordField.getText().toString().trim().equals("")) {
                                        editedUser.setPassword(passwordField.getText().toString().trim());
                                    }
                                    // New choices are always sent as the codes "EN-US" or "AR",
                                    // whatever form the stored value had.
                                    editedUser.setPreferredLanguage(englishRadio.isChecked() ? "EN-US" : "AR");
                                    // Maps the old member's language to the same two codes as the
                                    // new one, so both members passed to updateInfo use one
                                    // vocabulary.
                                    user.setPreferredLanguage(user.getPreferredLanguage().equals("English") || user.getPreferredLanguage().equals("EN-US") ? "EN-US" : "AR");

                                    // Returns right after starting the request, so none of the
                                    // error toasts below run for a valid submit.
                                    updateProfile(user, editedUser);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else
                                Toast.makeText(requireContext(), R.string.password_does_not_match, Toast.LENGTH_LONG).show();
                            return;
                        } else
                            Toast.makeText(requireContext(), R.string.invalidPassword2, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Toast.makeText(requireContext(), R.string.enter_required_fields, Toast.LENGTH_LONG).show();
                }

            }
        });

        return view;
    }
    /**
     * Shows the loading dialog and sends the old and new member asynchronously. Each callback
     * hides the dialog first. A non-2xx reply does nothing more. A reply whose returnCode contains
     * "Success" stores the returned member and restarts MainActivity. Any other reply shows its
     * errors and still stores the returned member, but does not restart.
     */
    public void updateProfile(Member oldMember, Member newMember) {
        LoadingDialog.show(getActivity());
        api.updateInfo(oldMember, newMember).enqueue(new retrofit2.Callback<com.google.gson.JsonElement>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonElement> call, retrofit2.Response<com.google.gson.JsonElement> response) {
                LoadingDialog.hide();

                if (!response.isSuccessful())
                    return;

                try {
                    // returnCode is read as raw JSON text, including its quotes, so a containment
                    // test is used rather than equality.
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        Member updatedMember = Member.fromJson(response.body().getAsJsonObject().get("object"));
                        // The parts are joined day first to match "dd/MM/yyyy". Day "07", month
                        // "03" and year "1990" give "07/03/1990", which parses as 7 March 1990.
                        String birthday = updatedMember.getDay() + "/" + updatedMember.getMonth() + "/" + updatedMember.getYear();
                        Date memberBirthday = new SimpleDateFormat("dd/MM/yyyy").parse(birthday);
                        updatedMember.setBirthday(memberBirthday);
                        AppState.currentUser = updatedMember;
                        // update session
                        session.clearCustomerInfo();
                        // Clearing before inserting keeps a single stored customer row for the
                        // signed-in member.
                        session.insertCustomer(updatedMember);


                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current back stack, so
                        // MainActivity starts alone and reads the updated member.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else{
       
                        try {
                            com.google.gson.JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");

                            for (String key : errors.keySet()) {
                                
                                String packageName=getActivity().getPackageName();
                                // Each error value names a string resource prefixed with "_". If
                                // none exists, getIdentifier gives 0 and getString throws. The
                                // catch then adds the generic error toast, and toasts already
                                // shown for earlier keys remain.
                                Integer resourceId = getActivity().getResources().getIdentifier("_"+ errors.get(key).getAsString(), "string", packageName);
                               
                                String toastMessage = getResources().getString(resourceId) + " - " + errors.get(key).getAsString();
                                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            String toastMessage = getResources().getString(R.string.error);
                            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                        }

                        // refresh the stored member from the returned object
                        Member updatedMember = Member.fromJson(response.body().getAsJsonObject().get("object"));
                        // Runs after the error toasts whatever they did. Any exception here lands
                        // in the outer catch, which only logs it.
                        String birthday = updatedMember.getDay() + "/" + updatedMember.getMonth() + "/" + updatedMember.getYear();
                        Date memberBirthday = new SimpleDateFormat("dd/MM/yyyy").parse(birthday);
                        updatedMember.setBirthday(memberBirthday);
                        AppState.currentUser = updatedMember;
                        // update session
                        session.clearCustomerInfo();
                        session.insertCustomer(updatedMember);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonElement> call, Throwable t) {
                // The dialog is hidden before the isAdded check, so it is closed even when the
                // fragment has been detached.
                LoadingDialog.hide();
                // A failure for a page already left shows nothing.
                if (!isAdded())
                    return;

                Toast.makeText(requireContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
