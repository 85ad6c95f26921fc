/*
 * Shows BecomeVipFragment in vip_container under the side menu set up by initLayoutMenu.
 */
package com.android.vanilla;

import android.os.Bundle;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.vipaccount.BecomeVipFragment;
import com.vanilla.umbrella.R;

/**
 * VIP purchase screen: hosts BecomeVipFragment, whose Back closes this screen.
 */
public class VipActivity extends BasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_layout);
		initLayoutMenu();
		// Added only on a fresh creation; after recreation the fragment manager restores the
		// fragment, and adding it again would create a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.vip_container, new BecomeVipFragment(), "fragment_vip_layout_tag")
					.commit();
		}
	}
}
