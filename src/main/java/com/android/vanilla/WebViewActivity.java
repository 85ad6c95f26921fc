/*
 * Loads a URL passed in the EXTRA_URL extra and watches the WebView's navigation for the callback
 * URL named in resources. When that URL is reached, it returns the verifier query parameter to the
 * caller as an activity result and closes.
 */
package com.android.vanilla;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vanilla.umbrella.R;

public class WebViewActivity  extends FragmentActivity {

    private WebView webView;

    public static String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle("Login");

        String twUrl = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the activity finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        if (twUrl == null) {
            Log.e("Twitter", "URL cannot be null");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(twUrl);
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //if user clicks authorize/deny
            // check to see if the url contains the configured callback
            if (url.contains(getResources().getString(R.string.twitter_callback))) {

                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter(getString(R.string
                        .twitter_oauth_verifier));

                Intent resultIntent = new Intent();
                resultIntent.putExtra(getString(R.string.twitter_oauth_verifier), verifier);
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;
            }
            return false;
        }
    }
}
