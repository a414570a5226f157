/*
 * Keeps at most one non-cancelable spinner dialog in a static field. show replaces any dialog
 * already open, and hide does nothing when none is open.
 */
package app.helpers;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one loading indicator shown while a request is under way.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context) {
        // The old dialog is dismissed first so that it is not left on screen once the field is
        // overwritten.
        hide();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static boolean isLoading() {
        return dialog != null && dialog.isShowing();
    }
}
