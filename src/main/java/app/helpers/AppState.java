package app.helpers;

import android.graphics.Bitmap;

import com.google.gson.GsonBuilder;

import java.util.Stack;

import app.model.Member;

/**
 * State shared by every screen of the running app.
 */
public class AppState {
    /** "en" or "ar"; loaded from AppPreferences when the app starts. */
    public static String language = "en";
    public static Member currentUser;
    /** The barcode of the current member's account id. */
    public static Bitmap barcode;
    /** The NavPage of each page shown, newest on top. */
    public static Stack<Integer> backStack = new Stack<>();
    /** The page MainActivity opens first: 0 or 1 the dashboard, 2 the catalogs, 3 best deals. */
    public static Integer notificationPage = 0;
    /** Whether the storage permission is granted. */
    public static boolean isStorageGranted = false;
    /** The builder of the Gson the models and the API client are built from. */
    public static GsonBuilder gsonBuilder = new GsonBuilder();

    /** The server sends dates as "yyyy-MM-dd'T'HH:mm:ss". */
    public static void initGsonBuilder() {
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }
}
