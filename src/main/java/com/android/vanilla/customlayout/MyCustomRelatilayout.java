/*
 * Lays out its children as a RelativeLayout forced into a square whose side is the height offered
 * by the parent.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MyCustomRelatilayout extends RelativeLayout {

	public MyCustomRelatilayout(Context context) {
		super(context);
	}

	public MyCustomRelatilayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCustomRelatilayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// square layout sized by the height spec
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is ignored: a height spec of 300 px yields a 300 by 300 layout whatever
		// width is offered.
		int width = View.MeasureSpec.getSize(heightMeasureSpec);
		int squareSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		super.onMeasure(squareSpec, squareSpec);
		setMeasuredDimension(width, width);
		
	}

	
}
