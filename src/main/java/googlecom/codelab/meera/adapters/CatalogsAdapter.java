/*
 * Renders each Brochure as a list row with its name, description and WebView thumbnail, and on tap
 * hands the brochure's PDF to FileUtils.view. Unlike the promotions list, every Android version
 * takes the FileUtils path. Nothing happens when AppState says storage permission is not granted.
 */
package googlecom.codelab.meera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import googlecom.codelab.meera.R;
import app.model.Brochure;
import googlecom.codelab.meera.utils.FileUtils;
import app.helpers.AppState;

public class CatalogsAdapter extends ArrayAdapter<Brochure> {
    public CatalogsAdapter(Context context, Brochure[] catalogs) {
        super(context, R.layout.fragment_best_deals, catalogs);

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // No view recycling: each call inflates a new row.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.raw_list, parent, false);

        Brochure  catalog = getItem(position);

        TextView titleTextView = (TextView)v.findViewById(R.id.titleTextView);
        TextView subTitleTextView = (TextView)v.findViewById(R.id.subTitleTextView);
        WebView listImageView = (WebView) v.findViewById(R.id.listImageView);

        titleTextView.setText(catalog.getName());
        subTitleTextView.setText(catalog.getDescription());

        listImageView.getSettings().setLoadWithOverviewMode(true);
        listImageView.getSettings().setUseWideViewPort(true);
        listImageView.setVerticalScrollBarEnabled(false);
        listImageView.setHorizontalScrollBarEnabled(false);
        // The thumbnail loads only when the image path is non-null and non-empty.
        if (catalog.getImagePath() != null && !catalog.getImagePath().equals(""))
        listImageView.loadUrl(catalog.getImagePath());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String pdfPath = catalog.getPdfPath();
                // Derived from the English name, so "Spring" gives "Spring.pdf".
                String pdfName = catalog.getEnglishName()+".pdf";
                if (AppState.isStorageGranted)
                    {
                        // IsFirst is set to true right before each view call.
                        FileUtils.IsFirst = true;
                        FileUtils.view(getContext(),pdfPath,pdfName);
                    }
            }
        });

        return v;
    }
}
