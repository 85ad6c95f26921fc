/*
 * Shows nine notification settings as int values in a choice control, loads their saved values
 * from the server and saves changes when the user leaves. Creating the view fills the control with
 * labels from a string array and starts the fetch, which sets items 0 to 8 from fixed JSON keys. A
 * tap stores the control's whole int array and marks the screen as changed. Both the toolbar back
 * button and the hardware back key then either upload the nine values or just pop the screen.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomDoubleRadioChoice;
import com.android.vanilla.httpservice.get.GetSettingNotificationTask;
import com.android.vanilla.httpservice.post.UpdateSettingNotificationTask;
import com.android.vanilla.model.Gender;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	
	private View mView;
	private MyCustomDoubleRadioChoice choice;
	/**
	 * Last array reported by the control; null until the first tap. The upload reads indexes 0 to
	 * 8 in the same order as the keys loaded below.
	 */
	private int[] listNotiChoosed;
	/**
	 * Set by the first tap. Only then does leaving the screen upload, which also keeps
	 * listNotiChoosed from being read while it is null.
	 */
	private boolean isUpdate = false;
	private ProgressDialog mDialog;
	
	@SuppressWarnings("unused")
	private ArrayList<Gender> listGenders;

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
		mView = inflater.inflate(R.layout.fragment_notification_setting_layout,
				container, false);
		
		initTopBar();
		initView();

		return mView;
	}
	
	private void initView(){
		// Labels come from resources and are upper-cased in place. Their order must match the item
		// indexes used when loading and saving.
		String listNotiSettingItems[] = getResources().getStringArray(R.array.notifi_arr_list);
		for (int idx = 0; idx < listNotiSettingItems.length; idx++){
			listNotiSettingItems[idx] = listNotiSettingItems[idx].toUpperCase();			
		}
		
		choice = (MyCustomDoubleRadioChoice) mView.findViewById(R.id.mrc_notification_update);		
		choice.setListData(listNotiSettingItems);
		
		choice.setOnClickDoubleRadioChoice(new MyCustomDoubleRadioChoice.MyCustomDoubleRadioChoiceListener() {
											
			@Override
			public void onClickRadioChoice(int[] listNotiChoosed) {	
				isUpdate = true;
				// Stores the reference the control passes in.
				NotificationSettingFragment.this.listNotiChoosed = listNotiChoosed;
			}
		});
		
		// Built once and not cancelable; its message is switched to the saving text in
		// updateSettingToServer.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			// Is updating data or getting data
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_notification_dialog_getting_data));
			mDialog.setCancelable(false);
		}
		
		// get old setting from server
		populateOldNotificationSettingToView();
	}
	
	/**
	 * Get all putted notification setting on server to populate to client.
	 **/
	private void populateOldNotificationSettingToView(){
		GetSettingNotificationTask task = new GetSettingNotificationTask(getUserId(), getActivity().getApplicationContext());
		task.setGetSettingNotificationListener(new GetSettingNotificationTask.OnGetSettingNotificationListener() {
			
			@Override
			public void onPreGetSettingNotification() {
				mDialog.show();
			}
			
			@Override
			public void onGetSettingNotificationSuccessfully(String result) {
				if (!TextUtils.isEmpty(result)){
					JSONObject jsonResult;
					try {
						jsonResult = new JSONObject(result);
												
						JSONObject jObj = jsonResult.optJSONObject("msg");
						// A reply is applied only when msg.content is exactly "Success", and then
						// only the first object of model is read.
						if (jObj != null && jObj.optString("content").equals("Success")){							
							JSONArray jArr = jsonResult.optJSONArray("model");
							if (jArr != null && jArr.length() != 0){
								JSONObject obj = jArr.optJSONObject(0);
								if (obj != null){
									// Item index maps to key: 0 is invitationsToPlay and 1 is
									// newChat, on through 8, which is friendRequest. getInt throws
									// on a missing key, which stops the fill at that item and
									// leaves the later items as they were.
									choice.setValueForItem(0, obj.getInt("invitationsToPlay"));
									choice.setValueForItem(1, obj.getInt("newChat"));
									choice.setValueForItem(2, obj.getInt("openChat"));
									choice.setValueForItem(3, obj.getInt("newMatch"));
									choice.setValueForItem(4, obj.getInt("beingLiked"));
									choice.setValueForItem(5, obj.getInt("newFan"));
									choice.setValueForItem(6, obj.getInt("profileVisitor"));
									choice.setValueForItem(7, obj.getInt("beingAdded"));
									choice.setValueForItem(8, obj.getInt("friendRequest"));									
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
		
				}
				
				// Dismissed after parsing, whether or not the reply was applied, so the dialog
				// does not stay up after a successful fetch.
				mDialog.dismiss();
			}
			
			@Override
			public void onGetSettingNotificationFailure(String result) {
				mDialog.dismiss();
			}
		});
		task.execute();
	}

	private void initTopBar() {
		TextView title = (TextView) mView.findViewById(R.id.tool_bar_title);
		title.setText(R.string.fragment_notification_label);

		View btnBack = mView.findViewById(R.id.button_tool_bar_left);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the same choice as the hardware back key in onResume: save if anything
				// changed, otherwise leave.
				if (isUpdate){
					updateSettingToServer();
				} else
					getActivity().getSupportFragmentManager().popBackStack();

			}
		});

		mView.findViewById(R.id.button_tool_bar_right_logout).setVisibility(
				View.GONE);

		mView.findViewById(R.id.button_tool_bar_right_submit).setVisibility(
				View.GONE);
	}
	
	private void updateSettingToServer() {
		// Does nothing when the dialog was never built. Otherwise the same dialog is reused with
		// the saving message.
		if (mDialog != null){
			mDialog.setMessage(getActivity().getResources().getString(
					R.string.fragment_notification_dialog_update));
			mDialog.setCancelable(false);
			
			// Passes the nine values in item order, the same order as the keys read when loading.
			UpdateSettingNotificationTask task = new UpdateSettingNotificationTask(getUserId(),
							listNotiChoosed[0], listNotiChoosed[1], listNotiChoosed[2],
							listNotiChoosed[3], listNotiChoosed[4], listNotiChoosed[5],
							listNotiChoosed[6], listNotiChoosed[7], listNotiChoosed[8]);
			task.setOnUpdateSettingNotificationTaskListener(new UpdateSettingNotificationTask.onUpdateSettingNotificationTaskListener() {

				@Override
				public void onUpdateSettingNotificationTaskSuccess(String result) {
					// Dismissed before the activity check, so the dialog does not outlive the
					// reply.
					mDialog.dismiss();
					
					if (!iskActivityRunning()) {
						return;
					}
					
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.update_success),
							Toast.LENGTH_SHORT).show();
					getActivity().getSupportFragmentManager().popBackStack();
				}

				@Override
				public void onUpdateSettingNotificationTaskFailure(String result) {
					mDialog.dismiss();
					
					if (!iskActivityRunning()) {
						return;
					}
					
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.internet_lost),
							Toast.LENGTH_SHORT).show();
					
					// Failure also closes the screen. If the device is offline, the whole activity
					// is finished and startActivityNoInternet is called.
					getActivity().getSupportFragmentManager().popBackStack();
					
					BasicActivity activity = (BasicActivity)getActivity();
					if (!activity.isConnectingToInternet()) {
						activity.finish();
						activity.startActivityNoInternet();
					}
				}

				@Override
				public void onPreUpdateSettingNotificationTask() {
					mDialog.show();
				}
				
				// Stops callbacks from showing toasts or popping the back stack once the fragment
				// is detached or its activity is finishing or destroyed.
				private boolean iskActivityRunning(){
					Activity activity = getActivity();
					
					if (activity == null) {
						return false;
					}
					
					return !activity.isFinishing() 
							&& !activity.isDestroyed();
				}
			});
			task.execute();
		}
	}
	
	private int getUserId(){
		return BasicActivity.mProfile.getUserId();
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The root view must be focusable and focused to receive key events, so that the back key
		// reaches the listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Handles only the key release, so each press is acted on once. Returning true
                // keeps the default back handling from also running.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                	System.out.println("setOnKeyListener - KEYCODE_BACK");
                	if (isUpdate){
    					updateSettingToServer();
    				} else
    					getActivity().getSupportFragmentManager().popBackStack();
                	
                	return true;
                }            
                
                return false;
            }
        });
	}
}
