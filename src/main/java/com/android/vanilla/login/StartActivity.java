package com.android.vanilla.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.signup.SignUpActivity;
import com.vanilla.umbrella.R;

/**
 * Welcome screen shown before login: Log in opens LoginActivity, Sign up opens SignUpActivity.
 * It closes itself on either choice; ForgotPassActivity opens it again explicitly.
 */
public class StartActivity extends BasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_layout);
		hideToolActionBar();
		findViewById(R.id.btn_login_start_activity).setOnClickListener(this);
		findViewById(R.id.btn_signup_start_activity).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_start_activity:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.btn_signup_start_activity:
			startActivity(new Intent(this, SignUpActivity.class));
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
