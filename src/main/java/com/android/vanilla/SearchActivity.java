/*
 * Search-filter screen with a kind-level range bar (1 to 10), an age range bar (18 to 99), an
 * online-only toggle, a location row, a keyword field and two option slots, all saved together as
 * one JSON search setting. On creation it downloads the option definitions, puts the same parsed
 * option objects into both slot lists, and then applies the previously stored setting to the
 * controls. Opening a slot records the slot's arrow in mViewSelect and the picked option in
 * mObjectTemp. The list, slider and range popups later report back through callbacks that read
 * those two fields and write the slot's label and its "code:value" string into str1 or str2.
 * Submitting merges the controls and both slot strings into the stored setting and closes the
 * screen.
 */
package com.android.vanilla;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.List1PopupWindowAdapter;
import com.android.vanilla.adapters.ListChooseAdapter;
import com.android.vanilla.adapters.ListSelectAdapter;
import com.android.vanilla.customlayout.CustomScrollView;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogGoogleMap;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MySliderbarAge;
import com.android.vanilla.customlayout.MySliderbarRange2;
import com.android.vanilla.customlayout.RangeSeekBar;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.httpservice.post.LoadDataEditProfileTask;
import com.android.vanilla.httpservice.post.LoadDataSettingSearchTask;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.myprofile.MyListChoosePopup2;
import com.android.vanilla.myprofile.MySilderPopup2;
import com.android.vanilla.myprofile.MySilderRangePopup;
import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.android.vanilla.search.MapPane;
import com.android.vanilla.search.SearchResultActivity;
import com.android.vanilla.search.SearchResultFragment;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.vipaccount.BecomeVipFragment;
import com.vanilla.umbrella.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mProfile, preference, mContext and the loading-dialog helpers inherited from BasicActivity.
 * It registers itself as the click listener of its buttons and slot views, so those taps arrive in
 * onClick.
 */
public class SearchActivity extends BasicActivity {
	
	/**Constant for code of activity that result Map locations*/
	private static int MAPPANE = 1;
	
	/**TAG*/
	private static final String TAG = "Vanilla "+SearchActivity.class.getSimpleName();
	/**RangeSeekBar of "kind level"*/
	private RangeSeekBar<Integer> rangeSeekBarKindLevel;
	/**RangeSeekBar of "age"*/
	private RangeSeekBar<Integer> rangeSeekBarAge;
	
	/** Custom Dialog choose Kind Level*/
	@SuppressWarnings("unused")
	private MySliderbarAge mKindLevel;
	/** Custom Dialog choose Age*/
	private MySliderbarAge mViewAge;
	/** PopupWindow for values choose of {@link MySilderPopup2}*/
	private MySilderPopup2 mSliderPopup;
	/** PopupWindow for range values choose of {@link MySilderRangePopup}*/
	private MySilderRangePopup mSliderRangePopup;
	
	/** Variable to show alert Dialog Map*/
	private MyCustomDialogGoogleMap mDlgMap;
	/** Phần view "My Location"*/
	private View changeLocation;
	/** Variable to check show Only online user and offline user*/
	private ImageView showOnly;

	/*** Variable of list choose of adapter {@link ListSelectAdapter}*/
	private ListSelectAdapter mAdapter1,mAdapter2;
	/**
	 * Arrow of the slot whose option list was opened last. Its tag, "ch1" or "ch2", tells the
	 * popup callbacks which slot to update.
	 */
	private View mViewSelect;
	/**
	 * Screen height in pixels, read once in onCreate. showPopupMenu1 compares against it to decide
	 * whether the option list fits below its arrow.
	 */
	private int mHeight;
	/**
	 * Height of the option list, taken from a dimension resource. It is the space the list needs
	 * when it is placed above or below the arrow.
	 */
	private int valueInPixels;
	/**
	 * Inner item layouts of the two slots. They get a gray background when the user's role id is
	 * not 2.
	 */
	private RelativeLayout mRelativeLayoutExtendsOption1,mRelativeLayoutExtendsOption2;
	private ObjectLayoutTool arrKindLevel;
	/**
	 * Set by the setting-save success callback so that the next search-setting response closes the
	 * screen.
	 */
	private boolean forceCloseActivity;
	
	/**Response String of the option list download*/
	private String mResponse = null;
	/**
	 * Host for BecomeVipFragment. It stays hidden until the user accepts an upgrade dialog and is
	 * hidden again on back.
	 */
	private FrameLayout mContainer;
	
	/**
	 * Parent scroll view. Its scrolling is switched off while a slot list or option popup takes
	 * touch input, so vertical drags reach the list.
	 */
	private CustomScrollView mScrollView;
	
	/**List option*/
	private List<String> mListOption;
	
	/**List object of menu index 1*/
	private ArrayList<ObjectLayoutTool> mListLayout1;
	/**List object of menu index 2*/
	private ArrayList<ObjectLayoutTool> mListLayout2;
	
	/** Variable to save changed information*/
	@SuppressWarnings("unused")
	private boolean mChange = false;;
	
	/**
	 * Option being edited. It is set when an option row is picked and read by the popup callbacks;
	 * mEvent clears it once its slot has been updated.
	 */
	private ObjectLayoutTool mObjectTemp;

	/** A range option's "from, to", the value of slot 1 and slot 2 alike and the tail of their name. */
	private static String rangeValue(ObjectLayoutTool tool) {
		// For example, from 160 and to 180 give "160, 180". mEvent stores this both as the slot's
		// value and after the option name in its label.
		return tool.getFromValue() + ", " + tool.getToValue();
	}
	/**
	 * Popup listing an option's child values. It is created in initLayout with mEvent as its
	 * callback, and onListChoosePopup is notified of each choice.
	 */
	private MyListChoosePopup2 mListChoosePopup;
	
	/**View index 1*/
	private View mChoose1 = null;
	/**View index 2*/
	private View mChoose2 = null;
	/**Check show list choose 1*/
	private boolean isLv1Show = false;
	/**Check show list choose 2*/
	private boolean isLv2Show = false;
	
	/**Variable to save value choose of view 1*/
	private String str1 = "";
	/**Variable to save value choose of view 2*/
	private String str2 = "";
	
	/**ListView index 1*/
	private ListView mLv1;
	/**ListView index 2*/
	private ListView mLv2;
	
	private LoadDataSettingSearchTask mDatadownload;
	
	private GetTask mGetDataDownload;
	
	/** Variable to check submit */
	private boolean isSubmit = false;
	
	/**
	 * Coordinates sent with the search. They start at LocationBasicActivity.lastLocation and are
	 * replaced by the stored setting or by a map pick.
	 */
	private double mDoubleLat;
	private double mDoubleLng;
	
	/** Set when the user picked a location on the map*/
	private boolean mFlagChangeLocation = false;
	
	/** Variable to resume {@link MyListChoosePopup2}*/
	private MyListChoosePopup2.OnPopupWindowChange2 mEvent = new MyListChoosePopup2.OnPopupWindowChange2() {

		// Runs when a child-list or slider popup closes. A persent of zero or more is stored on
		// mObjectTemp, while a negative one keeps the old value. The slot named by mViewSelect's
		// tag then gets a new label and a new str1 or str2. Nothing happens unless both
		// mViewSelect and mObjectTemp are set.
		@SuppressWarnings("null")
		@Override
		public void OnDismissPopup(View view, int persent) {
			
			// Check View and arrow of this event
			if (mViewSelect != null && mObjectTemp != null) {
				String temp = ((String) mViewSelect.getTag());
				String name = "";
				String value = "";
				if (temp.equals("ch1")) {
					if (persent < 0) {
						
					} else
						mObjectTemp.setPersent(persent);

					// The slot string is rebuilt from scratch, so if nothing below yields a name
					// the slot ends up empty and shows Not selected.
					str1 = "";
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0) {
						name = "";
						value = "";
						// Trace: with children A (id 4) and C (id 7) selected, name becomes "A, C,
						// " and value "4,7,". Trimming and dropping the last character turns the
						// name into "A, C". submitSearch later strips the trailing comma from the
						// value.
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++)
							if (mObjectTemp.getChilds().get(i).isSelected()) {
								name += mObjectTemp.getChilds().get(i).getName()
										+ ", ";
								value += mObjectTemp.getChilds().get(i).getAboutMeId() +",";
							}
						// An empty name here means no child is selected, which leads to the Not
						// selected label below.
						if (name.trim().length() > 0)
							name = mObjectTemp.getName() + ": "
									+ name.trim()
											.substring(0, name.trim().length() - 1);
					} else if (mObjectTemp.getSmulti() == 3){
						// Range options (smulti 3) store their from and to values unchanged.
						value = rangeValue(mObjectTemp);
						name = mObjectTemp.getName() + ": " + value;
					}else {
						// Single-value options map persent onto the span from start to end. For
						// example, start 0, end 200 and persent 25 give 0 + 25 * 200 / 100 = 50,
						// and that number is used for both the label and the value.
						name = mObjectTemp.getName()
								+ ": "
								+ (mObjectTemp.getStart() 
										+ mObjectTemp.getPersent()
										* (mObjectTemp.getEnd() - mObjectTemp
												.getStart()) / 100);
						value = "" + (mObjectTemp.getStart() 
								+ mObjectTemp.getPersent()
								* (mObjectTemp.getEnd() - mObjectTemp
										.getStart()) / 100);
					}
					
					if (name.trim().length() > 0){
						// The slot string format is "code:value". submitSearch splits it on the
						// colon to get a JSON key and its value.
						str1 = mObjectTemp.getCode() + ":"+ value;
						System.out.println(str1);
						initNameForView(mChoose1, name, 1);
						// Shows the clear button so the user can empty the slot again.
						ImageView clear = (ImageView) mChoose1
								.findViewById(R.id.img_clear_tool_search);
						if (!clear.isShown())
							clear.setVisibility(View.VISIBLE);
					} else
						initNameForView(mChoose1, "Not selected", 1);

					// Cleared so that a later dismiss without a new pick leaves the slot alone.
					mObjectTemp = null;
				} else if (temp.equals("ch2")) {
					// Slot 2 goes through the same steps as slot 1, writing str2 and updating the
					// second slot view.
					if (persent < 0) {

					} else
						mObjectTemp.setPersent(persent);

					name = "";
					str2 = "";
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0) {
						name = "";
						value = "";
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++){
							if (mObjectTemp.getChilds().get(i).isSelected()) {
								name += mObjectTemp.getChilds().get(i).getName()
										+ ", ";
								value += mObjectTemp.getChilds().get(i).getAboutMeId() +",";
							}
						}
						if (name.trim().length() > 0)
							name = mObjectTemp.getName() + ": "
									+ name.trim()
											.substring(0, name.trim().length() - 1);
					} else if (mObjectTemp.getSmulti() == 3){
						value = rangeValue(mObjectTemp);
						name = mObjectTemp.getName() + ": " + value;
					} else {
						name = mObjectTemp.getName()
								+ ": "
								+ (mObjectTemp.getStart()   
										+ mObjectTemp.getPersent()
										* (mObjectTemp.getEnd() - mObjectTemp
												.getStart()) / 100);
						value = "" + (mObjectTemp.getStart() 
								+ mObjectTemp.getPersent()
								* (mObjectTemp.getEnd() - mObjectTemp
										.getStart()) / 100);
					}
					
					if (name.trim().length() > 0){
						str2 = mObjectTemp.getCode() + ":" + value;
						initNameForView(mChoose2, name, 2);
						ImageView clear = (ImageView) mChoose2
								.findViewById(R.id.img_clear_tool_search);
						if (!clear.isShown())
							clear.setVisibility(View.VISIBLE);
					} else
						initNameForView(mChoose2, "Not selected", 2);

					mObjectTemp = null;
				}
			}
		}
	
	};
	
	
	/**
	 * Variable to set {@link LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener}
	 */
	private LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener mEventDownload = new LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener(){

		@Override
		public void onPreLoadDataSearchTask() {
			showDialogLoading();
		}

		@Override
		public void onLoadDataSettingSearchTaskSuccess( String response) {
			// On a saved setting, these two flags make mGetEventDownload store the next
			// search-setting response and then close the screen.
			forceCloseActivity = true;
			mForceUpdate = true;
			hideDialogLoading();
			Toast.makeText(SearchActivity.this, "Update sucessfully!", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoadDataSettingSearchTaskFailure(String error) {
			hideDialogLoading();
			Toast.makeText(mContext, "Something Error, Can not save. Please check again!", Toast.LENGTH_SHORT).show();
			// When the failure comes with no connection, the screen closes and the no-internet
			// screen opens instead.
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}
		}
	};

	
	/** Variable for {@link LoadDataEditProfileTask}*/
	private LoadDataEditProfileTask mDataDownloader;
	
	/**
	 * Variable to set EventListener for {@link #mDataDownloader}
	 */
	private LoadDataEditProfileTask.onLoadDataEditProfileTaskListener mOnDataLoad = new LoadDataEditProfileTask.onLoadDataEditProfileTaskListener(){

		// Parses the downloaded option list, refills both slot lists in place and then applies the
		// stored search setting.
		@Override
		public void onLoadDataEditProfileTaskSuccess( String response) {
			// Kept so that resetChoice can later rebuild a slot list with fresh, unselected option
			// objects.
			mResponse = response;
			hideDialogLoading();
			JSONObject object;
			try {
				object = new JSONObject(response);
				if(object.has("model"))
				{
					JSONArray listQuestion = new JSONArray(object.getString("model"));
					// The lists are cleared rather than replaced because the slot adapters built
					// in refreshGUI hold these same list objects.
					if(mListLayout1==null)
						mListLayout1 = new ArrayList<ObjectLayoutTool>();
					else 
						mListLayout1.clear();
					if(mListLayout2==null)
						mListLayout2 = new ArrayList<ObjectLayoutTool>();
					else
						mListLayout2.clear();
						for(int i=0;i<listQuestion .length();i++){
						
						// Each parsed option goes into both lists as one shared instance, so
						// marking it blocked or selected in one slot also shows in the other list.
						// Its code is recorded so that submitSearch can remove stale option keys.
						ObjectLayoutTool questionObject = DuyPreferenceManager.getClassFromJson(listQuestion.getString(i), ObjectLayoutTool.class);
						mListOption.add(questionObject.getCode());
						mListLayout1.add(questionObject);
						mListLayout2.add(questionObject);
					}
	
					for(int i=0; i<listQuestion.length();i++){
						listQuestion.getJSONObject(i).getString("code");
					}
					// loadSetting runs only after the options arrive. It uses showOnly and
					// changeLocation, which initLayout assigns after starting this download.
					loadSetting();
						
				}
			} catch (Exception e) {}
			
		}

		@Override
		public void onLoadDataEditProfileTaskFailure(String error) {
			hideDialogLoading();
		}

		@Override
		public void onPreLoadDataEditProfileTask() {}
	};
	
	/** Whether the next search setting response should be applied*/
	private boolean mForceUpdate = true;
	
	/**
	 * Variable to set {@link GetTask.OnGetListener}
	 */
	private GetTask.OnGetListener mGetEventDownload =new GetTask.OnGetListener() {
		
		@Override
		public void onPreGet() {}
		
		@Override
		public void onGetSuccessfully(String response, int id) {
			hideDialogLoading();
			// mForceUpdate gates the response: only the first response after it is set gets
			// stored. The flag is then cleared, so later responses are ignored until it is set
			// again.
			if(mForceUpdate)
			{
				mForceUpdate = false;

				try {

					JSONObject mJsonObject = new JSONObject(response);
					if (mJsonObject.has("model")) {

						JSONArray mListLayout = new JSONArray(mJsonObject.getString("model"));
						// The server's model string replaces the stored search setting.
						DuyPreferenceManager.setSearchSetting(mJsonObject.getString("model"));

						if(isSubmit) {
							finish();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// forceCloseActivity, set after a successful save, closes the screen even when the
				// response held no model.
				if(forceCloseActivity){
					finish();
				}
			}
		}
		
		@Override
		public void onGetFailure(String response) {
		}
	};

	/**
	 * Public static screen offsets written by showPopupMenu1: half the slot's width and the tapped
	 * row's vertical screen position.
	 */
	public static int marginleftforlist2;
	public static int margintopforlist2;
	
	/**
	 * Order matters here. The screen height, list height and starting coordinates are read first.
	 * The lists exist before initLayout binds adapters to them and starts the option download.
	 * mForceUpdate is set last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		mHeight = mWindowManager.getDefaultDisplay().getHeight();
		valueInPixels = (int) mContext.getResources().getDimensionPixelSize(R.dimen.height_listview_tool_edit_profile);
		
		isSubmit = false;
		
		// LocationBasicActivity.lastLocation is dereferenced here, so it must be non-null when
		// this screen opens.
		mDoubleLat = LocationBasicActivity.lastLocation.getLatitude();
		mDoubleLng = LocationBasicActivity.lastLocation.getLongitude();
		
		mListOption = new ArrayList<String>();
		mListLayout1 = new ArrayList<ObjectLayoutTool>();
		mListLayout2 = new ArrayList<ObjectLayoutTool>();
		
		initLayout();
		
		initLayoutMenu();
		
		mForceUpdate = true;;
	}
	
	/**
	 * Rebuilds the given list with new option objects parsed from mResponse, dropping any child
	 * selection or persent held on the old objects. It does nothing while no response has arrived.
	 * The parameter shadows the field of the same name. Afterwards the list no longer shares
	 * instances with the other slot's list.
	 */
	private void resetChoice(ArrayList<ObjectLayoutTool> mListLayout2) {
		try {
			//Parser values if server response a List Layout.
			if (mResponse != null) {
				JSONObject mObject = new JSONObject(mResponse);
				if (mObject.has("model")) {
					JSONArray mListLayout = new JSONArray(mObject.getString("model"));
					if(mListLayout2==null)
						mListLayout2 = new ArrayList<ObjectLayoutTool>();
					else mListLayout2.clear();
					for(int i=0; i<mListLayout.length();i++){
						mListLayout2.add(DuyPreferenceManager.getClassFromJson(mListLayout.getString(i), ObjectLayoutTool.class));
					}
				}
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Khởi tạo giao diện
	 */
	private void initLayout() {
		// Creates the seek bars in code and adds them to their containers. downloadOption is
		// started before the slot views and the location row are looked up.
		setContentView(R.layout.layout_search_activity);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_kilk_level);
		rl.setOnClickListener(this);

		rangeSeekBarKindLevel = new RangeSeekBar<Integer>(SearchActivity.this);
		// Kind level starts at the full 1 to 10 range; loadSetting may overwrite it from the
		// stored kinklevel.
		rangeSeekBarKindLevel.setRangeValues(1, 10);
		rangeSeekBarKindLevel.setSelectedMinValue(1);
		rangeSeekBarKindLevel.setSelectedMaxValue(10);
		rl.addView(rangeSeekBarKindLevel);
		
		RelativeLayout rlAge = (RelativeLayout) findViewById(R.id.rl_age);
		rlAge.setOnClickListener(this);

		rangeSeekBarAge = new RangeSeekBar<Integer>(SearchActivity.this);
		// Age spans 18 to 99 and starts fully selected, until loadSetting applies the stored
		// fromAge and toAge.
		rangeSeekBarAge.setRangeValues(18, 99);
		rangeSeekBarAge.setSelectedMinValue(18);
		rangeSeekBarAge.setSelectedMaxValue(99);
		rlAge.addView(rangeSeekBarAge);
		
		downloadOption();
		
		// Action Listener when click to outsite PopupWindow.
		findViewById(R.id.ln_parent).setOnClickListener(this);
		
		// Initialize Two view force user choose.
		mChoose1 = findViewById(R.id.rl_choose_1);
		// Both slots use the same item layout, so each inner view is found inside its own slot
		// root.
		mRelativeLayoutExtendsOption1 = (RelativeLayout)mChoose1.findViewById(R.id.rl_item_tool_search);
		mChoose2 = findViewById(R.id.rl_choose_2);
		mRelativeLayoutExtendsOption2 = (RelativeLayout)mChoose2.findViewById(R.id.rl_item_tool_search);

		// Role id 2 is the one allowed to pick options in the popup list (see showPopupMenu1);
		// other roles get the gray look.
		if(mProfile.getRoleId()!=2){
			mRelativeLayoutExtendsOption1.setBackgroundResource(R.drawable.bg_corner_gray_tool_2);
			mRelativeLayoutExtendsOption2.setBackgroundResource(R.drawable.bg_corner_gray_tool_2);
		}

		// Must follow the lookup of mChoose1 and mChoose2, because refreshGUI labels both of them.
		refreshGUI();
		
		mContainer = (FrameLayout)findViewById(R.id.container_search_activity);
		
		mScrollView = (CustomScrollView) findViewById(R.id.scroll_search);
		
		// Add listener for edit profile layout.
		findViewById(R.id.img_edit_profile_submit).setOnClickListener(this);
		ImageView mImgBack = (ImageView) findViewById(R.id.img_edit_profile_back);
		mImgBack.setOnClickListener(this);
		
		// Add listener for show only layout.
		findViewById(R.id.rl_show_only).setOnClickListener(this);
		showOnly = (ImageView) findViewById(R.id.img_show_only);
		// Selected means only online users are searched; loadSetting may override this from the
		// stored status.
		showOnly.setSelected(false); // Not selected by default.
		
		// Add listener for change location layout.
		changeLocation = findViewById(R.id.rl_change_location);
		// Passing no object leaves the location row's arrow untagged and without a listener; the
		// whole row carries the click listener instead.
		initNameForView(changeLocation, getString(R.string.search_change_location, ""), null);
		changeLocation.setOnClickListener(this);

		// Both popups report back to mEvent, which updates the slot named by mViewSelect.
		mListChoosePopup = new MyListChoosePopup2(SearchActivity.this, this, mEvent);
		mListChoosePopup.setListChoosePopupEventChoose(onListChoosePopup);
		mSliderPopup = new MySilderPopup2(SearchActivity.this, this, mEvent);
		
		
		//Destroy unused cache
		mImgBack.destroyDrawingCache();
	}

	/**
	 * Event when user choose a value.
	 */
	private ListChooseAdapter.OnListChoosePopup onListChoosePopup= new ListChooseAdapter.OnListChoosePopup() {
		
		@Override
		public void onClickListChooseEvent() {
			// Records that the user changed a child choice in the list popup.
			mChange = true;
		}
	};
	
	private void initValueKindLevel(){
		arrKindLevel = new ObjectLayoutTool();
		arrKindLevel.setAboutMeId(1);
		arrKindLevel.setCode("");
		arrKindLevel.setEnd(100);
		arrKindLevel.setName("");
		arrKindLevel.setParentId("");
		arrKindLevel.setPersent(0);
		arrKindLevel.setPmulti(0);
		arrKindLevel.setSelected(false);
		arrKindLevel.setSmulti(0);
		arrKindLevel.setStart(1);
		arrKindLevel.setStep(0);
	}
	
	/**
	 * Sets the name of a choice view and tags its arrow and clear buttons with "ch" + index.
	 * 
	 * @param view
	 *            {@link View} holding the items.
	 * @param name
	 *            {@link String} name.
	 * @param index
	 *            index of the choice view.
	 */
	private void initNameForView(View view, String name, int index) {
		TextView mText = (TextView) view.findViewById(R.id.txt_name_tool);
		mText.setText(name);
		
		ImageView mImg = (ImageView)view.findViewById(R.id.img_arrow_tool);
		Tools.expandTouchArea((View)mImg.getParent(), mImg, 100);
		// The "ch" + index tag lets onClick, showPopupMenu1 and mEvent tell slot 1 from slot 2;
		// for example, index 2 gives "ch2".
		mImg.setTag("ch" + index);
		mImg.setOnClickListener(this);
		
		// Unlike the object overload, this overload leaves the clear button's visibility
		// unchanged, so callers show or hide it themselves.
		ImageView clear = (ImageView) view.findViewById(R.id.img_clear_tool_search);
		clear.setTag("ch" + index);
		clear.setOnClickListener(this);
		
		//Destroy unused cache
		clear.destroyDrawingCache();
		mText.destroyDrawingCache();
	}
	
	/**
	 * 
	 * Khởi tạo tên cho các phần chửa biết giá trị.
	 * 
	 * @param view
	 *            {@link View} chứa phần tử.
	 * @param name
	 *            {@link String} tên.
	 * @param obj
	 *            {@link ObjectLayoutTool} set as tag, may be null.
	 */
	private void initNameForView(View view, String name, ObjectLayoutTool obj) {
		TextView mText = (TextView) view.findViewById(R.id.txt_name_tool);
		mText.setText(name);
		
		ImageView mImg = (ImageView)view.findViewById(R.id.img_arrow_tool);
		Tools.expandTouchArea((View)mImg.getParent(), mImg, 100);
		ImageView clear = (ImageView) view.findViewById(R.id.img_clear_tool_search);
		// The clear button always starts hidden in this overload.
		clear.setVisibility(View.INVISIBLE);

		// With an object, taps on the arrow and clear button reach onClick carrying an
		// ObjectLayoutTool tag, so onClick opens that option's popup directly. The object's name
		// is also replaced by the label. With null, no tag or listener is set.
		if (obj != null) {
			obj.setName(name);
			mImg.setOnClickListener(this);
			clear.setOnClickListener(this);
			mImg.setTag(obj);
			clear.setTag(obj);
		}
		
		//Destroy unused cache
		mImg.destroyDrawingCache();
		mText.destroyDrawingCache();
	}
	
	/**
	 * Applies the stored search setting to the controls. A missing key or bad JSON throws
	 * JSONException, which is logged and stops the remaining steps, so the later controls keep
	 * their defaults.
	 */
	private void loadSetting(){
		try {
			JSONObject mJsonObject;
			mJsonObject = new JSONObject(DuyPreferenceManager.getSearchSetting());
			
			// Stored coordinates are used only when search_by_location is on and neither lat nor
			// lng is zero; otherwise the last known location stays.
			if (preference.getBooleanPref("search_by_location")) {
				if (mJsonObject.getDouble("lng")==0||mJsonObject.getDouble("lat")==0) {
					
				} else {
					mDoubleLat = mJsonObject.getDouble("lat");
					mDoubleLng = mJsonObject.getDouble("lng");

					final TextView textView = (TextView) changeLocation
							.findViewById(R.id.txt_name_tool);
					textView.setText(getString(R.string.search_change_location,
							mDoubleLat + ", " + mDoubleLng));

					final ImageView clear = (ImageView) changeLocation
							.findViewById(R.id.img_clear_tool_search);
					clear.setVisibility(View.VISIBLE);
					// Clearing the stored location turns search_by_location off, hides the button
					// and falls back to the last known location.
					clear.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							preference.setBooleanPref(
									"search_by_location", false);
							v.setVisibility(View.INVISIBLE);
							textView.setText(getString(
									R.string.search_change_location, ""));
							mDoubleLat = LocationBasicActivity.lastLocation
									.getLatitude();
							mDoubleLng = LocationBasicActivity.lastLocation
									.getLongitude();
						}
					});
				}

			} else {
				mDoubleLat = LocationBasicActivity.lastLocation.getLatitude();
				mDoubleLng = LocationBasicActivity.lastLocation.getLongitude();
			}
			
			// A status of 1 selects the online-only toggle; any other value clears it.
			showOnly.setSelected(mJsonObject.getInt("status")==1?true:false);
			
			int mBegin = 1;
			int mEnd = 10;
			// kinklevel is stored as "min,max": for example, "3,8" gives 3 and 8, while a value
			// without a comma keeps 1 and 10.
			String[] mParsers = mJsonObject.getString("kinklevel").split(",");
			if(mParsers!=null&&mParsers.length>1)
			{
				mBegin = Integer.parseInt(mParsers[0]);
				mEnd = Integer.parseInt(mParsers[1]);
			}
			rangeSeekBarKindLevel.setSelectedMinValue(mBegin);
			rangeSeekBarKindLevel.setSelectedMaxValue(mEnd);
			
			mBegin = mJsonObject.getInt("fromAge");
			mEnd = mJsonObject.getInt("toAge");
			rangeSeekBarAge.setSelectedMinValue(mBegin);
			rangeSeekBarAge.setSelectedMaxValue(mEnd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The VIP container is hidden before the default back handling. That handling then pops
		// the VIP fragment if one is on the back stack, or otherwise closes the screen.
		if(mContainer.isShown())
			mContainer.setVisibility(View.GONE);
		super.onBackPressed();
	}

	@Override
	public void onClick(View mV) {
		switch (mV.getId()) {
		case R.id.img_arrow_tool:
			// A String tag means a slot arrow set up by the int overload of initNameForView. The
			// option list opens only once options have loaded, and mViewSelect records which slot
			// asked.
			if(mV.getTag() instanceof String){
				if (mListLayout1 != null && mListLayout1.size() > 0) {
					mViewSelect = mV;
					showPopupMenu1(mV);
				}
				break;
			}
			

			// Otherwise the tag is the option object itself. Options with children open the choice
			// list, single choice when smulti is 1. Other options open the single-value slider at
			// the option's start, end and persent.
			mObjectTemp = (ObjectLayoutTool) mV.getTag();
			if (mObjectTemp.getChilds() != null
					&& mObjectTemp.getChilds().size() > 0) {
				View mParent = (View) mV.getParent();
				mListChoosePopup.makeAdapter(mObjectTemp.getChilds(),
						mObjectTemp.getSmulti() == 1);
				mListChoosePopup.doShowPopup(mV, mParent);
			} else {
				View mParent = (View) mV.getParent();
				mSliderPopup.doShowPopup(mParent, mParent,
						mObjectTemp.getStart(), mObjectTemp.getEnd(), mObjectTemp.getPersent());
			}
			break;
		case R.id.img_clear_tool_search:
			// Only the slot clear buttons reach here; the location row's clear button gets its own
			// listener in loadSetting and onActivityResult.
			String mS = (String) mV.getTag();
			// Clearing a slot empties its string, label and button, and gives its list fresh
			// option objects from the download response.
			if (mS.equals("ch1")) {
				str1 = "";
				initNameForView(mChoose1, "Not selected", 1);
				ImageView clear = (ImageView) mChoose1
						.findViewById(R.id.img_clear_tool_search);
				clear.setVisibility(View.INVISIBLE);
				resetChoice(mListLayout1);
				mAdapter1.notifyDataSetChanged();
			} else if (mS.equals("ch2")) {
				str2 = "";
				initNameForView(mChoose2, "Not selected", 2);
				ImageView clear = (ImageView) mChoose2
						.findViewById(R.id.img_clear_tool_search);
				clear.setVisibility(View.INVISIBLE);
				resetChoice(mListLayout2);
				mAdapter2.notifyDataSetChanged();
			}

			break;
		case R.id.img_edit_profile_back:
			onBackPressed();
			break;
		case R.id.img_edit_profile_submit:
			// These static fields are set before the setting is saved and the screen closes.
			SearchResultActivity.LOAD_SETTING_SEARCH = true;
			SearchResultFragment.PAGE_INDEX = 1;
			submitSearch();
			break;
		case R.id.ln_parent:
			// Taps on the root layout offer an upgrade to users whose role id is not 2; for role 2
			// nothing happens.
			if(mProfile.getRoleId()!=2){
				MyCustomDialogQuestion dqBecomeVip = new MyCustomDialogQuestion(SearchActivity.this, "Available in VIP mode only.", null, "Cancel", "Upgrade now");
				dqBecomeVip.setEvendialog(new EventDialog() {
					
					@Override
					public void onSubmit(int code1) {
						// Accepting shows the container and puts BecomeVipFragment on the back
						// stack, so back removes it again.
						mContainer.setVisibility(View.VISIBLE);
						BecomeVipFragment fragmen = new BecomeVipFragment();
						FragmentManager fm = getSupportFragmentManager();

						FragmentTransaction transaction = fm.beginTransaction();
						transaction.replace(R.id.container_search_activity, fragmen);
						transaction.addToBackStack(null);
						transaction.commit();
						dqBecomeVip.dismiss();
					}
					
					@Override
					public void onDismiss(int code1) {}
					
					@Override
					public void onCancel() {
						dqBecomeVip.dismiss();
					}
				});
				dqBecomeVip.show();
				break;
			}
			break;
		case R.id.rl_change_location:
			// The map screen opens at the current coordinates. Its result arrives in
			// onActivityResult under request code MAPPANE.
			Intent intent = new Intent(mV.getContext(), MapPane.class);
			intent.putExtra("lat", mDoubleLat);
			intent.putExtra("lng", mDoubleLng);
			startActivityForResult(intent, MAPPANE);
			break;
		case R.id.rl_show_only:
			showOnly.setSelected(!showOnly.isSelected());
			break;
		default:
			super.onClick(mV);
			break;
		}
	}
	
	/**
	 * Opens the option list for the slot whose arrow was tapped. The list is a PopupWindow half
	 * the slot's width, placed below the slot, or above it when it would run past the screen
	 * bottom. Page scrolling is stopped while it shows and restored, with the shading views
	 * hidden, when it closes.
	 */
	@SuppressWarnings("deprecation")
	private void showPopupMenu1(View v) {
		final View viewparent = (View) v.getParent();
		String s = (String) v.getTag();
		
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupview = layoutInflater.inflate(R.layout.popupwindow_list1,
				null);
		final PopupWindow popup = new PopupWindow(popupview,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// A PopupWindow needs a background drawable for outside taps to dismiss it on older
		// Android releases.
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		
		ListView popList = (ListView)popupview.findViewById(R.id.lv_lis1_popupwindow);
		List1PopupWindowAdapter adapter;
		// Options already used by the other slot are blocked. For example, with str2 "eyes:4" the
		// option coded "eyes" is blocked in slot 1's list. Flags are reset first because the
		// option objects can be shared between the lists.
		if (s.equals("ch1")) {
			for (int i = 0; i < mListLayout1.size(); i++) {
				ObjectLayoutTool x = mListLayout1.get(i);
				x.setBlock(false);
				if (str2.contains(x.getCode() + ":"))
					x.setBlock(true);
			}
			adapter = new List1PopupWindowAdapter(v.getContext(), mListLayout1);
		} else if (s.equals("ch2")) {
			for (int i = 0; i < mListLayout2.size(); i++) {
				ObjectLayoutTool x = mListLayout2.get(i);
				x.setBlock(false);
				if (str1.contains(x.getCode() + ":"))
					x.setBlock(true);
			}
			adapter = new List1PopupWindowAdapter(v.getContext(), mListLayout2);
		} else return;
		popList.setAdapter(adapter);
		adapter.setListener(new List1PopupWindowAdapter.List1PopupWindowAdapterListener() {
			
			@Override
			public void OnClickListener(View view) {
				// Only role id 2 may pick an option from this list; other roles get the upgrade
				// dialog in the else branch.
				if (mProfile.getRoleId()==2) {
					ObjectLayoutTool x = (ObjectLayoutTool) view.getTag();
					int[] locationforlist2 = new int[2];
					view.getLocationOnScreen(locationforlist2);
					// The tapped row's screen y is stored in the static margintopforlist2.
					margintopforlist2 = locationforlist2[1];

			
					// This becomes the option that the popup callbacks update.
					mObjectTemp = x;
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0) {
						mListChoosePopup.makeAdapter(mObjectTemp.getChilds(),
								mObjectTemp.getSmulti() == 1);
						mListChoosePopup.doShowPopupVip(v);
					} else 
					if (mObjectTemp.getSmulti() == 3) {
						mSliderRangePopup
						.setEventSliderbarRanger2Listener(new MySliderbarRange2.MySliderbarRange2Listener() {

							// Builds the slot label and a "code:from, to" string from the rounded
							// range ends. value is built before any unit change, so the stored
							// filter keeps the slider's own numbers and only the label is
							// converted.
							@Override
							public void OnMySliderbarRange2Change(
									double fromValue,
									double toValue) {
								// Check View and arrow of this event
								if (mViewSelect != null
										&& mObjectTemp != null) {
									String temp = ((String) mViewSelect
											.getTag());
									String name = "";
									String value = "";
									if (temp.equals("ch1")) {

										str1 = "";
										name = "";
										value = Math
												.round(fromValue)
												+ ", "
												+ Math.round(toValue);
										// Names are matched exactly, including the trailing space.
										// For any other option, or a unit id other than 1 or 2,
										// name stays empty, so the slot shows Not selected and its
										// string stays cleared.
										if (mObjectTemp
												.getName()
												.equals("Height ")) {
											if (mProfile
													.getUnitId() == 1) {
												// Unit 1 shows feet and inches. Each end is divided
												// by Tools.FOOT; the whole part goes before the '
												// mark and twelve times the fraction, rounded,
												// before the " mark. For example, a result of 5.5
												// reads 5'6".
												double foot_part = fromValue
														/ Tools.FOOT;
												double inch_part = toValue
														/ Tools.FOOT;

												String fromName = (int) (foot_part)
														+ "'"
														+ Math.round(12 * (foot_part - (int) (foot_part))) + "\"";
												String toName = (int) (inch_part)
														+ "'"
														+ Math.round(12 * (inch_part - (int) (inch_part))) + "\"";
												name = mObjectTemp
														.getName()
														+ ": "
														+ fromName
														+ ", "
														+ toName;
											} else if (mProfile
													.getUnitId() == 2) {
												name = mObjectTemp
														.getName()
														+ ": "
														+ Math.round(fromValue)
														+ " cm, "
														+ Math.round(toValue)
														+ " cm";
											}
										} else if (mObjectTemp
												.getName()
												.equals("Weight ")) {
												if (mProfile
														.getUnitId() == 1) {
													// Unit 1 weights are multiplied by Tools.POUND for
													// the pound label only.
													fromValue = fromValue * Tools.POUND;
													toValue = toValue * Tools.POUND;
													name = mObjectTemp
															.getName()
															+ ": "
															+ Math.round(fromValue)
															+ " pounds, "
															+ Math.round(toValue)
															+ " pounds";
												} else if (mProfile
														.getUnitId() == 2) {
													name = mObjectTemp
															.getName()
															+ ": "
															+ Math.round(fromValue)
															+ " kg, "
															+ Math.round(toValue)
															+ " kg";
												}
										} 
										// This ends the same way as mEvent, except that
										// mObjectTemp is not cleared here.
										if (name.trim().length() > 0) {
											str1 = mObjectTemp
													.getCode()
													+ ":"
													+ value;
											System.out.println(str1);
											initNameForView(mChoose1,
													name, 1);
											ImageView clear = (ImageView) mChoose1
													.findViewById(R.id.img_clear_tool_search);
											if (!clear.isShown())
												clear.setVisibility(View.VISIBLE);
										} else
											initNameForView(
													mChoose1,
													"Not selected", 1);
									} else if (temp.equals("ch2")) {
										// Slot 2 repeats the same formatting, writing into str2
										// and the second slot view.
										name = "";
										str2 = "";
										value = Math
												.round(fromValue)
												+ ", "
												+ Math.round(toValue);
										if (mObjectTemp
												.getName()
												.equals("Height ")) {
											if (mProfile
													.getUnitId() == 1) {
												
												double foot_part = fromValue/Tools.FOOT;
												double inch_part = toValue/Tools.FOOT;
												
												String fromName = (int)(foot_part)+"'"+Math.round(12*(foot_part-(int)(foot_part)))
														+ "\"";
												String toName = (int)(inch_part)+"'"+Math.round(12*(inch_part-(int)(inch_part)))
														+ "\"";
												
												
												name = mObjectTemp
														.getName()
														+ ": "
														+ fromName
														+ ", "
														+ toName;
											} else if (mProfile
													.getUnitId() == 2) {
												name = mObjectTemp
														.getName()
														+ ": "
														+ Math.round(fromValue)
														+ " cm, "
														+ Math.round(toValue)
														+ " cm";
											}
										} else if (mObjectTemp
												.getName()
												.equals("Weight ")) {
											if (mProfile
													.getUnitId() == 1) {
												fromValue = fromValue * Tools.POUND;
												toValue = toValue * Tools.POUND;
												name = mObjectTemp
														.getName()
														+ ": "
														+ Math.round(fromValue)
														+ " pounds, "
														+ Math.round(toValue)
														+ " pounds";
											} else if (mProfile
													.getUnitId() == 2) {
												name = mObjectTemp
														.getName()
														+ ": "
														+ Math.round(fromValue)
														+ " kg, "
														+ Math.round(toValue)
														+ " kg";
											}
										}

										if (name.trim().length() > 0) {
											str2 = mObjectTemp
													.getCode()
													+ ":"
													+ value;
											initNameForView(mChoose2,
													name, 2);
											ImageView clear = (ImageView) mChoose2
													.findViewById(R.id.img_clear_tool_search);
											if (!clear.isShown())
												clear.setVisibility(View.VISIBLE);
										} else
											initNameForView(
													mChoose2,
													"Not selected", 2);
									}
									
								}
							}
						});
						// The range popup opens with the option's start, end, persent and its
						// stored from and to values.
						mSliderRangePopup.doShowPopupVIP(v, view, mObjectTemp.getStart(), mObjectTemp.getEnd(), mObjectTemp.getPersent(), mObjectTemp.getFromValue(), mObjectTemp.getToValue());
					} else mSliderPopup.doShowPopupVIP(v, mObjectTemp.getStart(), mObjectTemp.getEnd(), mObjectTemp.getPersent());
				}
				else {
					// This upgrade dialog also closes the option list popup before showing the VIP
					// fragment.
					MyCustomDialogQuestion dqBecomeVip = new MyCustomDialogQuestion(SearchActivity.this, "Available in VIP mode only.", null, "Cancel", "Upgrade now");
					dqBecomeVip.setEvendialog(new EventDialog() {
						
						@Override
						public void onSubmit(int code1) {
							if (popup != null && popup.isShowing())
								popup.dismiss();
							dqBecomeVip.dismiss();
							mContainer.setVisibility(View.VISIBLE);
							BecomeVipFragment fragmen = new BecomeVipFragment();
							FragmentManager fm = getSupportFragmentManager();

							FragmentTransaction transaction = fm.beginTransaction();
							transaction.replace(R.id.container_search_activity, fragmen);
							transaction.addToBackStack(null);
							transaction.commit();
						}
						
						@Override
						public void onDismiss(int code1) {}
						
						@Override
						public void onCancel() {
							dqBecomeVip.dismiss();
						}
					});
					dqBecomeVip.show();
				}
			}
		});
		
		// The arrow's screen position and the slot's height decide where the list goes.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		
		int v_height = v.getHeight();
		
		int vieparent_height = viewparent.getHeight();
		// Both the popup width and the static margin are half the slot's width.
		marginleftforlist2 = (viewparent.getWidth()  / 2);
		popup.setWidth(viewparent.getWidth() / 2);
		
		// Undoes what showing did: scrolling comes back and both shading views are hidden.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				enableScrolling();
				viewparent.findViewById(R.id.view_bg_up).setVisibility(View.GONE);
				viewparent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
		});
		
		// Show above the view when the list would run off the bottom of the screen
		if ((location[1] + v_height + ((vieparent_height - v_height) / 2)
				+ valueInPixels) > mHeight) {

			// Example: screen 1920, arrow at y 1500 and 60 high, slot 100 high, list 400. Then
			// 1500 + 60 + 20 + 400 = 1980 is past 1920, so the list shows at y 1500 - 20 - 400 =
			// 1080 with the upper shading visible.
			viewparent.findViewById(R.id.view_bg_up).setVisibility(View.VISIBLE);
			
			popup.showAtLocation(v, 0, location[0], location[1] - ((vieparent_height - v_height) / 2) 
					+ -valueInPixels);

		} else {
			
			// Otherwise the list starts just below the arrow plus half the slot's extra height;
			// for example, 1000 + 60 + 20 = 1080 for an arrow at y 1000.
			viewparent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);

			popup.showAtLocation(v, 0, location[0], location[1] + v_height
					+ ((vieparent_height - v_height) / 2));
		}	
		// Scrolling stays off until the dismiss listener turns it back on.
		disableScrolling();
	}
	
	/**
	 * Only a successful MapPane result changes the location. mFlagChangeLocation then makes
	 * submitSearch switch search_by_location on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& requestCode == MAPPANE) {
			mFlagChangeLocation = true;
			mDoubleLat = data.getExtras().getDouble("lat");
			mDoubleLng = data.getExtras().getDouble("lng");

			final TextView textView = (TextView) changeLocation
					.findViewById(R.id.txt_name_tool);
			textView.setText(getString(R.string.search_change_location,
					mDoubleLat + ", " + mDoubleLng));
			
			final ImageView clear = (ImageView) changeLocation
					.findViewById(R.id.img_clear_tool_search);
			clear.setVisibility(View.VISIBLE);
			// This clear button returns to the last known location but leaves search_by_location
			// and mFlagChangeLocation unchanged.
			clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.INVISIBLE);
					textView.setText(getString(
							R.string.search_change_location, ""));
					mDoubleLat = LocationBasicActivity.lastLocation
							.getLatitude();
					mDoubleLng = LocationBasicActivity.lastLocation
							.getLongitude();
				}
			});
		}
	}
	
	/**
	 * Lets the slot lists and popups take vertical drags without the page scrolling.
	 */
	public void disableScrolling() {
		mScrollView.setScrollingEnabled(false);
	}

	public void enableScrolling() {
		mScrollView.setScrollingEnabled(true);
	}

	
	/**
	 * Download the search options.
	 */
	public void downloadOption(){
		// mOnDataLoad hides this loading dialog on success or failure.
		showDialogLoading();
		mDataDownloader = new LoadDataEditProfileTask();
		mDataDownloader.setLoadDataEditProfileTaskListener(mOnDataLoad);
		mDataDownloader.execute();
	}
	
	private void doCheckShowTool(View v) {
		String temp = (String) v.getTag();

		if (temp.equals("ch1")) {
			isLv1Show = !isLv1Show;
			for (int i = 0; i < mListLayout1.size(); i++) {
				ObjectLayoutTool x = mListLayout1.get(i);
				x.setBlock(false);
				if (str2.contains(x.getCode() + ":"))
					x.setBlock(true);
			}
			mAdapter1.notifyDataSetChanged();
			View mParent = (View) v.getParent();
			if (isLv1Show) {
				mParent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
				mLv1.setVisibility(View.VISIBLE);
			} else {
				mLv1.setVisibility(View.GONE);
				mParent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
				
		} else if (temp.equals("ch2")) {
			isLv2Show = !isLv2Show;
			for (int i = 0; i < mListLayout2.size(); i++) {
				ObjectLayoutTool x = mListLayout2.get(i);
				x.setBlock(false);
				if (str1.contains(x.getCode() + ":"))
					x.setBlock(true);
			}
			mAdapter2.notifyDataSetChanged();
			View mParent = (View) v.getParent();
			if (isLv2Show){
				mParent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
				mLv2.setVisibility(View.VISIBLE);
			}
			else {
				mLv2.setVisibility(View.GONE);
				mParent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
				
		}
	}
	
	/**
	 * Creates the range popup, labels both slots Not selected and binds each slot ListView to its
	 * option list. The adapters keep the list objects, which mOnDataLoad later fills in place.
	 */
	private void refreshGUI(){
		mSliderRangePopup = new MySilderRangePopup(SearchActivity.this, this, mEvent);
		initNameForView(mChoose1, "Not selected", 1);
		initNameForView(mChoose2, "Not selected", 2);

		mLv1 = (ListView) findViewById(R.id.lv_choose_1);
		mAdapter1 = new ListSelectAdapter(this, mListLayout1, this);
		mLv1.setAdapter(mAdapter1);
		// Each touch stops the page scroll and ACTION_UP restores it. Returning false lets the
		// ListView handle the touch as well.
		mLv1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("mLv1 onTouch "+v.getId());
				disableScrolling();
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					enableScrolling();
				}
				return false;
			}
		});
		mLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("SearchActivity setOnItemClickListener");
				

				// The previously edited option is reset first: its children are unselected, or its
				// persent is set to 0.
				if (mObjectTemp != null) {
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0)
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++)
							mObjectTemp.getChilds().get(i).setSelected(false);
					else
						mObjectTemp
								.setPersent(0);
				}

				ObjectLayoutTool o = (ObjectLayoutTool) view.getTag();
				mObjectTemp = o;
					// The tapped row's tag is the option. With children it opens the choice list,
					// single choice when smulti is 1; options without children open nothing here.
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0) {

						// Show popup window for choices.
						// The key is choose only one value of Multi from server
						// service.
						mListChoosePopup.makeAdapter(mObjectTemp.getChilds(),
								mObjectTemp.getSmulti() == 1);
						mListChoosePopup.doShowPopupVip(view);
					} else {
						switch (o.getSmulti()) {
						case 3://Range from to
							break;

						default:
							break;
						}
					}
					
			}
			
		});
		
		mLv2 = (ListView) findViewById(R.id.lv_choose_2);
		mAdapter2 = new ListSelectAdapter(this, mListLayout2, this);
		mLv2.setAdapter(mAdapter2);
		mLv2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("mLv1 onTouch "+v.getId());
				disableScrolling();
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					enableScrolling();
				}
				return false;
			}
		});
		// Slot 2's list handles touches and item taps the same way as slot 1's.
		mLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("SearchActivity setOnItemClickListener");

				if (mObjectTemp != null) {
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0)
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++)
							mObjectTemp.getChilds().get(i).setSelected(false);
					else
						mObjectTemp
								.setPersent(0);
				}

				ObjectLayoutTool o = (ObjectLayoutTool) view.getTag();
				mObjectTemp = o;
				if (mObjectTemp.getChilds() != null
						&& mObjectTemp.getChilds().size() > 0) {

					// Show popup window for choices.
					// The key is choose only one value of Multi from server
					// service.
					mListChoosePopup.makeAdapter(mObjectTemp.getChilds(),
							mObjectTemp.getSmulti() == 1);
					mListChoosePopup.doShowPopupVip(view);
				} else {
					switch (o.getSmulti()) {
					case 3://Range from to
						break;

					default:
						break;
					}
				}

			}

		});
	}
	
	private void download(){
		try {
			String data = DuyPreferenceManager.getSearchSetting();
			JSONObject mObject;
			if(data != null){
				mObject = new JSONObject(data);
			}else{
				mObject = new JSONObject();
			}
			mObject.put("searchfilterId", 1);
			mObject.put("userId", mProfile.getUserId());
			
			mObject.put("fromAge", mViewAge.getValueFrom());
			mObject.put("toAge", mViewAge.getValueTo());
			
			mObject.put("lat", mDoubleLat);
			mObject.put("lng", mDoubleLng);
			if (mDlgMap != null) {
				mObject.put("city", mDlgMap.getCity());
			} else {
				final TextView textView = (TextView) changeLocation.findViewById(R.id.txt_name_tool);
				Log.i(TAG, textView.getText().toString().split(":")[1].trim());
				mObject.put("city", textView.getText().toString().split(":")[1].trim());
			}
			
			mObject.put("userOnline", showOnly.isSelected()?1:0);
			mObject.put("status", showOnly.isSelected()?1:0);
			
			DuyPreferenceManager.setSearchSetting(mObject.toString());
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Save Setting Search.
	 */
	private void submitSearch() {
		// Builds the new setting on top of the stored one, so keys not written here keep their old
		// values. The screen closes even if a JSON error stops the save.
		String keyword = ((EditText)findViewById(R.id.ed_search_vip_tool)).getText().toString();
		
		try {
			String data = DuyPreferenceManager.getSearchSetting();
			JSONObject mObject;
			if(data != null){
				mObject = new JSONObject(data);
			}else{
				mObject = new JSONObject();
			}
			
			mObject.put("searchfilterId", 1);
			mObject.put("userId", mProfile.getUserId());
			// Age and kind level come from the seek bars. kinklevel is written as "min,max", the
			// form that loadSetting reads back.
			mObject.put("fromAge", rangeSeekBarAge.getSelectedMinValue());
			mObject.put("toAge", rangeSeekBarAge.getSelectedMaxValue());
			
			mObject.put("lat", mDoubleLat);
			mObject.put("lng", mDoubleLng);
			// Without a map dialog, the city is the location label's text between its first and
			// second colon, trimmed.
			if (mDlgMap != null) {
				mObject.put("city", mDlgMap.getCity());
			} else {
				final TextView textView = (TextView) changeLocation.findViewById(R.id.txt_name_tool);
				Log.i(TAG, textView.getText().toString().split(":")[1].trim());
				mObject.put("city", textView.getText().toString().split(":")[1].trim());
			}
			
			// Both keys carry the online-only toggle as 1 or 0, and loadSetting reads status back.
			mObject.put("userOnline", showOnly.isSelected() ? 1 : 0);
			mObject.put("status", showOnly.isSelected() ? 1 : 0);
			mObject.put("kinklevel", String.valueOf(rangeSeekBarKindLevel.getSelectedMinValue())
					+ "," + String.valueOf(rangeSeekBarKindLevel.getSelectedMaxValue()));
			
			// Drop previously saved option filters
			for (String item : mListOption) {
				if (mObject.has(item))
					mObject.remove(item);
			}
			
			// A slot string "eyes:4,7," becomes key "eyes" with value "4,7". A range string such
			// as "height:160, 180" keeps "160, 180".
			if (!str1.equals("")) {
				String[] s = str1.split(":");
				mObject.put(s[0], removeLastComma(s[1]));
			}			
			if (!str2.equals("")) {
				String[] s = str2.split(":");
				mObject.put(s[0], removeLastComma(s[1]));
			}
			if (!keyword.equals("")) {
				mObject.put("keyword",keyword );
			}
			// A map pick switches search_by_location on, so the next loadSetting uses the saved
			// coordinates.
			if (mFlagChangeLocation) {
				preference.setBooleanPref("search_by_location", true);
			}
			DuyPreferenceManager.setSearchSetting(mObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		finish();
	}

	/**
	 * Removes at most one trailing comma: "4,7," gives "4,7", "4,7,," gives "4,7,", and an empty
	 * string comes back unchanged.
	 */
	private String removeLastComma(String str) {
		if (str.length() > 0 && str.charAt(str.length() - 1) == ',')
			str = str.substring(0, str.length() - 1);
		return str;
	}
		
	private void saveFile(String sFileName, String sBody) {
		File file = new File(Environment.getExternalStorageDirectory(), sFileName);
		try {
			BufferedWriter mBuilder = new BufferedWriter(new FileWriter(
					file.getAbsolutePath(), file.exists()));
			mBuilder.write(sBody);
			mBuilder.write("\n");
			mBuilder.close();
		} catch (IOException e) {
			Log.e("AppService", "Exception appending to log file", e);
		}
	}
}
