/*
 * Builds a CODE_128 barcode image of the current user's account id on a background thread and
 * stores it in AppState.barcode. It then shows that image in the dashboard's barcode view on the
 * main thread. encodeAsBitmap turns the ZXing bit matrix into an ARGB bitmap.
 * guessAppropriateEncoding adds a UTF-8 hint only when the text needs one.
 */
package googlecom.codelab.meera.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import app.fragments.DashboardFragment;
import app.helpers.AppState;

import java.util.EnumMap;
import java.util.Map;

/**
 * The string arguments to execute are ignored, and AppState.currentUser must already be set.
 * DashboardFragment.barcodeImage must exist by the time onPostExecute runs.
 */
public class BarcodeService extends AsyncTask<String, Void, Void> {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    Context context ;
    public BarcodeService(Context context){
        this.context =context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... strings) {
        String text = AppState.currentUser.getAccountId();
        try {
            // A WriterException or a null result leaves AppState.barcode null, so onPostExecute
            // then clears the image.
            AppState.barcode = encodeAsBitmap(text, BarcodeFormat.CODE_128, 900, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        DashboardFragment.barcodeImage.setImageBitmap(AppState.barcode);
    }

    Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int imageWidth, int imageHeight) throws WriterException {
        if (contents == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // The 900 by 200 size is only requested, so the bitmap is sized from the width and
            // height read back from the returned matrix.
            result = writer.encode(contents, format, imageWidth, imageHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row: in a 900-wide matrix, the module at x=3, y=2 lands at
        // index 2*900+3 = 1803.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        // Any character beyond Latin-1 needs UTF-8
        for (int i = 0; i < contents.length(); i++) {
            // Characters up to 0xFF fit Latin-1, so returning null adds no hint and the writer
            // keeps its default character set.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
