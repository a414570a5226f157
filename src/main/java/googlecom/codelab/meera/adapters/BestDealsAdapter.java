/*
 * Turns each Promotion into a list row with its name, description and a WebView image, and opens
 * the promotion's PDF when the row is tapped. On Android 11 and later, the PDF opens in an
 * OnlineLinkFragment inside MainActivity. On earlier versions it goes to FileUtils.view only when
 * AppState records storage permission; otherwise the tap does nothing.
 */
package googlecom.codelab.meera.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.activities.MainActivity;
import app.fragments.OnlineLinkFragment;
import app.model.Promotion;
import googlecom.codelab.meera.utils.FileUtils;
import app.helpers.AppState;

public class BestDealsAdapter extends ArrayAdapter<Promotion> {
    /**
     * Shared by all rows and overwritten on each tap, so they hold the PDF of the last tapped
     * promotion.
     */
    String pdfPath,pdfName;

    public BestDealsAdapter(Context context, Promotion[] bestDeals) {
        super(context, R.layout.fragment_best_deals, bestDeals);
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // A new row is inflated on every call; convertView is not reused.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.raw_list, parent, false);

        Promotion  bestDeal = getItem(position);

        TextView titleTextView = (TextView)v.findViewById(R.id.titleTextView);
        TextView subTitleTextView = (TextView)v.findViewById(R.id.subTitleTextView);
        WebView listImageView = (WebView) v.findViewById(R.id.listImageView);

        titleTextView.setText(bestDeal.getName());
        subTitleTextView.setText(bestDeal.getDescription());

        listImageView.getSettings().setLoadWithOverviewMode(true);
        listImageView.getSettings().setUseWideViewPort(true);
        listImageView.setVerticalScrollBarEnabled(false);
        listImageView.setHorizontalScrollBarEnabled(false);
        // A null or empty image path leaves the WebView unloaded.
        if (bestDeal.getImagePath() != null && !bestDeal.getImagePath().equals(""))
            listImageView.loadUrl(bestDeal.getImagePath());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfPath = bestDeal.getPdfPath();
                // The file name is the English name plus ".pdf", so "Weekly" gives "Weekly.pdf";
                // only the pre-Android-11 path uses it.
                pdfName = bestDeal.getEnglishName()+".pdf";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    // The adapter's context must be a MainActivity, because it is cast to one to
                    // swap fragments.
                    OnlineLinkFragment viewPromotionFragment = new OnlineLinkFragment(pdfPath, "pdf");
                    ((MainActivity)getContext()).replaceFragment(viewPromotionFragment);
                }
                else {
                    if (AppState.isStorageGranted)
                    {
                        // IsFirst is set to true before every view call.
                        FileUtils.IsFirst = true;
                        FileUtils.view(getContext(),pdfPath,pdfName);
                    }
                }
            }
        });

        return v;
    }
}
