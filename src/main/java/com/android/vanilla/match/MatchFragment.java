/*
 * Shows one member's profile card and sends that member a like or a block through
 * UpdateLikeFriendTask. The member comes from setMatchMemberEntity, which also stores it as JSON
 * in the arguments so onCreate can restore it. onCreateView inflates the layout, initView looks up
 * the views and wires the clicks, and setGUI fills them from the member and the user's unit
 * setting in BasicActivity.mProfile. After a task finishes, the outcome goes to
 * OnMatchFragmentListener, which the adapter uses to turn pages. On failure, the fragment may also
 * close the host activity when there is no connection.
 */
package com.android.vanilla.match;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.post.UpdateLikeFriendTask;
import com.android.vanilla.tools.Tools;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

public class MatchFragment extends Fragment{

    private ProgressDialog mDialog;

    private MatchMemberEntity matchMemberEntity;

    private ImageLoader mImgLoader;
    private DisplayImageOptions options;

    private ImageView mAvatarView,
            online_status,
            allow_like,
            block_like,
            vip_status;

    private TextView  mNameView,
            mLocationView,
            mImagesView,
            txt_distance,
            vip_verify,
            txt_number_friend,
            online_favourites,
            mKindLever;

    private View mView;

    private int page;

    /**
     * Set by the adapter. It may be null, so each callback checks it before use.
     */
    private OnMatchFragmentListener onMatchFragmentListener;

    private static final String KEY_MEMBER = "member";

    public static MatchFragment newInstance() {
        return new MatchFragment();
    }
    /**
     * Also kept as JSON in the arguments Bundle, so a fragment that the system recreates gets the
     * member back in onCreate.
     */
    public void setMatchMemberEntity(MatchMemberEntity matchMemberEntity) {
        this.matchMemberEntity = matchMemberEntity;
        Bundle args = new Bundle();
        args.putString(KEY_MEMBER, DuyPreferenceManager.getJsonFromObject(matchMemberEntity));
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A field that is already set wins. Only a recreated fragment, whose field is null, reads
        // the member back from the JSON argument.
        if (matchMemberEntity == null && getArguments() != null) {
            matchMemberEntity = DuyPreferenceManager.getClassFromJson(getArguments().getString(KEY_MEMBER), MatchMemberEntity.class);
        }
        mImgLoader = ImageLoader.getInstance();
        // Caches avatars in memory and on disk and decodes them as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before setGUI, because setGUI writes into the view fields that
        // initView looks up.
        mView = inflater.inflate(R.layout.fragment_match_layout, container, false);
        initView();
        setGUI();
        return mView;
    }

    private void setGUI() {
        // Without a profile or a member, every view keeps what the layout itself sets.
        if (BasicActivity.mProfile != null && matchMemberEntity != null) {
                mNameView.setText(matchMemberEntity.getFullName() + ", " + BasicActivity.getGenderShort(matchMemberEntity.getGenderId()) + ", " + matchMemberEntity.getAge());
            mLocationView.setText("Now in " + matchMemberEntity.getCity());
            mImgLoader.displayImage("https://api.app.example/Upload/UserPhoto/" + matchMemberEntity.getImageUrl(), mAvatarView, options);
            //set distance
            double distance = matchMemberEntity.getDistance();
            // Unit id 2 shows the distance as meters and kilometers. Any other unit id converts it
            // to miles with Tools.MILE.
            if (BasicActivity.mProfile.getUnitId() == 2) {
                // For example, 850 gives "850m", 2500 gives "2km" because the km value is
                // truncated, and anything above 999999 gives "NA".
                if (distance < 1000) {
                    txt_distance.setText((int)distance + "m");
                } else if (distance > 999999){
                    txt_distance.setText("NA");
                } else {
                    txt_distance.setText((int)(distance / 1000 ) + "km" );
                }
            } else {
                // Anything above 999999 miles shows "NA".
                double miles = distance / Tools.MILE;
                if (miles > 999999) {
                    txt_distance.setText("NA");
                } else {
                    // A very small distance, including 0, is shown as 0.1mi rather than 0.
                    if (miles < 0.1) {
                        miles = 0.1;
                    }
                    // A whole number is concatenated as a double, so 3 miles shows "3.0mi".
                    // Otherwise the value is formatted to one decimal, so 2.345 shows "2.3", using
                    // the default locale's decimal mark.
                    if ((int)miles == miles) {
                        txt_distance.setText(miles + "mi");
                    } else {
                        txt_distance.setText(String.format("%.1f", miles) +  "mi");
                    }
                }
            }
            //set checkbox verify
            if (matchMemberEntity.isVerify()) {
                // A verified member gets the check icon above the text. Otherwise the icon is
                // cleared and the text is set to a single space.
                vip_verify.setSelected(true);
                vip_verify.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_check_verify, 0, 0);
                vip_verify.setText(getString(R.string.verified_vanilla));
            } else {
                vip_verify.setSelected(false);
                vip_verify.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                vip_verify.setText(" ");
            }
            //set online
            if (matchMemberEntity.getStatus() == 0) {
                // Status 0 leaves the online indicator unselected. Any other value selects it.
                online_status.setSelected(false);
            } else {
                online_status.setSelected(true);
            }
            //set vip
            if (matchMemberEntity.getRoleId() != 2) {
                // Only role id 2 selects the VIP indicator.
                vip_status.setSelected(false);
            } else {
                vip_status.setSelected(true);
            }
            //set images
            mImagesView.setText("" + matchMemberEntity.getImages());
            //set friends
            txt_number_friend.setText("" + matchMemberEntity.getFriends());
            //set number like
            online_favourites.setText("" + matchMemberEntity.getLikes());

            // The empty-string concatenation turns each count into text for setText.
            mKindLever.setText("" + matchMemberEntity.getKinklevel());
        }
    }


    private void initView() {
        mAvatarView = (ImageView) mView.findViewById(R.id.avatar);
        mNameView = (TextView) mView.findViewById(R.id.name);
        mLocationView = (TextView) mView.findViewById(R.id.location);
        txt_distance = (TextView) mView.findViewById(R.id.txt_distance);
        vip_verify = (TextView) mView.findViewById(R.id.vip_verify);
        online_status = (ImageView)mView.findViewById(R.id.online_status);
        mImagesView = (TextView)mView.findViewById(R.id.image_quantity);
        vip_status = (ImageView) mView.findViewById(R.id.vip_status);
        txt_number_friend = (TextView) mView.findViewById(R.id.txt_number_friend);
        online_favourites = (TextView) mView.findViewById(R.id.online_favourites);
        allow_like = (ImageView) mView.findViewById(R.id.allow_like);
        block_like = (ImageView) mView.findViewById(R.id.block_like);
        mKindLever = (TextView) mView.findViewById(R.id.txt_kindlevel_match_fragment);

        // The dialog is created once per fragment instance and reused when the view is rebuilt.
        // Because it is not cancelable, the user cannot dismiss it while a request is running.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_like_dialog_getting_data));
            mDialog.setCancelable(false);
        }
        // Block and allow run the same flow and differ only in the third task argument and in the
        // backgrounds applied on success.
        block_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BasicActivity.mProfile != null && matchMemberEntity != null) {
                    // The third argument is 0 here, while the allow_like handler passes 1.
                    final UpdateLikeFriendTask updateLikeFriendTask = new UpdateLikeFriendTask(BasicActivity.mProfile.getUserId(), matchMemberEntity.getUserId(), 0);
                    updateLikeFriendTask.setOnUpdateLikeFriendTaskListener(new UpdateLikeFriendTask.onUpdateLikeFriendTaskListener() {
                        @Override
                        public void onUpdateLikeFriendTaskSuccess(String response) {
                            mDialog.dismiss();
                            // On block success, allow_like gets the red background and block_like
                            // gets the black one.
                            allow_like.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
                            block_like.setBackgroundResource(R.drawable.bg_corner_black_cycle);
                            // The adapter's listener responds to this by moving the pager to the
                            // next member.
                            if (onMatchFragmentListener != null) {
                                onMatchFragmentListener.onCallAPISuccess();
                            }
                        }

                        @Override
                        public void onUpdateLikeFriendTaskFailure(String response) {
                            mDialog.dismiss();
                            // The fragment may already be detached when the task reports back, so
                            // the toast is shown only while an activity is present.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Update Unsuccessfully", Toast.LENGTH_SHORT).show();
                            }
                            if (onMatchFragmentListener != null) {
                                onMatchFragmentListener.onCallAPIFailure();
                            }
                            //check internet
                            BasicActivity activity = (BasicActivity) getActivity();
                            // The cast assumes the host is a BasicActivity. With no connection,
                            // the host is finished and the no-internet screen is started.
                            if (activity != null && !activity.isConnectingToInternet()) {
                                activity.finish();
                                activity.startActivityNoInternet();
                            }
                        }

                        @Override
                        public void onPreUpdateLikeFriendTask() {
                            // Runs before the request starts. Each outcome callback dismisses the
                            // dialog again.
                            mDialog.show();
                        }
                    });
                    // The task is built new on each click, so repeated taps each start their own
                    // request.
                    updateLikeFriendTask.execute();
                }
            }
        });

        // Sends the like. On success, allow_like turns gray and block_like turns red, the reverse
        // of the block handler's colors.
        allow_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BasicActivity.mProfile != null && matchMemberEntity != null) {
                    // Passes 1 as the third argument.
                    final UpdateLikeFriendTask updateLikeFriendTask = new UpdateLikeFriendTask(BasicActivity.mProfile.getUserId(), matchMemberEntity.getUserId(), 1);
                    updateLikeFriendTask.setOnUpdateLikeFriendTaskListener(new UpdateLikeFriendTask.onUpdateLikeFriendTaskListener() {
                        @Override
                        public void onUpdateLikeFriendTaskSuccess(String response) {
                            mDialog.dismiss();
                            // allow_like turns gray and block_like takes the red background.
                            allow_like.setBackgroundResource(R.drawable.bg_corner_gray_radar_cycle);
                            block_like.setBackgroundResource(R.drawable.bg_corner_red_profile_cycle);
                            if (onMatchFragmentListener != null) {
                                onMatchFragmentListener.onCallAPISuccess();
                            }
                        }

                        @Override
                        public void onUpdateLikeFriendTaskFailure(String response) {
                            mDialog.dismiss();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Update Unsuccessfully", Toast.LENGTH_SHORT).show();
                            }
                            if (onMatchFragmentListener != null) {
                                onMatchFragmentListener.onCallAPIFailure();
                            }
                            //check internet
                            BasicActivity activity = (BasicActivity) getActivity();
                            if (activity != null && !activity.isConnectingToInternet()) {
                                activity.finish();
                                activity.startActivityNoInternet();
                            }
                        }

                        @Override
                        public void onPreUpdateLikeFriendTask() {
                            mDialog.show();
                        }
                    });
                    updateLikeFriendTask.execute();
                }
            }
        });

        // Tapping the middle of the card opens this member's full profile.
        LinearLayout view_center = (LinearLayout) mView.findViewById(R.id.view_center);
        view_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to BasicActivity means this only works in that kind of host.
                if (matchMemberEntity != null) {
                    ((BasicActivity)getActivity()).StartOtherProfile(matchMemberEntity.getUserId());
                }
            }
        });
    }

    /**
     * Must be set again on every fragment instance. A restored fragment gets it from the adapter's
     * instantiateItem.
     */
    public void setOnMatchFragmentListener(OnMatchFragmentListener onMatchFragmentListener) {
        this.onMatchFragmentListener = onMatchFragmentListener;
    }

    /**
     * Reports how a like or block call ended. Success is only reported after the buttons'
     * backgrounds have been updated.
     */
    public interface OnMatchFragmentListener {
        void onCallAPISuccess();
        void onCallAPIFailure();
    }
}
