package trending.christmas.emoji;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript is enabled so that pages needing scripts render inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, links and redirects would leave the app for an external browser.
        webView.setWebViewClient(new WebViewUrlClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The address comes from a string resource, so it can change without touching this code.
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
    // Client for our webview
    public class WebViewUrlClient extends WebViewClient {

        // we just override this method to make sure that any auto redirections or external urls can be opened in same WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // every time there is a redirection, we ensure the redirected url also opens in this webview
            view.loadUrl(url);

            // with this we make sure we will not be using an external browser
            return true;
        }
    }

}
