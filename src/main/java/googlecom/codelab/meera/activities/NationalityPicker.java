/*
 * Opens a dialog that lists the country names it was given. Tapping a name dismisses the dialog,
 * and NationalityItemListener writes the name at that index into the register screen's nationality
 * field. The dialog shows the names in the list's own order, so the tapped index maps straight
 * back to the same list.
 */
package googlecom.codelab.meera.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import googlecom.codelab.meera.R;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;

// Shows the list of countries for the user to pick a nationality from
class NationalityPicker implements View.OnClickListener {
    final RegisterActivity activity;
    final ArrayList<String> countries;

    NationalityPicker(RegisterActivity activity, ArrayList<String> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setTitle(R.string.selectNationality);
        builder.setItems(countries.toArray(new String[countries.size()]), new NationalityItemListener(this));
        builder.show();
    }
}
