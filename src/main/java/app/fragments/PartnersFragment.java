/*
 * Shows a horizontal list of partner brands and a detail area with the selected partner's name,
 * logo page and HTML description. onCreateView fills the detail area from the first partner and
 * sets up the list; showPartner changes the detail area afterwards. The detail views are static
 * fields, so showPartner needs no instance, but it always writes to the views of the most recently
 * created view.
 */
package app.fragments;

import android.annotation.SuppressLint;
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

import googlecom.codelab.meera.adapters.PartnersAdapter;
import googlecom.codelab.meera.R;
import app.model.Brand;

public class PartnersFragment extends Fragment {

  Brand[] partners;
  /**
   * Set in onCreateView; a call to showPartner before any view exists finds these null.
   */
  static WebView logoWebView;
  static TextView partnerNameView;
  static TextView descriptionView;

  @SuppressLint("ValidFragment")
  public PartnersFragment(Brand[] partners) {
    this.partners = partners;
  }

  public static void showPartner(String name, String logo, String description) {
    partnerNameView.setText(name);
    logoWebView.loadUrl(logo);
    // API 24 and above use the overload with flags; older versions use the one-argument fromHtml.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
    } else {
      descriptionView.setText(Html.fromHtml(description));
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_partners, container, false);
    logoWebView = view.findViewById(R.id.selected_partner_logo);
    // Together these make the WebView zoom out so the loaded page fits the view's width.
    logoWebView.getSettings().setLoadWithOverviewMode(true);
    logoWebView.getSettings().setUseWideViewPort(true);

    logoWebView.setVerticalScrollBarEnabled(false);
    logoWebView.setHorizontalScrollBarEnabled(false);
    descriptionView = view.findViewById(R.id.description_webview);
    descriptionView.setMovementMethod(new ScrollingMovementMethod());

    partnerNameView = view.findViewById(R.id.selected_partner_name);
    // With a null or empty array the detail area stays empty and the list is never given an
    // adapter.
    if (partners != null && partners.length > 0) {
      logoWebView.loadUrl(partners[0].getLogo());
      partnerNameView.setText(partners[0].getName());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        descriptionView.setText(Html.fromHtml(partners[0].getDescription(), Html.FROM_HTML_MODE_LEGACY));
      } else {
        descriptionView.setText(Html.fromHtml(partners[0].getDescription()));
      }

    } else {
      return view;
    }

    RecyclerView myPartnerList = view.findViewById(R.id.partnersLV);

    PartnersAdapter adapter = new PartnersAdapter(getContext(), partners);

    // One span with horizontal orientation gives a single scrolling row of partners.
    GridLayoutManager hLayout = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
    myPartnerList.setLayoutManager(hLayout);
    myPartnerList.setAdapter(adapter);

    return view;
  }


}
