/*
 * A WebView that takes focus whenever it is pressed or released and reports itself as a text
 * editor, so the soft keyboard can attach to inputs in the page.
 */
package com.android.vanilla.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!this.hasFocus()) {
                    requestFocus();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the input method treat this view as an editor and show the soft
        // keyboard for it.
        return true;
    }
}
