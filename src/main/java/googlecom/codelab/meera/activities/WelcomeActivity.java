/*
 * Entry screen offering login, registration and a language toggle, and skipping straight to the
 * main screen when a login is already stored. The toggle flips the shared AppState.language
 * between "en" and "ar", saves it, and restarts this screen in a fresh task. For a stored login,
 * it loads the first saved customer from the local database as AppState.currentUser, then opens
 * MainActivity with the task cleared, so Back cannot return here.
 */
package googlecom.codelab.meera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.utils.MyApplication;

import app.helpers.AppState;
import app.storage.AppPreferences;
import app.storage.DatabaseHelper;

public class WelcomeActivity extends androidx.appcompat.app.AppCompatActivity {

    Button loginButton;
    Button registerButton;
    Switch languageSwitch;

    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.prepareActivity(this);
        setContentView(R.layout.activity_welcome);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        registerButton = findViewById(R.id.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        languageSwitch = findViewById(R.id.langSwitch);
        // The new language is chosen from the current AppState value, not from isChecked; any
        // value other than "en" switches to "en".
        languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent;
                if(AppState.language.equals("en")) {
                    AppState.language = "ar";
                    AppPreferences.setLanguage(getApplicationContext(), AppState.language);
                    intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                } else {
                    AppState.language = "en";
                    AppPreferences.setLanguage(getApplicationContext(), AppState.language);
                    intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                }
                // Restarting in a cleared task replaces this screen with a new instance created
                // after the saved change.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The listeners above are already wired before this redirect runs.
        AppState.initGsonBuilder();
        if (AppPreferences.isLoggedIn(getApplicationContext())) {
            databaseHelper = new DatabaseHelper(this);
            // get(0) requires at least one saved customer whenever the logged-in flag is set; an
            // empty list throws here.
            AppState.currentUser = databaseHelper.getCustomers().get(0);
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

}
