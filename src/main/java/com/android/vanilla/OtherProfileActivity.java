/*
 * Shows another member's profile and lets the signed-in user act on it. onCreate reads the viewed
 * user's id from the launching intent, builds the views and starts download(), whose success
 * listener parses the server's model array into userProfile, redraws everything through refreshGUI
 * and then posts a visit record. The plus and diff tool panels slide in and out with animations,
 * and the end listeners of those animations hide the panels and restore the bottom toolbar's
 * alpha, so they share the isShowPlus and isShowDiff flags with onClick. Like, block, add-friend
 * and favourite share one LoadDataOtherProfileTask field and one listener, which reads the TYPE
 * field to choose a confirmation message and then reloads the profile. Invites to play and
 * private-photo requests each use their own task and listener, and those listeners show the
 * server's msg.content text in a dialog.
 */
package com.android.vanilla;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListGalleryOtherProfileAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.post.LoadDataOtherProfileTask;
import com.android.vanilla.httpservice.post.LoadDataProfileTask;
import com.android.vanilla.httpservice.post.PostAskSeePhotoTask;
import com.android.vanilla.httpservice.post.PostInvitetoplayTask;
import com.android.vanilla.httpservice.post.PostViewTask;
import com.android.vanilla.message.Utils;
import com.android.vanilla.model.ObjectFreeCredit;
import com.android.vanilla.model.ObjectInvitetoplay;
import com.android.vanilla.myprofile.ObjectDataInputAskSeePhoto;
import com.android.vanilla.myprofile.ObjectDataInputOtherUser;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectProfileAttributes;
import com.android.vanilla.myprofile.ObjectProfileFetis;
import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing the profile and data of another user
 */
public class OtherProfileActivity extends BasicActivity {
    /**
     * Intent extra key for the int id of the profile to show. If the extra is missing, mUserId
     * keeps its default of 0 and that value is still sent to the server.
     */
    public static final String KEY_USER_ID = "key_user_id";

    /**
     * mToolBottom is dimmed to 0.1 alpha while either tool panel is open. mLayoutPlus and
     * mLayoutDiff are the two panels that slide in and out. mLayoutInviteMatch is the invite
     * overlay that wraps mLayoutInviteWrap.
     */
    private LinearLayout mToolBottom, mLayoutPlus, mLayoutDiff, mLayoutInviteWrap, mLayoutInviteMatch;
    /**
     * Holds the task from the most recent download() call. Each call replaces it with a new
     * instance.
     */
    private LoadDataProfileTask mDataDownloader;
    /**
     * Shared by submitLike, submitBlock, submitAddFriend and submitFavorite. Each of them cancels
     * the task held here and creates a new one before sending.
     */
    private LoadDataOtherProfileTask mDataSubmit;

    /**
     * mUserId is the member being viewed. mUserViewId is the signed-in member, taken from
     * mProfile. Both go into every profile load request.
     */
    private int mUserId, mUserViewId;
    private ScrollView mScrollView;
    private FrameLayout mFrameLayoutBottom;
    private PostViewTask mPostView;
    /**
     * The viewed user's parsed profile. It stays null until a load succeeds with a model array,
     * and most click handlers and notifyVisitor read it, so they depend on a completed load.
     */
    private ObjectProfile userProfile;
    private Animation mAnimationOutPlus, mAnimationInPlus, mAnimationInDiff,
            mAnimationOutDiff, mAnimationInInvite, mAnimationOutInvite;
    /**
     * True while a panel is shown or sliding in. onClick sets them when an animation starts, and
     * the slide-out end listeners read the other panel's flag to decide whether the toolbar alpha
     * goes back to 1.
     */
    private boolean isShowPlus = false, isShowDiff = false;
    private ImageView mImageViewBack;

    private PostInvitetoplayTask mInvitetoplay;
    private PostAskSeePhotoTask mAskSeePhoto;
    /**
     * Set once a friend request succeeds. refreshGUI then draws the add-friend button grey, and
     * onClick ignores further taps, even before the reloaded profile reports the friendship.
     */
    private boolean mFlagAddtoFriends = false;
    /**
     * Records which kind of submit is in flight. It is set just before each submit call and read
     * by mOnSubmitData. Only BLOCK and FRIEND lead to a confirmation dialog.
     */
    private TYPE type;

    private enum TYPE {
        BLOCK, FRIEND, FAVORITE, LIKE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extras or the key are absent, both ids stay 0, but the layout and the load still
        // run.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY_USER_ID)) {
            mUserId = bundle.getInt(KEY_USER_ID);
            // mProfile comes from BasicActivity and describes the signed-in member, not the one
            // being viewed.
            mUserViewId = mProfile.getUserId();
        }
        // initLayout calls setContentView first, and every later findViewById depends on that. It
        // also starts the profile download at its end.
        initLayout();
        initLayoutMenu();
    }

    /**
     * Binds the views, registers this activity as the click listener for each action icon, hides
     * both panels, loads the animations and then starts the first profile load.
     */
    private void initLayout() {
        setContentView(R.layout.layout_other_profile_activity);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mFrameLayoutBottom = (FrameLayout) findViewById(R.id.fl_bottom_other_profile_activity);
        mLayoutPlus = (LinearLayout) findViewById(R.id.layout_plus_other_profile);
        mLayoutDiff = (LinearLayout) findViewById(R.id.layout_diff_other_profile);
        mLayoutInviteWrap = (LinearLayout) findViewById(R.id.layout_invite_to_play_wrap);
        mLayoutInviteMatch = (LinearLayout) findViewById(R.id.layout_invite_to_play_match);
        // A tap anywhere on the invite overlay reaches onClick and slides the invite panel out.
        mLayoutInviteMatch.setOnClickListener(this);
        mImageViewBack = (ImageView) findViewById(R.id.img_back_other_profile_activity);
        mImageViewBack.setOnClickListener(this);
        // Created up front, so the first submit also takes the cancel-and-replace branch.
        mDataSubmit = new LoadDataOtherProfileTask();
        ImageView imagePlus = (ImageView) findViewById(R.id.img_other_profile_plus);
        imagePlus.setOnClickListener(this);
        ImageView imageDiff = (ImageView) findViewById(R.id.img_other_profile_diff);
        imageDiff.setOnClickListener(this);
        mToolBottom = (LinearLayout) findViewById(R.id.rl_tool_bottom);
        ImageView imageBondage = (ImageView) findViewById(R.id.img_bondage_other_profile);
        imageBondage.setOnClickListener(this);
        ImageView spangking = (ImageView) findViewById(R.id.img_spanking_other_profile);
        spangking.setOnClickListener(this);
        ImageView imageWorship = (ImageView) findViewById(R.id.img_worship_other_profile);
        imageWorship.setOnClickListener(this);
        ImageView imageInvite = (ImageView) findViewById(R.id.img_other_profile_invite);
        imageInvite.setOnClickListener(this);
        ImageView imageFavourite = (ImageView) findViewById(R.id.img_favourtie_profile);
        imageFavourite.setOnClickListener(this);
        ImageView imageRemove = (ImageView) findViewById(R.id.img_remove);
        imageRemove.setOnClickListener(this);
        ImageView imageBlock = (ImageView) findViewById(R.id.img_other_profile_block);
        imageBlock.setOnClickListener(this);
        ImageView imageReport = (ImageView) findViewById(R.id.img_other_profile_report);
        imageReport.setOnClickListener(this);
        ImageView imageAddFriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
        imageAddFriend.setOnClickListener(this);
        ImageView imageAddFavorite = (ImageView) findViewById(R.id.img_other_profile_add_favourites);
        imageAddFavorite.setOnClickListener(this);
        ImageView imageChat = (ImageView) findViewById(R.id.img_other_profile_chat);
        imageChat.setOnClickListener(this);
        // Both panels start hidden, which matches isShowPlus and isShowDiff starting as false.
        hidenLayoutPlus();
        hidenLayoutDiff();
        // The animations must be loaded before any click can call startAnimation with them, and
        // before a slide-out end listener can run.
        initAnimation();
        // The load starts only after every view and animation exists, because its success path
        // calls refreshGUI, which looks up views by id.
        download();
        imageChat.destroyDrawingCache();
    }

    /**
     * All three callbacks are empty, so the result of posting a visit is ignored and nothing is
     * shown to the user.
     */
    private PostViewTask.onViewTaskListener mOnView = new PostViewTask.onViewTaskListener() {
        @Override
        public void onPreViewTask() {

        }

        @Override
        public void onViewTaskSuccess(String result) {

        }

        @Override
        public void onViewTaskFailure(String result) {

        }
    };

    /**
     * Records that the signed-in member viewed userProfile. The caller checks that userProfile is
     * non-null first. The trailing 1 is passed through to PostViewTask unchanged.
     */
    private void notifyVisitor() {
        mPostView = new PostViewTask(mProfile.getUserId(), userProfile.getUserId(), 1);
        mPostView.setOnViewTaskListener(mOnView);
        mPostView.execute();
    }

    /**
     * One listener serves the Bondage, Worship and Spanking invites, on both the no-cost and the
     * priced path. Its pre callback does nothing because each onSubmit has already called
     * showDialogLoading.
     */
    private PostInvitetoplayTask.onPostDataInvitetoplayTaskListener mOnInvitetoplay = new PostInvitetoplayTask.onPostDataInvitetoplayTaskListener() {
        @Override
        public void onPrePostDataEditPictureTask() {
        }

        @Override
        public void onPostDataInvitetoplayTaskSuccess(String result) {
            hideDialogLoading();
            // Stays empty when the body is not JSON or has no msg.content. The notify dialog is
            // still shown, with blank text.
            String content = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
                content = jsonObjectMsg.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final MyCustomDialogNotify dn = new MyCustomDialogNotify(OtherProfileActivity.this, content);
            dn.setEvendialog(new EventDialog() {
                @Override
                public void onSubmit(int dialogId) {
                    dn.dismiss();
                }

                @Override
                public void onDismiss(int dialogId) {

                }

                @Override
                public void onCancel() {

                }
            });
            dn.show();
        }

        // Shows the server's message first. If the device is offline, it then closes this screen
        // and opens the no-internet screen.
        @Override
        public void onPostDataInvitetoplayTaskFailure(String result) {
            hideDialogLoading();
            String content = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
                content = jsonObjectMsg.getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final MyCustomDialogNotify dFailure = new MyCustomDialogNotify(OtherProfileActivity.this, content);
            dFailure.setEvendialog(new EventDialog() {
                @Override
                public void onSubmit(int dialogId) {
                    dFailure.dismiss();
                }

                @Override
                public void onDismiss(int dialogId) {
                }

                @Override
                public void onCancel() {
                }
            });
            dFailure.show();
            if (!isConnectingToInternet()) {
                finish();
                startActivityNoInternet();
            }
        }
    };

    /**
     * Unlike the invite listener, this one shows the loading dialog in its own pre callback,
     * because the private-photo onSubmit does not show it.
     */
    private PostAskSeePhotoTask.onPostAskSeePhotoListener mOnAskSeePhoto = new PostAskSeePhotoTask.onPostAskSeePhotoListener() {
        @Override
        public void onPrePostAskSeePhotoTask() {
            showDialogLoading();
        }

        @Override
        public void onPostAskSeePhotoTaskSuccess(String result) {
            hideDialogLoading();
            // The success text is fixed, and the response body is not read.
            final MyCustomDialogNotify photoRequesSuccess = new MyCustomDialogNotify(OtherProfileActivity.this, "Your request has been sent. You will receive a message if your request is accepted.");
            photoRequesSuccess.setEvendialog(new EventDialog() {
                @Override
                public void onSubmit(int dialogId) {
                    photoRequesSuccess.dismiss();
                }

                @Override
                public void onDismiss(int dialogId) {

                }

                @Override
                public void onCancel() {

                }
            });
            photoRequesSuccess.show();
        }

        @Override
        public void onPostAskSeePhotoTaskFailure(String result) {
            hideDialogLoading();
            // Being offline takes priority, so no server message is shown in that case. If the
            // device is online and result is null, only the loading dialog is hidden.
            if (!isConnectingToInternet()) {
                finish();
                startActivityNoInternet();
            } else if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
                    String content = jsonObjectMsg.getString("content");
                    showNotify(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the results of like, block, add-friend and favourite, all of which go through
     * mDataSubmit.
     */
    private LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener
            mOnSubmitData = new LoadDataOtherProfileTask.onLoadDataOtherProfileTaskListener() {
        @Override
        public void onPreLoadDataOtherProfileTask() {
        }

        // The overload that takes a position does nothing here. Only the single-argument success
        // callback drives this screen.
        @Override
        public void onLoadDataOtherProfileTaskSuccess(String result, int position) {
        }

        @Override
        public void onLoadDataOtherProfileTaskSuccess(String result) {
            hideDialogLoading();
            // Reloads the profile so that refreshGUI redraws the button states from the server.
            // download() shows the loading dialog again right after the line above hid it.
            download();
            String content = null;
            // LIKE and FAVORITE have no case, so content stays null and only the reload happens.
            switch (type) {
                case BLOCK:
                    content = "You have blocked this person.";
                    break;
                case FRIEND:
                    // Set here, in the success callback, so the add-friend button stays disabled
                    // even if the reload does not yet report isFriend.
                    mFlagAddtoFriends = true;
                    content = "Friend request sent. Why not send a message to say hi?";
                    break;
            }

            if (content != null) {
                final MyCustomDialogNotify dnBlock = new MyCustomDialogNotify(OtherProfileActivity.this, content);
                // The dialog is shown before its event handler is attached. Its submit button
                // dismisses it.
                dnBlock.show();
                dnBlock.setEvendialog(new EventDialog() {
                    @Override
                    public void onSubmit(int dialogId) {
                        dnBlock.dismiss();
                    }

                    @Override
                    public void onDismiss(int dialogId) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }

        // If the body cannot be parsed, no dialog appears. The offline check after the try block
        // runs either way.
        @Override
        public void onLoadDataOtherProfileTaskFailure(String result) {
            hideDialogLoading();
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
                String content = jsonObjectMsg.getString("content");
                final MyCustomDialogNotify dFailure = new MyCustomDialogNotify(OtherProfileActivity.this, content);
                dFailure.setEvendialog(new EventDialog() {
                    @Override
                    public void onSubmit(int dialogId) {
                        dFailure.dismiss();
                    }

                    @Override
                    public void onDismiss(int dialogId) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dFailure.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isConnectingToInternet()) {
                finish();
                startActivityNoInternet();
            }
        }
    };

    /**
     * Shows the loading dialog and posts the viewed and viewing user ids as JSON. mOnDataLoad
     * handles the result, and the later refresh and visit post follow from it.
     */
    public void download() {
        showDialogLoading();
        ObjectDataInputOtherUser inputProfile = new ObjectDataInputOtherUser();
        inputProfile.setUserId(mUserId);
        inputProfile.setUserViewId(mUserViewId);
        mDataDownloader = new LoadDataProfileTask(DuyPreferenceManager.getJsonFromObject(inputProfile));
        // A key built from the viewed user's id, for example user 42 gives "profile42". It is
        // handed to the task under that name.
        mDataDownloader.setSharePrefeKey("profile" + this.mUserId);
        mDataDownloader.setLoadDataProfileTaskListener(mOnDataLoad);
        mDataDownloader.execute();
    }

    /**
     * Turns the server response into userProfile, redraws the screen, and posts a visit whenever a
     * profile is present.
     */
    private LoadDataProfileTask.onLoadDataProfileTaskListener mOnDataLoad =
            new LoadDataProfileTask.onLoadDataProfileTaskListener() {

                @Override
                public void onPreLoadDataProfileTask() {

                }

                @Override
                public void onLoadDataProfileTaskSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The model value is read as a string and parsed as a JSON array. Each
                        // element is deserialized in turn, so the last element wins: with two
                        // entries, userProfile ends up as the second. If model is absent,
                        // userProfile keeps its earlier value and refreshGUI redraws that.
                        if (json.has("model")) {
                            JSONArray array = new JSONArray(json.getString("model"));
                            for (int i = 0; i < array.length(); i++) {
                                String data = array.getString(i);
                                userProfile = DuyPreferenceManager.getClassFromJson(data, ObjectProfile.class);
                            }
                        }
                        // refreshGUI runs inside the same try block, so an exception thrown while
                        // drawing is swallowed too. Execution then continues to hideDialogLoading
                        // and the visit post.
                        refreshGUI();
                    } catch (Exception e) {
                    }
                    hideDialogLoading();
                    // Runs after every successful load that has a profile, including the reload
                    // that follows a like, block, friend or favourite submit, so each of those
                    // posts another visit.
                    if (userProfile != null) {
                        notifyVisitor();
                    }
                }

                // On failure it only hides the loading dialog. If the device is offline, it also
                // leaves for the no-internet screen, and the old profile stays drawn.
                @Override
                public void onLoadDataProfileTaskFailure(String result) {
                    hideDialogLoading();

                    if (isConnectingToInternet() == false) {
                        finish();
                        startActivityNoInternet();
                    }
                }
            };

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
     * Searches the credit list inherited from BasicActivity, mListDynamicCredit, for the first
     * entry whose code equals stringClass. It returns null when the list is null or no entry
     * matches.
     */
    private ObjectFreeCredit getObjectFreeCredit(String stringClass) {
        if (mListDynamicCredit != null) {
            for (ObjectFreeCredit model : mListDynamicCredit) {
                if (model.getCode().equals(stringClass)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * True when the viewed user is a friend, a match, or has already been invited to play. The
     * invite handlers use this to choose between the no-cost prompt and the prompt that shows a
     * credit cost.
     */
    private boolean checkSendable() {
        return (userProfile.isFriend() || userProfile.isMatch() || userProfile.isInvitedToPlay());
    }

    /**
     * Routes taps on the panel toggles, invites, avatar, back, favourites, invite overlay, report,
     * block, add friend, chat, like and remove. Any other id goes to BasicActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the diff panel is open, it slides out. Otherwise an open plus panel slides out,
            // or the toolbar is dimmed if none is open, and then the diff panel slides in. Trace
            // with plus open: the plus out-animation starts, isShowDiff becomes true, and when
            // that animation ends its listener sees isShowDiff and leaves the toolbar at 0.1.
            case R.id.img_other_profile_diff:
                if (isShowDiff) {
                    mLayoutDiff.startAnimation(mAnimationOutDiff);
                    isShowDiff = false;
                } else {
                    if (isShowPlus) {
                        mLayoutPlus.startAnimation(mAnimationOutPlus);
                        isShowPlus = false;
                    } else {
                        mToolBottom.setAlpha(0.1F);
                    }
                    showLayoutDiff();
                    mLayoutDiff.startAnimation(mAnimationInDiff);
                    isShowDiff = true;
                }
                break;

            // The mirror of the diff toggle. Opening plus closes an open diff panel, and the diff
            // out-animation's end listener then keeps the toolbar dimmed because isShowPlus is
            // already true.
            case R.id.img_other_profile_plus:
                if (isShowPlus) {
                    mLayoutPlus.startAnimation(mAnimationOutPlus);
                    isShowPlus = false;
                } else {
                    if (isShowDiff) {
                        mLayoutDiff.startAnimation(mAnimationOutDiff);
                        isShowDiff = false;
                    } else {
                        mToolBottom.setAlpha(0.1F);
                    }
                    showLayoutPlus();
                    mLayoutPlus.startAnimation(mAnimationInPlus);
                    isShowPlus = true;
                }
                break;

            // Looks up the ITPBondage credit entry and asks for confirmation. In the sendable
            // branch the payload carries no credits. In the other branch the prompt shows the
            // entry's credit cost, and that cost goes into the payload.
            case R.id.img_bondage_other_profile:
                final ObjectFreeCredit bondage = getObjectFreeCredit("ITPBondage");
                if (checkSendable()) {
                    final MyCustomDialogQuestion dBondage = new MyCustomDialogQuestion(
                            this, null, "Do you want to send \"Bondage\" to " + userProfile.getFullName() + "?",
                            "Cancel", "OK");
                    dBondage.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int dialogId) {
                            showDialogLoading();
                            ObjectInvitetoplay invitetoplay = new ObjectInvitetoplay();
                            // Every invite payload uses allow 3 and chat id 0. Only the code
                            // string and the function id from the credit entry change between
                            // invite types.
                            invitetoplay.setAllow(3);
                            invitetoplay.setChatId(0);
                            invitetoplay.setFuncId(bondage.getFuncId());
                            invitetoplay.setCode("ITPBondage");
                            invitetoplay.setUserId(mProfile.getUserId());
                            invitetoplay.setUserFriendId(userProfile.getUserId());
                            mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(invitetoplay));
                            mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
                            mInvitetoplay.execute();
                            dBondage.dismiss();
                        }

                        @Override
                        public void onDismiss(int dialogId) {
                        }

                        @Override
                        public void onCancel() {
                            dBondage.dismiss();
                        }
                    });
                    dBondage.show();
                } else {
                    // The priced prompt, used when the viewed user is neither a friend nor a match
                    // and has not already been invited. Its credits value comes from the same
                    // credit entry that is displayed.
                    final MyCustomDialogQuestion dBondage = new MyCustomDialogQuestion(
                            this, null, "Invite to Bondage \n Cost: " + bondage.getCredits() + " credits", "Cancel", "OK");
                    dBondage.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int dialogId) {
                            showDialogLoading();
                            ObjectInvitetoplay invitetoplay = new ObjectInvitetoplay();
                            invitetoplay.setAllow(3);
                            invitetoplay.setChatId(0);
                            invitetoplay.setFuncId(bondage.getFuncId());
                            invitetoplay.setCredits(bondage.getCredits());
                            invitetoplay.setCode("ITPBondage");
                            invitetoplay.setUserId(mProfile.getUserId());
                            invitetoplay.setUserFriendId(userProfile.getUserId());
                            mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(invitetoplay));
                            mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
                            mInvitetoplay.execute();
                            dBondage.dismiss();
                        }

                        @Override
                        public void onDismiss(int dialogId) {
                        }

                        @Override
                        public void onCancel() {
                            dBondage.dismiss();
                        }
                    });
                    dBondage.show();
                }

                break;
            // Same two-branch flow as Bondage, keyed by the ITPWorship credit entry.
            case R.id.img_worship_other_profile:
                final ObjectFreeCredit worship = getObjectFreeCredit("ITPWorship");
                if (checkSendable()) {
                    final MyCustomDialogQuestion dWorship = new MyCustomDialogQuestion(
                            this, null, "Do you want to send \"Worship\" to " + userProfile.getFullName() + "?",
                            "Cancel", "OK");
                    dWorship.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int dialogId) {
                            showDialogLoading();
                            ObjectInvitetoplay invitetoplay = new ObjectInvitetoplay();
                            invitetoplay.setAllow(3);
                            invitetoplay.setChatId(0);
                            invitetoplay.setCode("ITPWorship");
                            invitetoplay.setUserId(mProfile.getUserId());
                            invitetoplay.setFuncId(worship.getFuncId());
                            invitetoplay.setUserFriendId(userProfile.getUserId());
                            mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(invitetoplay));
                            mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
                            mInvitetoplay.execute();
                            dWorship.dismiss();
                        }

                        @Override
                        public void onDismiss(int dialogId) {
                        }

                        @Override
                        public void onCancel() {
                            dWorship.dismiss();
                        }
                    });
                    dWorship.show();
                } else {
                    final MyCustomDialogQuestion dWorship = new MyCustomDialogQuestion(
                            this, null, "Invite to Worship \n Cost: " + worship.getCredits() + " credits", "Cancel", "OK");
                    dWorship.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int dialogId) {
                            showDialogLoading();
                            ObjectInvitetoplay invitetoplay = new ObjectInvitetoplay();
                            invitetoplay.setAllow(3);
                            invitetoplay.setChatId(0);
                            invitetoplay.setFuncId(worship.getFuncId());
                            invitetoplay.setCredits(worship.getCredits());
                            invitetoplay.setCode("ITPWorship");
                            invitetoplay.setUserId(mProfile.getUserId());
                            invitetoplay.setUserFriendId(userProfile.getUserId());
                            mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(invitetoplay));
                            mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
                            mInvitetoplay.execute();
                            dWorship.dismiss();
                        }

                        @Override
                        public void onDismiss(int dialogId) {

                        }

                        @Override
                        public void onCancel() {
                            dWorship.dismiss();
                        }
                    });
                    dWorship.show();
                }
                break;

            // Same two-branch flow, keyed by the code string ITPSparking. That code must equal the
            // code in the credit list for the lookup to find an entry.
            case R.id.img_spanking_other_profile:
                final ObjectFreeCredit spanking = getObjectFreeCredit("ITPSparking");
                if (checkSendable()) {
                    final MyCustomDialogQuestion dSpanking = new MyCustomDialogQuestion(
                            this, null, "Do you want to send \"Sparking\" to " + userProfile.getFullName() + "?",
                            "Cancel", "OK");
                    dSpanking.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int dialogId) {
                            showDialogLoading();
                            ObjectInvitetoplay invitetoplay = new ObjectInvitetoplay();
                            invitetoplay.setAllow(3);
                            invitetoplay.setChatId(0);
                            invitetoplay.setCode("ITPSparking");
                            invitetoplay.setFuncId(spanking.getFuncId());
                            invitetoplay.setUserId(mProfile.getUserId());
                            invitetoplay.setUserFriendId(userProfile.getUserId());
                            mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(invitetoplay));
                            mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
                            mInvitetoplay.execute();
                            dSpanking.dismiss();
                        }

                        @Override
                        public void onDismiss(int dialogId) {
                        }

                        @Override
                        public void onCancel() {
                            dSpanking.dismiss();
                        }
                    });
                    dSpanking.show();
                } else {
                    final MyCustomDialogQuestion dSpanking = new MyCustomDialogQuestion(
                            this, null, "Invite to Spanking \n Cost: " + spanking.getCredits() + " credits", "Cancel", "OK");
                    dSpanking.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int dialogId) {
                            showDialogLoading();
                            ObjectInvitetoplay invitetoplay = new ObjectInvitetoplay();
                            invitetoplay.setAllow(3);
                            invitetoplay.setChatId(0);
                            invitetoplay.setFuncId(spanking.getFuncId());
                            invitetoplay.setCredits(spanking.getCredits());
                            invitetoplay.setCode("ITPSparking");
                            invitetoplay.setUserId(mProfile.getUserId());
                            invitetoplay.setUserFriendId(userProfile.getUserId());
                            mInvitetoplay = new PostInvitetoplayTask(DuyPreferenceManager.getJsonFromObject(invitetoplay));
                            mInvitetoplay.setPostDataInvitetoplayTaskListener(mOnInvitetoplay);
                            mInvitetoplay.execute();
                            dSpanking.dismiss();
                        }

                        @Override
                        public void onDismiss(int dialogId) {

                        }

                        @Override
                        public void onCancel() {
                            dSpanking.dismiss();
                        }
                    });
                    dSpanking.show();
                }
                break;

            // Opens the settings screen through BasicActivity.
            case R.id.img_verify_profile:
                startSettingActivity();
                break;

            // The avatar's listener is attached in refreshGUI. The viewer opens only when the
            // image name is non-empty, and it receives the full URL, built from the fixed upload
            // path plus the file name, along with the user id.
            case R.id.img_picture_user_profile:
                if (userProfile.getImageUrl() != null) {
                    if (userProfile.getImageUrl().length() > 0) {
                        Intent intent = new Intent(v.getContext(), ShowPictureActivity.class);
                        intent.putExtra("imageUrl", "https://api.profiles.example/VanillaUpload/UserPhoto/" + userProfile.getImageUrl());
                        intent.putExtra("userId", userProfile.getUserId());
                        startActivity(intent);
                    }
                }
                break;

            case R.id.img_back_other_profile_activity:
                onBackPressed();
                break;

            // Only adds a favourite, with allow 1, and only when the profile is not already one.
            // This screen has no path that removes a favourite.
            case R.id.img_other_profile_add_favourites:
                if (!userProfile.isFavorite()) {
                    type = TYPE.FAVORITE;
                    submitFavorite(1);
                }
                break;

            // Slides the plus panel out and shows the invite overlay, with its inner panel sliding
            // in. isShowDiff is not changed here.
            case R.id.img_other_profile_invite:
                mLayoutPlus.startAnimation(mAnimationOutPlus);
                isShowPlus = false;
                mLayoutInviteMatch.setVisibility(View.VISIBLE);
                mLayoutInviteWrap.startAnimation(mAnimationInInvite);
                break;

            // The overlay's slide-out end listener sets it to GONE once the animation finishes.
            case R.id.layout_invite_to_play_match:
                mLayoutInviteWrap.startAnimation(mAnimationOutInvite);
                break;

            // Sends the viewed user's id, the type PROFILE and these option labels to
            // ReportPhotoActivity through a Bundle. That screen decides what happens next.
            case R.id.img_other_profile_report:
                String[] listSelect = {
                        "underage (this user is underage and i an prove it)",
                        "illegal (this profile contains references to illegal activities)",
                        "explicit (this profile's content is offensively vulgar)",
                        "wrong gender",
                        "other"
                };
                Intent intent = new Intent(OtherProfileActivity.this, ReportPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("IDFriend", userProfile.getUserId());
                bundle.putString("Type", "PROFILE");
                bundle.putStringArray("TextOption", listSelect);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            // Asks for confirmation first. Confirming sets TYPE.BLOCK before submitting, so the
            // success callback shows the blocked message.
            case R.id.img_other_profile_block:
                final MyCustomDialogQuestion dqBlock = new MyCustomDialogQuestion(
                        v.getContext(), null, "Blocking this person would prevent them from contacting you or adding you as a friend.",
                        "Cancel", "Confirm");
                dqBlock.setEvendialog(new EventDialog() {
                    @Override
                    public void onSubmit(int dialogId) {
                        dqBlock.dismiss();
                        type = TYPE.BLOCK;
                        submitBlock(0);
                    }

                    @Override
                    public void onDismiss(int dialogId) {
                    }

                    @Override
                    public void onCancel() {
                        dqBlock.dismiss();
                    }
                });
                dqBlock.show();

                break;

            // Skipped when the profile already shows a friendship or a request was sent from this
            // screen, so repeated taps send nothing.
            case R.id.img_other_profile_add_friend:
                if (!userProfile.isFriend() && !mFlagAddtoFriends) {
                    type = TYPE.FRIEND;
                    submitAddFriend();
                }
                break;

            // Uses mUserId from the intent rather than userProfile, so this path does not read the
            // loaded profile.
            case R.id.img_other_profile_chat:
                startChat(mUserId);
                break;

            // Like sends allow 1 and remove sends allow 0. Both use TYPE.LIKE, so no dialog
            // appears, and the reload makes refreshGUI swap which of the two buttons is clickable.
            case R.id.img_favourtie_profile:
                type = TYPE.LIKE;
                submitLike(1);
                break;

            case R.id.img_remove:
                type = TYPE.LIKE;
                submitLike(0);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Redraws the screen from userProfile. It returns early when there is no profile, and shows
     * only a banner and a placeholder title when the viewed user is blocked. Otherwise it fills
     * every section and rebuilds the gallery adapter. It runs after each successful load, so any
     * view it does not reset keeps its state from the previous draw.
     */
    private void refreshGUI() {
        if (userProfile == null) {
            return;
        }
        // In the blocked case, the scroll view and the bottom frame are not made visible here, and
        // the method returns before any other section is touched.
        if (userProfile.isBlocked()) {
            TextView txtBlock = (TextView) findViewById(R.id.tv_block_other_profile_activity);
            txtBlock.setVisibility(View.VISIBLE);
            TextView mTextViewNameprofile = (TextView) findViewById(R.id.txt_title_name);
            mTextViewNameprofile.setText("VU User");
            return;
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mFrameLayoutBottom.setVisibility(View.VISIBLE);
            ImageView img_avatar = (ImageView) findViewById(R.id.img_picture_user_profile);
            img_avatar.setOnClickListener(this);
            mImgLoader.displayImage("https://api.profiles.example/VanillaUpload/UserPhoto/" + userProfile.getImageUrl(),
                    img_avatar, options);

            ImageView img_Favourtie = (ImageView) findViewById(R.id.img_favourtie_profile);
            // Exactly one of like and remove is clickable at a time, and it gets the red
            // background. A liked profile can only be unliked, and an unliked one can only be
            // liked.
            if (userProfile.isLike()) {
                img_Favourtie.setBackgroundResource(R.drawable.bg_corner_gray_radar_cycle);
                img_Favourtie.setClickable(false);

                ImageView img_Remove = (ImageView) findViewById(R.id.img_remove);
                img_Remove.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
                img_Remove.setClickable(true);
            } else {
                img_Favourtie.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
                img_Favourtie.setClickable(true);

                ImageView img_Remove = (ImageView) findViewById(R.id.img_remove);
                img_Remove.setBackgroundResource(R.drawable.bg_corner_gray_radar_cycle);
                img_Remove.setClickable(false);
            }

            ImageView imageAddfriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
            if (userProfile.isFriend() || mFlagAddtoFriends) {
                imageAddfriend.setBackgroundResource(R.drawable.bg_corner_gray_radar_cycle);
            } else {
                imageAddfriend.setBackgroundResource(R.drawable.bg_add_friend_cycle);
            }

            ImageView imgFavourite = (ImageView) findViewById(R.id.img_other_profile_add_favourites);
            if (this.userProfile.isFavorite()) {
                imgFavourite.setBackgroundResource(R.drawable.bg_corner_gray_radar_cycle);
            } else {
                imgFavourite.setBackgroundResource(R.drawable.bg_add_to_favourites_cycle);
            }

            ImageView imgStatus = (ImageView) findViewById(R.id.online_status);
            // A status of 0 leaves the online dot unselected. Any other value selects it.
            if (this.userProfile.getStatus() == 0) {
                imgStatus.setSelected(false);
            } else {
                imgStatus.setSelected(true);
            }

            ImageView imgVipStatus = (ImageView) findViewById(R.id.vip_status);
            // The badge is selected only for role id 2.
            if (this.userProfile.getRoleId() != 2) {
                imgVipStatus.setSelected(false);
            } else {
                imgVipStatus.setSelected(true);
            }

            TextView txtDistance = (TextView) findViewById(R.id.txt_distance);
            double distanceShow = this.userProfile.getDistance();
            // Unit 2 shows the distance as metres or whole kilometres. For example, 850 gives
            // "850m", 12345 becomes 12.345 and is truncated to 12, giving "12km", and anything
            // above 999999 gives "NA".
            if (mProfile.getUnitId() == 2) {
                if (distanceShow < 1000) {
                    txtDistance.setText((int) distanceShow + "m");
                } else if (distanceShow > 999999) {
                    txtDistance.setText("NA");
                } else {
                    distanceShow = (int) (distanceShow / 1000);
                    txtDistance.setText((int) distanceShow + "km");
                }
            } else {
                // Any other unit converts through Tools.MILE, and values under 0.1 are raised to
                // 0.1. A whole number prints through double concatenation, so 2.0 gives "2.0mi".
                // Other values use one decimal in the default locale, so 2.345 gives "2.3mi" and
                // 0.1 gives "0.1mi".
                double miles = distanceShow / Tools.MILE;
                if (miles > 999999) {
                    txtDistance.setText("NA");
                } else {
                    miles = miles < 0.1 ? 0.1 : miles;
                    if ((int) miles == miles) {
                        txtDistance.setText(miles + "mi");
                    } else {
                        txtDistance.setText(String.format("%.1f", miles) + "mi");
                    }
                }
            }

            TextView txtVip = (TextView) findViewById(R.id.vip_verify);
            if (userProfile.isVerify()) {
                txtVip.setSelected(true);
                txtVip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_check_verify, 0, 0);
                txtVip.setText(getString(R.string.verified_vanilla));
            } else {
                txtVip.setSelected(false);
                txtVip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtVip.setText(" ");
            }

            TextView txtNumberFriend = (TextView) findViewById(R.id.txt_number_friend);
            txtNumberFriend.setText("" + userProfile.getFriends());

            TextView txtImageNumber = (TextView) findViewById(R.id.txt_image_number);
            // The kink level is capped for display, so 150 shows as "99+" and 42 shows as "42".
            if (userProfile.getKinklevel() > 99)
                txtImageNumber.setText("99+");
            else
                txtImageNumber.setText("" + userProfile.getKinklevel());

            // Joins the name, the short gender and the age with ", ", skipping a blank gender and
            // an age of 0. A null name leaves a leading separator, for example ", M, 30".
            String info = "";
            TextView mTextViewNameprofile = (TextView) findViewById(R.id.txt_title_name);
            if (userProfile.getFullName() != null) {
                info = "" + userProfile.getFullName() ;
            }
            if (!getGenderShort(userProfile.getGenderId()).isEmpty()) {
                info = info + ", " + getGenderShort(userProfile.getGenderId());
            }
            if (userProfile.getAge() != 0)
                info = info + ", " + userProfile.getAge();
            mTextViewNameprofile.setText(info);
            // When city is null, the string still contains "null", but the text view is set only
            // when city is non-null.
            String location = "Now in " + userProfile.getCity();
            // Only VIP viewers (role 2) see when an offline user was last seen
            if (mProfile.getRoleId() == 2 && userProfile.getStatus() == 0) {
                location += ", Last Seen " + Utils.getLastSeenTime(userProfile.getLastSeen());
            }
            TextView txtTitleAddress = (TextView) findViewById(R.id.txt_title_address);
            if (userProfile.getCity() != null)
                txtTitleAddress.setText(location);

            TextView txtDescription = (TextView) findViewById(R.id.txt_description_other_profile);
            // The description is made visible when present but never hidden again, so a later
            // reload without one keeps the old text.
            if (userProfile.getDescription() != null) {
                txtDescription.setText("" + userProfile.getDescription());
                txtDescription.setVisibility(View.VISIBLE);
            }

            TextView txt_favourites_profile = (TextView) findViewById(R.id.online_favourites);
            txt_favourites_profile.setText("" + userProfile.getLikes());

            LinearLayout ln_picture_user_4 = (LinearLayout) findViewById(R.id.ln_picture_user_4);
            // Attribute chips appear only when the list is non-null. The row builder clears the
            // layout again before flowing chips into it.
            ArrayList<ObjectProfileAttributes> list_name_4 = userProfile.getAttributes();
            if (list_name_4 != null) {
                ln_picture_user_4.setVisibility(View.VISIBLE);
                ln_picture_user_4.removeAllViews();
                refreshLayoutListUserName(ln_picture_user_4, list_name_4);
                ln_picture_user_4.destroyDrawingCache();
            } else {
                ln_picture_user_4.setVisibility(View.GONE);
            }

            LinearLayout linearFetishes = (LinearLayout) findViewById(R.id.linearFetishes);
            TextView txtFetises = (TextView) findViewById(R.id.txtFetishes);
            // The section is hidden when the fetish list is null or empty. Otherwise it shows the
            // joined names.
            if (userProfile.getFetis() != null && userProfile.getFetis().size() > 0) {
                linearFetishes.setVisibility(View.VISIBLE);
                refreshLayoutFetishes(txtFetises, userProfile.getFetis());
            } else {
                linearFetishes.setVisibility(View.GONE);
            }

            HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
            // A new item listener is attached on every refresh and replaces the previous one. It
            // reads userProfile when the tap happens, not when the listener is attached.
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The last item is the entry for requesting the private photos
                    if (position == parent.getAdapter().getCount() - 1) {
                        // Only a private count above 0 leads to the request prompt. Otherwise a
                        // tap on the last item does nothing.
                        if (userProfile.getGalleryList().getIsPrivate() > 0) {
                            final MyCustomDialogQuestion dq = new MyCustomDialogQuestion(view.getContext(),
                                    null,
                                    "Ask to see this user's Private Photos?", "Cancel", "OK");
                            dq.setEvendialog(new EventDialog() {
                                @Override
                                public void onSubmit(int dialogId) {
                                    ObjectDataInputAskSeePhoto inputPhoto = new ObjectDataInputAskSeePhoto();
                                    // No loading dialog is shown here, because the task's pre
                                    // callback in mOnAskSeePhoto shows it. Allow 0 and chat id 0
                                    // are sent unchanged.
                                    inputPhoto.setAllow(0);
                                    inputPhoto.setChatId(0);
                                    inputPhoto.setUserId(mProfile.getUserId());
                                    inputPhoto.setUserFriendId(userProfile.getUserId());
                                    mAskSeePhoto = new PostAskSeePhotoTask(DuyPreferenceManager.getJsonFromObject(inputPhoto));
                                    mAskSeePhoto.setPostDataEditProfileTaskListener(mOnAskSeePhoto);
                                    mAskSeePhoto.execute();
                                    dq.dismiss();
                                }

                                @Override
                                public void onDismiss(int dialogId) {
                                }

                                @Override
                                public void onCancel() {
                                    dq.dismiss();
                                }
                            });
                            dq.show();
                        }
                    } else {
                        // Opens the photo viewer at the tapped position, with the whole profile
                        // serialized to JSON. Because that gallery was replaced by the filtered
                        // list below, the positions match the adapter's photos.
                        startPictureDetailPage(position, DuyPreferenceManager.getJsonFromObject(userProfile));
                    }
                }
            });

            // Keeps only photos whose status is not 0, writes that filtered list back into the
            // profile and appends a blank entry as the last adapter item. For example, statuses 1,
            // 0 and 1 give two photos plus the blank entry, for three items in all.
            if (userProfile.getGalleryList() != null && userProfile.getGalleryList().getGallery().size() > 0) {
                ArrayList<ObjectProfileGallery> mListPublic = new ArrayList<ObjectProfileGallery>();
                ArrayList<ObjectProfileGallery> list = new ArrayList<ObjectProfileGallery>();
                for (ObjectProfileGallery m : userProfile.getGalleryList().getGallery()) {
                    if (m.getStatus() != 0) {
                        mListPublic.add(m);
                        list.add(m);
                    }
                }
                userProfile.getGalleryList().setGallery(mListPublic);
                list.add(new ObjectProfileGallery());
                horizontalListView.setAdapter(new ListGalleryOtherProfileAdapter(this, list, this, userProfile.getGalleryList().getIsPrivate()));
            } else {
                // The list is hidden when there are no photos, and this method never makes it
                // visible again.
                horizontalListView.setVisibility(View.GONE);
            }

            // The hard-limits label and value are shown only for a non-empty string. Reusing
            // txtFetises means the cache clear below then applies to the hard-limits view.
            if (userProfile.getHardLimits() != null && !userProfile.getHardLimits().isEmpty()) {
                TextView txt_key_hard_limits = (TextView) findViewById(R.id.txt_key_hard_limits);
                txt_key_hard_limits.setVisibility(View.VISIBLE);

                txtFetises = (TextView) findViewById(R.id.txt_value_hard_limits);
                txtFetises.setText(userProfile.getHardLimits());
            }

            horizontalListView.destroyDrawingCache();
            txtFetises.destroyDrawingCache();
            imgVipStatus.destroyDrawingCache();
        }
    }

    /**
     * Joins the names with two spaces, trims the end and upper-cases the result. For example,
     * "rope" and "wax" give "ROPE  WAX".
     */
    private void refreshLayoutFetishes(TextView txtFetises, ArrayList<ObjectProfileFetis> mListFetishes) {
        String mString = "";

        for (int i = 0; i < mListFetishes.size(); i++) {
            mString += mListFetishes.get(i).getName() + "  ";
        }
        txtFetises.setText(mString.trim().toUpperCase());

    }

    /**
     * Loads the six slide animations. Only the three slide-out ones get end listeners, which hide
     * their panel or overlay when the animation finishes.
     */
    private void initAnimation() {
        mAnimationOutPlus = AnimationUtils.loadAnimation(this, R.anim.slide_out_right_plus);
        mAnimationOutPlus.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before the panel is hidden. The toolbar regains full
                // opacity only if the diff panel is not opening at the same moment.
                mLayoutPlus.clearAnimation();
                hidenLayoutPlus();
                if (!isShowDiff) {
                    mToolBottom.setAlpha(1.0F);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // The slide-in animations have no listeners, because the callers make the views visible
        // before starting them.
        mAnimationInPlus = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_plus);

        mAnimationInDiff = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_diff);

        mAnimationOutDiff = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_diff);
        mAnimationOutDiff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Mirrors the plus end listener, keeping the toolbar dimmed while the plus panel
                // is open.
                mLayoutDiff.clearAnimation();
                hidenLayoutDiff();
                if (!isShowPlus) {
                    mToolBottom.setAlpha(1.0F);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        mAnimationInInvite = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_invite);

        mAnimationOutInvite = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_invite);
        mAnimationOutInvite.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay stays visible until the slide-out ends, so the animation can play on
                // screen.
                mLayoutInviteMatch.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Hides the block and report icons and their labels. The add-friend icon only has its drawing
     * cache cleared here.
     */
    private void hidenLayoutDiff() {
        ImageView mImageViewBlock = (ImageView) findViewById(R.id.img_other_profile_block);
        mImageViewBlock.setVisibility(View.GONE);

        ImageView mImageViewReport = (ImageView) findViewById(R.id.img_other_profile_report);
        mImageViewReport.setVisibility(View.GONE);

        ImageView mImageViewAddFriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
        mImageViewAddFriend.destroyDrawingCache();

        TextView mTextViewReport = (TextView) findViewById(R.id.tv_other_profile_report);
        mTextViewReport.setVisibility(View.GONE);

        TextView mTextViewBlock = (TextView) findViewById(R.id.tv_other_profile_block);
        mTextViewBlock.setVisibility(View.GONE);
        mTextViewBlock.destroyDrawingCache();
    }

    /**
     * Makes the block and report icons and their labels visible before the slide-in animation
     * starts.
     */
    private void showLayoutDiff() {
        ImageView mImageViewBlock = (ImageView) findViewById(R.id.img_other_profile_block);
        mImageViewBlock.setVisibility(View.VISIBLE);
        mImageViewBlock.destroyDrawingCache();

        ImageView mImageViewReport = (ImageView) findViewById(R.id.img_other_profile_report);
        mImageViewReport.setVisibility(View.VISIBLE);

        TextView mTextViewReport = (TextView) findViewById(R.id.tv_other_profile_report);
        mTextViewReport.setVisibility(View.VISIBLE);

        TextView mTextViewBlock = (TextView) findViewById(R.id.tv_other_profile_block);
        mTextViewBlock.setVisibility(View.VISIBLE);
        mTextViewBlock.destroyDrawingCache();
    }

    /**
     * Hides the invite, chat, add-friend and favourites icons and their four labels. One TextView
     * variable is reused for all four labels.
     */
    private void hidenLayoutPlus() {
        ImageView mImageViewInvite = (ImageView) findViewById(R.id.img_other_profile_invite);
        mImageViewInvite.setVisibility(View.GONE);

        ImageView mImageViewChat = (ImageView) findViewById(R.id.img_other_profile_chat);
        mImageViewChat.setVisibility(View.GONE);

        ImageView mImageViewAddFriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
        mImageViewAddFriend.setVisibility(View.GONE);

        ImageView mImageViewLike = (ImageView) findViewById(R.id.img_other_profile_add_favourites);
        mImageViewLike.setVisibility(View.GONE);
        mImageViewLike.destroyDrawingCache();

        TextView mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_invite);
        mTextViewAddFriend.setVisibility(View.GONE);

        mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_chat);
        mTextViewAddFriend.setVisibility(View.GONE);

        mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_add_friend);
        mTextViewAddFriend.setVisibility(View.GONE);

        mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_add_favourites);
        mTextViewAddFriend.setVisibility(View.GONE);
        mTextViewAddFriend.destroyDrawingCache();
    }

    /**
     * Makes the four plus-panel icons and their labels visible before the slide-in animation
     * starts.
     */
    private void showLayoutPlus() {
        ImageView mImageViewInvite = (ImageView) findViewById(R.id.img_other_profile_invite);
        mImageViewInvite.setVisibility(View.VISIBLE);

        ImageView mImageViewChat = (ImageView) findViewById(R.id.img_other_profile_chat);
        mImageViewChat.setVisibility(View.VISIBLE);

        ImageView mImageViewAddFriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
        mImageViewAddFriend.setVisibility(View.VISIBLE);

        ImageView mImageViewLike = (ImageView) findViewById(R.id.img_other_profile_add_favourites);
        mImageViewLike.setVisibility(View.VISIBLE);
        mImageViewLike.destroyDrawingCache();

        TextView mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_invite);
        mTextViewAddFriend.setVisibility(View.VISIBLE);

        mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_chat);
        mTextViewAddFriend.setVisibility(View.VISIBLE);

        mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_add_friend);
        mTextViewAddFriend.setVisibility(View.VISIBLE);

        mTextViewAddFriend = (TextView) findViewById(R.id.tv_other_profile_add_favourites);
        mTextViewAddFriend.setVisibility(View.VISIBLE);
        mTextViewAddFriend.destroyDrawingCache();
    }

    /**
     * Toggles the four plus icons without labels or animation. It also dims or restores the plus
     * icon at 0.5 and the toolbar at 0.1, but does not change isShowPlus.
     */
    private void showToolPlus(boolean check) {
        if (check) {
            ImageView mImageViewInvite = (ImageView) findViewById(R.id.img_other_profile_invite);
            mImageViewInvite.setVisibility(View.VISIBLE);

            ImageView mImageViewChat = (ImageView) findViewById(R.id.img_other_profile_chat);
            mImageViewChat.setVisibility(View.VISIBLE);

            ImageView mImageViewAddFriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
            mImageViewAddFriend.setVisibility(View.VISIBLE);

            ImageView mImageViewLike = (ImageView) findViewById(R.id.img_other_profile_add_favourites);
            mImageViewLike.setVisibility(View.VISIBLE);

            ImageView mImageViewPlus = (ImageView) findViewById(R.id.img_other_profile_plus);
            mImageViewPlus.setAlpha(0.5F);

            mToolBottom.setAlpha(0.1F);
            mImageViewPlus.destroyDrawingCache();
        } else {
            ImageView mImageViewInvite = (ImageView) findViewById(R.id.img_other_profile_invite);
            mImageViewInvite.setVisibility(View.GONE);

            ImageView mImageViewChat = (ImageView) findViewById(R.id.img_other_profile_chat);
            mImageViewChat.setVisibility(View.GONE);

            ImageView mImageViewAddFriend = (ImageView) findViewById(R.id.img_other_profile_add_friend);
            mImageViewAddFriend.setVisibility(View.GONE);

            ImageView mImageViewLike = (ImageView) findViewById(R.id.img_other_profile_add_favourites);
            mImageViewLike.setVisibility(View.GONE);

            ImageView mImageViewPlus = (ImageView) findViewById(R.id.img_other_profile_plus);
            mImageViewPlus.setAlpha(1.0F);

            mToolBottom.setAlpha(1.0F);
            mImageViewPlus.destroyDrawingCache();
        }
    }

    /**
     * Toggles the block and report icons without labels or animation. It also dims or restores the
     * diff icon and the toolbar, but does not change isShowDiff.
     */
    private void showToolDiff(boolean check) {
        if (check) {
            ImageView mImageViewBlock = (ImageView) findViewById(R.id.img_other_profile_block);
            mImageViewBlock.setVisibility(View.VISIBLE);

            ImageView mImageViewReport = (ImageView) findViewById(R.id.img_other_profile_report);
            mImageViewReport.setVisibility(View.VISIBLE);

            ImageView mImageViewDiff = (ImageView) findViewById(R.id.img_other_profile_diff);
            mImageViewDiff.setAlpha(0.5F);

            mToolBottom.setAlpha(0.1F);
            mImageViewDiff.destroyDrawingCache();
        } else {
            ImageView mImageViewBlock = (ImageView) findViewById(R.id.img_other_profile_block);
            mImageViewBlock.setVisibility(View.GONE);

            ImageView mImageViewReport = (ImageView) findViewById(R.id.img_other_profile_report);
            mImageViewReport.setVisibility(View.GONE);

            ImageView mImageViewDiff = (ImageView) findViewById(R.id.img_other_profile_diff);
            mImageViewDiff.setAlpha(1.0F);

            mToolBottom.setAlpha(1.0F);
            mImageViewDiff.destroyDrawingCache();
        }
    }

    /**
     * Flows attribute chips into horizontal rows. The width budget is the screen width minus eight
     * small paddings, and a new row starts once the running width of names and values reaches that
     * budget.
     */
    private void refreshLayoutListUserName(LinearLayout layout, ArrayList<ObjectProfileAttributes> list) {
        layout.removeAllViews();
        int padding_5 = (int) getResources().getDimension(R.dimen.padding_small);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth()
                - (padding_5 * 8);
        int text_size_5_item = 0;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding_5, padding_5, padding_5, 0);
        if (list.size() > 0) {
            LinearLayout nLayout = new LinearLayout(this);
            nLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (ObjectProfileAttributes model : list) {
                // Entries with a null or blank key, a null or blank value, or the value "0" are
                // skipped. A skipped entry adds no view and no width.
                if (model.getKey() == null || model.getValue() == null
                        || model.getValue().equals("0") || model.getKey().trim().length() == 0
                        || model.getValue().trim().length() == 0) continue;
                View viewItem = inflater.inflate(R.layout.item_text_profile_layout, null);
                TextView txtNameAtt = (TextView) viewItem.findViewById(R.id.txt_name_att);
                TextView txtValueAtt = (TextView) viewItem.findViewById(R.id.txt_value_att);

                if (model.getKey() != null) {
                    txtNameAtt.setText(model.getKey() + " ");
                }
                // The keys are matched with a trailing space, so "Height" without it falls through
                // to the plain-value branch.
                if (model.getKey().equals("Height ")) {
                    // Unit 1 shows feet and inches, unit 2 shows centimetres
                    if (mProfile.getUnitId() == 1) {
                        if (model.getValue() != null) {
                            // The stored value divided by Tools.FOOT gives feet, and the
                            // fractional part times 12, rounded, gives inches. For example, a
                            // quotient of 5.75 shows as 5'9".
                            double height = Double.parseDouble(model.getValue()) / Tools.FOOT;
                            String heightString = (int) height + "'";
                            height = (height - (int) height) * 12;
                            heightString = heightString + Math.round(height) + "\"";
                            txtValueAtt.setText((heightString) + "   ");
                        }
                    } else if (mProfile.getUnitId() == 2) {
                        if (model.getValue() != null) {
                            txtValueAtt.setText((model.getValue()) + "cm   ");
                        }
                    }
                } else if (model.getKey().equals("Weight ")) {
                    if (mProfile.getUnitId() == 1) {
                        if (model.getValue() != null) {
                            // The stored value is multiplied by Tools.POUND and rounded to a whole
                            // number of pounds.
                            double weight = Double.parseDouble(model.getValue()) * Tools.POUND;
                            txtValueAtt.setText(Math.round(weight) + " Pounds   ");
                        }

                    } else if (mProfile.getUnitId() == 2) {
                        if (model.getValue() != null) {
                            txtValueAtt.setText((model.getValue()) + "kg   ");
                        }
                    }
                } else {
                    if (model.getValue() != null) {
                        txtValueAtt.setText(model.getValue() + "   ");
                    }
                }

                // Measuring with unspecified sizes (0) gives each text's natural width, which is
                // what the row-width sum needs.
                txtValueAtt.measure(0, 0);
                txtNameAtt.measure(0, 0);
                text_size_5_item = text_size_5_item + txtValueAtt.getMeasuredWidth() + txtNameAtt.getMeasuredWidth();
                // Start a new row once the current one would exceed the screen width
                if (text_size_5_item >= screenWidth) {
                    layout.addView(nLayout);
                    nLayout = new LinearLayout(this);
                    nLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    nLayout.setOrientation(LinearLayout.HORIZONTAL);
                    nLayout.addView(viewItem, layoutParams);
                    // The new row's running width starts with the item that overflowed, because
                    // that item is now that row's first chip.
                    text_size_5_item = txtValueAtt.getMeasuredWidth() + txtNameAtt.getMeasuredWidth();
                } else {
                    nLayout.addView(viewItem, layoutParams);
                }
                txtNameAtt.destroyDrawingCache();
            }
            // The last, partly filled row is added after the loop.
            layout.addView(nLayout);
            nLayout.destroyDrawingCache();
        }
    }


    /**
     * Posts UserId, UserFriendId and Allow to the likes endpoint. Allow is 1 from the like button
     * and 0 from the remove button. Exceptions from building the JSON are caught silently.
     */
    private void submitLike(int allow) {
        showDialogLoading();
        if (mDataSubmit == null) {
            mDataSubmit = new LoadDataOtherProfileTask();
        } else {
            // The previous submit task is cancelled before a new one is made, so the shared field
            // holds only the latest submit.
            mDataSubmit.cancel(true);
            mDataSubmit = null;
            mDataSubmit = new LoadDataOtherProfileTask();
        }
        try {
            JSONObject data = new JSONObject();
            data.put("UserId", mProfile.getUserId());
            data.put("UserFriendId", mUserId);
            data.put("Allow", allow);
            mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
            mDataSubmit.setDataAndHost(data.toString(), "https://api.profiles.example/api/user/likes");
            mDataSubmit.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Posts UserId, BlockMemberId and Status to the member-block endpoint. The block dialog passes
     * 0 as Status.
     */
    private void submitBlock(int block) {
        showDialogLoading();
        if (mDataSubmit == null) {
            mDataSubmit = new LoadDataOtherProfileTask();
        } else {
            mDataSubmit.cancel(true);
            mDataSubmit = null;
            mDataSubmit = new LoadDataOtherProfileTask();
        }
        try {
            JSONObject data = new JSONObject();
            data.put("UserId", mProfile.getUserId());
            data.put("BlockMemberId", mUserId);
            data.put("Status", block);
            mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
            mDataSubmit.setDataAndHost(data.toString(), "https://api.profiles.example/api/settings/memberblock");
            mDataSubmit.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Posts UserId and UserFriendId to the add-friend endpoint, using the same cancel-and-replace
     * step as the other submits.
     */
    private void submitAddFriend() {
        showDialogLoading();
        if (mDataSubmit == null) {
            mDataSubmit = new LoadDataOtherProfileTask();
        } else {
            mDataSubmit.cancel(true);
            mDataSubmit = null;
            mDataSubmit = new LoadDataOtherProfileTask();
        }
        try {
            JSONObject data = new JSONObject();
            data.put("UserId", mProfile.getUserId());
            data.put("UserFriendId", mUserId);
            mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
            mDataSubmit.setDataAndHost(data.toString(), "https://api.profiles.example/api/user/addfriend");
            mDataSubmit.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Posts UserId, UserFriendId and Allow to the favourites endpoint. The only caller passes 1.
     */
    private void submitFavorite(int allow) {
        showDialogLoading();
        if (mDataSubmit == null) {
            mDataSubmit = new LoadDataOtherProfileTask();
        } else {
            mDataSubmit.cancel(true);
            mDataSubmit = null;
            mDataSubmit = new LoadDataOtherProfileTask();
        }
        try {
            JSONObject data = new JSONObject();
            data.put("UserId", mProfile.getUserId());
            data.put("UserFriendId", mUserId);
            data.put("Allow", allow);
            mDataSubmit.setLoadDataOtherProfileTaskListener(mOnSubmitData);
            mDataSubmit.setDataAndHost(data.toString(), "https://api.profiles.example/api/user/favorites");
            mDataSubmit.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Parses the id as an int, so a non-numeric id throws NumberFormatException to the caller. The
     * online dot changes only when the id is the viewed user's.
     */
    public void refreshOnline(String id, boolean isOnline) {
        int _id = Integer.parseInt(id);
        if (mUserId == _id) {
            ImageView imgStatus = (ImageView) findViewById(R.id.online_status);
            if (isOnline)
                imgStatus.setSelected(true);
            else
                imgStatus.setSelected(false);
        }
    }

    /**
     * Updates the local online dot before passing the message on to BasicActivity.
     */
    @Override
    public void onUserOnlineMessage(String id) {
        refreshOnline(id, true);
        super.onUserOnlineMessage(id);
    }

    /**
     * Same as the online handler, clearing the dot instead.
     */
    @Override
    public void onUserOfflineMessage(String id) {
        refreshOnline(id, false);
        super.onUserOfflineMessage(id);
    }
}
