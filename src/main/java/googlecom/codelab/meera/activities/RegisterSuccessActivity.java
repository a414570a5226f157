/*
 * Shows the registration-complete layout in the stored language; its one button opens
 * LoginActivity.
 */
package googlecom.codelab.meera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.utils.MyApplication;

/**
 * Tells the member the registration is complete and leads on to the login screen.
 */
public class RegisterSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout uses the stored language.
        MyApplication.prepareActivity(this);
        setContentView(R.layout.activity_register_success);
        findViewById(R.id.to_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterSuccessActivity.this, LoginActivity.class));
                // finish() removes this screen, so Back from the login screen does not return to
                // the success message.
                finish();
            }
        });
    }
}
