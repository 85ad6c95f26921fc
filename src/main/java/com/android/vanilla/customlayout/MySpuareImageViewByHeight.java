/*
 * An ImageView measured as a square whose side is the height the parent offers.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MySpuareImageViewByHeight extends ImageView {
    public MySpuareImageViewByHeight(Context context) {
        super(context);
    }

    public MySpuareImageViewByHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpuareImageViewByHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec and the drawable's size play no part, and super.onMeasure is not called;
        // e.g. a height spec of 120 px yields 120 x 120 whatever width is offered.
        int heightsize = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(heightsize, heightsize);
    }
}
