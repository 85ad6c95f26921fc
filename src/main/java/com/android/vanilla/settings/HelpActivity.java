/*
 * Shows a help or policy web page inside a WebView, chosen by an Integer extra named "Object". The
 * page name is appended to a base address and the matching title is set before the toolbar and the
 * WebView are built, so both use the final values.
 */
package com.android.vanilla.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.vanilla.umbrella.R;

public class HelpActivity extends BasicActivity{
	private WebView webView;
	
	/**
	 * Base address; onCreate appends at most one page name to it.
	 */
	private String url = "https://api.helpdesk.example/";
	private String label = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_layout);
		
		Intent intent = getIntent();
		// The extra must be an Integer. Values 1, 2 and 3 pick the help, privacy and safety pages;
		// any other value keeps the bare base address and an empty title.
		if (intent != null && intent.getSerializableExtra("Object") != null){
			int type = (Integer) intent.getSerializableExtra("Object");
			switch (type) {
			case 1:
				url += "help.html";
				label = getString(R.string.fragment_help_label);
				break;
			case 2:
				url += "privacypolicy.html";
				label = getString(R.string.content_policy);
				break;
			case 3:
				url += "safetypolicy.html";
				label = getString(R.string.safety_policy);
				break;

			default:
				break;
			}
			
		}
		
		// Runs after the switch, so the title and the address are already chosen.
		initLayoutMenu();
		initTopBar();
		initView();
	}
	
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient(){	
			@Override
			public void onPageFinished(WebView view, String url) {
				hideDialogLoading();
			}
			
			// Links open in this same WebView. Showing the loading dialog here pairs with hiding
			// it in onPageFinished.
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showDialogLoading();
		        webView.loadUrl(url);
		        return true;
		    }
		});
		
		webView.loadUrl(url);
	}
	
	private void initTopBar(){
		((TextView) findViewById(R.id.tool_bar_title)).setText(label);
		((ImageView) findViewById(R.id.button_tool_bar_left))
        .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		((RelativeLayout) findViewById(R.id.button_tool_bar_right))
	    .setVisibility(View.INVISIBLE);
	}
}
