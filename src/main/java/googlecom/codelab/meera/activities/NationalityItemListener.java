package googlecom.codelab.meera.activities;

import android.content.DialogInterface;

// Puts the nationality picked from the list into the nationality field
class NationalityItemListener implements DialogInterface.OnClickListener {
    final NationalityPicker picker;

    NationalityItemListener(NationalityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes picker.countries directly, since the dialog rows were built from that list
        // in order.
        picker.activity.nationalityField.setText(picker.countries.get(which));
    }
}
