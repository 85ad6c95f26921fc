/*
 * An ImageView whose measured height follows its drawable's aspect ratio at the offered width,
 * with ImageView's own measuring used when no ratio can be taken.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales the height to keep the drawable's aspect ratio at the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // With no drawable, or an intrinsic width of zero or less (as drawables without a natural
        // size report), no ratio exists, so the default measure is used.
        if (d != null && d.getIntrinsicWidth() > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps integer precision; e.g. a 400 x 300 drawable at
            // width 800 gives 300*800/400 = 600.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);

        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
