/*
 * Edit screen for a profile's free-text fields, kink level and a server-defined list of attribute
 * rows. On create it fills the text fields from mProfile and starts LoadDataEditProfileTask. The
 * load callback parses the "model" array into mListLayout, marks selections from the profile's
 * fetishes and attributes, then refreshGUI builds one row per entry. Tapping a row's arrow opens
 * either a choice list (entries with children) or a slider (entries without). mObjectTemp carries
 * the entry being edited from the click to the popup callback. Submit turns every entry into a
 * code-keyed JSON value and posts it with the fixed fields. mModify makes back press ask for
 * confirmation.
 */
package com.android.vanilla;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListChooseAdapter;
import com.android.vanilla.customlayout.CustomScrollView;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MySliderbar2;
import com.android.vanilla.customlayout.MySliderbarShowValue;
import com.android.vanilla.httpservice.post.LoadDataEditProfileTask;
import com.android.vanilla.httpservice.post.PostDataEditProfileTask;
import com.android.vanilla.myprofile.MyListChoosePopup;
import com.android.vanilla.myprofile.MySilderPopup3;
import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.android.vanilla.myprofile.ObjectProfileAttributes;
import com.android.vanilla.myprofile.ObjectProfileFetis;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BasicActivity {

	/**
	 * Set when a list choice is clicked and cleared after a successful submit or a confirmed
	 * discard; while true, back press shows the discard dialog.
	 */
	private boolean mModify = false;
	private ArrayList<ObjectLayoutTool> mListLayout;
	private LoadDataEditProfileTask mDataDownloader;
	private PostDataEditProfileTask mDataDownloaderPutData;

	private EditText mEditText;

	private EditText mEditTextFetish;

	private EditText mEditHardLimits;
	
	/**
	 * The entry whose popup is open; popup callbacks write the new percent into it. It is cleared
	 * on dismiss.
	 */
	private ObjectLayoutTool mObjectTemp;
	private MyListChoosePopup mListChoosePopup;
	private MySilderPopup3 mSliderPopup;

	private MySliderbarShowValue mKindLever;

	private CustomScrollView mScrollView;

	/**
	 * Set by a list choice click so the next popup dismiss reveals that row's clear icon, then
	 * reset.
	 */
	private boolean mChange = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();
		initLayoutMenu();
	}

	private void initLayout() {
		setContentView(R.layout.layout_edit_profile_activity);

		ImageView btn_submit = (ImageView) findViewById(R.id.img_edit_profile_submit);
		btn_submit.setOnClickListener(this);

		ImageView img_back = (ImageView) findViewById(R.id.img_edit_profile_back);
		img_back.setOnClickListener(this);

		mEditText = (EditText) findViewById(R.id.ed_content_profile);
		if (mProfile.getDescription() != null) {
			mEditText.setText(mProfile.getDescription());
		}

		mEditTextFetish = (EditText) findViewById(R.id.et_fetish);
		if (mProfile.getPersonalFetishes() != null) {
			mEditTextFetish.setText(mProfile.getPersonalFetishes());
		}

		mEditHardLimits = (EditText) findViewById(R.id.edt_hard_limits);
		if (mProfile.getHardLimits() != null) {
			mEditHardLimits.setText(mProfile.getHardLimits());
		}

		mScrollView = (CustomScrollView) findViewById(R.id.scroll_editprofile);

		mKindLever = (MySliderbarShowValue) findViewById(R.id.slider_bar_kindlevel);
		mKindLever.setAcitivty(this);
		// The third argument is computed with integer division, so a kink level of 4 gives 400 / 9
		// = 44.
		mKindLever.setValue(1, 10, (mProfile.getKinklevel() * 100) / 9);

		// download runs asynchronously, so on first creation mListLayout is still null and this
		// refreshGUI returns at once; the rows are built from the load callback.
		download();
		refreshGUI();
	}

	/**
	 * Matches token against whole comma-separated entries of value after trimming both sides. With
	 * "Red, Blue", the token "Blue" matches but "Bl" does not. Returns false when either argument
	 * is null.
	 */
	private static boolean containsToken(String value, String token) {
		if (value == null || token == null)
			return false;
		for (String part : value.split(",")) {
			if (part.trim().equals(token.trim()))
				return true;
		}
		return false;
	}

	public void disableScrolling() {
		mScrollView.setScrollingEnabled(false);
	}

	public void enableScrolling() {
		mScrollView.setScrollingEnabled(true);
	}

	/**
	 * Rebuilds every row from mListLayout and recreates both popups, so it can be called again
	 * after a reload without duplicating rows. Each row's clear and arrow views carry the entry as
	 * their tag; onClick and OnDismissPopup read that tag back.
	 */
	private void refreshGUI() {
		if (mListLayout == null)
			return;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ln_child = (LinearLayout) findViewById(R.id.ln_parent_content_tool);
		ln_child.removeAllViews();

		mListChoosePopup = new MyListChoosePopup(this, this, mEvent);
		mListChoosePopup.setListChoosePopupEventChoose(onListChoosePopup);

		mSliderPopup = new MySilderPopup3(this, this, mEvent);

		for (int i = 0; i < mListLayout.size(); i++) {

			ObjectLayoutTool obj = mListLayout.get(i);

			View item = inflater.inflate(R.layout.item_tool_edit_profile_layout, null);

			ImageView img_clear = (ImageView) item.findViewById(R.id.img_clear);
			img_clear.setOnClickListener(this);
			img_clear.setVisibility(View.INVISIBLE);
			img_clear.setTag(obj);

			ImageView img_expand = (ImageView) item.findViewById(R.id.img_arrow_tool);

			Tools.expandTouchArea((View) img_expand.getParent(), img_expand, 100);

			img_expand.setOnClickListener(this);
			img_expand.setTag(obj);

			TextView txt_name = (TextView) item.findViewById(R.id.txt_name_tool);

			// Entries with children show their selected child names; all others show a computed
			// numeric value.
			if (obj.getChilds() != null && obj.getChilds().size() > 0) {
				String tmp = "";
				for (int ct = 0; ct < obj.getChilds().size(); ct++) {
					if (obj.getChilds().get(ct).isSelected()) {
						tmp += obj.getChilds().get(ct).getName() + ", ";
						// The clear icon becomes visible as soon as any child is selected.
						if (img_clear.isShown() == false) {
							img_clear.setVisibility(View.VISIBLE);
						}
					}
				}
				if (tmp.trim().length() > 0) {
					// trim drops the trailing space and substring drops the last comma, so "A, B,
					// " is shown as "A, B".
					txt_name.setText(obj.getName() + ": " + tmp.trim().substring(0, tmp.trim().length() - 1));
				} else {
					txt_name.setText(obj.getName());
				}

			} else {
				// Maps persent (0 to 100) onto the entry's start-to-end range; with start 100, end
				// 200 and persent 50, value is 150.
				double value = obj.getStart() + ((obj.getPersent() * (obj.getEnd() - obj.getStart()) / 100));
				txt_name.setText(obj.getName() + ": " + (obj.getStart() + ((obj.getPersent() * (obj.getEnd() - obj.getStart())) / 100)));

				// unit id 1 is imperial, 2 is metric
				if (obj.getName().equals("Height ")) {
					if (mProfile.getUnitId() == 1) {
						if (value != 0) {
							// The whole part of convert is shown as feet and the fraction times
							// 12, rounded, as inches; a convert of 5.5 gives 5'6".
							double convert = value / Tools.FOOT;
							int feet = (int) convert;
							double ext = convert - feet;
							String strValue = feet + "'" + Math.round(ext * 12) + "\"";
							txt_name.setText(obj.getName() + ": " + strValue + "   ");
						}
					} else if (mProfile.getUnitId() == 2) {
						if (value != 0)
							txt_name.setText(obj.getName() + ": " + Math.round(value) + " Cm   ");
					}
				} else if (obj.getName().equals("Weight ")) {
					if (mProfile.getUnitId() == 1) {
						if (value != 0)
							txt_name.setText(obj.getName() + ": " + Math.round(value * Tools.POUND) + " Pounds   ");
					} else if (mProfile.getUnitId() == 2) {
						if (value != 0)
							txt_name.setText(obj.getName() + ": " + Math.round(value) + " Kg   ");
					}
				}
			}

			View view_bg_up = item.findViewById(R.id.view_bg_up);
			view_bg_up.setVisibility(View.GONE);
			View view_bb = item.findViewById(R.id.view_bg_bottom);
			view_bb.setVisibility(View.GONE);

			ln_child.addView(item);
			item.destroyDrawingCache();
		}

		// After the rows are rebuilt, focus is returned to the description field.
		EditText ed = (EditText) findViewById(R.id.ed_content_profile);
		ed.requestFocus();
		ed.destroyDrawingCache();

		ln_child.destroyDrawingCache();
	}

	/**
	 * Shows the loading dialog, which is hidden in either load callback.
	 */
	public void download() {

		showDialogLoading();

		mDataDownloader = new LoadDataEditProfileTask();
		mDataDownloader.setLoadDataEditProfileTaskListener(mOnDataLoad);

		mDataDownloader.execute();
	}

	private LoadDataEditProfileTask.onLoadDataEditProfileTaskListener mOnDataLoad = new LoadDataEditProfileTask.onLoadDataEditProfileTaskListener() {

		@Override
		public void onPreLoadDataEditProfileTask() {
		}

		@Override
		public void onLoadDataEditProfileTaskSuccess(String result) {

			hideDialogLoading();

			try {
				JSONObject obj = new JSONObject(result);

				if (obj.has("model")) {

					JSONArray arr = new JSONArray(obj.getString("model"));

					// The list is reused on a reload, so old entries are dropped before the new
					// ones are added.
					if (mListLayout == null) {
						mListLayout = new ArrayList<ObjectLayoutTool>();
					} else {
						mListLayout.clear();
					}

					for (int i = 0; i < arr.length(); i++) {

						ObjectLayoutTool object = DuyPreferenceManager.getClassFromJson(arr.getString(i), ObjectLayoutTool.class);

						mListLayout.add(object);

					}

					ArrayList<ObjectProfileAttributes> listAttribues = mProfile.getAttributes();

					ArrayList<ObjectProfileFetis> listFetishes = mProfile.getFetis();

					// fetish id 100 holds the free-text fetish, the rest map to children of the last tool
					for (ObjectProfileFetis object : listFetishes) {
						if (Integer.parseInt(object.getFetishesId()) == 100) {
							mEditTextFetish.setText(object.getName());
						} else {
							// Every fetish other than 100 is looked up among the children of the
							// last entry in mListLayout, and only the first child with a matching
							// aboutMeId is selected.
							ObjectLayoutTool objHobbies = mListLayout.get(mListLayout.size() - 1);
							for (ObjectLayoutTool objH : objHobbies.getChilds()) {
								if (Integer.parseInt(object.getFetishesId()) == objH.getAboutMeId()) {
									objH.setSelected(true);
									break;
								}
							}
						}
					}

					for (int i = 0; i < mListLayout.size(); i++) {
						ObjectLayoutTool tool = mListLayout.get(i);

						for (int count = 0; count < listAttribues.size(); count++) {
							// An attribute applies to an entry when its key equals either the
							// entry's code or its name.
							if (tool.getCode().equals(listAttribues.get(count).getKey()) || tool.getName().equals(listAttribues.get(count).getKey())) {
								if (tool.getChilds() != null && tool.getChilds().size() > 0) {
									for (int s = 0; s < tool.getChilds().size(); s++) {
										// Comma-separated entries are matched whole, so a stored value
										// listing several names or codes selects each of them.
										if (containsToken(listAttribues.get(count).getValue(), tool.getChilds().get(s).getName())
												|| containsToken(listAttribues.get(count).getValue(), tool.getChilds().get(s).getCode())) {
											tool.getChilds().get(s).setSelected(true);
										}
									}
								} else {
									try {
										// Inverts the display formula to recover persent from a
										// stored number: with start 100, end 200 and a stored
										// value of 150, persent becomes 50 (integer division). A
										// non-numeric value leaves persent unchanged.
										int value = (Integer.parseInt(listAttribues.get(count).getValue()) - tool.getStart()) * 100 / (tool.getEnd() - tool.getStart());
										tool.setPersent(value);
									} catch (NumberFormatException ex) {

									}
								}
							}
						}
					}
				}

				refreshGUI();

			} catch (Exception ex) {
			}

		}

		@Override
		public void onLoadDataEditProfileTaskFailure(String result) {
			hideDialogLoading();
		}
	};

	/**
	 * Does nothing until the load has produced at least one entry. Each entry is written under its
	 * code: list entries as the aboutMeIds of their selected children, slider entries as a number
	 * within their range.
	 */
	private void doSubmitData() {
		if (mListLayout != null && mListLayout.size() > 0) {
			JSONObject obj = new JSONObject();

			int count = mListLayout.size();

			for (int i = 0; i < count; i++) {

				ObjectLayoutTool tool = mListLayout.get(i);

				if (tool.getChilds() != null && tool.getChilds().size() > 0) {

					String tmp = "";

					// With pmulti 1, every selected id is joined with a trailing comma, such as
					// "3,7,". Otherwise only the first selected id is sent. With no selection the
					// value is "".
					if (tool.getPmulti() == 1) {

						String value = "";

						for (int c = 0; c < tool.getChilds().size(); c++) {
							if (tool.getChilds().get(c).isSelected()) {
								value += tool.getChilds().get(c).getAboutMeId() + ",";
							}
						}
						tmp = value;
					} else {
						for (int c = 0; c < tool.getChilds().size(); c++) {
							if (tool.getChilds().get(c).isSelected()) {
								tmp = tool.getChilds().get(c).getAboutMeId() + "";
								break;
							}
						}
					}

					try {
						obj.put(tool.getCode(), tmp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Same mapping as the display, rounded as float: with start 100, end 200 and
					// persent 37, this gives 137.
					int value = Math.round(tool.getStart() + (tool.getPersent() * (tool.getEnd() - tool.getStart()) / 100f));
					String tmp = "";
					// A computed 0 is replaced by the range start.
					if (value == 0) {
						tmp = tool.getStart() + "";
					} else
						tmp = value + "";
					try {
						obj.put(tool.getCode(), tmp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			try {
				// Fixed fields are added after the per-entry values, so they overwrite any entry
				// whose code has the same key.
				obj.put("UserId", mProfile.getUserId() + "");
				obj.put("Kinklevel", mKindLever.getValue() + "");
				obj.put("Description", mEditText.getText().toString());
				obj.put("PersonalFetishes", mEditTextFetish.getText().toString());
				obj.put("HardLimits", mEditHardLimits.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			showDialogLoading();
			
			mDataDownloaderPutData = new PostDataEditProfileTask(obj.toString());
			mDataDownloaderPutData.setPostDataEditProfileTaskListener(mOnSubmitData);

			mDataDownloaderPutData.execute();

		}
	}

	private PostDataEditProfileTask.onPostDataEditProfileTaskListener mOnSubmitData = new PostDataEditProfileTask.onPostDataEditProfileTaskListener() {
		
		@Override
		public void onPrePostDataEditProfileTask() {
		}

		@Override
		public void onPostDataEditProfileTaskSuccess(String result) {
			try {

				Toast.makeText(EditProfileActivity.this, "Edit Profile Success", Toast.LENGTH_LONG).show();

				hideDialogLoading();

				// mModify is cleared first so that onBackPressed closes the screen without asking.
				mModify = false;
				onBackPressed();

			} catch (Exception ex) {

			}

		}

		@Override
		public void onPostDataEditProfileTaskFailure(String result) {
			hideDialogLoading();

			// The screen is replaced by the no-internet activity only when there is no connection;
			// any other failure just hides the dialog and leaves the edits in place.
			if (EditProfileActivity.this.isConnectingToInternet() == false) {
				finish();
				startActivityNoInternet();
			}
		}
	};

	private ListChooseAdapter.OnListChoosePopup onListChoosePopup = new ListChooseAdapter.OnListChoosePopup() {

		@Override
		public void onClickListChooseEvent() {
			mModify = true;
			mChange = true;
		}
	};

	/**
	 * Runs when a list or slider popup closes. view is the row, and its arrow tag identifies the
	 * entry.
	 */
	private MyListChoosePopup.OnPopupWindowChange mEvent = new MyListChoosePopup.OnPopupWindowChange() {

		@Override
		public void OnDismissPopup(View view, int persent) {
			// A negative persent means the popup reported no new value, so the stored percent is
			// kept.
			if(persent >= 0 && mObjectTemp != null)
				mObjectTemp.setPersent(persent);
			
			mObjectTemp = null;
			
			final ObjectLayoutTool obj = (ObjectLayoutTool) view.findViewById(R.id.img_arrow_tool).getTag();

			TextView txt_name = (TextView) view.findViewById(R.id.txt_name_tool);

			// Only list entries get their label rebuilt here; slider labels are updated while
			// dragging by the listener set in onClick.
			if (obj.getChilds() != null && obj.getChilds().size() > 0) {

				String tmp = "";

				for (int ct = 0; ct < obj.getChilds().size(); ct++) {
					if (obj.getChilds().get(ct).isSelected()) {
						tmp += obj.getChilds().get(ct).getName() + ", ";
					}
				}
				if (tmp.trim().length() > 0) {
					txt_name.setText(obj.getName() + ": " + tmp.trim().substring(0, tmp.trim().length() - 1));
				} else {
					txt_name.setText(obj.getName());
				}

			}

			View view_bg_up = view.findViewById(R.id.view_bg_up);
			view_bg_up.setVisibility(View.GONE);
			View view_bb = view.findViewById(R.id.view_bg_bottom);
			view_bb.setVisibility(View.GONE);

			if (mChange) {
				ImageView img_clear = (ImageView) view.findViewById(R.id.img_clear);

				if (img_clear.isShown() == false) {
					img_clear.setVisibility(View.VISIBLE);
				}

				mChange = false;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Confirming the dialog clears mModify and calls onBackPressed again, which then reaches
		// super and closes the screen. Cancel only dismisses the dialog.
		if (mModify) {
			final MyCustomDialogQuestion dqSave = new MyCustomDialogQuestion(EditProfileActivity.this, null, "Your changes will not be saved.", "Cancel", "OK");

			dqSave.setEvendialog(new EventDialog() {
				@Override
				public void onSubmit(int index) {
					dqSave.dismiss();

					mModify = false;
					onBackPressed();
				}

				@Override
				public void onDismiss(int index) {
				}

				@Override
				public void onCancel() {
					dqSave.dismiss();
				}
			});

			dqSave.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_edit_profile_back:
				onBackPressed();
				break;
			case R.id.img_edit_profile_submit:
				doSubmitData();
				break;
			case R.id.img_arrow_tool:
				// Focus is taken off the description field before a popup opens.
				if(mEditText.hasFocus()) 
					mEditText.clearFocus();
				
				ObjectLayoutTool obj = (ObjectLayoutTool) v.getTag();
				mObjectTemp = obj;
				if (obj.getChilds() != null && obj.getChilds().size() > 0) {
					
					final View parent = (View) v.getParent();

					// The child list is shown as multi-select only when pmulti is 1.
					mListChoosePopup.makeAdapter(obj.getChilds(), (obj.getPmulti() == 1) ? true : false);
					mListChoosePopup.doShowPopup(v, parent);
				
				} else {

					final View parent = (View) v.getParent();

					// A new listener is set on each open, and it captures this row's parent, so
					// the label updates land on the tapped row.
					mSliderPopup.setEventListenerChange(new MySliderbar2.OnMySliderbar2Listener() {

						@Override
						public void OnMySliderbar2Change(View yourView, double persent) {

							// The slider percent is rounded to int before it is stored, and it
							// goes into mObjectTemp, not into the tag-read obj below.
							if(persent >= 0 && mObjectTemp != null)
								mObjectTemp.setPersent((int) Math.round(persent));
							
							ObjectLayoutTool obj = (ObjectLayoutTool) parent.findViewById(R.id.img_arrow_tool).getTag();

							TextView txt_name = (TextView) parent.findViewById(R.id.txt_name_tool);
							double value = obj.getStart() + ((persent * (obj.getEnd() - obj.getStart())) / 100);

							// Only Height and Weight labels are refreshed while dragging; other
							// slider labels keep their text until refreshGUI runs again.
							if (obj.getName().equals("Height ")) {
								if (mProfile.getUnitId() == 1) {
									if (value != 0) {
										double convert = value / Tools.FOOT;
										int feet = (int) convert;
										double ext = convert - feet;
										String strValue = feet + "'" + Math.round(ext * 12) + "\"";
										txt_name.setText(obj.getName() + ": " + strValue + "   ");
									}
								} else if (mProfile.getUnitId() == 2) {
									if (value != 0)
										txt_name.setText(obj.getName() + ": " + Math.round(value) + " Cm   ");
								}
							} else if (obj.getName().equals("Weight ")) {
								if (mProfile.getUnitId() == 1) {
									if (value != 0)
										txt_name.setText(obj.getName() + ": " + Math.round(value * Tools.POUND) + " Pounds   ");
								} else if (mProfile.getUnitId() == 2) {
									if (value != 0)
										txt_name.setText(obj.getName() + ": " + Math.round(value) + " Kg   ");
								}
							}

						}
					});
					mSliderPopup.doShowPopup(parent, parent, obj.getStart(), obj.getEnd(), obj.getPersent());
				}
				break;
			case R.id.img_clear:
				if(mEditText.hasFocus()) 
					mEditText.clearFocus();
				
				// The same tag lookup as for the arrow, but applied to the clear icon.
				obj = (ObjectLayoutTool) v.getTag();
				mObjectTemp = obj;
				if (obj.getChilds() != null && obj.getChilds().size() > 0) {

					// Clearing deselects every child, and makeAdapter is rerun so that the next
					// list popup shows the cleared state.
					for (ObjectLayoutTool objLayout : obj.getChilds())
						objLayout.setSelected(false);

				}

				mListChoosePopup.makeAdapter(obj.getChilds(), (obj.getPmulti() == 1) ? true : false);

				final View parent = (View) v.getParent();
				TextView txt_name = (TextView) parent.findViewById(R.id.txt_name_tool);
				// The label is reset to the bare name, and the icon hides itself until a new
				// choice brings it back.
				txt_name.setText(obj.getName());
				final ImageView imgClear = (ImageView) parent.findViewById(R.id.img_clear);
				imgClear.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
		// Runs after every case, so BasicActivity also sees each click handled here.
		super.onClick(v);
	}

}
