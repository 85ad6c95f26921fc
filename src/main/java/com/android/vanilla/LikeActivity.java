/*
 * Shows one of two member grids, a "like" grid or a "match" grid, in a shared container, beneath a
 * top panel fragment and a toolbar whose left buttons slide a small bar in and out. The "screen"
 * intent extra and the profile's role id choose the starting grid; only role 2 counts as VIP and
 * may switch between grids. Switching pops the current grid off the back stack and commits the
 * other one. Refresh reaches the grid fragment by its tag, and the fragment reports back through
 * onLoadLikeGrid or onLoadMatchGrid. The flags isShow, isLike, isVIP and isRefresh hold the state
 * that every click handler reads.
 */
package com.android.vanilla;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.favorite.FavoriteTopPanelFragment;
import com.android.vanilla.like.LikeMatchFragment;
import com.android.vanilla.like.LikeMembersFragment;
import com.android.vanilla.like.OnLikeScreenListener;
import com.android.vanilla.settings.SettingActivity;
import com.android.vanilla.vipaccount.BecomeVipFragment;
import com.vanilla.umbrella.R;

public class LikeActivity extends BasicActivity implements FragmentManager.OnBackStackChangedListener, OnLikeScreenListener {

    /**
     * Overlay that holds BecomeVipFragment: made visible when a non-VIP user picks "Upgrade now"
     * and hidden again on back press.
     */
    private FrameLayout mContainer;
    /**
     * Toolbar bar that the two animations slide in and out; isShow records which way it went last.
     */
    private LinearLayout mLayoutLike;

    /**
     * Only the out-animation has a listener: when it ends, the buttons collapse to their hidden
     * state. The in-animation starts after showLike has already set up the buttons.
     */
    private Animation mAnimationLikeIn, mAnimationLikeOut;

    /**
     * The three fragment references are set only by the init methods below, and only the
     * online/offline forwarding reads them. After a recreation with saved state the grid fields
     * stay null, because the restored grid fragment is not created through these methods.
     */
    private FavoriteTopPanelFragment favoriteTopPanelFragment;
    private LikeMembersFragment likeMembersFragment;
    private LikeMatchFragment likeMatchFragment;

    /**
     * True while the bar is expanded; each left-button click flips it and starts the matching
     * animation.
     */
    private boolean isShow = false;
    /**
     * True when the like grid is the current page and false for the match grid; it picks the grid
     * to refresh and the icons to draw.
     */
    private boolean isLike = false;
    /**
     * Starts true and is overwritten only when the inherited profile is non-null.
     */
    private boolean isVIP = true;
    //prevent spam click
    private boolean isRefresh = true;

    @Override
    @SuppressWarnings("RedundantCast")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A missing "screen" extra leaves isLike false, so the activity opens on the match grid.
        Intent intent = getIntent();
        String screenName = intent.getStringExtra("screen");
        if (screenName != null) {
            isLike = screenName.equalsIgnoreCase("like");
        }

        // Must run before any findViewById below, and before hiddenLike, which looks up the
        // toolbar views.
        setContentView(R.layout.activity_like_layout);

        if (mProfile != null) {
            isVIP = mProfile.getRoleId() == 2;
        }

        mContainer = (FrameLayout) findViewById(R.id.container_like_activity);
        mLayoutLike = (LinearLayout) findViewById(R.id.layout_like_topbar);

        ImageView mLeftButtonLike = (ImageView) findViewById(R.id.button_tool_bar_left_like);
        mLeftButtonLike.setOnClickListener(this);

        ImageView mLeftButtonMatch = (ImageView) findViewById(R.id.button_tool_bar_left_match);
        mLeftButtonMatch.setOnClickListener(this);

        ImageView mRightButton = (ImageView) findViewById(R.id.button_tool_bar_right);
        mRightButton.setOnClickListener(this);

        // Starts with the bar collapsed and the like icon; the branches below may redraw the
        // buttons.
        hiddenLike(true);
        initAnimation();

        // Three cases: a VIP asking for "like" gets the like grid; a non-VIP asking for "like"
        // gets the match grid plus an upgrade prompt; every other request, VIP or not, gets the
        // match-only layout.
        if (isVIP && isLike) {
            if (savedInstanceState == null) {
                onInitLikeFragment();
            } else {
                // On recreation the fragment manager restores the grid itself, so the current page
                // is read back from whether the like-grid tag exists instead of committing a
                // second grid.
                isLike = getSupportFragmentManager().findFragmentByTag("fragment_like_grid_tag") != null;
                hiddenLike(isLike);
            }
        } else if (isLike) {
            // Forces isLike to false even though "like" was asked for, so refresh and the icons
            // follow the match grid.
            initLayoutNotVip();
            // Committed only on a fresh start; after recreation the restored back stack already
            // holds the grid.
            if (savedInstanceState == null) {
                onOpenMatchScreen();
            }
            final MyCustomDialogQuestion dqBecomeVip = new MyCustomDialogQuestion(LikeActivity.this,
                    "Available in VIP mode only.", null, "Cancel",
                    "Upgrade now");
            dqBecomeVip.setEvendialog(new EventDialog() {
                @Override
                public void onSubmit(int i) {

                    // "Upgrade now" here opens VipActivity, whereas the same prompt in onClick
                    // opens an in-place overlay.
                    Intent startVipActivity = new Intent(LikeActivity.this, VipActivity.class);
                    startActivity(startVipActivity);
                    dqBecomeVip.dismiss();

                }

                @Override
                public void onDismiss(int i) {

                }

                @Override
                public void onCancel() {
                    dqBecomeVip.dismiss();
                }
            });
            dqBecomeVip.show();
        } else {
            initLayoutNotVip();
            if (savedInstanceState == null) {
                onOpenMatchScreen();
            }
        }

        // Replaced on every creation, including after recreation, and kept off the back stack so
        // back presses never remove it.
        onInitPutMeHereFragment();

        // Registered once here, after the first fragment transactions have been queued.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        initLayoutMenu();

    }

    private void initAnimation() {
        mAnimationLikeOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_50);
        mAnimationLikeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutLike.clearAnimation();
                hiddenLike(isLike);
            }
        });

        mAnimationLikeIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_50);
    }

    /**
     * Sets up the match-only toolbar: match title, the match button hidden, and the like button
     * repurposed to show the match icon. Resetting isLike keeps refresh pointed at the match grid.
     */
    private void initLayoutNotVip() {
        isLike = false;

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tool_bar_title);
        tvToolbarTitle.setText(R.string.activity_like_match_title);

        ImageView mLeftButtonMatch = (ImageView) findViewById(R.id.button_tool_bar_left_match);
        TextView tvLeftButtonMatch = (TextView) findViewById(R.id.tv_tool_bar_left_match);
        mLeftButtonMatch.setVisibility(View.GONE);

        ImageView mLeftButtonLike = (ImageView) findViewById(R.id.button_tool_bar_left_like);
        mLeftButtonLike.setImageResource(R.drawable.ic_match);
        mLeftButtonLike.setVisibility(View.VISIBLE);
        tvLeftButtonMatch.setVisibility(View.GONE);

        TextView tvLeftButtonLike = (TextView) findViewById(R.id.tv_tool_bar_left_like);
        tvLeftButtonLike.setVisibility(View.INVISIBLE);
    }

    /**
     * Collapsed state: only the like button stays, showing ic_like on the like page and ic_match
     * otherwise. Both labels end up GONE or INVISIBLE; INVISIBLE keeps the like label's space in
     * the layout.
     */
    private void hiddenLike(boolean isLikePage) {
        ImageView mLeftButtonMatch = (ImageView) findViewById(R.id.button_tool_bar_left_match);
        TextView tvLeftButtonMatch = (TextView) findViewById(R.id.tv_tool_bar_left_match);

        ImageView mLeftButtonLike;
        TextView tvLeftButtonLike;

        if (isLikePage) {
            mLeftButtonMatch.setVisibility(View.GONE);

            mLeftButtonLike = (ImageView) findViewById(R.id.button_tool_bar_left_like);
            mLeftButtonLike.setImageResource(R.drawable.ic_like);
            mLeftButtonLike.setVisibility(View.VISIBLE);
            tvLeftButtonMatch.setVisibility(View.GONE);

            tvLeftButtonLike = (TextView) findViewById(R.id.tv_tool_bar_left_like);
            tvLeftButtonLike.setVisibility(View.INVISIBLE);
        } else {
            mLeftButtonMatch.setVisibility(View.GONE);

            mLeftButtonLike = (ImageView) findViewById(R.id.button_tool_bar_left_like);
            mLeftButtonLike.setImageResource(R.drawable.ic_match);
            mLeftButtonLike.setVisibility(View.VISIBLE);
            tvLeftButtonMatch.setVisibility(View.GONE);

            tvLeftButtonLike = (TextView) findViewById(R.id.tv_tool_bar_left_like);
            tvLeftButtonLike.setVisibility(View.INVISIBLE);
        }

        mLeftButtonLike.destroyDrawingCache();
        tvLeftButtonLike.destroyDrawingCache();

    }

    /**
     * Expanded state: both buttons and labels show. The like button shows the current page and the
     * match button shows the other page, so the match button is the switch target. For example,
     * with isLikePage true the like button reads "like" with ic_like and the match button reads
     * "match" with ic_match.
     */
    private void showLike(boolean isLikePage) {
        ImageView mLeftButtonMatch = (ImageView) findViewById(R.id.button_tool_bar_left_match);
        TextView tvLeftButtonMatch = (TextView) findViewById(R.id.tv_tool_bar_left_match);

        ImageView mLeftButtonLike;
        TextView tvLeftButtonLike;

        if (isLikePage) {
            mLeftButtonMatch.setImageResource(R.drawable.ic_match);
            mLeftButtonMatch.setVisibility(View.VISIBLE);

            mLeftButtonLike = (ImageView) findViewById(R.id.button_tool_bar_left_like);
            mLeftButtonLike.setImageResource(R.drawable.ic_like);
            mLeftButtonLike.setVisibility(View.VISIBLE);

            tvLeftButtonMatch.setText(R.string.match);
            tvLeftButtonMatch.setVisibility(View.VISIBLE);

            tvLeftButtonLike = (TextView) findViewById(R.id.tv_tool_bar_left_like);
            tvLeftButtonLike.setText(R.string.like);
            tvLeftButtonLike.setVisibility(View.VISIBLE);
        } else {
            mLeftButtonMatch.setVisibility(View.VISIBLE);
            mLeftButtonMatch.setImageResource(R.drawable.ic_like);

            mLeftButtonLike = (ImageView) findViewById(R.id.button_tool_bar_left_like);
            mLeftButtonLike.setImageResource(R.drawable.ic_match);
            mLeftButtonLike.setVisibility(View.VISIBLE);

            tvLeftButtonMatch.setText(R.string.like);
            tvLeftButtonMatch.setVisibility(View.VISIBLE);

            tvLeftButtonLike = (TextView) findViewById(R.id.tv_tool_bar_left_like);
            tvLeftButtonLike.setText(R.string.match);
            tvLeftButtonLike.setVisibility(View.VISIBLE);
        }

        mLeftButtonLike.destroyDrawingCache();
        tvLeftButtonLike.destroyDrawingCache();
    }

    /**
     * Tag "fragment_like_put_me_here_tag" identifies the top panel; it goes into its own
     * container, apart from the grid.
     */
    private void onInitPutMeHereFragment() {
        favoriteTopPanelFragment = new FavoriteTopPanelFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.put_me_here_container, favoriteTopPanelFragment, "fragment_like_put_me_here_tag");
        fragmentTransaction.commit();
    }

    /**
     * Replaces the grid container and pushes a back-stack entry named after the tag. onCreate
     * finds the grid by this tag after recreation, and refresh finds it by the same tag.
     */
    public void onInitLikeFragment() {
        likeMembersFragment = new LikeMembersFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.like_grid_container, likeMembersFragment, "fragment_like_grid_tag");
        fragmentTransaction.addToBackStack("fragment_like_grid_tag");
        fragmentTransaction.commit();
    }

    /**
     * Match-grid counterpart of onInitLikeFragment, under its own tag, which the refresh branch
     * for isLike false looks up.
     */
    public void onOpenMatchScreen() {
        likeMatchFragment = new LikeMatchFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.like_grid_container, likeMatchFragment, "fragment_like_match_grid_tag");
        fragmentTransaction.addToBackStack("fragment_like_match_grid_tag");
        fragmentTransaction.commit();
    }

    /**
     * Every grid is pushed on the back stack, so with one grid open, back pops its only entry, the
     * count falls to 0 and the activity finishes. With the VIP overlay on top, back pops only the
     * overlay and the hide step below clears its container.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Relies on super having already removed the popped entry, so the count reflects the pop.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }

        if (mContainer.isShown()) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void startSettingActivity() {

        Intent settingActivity = new Intent(this, SettingActivity.class);
        startActivity(settingActivity);
    }

    @Override
    public void onLoadLikeGrid() {
        hideDialogLoading();
        isRefresh = true;

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tool_bar_title);
        tvToolbarTitle.setText(R.string.activity_like_title);
    }

    @Override
    public void onLoadMatchGrid() {
        hideDialogLoading();
        isRefresh = true;

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tool_bar_title);
        tvToolbarTitle.setText(R.string.activity_like_match_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_tool_bar_left_like: {
                // The like button only toggles the bar; it never changes pages.
                if (isShow) {
                    isShow = false;
                    mLayoutLike.startAnimation(mAnimationLikeOut);
                } else {
                    isShow = true;
                    showLike(isLike);
                    mLayoutLike.startAnimation(mAnimationLikeIn);
                }
            }
            break;
            case R.id.button_tool_bar_left_match: {
                // For a VIP the button always leaves the like page. It leaves the match page only
                // while the bar is shown, since that is the only state in which showLike makes it
                // visible. popBackStack is queued before the new commit, so the old grid entry
                // goes before the new one is pushed.
                if (isVIP) {
                    if (isLike) {
                        isLike = false;

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        onOpenMatchScreen();

                    } else if (isShow) {
                        isLike = true;

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        onInitLikeFragment();
                    }
                } else {
                    // A non-VIP gets the upgrade prompt in place of a page switch; the bar toggle
                    // below still runs.
                    final MyCustomDialogQuestion dqBecomeVip = new MyCustomDialogQuestion(LikeActivity.this,
                            "Available in VIP mode only.", null, "Cancel",
                            "Upgrade now");
                    dqBecomeVip.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int i) {
                            mContainer.setVisibility(View.VISIBLE);
                            Fragment becomeVipFragment = new BecomeVipFragment();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container_like_activity, becomeVipFragment);
                            // An unnamed back-stack entry, so the next back press removes the
                            // overlay before any grid.
                            transaction.addToBackStack(null);
                            transaction.commit();
                            dqBecomeVip.dismiss();
                        }

                        @Override
                        public void onDismiss(int i) {

                        }

                        @Override
                        public void onCancel() {
                            dqBecomeVip.dismiss();
                        }
                    });
                    dqBecomeVip.show();
                }
                // Runs on both paths. Example: a VIP on the like page with the bar open sets
                // isLike false, opens the match grid, sets isShow false and slides out; when the
                // slide ends, hiddenLike(false) draws the match icon.
                if (isShow) {
                    isShow = false;
                    mLayoutLike.startAnimation(mAnimationLikeOut);
                } else {
                    isShow = true;
                    showLike(isLike);
                    mLayoutLike.startAnimation(mAnimationLikeIn);
                }
            }
            break;
            case R.id.button_tool_bar_right:
                if (isRefresh) {
                    showDialogLoading();
                    isRefresh = false;

                    if (isLike) {
                        // The cast holds because only onInitLikeFragment uses this tag; the
                        // fragment's load callback ends the loading state.
                        Fragment fragmentLikePage = getSupportFragmentManager()
                                .findFragmentByTag("fragment_like_grid_tag");
                        if (fragmentLikePage != null) {
                            ((LikeMembersFragment) fragmentLikePage).initLikeMember();
                            ((LikeMembersFragment) fragmentLikePage).getListLikeMembers();
                        } else {
                            // With no fragment to answer, the loading dialog is closed and refresh
                            // re-enabled at once, so it is not left stuck.
                            hideDialogLoading();
                            isRefresh = true;
                        }
                    } else {
                        Fragment fragmentMatchPage = getSupportFragmentManager()
                                .findFragmentByTag("fragment_like_match_grid_tag");
                        if (fragmentMatchPage != null) {
                            ((LikeMatchFragment) fragmentMatchPage).initLikeMatches();
                            ((LikeMatchFragment) fragmentMatchPage).getListMatches();
                        } else {
                            hideDialogLoading();
                            isRefresh = true;
                        }
                    }
                }

                break;
            case R.id.rl_tab_like:
                // Starts the like screen through the inherited method and finishes this one, so
                // the two instances do not stack.
                startLikeActivity();
                finish();
                break;
            default:
                // Ids not handled here go to the base activity's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onUserOnlineMessage(String userId) {

        // Each fragment this instance created receives the status first, and the base handler runs
        // afterwards.
        if (favoriteTopPanelFragment != null) {
            favoriteTopPanelFragment.refreshOnline(userId, true);
        }
        if (likeMembersFragment != null) {
            likeMembersFragment.refreshOnline(userId, true);
        }
        if (likeMatchFragment != null) {
            likeMatchFragment.refreshOnline(userId, true);
        }
        super.onUserOnlineMessage(userId);
    }

    @Override
    public void onUserOfflineMessage(String userId) {

        // Offline counterpart of onUserOnlineMessage, passing false to the same three fragments.
        if (favoriteTopPanelFragment != null) {
            favoriteTopPanelFragment.refreshOnline(userId, false);
        }
        if (likeMembersFragment != null) {
            likeMembersFragment.refreshOnline(userId, false);
        }
        if (likeMatchFragment != null) {
            likeMatchFragment.refreshOnline(userId, false);
        }
        super.onUserOfflineMessage(userId);
    }

    @Override
    public void onBackStackChanged() {

    }
}
