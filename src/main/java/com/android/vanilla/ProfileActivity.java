/*
 * Shows the signed-in user's own profile and drives replacing or adding photos. Each resume
 * reloads the profile from the server through LoadDataProfileTask, caches the JSON in preferences
 * and redraws the badges, counters, attribute rows, tags and gallery. When the profile has no
 * avatar, a prompt the user cannot close with back forces an upload. Photos flow from gallery pick
 * (request 1) or camera capture (request 0) into CropImageActivity (request 3), and the cropped
 * static BITMAP is written to a JPEG and sent by UploadImageTask. On creation it also runs a
 * rating prompt whose next appearance is kept as a time point and interval in preferences.
 */
package com.android.vanilla;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListGalleryAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogChoosePicture;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogOptionUploadPhoto;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyCustomDialogQuestion2;
import com.android.vanilla.customlayout.MyCustomDialogThreeOption;
import com.android.vanilla.httpservice.post.LoadDataProfileTask;
import com.android.vanilla.httpservice.post.PostDataEditPictureTask;
import com.android.vanilla.httpservice.post.UploadImageTask;
import com.android.vanilla.myprofile.ObjectDataInputUser;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectProfileAttributes;
import com.android.vanilla.myprofile.ObjectProfileFetis;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.settings.VerifyActivity;
import com.android.vanilla.tools.AlbumStorageDirFactory;
import com.android.vanilla.tools.BaseAlbumDirFactory;
import com.android.vanilla.tools.FroyoAlbumDirFactory;
import com.android.vanilla.tools.ImageCrop;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UIUtils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.vanilla.umbrella.R;
import com.vu.vanilla.fcm.FCMUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProfileActivity extends BasicActivity {
	/**
	 * Log tag, also used literally when the crop-result upload fails.
	 */
	private final static String TAG = "Vanilla ProfileActivity";

	/**
	 * Looked up again on each refreshGUI and set back to null at its end, so it is only valid
	 * inside that method.
	 */
	private ImageView imgAvatar;// img avartar
	private ImageView imgBecomeVip;
	private ImageView imgCredits;
	private TextView mTextViewNumberCredit;

	private PostDataEditPictureTask mPostData;
	private LoadDataProfileTask mDataDownloader;
	private MyCustomDialogNotify notify;

	/**
	 * Static, so it is shared by every instance; the crop result reads it, and the upload listener
	 * clears it on both success and failure.
	 */
	public static Bitmap BITMAP;
	/**
	 * Static switch read only in the crop result for non-avatar uploads: 0 sends upload type "0",
	 * any other value sends "1".
	 */
	public static int STATUS_UPLOAD;

	// dialog
	private MyCustomDialogOptionUploadPhoto mDlgChoosePicture;
	/**
	 * Saved to and restored from the instance state bundle together with the photo path.
	 */
	private boolean mCrop = false;

	/**
	 * Once an edit-picture post succeeds, the whole profile is reloaded through download so the
	 * screen matches the server.
	 */
	private PostDataEditPictureTask.onPostDataEditPictureTaskListener mOnSubmitData = new PostDataEditPictureTask.onPostDataEditPictureTaskListener() {

		@Override
		public void onPrePostDataEditPictureTask() {

		}

		@Override
		public void onPostDataEditPictureTaskSuccess(String msg) {

			download();
		}

		@Override
		public void onPostDataEditPictureTaskFailure(String msg) {

		}
	};

	/**
	 * Receives the profile load started by download; both outcomes hide the loading dialog first,
	 * so it closes even if parsing then throws.
	 */
	private LoadDataProfileTask.onLoadDataProfileTaskListener mOnDataLoad = new LoadDataProfileTask.onLoadDataProfileTaskListener() {
		@Override
		public void onPreLoadDataProfileTask() {

		}

		@Override
		public void onLoadDataProfileTaskSuccess(String result) {
			hideDialogLoading();
			try {
				JSONObject jObj = new JSONObject(result);
				if (jObj.has("model")) {
					// The "model" value is read as a string and parsed again as an array; each
					// element overwrites mProfile, so with several entries the last one wins and
					// an empty array leaves the old profile in place.
					JSONArray mModel = new JSONArray(jObj.getString("model"));
					for (int i = 0; i < mModel.length(); i++) {
						String data = mModel.getString(i);
						mProfile = DuyPreferenceManager.getClassFromJson(data, ObjectProfile.class);
					}
				}
				if (mProfile != null) {
					// The profile is cached in preferences so refreshGUI can rebuild it from there
					// if mProfile is lost.
					DuyPreferenceManager.setUserInfo(DuyPreferenceManager.getJsonFromObject(mProfile));
					// With no avatar, the forced upload prompt is opened; with one, any upload
					// prompt still showing from an earlier load is closed.
					if (!checkAvatar()) {
						dialogUploadAvata();

					} else {
						if (notify != null && notify.isShowing()) {
							notify.dismiss();
						}
					}

					
					// refreshGUIProfile comes from BasicActivity and runs before this class's own
					// refreshGUI.
					refreshGUIProfile();
					refreshGUI();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}

		@Override
		public void onLoadDataProfileTaskFailure(String result) {
			hideDialogLoading();
			// A failure body is expected to carry msg.code and msg.content; if either is missing
			// the JSONException is printed and nothing else happens.
			try {
				JSONObject jObj = new JSONObject(result);
				JSONObject msg = jObj.getJSONObject("msg");
				int code = msg.getInt("code");
				String message = msg.getString("content");
				// Only code 1040 is acted on: the profile in the body is still applied and the
				// server's message is shown in the dialog that leads to a new avatar upload. Other
				// codes only hide the loading dialog.
				if (code == 1040) {
					if (jObj.has("model")) {
						JSONArray mModel = new JSONArray(jObj.getString("model"));
						for (int i = 0; i < mModel.length(); i++) {
							String data = mModel.getString(i);
							mProfile = DuyPreferenceManager.getClassFromJson(data, ObjectProfile.class);
						}
					}
					if (mProfile != null) {
						DuyPreferenceManager.setUserInfo(DuyPreferenceManager.getJsonFromObject(mProfile));
						refreshGUIProfile();
						refreshGUI();
					}
					dialogAvataDeleted(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Chosen in onCreate by SDK level and used by setUpPhotoFile to place new image files.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Path of the file last made by setUpPhotoFile; the camera result reads it to find the
	 * captured image.
	 */
	private String mCurrentPhotoPath;
	private String mPhotoPath;
	private Uri testUri;
	private UploadImageTask uploadFileTask;
	private MyCustomDialogNotify notify2;

	/**
	 * The JPEG written for the current upload; it is deleted after the upload succeeds or fails.
	 */
	private File testFileUpload;



	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Kept across recreation so a camera result that arrives in a new instance can still find
		// the file the camera wrote to.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
		outState.putBoolean("mCrop", mCrop);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout already calls refreshGUI, so the cached profile appears before the network
		// load started in onResume.
		initLayout();

		initLayoutMenu();
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mCurrentPhotoPath"))
				mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");// get
																						// dduong
																						// dan
			if (savedInstanceState.containsKey("mCrop"))
				mCrop = savedInstanceState.getBoolean("mCrop");
		}
		ImageView imgEdit = (ImageView) this.findViewById(R.id.img_edit_profile);
		imgEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, EditProfileActivity.class);
				startActivity(intent);
			}
		});
		// Froyo and later use FroyoAlbumDirFactory; older releases fall back to
		// BaseAlbumDirFactory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		// Runs only on creation, not on each resume, so the rating prompt is checked at most once
		// per activity instance.
		checkRating();
	}

	/**
	 * Sets the layout and sends the clicks of the VIP, credits, verify and two add-picture views
	 * to this activity's onClick.
	 */
	private void initLayout() {
		setContentView(R.layout.layout_profile_activity);

		imgBecomeVip = (ImageView) this.findViewById(R.id.img_plus_become_vip_profile);
		imgBecomeVip.setOnClickListener(this);
		imgCredits = (ImageView) this.findViewById(R.id.img_plus_credits_profile);
		imgCredits.setOnClickListener(this);
		mTextViewNumberCredit = (TextView) this.findViewById(R.id.txt_profile_number_credit);
		mTextViewNumberCredit.setOnClickListener(this);

		this.findViewById(R.id.img_verify_profile).setOnClickListener(this);
		this.findViewById(R.id.img_plus_picture_profile).setOnClickListener(this);
		ImageView imgAddPicture = (ImageView) this.findViewById(R.id.img_camera_add);

		imgAddPicture.setOnClickListener(this);
		imgAddPicture.destroyDrawingCache();
		refreshGUI();
	}

	/**
	 * Server-message dialog for the 1040 failure; while one is already showing a new call returns
	 * at once, so repeated loads do not stack dialogs.
	 */
	private void dialogAvataDeleted(String content) {
		if (notify2 != null) {
			if (notify2.isShowing()) {
				return;
			}
		}
		notify2 = null;
		notify2 = new MyCustomDialogNotify(this, content);
		notify2.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int requestId) {
				notify2.dismiss();
				dialogUploadAvata();
			}

			@Override
			public void onDismiss(int requestId) {

			}

			@Override
			public void onCancel() {

			}
			
		});
		// Back is disabled so the only way out is the button, which leads on to the avatar upload
		// prompt.
		notify2.disableBack(true);
		notify2.show();
	}

	/**
	 * Blocking prompt shown when the profile has no avatar; like dialogAvataDeleted it returns
	 * early while its dialog is already showing.
	 */
	private void dialogUploadAvata() {
		if (notify != null) {
			if (notify.isShowing()) {
				return;
			}
		}
		notify = null;
		notify = new MyCustomDialogNotify(this, "Please upload a PUBLIC PROFILE PHOTO to use the app. If it violates App Store Policies it will be changed to Private by us and you will have to upload a suitable one to use the app. See the Help Section or your invitation code email for more details.", "Upload Profile Photo");
		

		notify.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int requestId) {
				notify.dismiss();
				// Avatar mode with the content notice shown first, which then opens the gallery
				// directly.
				startDlgChoosePhoto(true, true);
			}

			@Override
			public void onDismiss(int requestId) {

			}

			@Override
			public void onCancel() {
			}
		});
		notify.disableBack(true);
		notify.show();
	}

	@Override
	public void onResume() {
		// Cleared before super.onResume runs, so the base class sees false on each resume.
		GET_PHOTO = false;
		if (mProfile != null)
			FCMUtil.submitFCMToken(mContext, mProfile.getUserId());
		// The profile is reloaded on each resume, so changes made in edit, verify or credit
		// screens show up on return.
		download();
		super.onResume();
	}

	/**
	 * True when there is no profile at all; false only when the image URL is null, empty or the
	 * literal text "null".
	 */
	private boolean checkAvatar() {
		if (mProfile != null) {
			String url = mProfile.getImageUrl();
			if (url == null || url.equals("null") || url.length() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Redraws every profile section from mProfile, falling back to the JSON cached in preferences;
	 * without either it draws nothing.
	 */
	private void refreshGUI() {
		if (mProfile == null) {// loss data profile => check sharereferences
			String data = DuyPreferenceManager.getUserInfo();
			if (data != null && data.trim().length() > 0) {
				mProfile = DuyPreferenceManager.getClassFromJson(data, ObjectProfile.class);
			}
		}
		if (mProfile == null) {// loss data profile
			return;
		}

		ImageView imgVerify = (ImageView) this.findViewById(R.id.img_verify_profile);
		if (mProfile.isVerify()) {
			imgVerify.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
			ImageView imgPlusVerify = (ImageView) this.findViewById(R.id.img_plus_verify_profile);
			imgPlusVerify.setImageDrawable(getResources().getDrawable(R.drawable.myprofile_verify_tick));
		} else {
			imgVerify.setBackgroundResource(R.drawable.bg_corner_gray_cycle_profile);
			ImageView imgPlusVerify = (ImageView) this.findViewById(R.id.img_plus_verify_profile);
			imgPlusVerify.setImageDrawable(getResources().getDrawable(R.drawable.red_add_icon));
		}

		// star status
		ImageView imgStar = (ImageView) this.findViewById(R.id.img_star_profile_activity);
		// A role id of 2 shows the tick on the become-VIP icon and the red star background; any
		// other id shows the add icon and gray background.
		if (mProfile.getRoleId() == 2) {
			imgBecomeVip.setImageDrawable(getResources().getDrawable(R.drawable.myprofile_verify_tick));
			imgStar.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
		} else {
			imgBecomeVip.setImageDrawable(getResources().getDrawable(R.drawable.red_add_icon));
			imgStar.setBackgroundResource(R.drawable.bg_corner_gray_cycle_profile);
		}

		imgAvatar = (ImageView) this.findViewById(R.id.img_picture_user_profile);
		imgAvatar.setOnClickListener(this);

		// The stored image name is appended to a fixed upload path; a null or blank name shows the
		// bundled placeholder instead.
		if (mProfile.getImageUrl() != null && mProfile.getImageUrl().trim().length() > 0) {

			Picasso.with(this)
					.load("https://api.app.example/UserUpload/UserPhoto/" + mProfile.getImageUrl())
					.into(imgAvatar);
		} else {
			Picasso.with(this)
					.load(R.drawable.test_img_profile)
					.into(imgAvatar);
		}

		TextView number = (TextView) this.findViewById(R.id.txt_number_picture_profile);
		int avataNum = 0;
		// The avatar counts as one picture next to the gallery count, e.g. 4 gallery images plus
		// an avatar show 5; 99 and below are shown as is, e.g. 120 images plus an avatar show
		// "99+".
		if (checkAvatar()) {
			avataNum = mProfile.getImages() + 1;
		} else {
			avataNum = mProfile.getImages();
		}
		if (avataNum < 100) {
			number.setText(avataNum + "");
		} else {
			number.setText("99+");
		}

		// Under 100 credits: gray badge and the plus icon shown. At 100 or more: red badge and the
		// plus icon hidden.
		if (mProfile.getCredits() < 100) {
			mTextViewNumberCredit.setText(mProfile.getCredits() + "");
			mTextViewNumberCredit.setBackgroundResource(R.drawable.bg_corner_gray_cycle_profile);
			imgCredits.setVisibility(View.VISIBLE);
		} else {
			mTextViewNumberCredit.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
			imgCredits.setVisibility(View.GONE);
			mTextViewNumberCredit.setText(mProfile.getCredits() + "");
			// Above 9999 a long press also shows the full credit count in a toast.
			if (mProfile.getCredits() > 9999) {
				mTextViewNumberCredit.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Toast.makeText(ProfileActivity.this, mProfile.getCredits() + "", Toast.LENGTH_LONG).show();
						return false;
					}
				});
			}
		}

		TextView txtNote = (TextView) this.findViewById(R.id.txt_note);
		if (mProfile.isCompleted() == false) {
			txtNote.setText("Your profile is not yet complete. Fill in all your details and get a better match!");
		} else {
			txtNote.setText("");
		}

		TextView txtNote2 = (TextView) this.findViewById(R.id.txt_note_2);
		if (mProfile.getDescription() == null || mProfile.getDescription().equals("")) {
			txtNote2.setVisibility(View.GONE);
		} else {
			txtNote2.setVisibility(View.VISIBLE);
			txtNote2.setText(mProfile.getDescription());
		}

		// refesh names
		LinearLayout lnName = (LinearLayout) this.findViewById(R.id.ln_picture_user_4);
		ArrayList<ObjectProfileAttributes> listNameValue = mProfile.getAttributes();
		if (listNameValue != null) {
			lnName.setVisibility(View.VISIBLE);
			lnName.removeAllViews();
			refreshLayoutListUserName(lnName, listNameValue);
			lnName.destroyDrawingCache();

		} else {
			lnName.setVisibility(View.GONE);
		}

		LinearLayout linearFetishes = (LinearLayout) this.findViewById(R.id.linearFetishes);
		TextView txtFetishes = (TextView) this.findViewById(R.id.txtFetishes);
		if (mProfile.getFetis() != null && mProfile.getFetis().size() > 0) {
			linearFetishes.setVisibility(View.VISIBLE);
			refreshLayoutFetishes(txtFetishes, mProfile.getFetis());
		} else {
			linearFetishes.setVisibility(View.GONE);
		}

		HorizontalListView hListView = (HorizontalListView) findViewById(R.id.horizontal_listview);

		// The listener is set again on each refresh; an item tap passes its position and the whole
		// profile as JSON to the picture detail page.
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int position,
					long id) {
				startPictureDetailPage(position, DuyPreferenceManager.getJsonFromObject(mProfile));

			}
		});

		hListView.setVisibility(View.VISIBLE);
		// The list is hidden when the profile has no gallery or an empty one.
		if (mProfile.getGalleryList() != null && mProfile.getGalleryList().getGallery().size() > 0) {

			ListGalleryAdapter adapter = new ListGalleryAdapter(this, mProfile.getGalleryList().getGallery(), this);
			hListView.setAdapter(adapter);

		} else {
			hListView.setVisibility(View.GONE);
		}

		if (mProfile.getHardLimits() == null || mProfile.getHardLimits().isEmpty()) {
			this.findViewById(R.id.txt_key_hard_limits).setVisibility(View.GONE);
			TextView txt_value_hard_limits = (TextView) this.findViewById(R.id.txt_value_hard_limits);
			txt_value_hard_limits.setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.txt_key_hard_limits).setVisibility(View.VISIBLE);
			TextView txt_value_hard_limits = (TextView) this.findViewById(R.id.txt_value_hard_limits);
			txt_value_hard_limits.setVisibility(View.VISIBLE);
			txt_value_hard_limits.setText(mProfile.getHardLimits());
		}

		hListView.destroyDrawingCache();
		this.findViewById(R.id.txt_value_hard_limits).destroyDrawingCache();

		imgAvatar.destroyDrawingCache();
		// Dropped after drawing, so the next refreshGUI looks it up again.
		imgAvatar = null;

	}

	/**
	 * Joins the tag names with two spaces, trims the trailing ones and upper-cases the result,
	 * e.g. "rope", "lace" gives "ROPE  LACE".
	 */
	private void refreshLayoutFetishes(TextView txtFetishes, ArrayList<ObjectProfileFetis> listFetishes) {
		String value = "";
		int size = listFetishes.size();

		for (int i = 0; i < size; i++) {
			value += listFetishes.get(i).getName() + "  ";

		}

		txtFetishes.setText(value.trim().toUpperCase());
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
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Loads the user's own profile: the logged-in user id is sent as both the user and the viewed
	 * user. With no saved login info the activity finishes instead.
	 */
	public void download() {
		String data = DuyPreferenceManager.getLoginUserInfo();
		if (data != null && data.trim().length() != 0) {
			// The loading dialog cannot be closed with back; both results of mOnDataLoad hide it.
			showDialogLoadingDisableBack();
			ObjectUserInfoLogin mUserInfoLogin = DuyPreferenceManager.getClassFromJson(data,
					ObjectUserInfoLogin.class);
			ObjectDataInputUser mDataInput = new ObjectDataInputUser();
			mDataInput.setUserId(mUserInfoLogin.getUserId());
			mDataInput.setUserViewId(mUserInfoLogin.getUserId());
			mDataDownloader = new LoadDataProfileTask(DuyPreferenceManager.getJsonFromObject(mDataInput));
			mDataDownloader.setLoadDataProfileTaskListener(mOnDataLoad);
			mDataDownloader.execute();
		} else {
			finish();
		}
	}

	/**
	 * Sets ImageCrop.CROP_AVATA, which the crop result reads to choose the avatar upload type. For
	 * an avatar with showNotifyDialog, accepting the content notice opens the gallery directly;
	 * otherwise the accept/cancel question leads to the picture source chooser.
	 */
	public void startDlgChoosePhoto(final boolean isAvata, final boolean showNotifyDialog) {

		if (isAvata) {
			ImageCrop.CROP_AVATA = true;
			if (showNotifyDialog) {
				// This local dialog shadows the notify field, so the showing checks in
				// dialogUploadAvata and the upload success handler do not see it.
				final MyCustomDialogNotify notify = new MyCustomDialogNotify(this,
						"DO NOT upload any sexy/erotic or inappropriate PUBLIC content, only upload them as PRIVATE. Repeat offenders will be penalized or banned. Refer to Help Section or your invitation code email for details.", "I accept");
				notify.setEvendialog(new EventDialog() {

					@Override
					public void onSubmit(int requestId) {
						notify.dismiss();
						// GET_PHOTO is set before leaving for the gallery; onActivityResult and
						// onResume clear it again.
						GET_PHOTO = true;
						startGallery();
					}


					@Override
					public void onDismiss(int requestId) {

					}

					@Override
					public void onCancel() {

					}
					
				});
				notify.disableBack(true);
				notify.show();
			} else {
				dialogQuestionUploadPhoto();
			}
			return;
		} else {

			ImageCrop.CROP_AVATA = false;
			dialogQuestionUploadPhoto();

		}

	}

	/**
	 * Opens the picture source chooser with this activity as its second argument.
	 */
	public void showDialogChoiceLocationPhoto() {

		new MyCustomDialogChoosePicture(this, this).show();
	}

	/**
	 * Content notice with a cancel option; accepting opens the picture source chooser, cancelling
	 * only closes the dialog.
	 */
	private void dialogQuestionUploadPhoto() {

		final MyCustomDialogQuestion questionUpload = new MyCustomDialogQuestion(ProfileActivity.this,
				null, "DO NOT upload any sexy/erotic or inappropriate PUBLIC content, only upload them as PRIVATE. Repeat offenders will be penalized or banned. Refer to Help Section or your invitation code email for details.", "Cancel upload",
				"I accept");
		questionUpload.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int index) {
				questionUpload.dismiss();
				new MyCustomDialogChoosePicture(ProfileActivity.this, ProfileActivity.this).show();
			}

			@Override
			public void onCancel() {
				questionUpload.dismiss();
			}


			@Override
			public void onDismiss(int requestId) {

			}
		});
		questionUpload.show();
	}

	@Override
	public void onClick(View view) {

		// The avatar, plus-picture and camera-add views share one upload-options dialog, created
		// on first use and shown again only when not already showing.
		switch (view.getId()) {
		case R.id.img_picture_user_profile:
			if (mDlgChoosePicture == null) {
				mDlgChoosePicture = new MyCustomDialogOptionUploadPhoto(this, this);
				mDlgChoosePicture.show();
			} else if (mDlgChoosePicture != null && !mDlgChoosePicture.isShowing()) {
				mDlgChoosePicture.show();
			}

			break;
		case R.id.img_plus_picture_profile:// them anh

			if (mDlgChoosePicture == null) {
				mDlgChoosePicture = new MyCustomDialogOptionUploadPhoto(this, this);
				mDlgChoosePicture.show();
			} else if (mDlgChoosePicture != null && !mDlgChoosePicture.isShowing()) {
				mDlgChoosePicture.show();
			}

			break;

		case R.id.rl_tab_profile:
			if (mSlidingMenu != null) {
				mSlidingMenu.showContent();
			}

			break;
		case R.id.img_plus_become_vip_profile:
			startVipActivity();
			break;
		case R.id.img_camera_add:
			// Only this entry clears the avatar flag before opening the dialog; the other two
			// picture entries keep whatever value it already had.
			ImageCrop.CROP_AVATA = false;
			if (mDlgChoosePicture == null) {
				mDlgChoosePicture = new MyCustomDialogOptionUploadPhoto(this, this);
				mDlgChoosePicture.show();
			} else if (mDlgChoosePicture != null && !mDlgChoosePicture.isShowing()) {
				mDlgChoosePicture.show();
			}

			break;
		case R.id.img_verify_profile:
			Intent it = new Intent(this, VerifyActivity.class);
			startActivity(it);

			break;
		case R.id.txt_profile_number_credit:
			Intent creditIntent = new Intent(this, FreeCreditActivity.class);
			startActivity(creditIntent);
			break;
		}

		// Every click is also passed on to BasicActivity.onClick, including ids handled above.
		super.onClick(view);
	}

	/**
	 * Lays the attribute chips out in horizontal rows, wrapping to a new row when the running
	 * width reaches the screen width minus eight normal paddings.
	 */
	private void refreshLayoutListUserName(LinearLayout lnName,
			ArrayList<ObjectProfileAttributes> listUserName) {
		lnName.removeAllViews();

		int mSize = (int) getResources().getDimension(R.dimen.padding_normal);
		int totalWidthLine = getWindowManager().getDefaultDisplay().getWidth() - 8 * mSize;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams attrs = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		attrs.setMargins(mSize, mSize, mSize, 0);

		int totalWidthValue = 0;
		if (listUserName.size() > 0) {
			LinearLayout subLayout = new LinearLayout(this);
			subLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			subLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (ObjectProfileAttributes mObject : listUserName) {
				// Skipped: a null key or value, a value of exactly "0", and a key or value that is
				// blank after trimming.
				if (mObject.getKey() != null && mObject.getValue() != null) {
					if(mObject.getValue().equals("0")) {
						continue;
					}
				} else {
					continue;
				}
				if (mObject.getKey() != null && mObject.getKey().trim().length() != 0) {// check
																						// key
																						// not
																						// null
																						// or
																						// empty
				} else {
					continue;
				}
				if (mObject.getValue() != null && mObject.getValue().trim().length() != 0) {// check
																							// value
																							// not
																							// null
																							// or
																							// empty
				} else {
					continue;
				}

				View convertValue = inflater.inflate(R.layout.item_text_profile_layout, null);
				TextView names = (TextView) convertValue.findViewById(R.id.txt_name_att);
				TextView values = (TextView) convertValue.findViewById(R.id.txt_value_att);

				if (mObject.getKey() != null) {
					names.setText(mObject.getKey() + " ");
				}
				// Keys are matched with their trailing space. Height in imperial units is divided
				// by Tools.FOOT and the fraction turned into inches, e.g. a quotient of 5.75 gives
				// 5 feet and round(0.75 × 12) = 9 inches, shown as 5'9". In metric units the value
				// gets a "cm" suffix.
				if (mObject.getKey().equals("Height ")) {
					if (mProfile.getUnitId() == 1) {// Imperial
						if (mObject.getValue() != null) {
							
							double height = Double.parseDouble(mObject.getValue()) / Tools.FOOT;
							int numberFit = (int)height;
							double smallFit = height - numberFit;
							int numberInches = (int)Math.round(smallFit * 12.0);
							values.setText(numberFit + "'" + numberInches + "\"" + "   ");
						}
					} else if (mProfile.getUnitId() == 2) {// Metrics
						if (mObject.getValue() != null) {
							values.setText(mObject.getValue() + "cm   ");
						}
					}
				} else if (mObject.getKey().equals("Weight ")) {
					if (mProfile.getUnitId() == 1) {// Imperial
						if (mObject.getValue() != null) {
							// Imperial weight is the value times Tools.POUND, rounded to a whole
							// number; metric shows the value with a "kg" suffix.
							values.setText(Math.round( Double.parseDouble( mObject.getValue() ) * Tools.POUND ) + " Pounds   ");
						}
					} else if (mProfile.getUnitId() == 2) {// Metrics
						if (mObject.getValue() != null) {
							values.setText(mObject.getValue() + "kg   ");
						}
					}
				} else {
					if (mObject.getValue() != null) {
						values.setText(mObject.getValue() + "   ");
					}
				}

				// measure(0, 0) asks for the natural unconstrained size, so widths are known
				// before the view is attached; margins are not included in the sum.
				values.measure(0, 0);
				names.measure(0, 0);

				int widthValue = values.getMeasuredWidth()
						+ names.getMeasuredWidth();

				totalWidthValue = totalWidthValue + widthValue;
				// For example, with a line width of 1000 and chips 400, 500 and 300 wide: the
				// first two fit (900), the third reaches 1200, so the first row is closed and a
				// new one starts with 300.
				if (totalWidthValue >= totalWidthLine) {// add enought so we
														// need
														// create new sublayou
					if (subLayout.getChildCount() == 0) {// guaranty add first
															// element
						subLayout.addView(convertValue, attrs);
						lnName.addView(subLayout);
						subLayout = new LinearLayout(this);
						subLayout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						subLayout.setOrientation(LinearLayout.HORIZONTAL);
						totalWidthValue = 0;
						continue;
					} else {
						lnName.addView(subLayout);
						subLayout = new LinearLayout(this);
						subLayout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						subLayout.setOrientation(LinearLayout.HORIZONTAL);
						subLayout.addView(convertValue, attrs);
						totalWidthValue = values.getMeasuredWidth()
								+ names.getMeasuredWidth();
					}
				} else {// so nho hon
					subLayout.addView(convertValue, attrs);
				}
				names.destroyDrawingCache();
			}
			// The last row is always added, even when it is empty because the final chip filled a
			// row alone.
			lnName.addView(subLayout);
			subLayout.destroyDrawingCache();
		}
	}
	/**
	 * Request code 1; the picked image Uri comes back in onActivityResult.
	 */
	public void startGallery() {
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1);
	}

	/**
	 * Request code 0. The camera is told to write into a new file whose path is kept for the
	 * result; if the file cannot be made the path is cleared and the camera still opens, but its
	 * result is then ignored.
	 */
	public void startCamera() {
		if (Tools.isTakePictureFromCamera(mContext)) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = null;
			try {
				f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				mPhotoPath = mCurrentPhotoPath;
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
			} catch (IOException e) {
				Log.e("openCamera", e.toString());
				mCurrentPhotoPath = null;
			}
			startActivityForResult(cameraIntent, 0);
		}
	}

	/**
	 * Also overwrites mCurrentPhotoPath, including when called from the crop result to make the
	 * upload file.
	 */
	public File setUpPhotoFile() throws IOException {
		File f = Tools.createImageFile(mAlbumStorageDirFactory, mContext);
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result with no data clears GET_PHOTO, whatever the request code.
		if (ProfileActivity.GET_PHOTO) {
			if ( resultCode == RESULT_CANCELED && data == null ) {
				ProfileActivity.GET_PHOTO = false;
			}
		}
		
		// 1: gallery pick, 0: camera capture, 3: crop
		if (requestCode == 1 && resultCode == RESULT_OK) {

			// The picked image Uri is passed as a string to the crop screen, which reports back
			// under request code 3.
			Uri mImageCaptureUri = data.getData();
			Intent mIntent = new Intent(ProfileActivity.this, CropImageActivity.class);
			mIntent.putExtra("uri", mImageCaptureUri.toString());
			startActivityForResult(mIntent, 3);
		}
		if (requestCode == 0 && resultCode == RESULT_OK) {

			if (mCurrentPhotoPath != null) {
				// The capture is added to the gallery, then turned into a content Uri for the crop
				// screen.
				Tools.addPictureToGallery(mCurrentPhotoPath, mContext);

				File f = new File(mCurrentPhotoPath);
				Uri mImageCaptureUri = Tools.getImageContentUri(mContext, f);
				Intent thisItent = new Intent(ProfileActivity.this, CropImageActivity.class);
				thisItent.putExtra("uri", mImageCaptureUri.toString());
				startActivityForResult(thisItent, 3);
			}
		}
		if (requestCode == 3 && resultCode == RESULT_OK) {

			GET_PHOTO = false;
			// Uploading only happens when BITMAP is non-null; otherwise the crop result is
			// ignored.
			if (BITMAP != null) {
				hideDialogLoading();

				try {
					File f = setUpPhotoFile();
					String filePath = f.getAbsolutePath();
					// The Uri is always built with a file scheme here, which the upload success
					// handler inspects.
					if (!filePath.contains("file://")) {
						filePath = "file://" + filePath;
					}
					Tools.writeJpeg(BITMAP, f);
					testUri = Uri.parse(filePath);
					testFileUpload = f;

					// Avatar uploads send type "2" and show no loading dialog; otherwise
					// STATUS_UPLOAD picks type "0" or "1" and the loading dialog is shown first.
					if(ImageCrop.CROP_AVATA) {
						uploadFileTask = new UploadImageTask(mProfile.getUserId(), "2", this, f);
						uploadFileTask.setOnUploadImageTaskListener(uploadFileListener);
						uploadFileTask.execute();
						
					} else if(STATUS_UPLOAD == 0 ) {
						showDialogLoadingDisableBack();
						uploadFileTask = new UploadImageTask(mProfile.getUserId(), "0", this, f);
						uploadFileTask.setOnUploadImageTaskListener(uploadFileListener);
						uploadFileTask.execute();

					} else {
						showDialogLoadingDisableBack();
						uploadFileTask = new UploadImageTask(mProfile.getUserId(), "1", this, f);
						uploadFileTask.setOnUploadImageTaskListener(uploadFileListener);
						uploadFileTask.execute();
					}
					
				} catch (Exception e) {

					Log.e("Vanilla ProfileActivity", e.toString());
					hideDialogLoading();
					Toast.makeText(ProfileActivity.this, "Unable to upload the photo, please try again.", Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * Shared by all three upload types; both outcomes clear BITMAP and delete the temporary JPEG.
	 */
	private UploadImageTask.onUploadImageTaskListener uploadFileListener = new UploadImageTask.onUploadImageTaskListener() {

		@Override
		public void transferred(long uploaded) {

		}

		@Override
		public void onUploadImageTaskSuccess(String msg) {
			hideDialogLoading();
			final MyCustomDialogNotify uploadSuccess = new MyCustomDialogNotify(ProfileActivity.this, "Your photo has been submitted for approval before being displayed. If rejected, you will be prompted to upload a new, suitable one.");
			uploadSuccess.setEvendialog(new EventDialog() {
				
				@Override
				public void onSubmit(int requestId) {
					uploadSuccess.dismiss();
					// The profile is only reloaded after the user closes the approval notice.
					download();
				}
				
				@Override
				public void onDismiss(int requestId) {
					
				}
				
				@Override
				public void onCancel() {
					
				}
				
				
			});
			uploadSuccess.show();
			BITMAP = null;


			String filePath = testUri.getScheme();
			if (filePath.equals("file")) {
				@SuppressWarnings("unused")
				String path = testUri.getLastPathSegment();
			} else if (filePath.equals("content")) {

				String imgPath = "";
				String[] projection = {MediaStore.Images.Media.TITLE};

				Cursor cursor = mContext.getContentResolver().query(testUri, projection, null, null, null);

				if (cursor != null && cursor.getCount() != 0) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
					cursor.moveToFirst();
					imgPath = cursor.getString(columnIndex);
				}
				if (cursor != null) {
					cursor.close();
				}

				@SuppressWarnings("unused")
				String path = imgPath;
			}
			// The temporary JPEG is deleted once the server has it.
			if (testFileUpload.exists()) {
				testFileUpload.delete();
			}
			// Any avatar prompts are closed: the 1040 message dialog always, the upload prompt
			// only if showing, so a later load can show them again.
			if (notify2 != null) {
				notify2.dismiss();
				notify2 = null;
			}
			if (notify != null) {
				if(notify.isShowing()) {
					notify.dismiss();
					notify = null;
				}
			}
		}

		@Override
		public void onUploadImageTaskFailure(int msg) {
			hideDialogLoading();
			BITMAP = null;
			if (testFileUpload.exists()) {
				testFileUpload.delete();
			}
		}

		@Override
		public void onPreUploadImageTask() {

		}
	};

	/**
	 * On first run it stores now as the time point and two days as the interval. A stored point of
	 * -1 turns the prompt off; otherwise it appears once more time than the interval has passed
	 * since the point.
	 */
	private void checkRating() {

		long currentTime = System.currentTimeMillis();
		if (DuyPreferenceManager.getRateTimePoint() == null) {
			DuyPreferenceManager.setRateTimePoint(String.valueOf(System.currentTimeMillis()));
			DuyPreferenceManager.setRateTimeBetween(String.valueOf(UIUtils.TWO_DAYS));
		}
		// Guards against preferences still returning null after the defaults were written.
		if(DuyPreferenceManager.getRateTimePoint() == null || DuyPreferenceManager.getRateTimeBetween() == null) {
			return;
		}
		
		long rateTimePoint = Long.parseLong(DuyPreferenceManager.getRateTimePoint());
		long rateTimeBetween = Long.parseLong(DuyPreferenceManager.getRateTimeBetween());
		if(rateTimePoint == -1l) {
			return;
		}
		// For example, a point stored three days ago with the two-day default interval shows the
		// prompt on the next creation.
		if (currentTime - rateTimePoint > rateTimeBetween) {
			questionLike();
		} 
	}

	/**
	 * "Yes" leads to the rate question; "Not sure yet" postpones for five days and "No" for the
	 * THREETY_DAYS interval, both counted from now.
	 */
	private void questionLike() {
		final MyCustomDialogThreeOption q = new MyCustomDialogThreeOption(this, "Do you like \n Vanilla Umbrella?", null, "Yes, love it!", "Not sure yet", "No");
			q.setEvent(new MyCustomDialogThreeOption.MyCustomDialogThreeOptionEvent() {

				@Override
				public void onClickOption1() {
					q.dismiss();
					questionRate();
				}

				@Override
				public void onClickOption2() {
					q.dismiss();
					DuyPreferenceManager.setRateTimePoint(String.valueOf(System.currentTimeMillis()));
					DuyPreferenceManager.setRateTimeBetween(String.valueOf(UIUtils.FIVE_DAYS));
					showNotify("Thank you! \n We'll get back to you on that!");

				}

				@Override
				public void onClickOption3() {
					q.dismiss();
					DuyPreferenceManager.setRateTimePoint(String.valueOf(System.currentTimeMillis()));
					DuyPreferenceManager.setRateTimeBetween(String.valueOf(UIUtils.THREETY_DAYS));
					showNotify("Thank you for your feedback, we will continue to imporove until you do!");
				}
			});
			q.show();
	}

	/**
	 * Accepting stores -1 as the time point, which stops checkRating from asking again, then opens
	 * the store page; declining postpones for five days from now.
	 */
	private void questionRate() {
		final MyCustomDialogQuestion2 q = new MyCustomDialogQuestion2(this, "Rate 5 stars? \nYour rating would really help the community to grow!", null, "No, maybe later!", "Yes, I want to help now!");
			q.setEvendialog(new EventDialog() {

				@Override
				public void onSubmit(int requestId) {
					q.dismiss();
					DuyPreferenceManager.setRateTimePoint("-1");
					// Set before leaving for the browser, in the same way as before opening the
					// gallery.
					GET_PHOTO = true;
					Tools.openWebURL(ProfileActivity.this, "https://play.google.com/store/apps/details?id=com.vanilla.umbrella");

				}

				@Override
				public void onCancel() {
					q.dismiss();
					DuyPreferenceManager.setRateTimePoint(String.valueOf(System.currentTimeMillis()));
					DuyPreferenceManager.setRateTimeBetween(String.valueOf(UIUtils.FIVE_DAYS));

				}
				@Override
				public void onDismiss(int requestId) {
					
				}
				
			});
			q.show();
		
		
	}

}
