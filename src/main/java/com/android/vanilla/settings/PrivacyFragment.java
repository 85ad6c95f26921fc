/*
 * Shows two VIP-only privacy switches, held as the ints status and visible, loads their current
 * values from the server when the view is created, and sends them back with
 * UpdateSettingPrivacyTask. For VIP accounts, taps on the two rows flip the values and icons; for
 * other accounts they offer an upgrade dialog. Any tap sets isUpdate, after which the toolbar back
 * button sends the values instead of leaving, and a successful send then pops the fragment. If the
 * server reports either switch on for a non-VIP account, both switches are reset to 0 and sent at
 * once.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.VipActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.get.GetSettingPrivacyTask;
import com.android.vanilla.httpservice.post.UpdateSettingPrivacyTask;
import com.android.vanilla.tools.Tools;
import com.vanilla.umbrella.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, android.view.View.OnClickListener{

	private static final String TAG = "Vanilla PrivacyFragment";
	
	/**
	 * Set only while a non-VIP account's switches are being reset, so that the next successful
	 * update shows a notice and stays on screen instead of popping. It is cleared in that same
	 * callback.
	 */
	private boolean isUpdateNotVipAccount = false;
	/**
	 * Becomes true on the first row tap and is never reset in this class, so from then on the back
	 * button always goes through updateSettingToServer.
	 */
	private boolean isUpdate = false;
	
	private View mView;
	private ProgressDialog mDialog;
	private LinearLayout ghostModeLL, inivisibleModeLL;
	private ImageView ghostModeIv, invisibleModeIv;
	/**
	 * Values sent to the server, 1 for on and 0 for off. They stay 0 until the fetch or a tap
	 * changes them.
	 */
	private int visible, status;
	/**
	 * These mirror status == 1 and visible == 1, and onClick reads them to decide which way to
	 * flip.
	 */
	private boolean isGhost, isVisible;
 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_privacy_setting_layout,
				container, false);
		
		initTopBar();
		initView();
		setGUI();
		return mView;
	}

	private void initView() {
		ghostModeLL = (LinearLayout) mView.findViewById(R.id.ghostModeLL);
		inivisibleModeLL = (LinearLayout) mView.findViewById(R.id.invisibleLL);
		ghostModeIv = (ImageView) mView.findViewById(R.id.img_ghost_mode);
		invisibleModeIv = (ImageView) mView.findViewById(R.id.img_invisible_mode);
		ghostModeLL.setOnClickListener(this);
		inivisibleModeLL.setOnClickListener(this);

		// Created once per fragment instance, so a recreated view reuses the same dialog;
		// updateSettingToServer later changes its message.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getString(R.string.fragment_notification_dialog_getting_data));
			mDialog.setCancelable(false);
		}
	}
	
	/**
	 * Runs after initView because the callbacks write to the icons and the dialog. The dialog
	 * opens in the pre-callback and is dismissed on both success and failure.
	 */
	private void setGUI(){
		GetSettingPrivacyTask getSettingPrivacyTask = new GetSettingPrivacyTask(getUserId(),
				getActivity().getApplicationContext());
		getSettingPrivacyTask.setGetSettingPrivacyListener(new GetSettingPrivacyTask.OnGetSettingPrivacyListener() {

			@Override
			public void onPreGetSettingPrivacy() {
				mDialog.show();
			}

			@Override
			public void onGetSettingPrivacySuccessfully(String response) {
				Log.d(TAG, response);
				mDialog.dismiss();
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject msgObject = jsonObject.optJSONObject("msg");
						if (msgObject != null) {
							String success = msgObject.optString("content");
							// optString gives an empty string when content is missing, so equals
							// does not throw. Values are applied only when content is exactly
							// Success and model holds at least one object; only the first element
							// is read, and any other shape leaves the fields at their defaults.
							if (success.equals("Success")) {
								JSONArray jsonArray = jsonObject.optJSONArray("model");
								if (jsonArray != null) {
									if (jsonArray.length() == 0) {
									} else {
										JSONObject userObject = jsonArray.optJSONObject(0);
										if (userObject != null) {
											if (Tools.isVipAccount()) {
												// getInt throws if the key is missing. The catch
												// below handles it, and the dialog is already
												// dismissed before the try.
												if (userObject.getInt("status") == 1) {
													status = 1;
													isGhost = true;
													ghostModeIv.setImageResource(R.drawable.btn_radio_black_selected);
												} else {
													status = 0;
													isGhost = false;
												}
												if (userObject.getInt("visible") == 1) {
													visible = 1;
													isVisible = true;
													invisibleModeIv.setImageResource(R.drawable.btn_radio_black_selected);
												} else {
													visible = 0;
													isVisible = false;
												}
											} else {
												// Nothing is shown for a non-VIP account. If the
												// server has either switch at 1 (for example status
												// 1 and visible 0), both are set to 0 locally and
												// sent, which turns the stored settings off.
												if (userObject.getInt("status") == 1 || userObject.getInt("visible") == 1) {
													isUpdateNotVipAccount = true;
													status = 0;
													isGhost = false;
													visible = 0;
													isVisible = false;
													updateSettingToServer();
												}
											}
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onGetSettingPrivacyFailure(String e) {
				mDialog.dismiss();
			}
		});
		getSettingPrivacyTask.execute();
	}
	
	private void initTopBar() {
		((TextView) mView.findViewById(R.id.tool_bar_title))
				.setText(R.string.fragment_privacy_label);
		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Before any tap, back just leaves. After a tap, back sends the values and
						// the success callback does the pop.
						if(!isUpdate){
							getActivity().getSupportFragmentManager()
									.popBackStack();
						} else{
							updateSettingToServer();
						}
					}
				});
		(mView.findViewById(R.id.button_tool_bar_right_logout))
				.setVisibility(View.GONE);
		(mView.findViewById(R.id.button_tool_bar_right_submit))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateSettingToServer();
					}
				});
		// The submit button is given a listener but hidden here, so it cannot be tapped.
		mView.findViewById(R.id.button_tool_bar_right_submit).setVisibility(View.GONE);
	}

	/**
	 * Send local setting to server
	 */
	private void updateSettingToServer() {
		// When the dialog is null nothing is sent. initView creates the dialog before setGUI
		// starts the fetch, so it exists by the time a fetch result or a tap arrives.
		if (mDialog != null) {
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_notification_dialog_update));
			mDialog.setCancelable(false);
			// Sends the fields as they stand when the task is built. For example, after a fetched
			// 0/0 and one tap on the invisible row, it sends visible 1 and status 0.
			UpdateSettingPrivacyTask updateSettingPrivacyTask = new UpdateSettingPrivacyTask(getUserId(), visible, status);
			updateSettingPrivacyTask.setOnUpdateSettingPrivacyTaskListener(new UpdateSettingPrivacyTask.onUpdateSettingPrivacyTaskListener() {
				
				@Override
				public void onUpdateSettingPrivacyTaskSuccess(String data) {
					mDialog.dismiss();
					// The task may finish after the fragment is detached. The dialog is still
					// dismissed, but the toast and back-stack work are skipped.
					if (getActivity() == null) {
						return;
					}
					if(!isUpdateNotVipAccount){
						Toast.makeText(getActivity(), "Update Successfully", Toast.LENGTH_SHORT).show();
						getActivity().getSupportFragmentManager().popBackStack();
					} else{
						Toast.makeText(getActivity(), "You are not longger as a vip account", Toast.LENGTH_SHORT).show();
						isUpdateNotVipAccount = false;
					}
				}
				
				@Override
				public void onUpdateSettingPrivacyTaskFailure(String errorCode) {
					mDialog.dismiss();
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "Update Unsuccessfully", Toast.LENGTH_SHORT).show();
					BasicActivity basicAct = (BasicActivity) getActivity();
					// The cast requires the host to be a BasicActivity. If the device is offline,
					// the host is closed and the no-internet screen opens; otherwise the user
					// stays here after the toast.
					if(!basicAct.isConnectingToInternet()) {
						basicAct.finish();
						basicAct.startActivityNoInternet();
					}
				}
				
				@Override
				public void onPreUpdateSettingPrivacyTask() {
					mDialog.show();
				}
			});
			updateSettingPrivacyTask.execute();
		}
	}

	private int getUserId() {
		return BasicActivity.mProfile.getUserId();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Marks the settings as changed in the same way a row tap does.
		isUpdate = true;
	}

	@Override
	public void onClick(View v) {
		isUpdate = true;
		switch (v.getId()) {
		case R.id.ghostModeLL:
			// A non-VIP tap opens the upgrade dialog and leaves the values alone, though isUpdate
			// has already been set above.
			if (!Tools.isVipAccount()) {
				displayNotiVip();
			} else {
				// Flips status and isGhost together and updates the icon; for example, status 0
				// becomes 1 and shows the selected icon.
				if (!isGhost) {
					status = 1;
					isGhost = true;
					ghostModeIv.setImageResource(R.drawable.btn_radio_black_selected);
				} else {
					status = 0;
					isGhost = false;
					ghostModeIv.setImageResource(R.drawable.btn_radio_black_unselected);
				}
			}
			break;
		case R.id.invisibleLL:
			if (!Tools.isVipAccount()) {
				displayNotiVip();
			} else {
				if (!isVisible) {
					visible = 1;
					isVisible = true;
					invisibleModeIv.setImageResource(R.drawable.btn_radio_black_selected);
				} else {
					visible = 0;
					isVisible = false;
					invisibleModeIv.setImageResource(R.drawable.btn_radio_black_unselected);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Question dialog with cancel and upgrade buttons. Submit opens VipActivity, and cancel
	 * dismisses the dialog.
	 */
	private void displayNotiVip() {
		final MyCustomDialogQuestion cusDialog = new MyCustomDialogQuestion(getActivity(), null,
				getString(R.string.available_vip_only),
				getActivity().getString(R.string.cancel_vanilla),
				getActivity().getString(R.string.upgrade_btn_label));
		cusDialog.setEvendialog(new EventDialog() {
			@Override
			public void onSubmit(int idSub) {
				Intent vipIntent = new Intent(getActivity(), VipActivity.class);
				startActivity(vipIntent);
			}

			@Override
			public void onDismiss(int idCancel) {
			}
			
			@Override
			public void onCancel() {
				cusDialog.dismiss();
			}
		});
		cusDialog.show();
	}
}
