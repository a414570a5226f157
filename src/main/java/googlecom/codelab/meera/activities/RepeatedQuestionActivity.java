/*
 * Shows the repeated-question screen from its layout; it holds no state and sets no listeners.
 */
package googlecom.codelab.meera.activities;

import android.os.Bundle;

import googlecom.codelab.meera.R;

public class RepeatedQuestionActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeated_question);
    }
}
