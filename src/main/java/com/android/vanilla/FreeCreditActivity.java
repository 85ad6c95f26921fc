/*
 * Shows the user's credit balance and two lists built from server JSON. The buyable credit
 * packages load once on creation behind the loading dialog. The ways to earn credits reload on
 * every resume. Both replies go through parse into ObjectFreeCredit lists. Tapping a package
 * starts a purchase through BecomeVipFragment.purchase, and tapping a way opens the screen that
 * matches its code. The balance comes from the profile shared in BasicActivity.
 */
package com.android.vanilla;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListCreditAdapter;
import com.android.vanilla.freecredit.InviteFriendActivity;
import com.android.vanilla.httpservice.get.GetBuyCreditTask;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.model.ObjectFreeCredit;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.vipaccount.BecomeVipFragment;
import com.vanilla.umbrella.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Credits: shows the balance, the credit packages to buy in the app store, and the ways to earn
 * free credits from the server (ads, inviting friends) plus the credit history.
 */
public class FreeCreditActivity extends BasicActivity {

	private ListCreditAdapter mAdapter;
	private ListCreditAdapter mWaysAdapter;
	private TextView mTextBalance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_credit_layout);
		mTextBalance = (TextView) findViewById(R.id.tv_balance_free_credit_activity);
		initLayoutMenu();

		findViewById(R.id.btn_back_free_credit_activity).setOnClickListener(this);
		ListView listWays = (ListView) findViewById(R.id.lv_ways_free_credit_activity);
		// The ways adapter starts with no list and stays empty until downloadWays succeeds; the
		// click handler reads items from this same adapter, so a tapped position always matches
		// the row shown.
		mWaysAdapter = new ListCreditAdapter(this, null);
		listWays.setAdapter(mWaysAdapter);
		listWays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openWay(((ObjectFreeCredit) mWaysAdapter.getItem(position)).getCode());
			}
		});

		ListView listCredit = (ListView) findViewById(R.id.lv_credit_free_credit_activity);
		// The adapter keeps its own list; setList copies the downloaded packages into it.
		mAdapter = new ListCreditAdapter(this, null);
		listCredit.setAdapter(mAdapter);
		listCredit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ObjectFreeCredit item = (ObjectFreeCredit) mAdapter.getItem(position);
				// Passes the fixed kind "Credit" with the package's code, function id and credit
				// count, all read from the tapped item.
				BecomeVipFragment.purchase(FreeCreditActivity.this, "Credit", item.getCode(),
						item.getFuncId(), item.getCredits());
			}
		});
		// Packages load only here, once per creation, while the ways reload in onResume so that
		// returning from an earning screen shows fresh values.
		downloadPackages();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The override below also writes the balance text, so this call refreshes both the menu
		// header and the balance.
		refreshGUIProfile();
		downloadWays();
	}

	@Override
	public void refreshGUIProfile() {
		super.refreshGUIProfile();
		// Without a profile the balance text keeps whatever the layout holds.
		if (mProfile != null)
			mTextBalance.setText(getString(R.string.free_credit_balance, mProfile.getCredits()));
	}

	/** The ways to earn credits, with what each gives now. */
	private void downloadWays() {
		// With no profile there is no user id to put in the URL, so nothing is requested and the
		// ways list stays as it was.
		if (mProfile == null)
			return;
		GetTask task = new GetTask(this);
		task.setData(String.format(Global_URL.GET_CREDIT_FREE_URL, mProfile.getUserId()), 0);
		task.setGetListener(new GetTask.OnGetListener() {
			@Override
			public void onPreGet() {
			}

			@Override
			public void onGetSuccessfully(String result, int type) {
				// A reply that fails to parse gives an empty list, which clears the ways shown; a
				// network failure below leaves the previous list untouched.
				mWaysAdapter.setList(parse(result));
			}

			@Override
			public void onGetFailure(String message) {
			}
		});
		task.execute();
	}

	/**
	 * Reads the "model" array of the reply object and converts each element with getClassFromJson.
	 * Any exception ends the loop but keeps the items added before it: if the third element fails,
	 * the list has two items; a reply without "model" gives an empty list, never null.
	 */
	private static ArrayList<ObjectFreeCredit> parse(String result) {
		ArrayList<ObjectFreeCredit> list = new ArrayList<ObjectFreeCredit>();
		try {
			JSONArray model = new JSONObject(result).getJSONArray("model");
			for (int i = 0; i < model.length(); i++) {
				list.add(DuyPreferenceManager.getClassFromJson(model.getString(i), ObjectFreeCredit.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void openWay(String code) {
		// Codes are compared exactly and case-sensitively on the literal, so a null or unknown
		// code opens nothing.
		if ("ViewAds".equals(code))
			startActivity(new Intent(this, ViewAdsActivity.class));
		else if ("InviteFriend".equals(code))
			startActivity(new Intent(this, InviteFriendActivity.class));
		else if ("History".equals(code))
			startActivity(new Intent(this, HistoryActivity.class));
	}

	private void downloadPackages() {
		GetBuyCreditTask task = new GetBuyCreditTask(this);
		task.setBuyCreditListener(new GetBuyCreditTask.OnBuyCreditListener() {
			@Override
			public void onPreBuyCredit() {
				showDialogLoading();
			}

			@Override
			public void onBuyCreditSuccessfully(String result) {
				hideDialogLoading();
				mAdapter.setList(parse(result));
			}

			// The overload with an id forwards to the one-argument handler, so both paths hide the
			// dialog and fill the list the same way.
			@Override
			public void onBuyCreditSuccessfully(String result, int id) {
				onBuyCreditSuccessfully(result);
			}

			@Override
			public void onBuyCreditFailure(String error) {
				hideDialogLoading();
				// Only when there is no connection does the screen close and the no-internet
				// screen open; a failure while connected just leaves the package list empty.
				if (!isConnectingToInternet()) {
					finish();
					startActivityNoInternet();
				}
			}
		});
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_free_credit_activity:
			onBackPressed();
			break;
		default:
			// Ids other than Back go to BasicActivity.onClick, which handles the settings button
			// and the side menu rows.
			super.onClick(v);
			break;
		}
	}
}
