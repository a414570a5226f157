/*
 * Collects a new member's sign-up details, checks them on the device, then registers in two server
 * round trips. validateAndSubmit runs the checks in a fixed order and, only if every check passes,
 * builds the shared userRequest and hands it to submitRegistration. A "Success" reply from
 * register opens a four-box code dialog; the entered code is stored on that same userRequest and
 * sent by completeRegistration, whose "Success" reply replaces the whole task with the success
 * screen. Both server replies report failures the same way: per-field error codes are looked up as
 * string resources, falling back to getErrorMessage on the return code.
 */
package googlecom.codelab.meera.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import googlecom.codelab.meera.R;

import app.helpers.ApiFactory;
import app.helpers.LoadingDialog;
import app.model.Member;
import app.storage.DatabaseHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.services.AuthenticationsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import retrofit2.Callback;

public class RegisterActivity extends androidx.appcompat.app.AppCompatActivity {
    EditText firstNameField;
    EditText lastNameField;
    EditText birthdayField;
    EditText mobileNumberField;
    EditText emailAddressField;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText qatariIdField;
    EditText nationalityField;
    RadioButton maleRadioButton;
    RadioButton femaleRadioButton;
    RadioButton englishRadioButton;
    RadioButton arabicRadioButton;

    Button sendButton;
    AuthenticationsService registrationApi;
    /**
     * Starts true, so the first invalid address triggers the dialog; the email focus listener
     * flips it after each non-empty invalid check.
     */
    public boolean showEmailDialog = true;
    /**
     * Rebuilt by validateAndSubmit on each submit that passes the checks, sent by
     * submitRegistration, then given the verification code and sent again by completeRegistration;
     * it is null until the first valid submit.
     */
    public Member userRequest;
    private DatabaseHelper databaseHelper;
    RadioButton acceptTermsRadioButton;

    /**
     * Scans left to right and returns true as soon as at least one digit, one upper-case letter
     * and one lower-case letter have all been seen; other characters are ignored, and an empty
     * string returns false. Example: "Abc12345" sets upper at 'A', lower at 'b' and digit at '1',
     * and returns true there; "abcdefgh1" has no upper case and returns false. Length is checked
     * by the caller, not here.
     */
    private static boolean isStrongPassword(String password) {
        boolean hasDigit = false;
        boolean hasUpperCase = false;
        boolean hasLowerCase = false;
        for (int i = 0; i < password.length(); i++) {
            char currentChar = password.charAt(i);
            if (Character.isDigit(currentChar)) {
                hasDigit = true;
            } else if (Character.isUpperCase(currentChar)) {
                hasUpperCase = true;
            } else if (Character.isLowerCase(currentChar)) {
                hasLowerCase = true;
            }
            if (hasDigit && hasUpperCase && hasLowerCase) {
                return true;
            }
        }
        return false;
    }

    /**
     * Second round trip: sends userRequest, now carrying the four-digit code, to confirmOtp. The
     * call runs asynchronously, so the loading dialog shown here is hidden in both callbacks. A
     * network failure gives a connection-error toast, and a response with an unsuccessful HTTP
     * status only hides the loading dialog.
     */
    public void completeRegistration() {
        LoadingDialog.show(this);
        registrationApi.confirmOtp(userRequest).enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
                LoadingDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.connectionError),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(retrofit2.Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                LoadingDialog.hide();
                if (response.isSuccessful()) {
                    // returnCode is read through toString, which gives its JSON text (quoted for a
                    // string value), so the test is a substring match rather than equality.
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                        // Clearing the task means Back from the success screen cannot return to
                        // this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        try {
                            // Each value under "errors" becomes a resource name by prefixing "_",
                            // and the toast shows its translation followed by the raw code. If
                            // "errors" is absent, the null object throws on keySet. If a value has
                            // no matching resource, getIdentifier gives 0 and getString throws.
                            // Either way control lands in the catch below, and toasts already
                            // shown for earlier keys stay on screen.
                            JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                            for (String jsonKey : errors.keySet()) {
                                String packageName = getApplicationContext().getPackageName();
                                String key = "_" + errors.get(jsonKey).getAsString();
                                Integer resourceId = getApplicationContext().getResources().getIdentifier(key, "string", packageName);
                                String translatedResult = getResources().getString(resourceId) + " - " + errors.get(jsonKey).getAsString();
                                Toast.makeText(getApplicationContext(), translatedResult,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Fallback: maps the quoted returnCode text to a localized message
                            // through getErrorMessage's phrase table.
                            e.printStackTrace();
                            String errorString = response.body().getAsJsonObject().get("returnCode").toString();
                            Toast.makeText(getApplicationContext(), getErrorMessage(errorString),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Lower-cases the text and returns the localized string for the first phrase it contains,
     * testing in the order written; anything unmatched gets the generic error string. Example: a
     * quoted returnCode of Duplicate Email Address lower-cases to contain "duplicate email
     * address" and hits the first test. Because matching is by containment, a new phrase that
     * contains an earlier phrase must be placed before it.
     */
    public String getErrorMessage(String errorString) {
        errorString = errorString.toLowerCase();
        Log.i("RegisterActivity", errorString);
        if (errorString.contains("duplicate email address")) {
            errorString = getString(R.string.duplicateEmailAddress);
        } else if (errorString.contains("no email address match")) {
            errorString = getString(R.string.noEmailAddressMatch);
        } else if (errorString.contains("duplicate phone number")) {
            errorString = getString(R.string.duplicatePhoneNumber);
        } else if (errorString.contains("password is required")) {
            errorString = getString(R.string.passwordIsRequired);
        } else if (errorString.contains("member already created")) {
            errorString = getString(R.string.memberAlreadyCreated);
        } else if (errorString.contains("no account for phone number")) {
            errorString = getString(R.string.noAccountForPhoneNumber);
        } else if (errorString.contains("invalid date")) {
            errorString = getString(R.string.invalidDate);
        } else if (errorString.contains("invalid birthdate")) {
            errorString = getString(R.string.invalidBirthdate);
        } else if (errorString.contains("invalid password")) {
            errorString = getString(R.string.invalidPassword);
        } else if (errorString.contains("password does not comply with security settings")) {
            errorString = getString(R.string.passwordDoesNotComplyWithSecuritySettings);
        } else if (errorString.contains("user not found")) {
            errorString = getString(R.string.userNotFound);
        } else if (errorString.contains("duplicate user name")) {
            errorString = getString(R.string.duplicateUserName);
        } else if (errorString.contains("phone number is already in use")) {
            errorString = getString(R.string.phoneNumberIsAlreadyInUse);
        } else if (errorString.contains("email address is already in use")) {
            errorString = getString(R.string.emailAddressIsAlreadyInUse);
        } else if (errorString.contains("otp doesn't match")) {
            errorString = getString(R.string.invalidOTPCode);
        } else {
            errorString = getString(R.string.error);
        }
        return errorString;
    }

    /**
     * Binds every view and wires all listeners. It must run after setContentView, because
     * findViewById searches the inflated layout.
     */
    public void initViews() {
        firstNameField = findViewById(R.id.firstnameField);
        lastNameField = findViewById(R.id.lastnameField);
        birthdayField = findViewById(R.id.birthdayField);
        mobileNumberField = findViewById(R.id.mobileNumberField);
        emailAddressField = findViewById(R.id.emailAddressField);
        passwordField = findViewById(R.id.passwordField);
        confirmPasswordField = findViewById(R.id.confirmPasswordField);
        maleRadioButton = findViewById(R.id.male_radioButton);
        femaleRadioButton = findViewById(R.id.female_radioButton);
        englishRadioButton = findViewById(R.id.en_radioButton);
        arabicRadioButton = findViewById(R.id.ar_radioButton);
        sendButton = findViewById(R.id.send_button);
        acceptTermsRadioButton = findViewById(R.id.confessRadioButton);
        qatariIdField = findViewById(R.id.qatariIDField);
        nationalityField = findViewById(R.id.nationalityField);

        // The check runs on both gaining and losing focus and ignores an empty field. The OK
        // button puts focus back on the field, which fires this listener again while the address
        // is still invalid. Because the flag was flipped after the first dialog, that refocus
        // passes without a second dialog, and the next time focus leaves the field the dialog
        // shows again.
        emailAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!Patterns.EMAIL_ADDRESS.matcher(emailAddressField.getText().toString().trim()).matches()) {
                    if (!emailAddressField.getText().toString().equals("")) {
                        if (showEmailDialog) {
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(RegisterActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                            } else {
                                builder = new AlertDialog.Builder(RegisterActivity.this);
                            }
                            builder.setTitle(R.string.invalidEmail)
                                    .setMessage(R.string.invalidEmailMsg)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            emailAddressField.requestFocus();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                        // Alternates, so only every other invalid focus change shows the dialog
                        showEmailDialog = !showEmailDialog;
                    }
                }
            }
        });

        // Builds the nationality list from the device's locales. Each display name, in the default
        // locale's language, appears once; blank names are dropped, and one name is excluded by
        // exact match.
        Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> countries = new ArrayList<String>();
        for (Locale loc : locales) {
            String country = loc.getDisplayCountry();
            // contains keeps duplicates out, since several locales can share a country, for
            // example one per language spoken there.
            if (country.trim().length() > 0 && !countries.contains(country) && !country.equals("Israel")) {
                countries.add(country);
            }
        }
        // Uses natural String order, so names sort by character code and the sort is
        // case-sensitive.
        Collections.sort(countries);
        for (String country : countries) {
            System.out.println(country);
        }
        // Creates a text box so that the users is required to pick a country
        // from the drop-down instead of typing their own answer
        nationalityField.setInputType(InputType.TYPE_NULL);
        // With typing turned off, this click is the only way the field gets a value. The picker
        // shows this same sorted list, so the index it reports maps directly back to it.
        nationalityField.setOnClickListener(new NationalityPicker(this, countries));

        // These four listeners keep each pair exclusive by unchecking the partner whenever one is
        // checked; validateAndSubmit then requires one checked in each pair.
        maleRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) femaleRadioButton.setChecked(false);
            }
        });
        femaleRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) maleRadioButton.setChecked(false);
            }
        });
        englishRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) arabicRadioButton.setChecked(false);
            }
        });
        arabicRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) englishRadioButton.setChecked(false);
            }
        });
        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on any date already in the field.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                DatePickerDialog datePicker = new DatePickerDialog(RegisterActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayMonth) {
                                // DatePicker months are zero-based, hence the +1. For example, 7
                                // March 1990 is written "3/7/1990", the month/day/year form that
                                // validateAndSubmit later parses with new Date(String).
                                birthdayField.setText((month + 1) + "/" + dayMonth + "/" + year);
                            }
                        }, year, month, day);
                // Clear empties the field, which the required-fields check in validateAndSubmit
                // then rejects.
                datePicker.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                birthdayField.setText("");
                            }
                        });
                datePicker.show();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();

            }
        });
    }

    /**
     * Called by onCreate after initViews; registrationApi is only used from click handlers and
     * callbacks, which run after onCreate has returned.
     */
    public void initServices() {
        registrationApi = ApiFactory.getAuthenticationsApi();
        databaseHelper = new DatabaseHelper(this);
    }

    /**
     * First round trip: sends userRequest to register and opens the code dialog on a "Success"
     * return code. Other return codes are reported exactly as in completeRegistration, and network
     * failures and unsuccessful HTTP statuses are also handled the same way.
     */
    public void submitRegistration() {
        LoadingDialog.show(this);
        registrationApi.register(userRequest).enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {
                LoadingDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.connectionError),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(retrofit2.Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                LoadingDialog.hide();
                if (response.isSuccessful()) {
                    if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                        showVerificationDialog();
                    } else {
                        try {
                            JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                            for (String key : errors.keySet()) {
                                String packageName = getApplicationContext().getPackageName();
                                Integer resourceId = getApplicationContext().getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", packageName);
                                String translatedResult = getResources().getString(resourceId) + " - " + errors.get(key).getAsString();
                                Toast.makeText(getApplicationContext(), translatedResult,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String errorString = response.body().getAsJsonObject().get("returnCode").toString();
                            Toast.makeText(getApplicationContext(), getErrorMessage(errorString),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for the four-digit code in four one-character boxes. Focus moves forward as each box
     * fills and back when a box is emptied, so repeated Backspace walks from the fourth box to the
     * first. The Send handler is attached after showing, so an incomplete code leaves the dialog
     * open.
     */
    public void showVerificationDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.dialog_code_verify, null);
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);
        dbuilder.setView(subView);

        final EditText firstDigit = subView.findViewById(R.id.firstFiled);
        final EditText secondDigit = subView.findViewById(R.id.secondFiled);
        final EditText thirdDigit = subView.findViewById(R.id.thirdFiled);
        final EditText fourthDigit = subView.findViewById(R.id.fourthFiled);

        firstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The first box has no earlier box, so it only moves focus forward.
                if (firstDigit.getText().toString().length() == 1) {
                    secondDigit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        secondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (secondDigit.getText().toString().length() == 1) {
                    thirdDigit.requestFocus();
                }
                if (secondDigit.getText().toString().length() == 0) {
                    firstDigit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        thirdDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (thirdDigit.getText().toString().length() == 1) {
                    fourthDigit.requestFocus();
                }
                if (thirdDigit.getText().toString().length() == 0) {
                    secondDigit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        fourthDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last box has no later box, so it only moves focus back when emptied.
                if (fourthDigit.getText().toString().length() == 0) {
                    thirdDigit.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Send gets a null listener here, because a listener set on the builder is followed by an
        // automatic dismiss; its real handler is attached in onShow.
        dbuilder.setCancelable(false)
                .setPositiveButton(R.string.send, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = dbuilder.create();
        // getButton returns null until the dialog is shown, so the handler is attached here;
        // replacing the button's own click listener stops the automatic dismiss.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String code = firstDigit.getText().toString() + secondDigit.getText().toString() + thirdDigit.getText().toString() + fourthDigit.getText().toString();
                        // Only exactly four characters proceed. With boxes "1", "2", "3" and "",
                        // the code is "123", and the tap does nothing, leaving the dialog up.
                        if (code.length() == 4) {
                            dialog.dismiss();
                            // The code is set on the same userRequest that register already
                            // accepted, so completeRegistration passes the whole request again,
                            // now with the code.
                            userRequest.setVerificationCode(code);
                            completeRegistration();
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast, so only one problem is
     * reported per tap. The order is required fields, email format, password strength, password
     * match, terms, then Qatari ID length. Only when all pass is userRequest rebuilt and
     * submitted.
     */
    public void validateAndSubmit() {
        // Required: all eight text fields must be non-blank after trimming, with one gender and
        // one language checked. The terms button and the Qatari ID are checked separately below.
        if (!firstNameField.getText().toString().trim().equals("")
                && !lastNameField.getText().toString().trim().equals("")
                && !birthdayField.getText().toString().trim().equals("")
                && !mobileNumberField.getText().toString().trim().equals("")
                && !emailAddressField.getText().toString().trim().equals("")
                && !nationalityField.getText().toString().trim().equals("")
                && !passwordField.getText().toString().trim().equals("")
                && !confirmPasswordField.getText().toString().trim().equals("")
                && (maleRadioButton.isChecked() || femaleRadioButton.isChecked())
                && (englishRadioButton.isChecked() || arabicRadioButton.isChecked())) {
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_required_fields),
                    Toast.LENGTH_LONG).show();
            return;
        }


        if (!Patterns.EMAIL_ADDRESS.matcher(emailAddressField.getText().toString().trim()).matches()) {
            Toast.makeText(getApplicationContext(), R.string.invalidEmail, Toast.LENGTH_LONG).show();
            return;
        }
        // The password must be at least 8 characters after trimming and contain a digit, an
        // upper-case letter and a lower-case letter. For example, "Passw0rd" passes, and
        // "password1" fails for lack of an upper-case letter.
        if (passwordField.getText().toString().trim().length() < 8 || !isStrongPassword(passwordField.getText().toString())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalidPassword), Toast.LENGTH_LONG).show();
            return;
        }
        if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_does_not_match),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!acceptTermsRadioButton.isChecked()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.acceptRegistrationConfession),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The Qatari ID is optional: it is accepted when empty or exactly 11 characters long,
        // counted without trimming, so 10 or 12 characters are rejected.
        if(!(qatariIdField.getText().length() == 11 || qatariIdField.getText().length() == 0)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalidQatari),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Parses the month/day/year text that the date picker writes; the required-fields check
        // has already ensured it is non-blank.
        Date date = new Date(birthdayField.getText().toString().trim());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the calendar month; "3/7/1990" yields year
        // 1990, month 3 and day 7.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        userRequest = new Member();
        userRequest.setFirstName(firstNameField.getText().toString().trim());
        userRequest.setMiddleName("");
        userRequest.setLastName(lastNameField.getText().toString().trim());
        userRequest.setBirthday(date);
        userRequest.setYear(year + "");
        // Month and day are zero-padded to two digits using Locale.US digits, so 3 and 7 become
        // "03" and "07"; the year is sent unpadded.
        userRequest.setMonth(String.format(Locale.US, "%02d", month));
        userRequest.setDay(String.format(Locale.US, "%02d", day));
        userRequest.setMobileNumber(mobileNumberField.getText().toString().trim());
        userRequest.setEmail(emailAddressField.getText().toString().trim());
        // The stored password is the trimmed text, the same string whose length was checked;
        // strength and confirmation were tested on the untrimmed text.
        userRequest.setPassword(passwordField.getText().toString().trim());
        userRequest.setLocation("MOBAPP");
        // The required check guarantees one button in each pair is checked, so an unchecked
        // English means Arabic, and an unchecked male means female ("2").
        String language = englishRadioButton.isChecked() ? "EN-US" : "AR";
        userRequest.setPreferredLanguage(language);
        String gender = maleRadioButton.isChecked() ? "1" : "2";
        userRequest.setGender(gender);
        submitRegistration();
    }

    /**
     * Inflates the form, binds and wires it, then creates the API and database helpers; nothing is
     * sent until Send is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initServices();
    }
}
