/*
 * Serves as the entry screen: it applies the saved language, loads the cached SLA settings from
 * the local database, starts a server request that refreshes them, and wires two image buttons and
 * a language switch. The slas array is shared by the refresh callback, which replaces it, and by
 * the eCommerce button, which looks up a link in it through getSLALink. When the user is already
 * logged in, onCreate ends by loading the stored customer and handing off to MainActivity in a new
 * task.
 */
package googlecom.codelab.meera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import googlecom.codelab.meera.R;
import app.model.AppSettings;
import app.model.Member;
import googlecom.codelab.meera.services.DashboardService;
import app.storage.DatabaseHelper;
import app.storage.AppPreferences;
import app.helpers.ApiFactory;
import app.helpers.AppState;
import googlecom.codelab.meera.utils.MyApplication;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstActivity extends AppCompatActivity
{

    ImageView toWelcomeImageView, toLinkImageView;
    Switch langSwitch;
    private DatabaseHelper databaseHelper;
    /**
     * Starts as the cached SLA rows and is replaced by the server list when a refresh succeeds;
     * while it is empty, the eCommerce button only shows the connection error.
     */
    AppSettings[] slas;
    DashboardService dashboardService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.changeLang(this);
        setContentView(R.layout.activity_first);
        // dashboardService must be set before fillSlaList, which enqueues its request on it.
        dashboardService = ApiFactory.getContentApi();

        // databaseHelper must exist before fillSlaList, which reads the cached SLAs from it
        // first.
        databaseHelper = new DatabaseHelper(this);
        fillSlaList();
        // Reads the same cache again right after the request is enqueued. The asynchronous
        // response has not arrived yet, so this yields the cached rows, and the callback
        // overwrites slas later.
        List<AppSettings> slaList = databaseHelper.getSlas();
        slas = slaList.toArray(new AppSettings[slaList.size()]);

        toWelcomeImageView = findViewById(R.id.toWelcomeImageView);
        toWelcomeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
        });

        toLinkImageView = findViewById(R.id.toLinkImageView);
        toLinkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens only when SLAs are loaded and an entry named eCommerce, in any
                // letter case, has a non-null link. Each failing case shows the connection error
                // toast instead.
                if (slas != null && slas.length > 0)
                    if (getSLALink("eCommerce") != null && getSLALink("eCommerce").getLink() != null)
                    {
                        Intent intent = new Intent(FirstActivity.this, MeeraOnlineActivity.class);
                        intent.putExtra("link", getSLALink("eCommerce").getLink());
                        startActivity(intent);
                    }
                    else
                        Toast.makeText(FirstActivity.this, getString(R.string.connectionError), Toast.LENGTH_LONG).show()
                    ;
                else
                    Toast.makeText(FirstActivity.this, getString(R.string.connectionError), Toast.LENGTH_LONG).show()
                    ;
            }
        });

        langSwitch = findViewById(R.id.langSwitch);
        langSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Toggles between "en" and "ar" from AppState.language, not from the switch state. The
                // choice is persisted and the activity restarted in a cleared task so every screen
                // is rebuilt.
                if (AppState.language.equals("en"))
                {
                    AppState.language = "ar";
                    AppPreferences.setLanguage(getApplicationContext(), "ar");
                    Intent refresh = new Intent(getApplicationContext(), FirstActivity.class);
                    refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(refresh);
                } else
                {
                    AppState.language = "en";
                    AppPreferences.setLanguage(getApplicationContext(), "en");
                    Intent refresh = new Intent(getApplicationContext(), FirstActivity.class);
                    refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(refresh);
                }
            }
        });

        AppState.initGsonBuilder();
        // For a logged-in user, the first stored customer becomes AppState.currentUser and
        // MainActivity starts in a cleared task, so this screen is left. The listeners and the SLA
        // request above are still set up first.
        if (AppPreferences.isLoggedIn(getApplicationContext()))
        {
            databaseHelper = new DatabaseHelper(this);
            List<Member> userList = databaseHelper.getCustomers();
            AppState.currentUser = userList.get(0);
            Intent intent = new Intent(FirstActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }
    /**
     * Fills slas from the database at once, so lookups work before the network answers. It then
     * enqueues getSLA; on success, the "list" element becomes the new slas and overwrites the
     * cached rows through replaceSlas.
     */
    public void fillSlaList()
    {
        List<AppSettings> slaList = databaseHelper.getSlas();
        slas = slaList.toArray(new AppSettings[slaList.size()]);

        Call<JsonElement> call_sla = dashboardService.getSLA();

        call_sla.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                // A non-2xx response is ignored without a message, and the cached slas stay in
                // place.
                if (response.isSuccessful())
                {
                    try{
                        // returnCode is tested through its JSON text, where a string value keeps
                        // its quotes, so the check is a substring test. A null body or a missing
                        // field throws into the catch below and leaves slas unchanged.
                        if (response.body().getAsJsonObject().get("returnCode").toString().contains("Success"))
                        {
                            slas = AppSettings.fromJson(response.body().getAsJsonObject().get("list"));
                            databaseHelper.replaceSlas(slas);
                        }else
                        Toast.makeText(FirstActivity.this, getString(R.string.connectionError), Toast.LENGTH_LONG).show();

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure shows the connection error; any exception raised while showing
                // it is caught and printed.
                try { Toast.makeText(FirstActivity.this, getString(R.string.connectionError), Toast.LENGTH_LONG).show(); }
                catch(Exception e){e.printStackTrace();}
            }

        });
    }

    /**
     * Linear, case-insensitive scan by name: "ECOMMERCE" and "eCommerce" both match. Returns the
     * first hit, or null when nothing matches or slas is empty.
     */
    public AppSettings getSLALink(String name)
    {
        for(AppSettings sla: slas)
            if (sla.getName().toLowerCase().equals(name.toLowerCase()))
                return sla;

        return null;
    }
}
