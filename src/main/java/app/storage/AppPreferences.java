/*
 * Stores a few values for the app in the default SharedPreferences of the given Context: a login
 * flag with a user name, a list string, an amount, a language code and a uuid. Each write opens an
 * editor, puts or removes keys, then calls apply, which updates memory at once and writes to disk
 * in the background. Reads return a fixed default when a key is absent. loadLanguage copies the
 * stored language into AppState.language, so it has to run before code that reads that field
 * expects the saved value.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.helpers.AppState;

public class AppPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isLoggedIn(Context context) {
        // Returns false until login has been called, and false again after logout.
        return getPreferences(context).getBoolean("logged-in-status", false);
    }

    public static void setMyList(Context context, String myList) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("my-list", myList);
        editor.apply();
    }

    public static String getMyList(Context context) {
        // Returns an empty string when no list has been stored.
        return getPreferences(context).getString("my-list", "");
    }

    public static void setAmount(Context context, Float amount) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putFloat("amount", amount);
        editor.apply();
    }

    public static Float getAmount(Context context) {
        // Gives 0 when no amount was stored; the primitive float result is boxed to Float on
        // return.
        return getPreferences(context).getFloat("amount", 0);
    }

    public static void login(Context context, String username, String password) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The flag and the user name go through one editor, so a single apply stores them
        // together.
        editor.putBoolean("logged-in-status", true);
        editor.putString("logged-in-user-name", username);
        editor.apply();
    }

    public static void logout(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("logged-in-status", false);
        editor.remove("logged-in-user-name");
        editor.remove("logged-in-user-password");
        editor.apply();
    }

    public static void setLanguage(Context context, String lang) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("Lang", lang);
        editor.apply();
    }

    public static void loadLanguage(Context context) {
        // Falls back to "en" when no language has been set; the value is placed in shared static
        // state rather than returned.
        AppState.language = getPreferences(context).getString("Lang", "en");
    }

    public static void setUuid(Context context, String uuid) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("uuid", uuid);
        editor.apply();
    }

    public static String getUuid(Context context) {
        return getPreferences(context).getString("uuid", "");
    }

}
