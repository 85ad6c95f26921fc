// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), not served: a side menu over
// support-v4's DrawerLayout, the menu as its left drawer and the activity's content as its content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends DrawerLayout {
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout content;
    private final FrameLayout menuFrame;
    private View menu;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new DrawerLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(context);
        menuFrame.setBackgroundColor(Color.WHITE);
        menuFrame.setClickable(true);
        addView(menuFrame, new DrawerLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.MATCH_PARENT, Gravity.START));
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                menuShowing = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                menuShowing = false;
            }
        });
    }

    /** Moves the activity's content views into this menu's content and puts this menu in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            content.addView(child);
        }
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, false));
    }

    public void setMenu(View view) {
        menuFrame.removeAllViews();
        menuFrame.addView(view);
        menu = view;
    }

    public View getMenu() {
        return menu;
    }

    public void showMenu() {
        menuShowing = true;
        openDrawer(menuFrame);
    }

    public void showContent() {
        menuShowing = false;
        closeDrawer(menuFrame);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** As in the library, a touch on the content away from the closed menu's edge goes on to the activity. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean used = super.onTouchEvent(ev);
        return used && (menuShowing || ev.getActionMasked() != MotionEvent.ACTION_DOWN
                || ev.getX() < 20 * getResources().getDisplayMetrics().density);
    }
}
