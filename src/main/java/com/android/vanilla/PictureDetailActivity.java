/*
 * Shows a user's photo gallery in a swipeable pager and lets the viewer act on the photo on
 * screen. When the viewer owns the gallery, an edit bar offers set-as-avatar, privacy and delete
 * actions; otherwise only a report link is shown. Privacy and delete post a status change through
 * PostDataEditPictureTask, and on success the profile is reloaded through LoadDataProfileTask,
 * which rebuilds the pager. Set-as-avatar copies the cached image to a local file and opens
 * CropImageActivity with request code 3; onActivityResult then writes the cropped bitmap to that
 * file and uploads it. Most actions read the pager's current item, so mViewPager must be set up by
 * initLayout before any of them run.
 */
package com.android.vanilla;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.PicturePageIndicatorFragmenAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.post.LoadDataProfileTask;
import com.android.vanilla.httpservice.post.PostDataEditPictureTask;
import com.android.vanilla.httpservice.post.UploadImageTask;
import com.android.vanilla.model.CropOption;
import com.android.vanilla.myprofile.ObjectDataInputPicture;
import com.android.vanilla.myprofile.ObjectDataInputUser;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.android.vanilla.myprofile.ObjectUserInfoLogin;
import com.android.vanilla.tools.ImageCrop;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits mProfile, mContext, the loading dialog helpers, GET_PHOTO and the base onClick from
 * BasicActivity; onCreate compares mProfile with the shown profile to decide ownership.
 */
public class PictureDetailActivity extends BasicActivity {
	private LinearLayout mLayouReport;
	private RelativeLayout mLayoutAvatar, mLayoutPrivacy, mLayoutDelete;
	private RelativeLayout mLayoutEdit;
	private TextView mTvEdit, mTvAvata, mTvPrivacy, mTvDelete;
	private ViewPager mViewPager;
	private PicturePageIndicatorFragmenAdapter mAdapter;
	private LoadDataProfileTask mDataDownloader;
	private PostDataEditPictureTask mPostData;
	/**
	 * Page to show after each pager rebuild; starts from the "index" extra and follows the
	 * selected page, so refreshGUI can restore the position after a reload.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Local JPEG path used both as the copy of the cached image sent to cropping and as the file
	 * written and uploaded after cropping.
	 */
	private String mImgaeAvataCachePath;
	private Animation mAnimationEditPhotoOut;
	private Animation mAnimationEditPhotoIn;
	private ObjectProfile mUserProfile;
	/**
	 * mTotal is the page count from the last refreshGUI; mType records which status change was
	 * posted last (0 privacy, 3 delete) so the submit listener knows which follow-up to run.
	 */
	private int mTotal, mType = 0;
	/**
	 * Static, so its value is shared by every instance and stays set after this activity closes;
	 * true means the viewer is not the gallery owner.
	 */
	public static boolean hide = true;
	/**
	 * Whether the edit bar is expanded to show all actions; toggled by the edit button.
	 */
	private boolean mShow = false;
	private LinearLayout linearImgFunction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The profile arrives as a JSON string in the "data" extra and is parsed into
		// mUserProfile; without it refreshGUI returns without building the pager.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("index")) {
				mCurrentIndex = extras.getInt("index");
			}
			if (extras.containsKey("data")) {
				String data = extras.getString("data");
				if (data != null && data.trim().length() > 0) {
					mUserProfile = DuyPreferenceManager.getClassFromJson(data, ObjectProfile.class);
				}
			}
		}
		// Prefers a "vanilla" folder on external storage for the avatar file; if that folder
		// cannot be created, the file goes straight in the storage root.
		File vanillaDir = new File(Environment.getExternalStorageDirectory() + "/vanilla");
		boolean mIsSuccess = true;
		if (!vanillaDir.exists()) {
			mIsSuccess = vanillaDir.mkdir();
		}
		if (mIsSuccess) {
			mImgaeAvataCachePath = Environment.getExternalStorageDirectory() + "/vanilla/avata.jpg";
		} else {
			mImgaeAvataCachePath = Environment.getExternalStorageDirectory() + "/avata.jpg";
		}
		// Ownership check by user id: the edit bar is shown only when the logged-in user and the
		// shown profile share an id.
		hide = (mProfile.getUserId() == mUserProfile.getUserId()) ? false : true;
		// initLayout must run first because showEditPhoto and initLayoutMenu use the views it
		// finds.
		initLayout();
		showEditPhoto();
		initLayoutMenu();
	}

	private void initAnimation() {
		mAnimationEditPhotoOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		mAnimationEditPhotoOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mAnimationEditPhotoIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
	}

	/**
	 * Sets which actions are visible for the current page. A status of zero or below (including
	 * the -1 from getStatus past the end) shows only delete; otherwise the bar shows edit alone
	 * when collapsed and all four actions when mShow is true.
	 */
	private void showEditPhoto() {
		if (getStatus() <= 0) {
			mShow = false;
			mLayoutEdit.setVisibility(View.GONE);
			mLayoutAvatar.setVisibility(View.GONE);
			mLayoutPrivacy.setVisibility(View.GONE);
			mLayoutDelete.setVisibility(View.VISIBLE);
			mTvEdit.setVisibility(View.GONE);
			mTvAvata.setVisibility(View.GONE);
			mTvPrivacy.setVisibility(View.GONE);
			mTvDelete.setVisibility(View.VISIBLE);
		} else {
			if (mShow) {
				mLayoutEdit.setVisibility(View.VISIBLE);
				mLayoutAvatar.setVisibility(View.VISIBLE);
				mLayoutPrivacy.setVisibility(View.VISIBLE);
				mLayoutDelete.setVisibility(View.VISIBLE);
				mTvEdit.setVisibility(View.VISIBLE);
				mTvAvata.setVisibility(View.VISIBLE);
				mTvPrivacy.setVisibility(View.VISIBLE);
				mTvDelete.setVisibility(View.VISIBLE);
			} else {
				mLayoutEdit.setVisibility(View.VISIBLE);
				mLayoutAvatar.setVisibility(View.GONE);
				mLayoutPrivacy.setVisibility(View.GONE);
				mLayoutDelete.setVisibility(View.GONE);
				mTvEdit.setVisibility(View.VISIBLE);
				mTvAvata.setVisibility(View.GONE);
				mTvPrivacy.setVisibility(View.GONE);
				mTvDelete.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Waits for the first layout pass so widths are known, then slides the action row right so
	 * only part of it stays on screen. Example: a row 400px wide with an edit button 100px wide
	 * moves by 400 - 110 = 290px. The listener removes itself at the end so it runs once.
	 */
	private void hiddenEditPhoto() {
		linearImgFunction.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (getStatus() <= 0) {
					mLayoutEdit.setVisibility(View.GONE);
					mLayoutAvatar.setVisibility(View.GONE);
					mLayoutPrivacy.setVisibility(View.GONE);
					mTvEdit.setVisibility(View.GONE);
					mTvAvata.setVisibility(View.GONE);
					mTvPrivacy.setVisibility(View.GONE);
				} else {
					float difLayoutEdit = linearImgFunction.getWidth() - (mLayoutEdit.getWidth() * 1.1f);
					linearImgFunction.animate().setDuration(0).translationX(difLayoutEdit);
				}
				try {
					linearImgFunction.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} catch (Exception ex) {
					// Fallback to the older name of the same removal method.
					linearImgFunction.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}


	/**
	 * Inflates the screen, wires every action view to this activity's onClick, then builds the
	 * pager through refreshGUI.
	 */
	private void initLayout() {
		setContentView(R.layout.layout_view_picture_activity);

		ImageView imgEditPictureBack = (ImageView) findViewById(R.id.img_edit_picture_back);
		imgEditPictureBack.setOnClickListener(this);
		mLayoutEdit = (RelativeLayout) findViewById(R.id.rl_edit_picture);
		mLayoutEdit.setOnClickListener(this);
		mLayoutAvatar = (RelativeLayout) findViewById(R.id.rl_edit_photo_avatar);
		mLayoutAvatar.setOnClickListener(this);
		mLayoutPrivacy = (RelativeLayout) findViewById(R.id.rl_edit_photo_privacy);
		mLayoutPrivacy.setOnClickListener(this);
		mLayoutDelete = (RelativeLayout) findViewById(R.id.rl_edit_photo_delete);
		mLayoutDelete.setOnClickListener(this);
		mTvEdit = (TextView) findViewById(R.id.tv_edit_photo_edit);
		mTvAvata = (TextView) findViewById(R.id.tv_edit_photo_avatar);
		mTvPrivacy = (TextView) findViewById(R.id.tv_edit_photo_privacy);
		mTvDelete = (TextView) findViewById(R.id.tv_edit_photo_delete);

		mViewPager = (ViewPager) findViewById(R.id.pager_banner);
		// On each page change the action bar and the privacy marker are recomputed for the newly
		// selected photo's status.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				mCurrentIndex = mViewPager.getCurrentItem();

				showEditPhoto();

				ImageView img = (ImageView) findViewById(R.id.img_privacy_view_picture);
				if (getStatus() <= 0) {
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.GONE);
				}
				img.destroyDrawingCache();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Initial state of the privacy marker, matching the rule used on page change: visible when
		// status is zero or below.
		ImageView img = (ImageView) findViewById(R.id.img_privacy_view_picture);
		if (getStatus() <= 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}

		linearImgFunction = (LinearLayout) findViewById(R.id.linearImgFunction);
		// Visitors get the report link in place of the edit bar; mLayouReport is only looked up
		// here, so it stays null for owners.
		if (hide) {
			linearImgFunction.setVisibility(View.GONE);
			mLayouReport = (LinearLayout) findViewById(R.id.layout_report_view_picture_activity);
			mLayouReport.setVisibility(View.VISIBLE);
			mLayouReport.setOnClickListener(this);
		} else {
			linearImgFunction.setVisibility(View.VISIBLE);
		}
		refreshGUI();
		
	}
	/**
	 * Status of the photo on the current page, or -1 when the page index is at or beyond the
	 * gallery size, which callers treat as "nothing to act on".
	 */
	private int getStatus() {
		int position = mViewPager.getCurrentItem();
		if(position>= mUserProfile.getGalleryList().getGallery().size()){
			return -1;
		}
		return mUserProfile.getGalleryList().getGallery().get(position).getStatus();
	}
	private String getImageUrl(){
		return mUserProfile.getGalleryList().getGallery().get(mViewPager.getCurrentItem()).getImageUrl();
	}
	/**
	 * Rebuilds the pager from the current gallery. The adapter is cleared before the new one is
	 * set so old pages are dropped, then the saved index is restored and mTotal is updated for the
	 * delete logic.
	 */
	private void refreshGUI() {
		if (mUserProfile == null) {
			return;
		}
		mViewPager.removeAllViews();
		mAdapter = new PicturePageIndicatorFragmenAdapter(getSupportFragmentManager(), this,
				mUserProfile.getGalleryList().getGallery());
		mViewPager.setAdapter(null);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mCurrentIndex);
		mTotal = mAdapter.getCount();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts a status change for the photo on the current page, sending user id, image id, url and
	 * the new status as JSON. The result goes to mOnSubmitData. Does nothing when there is no
	 * gallery or it is empty.
	 */
	private void doUpdateImage(final int status) {
		if (mUserProfile == null || mUserProfile.getGalleryList() == null
				|| mUserProfile.getGalleryList().getGallery().size() == 0) {
			return;
		}
		int index = mViewPager.getCurrentItem();
		ObjectProfileGallery item = mUserProfile.getGalleryList().getGallery().get(index);

		final ObjectDataInputPicture mInputData = new ObjectDataInputPicture();
		mInputData.setUserId(mUserProfile.getUserId());
		mInputData.setImageId(item.getImageId());
		mInputData.setStatus(status);
		mInputData.setImageUrl(item.getImageUrl());
		mPostData = new PostDataEditPictureTask(DuyPreferenceManager.getJsonFromObject(mInputData));
		mPostData.setPostDataEditPictureTaskListener(mOnSubmitData);
		mPostData.execute();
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

	private void performImageCrop(Uri imageUri) {

		ImageCrop imageCrop = new ImageCrop(imageUri, mContext, this);
		imageCrop.setOnClickItemListener(new ImageCrop.onClickItemListener() {

			@Override
			public void onNoActivityImageCrop() {

			}

			@Override
			public void onItemClickListener(DialogInterface dialog, int item,
					final ArrayList<CropOption> croppedImages) {

			}
		});
		imageCrop.performCrop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		// Only request code 3 is handled, the code used when opening CropImageActivity from the
		// avatar action; the cropped image is read from the static ProfileActivity.BITMAP, not
		// from the returned intent.
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK && ProfileActivity.BITMAP != null) {
				showDialogLoading();
				try {

					final File fileUpload = new File(mImgaeAvataCachePath);
					// The bitmap is written to the avatar cache file first because the upload task
					// takes a File.
					Tools.writeJpeg(ProfileActivity.BITMAP, fileUpload);

					final UploadImageTask mPostAddImage = new UploadImageTask(mProfile.getUserId(), "2", this,
							fileUpload);

					mPostAddImage.setOnUploadImageTaskListener(new UploadImageTask.onUploadImageTaskListener() {

						@Override
						public void transferred(long transferred) {
						}

						@Override
						public void onUploadImageTaskSuccess(String json) {
							hideDialogLoading();
							// BITMAP is cleared on success and on failure so a later result cannot
							// upload the same image again; only on failure is the local file
							// deleted.
							ProfileActivity.BITMAP = null;
							Toast.makeText(PictureDetailActivity.this, "Success!", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onUploadImageTaskFailure(int fail) {
							hideDialogLoading();
							ProfileActivity.BITMAP = null;
							Toast.makeText(PictureDetailActivity.this, "Fail!", Toast.LENGTH_SHORT).show();
							if (fileUpload.exists()) {
								fileUpload.delete();
							}
						}

						@Override
						public void onPreUploadImageTask() {
						}
					});
					mPostAddImage.execute();

				} catch (Exception e) {
					e.printStackTrace();
					hideDialogLoading();
					Toast.makeText(PictureDetailActivity.this, "Fail!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_edit_picture_back:
			onBackPressed();
			break;
		case R.id.layout_report_view_picture_activity:
		{
			
			// Report reasons passed to ReportPhotoActivity under "TextOption", together with the
			// owner's id, the type "PHOTO" and the current image url.
			String[] options = {"explicit (this photo is public and has explicit content)",
					"vulgar (this photo is public and disturbingly vulgar)",
					"illegal (this photo does not respect the law of copyright or other laws)",
					"other"
			};
			Intent intent = new Intent(this, ReportPhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("IDFriend", mUserProfile.getUserId());
			bundle.putString("Type", "PHOTO");
			bundle.putString("ImgUrl", getImageUrl());
			bundle.putStringArray("TextOption", options);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.rl_edit_photo_avatar:
		{
			
			final MyCustomDialogQuestion dPublic = new MyCustomDialogQuestion(this,
						getResources().getString(R.string.edit_photo_confirm),
						getResources().getString(R.string.edit_photo_question1), "Cancel", "OK");
			// On OK, the image must already be in the image loader's disc cache under its full
			// url; otherwise the action fails with a toast and nothing is downloaded.
			dPublic.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int msg) {
					dPublic.dismiss();
					ImageCrop.CROP_AVATA = true;
					String urlString = "https://api.chat-app.example/Upload/UserPhoto/" + getImageUrl();
					File avata = ImageLoader.getInstance().getDiscCache().get(urlString);
						if (avata != null) {
						GET_PHOTO = true;
						File avataFile = new File(mImgaeAvataCachePath);
							try {
							// The cached image is copied to the avatar path so cropping works on a
							// separate file, then handed to the crop screen as a content URI with
							// request code 3.
							copyFile(avata, avataFile);

							Uri uri = Tools.getImageContentUri(mContext, avataFile);
							Intent i = new Intent(PictureDetailActivity.this, CropImageActivity.class);
							i.putExtra("uri", uri.toString());
							startActivityForResult(i, 3);
						} catch (IOException e) {
							e.printStackTrace();
							GET_PHOTO = false;
							Toast.makeText(PictureDetailActivity.this, "Fail!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PictureDetailActivity.this, "Fail!", Toast.LENGTH_SHORT).show();
					}
				}
					@Override
					public void onDismiss(int msg) {
						
					}
					@Override
					public void onCancel() {
						dPublic.dismiss();
			}
			});
			dPublic.show();
		}
			break;
		case R.id.rl_edit_photo_privacy:
		{
			final MyCustomDialogQuestion dqPrivacy = new MyCustomDialogQuestion(this,
						getResources().getString(R.string.edit_photo_confirm),
						getResources().getString(R.string.edit_photo_question5), "Cancel", "OK");
			dqPrivacy.setEvendialog(new EventDialog() {
				@Override
				public void onSubmit(int msg) {
						// Status 0 is posted for the current photo; on success the profile is
						// reloaded.
						doUpdateImage(0);
						mType = 0;
						dqPrivacy.dismiss();
			}
				@Override
				public void onDismiss(int msg) {
						
					}
				@Override
				public void onCancel() {
						dqPrivacy.dismiss();
			}
			});
			dqPrivacy.show();
		}
			break;
		case R.id.rl_edit_photo_delete:
		{
			// -1 means the pager is past the end of the gallery; returning here also skips
			// super.onClick.
			if (getStatus() < 0){return;}

				// For a photo with status 2 only a notice is shown and no request is sent; the
				// break leaves the switch, so super.onClick still runs.
				if (getStatus() == 2) {
					final MyCustomDialogNotify dnDelete = new MyCustomDialogNotify(this, getResources().getString(R.string.edit_photo_question3));
					dnDelete.setEvendialog(new EventDialog() {
						@Override
						public void onSubmit(int msg) {
								dnDelete.dismiss();
			}

						@Override
						public void onDismiss(int msg) {

			}

						@Override
						public void onCancel() {

			}
					});
					dnDelete.show();
					break;
				}
				final MyCustomDialogQuestion dqDelete = new MyCustomDialogQuestion(this,
						getResources().getString(R.string.edit_photo_confirm),
						getResources().getString(R.string.edit_photo_question4), "Cancel", "OK");
				dqDelete.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int msg) {
						// When the last photo is deleted the saved index steps back so the rebuilt
						// pager opens on the new last page. Example: 5 photos, deleting index 4
						// sets mCurrentIndex to 3.
						if (mCurrentIndex == mTotal - 1) {
							mCurrentIndex--;
			}
						// Deletion is sent as status 3.
						doUpdateImage(3);
						mType = 3;
						dqDelete.dismiss();
			}
					
					@Override
					public void onDismiss(int msg) {
						
			}
					
					@Override
					public void onCancel() {
						dqDelete.dismiss();
			}
				});
				dqDelete.show();
			}
			break;
		case R.id.rl_edit_picture:
			// Toggles between the collapsed bar (edit only) and the full action set.
			if (mShow) {
				mShow = false;
				showEditPhoto();
			} else {
				mShow = true;
				showEditPhoto();
			}
			break;
		}
		// Reached for every view except the early return in the delete case, so the base class
		// also sees these clicks.
		super.onClick(v);
	}

	/**
	 * Copies src to dst in 1 KB chunks; the nested finally blocks close the output, then the
	 * input, even when writing fails, and the input is closed if the output cannot be opened.
	 */
	public void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Reloads the profile of the logged-in user stored in preferences; if no login info is saved
	 * the activity closes.
	 */
	public void download() {
		String userInfoJson = DuyPreferenceManager.getLoginUserInfo();
		if (userInfoJson != null && userInfoJson.trim().length() != 0) {
			showDialogLoading();
			ObjectUserInfoLogin userInfo = DuyPreferenceManager.getClassFromJson(userInfoJson,
					ObjectUserInfoLogin.class);
			ObjectDataInputUser item = new ObjectDataInputUser();
			item.setUserId(userInfo.getUserId());
			mDataDownloader = new LoadDataProfileTask(DuyPreferenceManager.getJsonFromObject(item));
			mDataDownloader.setLoadDataProfileTaskListener(mOnDataLoad);
			mDataDownloader.execute();
		} else {
			finish();
		}
	}

	private LoadDataProfileTask.onLoadDataProfileTaskListener mOnDataLoad = new LoadDataProfileTask.onLoadDataProfileTaskListener() {

		@Override
		public void onPreLoadDataProfileTask() {

		}

		@Override
		public void onLoadDataProfileTaskSuccess(String json) {
			hideDialogLoading();
			try {
				JSONObject jsonRootObject = new JSONObject(json);
				if (jsonRootObject.has("model")) {
					// The old gallery list is emptied before the replacement is parsed.
					if(mUserProfile.getGalleryList() != null && mUserProfile.getGalleryList().getGallery() != null)
						mUserProfile.getGalleryList().getGallery().clear();
					JSONArray jsonArray = new JSONArray(jsonRootObject.getString("model"));
					// Each array element is parsed into both mProfile and mUserProfile as separate
					// objects; after the loop both hold the last element.
					for (int i = 0; i < jsonArray.length(); i++) {
						mProfile = DuyPreferenceManager.getClassFromJson(jsonArray.getString(i), ObjectProfile.class);
						mUserProfile = DuyPreferenceManager.getClassFromJson(jsonArray.getString(i), ObjectProfile.class);
					}
				}
				// The new profile is saved back to preferences and the base class refreshes its
				// own profile views.
				if (mProfile != null) {
					DuyPreferenceManager.setUserInfo(DuyPreferenceManager.getJsonFromObject(mProfile));
					refreshGUIProfile();
				}
				refreshGUI();
				showEditPhoto();
				ImageView img = (ImageView) findViewById(R.id.img_privacy_view_picture);
				img.setVisibility(getStatus() <= 0 ? View.VISIBLE : View.GONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onLoadDataProfileTaskFailure(String json) {
			hideDialogLoading();
			// Only a lost connection closes the screen and opens the no-internet screen; any other
			// failure leaves the current state as it is.
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}
		}
	};

	private PostDataEditPictureTask.onPostDataEditPictureTaskListener mOnSubmitData = new PostDataEditPictureTask.onPostDataEditPictureTaskListener() {
		@Override
		public void onPrePostDataEditPictureTask() {
		}

		@Override
		public void onPostDataEditPictureTaskSuccess(String json) {

			// Every known mType triggers the same reload; for the privacy change, the action bar
			// is also recomputed right away from the data still loaded.
			if (mType == 3) {
				download();
			}
			if (mType == 0) {
				download();
				showEditPhoto();
			}

			if (mType == 2) {
				download();
			}
			if (mType == 1) {
				download();
			}
			try {
				Toast.makeText(PictureDetailActivity.this, "Edit Picture Success", Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onPostDataEditPictureTaskFailure(String json) {

			// As with loading, a failed post only acts when there is no connection; otherwise no
			// message is shown.
			if (!isConnectingToInternet()) {
				finish();
				startActivityNoInternet();
			}
		}
	};
}
