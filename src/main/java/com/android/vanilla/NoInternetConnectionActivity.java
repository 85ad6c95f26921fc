/*
 * Shows the no-connection layout with the tool action bar hidden and the menu set up, and does
 * nothing more.
 */
package com.android.vanilla;

import android.os.Bundle;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.vanilla.umbrella.R;

public class NoInternetConnectionActivity extends BasicActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        hideToolActionBar();
        initLayoutMenu();

    }
}
