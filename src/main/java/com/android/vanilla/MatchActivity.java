/*
 * Fetches the first page of match members for the logged-in user, parses the reply's "model" array
 * into MatchMemberEntity objects and hands them, with the pager itself, to a MatchAdapter on the
 * swipe pager. An empty or unreadable reply shows the empty text instead. Without a profile
 * nothing is requested.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.view.View;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.get.GetListMatchTask;
import com.android.vanilla.match.MatchAdapter;
import com.android.vanilla.match.MatchMemberEntity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.widget.ViewPagerScrollable;
import com.vanilla.umbrella.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Match game: one card per member from the match list; like or skip on a card moves to the next.
 */
public class MatchActivity extends BasicActivity {

	/**
	 * The request asks for page 1 with this size, and no later page is requested.
	 */
	private static final int PAGE_SIZE = 100;

	private ViewPagerScrollable mViewPager;
	private View mTextEmpty;
	/**
	 * This same list object is handed to every MatchAdapter created below.
	 */
	private List<MatchMemberEntity> mMatchMembers = new ArrayList<MatchMemberEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_layout);
		initLayoutMenu();
		mViewPager = (ViewPagerScrollable) findViewById(R.id.vp_match_activity);
		mTextEmpty = findViewById(R.id.tv_empty_match_activity);
		findViewById(R.id.btn_back_match_activity).setOnClickListener(this);
		// getListMatch reads mProfile.getUserId(), so it is only called when a profile exists.
		if (mProfile != null)
			getListMatch();
	}

	private void getListMatch() {
		GetListMatchTask task = new GetListMatchTask(mProfile.getUserId(), 1, PAGE_SIZE, this);
		task.setGetListMatchListener(new GetListMatchTask.OnGetListMatchListener() {
			@Override
			public void onPreGetListMatch() {
				showDialogLoading();
			}

			@Override
			public void onGetListMatchSuccessfully(String result) {
				hideDialogLoading();
				// Cleared before filling so that a repeated reply does not append to old members;
				// an exception during parsing keeps the members added before it.
				mMatchMembers.clear();
				try {
					JSONArray model = new JSONObject(result).getJSONArray("model");
					for (int i = 0; i < model.length(); i++) {
						mMatchMembers.add(DuyPreferenceManager.getClassFromJson(model.getString(i),
								MatchMemberEntity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checked after parsing, so a reply that parses to nothing also shows the empty
				// text.
				mTextEmpty.setVisibility(mMatchMembers.isEmpty() ? View.VISIBLE : View.GONE);
				// A new adapter is set on every successful reply.
				mViewPager.setAdapter(new MatchAdapter(getSupportFragmentManager(), mMatchMembers, mViewPager));
			}

			@Override
			public void onGetListMatchFailure(String error) {
				hideDialogLoading();
				// Only a missing connection closes this screen and opens the no-internet screen;
				// other failures leave the pager empty.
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
		case R.id.btn_back_match_activity:
			onBackPressed();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
