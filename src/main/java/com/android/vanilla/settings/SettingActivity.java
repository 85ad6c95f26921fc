/*
 * Builds its tab list from one array of string ids, and a tapped row is mapped back through that
 * same array to the screen to open, so list order and dispatch stay in step. Settings fragments
 * replace one container and go on the back stack, and a back-stack listener hides the tab list
 * whenever at least one fragment is stacked. Help and about pages open as separate activities.
 * Signing out, reached from the logout button or from MyAccountFragment, clears the stored login
 * and restarts at the welcome screen.
 */
package com.android.vanilla.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.login.StartActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;
import com.vu.vanilla.fcm.FCMUtil;

/**
 * Settings host: a list of tabs, each opening a settings fragment (which brings its own top bar and
 * pops itself) or a help page. The list and its top bar are hidden while a fragment is shown.
 * Started with the boolean extra "report" (at start, before the PIN), it shows only the
 * crash-feedback form, without the menu or the tabs.
 */
public class SettingActivity extends BasicActivity {
	/**
	 * Callers set this to true to get the feedback-only screen; it is read once in onCreate.
	 */
	public static final String EXTRA_REPORT = "report";

	/**
	 * Row i of the list shows TABS[i] and openTab dispatches on that same entry, so a label added
	 * here also needs a case there or tapping it does nothing.
	 */
	private static final int[] TABS = { R.string.fragment_pin_access_label,
			R.string.fragment_privacy_label, R.string.fragment_notification_label,
			R.string.fragment_chat_block_label, R.string.fragment_block_member_title,
			R.string.fragment_unit_setting_label, R.string.fragment_flirt_interest_label,
			R.string.my_account_label, R.string.feedback_textview_title, R.string.fragment_help_label,
			R.string.content_policy, R.string.safety_policy, R.string.fragment_about_label };

	private View mLayoutTabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		// Report mode returns before the menu, the buttons and the back-stack listener are set up,
		// so refreshTabs never runs and mLayoutTabs stays null.
		if (getIntent().getBooleanExtra(EXTRA_REPORT, false)) {
			findViewById(R.id.ll_tabs_setting_activity).setVisibility(View.GONE);
			// After a recreation the fragment manager restores the form itself, so adding it again
			// would stack a second copy.
			if (savedInstanceState == null)
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container_setting_activity, new FeedbackFragment2()).commit();
			return;
		}
		initLayoutMenu();

		mLayoutTabs = findViewById(R.id.ll_tabs_setting_activity);
		findViewById(R.id.btn_back_setting_activity).setOnClickListener(this);
		findViewById(R.id.btn_logout_setting_activity).setOnClickListener(this);

		String[] labels = new String[TABS.length];
		for (int i = 0; i < TABS.length; i++) {
			labels[i] = getString(TABS[i]);
		}
		ListView listTabs = (ListView) findViewById(R.id.lv_tabs_setting_activity);
		listTabs.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		listTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTab(position);
			}
		});

		// Every push or pop re-runs refreshTabs, which is how closing a settings fragment brings
		// the list back.
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						refreshTabs();
					}
				});
		// Also needed at creation, because a restored back stack may already hold a fragment.
		refreshTabs();
	}

	private void refreshTabs() {
		// Example: one stacked fragment gives a count of 1, so the list hides; popping it gives 0
		// and the list returns.
		boolean showFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
		mLayoutTabs.setVisibility(showFragment ? View.GONE : View.VISIBLE);
	}

	private void openTab(int position) {
		switch (TABS[position]) {
		case R.string.fragment_pin_access_label:
			openFragment(new PinAccessFragment(), null);
			break;
		case R.string.fragment_privacy_label:
			openFragment(new PrivacyFragment(), null);
			break;
		case R.string.fragment_notification_label:
			openFragment(new NotificationSettingFragment(), null);
			break;
		case R.string.fragment_chat_block_label:
			openFragment(new ChatBlockSettingFragment(), null);
			break;
		case R.string.fragment_block_member_title:
			// BlockMemberAdapters finds this fragment by its tag to unblock a member.
			openFragment(new BlockedMembersFragment(), "fragment_block_member");
			break;
		case R.string.fragment_unit_setting_label:
			openFragment(new UnitSettingsFragment(), null);
			break;
		case R.string.fragment_flirt_interest_label:
			openFragment(new FlirtSettingFragment(), null);
			break;
		case R.string.my_account_label:
			openFragment(new MyAccountFragment(), null);
			break;
		case R.string.feedback_textview_title:
			openFragment(new FeedbackFragment(), null);
			break;
		// Help, content policy and safety policy share HelpActivity and differ only by the Integer
		// passed under the extra key Object.
		case R.string.fragment_help_label:
			openHelp(1);
			break;
		case R.string.content_policy:
			openHelp(2);
			break;
		case R.string.safety_policy:
			openHelp(3);
			break;
		case R.string.fragment_about_label:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	/**
	 * Each call adds exactly one back-stack entry, so one back press or popBackStack returns to
	 * the list; a null tag leaves the fragment unnamed.
	 */
	private void openFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_setting_activity, fragment, tag)
				.addToBackStack(null).commit();
	}

	private void openHelp(int type) {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("Object", Integer.valueOf(type));
		startActivity(intent);
	}

	/**
	 * Asks first; only the confirming button signs out, and cancel just closes the dialog.
	 */
	private void logout() {
		final MyCustomDialogQuestion question = new MyCustomDialogQuestion(this, null,
				getString(R.string.setting_logout_question), getString(R.string.cancel_vanilla),
				getString(R.string.setting_logout));
		question.setEvendialog(new EventDialog() {
			@Override
			public void onSubmit(int id) {
				question.dismiss();
				signOut();
			}

			@Override
			public void onDismiss(int id) {
			}

			@Override
			public void onCancel() {
				question.dismiss();
			}
		});
		question.show();
	}

	/**
	 * Forgets the stored login and profile (the PIN and the email stay), drops the push token and
	 * the chat connection (the menu poller sends nothing without a profile), and goes back to the
	 * welcome screen in a new task.
	 */
	void signOut() {
		DuyPreferenceManager.setLoginUserInfo("");
		DuyPreferenceManager.setUserInfo("");
		FCMUtil.clearFCMToken(mContext);
		if (mSignalR != null)
			mSignalR.disconnect();
		// mProfile is static shared state, so every other screen sees no member from here on.
		mProfile = null;
		Intent intent = new Intent(mContext, StartActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity of the old task, so back cannot return
		// to a signed-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_setting_activity:
			onBackPressed();
			break;
		case R.id.btn_logout_setting_activity:
			logout();
			break;
		default:
			// Other ids go to BasicActivity's own handler.
			super.onClick(v);
			break;
		}
	}
}
