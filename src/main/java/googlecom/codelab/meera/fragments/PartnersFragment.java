/*
 * Shows a partner catalogue: the first partner's logo, name and HTML description fill a detail
 * area, and all partners appear in a single horizontal row below it. The detail views are kept in
 * static fields so the static set_partner can redraw the detail area with another partner's logo
 * URL, name and description.
 */
package googlecom.codelab.meera.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import googlecom.codelab.meera.R;
import googlecom.codelab.meera.adapters.PartnersAdapter;
import googlecom.codelab.meera.model.Partner;

public class PartnersFragment extends Fragment {
    Partner[] partners;
    Partner[] testpartners;
    /**
     * These are static so that set_partner can reach them; each onCreateView overwrites them with
     * the newest views.
     */
    static TextView selected_partner_name;
    static WebView selected_partner_logo;
    static TextView description_webview;

    /**
     * With this constructor partners stays null, so onCreateView binds the detail views but loads
     * nothing and sets no adapter.
     */
    public PartnersFragment(){

    }
    public PartnersFragment(Partner[] partners){
        this.partners=partners;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_partners, container, false);

        selected_partner_logo=(WebView) view.findViewById(R.id.selected_partner_logo);
        // Wide viewport with overview mode scales the logo page down to fit the view's width, and
        // with the scroll bars off the logo shows as a plain image.
        selected_partner_logo.getSettings().setLoadWithOverviewMode(true);
        selected_partner_logo.getSettings().setUseWideViewPort(true);
        selected_partner_logo.setVerticalScrollBarEnabled(false);
        selected_partner_logo.setHorizontalScrollBarEnabled(false);
        description_webview = (TextView) view.findViewById(R.id.description_webview);
        description_webview.setMovementMethod(new ScrollingMovementMethod());
        selected_partner_name = (TextView) view.findViewById(R.id.selected_partner_name);


        // The first partner fills the detail area by default; a null or empty array leaves the
        // detail area blank and the list without an adapter.
        if(partners!=null && partners.length>0){
            selected_partner_logo.loadUrl(partners[0].getLogo());
            selected_partner_name.setText(partners[0].getName());
            // On API 24 and later the overload with flags is used, and 0 selects the legacy
            // conversion; older versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                description_webview.setText(Html.fromHtml(partners[0].getDescription(),0));

            } else {
                description_webview.setText(Html.fromHtml(partners[0].getDescription()));

            }
            RecyclerView partnersLV = (RecyclerView) view.findViewById(R.id.partnersLV);
            PartnersAdapter partnersAdapter = new PartnersAdapter(getContext(),partners);
            // With one span and horizontal orientation, the grid is a single row that scrolls
            // sideways.
            partnersLV.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false) );
            partnersLV.setAdapter(partnersAdapter);
        }

        return view;
    }

    /**
     * The detail views must have been bound by onCreateView first, because until then the static
     * fields are null. The description is parsed as HTML in the same way as in onCreateView.
     */
    public static void set_partner(String partnerName, String logo,String description){
        selected_partner_name.setText(partnerName);
        selected_partner_logo.loadUrl(logo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description_webview.setText(Html.fromHtml(description,0));

        } else {
            description_webview.setText(Html.fromHtml(description));

        }
    }


}
