/*
 * Shows a screen with a toolbar and a web view that loads a fixed about page. Any link tapped
 * inside that page opens in the same web view, with a loading dialog shown from the tap until the
 * new page finishes.
 */
package com.android.vanilla.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.vanilla.umbrella.R;

public class AboutActivity extends BasicActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTopBar and initView, because both look up their views
        // with findViewById and would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        initLayoutMenu();

        initTopBar();
        initView();

    }

    private void initView(){
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The dialog is shown only for navigations inside the page. The first load below shows
        // none, but onPageFinished still calls hideDialogLoading for it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialogLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showDialogLoading();
                webView.loadUrl(url);
                // Returning true tells the web view the app has handled this navigation itself.
                // That is why the URL is loaded here by hand, keeping the user inside this view.
                return true;
            }
        });
        webView.loadUrl("http://about.example/aboutus.html");
    }
    private void initTopBar(){
        TextView titleTopBar = (TextView) findViewById(R.id.tool_bar_title);
        titleTopBar.setText(R.string.fragment_about_label);

        ImageView leftButton = (ImageView) findViewById(R.id.button_tool_bar_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout rightButton = (RelativeLayout) findViewById(R.id.button_tool_bar_right);
        // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout does not
        // shift.
        rightButton.setVisibility(View.INVISIBLE);
    }
}
