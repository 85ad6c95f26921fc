/*
 * Ties each social network to one index used four ways: the button it sits behind, the name sent
 * to the server, the request code of the sign-in activity, and the preference flag that records
 * it. A button tap opens the sign-in page for that index; the returned verifier is posted, and on
 * success the flag is set and the labels are redrawn. The status line shows verified when the
 * profile says so or any flag is set.
 */
package com.android.vanilla.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vanilla.Global_URL;
import com.android.vanilla.WebViewActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.post.VerifyAccountTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account verification through a social network: the network's sign-in page opens in
 * WebViewActivity, and the verifier it returns is sent to the server (VerifyAccountTask). A
 * verified network is remembered in the prefs; the verified tick itself comes with the profile.
 */
public class VerifyActivity extends BasicActivity {
	/**
	 * Order must match BUTTONS and the index cases in isVerified and setVerified; each name is
	 * also shown on its button and sent as the network type.
	 */
	private static final String[] NETWORKS = { "Facebook", "Google", "Twitter", "LinkedIn" };
	private static final int[] BUTTONS = { R.id.btn_facebook_verify_activity,
			R.id.btn_google_verify_activity, R.id.btn_twitter_verify_activity,
			R.id.btn_linkedin_verify_activity };

	private TextView mTextStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_layout);
		initLayoutMenu();
		mTextStatus = (TextView) findViewById(R.id.tv_status_verify_activity);
		findViewById(R.id.btn_back_verify_activity).setOnClickListener(this);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		refreshGUI();
	}

	private boolean isVerified(int network) {
		switch (network) {
		case 0:
			return DuyPreferenceManager.isFacebookVerified();
		case 1:
			return DuyPreferenceManager.isGoogleVerified();
		case 2:
			return DuyPreferenceManager.isTwiiterVerified();
		// Index 3, and any index past it, reads the last network's flag.
		default:
			return DuyPreferenceManager.isLinkedInVerified();
		}
	}

	private void setVerified(int network) {
		switch (network) {
		case 0:
			DuyPreferenceManager.setFacebookVerified(true);
			break;
		case 1:
			DuyPreferenceManager.setGoogleVerified(true);
			break;
		case 2:
			DuyPreferenceManager.setTwitterVerified(true);
			break;
		default:
			DuyPreferenceManager.setLinkedInVerified(true);
			break;
		}
	}

	private void refreshGUI() {
		// Starts from the profile's own tick and ORs in each network flag; for example, an
		// unverified profile with only the flag at index 1 set still shows the verified status.
		boolean verified = mProfile != null && mProfile.isVerify();
		for (int i = 0; i < NETWORKS.length; i++) {
			Button button = (Button) findViewById(BUTTONS[i]);
			// A verified network's button shows the formatted done text with its name; otherwise
			// it shows just the name.
			button.setText(isVerified(i) ? getString(R.string.verify_network_done, NETWORKS[i]) : NETWORKS[i]);
			verified |= isVerified(i);
		}
		mTextStatus.setText(verified ? R.string.verify_status_on : R.string.verify_status_off);
	}

	/**
	 * The network's page is reached through the backend's verify page for this user and network;
	 * it ends at the OAuth callback, which WebViewActivity turns into the result.
	 */
	private void startVerify(int network) {
		// Without a profile there is no user id for the address, so the tap does nothing.
		if (mProfile == null)
			return;
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXTRA_URL,
				String.format(Global_URL.GET_VERIFY_STATUS_URL, mProfile.getUserId()) + "&type=" + NETWORKS[network]);
		// The request code is the network index, which onActivityResult uses to know which network
		// was verified.
		startActivityForResult(intent, network);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A code outside 0 to 3, a cancelled result or a missing intent is ignored without a
		// notice.
		if (requestCode < 0 || requestCode >= NETWORKS.length || resultCode != RESULT_OK || data == null)
			return;
		// Every network returns the verifier under the same extra name, taken from a string
		// resource.
		String verifier = data.getStringExtra(getString(R.string.twitter_oauth_verifier));
		if (verifier == null || verifier.isEmpty()) {
			showNotify(getString(R.string.verify_failed));
			return;
		}
		sendVerifier(requestCode, verifier);
	}

	private void sendVerifier(final int network, String verifier) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserId", mProfile.getUserId());
			json.put("Type", NETWORKS[network]);
			json.put("Verifier", verifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VerifyAccountTask task = new VerifyAccountTask(json);
		task.setOnVerifyAccountTaskListener(new VerifyAccountTask.onVerifyAccountTaskListener() {
			@Override
			public void onPreVerifyAccountTask() {
				showDialogLoading();
			}

			@Override
			public void onVerifyAccountTaskSuccess(String result) {
				hideDialogLoading();
				// The flag is stored before refreshGUI so the button and the status reflect this
				// network at once.
				setVerified(network);
				refreshGUI();
				showNotify(serverMessage(result, getString(R.string.verify_status_on)));
			}

			@Override
			public void onVerifyAccountTaskFailure(String result) {
				hideDialogLoading();
				// With no connection the screen closes and the no-internet screen opens instead of
				// a message.
				if (!isConnectingToInternet()) {
					finish();
					startActivityNoInternet();
					return;
				}
				showNotify(serverMessage(result, getString(R.string.verify_failed)));
			}
		});
		task.execute();
	}

	/**
	 * Reads msg.content from the reply; the caller picks the fallback text used for any reply that
	 * cannot be read that way.
	 */
	private static String serverMessage(String body, String fallback) {
		try {
			return new JSONObject(body).getJSONObject("msg").getString("content");
		} catch (Exception e) {
			return fallback;
		}
	}

	@Override
	public void onClick(View v) {
		// Network buttons are matched by their position in BUTTONS, which becomes the index passed
		// on.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				startVerify(i);
				return;
			}
		}
		if (v.getId() == R.id.btn_back_verify_activity) {
			onBackPressed();
		} else {
			super.onClick(v);
		}
	}
}
