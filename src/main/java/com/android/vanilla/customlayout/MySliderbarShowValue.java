/*
 * Draws a horizontal slider: a min label at the left, a max label at the right, a rounded bar
 * split around a black thumb circle, and the current value in white on the thumb. onSizeChanged
 * calls reload, which sizes the paints and geometry from percentages of the view's height and
 * width and places the thumb. changeValue rebuilds the two bar paths and recomputes the value from
 * the thumb x, and onDraw only paints what those two produced. Touches move the thumb and ask the
 * host EditProfileActivity to stop and restart scrolling, so setAcitivty must be called before the
 * view receives touch events.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.vanilla.EditProfileActivity;

public class MySliderbarShowValue  extends View implements View.OnTouchListener {

    private EditProfileActivity mAct;


    public MySliderbarShowValue(Context context) {
        super(context);
        initPaint();
    }

    public MySliderbarShowValue(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initPaint();
    }

    public MySliderbarShowValue(Context context, AttributeSet attributeset,
                                int i)
    {
        super(context, attributeset, i);
        initPaint();
    }

    public void setAcitivty(EditProfileActivity actProfile) {
        this.mAct = actProfile;
    }

    private float mRadiusCircle;
    private void initPaint() {
        isStopControl = false;

        mLinePaintTouchPointCircle.setColor(Color.BLACK);
        mLinePaintTouchPointCircle.setAntiAlias(true);

        mPaintLine.setColor(Color.GRAY);
        mPaintLine.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
    }

    private int sizeViewW = 0;
    private int sizeViewH = 0;
    /**
     * Set by reload while the view has no width; onDraw then paints nothing.
     */
    private boolean isStopControl = false;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.sizeViewW = w;
        this.sizeViewH = h;
        reload();
    }

    private Paint mLinePaintTouchPointCircle = new Paint();
    private Paint mPaintLine = new Paint();
    private Paint mPaintText = new Paint();
    private Paint mPaintTextWhite = new Paint();
    private PointF mPointValueMin = new PointF();
    private PointF mPointValueMax = new PointF();
    private int minValue = 1;
    private int maxValue = 10;
    /**
     * Current value, shown on the thumb and returned by getValue; the initial 100 is replaced by
     * the first reload.
     */
    private int changeValue = 100;


    /**
     * Preset thumb position as a percentage, applied by changeValue only while above 0; onTouch
     * resets it to -1 on every event, so later positions come from the finger.
     */
    private int persent = -1;
    private int persentResult = 0;
    public void reload() {
        if(sizeViewW <= 0) {
            isStopControl = true;
            return;
        } else
            isStopControl = false;

        // Vertical sizes scale with the view height: thumb radius 40%, bar thickness 20%, text
        // 30%; e.g. a height of 100 px gives radius 40, stroke 20 and text size 30.
        mRadiusCircle = 40f * sizeViewH/100;
        float strokeWidth = 20f * sizeViewH/100;

        CornerPathEffect corEffect = new CornerPathEffect(strokeWidth);  //Corner Radius

        mPaintLine.setPathEffect(corEffect);
        mPaintLine.setStrokeWidth(strokeWidth);


        mPaintText = new Paint();
        float textSize = 30f * sizeViewH/100;
        mPaintText.setTextSize(textSize);
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(Color.GRAY);
        mPaintText.setTextAlign(Align.CENTER );

        mPaintTextWhite = new Paint();
        mPaintTextWhite.setTextSize(textSize);
        mPaintTextWhite.setAntiAlias(true);
        mPaintTextWhite.setColor(Color.WHITE);
        mPaintTextWhite.setTextAlign(Align.CENTER );

        /** measure text */
        float startLeftRight = 2.5f * sizeViewW/100;

        // Both labels are centred half the text width of maxValue inside a 2.5% margin, and moved
        // down by half of ascent plus descent so the text sits vertically centred.
        mPointValueMin.set((startLeftRight + mPaintText.measureText(""+ maxValue)/2),
                sizeViewH/2f - (mPaintText.descent() + mPaintText.ascent()) / 2);
        mPointValueMax.set((sizeViewW - (startLeftRight + mPaintText.measureText("" + maxValue)/2)),
                sizeViewH/2f - (mPaintText.descent() + mPaintText.ascent()) / 2);

        // The draggable track is the middle 72% of the width over the full height; e.g. a width of
        // 1000 gives 140 to 860.
        float left = 14f * sizeViewW / 100;

        mRectFocusCycle = new RectF(left, 0, sizeViewW - left, sizeViewH);

        mPointCircleText = new PointF(mRectFocusCycle.left, mPointValueMin.y);
        // Puts the thumb at the track start, or at the preset percentage if setValue gave one
        // above 0.
        changeValue(mRectFocusCycle.left, mRectFocusCycle.centerY());
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if(isStopControl)
            return;
        // The value text uses the thumb x and the labels' baseline y, so it sits centred on the
        // circle.
        canvas.drawText("" + minValue, mPointValueMin.x,  mPointValueMin.y,  mPaintText);
        canvas.drawText(""+maxValue, mPointValueMax.x,  mPointValueMax.y, mPaintText);
        canvas.drawPath(mLineLeft, mPaintLine);
        canvas.drawPath(mLineRight, mPaintLine);
        canvas.drawCircle(mPointCircle.x, mPointCircle.y, mRadiusCircle, mLinePaintTouchPointCircle);

        canvas.drawText("" + changeValue, mPointCircleText.x,  mPointCircleText.y , mPaintTextWhite);



    }

    private RectF mRectFocusCycle = new RectF();
    private PointF mPointCircle = new PointF();
    private PointF mPointCircleText = new PointF();

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        persent = -1;
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Parent scrolling is turned off for the whole gesture, even when the press misses
                // the track, and turned back on only on UP or CANCEL.
                mAct.disableScrolling();
                if(mRectFocusCycle.contains(motionevent.getX(), motionevent.getY())) {
                    changeValue(motionevent.getX(), mRectFocusCycle.centerY());
                    isFocusCycle = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // A lifting secondary pointer ends dragging but leaves scrolling disabled until
                // the gesture ends.
                isFocusCycle = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mAct.enableScrolling();
                isFocusCycle = false;
                break;
            case MotionEvent.ACTION_UP:
                mAct.enableScrolling();
                isFocusCycle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only x is tested, since y is fixed at the centre line; when the finger leaves
                // the track sideways the thumb stays at its last position.
                if(mRectFocusCycle.contains(motionevent.getX(), mRectFocusCycle.centerY()) && isFocusCycle) {
                    changeValue(motionevent.getX(), mRectFocusCycle.centerY());
                }

                break;
        }

        invalidate();

        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private Path mLineLeft = new Path();
    private Path mLineRight = new Path();

    /**
     * Stores the range and preset without redrawing; they take effect at the next reload, which
     * onSizeChanged triggers or the caller can invoke.
     */
    public void setValue(int min, int max, int persent) {
        this.minValue = min;
        this.maxValue = max;
        this.persent = persent;
    }

    private void changeValue(float x, float y) {
        if(persent > 0) {
            // Maps the preset over 101 steps of the track width; e.g. a width of 720 and a preset
            // of 50 give an x offset of about 356.
            x = mRectFocusCycle.left + (persent * mRectFocusCycle.width() / 101);
            if(x < mRectFocusCycle.left)
                x = mRectFocusCycle.left;
            else if(x > (mRectFocusCycle.left + mRectFocusCycle.width()))
                x =  (mRectFocusCycle.left + mRectFocusCycle.width());
        }

        mPointCircleText.x = x;
        mPointCircle.set(x, y);


        float widthPoint = sizeViewW * 14f / 100;
        float heightPoint = (sizeViewH/2);
        float diffHalfH = (20f * sizeViewH/100)/2;

        // Each bar stops 1.2 thumb radii short of the thumb centre, leaving a gap around the
        // circle, but never passes its own end of the track.
        float diffPointCircleStartLineLeft = (mRadiusCircle*1.2f);
        float xEndLeft = (mPointCircle.x - diffPointCircleStartLineLeft) > mRectFocusCycle.left ? (mPointCircle.x - diffPointCircleStartLineLeft):(mRectFocusCycle.left);
        mLineLeft.reset();
        // Each bar is a closed rectangle over the 20% band centred vertically, with its corners
        // rounded by the paint's corner effect.
        mLineLeft.moveTo(widthPoint, heightPoint - diffHalfH);
        mLineLeft.lineTo(xEndLeft, heightPoint - diffHalfH);
        mLineLeft.lineTo(xEndLeft, heightPoint + diffHalfH);
        mLineLeft.lineTo(widthPoint, heightPoint + diffHalfH);
        mLineLeft.close();

        float diffPointCircleStartLineRight = (mRadiusCircle*1.2f);
        float xEndRight = (mPointCircle.x + diffPointCircleStartLineRight) < mRectFocusCycle.right ? (mPointCircle.x + diffPointCircleStartLineRight):(mRectFocusCycle.right);
        mLineRight.reset();
        mLineRight.moveTo(sizeViewW - widthPoint, heightPoint - diffHalfH);
        mLineRight.lineTo(xEndRight, heightPoint - diffHalfH);
        mLineRight.lineTo(xEndRight, heightPoint + diffHalfH);
        mLineRight.lineTo(sizeViewW - widthPoint, heightPoint + diffHalfH);
        mLineRight.close();


        // Converts the position back to an integer from 0 to 101 on the same 101 scale, then
        // interpolates with integer division; e.g. a range of 1 to 10 with the thumb at mid-track
        // gives 50, and 1 + 450/100 = 5.
        persentResult = (int)((x - (mRectFocusCycle.left)) * 101 / mRectFocusCycle.width());

        changeValue = (minValue + (persentResult* (maxValue - minValue))/100 );
    }

    public int getValue() {
        return changeValue;
    }

    private boolean isFocusCycle;
}
