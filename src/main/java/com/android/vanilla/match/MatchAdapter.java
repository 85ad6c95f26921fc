/*
 * Shows one MatchFragment page per MatchMemberEntity in the list and drives the
 * ViewPagerScrollable from the fragments' callbacks. Every fragment, whether newly built in
 * getItem or restored through instantiateItem, gets the one shared listener, so a successful like
 * or block call moves the pager forward.
 */
package com.android.vanilla.match;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.android.vanilla.widget.ViewPagerScrollable;

import java.util.List;

public class MatchAdapter extends FragmentPagerAdapter{

    /**
     * The adapter keeps a reference to this list, and getCount and the wrap check both read its
     * current size.
     */
    private List<MatchMemberEntity> mMatchMembers;
    private ViewPagerScrollable viewPager;

    public MatchAdapter(FragmentManager fm, List<MatchMemberEntity> mMatchMembers, ViewPagerScrollable viewPager) {
        super(fm);
        this.mMatchMembers = mMatchMembers;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mMatchMembers.size();
    }

    @Override
    public Fragment getItem(int position) {
        MatchFragment matchFragment = MatchFragment.newInstance();
        matchFragment.setMatchMemberEntity(mMatchMembers.get(position));
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position. A
        // fragment that the system restored gets the listener in instantiateItem.
        matchFragment.setOnMatchFragmentListener(mOnMatchFragmentListener);
        return matchFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MatchFragment matchFragment = (MatchFragment) super.instantiateItem(container, position);
        matchFragment.setOnMatchFragmentListener(mOnMatchFragmentListener);
        return matchFragment;
    }

    /**
     * Shared by every page. On success it moves to the next page, or wraps to the first after the
     * last one. With 3 members and current item 2, 2 + 1 == 3, so it goes to 0. Failure leaves the
     * pager where it is.
     */
    private MatchFragment.OnMatchFragmentListener mOnMatchFragmentListener = new MatchFragment.OnMatchFragmentListener() {
        @Override
        public void onCallAPISuccess() {
            if (viewPager.getCurrentItem() + 1 == mMatchMembers.size()) {
                viewPager.setCurrentItem(0, true);
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }

        @Override
        public void onCallAPIFailure() {

        }
    };
}
