/*
 * Shows a screen that holds a people grid fragment and a favorites top panel fragment, both placed
 * by one transaction during creation. onCreate resets two static fields before building the
 * layout, the menu and the fragments. onResume leaves the first resume alone and later reloads the
 * grid at the stored page index. Online and offline messages update both fragments, then go to the
 * base class.
 */
package com.android.vanilla;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.favorite.FavoriteTopPanelFragment;
import com.android.vanilla.search.NewPeopleFragment;
import com.android.vanilla.search.SearchNewPeopleSettingActivity;
import com.vanilla.umbrella.R;

public class NewPeopleActivity extends BasicActivity {
    private NewPeopleFragment newPeopleFragment;
    private FavoriteTopPanelFragment favoriteTopPanelFragment;
    public static boolean NEW_PEOPLE_SHOW_ONLINE = false;
    /**
     * True until the first onResume, which follows onCreate, so the freshly created grid is not
     * reloaded at once.
     */
    private boolean mFlagFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static fields outlive the activity, so each creation resets them: the online filter goes
        // off and the page index goes back to 1.
        NEW_PEOPLE_SHOW_ONLINE = false;
        NewPeopleFragment.PAGE_INDEX_NEW_PEOPLE = 1;
        initLayout();
        initLayoutMenu();
        onInitSearchResultScreen();
    }

    private void initLayout() {
        setContentView(R.layout.activity_search_result_layout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The first transaction is on the back stack, so back pops it first; when the stack is
        // empty, finish closes the screen instead of leaving empty containers.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFlagFirst) {
            mFlagFirst = false;
        } else {
            if (newPeopleFragment != null)
                newPeopleFragment.refresh(NewPeopleFragment.PAGE_INDEX_NEW_PEOPLE);
        }
    }

    @Override
    public void startSettingActivity() {
        Intent intent = new Intent(this, SearchNewPeopleSettingActivity.class);
        // Tells the settings screen which activity opened it.
        intent.putExtra("from", "NewPeopleActivity");
        startActivity(intent);
    }

    public void onInitSearchResultScreen() {
        newPeopleFragment = new NewPeopleFragment();
        favoriteTopPanelFragment = new FavoriteTopPanelFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.search_result_grid_container, newPeopleFragment,
                "fragment_search_result_grid_tag");
        transaction.replace(R.id.put_me_here_container, favoriteTopPanelFragment,
                "fragment_search_result_put_me_here_tag");
        // Both replacements share one back stack entry, so one back press removes both fragments.
        transaction.addToBackStack("fragment_new_people_result_grid_tag");
        transaction.commit();
    }

    @Override
    public void onUserOnlineMessage(String userId) {
        this.favoriteTopPanelFragment.refreshOnline(userId, true);
        this.newPeopleFragment.refreshOnline(userId, true);
        super.onUserOnlineMessage(userId);
    }

    @Override
    public void onUserOfflineMessage(String fromId) {
        this.favoriteTopPanelFragment.refreshOnline(fromId, false);
        this.newPeopleFragment.refreshOnline(fromId, false);
        super.onUserOfflineMessage(fromId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tab_pepople_near_by:
                // Opens the search result screen and finishes this one so it does not stay under
                // it.
                startSearchResultActivity();
                this.finish();
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
