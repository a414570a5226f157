/*
 * Checks the two fields, posts them to the authentication service and, on a success reply,
 * rebuilds the member's birthday. It then replaces the locally stored customer, sets the in-memory
 * user, saves the credentials and restarts into MainActivity as a new task. Any other reply turns
 * its error codes into toasts, and a network failure shows a connection error. The loading dialog
 * covers the request and is hidden first on every reply path.
 */
package googlecom.codelab.meera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.helpers.LoadingDialog;
import app.model.Member;
import app.storage.AppPreferences;
import app.storage.DatabaseHelper;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.services.AuthenticationsService;
import googlecom.codelab.meera.utils.MyApplication;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the member in with e-mail (or mobile number) and password, stores the returned member and
 * opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    AuthenticationsService authenticationApi;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView so that the layout inflates with the
        // stored locale.
        MyApplication.prepareActivity(this);
        setContentView(R.layout.activity_login);
        usernameField = findViewById(R.id.usernameField);
        passwordField = findViewById(R.id.passwordField);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Built once per activity; ApiFactory.baseUrl has already been set by the Application's
        // onCreate.
        authenticationApi = ApiFactory.getAuthenticationsApi();
        databaseHelper = new DatabaseHelper(this);
    }

    public void login() {
        final String username = usernameField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();
        // The check runs after trim, so input made only of spaces counts as empty and no request
        // is sent.
        if (username.equals("") || password.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_required_fields), Toast.LENGTH_LONG).show();
            return;
        }
        Member user = new Member();
        // The username goes into the email field whether it is an e-mail address or a mobile
        // number.
        user.setEmail(username);
        user.setPassword(password);

        LoadingDialog.show(this);
        authenticationApi.login(user).enqueue(new Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LoadingDialog.hide();
                Toast.makeText(getApplicationContext(), getString(R.string.connectionError), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LoadingDialog.hide();
                // An HTTP error closes the dialog and shows nothing.
                if (!response.isSuccessful())
                    return;
                JsonObject body = response.body().getAsJsonObject();
                if (body.get("returnCode").toString().contains("Success")) {
                    Member member = Member.fromJson(body.get("object"));
                    // Rebuilt from day/month/year as EditProfileFragment does, in the local time zone.
                    try {
                        // e.g. day "5" and month "3" parse even without zero padding, because
                        // SimpleDateFormat is lenient by default. If a part fails to parse, the
                        // birthday stays as Member.fromJson set it.
                        member.setBirthday(new SimpleDateFormat("dd/MM/yyyy").parse(member.getDay() + "/" + member.getMonth() + "/" + member.getYear()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Cleared first so that the table holds only this member, since checkSession
                    // later takes the first stored customer.
                    databaseHelper.clearCustomerInfo();
                    databaseHelper.insertCustomer(member);
                    AppState.currentUser = member;
                    AppPreferences.login(getApplicationContext(), username, password);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops this activity and every earlier one,
                    // so Back from MainActivity does not return to the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    try {
                        // Each error value names a string resource "_" + value.
                        JsonObject errors = body.getAsJsonObject("errors");
                        for (String key : errors.keySet()) {
                            // Uses the same "_" + code lookup as TransactionsFragment. An unknown
                            // code throws, and the catch then adds a generic error toast after any
                            // toasts already shown.
                            int resourceId = getResources().getIdentifier("_" + errors.get(key).getAsString(), "string", getPackageName());
                            Toast.makeText(getApplicationContext(), getString(resourceId) + " - " + errors.get(key).getAsString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
