/*
 * Reads and writes app state in the default shared preferences: login status and user name,
 * language, a stored list string and a push token. Writes use apply, so the new values are visible
 * in memory at once while the disk write happens in the background. Getters fall back to false,
 * "en" or "" when a key was never written.
 */
package googlecom.codelab.meera.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import googlecom.codelab.meera.utils.Global;

/**
 * Helper class to manage data storage in shared preferences
 */
public class SharedPreferenceManager {


    /**
     * Every method goes through this, so all keys share the app's default preferences file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // start user session
    public static void startSession(Context context, String userName, String userPassword) {
        // get shared preferences editor
        SharedPreferences.Editor editor = getPreferences(context).edit();

        // put logged in status
        editor.putBoolean("logged-in-status", true);

        // put user basic information
        editor.putString("logged-in-user-name", userName);

        // store the changes
        editor.apply();
    }

    /**
     * Besides clearing the status and user name, this also removes any "logged-in-user-password"
     * entry.
     */
    public static void endSession(Context context) {
        // get shared preferences editor
        SharedPreferences.Editor editor = getPreferences(context).edit();

        // put logged in status
        editor.putBoolean("logged-in-status", false);
        editor.remove("logged-in-user-name");
        editor.remove("logged-in-user-password");

        // store the changes
        editor.apply();
    }

    /**
     * Returns false before any session was started.
     */
    public static boolean getLoggedStatus(Context context) {
        return getPreferences(context).getBoolean("logged-in-status", false);
    }

    //language
    public static void setLang(Context context, String lang) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        // put language
        editor.putString("Lang", lang);

        // store the changes
        editor.apply();
    }

    /**
     * setLang only stores the value, so Global.lang changes only when this is called. For example,
     * setLang(ctx, "ar") followed by this call sets Global.lang to "ar". With nothing stored, it
     * becomes "en".
     */
    public static void refreshDefaultLang(Context context) {
        SharedPreferences pref = getPreferences(context);
        Global.lang = pref.getString("Lang", "en");
    }

    /**
     * Stores its string argument, despite its name lang, under "my-list"; getMyList returns ""
     * until this is called.
     */
    public static void setMyList(Context context, String lang) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        editor.putString("my-list", lang);

        // store the changes
        editor.apply();
    }

    public static String getMyList(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString("my-list", "");
    }

    /**
     * The token is stored under "sent-token-to-server", and getToken returns "" when none was
     * saved.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        editor.putString("sent-token-to-server", token);

        // store the changes
        editor.apply();
    }

    public static String getToken(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString("sent-token-to-server", "");
    }

}
