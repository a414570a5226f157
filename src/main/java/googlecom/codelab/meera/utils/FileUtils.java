package googlecom.codelab.meera.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.services.DownloadFile;

/**
 * Opens a PDF from the "Meera" download folder, downloading it there first.
 */
public class FileUtils {
    /** True until the file of the current view has been downloaded. */
    public static boolean IsFirst = true;

    public static void view(Context context, String fileUrl, String fileName) {
        if (IsFirst) {
            // DownloadFile calls view again once the file is there.
            IsFirst = false;
            new DownloadFile(context).execute(fileUrl, fileName);
            return;
        }
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Meera"), fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.noPdfViewer), Toast.LENGTH_LONG).show();
        }
    }
}
