/*
 * Edits the signed-in user's profile. onCreateView fills the form from Global.currentUser and
 * wires up the email focus check, the language radio pair, the birthday date picker and the send
 * button. The send button checks the input, builds a changed clone of the user and passes the old
 * and new copies to update. update posts both copies through the setting service and writes the
 * returned user into Global.currentUser and the local database. On a "Success" return code it also
 * restarts MainActivity in a fresh task. getErrorMessage maps server text to string resources, and
 * checkString tests a password's character classes.
 */
package googlecom.codelab.meera.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import googlecom.codelab.meera.model.User;
import googlecom.codelab.meera.services.SettingService;
import googlecom.codelab.meera.storage.DataBaseHelper;
import googlecom.codelab.meera.utils.APIUtils;
import googlecom.codelab.meera.utils.Global;
import googlecom.codelab.meera.utils.LoaderUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class  EditProfileFragment extends Fragment {
    EditText birthdayField;
    EditText mobileField;
    EditText emailField;
    EditText passwordField;
    EditText confirmPasswordField;
    RadioButton englishRadio, arabicRadio;

    User oldUser, newUser;
    Button sendButton;

    /**
     * Flipped on each focus change while the email is non-empty and invalid, and the alert shows
     * only while it is true. Tracing it: leaving the field shows the alert and sets it false, then
     * OK refocuses the field, which shows nothing and sets it back to true. The alert therefore
     * appears on every other focus change, and tapping OK does not trigger it again at once.
     */
    public boolean isFocus = true;

    SettingService settingService;

    private DataBaseHelper databaseHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        birthdayField = (EditText) view.findViewById(R.id.birthdayField);
        mobileField = (EditText) view.findViewById(R.id.mobileNumberField);
        emailField = (EditText) view.findViewById(R.id.emailAddressField);
        passwordField = (EditText) view.findViewById(R.id.passwordField);
        confirmPasswordField = (EditText) view.findViewById(R.id.confirmPasswordField);
        englishRadio = (RadioButton) view.findViewById(R.id.en_radioButton);
        arabicRadio = (RadioButton) view.findViewById(R.id.ar_radioButton);
        sendButton = (Button) view.findViewById(R.id.send_button);

        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // find() looks for a match anywhere in the text rather than over the whole string,
                // so text that merely contains an address also passes.
                Pattern ps = Patterns.EMAIL_ADDRESS;
                Matcher ms = ps.matcher(emailField.getText().toString());
                boolean itemscontains = ms.find();

                // An empty field is skipped here; the send button reports it as a missing required
                // field instead.
                if (!itemscontains && !emailField.getText().toString().equals("")) {
                    if(isFocus) {
                        AlertDialog.Builder alertBuilder;
                        // The themed dialog style is used only on API 21 and above; older devices
                        // get the default builder.
                        if (Build.VERSION.SDK_INT >= 21) {
                            alertBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                        } else {
                            alertBuilder = new AlertDialog.Builder(getContext());
                        }
                        alertBuilder.setTitle(R.string.invalidEmail)
                                .setMessage(R.string.invalidEmailMsg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Sends the user back to the email field so it can be
                                        // corrected; that focus change is one of the toggled
                                        // events counted by isFocus.
                                        emailField.requestFocus();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    isFocus ^= true;
                }
            }
        });

        // oldUser is the same object as Global.currentUser, not a copy, so Global.currentUser must
        // already be set when this view is created. The language rewrite before update therefore
        // changes the global user as well.
        oldUser = Global.currentUser;
        databaseHelper = new DataBaseHelper(getContext());

        // Shown in the same month/day/year order that new Date(String) reads back on send, e.g.
        // stored "03", "07", "1990" shows "03/07/1990".
        birthdayField.setText(oldUser.getMonth() + "/" + oldUser.getDay() + "/" + oldUser.getYear());
        mobileField.setText(oldUser.getMobileNumber());
        emailField.setText(oldUser.getEmail());

        // Only "English" or "EN-US" selects English; any other value, including "AR", selects
        // Arabic. A null language throws here.
        if(oldUser.getPreferredLanguage().equals("English") || oldUser.getPreferredLanguage().equals("EN-US")) {
            englishRadio.setChecked(true);
            arabicRadio.setChecked(false);
        } else {
            arabicRadio.setChecked(true);
            englishRadio.setChecked(false);
        }

        // Checking one radio clears the other by hand, so at most one language stays checked.
        englishRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    arabicRadio.setChecked(false);
                }
            }
        });

        arabicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    englishRadio.setChecked(false);
                }
            }
        });

        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                Calendar cldr = Calendar.getInstance();
                // The picker opens at today's date, not at the birthday already in the field.
                int year = cldr.get(Calendar.YEAR);
                int month = cldr.get(Calendar.MONTH);
                int day = cldr.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {

                            // Display Selected date in textbox
                            birthdayField.setText((monthOfYear + 1) + "/"
                                    + dayOfMonth + "/" + year);
                        }
                    }, year, month, day);

                // The neutral Clear button empties the field, and sending then fails the
                // required-field check.
                datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, EditProfileFragment.this.getString(R.string.clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        birthdayField.setText("");
                    }
                });
                datePickerDialog.show();
            }
        });

        settingService = APIUtils.getSettingService();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Birthday, mobile and email must be non-blank after trimming and one language
                // must be checked. The password may be left empty.
                if (!birthdayField.getText().toString().trim().equals("") &&
                        !mobileField.getText().toString().trim().equals("") &&
                        !emailField.getText().toString().trim().equals("") &&
                        (englishRadio.isChecked() || arabicRadio.isChecked()) ) {

                    Pattern ps = Patterns.EMAIL_ADDRESS;
                    Matcher ms = ps.matcher(emailField.getText().toString());
                    boolean itemsFound = ms.find();
                    if (!itemsFound) {
                        Toast.makeText(getContext(), R.string.invalidEmail, Toast.LENGTH_LONG).show();
                    } else if ((passwordField.getText().toString().length() >= 8 && checkString(passwordField.getText().toString())) || passwordField.getText().toString().isEmpty()) {
                        // Compared untrimmed, so trailing spaces in only one field fail the match
                        // even though the stored password is trimmed.
                        if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                            Toast.makeText(getContext(), R.string.password_does_not_match, Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Parses the "M/d/yyyy" text with the Date(String) constructor. A
                                // parse failure throws into the catch below, which only prints the
                                // stack trace, so the user sees no message.
                                Date date = new Date(birthdayField.getText().toString().trim());

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                int year = cal.get(Calendar.YEAR);
                                // Calendar months are zero-based, so one is added; month 3 and day
                                // 7 are then padded to "03" and "07".
                                int month = cal.get(Calendar.MONTH) + 1;
                                int day = cal.get(Calendar.DAY_OF_MONTH);


                                // The clone carries the edits, so oldUser still holds the previous
                                // values that update sends as the old state.
                                newUser = (User) oldUser.clone();
                                newUser.setBirthday(date);
                                newUser.setYear(year + "");
                                newUser.setMonth(String.format(Locale.US, "%02d", month) + "");
                                newUser.setDay(String.format(Locale.US, "%02d", day) + "");
                                newUser.setMobileNumber(mobileField.getText().toString().trim());
                                newUser.setEmail(emailField.getText().toString().trim());
                                if (!passwordField.getText().toString().trim().equals("")) {
                                    newUser.setPassword(passwordField.getText().toString().trim());
                                }
                                // Always stored as a code, "EN-US" or "AR", whichever radio is
                                // checked.
                                newUser.setPreferredLanguage(englishRadio.isChecked() ? "EN-US" : "AR");

                                // This runs after the clone, so only oldUser is rewritten to a
                                // code. "English" and "EN-US" become "EN-US"; every other value
                                // becomes "AR".
                                oldUser.setPreferredLanguage(!oldUser.getPreferredLanguage().equals("English") && !oldUser.getPreferredLanguage().equals("EN-US") ? "AR" : "EN-US");
                                update(oldUser, newUser);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.invalidPassword2, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), R.string.enter_required_fields, Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }


    /**
     * Shows the loader, then enqueues one asynchronous call carrying both users; both callbacks
     * hide the loader first. An unsuccessful HTTP reply only hides the loader and shows nothing.
     */
    public void update(final User oldUser, final User newUser) {
        LoaderUtils.show(getActivity());
        Call<JsonElement> loginUserCall = settingService.updateInfo(oldUser, newUser);
        loginUserCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoaderUtils.hide();
                if (response.isSuccessful()) {
                    try {
                        // toString() of the JSON element keeps its quotes, and contains() matches
                        // any return code holding the text "Success".
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success")) {
                            User user = User.getUserFromJson(response.body().getAsJsonObject().get("object"));

                            // Rebuilds the birthday from the server's day, month and year as
                            // dd/MM/yyyy, e.g. "07/03/1990" becomes 7 March 1990. A ParseException
                            // from a bad value lands in the outer catch.
                            String dateStr = user.getDay() + "/" + user.getMonth() + "/" + user.getYear();
                            Format formatter = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = (Date) formatter.parseObject(dateStr);
                            user.setBirthday(date);

                            Global.currentUser = user;

                            // deleteCustomers runs before addCustomerInfo, so the returned user is
                            // written after the old rows are removed.
                            databaseHelper.deleteCustomers();
                            databaseHelper.addCustomerInfo(user);
                            Intent homeIntent = new Intent(getActivity(), MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot
                            // return to this form after a successful save.
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homeIntent);
                        } else {
                            try {
                                // Each value in "errors" is looked up as a string resource named
                                // "_" plus that value, e.g. code E12 looks for _E12, and the toast
                                // reads "<resource text> - E12". If the name is not found,
                                // getIdentifier returns 0, getString throws, and a single generic
                                // error toast is shown instead.
                                JsonObject errors = response.body().getAsJsonObject().getAsJsonObject("errors");
                                for(String key : errors.keySet()){
                                    String packageName = getActivity().getPackageName();
                                    Integer errorKey = getActivity().getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", packageName);

                                    // ERROR
                                    String errorMessage = getResources().getString(errorKey) + " - " + errors.get(key).getAsString();
                                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                            }

                            // Even without a "Success" return code, the reply's object is parsed
                            // and stored as the current user and in the database, but MainActivity
                            // is not restarted. A missing object throws into the outer catch
                            // without any message.
                            User user = User.getUserFromJson(response.body().getAsJsonObject().get("object"));

                            String dateStr = user.getDay() + "/" + user.getMonth() + "/" + user.getYear();
                            Format formatter = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = (Date) formatter.parseObject(dateStr);
                            user.setBirthday(date);

                            Global.currentUser = user;

                            databaseHelper.deleteCustomers();
                            databaseHelper.addCustomerInfo(user);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoaderUtils.hide();
                // A failure for a page already left shows nothing.
                if (!isAdded())
                    return;
                Toast.makeText(getContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Lowercases the text and checks substrings in order, and the first match wins; for example
     * "Duplicate Email Address found" returns duplicateEmailAddress. Text matching none of them
     * falls back to the generic error string.
     */
    public String getErrorMessage(String str) {
        str = str.toLowerCase();
        Log.i("EditProfileFragment", str);
        if (str.contains("duplicate email address")) {
            return getString(R.string.duplicateEmailAddress);
        } else if (str.contains("no email address match")) {
            return getString(R.string.noEmailAddressMatch);
        } else if (str.contains("duplicate phone number")) {
            return getString(R.string.duplicatePhoneNumber);
        } else if (str.contains("password is required")) {
            return getString(R.string.passwordIsRequired);
        } else if (str.contains("member already created")) {
            return getString(R.string.memberAlreadyCreated);
        } else if (str.contains("no account for phone number")) {
            return getString(R.string.noAccountForPhoneNumber);
        } else if (str.contains("invalid date")) {
            return getString(R.string.invalidDate);
        } else if (str.contains("invalid birthdate")) {
            return getString(R.string.invalidBirthdate);
        } else if (str.contains("invalid password")) {
            return getString(R.string.invalidPassword);
        } else if (str.contains("password does not comply with security settings")) {
            return getString(R.string.passwordDoesNotComplyWithSecuritySettings);
        } else if (str.contains("user not found")) {
            return getString(R.string.userNotFound);
        } else if (str.contains("duplicate user name")) {
            return getString(R.string.duplicateUserName);
        } else if (str.contains("phone number is already in use")) {
            return getString(R.string.phoneNumberIsAlreadyInUse);
        } else if (str.contains("email address is already in use")) {
            return getString(R.string.emailAddressIsAlreadyInUse);
        } else {
            return getString(R.string.error);
        }
    }

    /**
     * Scans the characters and returns true as soon as a digit, an uppercase letter and a
     * lowercase letter have all been seen, e.g. "aB3" returns at index 2. Empty input returns
     * false. Characters with no case, such as symbols or uncased letters, count toward none of the
     * three.
     */
    private static boolean checkString(String str) {
        char ch;
        boolean capitalFlag = false;
        boolean lowercaseFlag = false;
        boolean numberFlag = false;
        for(int i=0;i < str.length();i++) {
            ch = str.charAt(i);
            if( Character.isDigit(ch)) {
                numberFlag = true;
            }
            else if (Character.isUpperCase(ch)) {
                capitalFlag = true;
            }
            else if (Character.isLowerCase(ch)) {
                lowercaseFlag = true;
            }
            if(numberFlag && capitalFlag && lowercaseFlag)
                return true;
        }
        return false;
    }
}
