package googlecom.codelab.meera.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
        // A content:// Uri from the manifest's FileProvider; a file:// Uri throws on Android 7 and later.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.noPdfViewer), Toast.LENGTH_LONG).show();
        }
    }
}
