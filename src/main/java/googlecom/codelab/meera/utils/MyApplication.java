package googlecom.codelab.meera.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Locale;

import app.helpers.ApiFactory;
import app.helpers.AppState;
import app.model.Member;
import app.storage.AppPreferences;
import app.storage.DatabaseHelper;
import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.FirstActivity;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiFactory.baseUrl = getString(R.string.server_url);
        AppPreferences.loadLanguage(this);
        NotificationUtil.createChannel(this);
    }

    /**
     * Applies the stored language to the default locale and to the configuration of the context's
     * resources, layout direction included.
     */
    public static void changeLang(Context context) {
        AppPreferences.loadLanguage(context);
        Locale locale = new Locale(AppState.language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Runs before an activity sets its layout. */
    public static void prepareActivity(Activity activity) {
        changeLang(activity);
    }

    /** Runs before a page is replaced by another. */
    public static void prepareNavigation(Context context) {
        hideKeyboard(context);
        changeLang(context);
    }

    /**
     * Loads the stored member when there is none in memory; without a logged-in member the
     * activity is closed and the app starts again from FirstActivity.
     */
    public static void checkSession(Activity activity) {
        if (AppState.currentUser != null)
            return;
        if (AppPreferences.isLoggedIn(activity)) {
            List<Member> customers = new DatabaseHelper(activity).getCustomers();
            if (!customers.isEmpty()) {
                AppState.currentUser = customers.get(0);
                return;
            }
        }
        Intent intent = new Intent(activity, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity)
            hideKeyboard((Activity) context);
    }
}
