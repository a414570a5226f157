/*
 * Shows a web page in a WebView. The URL comes from the "link" intent extra with a language code
 * appended, links open in the same view, and back steps through the page history before leaving. A
 * home button opens LoginActivity.
 */
package googlecom.codelab.meera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import googlecom.codelab.meera.R;

import app.helpers.AppState;

public class MeeraOnlineActivity extends androidx.appcompat.app.AppCompatActivity {
/**
 * Set in onCreate and read by onBackPressed.
 */
WebView webView;
    ImageButton homeButton;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("link");
        setContentView(R.layout.activity_meera_online);
        homeButton = findViewById(R.id.home_imageButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LoginActivity on top and keeps this activity in the stack.
                Intent intent = new Intent(MeeraOnlineActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        webView = findViewById(R.id.WebView_online);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Appends "en" when the app language is English and "ar" for any other language, so a link
        // ending in "/" becomes ".../en".
        if(AppState.language.equals("en"))link+="en";
        else link+="ar";
        webView.loadUrl(link);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Loads each tapped link in this same WebView instead of handing it to an external
                // browser.
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });
    }
}
