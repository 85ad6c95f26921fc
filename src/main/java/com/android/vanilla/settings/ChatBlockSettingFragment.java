/*
 * Shows chat-block reasons as toggle rows, loads the user's saved choices from the server into
 * them, and sends the edited choices back when the user leaves. onCreateView builds the rows from
 * a string array, then fetches settings with GetSettingChatBlockTask. The JSON flags land in
 * listReasoned, which is then pushed to the CustomRadioList. Toggling a row copies the list state
 * into listReasoned and sets isUpdate. The back button then posts all seven flags with
 * UpdateSettingChatBlockTask before popping the fragment, or just pops it if nothing was toggled.
 * One ProgressDialog serves both the load and the save.
 */
package com.android.vanilla.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.CustomRadioList;
import com.android.vanilla.httpservice.get.GetSettingChatBlockTask;
import com.android.vanilla.httpservice.post.UpdateSettingChatBlockTask;
import com.android.vanilla.model.StringItemChatBlock;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBlockSettingFragment extends Fragment implements
		 CompoundButton.OnCheckedChangeListener {
	private View mView;
	private CheckBox mUnverifiedMembers;
	private boolean mIsUnverifiedMembers;
	private CheckBox mMessageTooShort;
	private boolean mIsMessageTooShort;
	private CheckBox mWithoutPhotos;
	private boolean mIsWithoutPhotos;
	private CheckBox mFrequentlyBlocked;
	private boolean mIsFrequentlyBlocked;
	private CheckBox mNotMatchFilter;
	private boolean mIsNotMatchFilter;
	private CheckBox mSwinging;
	private boolean mIsSwinging;
	private CheckBox mWithoutVip;
	private boolean mIsWithoutVip;
	private ProgressDialog mDialog;
	/**
	 * Page number and size sent with the settings request; only model[0] of the reply is read.
	 */
	private static final int PAGE_SIZE = 100;
	private static final int PAGE_INDEX = 1;
	private CustomRadioList radioList;
	/**
	 * Row labels for radioList, one per entry of chat_block_reasone_arr, upper-cased.
	 */
	ArrayList<StringItemChatBlock> listString;
	/**
	 * Current flag per row, indexed like listString. Indices 0 to 6 map to memberNoPhoto,
	 * memberTooShortMessage, memberNoVerify, memberBlock, memberNoMatches, swing and memberNoVip,
	 * both when read from and when sent to the server, so the array must hold at least seven
	 * entries.
	 */
	private boolean[] listReasoned;
	/**
	 * Set on the first row toggle; it decides whether the back button saves or only leaves.
	 */
	private boolean isUpdate = false;
	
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
		mView = inflater.inflate(
		        R.layout.fragment_chat_block_setting_layout,
		        container, false);
		// initTopBar and initView both look up views in mView, so it is inflated first.
		initTopBar();
		initView();
		return mView;
	}

	private void initView() {
	        radioList = (CustomRadioList) mView.findViewById(R.id.crl_chat_block);
	        // The order of this array fixes which row is which flag index; reordering it moves the
	        // server keys onto different rows.
	        String[] chat_block_reasone_arr = getResources().getStringArray(R.array.chat_block_reasone_arr);
	        listString = new ArrayList<StringItemChatBlock>();
	        for (int i = 0; i < chat_block_reasone_arr.length; i++) {

	                if (i == chat_block_reasone_arr.length - 1) {
	                	listString.add(new StringItemChatBlock(chat_block_reasone_arr[i].toUpperCase(), Color.BLACK));
	                } else{
	                        listString.add(new StringItemChatBlock(chat_block_reasone_arr[i].toUpperCase(), Color.BLACK));
	                }
	        }
	        
	        // Every flag starts false, so a key the server sends as anything but 1 shows as
	        // unchecked.
	        listReasoned = new boolean[chat_block_reasone_arr.length];
	        for (int i = 0; i < chat_block_reasone_arr.length; i++) {
                listReasoned[i] = false;
			}

	        radioList.setListData(listString, true);
	        radioList.setOnClickRadioChoice(new CustomRadioList.CustomRadioChoiceListener() {
	                @Override
	                public void onClickRadioChoice(boolean[] listState) {
	                // Every reported flag is copied in, both true and false.
	                isUpdate = true;

	                // The loop runs over listState's length, so it expects listState to be no
	                // longer than listReasoned.
	                for (int i = 0; i < listState.length; i++) {
						listReasoned[i] = listState[i];
					}
	                }
	        });
	        // The dialog is built once; updateSettingToServer later changes only its message, so
	        // the same instance serves loading and saving.
	        if (mDialog == null) {
	                mDialog = new ProgressDialog(getActivity());
	                mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_chat_block_dialog_getting_data));
	                mDialog.setCancelable(false);
	        }
	        // Runs last because its callbacks use radioList, listReasoned and mDialog, which are
	        // set above.
	        populateOldSettingToView();
	}


	         private void populateOldSettingToView() {
	                 // getUserId reads the static profile, so that profile must already be set
	                 // when this view is created.
	                 GetSettingChatBlockTask mTask = new GetSettingChatBlockTask(getUserId(), PAGE_INDEX , PAGE_SIZE, getActivity().getApplicationContext());
	                        mTask.setGetSettingChatBlockListener(new GetSettingChatBlockTask.OnGetSettingChatBlockListener() {
	                                
	                                @Override
	                                public void onPreGetSettingChatBlock() {
	                                mDialog.show();
	                                }
	                                
	                                @Override
	                                public void onGetSettingChatBlockSuccessfully(String result) {
	                                        Log.e("ChatBlockSetting", result);
	                                     if (!TextUtils.isEmpty(result)) {
	                                             
	                                             try {
	                                                     JSONObject json = new JSONObject(result);
	                                                     JSONObject msgJson = json.optJSONObject("msg");
	                                                     if (msgJson != null) {
	                                                                String content = msgJson.optString("content");
	                                                                // Only content equal to "Success" is parsed; any
	                                                                // other content leaves every flag false, though the
	                                                                // radio list is still refreshed below.
	                                                                if (content.equals("Success")) {
	                                                                        JSONArray model = json.optJSONArray("model");
	                                                                        if (model != null && model.length() != 0) {
	                                                                                // Only the first element of model is read.
	                                                                                JSONObject jsonItemChatSetting = model.optJSONObject(0);
	                                                                                if (jsonItemChatSetting != null) {
	                                                                                	// getInt throws JSONException when a key is missing
	                                                                                	// or not numeric, which skips the radio-list refresh
	                                                                                	// and goes to the catch; flags set before that stay
	                                                                                	// in listReasoned. A value of 1 sets the flag, and
	                                                                                	// any other number leaves it false.
	                                                                                	if (jsonItemChatSetting.getInt("memberNoPhoto") == 1) {
	                                                                                		listReasoned[0] = true;
	                                                                                	}

	                                                                                	if (jsonItemChatSetting.getInt("memberTooShortMessage") == 1) {
	                                                                                		listReasoned[1] = true;
	                                                                                	}
	                                                                                	if (jsonItemChatSetting.getInt("memberNoVerify") == 1) {
	                                                                                		listReasoned[2] = true;
	                                                                                	}
	                                                                                	if (jsonItemChatSetting.getInt("memberBlock") == 1) {
	                                                                                		listReasoned[3] = true;
	                                                                                	}
	                                                                                	if (jsonItemChatSetting.getInt("memberNoMatches") == 1) {
	                                                                                		listReasoned[4] = true;
	                                                                                	}

	                                                                                	if (jsonItemChatSetting.getInt("swing") == 1) {
	                                                                                		listReasoned[5] = true;
	                                                                                	}

	                                                                                	if (jsonItemChatSetting.getInt("memberNoVip") == 1) {
	                                                                                		listReasoned[6] = true;
	                                                                                	}
	                                                                                }
	                                                                        }
	                                                                }
	                                                     }
	                                                     
	                                                     // Hands the whole array to the list, then checks
	                                                     // each true row one by one. For example,
	                                                     // memberNoPhoto=1 and swing=1 give true at 0 and 5,
	                                                     // so setValueForItem runs for rows 0 and 5 only.
	                                                     radioList.updateValueForChoisePosition(listReasoned);
	                                                     
	                                                     for (int i = 0; i < listReasoned.length; i++) {
															if (listReasoned[i]) {
																radioList.setValueForItem(i, true);
															}
														}
	                                                     
	                                             } catch (JSONException e) {
	                                                     e.printStackTrace();
	                                             }
	                                     }
	                                     // Also reached after a parse error or an empty result, so
	                                     // the dialog closes on those paths too.
	                                     mDialog.dismiss();
	                                }
	                                
	                                @Override
	                                public void onGetSettingChatBlockFailure(String error) {
	                                        // When loading fails, the rows keep their all-false
	                                        // start state.
	                                        mDialog.dismiss();
	                                }
	                        });
	                        mTask.execute();
	         }

	         /**
	          * Sends every flag as 1 or 0 in index order. For example,
	          * {true,false,false,false,false,true,false} posts 1,0,0,0,0,1,0. The dialog message
	          * is switched to the update text first; onPreUpdateSettingChatBlockTask then shows
	          * it.
	          */
	         private void updateSettingToServer(){
	                 if (mDialog != null) {
	                        mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_chat_block_dialog_update));
	                        mDialog.setCancelable(false);
	                }
	                 UpdateSettingChatBlockTask mTask = new UpdateSettingChatBlockTask(
	                                 getUserId(),
	                                 listReasoned[0] ?1:0, 
	                                 listReasoned[1] ?1:0, 
	                                 listReasoned[2] ?1:0, 
	                                 listReasoned[3] ?1:0, 
	                                 listReasoned[4] ?1:0, 
	                                 listReasoned[5] ?1:0, 
	                                 listReasoned[6] ?1:0);
	                 mTask.setOnUpdateSettingChatBlockTaskListener(new UpdateSettingChatBlockTask.onUpdateSettingChatBlockTaskListener() {
							
							@Override
							public void onUpdateSettingChatBlockTaskSuccess(String result) {
								// Dismissed before the activity check, so the dialog closes even
								// if the fragment has been detached.
								mDialog.dismiss();
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), getActivity().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
								// The screen is left only after a successful save.
								getActivity().getSupportFragmentManager().popBackStack();
							}
							
							@Override
							public void onUpdateSettingChatBlockTaskFailure(String error) {
								mDialog.dismiss();
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), getActivity().getString(R.string.internet_lost), Toast.LENGTH_SHORT).show();
								// The cast requires the host activity to be a BasicActivity.
								// Without a connection, the activity is finished and the
								// no-internet screen opens. With a connection the user stays here,
								// and pressing back again retries the save because isUpdate is
								// still true.
								BasicActivity activity = (BasicActivity)getActivity();
								if(!activity.isConnectingToInternet()){
									activity.finish();
									activity.startActivityNoInternet();
								}		
							}
							
							@Override
							public void onPreUpdateSettingChatBlockTask() {
								mDialog.show();
							}
						});
	                 mTask.execute();
	         }

	private int getUserId() {
		// Reads the static profile on BasicActivity, which must be set by the time a task is
		// built.
		return BasicActivity.mProfile.getUserId();
	}
	
	private void initTopBar() {
		mView.findViewById(R.id.button_tool_bar_left).setOnClickListener(
		        new View.OnClickListener() {
			        
			        @Override
			        public void onClick(View arg0) {
				    	// With isUpdate set, leaving waits for the save callbacks, and the
				    	// fragment pops only on success.
				    	if(isUpdate) {
				    		updateSettingToServer();
				    	}else{
				    		getActivity().getSupportFragmentManager()
				        		.popBackStack();
				    	}
				        
			        }
		        });
		
		mView.findViewById(R.id.button_tool_bar_right_logout)
		        .setVisibility(View.GONE);
		// The submit button is hidden but still wired to the save, so making it visible is enough
		// to offer an explicit save.
		mView.findViewById(R.id.button_tool_bar_right_submit)
		        .setVisibility(View.GONE);
		mView.findViewById(R.id.button_tool_bar_right_submit)
		        .setOnClickListener(new View.OnClickListener() {
			        
			        @Override
			        public void onClick(View arg0) {
				        updateSettingToServer();
				        
			        }
		        });
		((TextView) mView.findViewById(R.id.tool_bar_title)).setText(
		        R.string.fragment_chat_block_label);
	}

	
	/**
	 * These lifecycle overrides only call through to Fragment.
	 */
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
	
	/**
	 * The id is read and discarded, so this listener changes no state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        buttonView.getId();
	}
}
