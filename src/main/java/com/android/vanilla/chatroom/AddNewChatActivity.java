/*
 * Screen for creating a chat room or editing an existing one, with the mode set by the intent
 * extras: a non-null title means edit, which pre-fills the fields and shows the delete control. A
 * photo comes from the gallery or the camera and passes through CropImageActivity; the cropped
 * bitmap is written to a new JPEG that becomes fileUpload. Submitting checks the title and
 * description and asks for confirmation, warning of the 300-credit cost when a star applies, then
 * runs PostAddNewChatTask, whose shared listener opens the room and closes this screen. Delete
 * runs PostDeleteChatRoomTask after its own confirmation, and back presses go through checkChange
 * so unsaved input prompts before leaving.
 */
package com.android.vanilla.chatroom;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.CropImageActivity;
import com.android.vanilla.ProfileActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogChoosePicture3;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.RoundedImageView;
import com.android.vanilla.httpservice.post.PostAddNewChatTask;
import com.android.vanilla.httpservice.post.PostDeleteChatRoomTask;
import com.android.vanilla.tools.AlbumStorageDirFactory;
import com.android.vanilla.tools.BaseAlbumDirFactory;
import com.android.vanilla.tools.FroyoAlbumDirFactory;
import com.android.vanilla.tools.ImageCrop;
import com.android.vanilla.tools.Tools;
import com.vanilla.umbrella.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewChatActivity extends BasicActivity {
    /**
     * mRoomId stays -1 for a new chat and holds the room id when editing; it decides which
     * PostAddNewChatTask constructor is used and where success navigates. mStar is 0 or 1 and is
     * toggled by the star button, while mStarOld keeps the value passed in so an edit can tell
     * when a star is newly added. A cateId of -1 blocks submission entirely.
     */
    private int mRoomId = -1, mStar = 0, mStarOld = 0, cateId = -1;
    /**
     * A non-null mTitle is the edit-mode test used throughout; mTitle and mDescription are also
     * the baseline that checkChange compares against.
     */
    private String mTitle, mDescription, mImageUrl, mCateName;
    /**
     * Set just before onBackPressed is called again, so that second call goes straight to the
     * default back handling instead of prompting again.
     */
    private boolean mBack = false;
    /**
     * Absolute path of the file most recently made by setUpPhotoFile; it is kept across
     * instance-state saves so a camera result can still find its output.
     */
    private String mCurrentPhotoPath;
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    private EditText mEditTextTitle, mEditTextDescription;
    private RoundedImageView mAvatar;
    private Button mButtonCheckStar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra is optional, and a missing key leaves its field at the default (-1, 0 or
        // null); that default is how a new chat is told apart from an edit.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("CateId")) {
                cateId = extras.getInt("CateId");
            }
            if (extras.containsKey("RoomId")) {
                mRoomId = extras.getInt("RoomId");
            }
            if (extras.containsKey("Star")) {
                // Both values start equal, so the star counts as unchanged until the user toggles
                // it.
                mStarOld = mStar = extras.getInt("Star");
            }
            if (extras.containsKey("CateName")) {
                mCateName = extras.getString("CateName");
            }
            if (extras.containsKey("Title")) {
                mTitle = extras.getString("Title");
            }
            if (extras.containsKey("Description")) {
                mDescription = extras.getString("Description");
            }
            if (extras.containsKey("ImageUrl")) {
                mImageUrl = extras.getString("ImageUrl");
            }
        }
        // Must run after the extras are read, because initLayout picks add or edit mode from
        // mTitle and fills the fields from the extras.
        initLayout();
        initLayoutMenu();
        // Restores the path written by onSaveInstanceState; if the activity is recreated while the
        // camera app is open, the camera result needs this path to find the photo.
        if (savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        // Picks the album directory strategy by platform level; setUpPhotoFile hands this factory
        // to Tools.createImageFile, so it must be set before any photo is taken.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
    }

    /**
     * Builds the screen in one of two modes. With mTitle set (edit), the header reads Edit Chat,
     * the fields, star state and current image are filled in, and the delete area is shown;
     * otherwise the header reads Add Chat and delete is hidden.
     */
    private void initLayout() {
        setContentView(R.layout.activity_add_new_chat);
        TextView mTextViewName = (TextView) findViewById(R.id.tv_cate_name_add_new_chat_activity);
        if (mTitle != null) {
            mTextViewName.setText("Edit Chat");
        } else {
            mTextViewName.setText("Add Chat");
        }
        if (mCateName != null) {
            TextView mTextViewCateName = (TextView) findViewById(R.id.tv_category_add_new_chat_activity);
            mTextViewCateName.setText("Category: " + mCateName);
        }
        ImageView mImgSubmit = (ImageView) findViewById(R.id.img_submit_add_new_chat_activity);
        // Submit, back, delete, star and avatar all route to this activity's onClick, which
        // switches on the view id.
        mImgSubmit.setOnClickListener(this);
        ImageView mImgBack = (ImageView) findViewById(R.id.img_back_add_new_chat_activity);
        mImgBack.setOnClickListener(this);
        ImageView mImgDelete = (ImageView) findViewById(R.id.img_delete_add_new_chat_activity);
        mImgDelete.setOnClickListener(this);
        FrameLayout mLayoutDelete = (FrameLayout) findViewById(R.id.fl_delete_add_new_chat_activity);
        mButtonCheckStar = (Button) findViewById(R.id.btn_check_star_add_new_chat_activity);
        mButtonCheckStar.setOnClickListener(this);
        mAvatar = (RoundedImageView) findViewById(R.id.rimg_avatar_add_new_chat_activity);
        mAvatar.setOnClickListener(this);
        mEditTextTitle = (EditText) findViewById(R.id.edt_title_add_new_chat_activity);
        mEditTextDescription = (EditText) findViewById(R.id.edt_description_add_new_chat_activity);
        TextView mTextViewAvatar = (TextView) findViewById(R.id.tv_avatar_add_new_chat_activity);
        if (mTitle != null) {
            mTextViewAvatar.setText("CHANGE");
            mEditTextTitle.setText(mTitle);
            mEditTextDescription.setText(mDescription);
            // The current avatar is fetched by appending mImageUrl to a fixed server folder; it
            // stays shown until a newly cropped bitmap replaces it.
            mImgLoader.displayImage("https://api.chatapp.example/AppUpload/OpenChatPhoto/" + mImageUrl, mAvatar, options);
            // Mirrors mStar so the button shows the stored star; onClick later uses isSelected to
            // decide which way to toggle.
            mButtonCheckStar.setSelected(mStar == 1);
            mLayoutDelete.setVisibility(View.VISIBLE);
        } else {
            mTextViewAvatar.setText("ADD PHOTO");
            mLayoutDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new empty image file through Tools.createImageFile and records its path in
     * mCurrentPhotoPath as a side effect, so each call replaces the previously remembered path.
     */
    public File setUpPhotoFile() throws IOException {
        File f = Tools.createImageFile(mAlbumStorageDirFactory, mContext);
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreate, carrying the pending photo path through recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    public void startGallery() {
        // Gallery picks come back with request code 1, which onActivityResult forwards to
        // cropping.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, 1);
    }

    public void startCamera() {
        // Nothing happens unless Tools.isTakePictureFromCamera approves.
        if (Tools.isTakePictureFromCamera(mContext)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Create the File where the photo should go
            try {
                // If the file cannot be created, mCurrentPhotoPath is cleared and the camera still
                // opens without EXTRA_OUTPUT; the request-code-0 branch then skips the result
                // because the path is null.
                File f = setUpPhotoFile();
                mCurrentPhotoPath = f.getAbsolutePath();
                mPhotoPath = mCurrentPhotoPath;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            } catch (IOException e) {
                Log.e("openCamera", e.toString());
                mCurrentPhotoPath = null;
            }
            startActivityForResult(takePictureIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the GET_PHOTO flag is set, a cancelled pick or capture that carries no data ends
        // here: the flag is cleared and every branch below is skipped.
        if (GET_PHOTO && resultCode == RESULT_CANCELED && data == null) {
            GET_PHOTO = false;
            return;
        }

        // Request codes chain the photo flow: 1 (gallery) and 0 (camera) each start
        // CropImageActivity with code 3, and code 3 receives the cropped result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri mImageUri = data.getData();
            Intent cropIntent = new Intent(this, CropImageActivity.class);
            cropIntent.putExtra("uri", mImageUri.toString());
            startActivityForResult(cropIntent, 3);
        }
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The camera writes to the file named in EXTRA_OUTPUT, so the path remembered in
            // startCamera is the only handle on the photo; it is added to the gallery and turned
            // into a content Uri for the cropper.
            if (mCurrentPhotoPath != null) {
                Tools.addPictureToGallery(mCurrentPhotoPath, mContext);
                File encodeFile = new File(mCurrentPhotoPath);
                Uri mImageUri = Tools.getImageContentUri(mContext, encodeFile);
                Intent cropIntent = new Intent(this, CropImageActivity.class);
                cropIntent.putExtra("uri", mImageUri.toString());
                startActivityForResult(cropIntent, 3);
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            GET_PHOTO = false;
            // The cropped image is read from the static ProfileActivity.BITMAP, not from the
            // result intent.
            if (ProfileActivity.BITMAP != null) {
                hideDialogLoading();
                try {
                    // The crop is saved into a fresh file, which also moves mCurrentPhotoPath to
                    // it. That file becomes fileUpload, is sent with the next save, and makes
                    // checkChange report a change.
                    File f = setUpPhotoFile();
                    String path = f.getAbsolutePath();
                    if (!path.contains("file://")) {
                        path = "file://" + path;
                    }
                    Tools.writeJpeg(ProfileActivity.BITMAP, f);
                    fileUpload = f;
                    mAvatar.setImageBitmap(ProfileActivity.BITMAP);
                } catch (Exception e) {
                    ProfileActivity.BITMAP = null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs only for an existing room with a loaded profile; otherwise a confirmed delete does
     * nothing.
     */
    private void deleteRoom() {
        if (mProfile != null && mRoomId != -1) {
            PostDeleteChatRoomTask task = new PostDeleteChatRoomTask(mProfile.getUserId(), mRoomId);
            task.setOnPostDeleteChatRoomTaskListener(new PostDeleteChatRoomTask.onPostDeleteChatRoomTaskListener() {
                @Override
                public void onPrePostDeleteChatRoomTask() {
                    showDialogLoading();
                }

                @Override
                public void onPostDeleteChatRoomTaskSuccess(String result) {
                    hideDialogLoading();
                    // After a successful delete the screen closes and ThreadActivity.CLEAR_LOAD is
                    // raised.
                    finish();
                    ThreadActivity.CLEAR_LOAD = true;
                }

                @Override
                public void onPostDeleteChatRoomTaskFailure(String msg) {
                    hideDialogLoading();
                    try {
                        // The failure text is parsed as JSON, and the content string inside its
                        // msg object is shown; anything that fails to parse shows a generic retry
                        // message instead.
                        showNotification(new JSONObject(msg).getJSONObject("msg").getString("content"));
                    } catch (JSONException e) {
                        showNotification("Error occurred, please try again!");
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Shows a one-button dialog whose submit just dismisses it; validation errors and server
     * messages both use it.
     */
    private void showNotification(String content) {
        final MyCustomDialogNotify notify = new MyCustomDialogNotify(AddNewChatActivity.this, content);
        notify.setEvendialog(new EventDialog() {
            @Override
            public void onSubmit(int choice) {
                notify.dismiss();
            }

            @Override
            public void onDismiss(int choice) {
            }

            @Override
            public void onCancel() {
            }
        });
        notify.show();
    }

    /**
     * Reports whether leaving would lose input. For a new chat, any typed text, a set star or a
     * cropped photo counts. For an edit, text that differs from the original title or description,
     * a star that differs from mStarOld, or any new photo counts; for example, changing the title
     * from Party to Party! returns true.
     */
    private boolean checkChange() {
        if (mTitle == null) {
            if (!mEditTextTitle.getText().toString().isEmpty() || !mEditTextDescription.getText().toString().isEmpty() || mStar != 0 || fileUpload != null) {
                return true;
            }
        } else {
            if (!mEditTextTitle.getText().toString().equals(mTitle)
                    || !mEditTextDescription.getText().toString().equals(mDescription)
                    || mStar != mStarOld
                    || fileUpload != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Two-pass handling: the first call may show a confirmation. Confirming, or having no
        // changes, sets mBack and calls onBackPressed again, which then takes the default path and
        // leaves.
        if (mBack) {
            super.onBackPressed();
        } else {
            if (checkChange()) {
                final MyCustomDialogQuestion backNoti = new MyCustomDialogQuestion(AddNewChatActivity.this, null, "Your changes will not be saved", "Cancel", "Ok");
                backNoti.setEvendialog(new EventDialog() {

                    @Override
                    public void onSubmit(int choice) {
                        backNoti.dismiss();
                        mBack = true;
                        onBackPressed();
                    }

                    @Override
                    public void onDismiss(int choice) {
                    }

                    @Override
                    public void onCancel() {
                        backNoti.dismiss();
                    }
                });
                backNoti.show();
            } else {
                mBack = true;
                onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the avatar first shows the content warning; only accepting it sets
            // ImageCrop.CROP_AVATA and opens the picture source chooser.
            case R.id.rimg_avatar_add_new_chat_activity: {
                final MyCustomDialogQuestion questionUpload = new MyCustomDialogQuestion(AddNewChatActivity.this, null, "DO NOT upload any sexy/erotic images, they will be removed. Repeat offenders will be penalized or banned. Refer to Help Section or your invitation code email for details.", "Cancel upload", "I accept");
                questionUpload.setEvendialog(new EventDialog() {
                    @Override
                    public void onSubmit(int choice) {
                        questionUpload.dismiss();
                        ImageCrop.CROP_AVATA = true;
                        new MyCustomDialogChoosePicture3(AddNewChatActivity.this, AddNewChatActivity.this).show();
                    }

                    @Override
                    public void onDismiss(int choice) {
                    }

                    @Override
                    public void onCancel() {
                        questionUpload.dismiss();
                    }
                });
                questionUpload.show();
                break;
            }
            // Delete is confirmed before deleteRoom runs; the delete control is visible only in
            // edit mode.
            case R.id.img_delete_add_new_chat_activity: {
                final MyCustomDialogQuestion dlDelete = new MyCustomDialogQuestion(v.getContext(), null, "Are you sure you want to delete this chat? This will remove all the data and messages associated with it.", "Cancel", "Delete");
                dlDelete.setEvendialog(new EventDialog() {
                    @Override
                    public void onSubmit(int choice) {
                        dlDelete.dismiss();
                        deleteRoom();
                    }

                    @Override
                    public void onDismiss(int choice) {
                    }

                    @Override
                    public void onCancel() {
                        dlDelete.dismiss();
                    }
                });
                dlDelete.show();
                break;
            }
            case R.id.img_back_add_new_chat_activity:
                onBackPressed();
                break;
            // Toggles the star, changing the button's selected state and mStar together so they
            // stay in step.
            case R.id.btn_check_star_add_new_chat_activity:
                if (mButtonCheckStar.isSelected()) {
                    mButtonCheckStar.setSelected(false);
                    mStar = 0;
                } else {
                    mButtonCheckStar.setSelected(true);
                    mStar = 1;
                }
                break;
            case R.id.img_submit_add_new_chat_activity:
                // Checks run in order: a blank title, then a blank description, each with its own
                // message. With both filled in, nothing further happens unless a profile is loaded
                // and a category id was supplied.
                if (mEditTextTitle.getText().toString().trim().isEmpty()) {
                    showNotification("Enter an Event Title");
                } else if (mEditTextDescription.getText().toString().trim().isEmpty()) {
                    showNotification("Enter an Event Description");
                } else if (mProfile != null && cateId != -1) {
                    if (mTitle != null) {
                        // In edit mode the credit warning appears only when the star is newly
                        // added (old 0, now 1); a room that was already starred, or is left
                        // unstarred, gets the plain confirmation.
                        if (mStar == 1 && mStarOld == 0) {
                            final MyCustomDialogQuestion dlSave = new MyCustomDialogQuestion(v.getContext(), null, "Save this chat as starred at the top of the list? Cost: 300 credits", "Cancel", "Save");
                            dlSave.setEvendialog(new EventDialog() {
                                @Override
                                public void onSubmit(int choice) {
                                    dlSave.dismiss();
                                    // The edit constructor passes mRoomId so the existing room is
                                    // updated; all four save paths share mListener.
                                    mTask = new PostAddNewChatTask(mRoomId, cateId, mProfile.getUserId(), mStar, mEditTextTitle.getText().toString(), mEditTextDescription.getText().toString(), fileUpload);
                                    mTask.setOnAddNewChatTaskListener(mListener);
                                    mTask.execute();
                                }

                                @Override
                                public void onDismiss(int choice) {
                                }

                                @Override
                                public void onCancel() {
                                    dlSave.dismiss();
                                }
                            });
                            dlSave.show();
                        } else {
                            final MyCustomDialogQuestion dlSave = new MyCustomDialogQuestion(v.getContext(), null, "Save this chat?", "Cancel", "Save");
                            dlSave.setEvendialog(new EventDialog() {
                                @Override
                                public void onSubmit(int choice) {
                                    dlSave.dismiss();
                                    mTask = new PostAddNewChatTask(mRoomId, cateId, mProfile.getUserId(), mStar, mEditTextTitle.getText().toString(), mEditTextDescription.getText().toString(), fileUpload);
                                    mTask.setOnAddNewChatTaskListener(mListener);
                                    mTask.execute();
                                }

                                @Override
                                public void onDismiss(int choice) {
                                }

                                @Override
                                public void onCancel() {
                                    dlSave.dismiss();
                                }
                            });
                            dlSave.show();
                        }
                    } else {
                        // For a new chat, the credit warning appears whenever the star is set.
                        if (mStar == 1) {
                            final MyCustomDialogQuestion dlEnough = new MyCustomDialogQuestion(v.getContext(), null, "Save this chat as starred at the top of the list? Cost: 300 credits", "Cancel", "Save");
                            dlEnough.setEvendialog(new EventDialog() {
                                @Override
                                public void onSubmit(int choice) {
                                    dlEnough.dismiss();
                                    // This constructor takes no room id and creates a new room.
                                    mTask = new PostAddNewChatTask(cateId, mProfile.getUserId(), mStar, mEditTextTitle.getText().toString(), mEditTextDescription.getText().toString(), fileUpload);
                                    mTask.setOnAddNewChatTaskListener(mListener);
                                    mTask.execute();
                                }

                                @Override
                                public void onDismiss(int choice) {
                                }

                                @Override
                                public void onCancel() {
                                    dlEnough.dismiss();
                                }
                            });
                            dlEnough.show();
                        } else {
                            final MyCustomDialogQuestion dlSave = new MyCustomDialogQuestion(v.getContext(), null, "Save this chat?", "Cancel", "Save");
                            dlSave.setEvendialog(new EventDialog() {
                                @Override
                                public void onSubmit(int choice) {
                                    dlSave.dismiss();
                                    mTask = new PostAddNewChatTask(cateId, mProfile.getUserId(), mStar, mEditTextTitle.getText().toString(), mEditTextDescription.getText().toString(), fileUpload);
                                    mTask.setOnAddNewChatTaskListener(mListener);
                                    mTask.execute();
                                }

                                @Override
                                public void onDismiss(int choice) {
                                }

                                @Override
                                public void onCancel() {
                                    dlSave.dismiss();
                                }
                            });
                            dlSave.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Null until a cropped photo is written in onActivityResult; passed to every save as the image
     * to upload.
     */
    private File fileUpload;
    private String mPhotoPath;

    private PostAddNewChatTask mTask;
    /**
     * Shared by every save path; it clears the static crop bitmap on both success and failure, so
     * the cropped image is not left in that field.
     */
    private PostAddNewChatTask.onAddNewChatTaskListener mListener = new PostAddNewChatTask.onAddNewChatTaskListener() {
        @Override
        public void onPreAddNewChatTask() {
            showDialogLoading();
        }

        @Override
        public void onAddNewChatTaskSuccess(String result) {
            hideDialogLoading();
            if (ProfileActivity.BITMAP != null) {
                ProfileActivity.BITMAP = null;
            }

            // Lowers the locally held credit balance by 300 whenever the saved chat is starred, in
            // either mode, matching the cost quoted in the dialog.
            if (mStar == 1) {
                mProfile.setCredits(mProfile.getCredits() - 300);
            }

            // A new room's id comes from the first element of the model array in the response. For
            // example, if model[0].id is 42, ChatRoomActivity opens for room 42; a response that
            // fails to parse falls back to MyChatsActivity.
            if (mRoomId == -1) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("model");
                    JSONObject objAjob = array.getJSONObject(0);
                    Intent intent = new Intent(AddNewChatActivity.this, ChatRoomActivity.class);
                    intent.putExtra("RoomId", objAjob.getInt("id"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(AddNewChatActivity.this, MyChatsActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(AddNewChatActivity.this, ChatRoomActivity.class);
                // For an edit, CLEAR_TOP with SINGLE_TOP brings back an existing ChatRoomActivity
                // in the back stack rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("RoomId", mRoomId);
                startActivity(intent);
            }
            // Both branches close this screen after navigating.
            finish();
        }

        @Override
        public void onAddNewChatTaskFailure(int result, final String msg) {
            hideDialogLoading();
            if (ProfileActivity.BITMAP != null) {
                ProfileActivity.BITMAP = null;
            }
            // Result code 1005 offers credits through startFreeCredit, using the server message as
            // the prompt; any other code just shows the message.
            if (result == 1005) {
                final MyCustomDialogQuestion dlGetMoreCredit = new MyCustomDialogQuestion(AddNewChatActivity.this, null, msg, "Cancel", "Get credits");
                dlGetMoreCredit.setEvendialog(new EventDialog() {
                    @Override
                    public void onSubmit(int choice) {
                        dlGetMoreCredit.dismiss();
                        startFreeCredit();
                    }

                    @Override
                    public void onDismiss(int choice) {
                    }

                    @Override
                    public void onCancel() {
                        dlGetMoreCredit.dismiss();
                    }
                });
                dlGetMoreCredit.show();
            } else {
                showNotification(msg);
            }
        }

        @Override
        public void transferred(long num) {
        }
    };
}
