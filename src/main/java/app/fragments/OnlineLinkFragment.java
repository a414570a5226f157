/*
 * Shows a web page in a WebView with JavaScript enabled, using the URL and mode given to the
 * constructor. In "online" mode a language code is appended to the URL first.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.helpers.AppState;
import googlecom.codelab.meera.R;

public class OnlineLinkFragment extends androidx.fragment.app.Fragment {

    String url, mode;
    /**
     * Static, so it holds the WebView of the most recently created view and can be reached from
     * other classes.
     */
    public static WebView webView;

    @SuppressLint("ValidFragment")
    public OnlineLinkFragment(String url, String mode) {
        this.url = url;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.fragment_meera_online,
                container, false);

        webView = view.findViewById(R.id.online_link_webView);
        webView.getSettings().setJavaScriptEnabled(true);

        if(mode.equals("online")) {
            // Appends "en" when AppState.language is "en" and "ar" for any other value.
            url += AppState.language.equals("en") ? "en" : "ar";
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Each link followed is loaded into this same WebView, so navigation stays
                    // inside the fragment.
                    view.loadUrl(request.getUrl().toString()); 
                    return false; 

                }
            });

        return view;
    }
}
