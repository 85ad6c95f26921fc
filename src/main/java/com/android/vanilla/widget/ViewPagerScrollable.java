/*
 * Gates both touch entry points on one flag. While mScrollable is false, onInterceptTouchEvent and
 * onTouchEvent return false without reaching ViewPager, so swipes neither change pages nor are
 * consumed.
 */
package com.android.vanilla.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, so pages then change only from code.
 */
public class ViewPagerScrollable extends ViewPager {

	private boolean mScrollable = true;

	public ViewPagerScrollable(Context context) {
		super(context);
	}

	public ViewPagerScrollable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect from the next touch event; setCurrentItem still changes pages while swiping is
	 * off.
	 */
	public void setScrollingEnabled(boolean value) {
		mScrollable = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollable && super.onInterceptTouchEvent(ev);
	}
}
