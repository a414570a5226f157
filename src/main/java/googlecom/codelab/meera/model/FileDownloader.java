/*
 * Streams the body of an HTTP URL into a local file in chunks of up to one megabyte. Its boolean
 * result tells whether the whole copy and every close finished without an I/O error.
 */
package googlecom.codelab.meera.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    /**
     * 1024 * 1024 = 1,048,576 bytes, the size of the single copy buffer.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * Errors are printed and false is returned, so the caller can tell a failed download.
     */
    public static boolean downloadFile(String fileURL, File directory) {
        try {
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            // Runs before the output file is opened, so an HTTP error that makes getInputStream
            // throw leaves no file behind.
            InputStream inputStream = urlConnection.getInputStream();
            // Creates the file at the given path, or truncates it if it exists; the File argument
            // is the target file itself.
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            urlConnection.getContentLength();
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;

            try {
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read, which can be fewer than the buffer holds.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
            } finally {
                fileOutputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // MalformedURLException and FileNotFoundException are IOException subclasses, so the
            // earlier clauses catch them first; all three paths end at return false.
            e.printStackTrace();
        }
        return false;
    }
}
