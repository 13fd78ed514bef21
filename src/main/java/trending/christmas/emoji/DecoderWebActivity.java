/*
 * Shows the page at the privacy_policy_url string resource in a WebView with JavaScript enabled.
 * LinkOpeningWebViewClient loads every followed link inside the same view instead of passing it to
 * another app.
 */
package trending.christmas.emoji;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DecoderWebActivity extends AppCompatActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LinkOpeningWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(DecoderWebActivity.this.getString(R.string.privacy_policy_url));

    }

    private class LinkOpeningWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells the WebView the host handled the URL, and loading it here keeps
            // navigation inside this view.
            view.loadUrl(url);
            return true;
        }

    }

}
