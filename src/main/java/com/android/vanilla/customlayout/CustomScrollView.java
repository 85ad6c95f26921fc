package com.android.vanilla.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off and on at runtime.
 */
public class CustomScrollView  extends ScrollView {
	
	private boolean mScrollable = true;
	
	    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    public CustomScrollView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public CustomScrollView(Context context) {
	        super(context);
	    }
	    
	    public void setScrollingEnabled(boolean value){
	    	mScrollable = value;
	    }
	    
	    public boolean isScrollable(){
	    	return mScrollable;
	    }
	    
	    /**
	     * When disabled, refusing ACTION_DOWN means the view never gets the rest of that gesture.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	      switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	          // if we can scroll pass the event to the superclass
	          if (mScrollable) return super.onTouchEvent(ev);
	          // only continue to handle the touch event if scrolling enabled
	          return mScrollable; // mScrollable is always false at this point
	      default:
	          return super.onTouchEvent(ev);
	      }
	    }

	    /**
	     * While disabled, never intercepts, so children keep their touches.
	     */
	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	      // Don't do anything with intercepted touch events if
	      // we are not scrollable
	      if (!mScrollable) return false;
	      else return super.onInterceptTouchEvent(ev);
	    }
	}
