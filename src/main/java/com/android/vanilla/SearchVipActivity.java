/*
 * Lets the user pick up to three search filters and a keyword, and saves them as a JSON search
 * setting. On each resume, download() fetches the filter definitions. Its success callback parses
 * the "model" array into three lists, refreshGUI() binds them to three list views, and
 * loadSetting() restores earlier choices from the saved setting. Tapping an item opens a
 * child-choice or slider popup; dismissing it writes the slot's label and a "code:values" string
 * into str1, str2 or str3. These strings are shared state: each blocks its code in the other two
 * slots, and submitSearch() merges them into the stored setting.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListSelectAdapter;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.httpservice.post.LoadDataEditProfileTask;
import com.android.vanilla.httpservice.post.LoadDataSettingSearchTask;
import com.android.vanilla.myprofile.MyListChoosePopup;
import com.android.vanilla.myprofile.MySilderPopup;
import com.android.vanilla.myprofile.MySilderRangePopup;
import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVipActivity extends BasicActivity {

	public static int REQUEST_CODE = 1;
	public static int RESULT_CODE = 2;
	public static String KEY_SEARCH_VIP = "key_search_vip";

	/**
	 * Row views of the three filter slots; each holds a name text, an arrow image and a clear
	 * image, all looked up by id inside the row.
	 */
	private View mChoose1 = null;
	private View mChoose2 = null;
	private View mChoose3 = null;
	private LoadDataSettingSearchTask mDatadownload;
	private ListView mLv1, mLv2, mLv3;
	private ListSelectAdapter mAdapter1, mAdapter2, mAdapter3;
	private MySilderPopup mSliderPopup;
	private MySilderRangePopup mSliderRangePopup;
	private MyListChoosePopup mListChoosePopup;
	/**
	 * Visibility toggles for the three drop-down lists; doCheckShowTool flips the one that matches
	 * the tapped slot.
	 */
	private boolean isLv1Show = false, isLv2Show = false, isLv3Show = false;

	/**
	 * Item picked from a list whose popup is open; set in onClick, read and then nulled in
	 * OnDismissPopup.
	 */
	private ObjectLayoutTool mObjectTemp;
	/**
	 * The three lists receive the same parsed objects, so selection and block flags set through
	 * one list also show in the other two until resetChoice rebuilds a list.
	 */
	private ArrayList<ObjectLayoutTool> mListLayout1;
	private ArrayList<ObjectLayoutTool> mListLayout2;
	private ArrayList<ObjectLayoutTool> mListLayout3;
	/**
	 * Arrow image of the slot whose list was last opened; its "chN" tag tells the popup callback
	 * which slot to fill.
	 */
	private View mViewSelect;
	private EditText mEditText;
	/**
	 * Per-slot choice as "code:values", for example "HeightId:150, 190" or "SomeId:3,7,"; an empty
	 * string means the slot is unset.
	 */
	private String str1 = "", str2 = "", str3 = "";
	private LoadDataEditProfileTask mDataDownloader;
	/**
	 * Raw server response kept so resetChoice can rebuild a list with fresh, unselected objects.
	 */
	private String mResponse = null;
	private boolean isSubmit = false;
	private GetTask mGetDataDownload;
	/**
	 * Codes of all filters offered on screen; submitSearch removes these keys from the stored
	 * setting before writing the current slots.
	 */
	private List<String> options ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(""+DuyPreferenceManager.getSearchSetting());
		// Reset on each creation; the GET listener finishes the screen only when this is true.
		isSubmit = false;
		// Sets the content view and finds the slot rows; this must run before any findViewById on
		// the layout.
		initLayout();
		initLayoutMenu();
	}

	private void initLayout() {
		setContentView(R.layout.layout_search_vip_activity);
		ImageView img = (ImageView) findViewById(R.id.img_search_vip_submit);
		img.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img_search_vip_back);
		img.setOnClickListener(this);
		findViewById(R.id.ln_parent).setOnClickListener(this);
		mChoose1 = findViewById(R.id.rl_choose_1);
		mChoose2 = findViewById(R.id.rl_choose_2);
		mChoose3 = findViewById(R.id.rl_choose_3);
		img.destroyDrawingCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the filter definitions on each resume, so the lists, popups and restored choices
		// are rebuilt each time the screen returns.
		download();
	}

	private void refreshGUI() {
		// Nothing to bind until the first successful download has filled the lists.
		if (mListLayout1 == null) {
			return;
		}
		// The popups are recreated on each refresh and both report back through mEvent.
		mListChoosePopup = new MyListChoosePopup(this, this, mEvent);
		mListChoosePopup.showArrow();
		mSliderPopup = new MySilderPopup(this, this, mEvent);
		// Resets each slot label and re-tags its arrow and clear images with "ch1" to "ch3";
		// loadSetting then overwrites labels for any saved values.
		initNameForView(mChoose1, "Not selected", 1);
		initNameForView(mChoose2, "Not selected", 2);
		initNameForView(mChoose3, "Not selected", 3);
		mLv1 = (ListView) findViewById(R.id.lv_choose_1);
		mAdapter1 = new ListSelectAdapter(this, mListLayout1, this);
		mLv1.setAdapter(mAdapter1);
		mLv2 = (ListView) findViewById(R.id.lv_choose_2);
		mAdapter2 = new ListSelectAdapter(this, mListLayout2, this);
		mLv2.setAdapter(mAdapter2);
		mLv3 = (ListView) findViewById(R.id.lv_choose_3);
		mAdapter3 = new ListSelectAdapter(this, mListLayout3, this);
		mLv3.setAdapter(mAdapter3);
	}

	/**
	 * Writes the label and tags both the arrow and the clear image with "ch" plus the slot number,
	 * so onClick and doCheckShowTool can tell the slots apart by tag alone. It also widens the
	 * arrow's touch area by 100 within its parent.
	 */
	private void initNameForView(View v, String name, int code) {
		TextView txt = (TextView) v.findViewById(R.id.txt_name_tool);
		txt.setText(name);
		ImageView img = (ImageView) v.findViewById(R.id.img_arrow_tool);
		Tools.expandTouchArea((View) img.getParent(), img, 100);
		img.setTag("ch" + code);
		img.setOnClickListener(this);

		img = (ImageView) v.findViewById(R.id.img_clear_tool_search);
		img.setTag("ch" + code);
		img.setOnClickListener(this);
		img.destroyDrawingCache();
		txt.destroyDrawingCache();
	}

	/**
	 * Listener for the settings upload task; on failure it leaves the screen only when there is no
	 * connection.
	 */
	private LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener mEventDownload = new LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener() {

		@Override
		public void onPreLoadDataSearchTask() {
		}

		@Override
		public void onLoadDataSettingSearchTaskSuccess(String message) {
			hideDialogLoading();
			Toast.makeText(SearchVipActivity.this, "Update sucessfully!", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoadDataSettingSearchTaskFailure(String message) {
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}
		}
	};

	private MyListChoosePopup.OnPopupWindowChange mEvent = new MyListChoosePopup.OnPopupWindowChange() {

		// Runs when a popup closes; it builds the label and value string for the slot named by
		// mViewSelect's tag from the state of mObjectTemp.
		@Override
		public void OnDismissPopup(View v, int percent) {
			if (mViewSelect != null && mObjectTemp != null) {
				String tag = (String) mViewSelect.getTag();
				String name = "";
				String idChose = "";
				if (tag.equals("ch1")) {
					// A negative percent means the popup passed no slider value, so the object's
					// stored percent is kept.
					if (percent >= 0)
						mObjectTemp.setPersent(percent);
					str1 = "";
					// For list filters each selected child adds "Name, " to the label and "id," to
					// the value; for children A and B with ids 3 and 7 this gives "A, B, " and
					// "3,7,".
					if (mObjectTemp.getChilds() != null && mObjectTemp.getChilds().size() > 0) {
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++) {
							if (mObjectTemp.getChilds().get(i).isSelected()) {
								name += mObjectTemp.getChilds().get(i).getName() + ", ";
								idChose += mObjectTemp.getChilds().get(i)
										.getAboutMeId()
										+ ",";
							}
						}
						// Trimming and dropping the last character removes the trailing comma, so
						// "A, B, " becomes "Filter: A, B".
						if (name.trim().length() > 0) {
							name = mObjectTemp.getName()
									+ ": "
									+ name.trim().substring(0,
											name.trim().length() - 1);
						}
					} else {
						// Type 3 is a from/to range, stored as "from, to", for example "150, 190".
						if (mObjectTemp.getSmulti() == 3) {
							name = mObjectTemp.getName() + ": "
									+ mObjectTemp.getFromValue() + ", "
									+ mObjectTemp.getToValue();
							idChose = mObjectTemp.getFromValue() + ", "
									+ mObjectTemp.getToValue();
						} else {
							// Otherwise the slider percent maps into start..end with integer
							// maths: start 18, end 60 and 50 percent give 18 + 50 * 42 / 100 = 39.
							name = mObjectTemp.getName()
									+ ": "
									+ (mObjectTemp.getStart() + (mObjectTemp
											.getPersent()
											* (mObjectTemp.getEnd() - mObjectTemp
													.getStart()) / 100));
							idChose = "" + (mObjectTemp.getStart() + (mObjectTemp.getPersent() * (mObjectTemp.getEnd() - mObjectTemp.getStart()) / 100));
						}
					}
					// An empty label means no child was selected, so the slot shows "Not selected"
					// and str1 stays empty.
					if (name.trim().length() > 0) {
						str1 = mObjectTemp.getCode() + ":" + idChose;
						initNameForView(mChoose1, name, 1);
						ImageView img = (ImageView) mChoose1.findViewById(R.id.img_clear_tool_search);
						if (!img.isShown()) {
							img.setVisibility(View.VISIBLE);
						}
					} else {
						initNameForView(mChoose1, "Not selected", 1);
					}
					// Cleared so the next item tap in onClick does not reset this object's
					// selection.
					mObjectTemp = null;
				} else if (tag.equals("ch2")) {
					// Same steps as slot 1, writing into str2 and mChoose2.
					if (percent >= 0)
						mObjectTemp.setPersent(percent);
					str2 = "";
					if (mObjectTemp.getChilds() != null && mObjectTemp.getChilds().size() > 0) {
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++) {
							if (mObjectTemp.getChilds().get(i).isSelected()) {
								name += mObjectTemp.getChilds().get(i).getName() + ", ";
								idChose += mObjectTemp.getChilds().get(i).getAboutMeId() + ",";
							}
						}
						if (name.trim().length() > 0) {
							name = mObjectTemp.getName() + ": "
									+ name.trim().substring(0,
											name.trim().length() - 1);
						}
					} else {
						if (mObjectTemp.getSmulti() == 3) {
							name = mObjectTemp.getName() + ": "
									+ mObjectTemp.getFromValue() + ", "
									+ mObjectTemp.getToValue();
							idChose = mObjectTemp.getFromValue() + ", "
									+ mObjectTemp.getToValue();
						} else {
							name = mObjectTemp.getName()
									+ ": "
									+ (mObjectTemp.getStart() + (mObjectTemp
											.getPersent()
											* (mObjectTemp.getEnd() - mObjectTemp
													.getStart()) / 100));
							idChose = "" + (mObjectTemp.getStart() + (mObjectTemp.getPersent() * (mObjectTemp.getEnd() - mObjectTemp.getStart()) / 100));
						}
					}
					if (name.trim().length() > 0) {
						str2 = mObjectTemp.getCode() + ":" + idChose;
						initNameForView(mChoose2, name, 2);
						ImageView img = (ImageView) mChoose2
								.findViewById(R.id.img_clear_tool_search);
						if (!img.isShown()) {
							img.setVisibility(View.VISIBLE);
						}
					} else {
						initNameForView(mChoose2, "Not selected", 2);
					}
					mObjectTemp = null;
				} else if (tag.equals("ch3")) {
					// Same steps as slot 1, writing into str3 and mChoose3.
					if (percent >= 0)
						mObjectTemp.setPersent(percent);
					str3 = "";
					if (mObjectTemp.getChilds() != null
							&& mObjectTemp.getChilds().size() > 0) {
						for (int i = 0; i < mObjectTemp.getChilds().size(); i++) {
							if (mObjectTemp.getChilds().get(i).isSelected()) {
								name += mObjectTemp.getChilds().get(i)
										.getName() + ", ";
								idChose += mObjectTemp.getChilds().get(i)
										.getAboutMeId()
										+ ",";
							}
						}
						if (name.trim().length() > 0) {
							name = mObjectTemp.getName()
									+ ": "
									+ name.trim().substring(0,
											name.trim().length() - 1);
						}
					} else {
						if (mObjectTemp.getSmulti() == 3) {
							name = mObjectTemp.getName() + ": "
									+ mObjectTemp.getFromValue() + ", "
									+ mObjectTemp.getToValue();
							idChose = mObjectTemp.getFromValue() + ", "
									+ mObjectTemp.getToValue();
						} else {
							name = mObjectTemp.getName()
									+ ": "
									+ (mObjectTemp.getStart() + (mObjectTemp
											.getPersent()
											* (mObjectTemp.getEnd() - mObjectTemp
													.getStart()) / 100));
							idChose = "" + (mObjectTemp.getStart() + (mObjectTemp.getPersent() * (mObjectTemp.getEnd() - mObjectTemp.getStart()) / 100));
						}
					}
					if (name.trim().length() > 0) {
						str3 = mObjectTemp.getCode() + ":" + idChose;
						initNameForView(mChoose3, name, 3);
						ImageView img = (ImageView) mChoose3
								.findViewById(R.id.img_clear_tool_search);
						if (!img.isShown()) {
							img.setVisibility(View.VISIBLE);
						}
					} else {
						initNameForView(mChoose3, "Not selected", 3);
					}
					mObjectTemp = null;
				}
			}
		}
	};

	/**
	 * Shows the loading dialog, which the task's success or failure callback hides.
	 */
	public void download() {
		showDialogLoading();
		mDataDownloader = new LoadDataEditProfileTask();
		mDataDownloader
				.setLoadDataEditProfileTaskListener(mOnDataLoad);
		mDataDownloader.execute();
	}

	private LoadDataEditProfileTask.onLoadDataEditProfileTaskListener mOnDataLoad = new LoadDataEditProfileTask.onLoadDataEditProfileTaskListener() {

		@Override
		public void onPreLoadDataEditProfileTask() {
		}

		@Override
		public void onLoadDataEditProfileTaskSuccess(String message) {
			{
				// Kept for resetChoice, which re-parses it to get unselected copies of the
				// filters.
				mResponse = message;
				hideDialogLoading();

				try {
					JSONObject obj_response = new JSONObject(message);
					if (obj_response.has("model")) {
						JSONArray array = new JSONArray(
								obj_response.getString("model"));
						// Existing lists are cleared rather than replaced, because the adapters
						// made in refreshGUI hold these same list objects.
						if (mListLayout1 == null) {
							mListLayout1 = new ArrayList<ObjectLayoutTool>();
						} else {
							mListLayout1.clear();

						}
						if (mListLayout2 == null) {
							mListLayout2 = new ArrayList<ObjectLayoutTool>();
						} else {
							mListLayout2.clear();
						}if (mListLayout3 == null) {
							mListLayout3 = new ArrayList<ObjectLayoutTool>();
						} else {
							mListLayout3.clear();
						}
						options = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							ObjectLayoutTool mLayout = DuyPreferenceManager.getClassFromJson(array.getString(i), ObjectLayoutTool.class);
							// These four codes are never offered as filters here and are skipped
							// both here and in resetChoice.
							if (mLayout.getCode().equals("RelationshipStatusId")|| mLayout.getCode().equals("SexualRoleId") || mLayout.getCode().equals("SexualOrienId") || mLayout.getCode().equals("LookingForId")) {
								continue;
							}
							// Each parsed object is added to all three lists, so the three slots
							// share one instance per filter.
							options.add(mLayout.getCode());
							mListLayout1.add(mLayout);
							mListLayout2.add(mLayout);
							mListLayout3.add(mLayout);
						}
					}
					// refreshGUI must run before loadSetting, which writes labels into the slot
					// rows and uses the lists it binds.
					refreshGUI();
					loadSetting();
				} catch (Exception e) {
				}
			}

		}

		@Override
		public void onLoadDataEditProfileTaskFailure(String message) {
			hideDialogLoading();
		}
	};

	/**
	 * Listener for a GET of the saved setting; it stores the "model" string and closes the screen
	 * when a submit is pending.
	 */
	private GetTask.OnGetListener mGetEventDownload = new GetTask.OnGetListener() {

		@Override
		public void onPreGet() {
		}

		@Override
		public void onGetSuccessfully(String response, int status) {
			hideDialogLoading();
			try {
				JSONObject obj_response = new JSONObject(response);
				if (obj_response.has("model")) {
					// Only stores the setting when the model parses as a JSON array
					JSONArray array = new JSONArray(obj_response.getString(
							"model").toLowerCase());
					DuyPreferenceManager.setSearchSetting(
							obj_response.getString("model"));
					if (isSubmit) {
						SearchVipActivity.this.finish();
						return;
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onGetFailure(String message) {
		}
	};

	/**
	 * Rebuilds one list from mResponse with freshly parsed objects, dropping selections, percents
	 * and ranges made earlier; the rebuilt list no longer shares instances with the other two.
	 */
	private void resetChoice(ArrayList<ObjectLayoutTool> mList) {
		try {
			// With no stored response, the list is left as it is.
			if (mResponse != null) {
				JSONObject obj_response = new JSONObject(mResponse);
				if (obj_response.has("model")) {
					JSONArray array = new JSONArray(
							obj_response.getString("model"));
					if (mList == null) {
						mList = new ArrayList<ObjectLayoutTool>();
					} else {
						mList.clear();

					}
					for (int i = 0; i < array.length(); i++) {
						ObjectLayoutTool mLayout = DuyPreferenceManager
								.getClassFromJson(array.getString(i),
										ObjectLayoutTool.class);
						if (mLayout.getCode().equals("RelationshipStatusId")|| mLayout.getCode().equals("SexualRoleId") || mLayout.getCode().equals("SexualOrienId") || mLayout.getCode().equals("LookingForId")) {
							continue;
						}
						mList.add(mLayout);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// ReLoad setting
	private void loadSetting() {
		try {
			JSONObject obj = new JSONObject(DuyPreferenceManager.getSearchSetting());
			// The keyword is restored only if the saved object has one.
			if (obj.has("keyword")) {
				((EditText) findViewById(R.id.ed_search_vip_tool)).setText(obj.getString("keyword"));
			}
			// Counts matched codes; it increases only on a match, so unmatched filters do not use
			// up a slot.
			int dem = 1;
			for (int i = 0; i < mListLayout1.size(); i++) {
				ObjectLayoutTool mLayout1 = null;
				ObjectLayoutTool mLayout2 = null;
				ObjectLayoutTool mLayout3 = null;
				String mCode = mListLayout1.get(i).getCode();
				if (obj.has(mCode)) {
					if (dem == 1) {
						mLayout1 = mListLayout1.get(i);
						String mValueSetting = obj.getString(mCode);
						String name = mLayout1.getName() + ": ";
						// An empty saved value leaves the label as just "Name: " but still marks
						// the slot as set.
						if (!mValueSetting.equals("")) {
							String []arr = mValueSetting.split(",");
							// Height and weight are stored as "from, to"; whitespace is stripped
							// before parsing, so "150, 190" sets 150 and 190.
							if (mCode.equals("HeightId") || mCode.equals("WeightId")) {
								mLayout1.setFromValue(Integer.parseInt(arr[0].replaceAll("\\s","")));
								mLayout1.setToValue(Integer.parseInt(arr[1].replaceAll("\\s","")));
								name += mValueSetting;
							} else {
								// Other codes hold comma-separated child ids; each child whose id
								// is in the list is marked selected and added to the label.
								for (int k = 0; mLayout1.getChilds() != null && k < mLayout1.getChilds().size(); k++) {
									for (int j = 0; j < arr.length; j++) {
										int value = Integer.parseInt(arr[j]);
										if (mLayout1.getChilds().get(k).getAboutMeId() == value) {
											mLayout1.getChilds().get(k).setSelected(true);
											name += mLayout1.getChilds().get(k).getName() + ", ";
										}
									}
								}
							}

						}
						// The saved value goes into str1 unchanged, so the slot blocks this code
						// in the other two slots at once.
						str1 = mCode + ":"	+ mValueSetting;
						initNameForView(mChoose1, name, 1);
						ImageView img = (ImageView) mChoose1.findViewById(R.id.img_clear_tool_search);
						if (!img.isShown()) {
							img.setVisibility(View.VISIBLE);
						}
					}
					// Same restore steps for slot 2.
					if (dem == 2) {
						mLayout2 = mListLayout2.get(i);
						String mValueSetting = obj.getString(mCode);
						String name = mLayout2.getName() + ": ";
						if (!mValueSetting.equals("")) {
							String []arr = mValueSetting.split(",");
							if (mCode.equals("HeightId") || mCode.equals("WeightId")) {
								mLayout2.setFromValue(Integer.parseInt(arr[0].replaceAll("\\s","")));
								mLayout2.setToValue(Integer.parseInt(arr[1].replaceAll("\\s","")));
								name += mValueSetting;
							} else {
								for (int k = 0; mLayout2.getChilds() != null && k < mLayout2.getChilds().size(); k++) {
									for (int j = 0; j < arr.length; j++) {
										int value = Integer.parseInt(arr[j]);
										if (mLayout2.getChilds().get(k).getAboutMeId() == value) {
											mLayout2.getChilds().get(k).setSelected(true);
											name += mLayout2.getChilds().get(k).getName() + ", ";
										}
									}
								}
							}

						}
						str2 = mCode + ":" + obj.getString(mCode);
						initNameForView(mChoose2, name, 2);
						ImageView img = (ImageView) mChoose2
								.findViewById(R.id.img_clear_tool_search);
						if (!img.isShown()) {
							img.setVisibility(View.VISIBLE);
						}
					}
					// Same restore steps for slot 3.
					if (dem == 3) {
						mLayout3 = mListLayout3.get(i);
						String mValueSetting = obj.getString(mCode);
						String name = mLayout3.getName() + ": ";
						if (!mValueSetting.equals("")) {
							String []arr = mValueSetting.split(",");
							if (mCode.equals("HeightId") || mCode.equals("WeightId")) {
								mLayout3.setFromValue(Integer.parseInt(arr[0].replaceAll("\\s","")));
								mLayout3.setToValue(Integer.parseInt(arr[1].replaceAll("\\s","")));
								name += mValueSetting;
							} else {
								for (int k = 0; mLayout3.getChilds() != null && k < mLayout3.getChilds().size(); k++) {
									for (int j = 0; j < arr.length; j++) {
										int value = Integer.parseInt(arr[j]);
										if (mLayout3.getChilds().get(k).getAboutMeId() == value) {
											mLayout3.getChilds().get(k).setSelected(true);
											name += mLayout3.getChilds().get(k).getName() + ", ";
										}
									}
								}
							}

						}
						str3 = mCode + ":" + obj.getString(mCode);
						initNameForView(mChoose3, name, 3);
						ImageView img = (ImageView) mChoose3
								.findViewById(R.id.img_clear_tool_search);
						if (!img.isShown()) {
							img.setVisibility(View.VISIBLE);
						}
					}
					dem++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies a value string to an item. For list filters, children whose name or id followed by a
	 * comma occurs in the value are selected, and the value is replaced by their names joined in
	 * reverse order. Range items parse "from, to", and slider items turn the number into a percent
	 * of the span.
	 */
	private String refreshValue(String value, ObjectLayoutTool item) {
		String mGetValue = "";
		if (item.getChilds() != null && item.getChilds().size() > 0) {
			for (int i = 0; i < item.getChilds().size(); i++) {
				if (value.contains(item.getChilds().get(i).getName() + ",")
						|| value.contains(item.getChilds().get(i).getAboutMeId() + ",")) {
					item.getChilds().get(i).setSelected(true);
					mGetValue = item.getChilds().get(i).getName() + "," + mGetValue;
				}
			}
			value = mGetValue;
		} else {
			int type = item.getSmulti();
			try {
				if (type == 3) {
					item.setFromValue(Integer.parseInt(value.split(",")[0]
							.trim()));
					item.setToValue(Integer.parseInt(value.split(",")[1].trim()));
				} else {
					// Uses value * 100 / (end - start): value 21 with start 18 and end 60 gives
					// 2100 / 42 = 50; any parse or divide error is ignored.
					int y = (Integer.parseInt(value.trim())) * 100 / (item.getEnd() - item.getStart());
					item.setPersent(y);
				}
			} catch (Exception e) {
			}
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_search_vip_back:
			onBackPressed();
			break;
		case R.id.img_search_vip_submit:
			submitSearch();
			break;
		case R.id.img_clear_tool_search:
			// The clear image sits inside its slot row, so its parent is that row.
			View parent = (View) v.getParent();
			String tag = (String) v.getTag();
			if (tag.equals("ch1")) {
				str1 = "";
				initNameForView(parent, "Not selected", 1);
				ImageView img = ((ImageView) mChoose1.findViewById(R.id.img_clear_tool_search));
				img.setVisibility(View.INVISIBLE);
				// Clearing a slot also rebuilds its list from the stored response, so old
				// selections do not come back when the list reopens.
				resetChoice(mListLayout1);
				mAdapter1.notifyDataSetChanged();
			} else if (tag.equals("ch2")) {
				str2 = "";
				initNameForView(parent, "Not selected", 2);
				ImageView img = ((ImageView) mChoose2.findViewById(R.id.img_clear_tool_search));
				img.setVisibility(View.INVISIBLE);
				resetChoice(mListLayout2);
				mAdapter2.notifyDataSetChanged();
			} else if (tag.equals("ch3")) {
				str3 = "";
				initNameForView(parent, "Not selected", 3);
				ImageView img = ((ImageView) mChoose3.findViewById(R.id.img_clear_tool_search));
				img.setVisibility(View.INVISIBLE);
				resetChoice(mListLayout3);
				mAdapter3.notifyDataSetChanged();
			}
			break;
		// A tap on the background toggles the open list closed and forgets which slot was active.
		case R.id.ln_parent:
			if (mViewSelect != null) {
				doCheckShowTool(mViewSelect);
				mViewSelect = null;
			}
			break;
		case R.id.img_arrow_tool:
			// Lists can only open once the filter definitions have loaded.
			if (mListLayout1 != null
					&& mListLayout1.size() > 0) {
				mViewSelect = v;
				doCheckShowTool(v);
			}
			break;
		case R.id.rl_item_choose:
			// Choosing a new item first clears the previous pending item: its children are
			// unselected, or its slider goes back to 0.
			if (mObjectTemp != null) {
				if (mObjectTemp.getChilds() != null
						&& mObjectTemp.getChilds().size() > 0) {
					for (int i = 0; i < mObjectTemp.getChilds().size(); i++) {
						mObjectTemp.getChilds().get(i).setSelected(false);
					}
				} else {
					mObjectTemp.setPersent(0);
				}
			}
			ObjectLayoutTool mObjectNew = (ObjectLayoutTool) v.getTag();
			if (mViewSelect != null) {
				String check = (String) mViewSelect.getTag();
				if (check.equals("ch1")) {
					// An item whose code is already held by another slot is refused; the early
					// return also skips super.onClick.
					if (str2.contains(mObjectNew.getCode() + ":")) {
						return;
					} 
					if (str3.contains(mObjectNew.getCode() + ":")) {
						return;
					}
				} else if (check.equals("ch2")) {
					if (str1.contains(mObjectNew.getCode() + ":")) {
						return;
					} 
					if (str3.contains(mObjectNew.getCode() + ":")) {
						return;
					}
				}else if (check.equals("ch3")) {
					if (str2.contains(mObjectNew.getCode() + ":")) {
						return;
					} 
					if (str1.contains(mObjectNew.getCode() + ":")) {
						return;
					}
				}
			}
			mObjectTemp = mObjectNew;
			if (mObjectTemp.getChilds() != null
					&& mObjectTemp.getChilds().size() > 0) {
				// Items with children open the list popup, which is single-choice when type is 1.
				mListChoosePopup.makeAdapter(mObjectTemp.getChilds(),
						(mObjectTemp.getSmulti() == 1));
				mListChoosePopup.doShowPopupVip(v);
			} else if (mObjectTemp.getSmulti() != 3) {
				mSliderPopup.doShowPopupVIP(v, mObjectTemp.getStart(),
						mObjectTemp.getEnd(), mObjectTemp.getPersent());
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Toggles the list for the tapped slot. Before showing it, each filter is marked blocked if
	 * its code appears in either of the other two slot strings, and the adapter is refreshed so
	 * the marks show.
	 */
	private void doCheckShowTool(View view) {
		String tag = (String) view.getTag();
		if (tag.equals("ch1")) {
			isLv1Show = !isLv1Show;
			ObjectLayoutTool mLayout;
			for (int i = 0; i < mListLayout1.size(); i++) {
				mLayout = mListLayout1.get(i);
				// Block flags are recomputed from scratch on each toggle, so a code freed in
				// another slot becomes choosable again.
				mLayout.setBlock(false);
				if (str2.contains(mLayout.getCode() + ":")) {
					mLayout.setBlock(true);
				} 
				if (str3.contains(mLayout.getCode() + ":")) {
					mLayout.setBlock(true);
				}
			}
			mAdapter1.notifyDataSetChanged();
			// The bottom background view belongs to the tapped view's parent and is shown or
			// hidden along with the list.
			View parent = (View) view.getParent();
			if (isLv1Show == true) {
				parent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
				mLv1.setVisibility(View.VISIBLE);
			} else {
				mLv1.setVisibility(View.GONE);
				parent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
		}else if (tag.equals("ch2")) {
			isLv2Show = !isLv2Show;
			ObjectLayoutTool mLayout;
			for (int i = 0; i < mListLayout2.size(); i++) {
				mLayout = mListLayout2.get(i);
				mLayout.setBlock(false);
				if (str1.contains(mLayout.getCode() + ":")) {
					mLayout.setBlock(true);
				} 
				if (str3.contains(mLayout.getCode() + ":")) {
					mLayout.setBlock(true);
				}
			}
			mAdapter2.notifyDataSetChanged();
			View parent = (View) view.getParent();
			if (isLv2Show == true) {
				parent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
				mLv2.setVisibility(View.VISIBLE);
			} else {
				mLv2.setVisibility(View.GONE);
				parent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
		}else if (tag.equals("ch3")) {
			isLv3Show = !isLv3Show;
			ObjectLayoutTool mLayout;
			for (int i = 0; i < mListLayout3.size(); i++) {
				mLayout = mListLayout3.get(i);
				mLayout.setBlock(false);
				if (str2.contains(mLayout.getCode() + ":")) {
					mLayout.setBlock(true);
				} 
				if (str1.contains(mLayout.getCode() + ":")) {
					mLayout.setBlock(true);
				}
			}
			mAdapter3.notifyDataSetChanged();
			View parent = (View) view.getParent();
			if (isLv3Show == true) {
				parent.findViewById(R.id.view_bg_bottom).setVisibility(View.VISIBLE);
				mLv3.setVisibility(View.VISIBLE);
			} else {
				mLv3.setVisibility(View.GONE);
				parent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Merges the screen's choices into the stored setting and then closes the screen, even when
	 * the JSON work fails.
	 */
	private void submitSearch() {
		String keysearch = ((EditText) findViewById(R.id.ed_search_vip_tool)).getText().toString();
		try {
			JSONObject obj = new JSONObject(DuyPreferenceManager.getSearchSetting());
			// All offered codes are removed first, so a cleared slot drops its key while keys the
			// screen does not offer are kept.
			if (options != null) {
				for(String option : options){
					if (obj.has(option)) {
						obj.remove(option);
					}
				}
			}

			if(!str1.equals("")){
				// Splitting on ":" puts the code in arr[0] and the values in arr[1]; the trailing
				// comma from list choices is removed, so "SomeId:3,7," is stored as "3,7".
				String []arr = str1.split(":");
				obj.put(arr[0],removeLastComma(arr[1]));
			}
			if(!str2.equals("")){
				String []arr = str2.split(":");
				obj.put(arr[0], removeLastComma(arr[1]));
			}
			if(!str3.equals("")){
				String []arr = str3.split(":");
				obj.put(arr[0], removeLastComma(arr[1]));
			}
			// An empty keyword field leaves any keyword already in the stored setting in place.
			if(!keysearch.equals("")){
				obj.put("keyword", keysearch);
			}
			DuyPreferenceManager.setSearchSetting(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SearchVipActivity.this.finish();
	}

	/**
	 * Drops a single trailing comma; an empty string or a string with no trailing comma is
	 * returned unchanged.
	 */
	private String removeLastComma(String s) {
		if (s.length() > 0 && s.charAt(s.length() - 1) == ',') {
			s = s.substring(0, s.length() - 1);}
		return s;
	}
}
