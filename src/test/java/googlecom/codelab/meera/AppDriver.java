package googlecom.codelab.meera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.helpers.ApiFactory;
import app.helpers.AppState;
import stubserver.StubServer;

/**
 * Runs the app as a user would: starts the launcher activity from the manifest, follows the
 * activities it starts, taps and types into views found by id name, and waits for the server
 * stand-in's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    protected StubServer server;
    protected Activity current;
    protected final Application app = RuntimeEnvironment.getApplication();
    /** Intents started for other apps (browser, dialer, PDF viewer), newest last. */
    protected final java.util.List<Intent> external = new java.util.ArrayList<>();
    /** The activities started, destroyed after the test so that their slide timers stop. */
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        ApiFactory.baseUrl = "http://localhost:" + server.port() + "/";
        resetAppState();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
        for (ActivityController<?> activity : started) {
            try {
                activity.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
    }

    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        started.add(activity);
        return activity;
    }

    /** The app's static state lives as long as the process, which here spans the tests. */
    protected static void resetAppState() throws Exception {
        AppState.language = "en";
        AppState.currentUser = null;
        AppState.barcode = null;
        AppState.backStack.clear();
        AppState.notificationPage = 0;
        AppState.isStorageGranted = false;
        for (String name : new String[]{"loadState", "slideIndex"})
            setStatic(app.fragments.DashboardFragment.class, name, 0);
        setStatic(app.fragments.MyCardsFragment.class, "currentPage", 0);
        setStatic(app.helpers.LoadingDialog.class, "dialog", null);
        setStatic(app.fragments.OnlineLinkFragment.class, "webView", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the activity the manifest names as launcher. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        return settle();
    }

    /** Runs what is queued on the main thread and opens the activities started meanwhile. */
    public Activity settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    external.add(next);
                    continue;
                }
                current = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
            }
        }
        return current;
    }

    /** Signs in through the launcher, the welcome screen and the login screen. */
    public void loginAs(String email, String password) throws Exception {
        launch();
        tap("toWelcomeImageView");
        tap("login_button");
        type("usernameField", email);
        type("passwordField", password);
        tap("login_button");
        waitFor(() -> current instanceof googlecom.codelab.meera.activities.MainActivity);
        // the dashboard's first requests: call centers, settings links and offers
        app.storage.DatabaseHelper cache = new app.storage.DatabaseHelper(app);
        waitFor(() -> ((ListView) view("callCenterLV")).getAdapter() != null && !cache.getSlas().isEmpty() && !cache.getOffers().isEmpty());
        waitForReplies();
    }

    /** The string resource of that name. */
    public String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** Waits up to 10 s for the condition, handling the server's replies on the main thread. */
    public void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            settle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; screen shows: " + screenText());
            Thread.sleep(20);
        }
    }

    /** Waits until no request is pending: the loading dialog is gone and the replies are in. */
    public void waitForReplies() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(20);
        }
    }

    public Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public boolean shows(String idName) {
        try {
            return view(idName).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    public <T extends View> T view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = shownDialog();
        View found = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (found == null)
            found = current.getWindow().getDecorView().findViewById(id);
        if (found == null)
            throw new AssertionError("no view " + idName + " on " + current.getClass().getSimpleName());
        @SuppressWarnings("unchecked") T view = (T) found;
        return view;
    }

    public void tap(String idName) throws Exception {
        view(idName).performClick();
        settle();
    }

    public void type(String idName, String text) throws Exception {
        EditText field = view(idName);
        field.setText(text);
    }

    /** Taps row `position` of a list: the shown dialog's list when idName is null. */
    public void tapRow(String idName, int position) throws Exception {
        ListView list = idName == null ? ((androidx.appcompat.app.AlertDialog) shownDialog()).getListView() : view(idName);
        View row = list.getAdapter().getView(position, null, list);
        if (row.hasOnClickListeners())
            row.performClick();
        else
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Picks the drawer item of that id name. The drawer is left closed: Robolectric never ends its
     * sliding animation, and the item's handler closes it anyway.
     */
    public void drawer(String itemIdName) throws Exception {
        NavigationView navigation = view("nav_view");
        int id = app.getResources().getIdentifier(itemIdName, "id", app.getPackageName());
        navigation.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** The page shown in MainActivity's main frame. */
    public androidx.fragment.app.Fragment page() {
        return ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts shown: the current activity's, then a shown dialog's. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        collect(current.getWindow().getDecorView(), text);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null)
            collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null)
            text.append("[page ").append(((android.webkit.WebView) view).getUrl()).append("] | ");
        if (view instanceof ViewGroup && !(view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() == null))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** Draws the current window, with a shown dialog's on top, into a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
