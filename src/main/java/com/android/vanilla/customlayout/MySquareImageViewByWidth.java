/*
 * An ImageView measured as a square whose side is the width the parent offers.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MySquareImageViewByWidth extends ImageView {
    public MySquareImageViewByWidth(Context context) {
        super(context);

    }

    public MySquareImageViewByWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySquareImageViewByWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and the drawable's size are ignored, and super.onMeasure is skipped;
        // e.g. a width spec of 300 px yields a 300 x 300 view.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        this.setMeasuredDimension(widthSize, widthSize);
    }
}
