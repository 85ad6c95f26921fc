/*
 * Lets the user pick which genders they are looking for and saves that choice to the server.
 * Creating the view fills a fixed list of eight genders and shows them in a multi-choice control.
 * It then starts a request that ticks the genders already saved. Taps copy the control's flags
 * into listGenderChoosed, whose indexes match genderLookingFor, and mark the screen as changed.
 * The toolbar back button then either posts the ticked ids as a comma list or just leaves the
 * screen.
 */
package com.android.vanilla.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyRadioChoice;
import com.android.vanilla.httpservice.get.GetSettingSearchTask;
import com.android.vanilla.httpservice.post.UpdateSettingLookingForTask;
import com.android.vanilla.model.Gender;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlirtSettingFragment extends Fragment {
	private final static String TAG = "Vanilla FlirtSettingFragment";

	private View mView;
	private MyRadioChoice listGenderChoise;

	/**
	 * Fixed gender list. Its order sets both the display order and the index used in
	 * listGenderChoosed, while each entry's id is the value the server stores.
	 */
	private List<Gender> genderLookingFor = new ArrayList<Gender>();
	/**
	 * One flag per entry of genderLookingFor, at the same index; set both by the server reply and
	 * by taps.
	 */
	private boolean[] listGenderChoosed;

	/**
	 * Comma-joined ids of the ticked genders, rebuilt by updateItemProcess just before each
	 * upload.
	 */
	private String genderIds = "";
	private ProgressDialog mDialog;
	/**
	 * Set by the first tap; decides whether leaving the screen saves first.
	 */
	private boolean isUpdate = false;

	public FlirtSettingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_flirt_layout, container,
				false);
		
		initTopBar();
		initView();

		return mView;
	}

	private void initView() {
		// Init the list of gender in client
		Gender gender = new Gender(1, "Male (M)", "M");
		genderLookingFor.add(gender);

		// Ids do not follow list order: Female is second in the list but has id 0. Matching and
		// uploading must therefore go through getGenderId, never the list index.
		gender = new Gender(0, "Female (F)", "F");
		genderLookingFor.add(gender);

		gender = new Gender(5, "Couple (C)", "C");
		genderLookingFor.add(gender);

		gender = new Gender(2, "Trans (T)", "T");
		genderLookingFor.add(gender);

		gender = new Gender(6, "TransM2F (TM2F)", "TM2F");
		genderLookingFor.add(gender);

		gender = new Gender(7, "TransF2M (TF2M)", "TF2M");
		genderLookingFor.add(gender);

		gender = new Gender(3, "Queer (Q)", "Q");
		genderLookingFor.add(gender);

		gender = new Gender(4, "Evolving (E)", "E");
		genderLookingFor.add(gender);

		String[] listGenderItem = new String[genderLookingFor.size()];
		listGenderChoosed = new boolean[genderLookingFor.size()];

		// Labels are upper-cased for display, and every flag starts false until the server reply
		// or a tap sets it.
		for (int i = 0; i < genderLookingFor.size(); i++) {
			listGenderChoosed[i] = false;
			listGenderItem[i] = genderLookingFor.get(i).getGenderName()
					.toUpperCase();
		}

		listGenderChoise = (MyRadioChoice) mView
				.findViewById(R.id.mrc_gender_update);
		listGenderChoise.setListData(listGenderItem, true);
		listGenderChoise
				.setOnClickRadioChoice(new MyRadioChoice.MyRadioChoiceListener() {
					@Override
					public void onClickRadioChoice(boolean[] listGenderChoose) {
						// The control hands back its whole flag array on each tap, so it is copied
						// element by element into the fragment's own array.
						isUpdate = true;
						for (int i = 0; i < listGenderChoose.length; i++) {
							listGenderChoosed[i] = listGenderChoose[i];

						}
					}
				});

		// Created only when absent and not cancelable, so the user waits for the fetch or the save
		// to finish.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_flirt_dialog_update));
			mDialog.setCancelable(false);
		}

		// get old data from server to populate into view
		getGenderId();
	}

	/**
	 * Get all putted genderId on server to populate to client
	 **/
	private void getGenderId() {

		GetSettingSearchTask task = new GetSettingSearchTask(getUserId(),
				getActivity().getApplicationContext());
		task.setGetSettingSearchListener(new GetSettingSearchTask.OnGetSettingSearchListener() {

			@Override
			public void onPreGetSettingSearch() {
				mDialog.show();
			}

			@Override
			public void onGetSettingSearchSuccessfully(String result) {
				mDialog.dismiss();

				
				// An empty reply leaves every box unticked.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonResult;
					try {
						jsonResult = new JSONObject(result);

						// Expects a "model" array whose objects hold genderId as a comma list. For
						// example, "0,5" splits into ids 0 and 5, which match Female at index 1
						// and Couple at index 2.
						JSONArray jArr = jsonResult.optJSONArray("model");
						JSONObject jObj;
						String genderId;
						int gender;
						for (int i = 0; jArr != null && i < jArr.length(); i++) {
							jObj = jArr.optJSONObject(i);
							if (jObj != null) {
								// getString throws when the key is absent, which jumps to the
								// catch and skips the final refresh of the control.
								genderId = jObj.getString("genderId");
								if (genderId.length() > 0) {
									String[] listGenderIdWillPut = genderId
											.split(",");

									for (int idx = 0; idx < listGenderIdWillPut.length; idx++) {
										gender = Integer
												.valueOf(listGenderIdWillPut[idx]);

										for (int index = 0; index < genderLookingFor
												.size(); index++) {
											if (gender == genderLookingFor.get(
													index).getGenderId()) {
												// With the eight ids 0 to 7, every match passes this
												// range check.
												if (gender >= 0
														&& gender < listGenderChoosed.length) {
													listGenderChoise
															.setValueForItem(
																	index, true);
													listGenderChoosed[index] = true;
												}

												// Each id appears once in the list, so the search
												// stops at the first hit.
												break;
											}
										}
									}
								}
							}
						}
						// Pushes the merged flag array to the control after the single items were
						// set.
						listGenderChoise
								.updateValueForChoisePosition(listGenderChoosed);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onGetSettingSearchFailure(String result) {
				mDialog.dismiss();
			}

		});
		task.execute();
	}

	private void initTopBar() {
		View btnBack = mView.findViewById(R.id.button_tool_bar_left);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchanged settings just leave; changed ones are saved, and the screen closes
				// only after the save succeeds.
				if (isUpdate){
					updateItemProcess();					
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
		
		mView.findViewById(R.id.button_tool_bar_right_logout).setVisibility(View.GONE);

		mView.findViewById(R.id.button_tool_bar_right_submit).setVisibility(View.GONE);

		TextView title = (TextView) mView.findViewById(R.id.tool_bar_title);
		title.setText(R.string.fragment_flirt_interest_label);
	}

	private void updateFlirtSetting() {

		UpdateSettingLookingForTask task = new UpdateSettingLookingForTask(
				getUserId(), genderIds);
		task.setOnUpdateSettingLookingForTaskListener(new UpdateSettingLookingForTask.onUpdateSettingLookingForTaskListener() {

			@Override
			public void onUpdateSettingLookingForTaskSuccess(String result) {
				mDialog.dismiss();
				// The reply can arrive after the fragment has left its activity, so the UI is not
				// touched then.
				if (getActivity() == null) {
					return;
				}

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.update_success),
						Toast.LENGTH_SHORT).show();
				getActivity().getSupportFragmentManager().popBackStack();
			}

			@Override
			public void onUpdateSettingLookingForTaskFailure(String result) {
				// On failure the screen stays open with the same choices, so the user can try
				// again.
				mDialog.dismiss();
				if (getActivity() == null) {
					return;
				}

				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_lost),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPreUpdateSettingLookingForTask() {
				mDialog.show();
			}
		});
		task.execute();
	}

	private void updateItemProcess(){
		genderIds = "";
		// Each ticked gender appends "," plus its id, so Male and Couple give ",1,5". Dropping the
		// first character then yields "1,5". With nothing ticked the string stays empty and is
		// still sent.
		for (int i = 0; i < listGenderChoosed.length; i++) {
			if (listGenderChoosed[i]) {
				genderIds = genderIds + ","
						+ genderLookingFor.get(i).getGenderId();
			}
		}
		if (genderIds.length() > 1) {
			genderIds = genderIds.substring(1, genderIds.length());
		}

		updateFlirtSetting();		
	}
	
	private int getUserId() {
		// Reads the shared static profile, which must already be loaded before this screen opens.
		return BasicActivity.mProfile.getUserId();
	}
}
