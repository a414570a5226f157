/*
 * Downloads a URL into a "Meera" folder on external storage on a background thread while a loading
 * dialog is shown. If the download succeeds, it opens the file through FileUtils.view. On Android
 * R and later nothing is downloaded; the dialog is only shown and hidden.
 */
package googlecom.codelab.meera.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import app.model.FileDownloader;
import googlecom.codelab.meera.utils.FileUtils;
import app.helpers.LoadingDialog;

import java.io.File;
import java.io.IOException;

public class DownloadFile extends AsyncTask<String, Void, Void> {

    Context context;
    String fileUrl;
    String fileName;
    boolean downloaded;

    public DownloadFile(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        LoadingDialog.show(context);
    }


    @Override
    protected Void doInBackground(String... params) {
        // execute must get the URL first and the file name second, and fewer than two arguments
        // throws here.
        fileUrl = params[0];
        fileName = params[1];
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //create the download directory if missing
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            File folder = new File(
                    storageRoot, "Meera");
            // The return value of mkdir is ignored, so an existing folder is fine.
            folder.mkdir();
            File file = new File(folder, fileName);

            try {
                String folderPath = folder.getCanonicalPath() + File.separator;
                // The canonical-path check rejects names that escape the folder, such as "../x".
                // The trailing separator keeps a sibling folder like "Meera2" from passing the
                // prefix test.
                if (!file.getCanonicalPath().startsWith(folderPath)) {
                    throw new IOException("File name resolves outside the download folder: " + fileName);
                }
                file.createNewFile();
                downloaded = FileDownloader.download(fileUrl, file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // downloaded stays false when the path check or the download throws, so nothing is opened
        // then.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && downloaded) {
            FileUtils.view(context, fileUrl, fileName);
        }
        LoadingDialog.hide();
    }
}
