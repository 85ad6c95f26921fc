/*
 * Runs the favorites screen, which shows one of two member grids in a shared container, a
 * "favorite members" grid or a "my fans" grid, under a fixed top-panel fragment and a toolbar. The
 * isVIP, isFan, isShow and isRefresh fields hold the screen state. Button clicks and back presses
 * read and change these flags, and the toolbar icons are redrawn from them. Each grid is pushed on
 * the fragment back stack, so backing out of the first grid leaves the stack empty and closes the
 * activity. Online and offline events are passed on to whichever fragments this instance created.
 */
package com.android.vanilla;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.android.vanilla.favorite.FavoriteMembersFragment;
import com.android.vanilla.favorite.FavoriteMyFanFragment;
import com.android.vanilla.favorite.FavoriteTopPanelFragment;
import com.android.vanilla.favorite.OnFavoriteScreenListener;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.vipaccount.BecomeVipFragment;
import com.vanilla.umbrella.R;

public class FavoriteActivity extends BasicActivity implements FragmentManager.OnBackStackChangedListener,
        OnFavoriteScreenListener {

    /**
     * Toolbar block that slides in and out when the toggle buttons are pressed.
     */
    private LinearLayout mLayoutLike;
    /**
     * True while the expanded toolbar is shown, with both buttons and their labels.
     */
    private boolean isShow = false;
    private Animation mAnimationFanIn;
    private Animation mAnimationFanOut;
    /**
     * True when the fan grid is the current screen. Non-VIP users are set to false in
     * initLayoutNotVip.
     */
    private boolean isFan = true;
    private boolean isVIP = false;
    private FrameLayout mContainer;
    /**
     * Guards the refresh button: it is false while a reload is running and set back to true by
     * onLoadFavoriteGrid or onLoadFanGrid.
     */
    private boolean isRefresh = true;
    /**
     * These three references are assigned only when this instance creates the fragment. After
     * recreation from saved state, the grid fields stay null unless a new grid is pushed.
     */
    private FavoriteTopPanelFragment favoriteTopPanelFragment;
    private FavoriteMembersFragment favoriteMembersFragment;
    private FavoriteMyFanFragment favoriteMyFanFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_layout);
        // Role id 2 marks a VIP account; it is checked again on each left_1 click in onClick.
        isVIP = mProfile.getRoleId() == 2;
        mContainer = (FrameLayout) findViewById(R.id.container_favorite_activity);
        mLayoutLike = (LinearLayout) findViewById(R.id.layout_favorite_topbar);
        ImageView btnLike = (ImageView) findViewById(R.id.button_tool_bar_left_1);
        btnLike.setOnClickListener(this);
        ImageView btnLike2 = (ImageView) findViewById(R.id.button_tool_bar_left_2);
        btnLike2.setOnClickListener(this);
        ImageView btnRefresh = (ImageView) findViewById(R.id.button_tool_bar_right);
        btnRefresh.setOnClickListener(this);
        // Starts with the collapsed toolbar showing the fan icon; the non-VIP branch below then
        // switches it to the favorite icon.
        hiddenLike(true);
        initAnimation();
        if (isVIP) {
            // On a fresh start VIP users land on the fan grid. After recreation the grid fragment
            // is restored by the fragment manager, so isFan is read back from whatever grid is in
            // the container.
            if (savedInstanceState == null) {
                onOpenMyFanScreen();
            } else {
                isFan = getSupportFragmentManager().findFragmentById(R.id.fav_grid_container) instanceof FavoriteMyFanFragment;
                hiddenLike(isFan);
            }
        } else {
            initLayoutNotVip();
            // Non-VIP users only ever get the favorites grid, added only on a fresh start so a
            // restored one is not duplicated.
            if (savedInstanceState == null) {
                onInitFavoriteFragment();
            }
        }
        // Runs on every onCreate, including after recreation, and replaces any restored top panel
        // with a new instance so favoriteTopPanelFragment always points at the attached one.
        onInitPutMeHereFragment();

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        initLayoutMenu();

    }

    private void initAnimation() {
        // The slide-out collapses the toolbar only when it ends. Clearing the animation first and
        // then calling hiddenLike(isFan) means the collapsed icon matches the screen selected
        // during the click, not the one shown before it.
        mAnimationFanOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_50);
        mAnimationFanOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutLike.clearAnimation();
                hiddenLike(isFan);
            }
        });
        // The slide-in has no listener because showLike is applied before it starts.
        mAnimationFanIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_50);

    }

    /**
     * Non-VIP toolbar: only left_2 is visible, with the favorite icon. Its label is INVISIBLE
     * rather than GONE, so it keeps its space.
     */
    private void initLayoutNotVip() {
        isFan = false;
        TextView title = (TextView) findViewById(R.id.tool_bar_title);
        title.setText(R.string.activity_favorite_title);

        ImageView btnLike = (ImageView) findViewById(R.id.button_tool_bar_left_1);
        TextView tvLike = (TextView) findViewById(R.id.tv_tool_bar_left_1);
        btnLike.setVisibility(View.GONE);

        ImageView btnLike2 = (ImageView) findViewById(R.id.button_tool_bar_left_2);
        btnLike2.setImageResource(R.drawable.ic_favorite);
        btnLike2.setVisibility(View.VISIBLE);
        tvLike.setVisibility(View.GONE);
        TextView tvLike2 = (TextView) findViewById(R.id.tv_tool_bar_left_2);
        tvLike2.setVisibility(View.INVISIBLE);
    }

    /**
     * Collapsed toolbar: left_1 and its label are hidden, and left_2 shows only the icon of the
     * current screen (fan when isOpen is true, favorite otherwise). Both branches differ only in
     * that icon.
     */
    private void hiddenLike(boolean isOpen) {
        ImageView btnLike = (ImageView) findViewById(R.id.button_tool_bar_left_1);
        TextView tvLike = (TextView) findViewById(R.id.tv_tool_bar_left_1);
        ImageView btnLike2;
        TextView tvLike2;
        if (isOpen) {
            btnLike.setVisibility(View.GONE);
            btnLike2 = (ImageView) findViewById(R.id.button_tool_bar_left_2);
            btnLike2.setImageResource(R.drawable.ic_fan);
            btnLike2.setVisibility(View.VISIBLE);
            tvLike.setVisibility(View.GONE);
            tvLike2 = (TextView) findViewById(R.id.tv_tool_bar_left_2);
            tvLike2.setVisibility(View.INVISIBLE);
        } else {
            btnLike.setVisibility(View.GONE);
            btnLike2 = (ImageView) findViewById(R.id.button_tool_bar_left_2);
            btnLike2.setImageResource(R.drawable.ic_favorite);
            btnLike2.setVisibility(View.VISIBLE);
            tvLike.setVisibility(View.GONE);
            tvLike2 = (TextView) findViewById(R.id.tv_tool_bar_left_2);
            tvLike2.setVisibility(View.INVISIBLE);
        }
        btnLike2.destroyDrawingCache();
        tvLike2.destroyDrawingCache();
    }

    /**
     * Expanded toolbar: both buttons and labels are visible. left_1 always offers the other screen
     * and left_2 the current one. For example, with isOpen true, left_1 is favorite/"favourite"
     * and left_2 is fan/"fan".
     */
    private void showLike(boolean isOpen) {
        ImageView btnLike = (ImageView) findViewById(R.id.button_tool_bar_left_1);
        TextView tvLike = (TextView) findViewById(R.id.tv_tool_bar_left_1);
        ImageView btnLike2;
        TextView tvLike2;
        if (isOpen) {
            btnLike.setImageResource(R.drawable.ic_favorite);
            btnLike.setVisibility(View.VISIBLE);
            btnLike2 = (ImageView) findViewById(R.id.button_tool_bar_left_2);
            btnLike2.setImageResource(R.drawable.ic_fan);
            btnLike2.setVisibility(View.VISIBLE);
            tvLike.setText(R.string.favourite);
            tvLike.setVisibility(View.VISIBLE);
            tvLike2 = (TextView) findViewById(R.id.tv_tool_bar_left_2);
            tvLike2.setText(R.string.fan);
            tvLike2.setVisibility(View.VISIBLE);
        } else {
            btnLike.setVisibility(View.VISIBLE);
            btnLike.setImageResource(R.drawable.ic_fan);
            btnLike2 = (ImageView) findViewById(R.id.button_tool_bar_left_2);
            btnLike2.setImageResource(R.drawable.ic_favorite);
            btnLike2.setVisibility(View.VISIBLE);
            tvLike.setText(R.string.fan);
            tvLike.setVisibility(View.VISIBLE);
            tvLike2 = (TextView) findViewById(R.id.tv_tool_bar_left_2);
            tvLike2.setText(R.string.favourite);
            tvLike2.setVisibility(View.VISIBLE);
        }
        btnLike2.destroyDrawingCache();
        tvLike2.destroyDrawingCache();

    }

    private void onInitPutMeHereFragment() {
        favoriteTopPanelFragment = new FavoriteTopPanelFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.put_me_here_container, favoriteTopPanelFragment,
                "fragment_like_put_me_here_tag");
        fragmentTransaction.commit();
    }

    private void loadUserInfo() {
        if (mProfile == null) {
            String userJson = DuyPreferenceManager.getUserInfo();
            if (userJson != null && userJson.trim().length() > 0) {
                mProfile = DuyPreferenceManager.getClassFromJson(userJson, ObjectProfile.class);
            }
        }
    }

    /**
     * Pushed onto the back stack so that Back from favorites returns to the fan grid underneath
     * when one exists. On a non-VIP start it is the only entry, and Back then empties the stack.
     */
    public void onInitFavoriteFragment() {
        favoriteMembersFragment = new FavoriteMembersFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fav_grid_container, favoriteMembersFragment,
                "fragment_favorite_grid_tag");
        fragmentTransaction.addToBackStack("fragment_favorite_grid_tag");
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as onInitFavoriteFragment with its own tag; the refresh handler looks the
     * fragment up by this tag. The logged count is read right after an asynchronous commit, so it
     * may not include this entry yet.
     */
    public void onOpenMyFanScreen() {
        favoriteMyFanFragment = new FavoriteMyFanFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fav_grid_container, favoriteMyFanFragment,
                "fragment_favorite_my_fan_grid_tag");
        fragmentTransaction.addToBackStack("fragment_favorite_my_fan_grid_tag");
        fragmentTransaction.commit();
        Log.v("FavoriteActivity", getSupportFragmentManager().getBackStackEntryCount() + "");
    }

    @Override
    public void onBackPressed() {
        // The pop happens first so that the fragment looked up below is the one now on screen, and
        // the toolbar is redrawn for it in whichever mode, expanded or collapsed, is current.
        super.onBackPressed();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fav_grid_container);
        isFan = current instanceof FavoriteMyFanFragment;
        if (isShow) {
            showLike(isFan);
        } else {
            hiddenLike(isFan);
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        // Hides the upgrade container opened from the VIP dialog; its fragment was on the back
        // stack and has just been popped.
        if (mContainer.isShown()) {
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the favorites grid finishes loading. It closes the loading dialog opened by
     * refresh and allows another refresh.
     */
    @Override
    public void onLoadFavoriteGrid() {
        hideDialogLoading();
        isRefresh = true;
        TextView title = (TextView) findViewById(R.id.tool_bar_title);
        title.setText(R.string.activity_favorite_title);
    }

    @Override
    public void onLoadFanGrid() {
        hideDialogLoading();
        isRefresh = true;
        TextView title = (TextView) findViewById(R.id.tool_bar_title);
        title.setText(R.string.activity_favorite_my_fan_title);
    }

    @Override
    public void onOpenSearchScreen() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * Registered in onCreate but does nothing; toolbar state is synced in onBackPressed instead.
     */
    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // left_2 only toggles between the expanded and collapsed toolbar. Collapsing is
            // finished by the slide-out listener, while expanding redraws both buttons first.
            case R.id.button_tool_bar_left_2:
                if (isShow) {
                    isShow = false;
                    mLayoutLike.startAnimation(mAnimationFanOut);
                } else {
                    isShow = true;
                    showLike(isFan);
                    mLayoutLike.startAnimation(mAnimationFanIn);
                }
                break;
            // left_1 is made visible only by showLike, so it is clicked from the expanded toolbar.
            // A VIP user on fans pushes favorites. On favorites, the stack is popped back to fans
            // only while expanded. Non-VIP users get the upgrade prompt.
            case R.id.button_tool_bar_left_1:
                // Re-reads the role each time so an upgrade made while this screen is open takes
                // effect without recreating it.
                isVIP = mProfile.getRoleId() == 2;
                if (isVIP) {
                    if (isFan) {
                        isFan = false;
                        onInitFavoriteFragment();
                    } else {
                        if (isShow) {
                            isFan = true;
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    final MyCustomDialogQuestion dqBecomeVip = new MyCustomDialogQuestion(this, "Available in VIP mode only.", null, "Cancel", "Upgrade now");
                    dqBecomeVip.setEvendialog(new EventDialog() {
                        @Override
                        public void onSubmit(int id) {
                            // The upgrade screen goes into its own container on the back stack.
                            // onBackPressed hides that container again when it is popped.
                            mContainer.setVisibility(View.VISIBLE);
                            BecomeVipFragment becomeVip = new BecomeVipFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_favorite_activity, becomeVip);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            dqBecomeVip.dismiss();
                        }

                        @Override
                        public void onDismiss(int id) {

                        }

                        @Override
                        public void onCancel() {
                            dqBecomeVip.dismiss();
                        }
                    });
                    dqBecomeVip.show();
                }
                // Runs for VIP and non-VIP alike. Normally isShow is true here, so the toolbar
                // collapses and the slide-out end shows the icon for the updated isFan.
                if (isShow) {
                    isShow = false;
                    mLayoutLike.startAnimation(mAnimationFanOut);
                } else {
                    isShow = true;
                    showLike(isFan);
                    mLayoutLike.startAnimation(mAnimationFanIn);
                }
                break;
            case R.id.button_tool_bar_right:
                // Reloads only the grid for the current screen, found by the same tags used in the
                // replace calls. If no fragment has that tag, the dialog is closed and the guard
                // reset at once, because no load callback will come to do it.
                if (isRefresh) {
                    showDialogLoading();
                    isRefresh = false;
                    if (isFan) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                                "fragment_favorite_my_fan_grid_tag");
                        if (fragment != null) {
                            FavoriteMyFanFragment myFanFragment = (FavoriteMyFanFragment) fragment;
                            myFanFragment.initMyFans();
                            myFanFragment.getListMyFans();
                        } else {
                            hideDialogLoading();
                            isRefresh = true;
                        }
                    } else {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                                "fragment_favorite_grid_tag");
                        if (fragment != null) {
                            FavoriteMembersFragment favoriteMembersFragment = (FavoriteMembersFragment) fragment;
                            favoriteMembersFragment.initFavoriteMembers();
                            favoriteMembersFragment.getListFavoriteMembers();
                        } else {
                            hideDialogLoading();
                            isRefresh = true;
                        }
                    }
                }
                break;
            case R.id.rl_tab_favourites:
                // Restarts this screen through the base class helper and finishes the current
                // instance.
                startFavoriteActivity();
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onOpenResultSearchScreen() {
        startSearchResultActivity();
    }

    @Override
    public void onUserOnlineMessage(String userId) {
        // Each fragment is updated only if this instance created it; null fields are skipped. The
        // base class handling runs afterwards.
        if (favoriteTopPanelFragment != null) {
            favoriteTopPanelFragment.refreshOnline(userId, true);
        }

        if (favoriteMembersFragment != null) {
            favoriteMembersFragment.refreshOnline(userId, true);
        }

        if (favoriteMyFanFragment != null) {
            favoriteMyFanFragment.refreshOnline(userId, true);
        }

        super.onUserOnlineMessage(userId);
    }

    @Override
    public void onUserOfflineMessage(String userId) {
        if (favoriteTopPanelFragment != null) {
            favoriteTopPanelFragment.refreshOnline(userId, false);
        }

        if (favoriteMembersFragment != null) {
            favoriteMembersFragment.refreshOnline(userId, false);
        }

        if (favoriteMyFanFragment != null) {
            favoriteMyFanFragment.refreshOnline(userId, false);
        }

        super.onUserOfflineMessage(userId);
    }
}
