/*
 * Lets the user pick one unit from a server-supplied list and saves the pick when leaving the
 * screen. onCreate starts two background tasks: one fills mUnitEntities with all units, the other
 * loads the user's current unit into mMyUnitEntity. Each success callback calls loadLayout, which
 * fills the radio list only after both tasks have succeeded, preselecting the entry with a
 * matching unit id. The radio listener records the new pick, and the Back key or left toolbar
 * button either posts the changed unit or simply pops the back stack. One loading dialog is shared
 * by both fetches and hidden only after both have reported, whether they succeeded or failed.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyRadioUnitChoice;
import com.android.vanilla.httpservice.get.GetAllUnitTask;
import com.android.vanilla.httpservice.get.GetUnitSettingTask;
import com.android.vanilla.httpservice.post.PostUpdateUnitTask;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSettingsFragment extends Fragment {

	/**
	 * Set in onAttach and stays null if the host is not a SettingActivity, so every dialog call
	 * checks it first.
	 */
	private SettingActivity mActivity;

	private View mView;
	private MyRadioUnitChoice myRadioUnitChoice;
	/**
	 * Filled in server order, so each index here is also a radio position.
	 */
	private List<UnitEntity> mUnitEntities;
	private GetAllUnitTask mTask;
	private UnitEntity mMyUnitEntity;
	private GetUnitSettingTask mUnitSettingTask;
	private PostUpdateUnitTask mPostUpdateUnitTask;

	/**
	 * The "Ok" flags are set only on success and gate loadLayout; the "Loaded" flags below are set
	 * on success or failure and decide when the shared dialog may close.
	 */
	private boolean mGetAllOk = false;
	private boolean mGetUnitSettingOk = false;

	private boolean mGetAllLoaded = false;
	private boolean mGetUnitSettingLoaded = false;

	/**
	 * mLastPosition is the index of the saved unit and mNewPostion the current pick; both start at
	 * 0 and differ only after the user picks another entry.
	 */
	private int mLastPosition = 0;
	private int mNewPostion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the tasks start because the all-units success callback appends to it.
		mUnitEntities = new ArrayList<UnitEntity>();

		/* Load data */
		loadDataAllUnit();
		// Reads the user id from BasicActivity.mProfile, which must already be set when this
		// fragment is created.
		loadDataUnitSetting();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_unit_setting, container,
				false);

		initTopBar();
		initView();
		return mView;
	}

	private void initView() {
		myRadioUnitChoice = (MyRadioUnitChoice) mView
				.findViewById(R.id.mruc_unit_setting);

		// The listener only records the position; nothing is sent to the server until the user
		// leaves.
		myRadioUnitChoice
				.setOnClickRadioChoice(new MyRadioUnitChoice.MyRadioUnitChoiceListener() {

					@Override
					public void onClickRadioChoice(int position) {
						mNewPostion = position;
						System.out.println(position);
					}
				});
	}

	// ---------------------
	// Load data from server
	// ---------------------

	private void loadDataAllUnit() {
		mTask = new GetAllUnitTask(getActivity());
		mTask.setAllUnitListener(mListener);
		mTask.execute();
	}

	private void loadDataUnitSetting() {
		mUnitSettingTask = new GetUnitSettingTask(BasicActivity.mProfile
				.getUserId(), getActivity());
		mUnitSettingTask.setGetUnitSettingListener(mUnitSettingListener);
		mUnitSettingTask.execute();
	}

	// ---------------------
	// On Load data finished
	// ---------------------
	private void loadLayout() {
		// The two tasks can finish in either order, and only the later of the two success
		// callbacks passes this check; if the saved unit id is not in the list, both positions
		// keep their earlier values.
		if (mGetAllOk && mGetUnitSettingOk && !mUnitEntities.isEmpty()
				&& mMyUnitEntity != null) {

			for (int i = 0; i < mUnitEntities.size(); i++) {
				if (mMyUnitEntity.getUnitId() == mUnitEntities.get(i)
						.getUnitId()) {
					// Example: list ids [5, 9, 12] and saved unit 9 give both positions 1, so
					// leaving without a change just pops the screen.
					mNewPostion = i;
					mLastPosition = i;
					break;
				}
			}

			// update to layout
			myRadioUnitChoice.setChoicePosition(mLastPosition);
			myRadioUnitChoice.setListData(mUnitEntities);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// A host of another type throws ClassCastException here, which is printed, leaving
			// mActivity null.
			mActivity = (SettingActivity) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		// Back key: save a changed unit, otherwise just leave
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Back is handled and consumed; every other event returns false
				// and passes on.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					if (mLastPosition != mNewPostion) {
						updateUnit();
					} else {
						getActivity().getSupportFragmentManager()
								.popBackStack();
					}

					return true;
				}
				return false;
			}
		});
	}

	private void updateUnit() {
		// Cancels any update still running so only one post is in flight.
		if (mPostUpdateUnitTask != null) {
			mPostUpdateUnitTask.cancel(true);
			mPostUpdateUnitTask = null;
		}

		// Indexes mUnitEntities by the pick, which is only reached after the list has been shown
		// and a different entry clicked.
		mPostUpdateUnitTask = new PostUpdateUnitTask(
				BasicActivity.mProfile.getUserId(),
				mUnitEntities.get(mNewPostion).getUnitId());
		mPostUpdateUnitTask.setOnUpdateUnitTaskListener(mUpdateUnitTaskListener);
		mPostUpdateUnitTask.execute();
	}

	// ---------------------------
	// Update Unit Task Listener
	// ---------------------------
	private PostUpdateUnitTask.onUpdateUnitTaskListener mUpdateUnitTaskListener = new PostUpdateUnitTask.onUpdateUnitTaskListener() {

		// Success and failure both close the dialog and leave the screen; the null check covers
		// the fragment being detached when the task ends.
		@Override
		public void onUpdateUnitTaskSuccess(String msg) {
			if (mActivity != null) {
				mActivity.hideDialogLoading();
			}
			if (getActivity() != null) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}

		@Override
		public void onUpdateUnitTaskFailure(String msg) {
			if (mActivity != null) {
				mActivity.hideDialogLoading();
			}
			if (getActivity() != null) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}

		@Override
		public void onPreUpdateUnitTask() {
			if (mActivity != null) {
				mActivity.showDialogLoading();
			}
		}
	};

	// ---------------------
	// Task Listener
	// ---------------------
	private GetAllUnitTask.OnAllUnitListener mListener = new GetAllUnitTask.OnAllUnitListener() {

		@Override
		public void onPreAllUnit() {
			if (mActivity != null) {
				mActivity.showDialogLoading();
			}
		}

		@Override
		public void onAllUnitSuccessfully(String msg) {
			// Hides the dialog only if the other fetch has already reported, since both share it.
			mGetAllOk = true;
			mGetAllLoaded = true;
			if (mActivity != null && mGetUnitSettingLoaded) {
				mActivity.hideDialogLoading();
			}
			// Each element of the "model" array becomes a UnitEntity; on a JSONException, entries
			// parsed so far stay and loadLayout still runs.
			try {
				JSONObject jsonObject = new JSONObject(msg);
				JSONArray jsonArray = jsonObject.getJSONArray("model");
				for (int i = 0; i < jsonArray.length(); i++) {
					String json = jsonArray.getJSONObject(i).toString();
					UnitEntity unitEntity = DuyPreferenceManager
							.getClassFromJson(json, UnitEntity.class);
					mUnitEntities.add(unitEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadLayout();
		}

		@Override
		public void onAllUnitFailure(String msg) {
			// mGetAllOk stays false, so loadLayout never fills the list after this.
			mGetAllLoaded = true;
			if (mActivity != null && mGetUnitSettingLoaded) {
				mActivity.hideDialogLoading();
			}
		}
	};

	private GetUnitSettingTask.OnGetUnitSettingListener mUnitSettingListener = new GetUnitSettingTask.OnGetUnitSettingListener() {

		@Override
		public void onPreGetUnitSetting() {
			if (mActivity != null) {
				mActivity.showDialogLoading();
			}
		}

		@Override
		public void onGetUnitSettingSuccessfully(String msg) {
			mGetUnitSettingOk = true;
			mGetUnitSettingLoaded = true;
			if (mActivity != null && mGetAllLoaded) {
				mActivity.hideDialogLoading();
			}
			try {
				JSONObject jsonObject = new JSONObject(msg);
				// Only the first element is used; an empty array throws JSONException, leaving
				// mMyUnitEntity null so loadLayout does nothing.
				JSONObject model = jsonObject.getJSONArray("model")
						.getJSONObject(0);
				mMyUnitEntity = DuyPreferenceManager.getClassFromJson(
						model.toString(), UnitEntity.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadLayout();
		}

		@Override
		public void onGetUnitSettingFailure(String msg) {
			mGetUnitSettingLoaded = true;
			if (mActivity != null && mGetAllLoaded) {
				mActivity.hideDialogLoading();
			}
		}
	};

	private void initTopBar() {

		TextView tvTopbarTitle = (TextView) mView
				.findViewById(R.id.tool_bar_title);
		tvTopbarTitle.setText(R.string.fragment_unit_setting_label);

		// Button tool bar left
		View lfBtn = mView.findViewById(R.id.button_tool_bar_left);
		// Same save-or-leave rule as the Back key in onResume.
		lfBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLastPosition != mNewPostion) {
					updateUnit();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});

		// Button tool bar right
		mView.findViewById(R.id.button_tool_bar_right).setVisibility(View.GONE);
	}
}
