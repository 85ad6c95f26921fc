/*
 * An ImageView whose measured height always follows from its width through a fixed aspect ratio.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyImageViewByWidth extends ImageView {

	public MyImageViewByWidth(Context context) {
		super(context);
	}

	public MyImageViewByWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageViewByWidth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height is the width divided by 1.383, e.g. 1383 px wide gives 1000 px high; the height
		// spec is ignored.
		setMeasuredDimension(width, (int) (width / 1.383f));
	}
}
