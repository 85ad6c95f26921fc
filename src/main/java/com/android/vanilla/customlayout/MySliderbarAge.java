/*
 * Draws a horizontal range picker with two draggable black circles on a track, a grey band between
 * them, and the minimum and maximum values printed at the ends. Size callbacks feed setupCanvas,
 * which calls reload to derive the track, radius, paints and text anchors from the view's size and
 * to place both thumbs. Every placement goes through the private changeValueCircle methods, which
 * turn an x position into a value, move the circle and its label, and rebuild the band. onTouch
 * grabs a thumb on down, drags it on move while keeping the two apart, and reports down and up to
 * an optional listener. getValueFrom and getValueTo read the results.
 */
package com.android.vanilla.customlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Acts as its own OnTouchListener, registered in initPaint, so every touch on the view goes to
 * onTouch.
 */
public class MySliderbarAge extends View implements View.OnTouchListener {

    private int sizeViewW = 0; // kích thước chiều rộng view
    private int sizeViewH = 0; // kích thước chiều cao view

    /**
     * Set by reload when the stored width is zero or less; onDraw then draws nothing.
     */
    private boolean isStopControl = false;

    private Paint mLinePaintTouchPointCircle = new Paint();

    private Paint mPaintLine = new Paint();
    private Paint mPaintText = new Paint();
    private Paint mPaintTextWhite = new Paint();

    private PointF mPointValueMin = new PointF(); // điểm chứa giá thị thấp nhất
    private PointF mPointValueMax = new PointF(); // điểm chứa giá thị cao nhất

    private int minValue = 18; //Giá trị thấp nhất
    private int maxValue = 99; //Giá trị cao nhất

    /**
     * Current values of the left and right thumbs, drawn on the circles; they stay at 100 until
     * reload first places the thumbs.
     */
    private int changeValue_1 = 100;
    private int changeValue_2 = 100;

    /**
     * A positive value makes the next placement of that thumb ignore its x and use left + value *
     * width / 101 instead; -1 means none, and each touch resets both to -1.
     */
    private int persent_1 = -1;
    private int persent_2 = -1;
    /**
     * Position of the most recently placed thumb on a 0 to 101 scale, truncated.
     */
    private int persentResult = 0;

    /**
     * Closed rectangle between the inner edges of the two circles, drawn with mPaintLine so it
     * forms the band joining them.
     */
    private Path mLineLeft = new Path();

    private float mRadiusCircle; // bắn kính hình tròn

    /**
     * Track area, from 14% to 86% of the width and the full height; thumb centres map to values
     * over its x range. At width 1000 it spans 140 to 860, a width of 720.
     */
    private RectF mRectFocusCycle = new RectF();

    private PointF mPointCircle_1 = new PointF();
    private PointF mPointCircle_2 = new PointF();

    /**
     * Label anchors: x follows each thumb, and y is the shared baseline that centres text
     * vertically.
     */
    private PointF mPointCircleText_1 = new PointF();
    private PointF mPointCircleText_2 = new PointF();

    /**
     * Each constructor ends in initPaint, which also registers the touch listener.
     */
    public MySliderbarAge(Context context) {
        super(context);
        initPaint();
    }

    public MySliderbarAge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MySliderbarAge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Sự kiện của slide lắng nghe
     *
     */
    public interface MySliderbarAgeListener {
        /**
         * Khi bạn nhấn vào
         */
        void onActionDown();

        /**
         * Khi bạn thả tay
         */
        void onActionUp();
    }

    /**
     * May be null; onTouch checks before each callback.
     */
    public void setListener(MySliderbarAgeListener listener) {
        this.listener = listener;
    }

    private MySliderbarAgeListener listener;

    /**
     * Sets only colours and flags; sizes depend on the height and are set later in reload.
     */
    private void initPaint() {
        isFirst = false;
        isStopControl = false;
        mLinePaintTouchPointCircle.setColor(Color.BLACK);
        mLinePaintTouchPointCircle.setAntiAlias(true);

        mPaintLine.setColor(Color.GRAY);
        mPaintLine.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
    }

    /**
     * Called from onMeasure and onSizeChanged. It skips only when drawing is already stopped and
     * the new width is zero or less; otherwise it stores the size and reloads.
     */
    private void setupCanvas(int myWidth, int myHeight) {
        if (isStopControl && myWidth <= 0) {
            return;
        }
        sizeViewW = myWidth;
        sizeViewH = myHeight;
        reload();
    }

    /**
     * Recomputes geometry only while isFirst is false, which lasts until the first touch; after
     * that it just redraws, so a size change after touching keeps the old track.
     */
    public void reload() {
        if (sizeViewW <= 0) {
            isStopControl = true;
            return;
        } else {
            isStopControl = false;
            if (!isFirst) {
                // Geometry reads the laid-out getWidth and getHeight, not the sizes passed to
                // setupCanvas.
                sizeViewW = getWidth();
                isStopControl = false;
                // Sizes scale with the height: radius 40%, band thickness and corner rounding 20%,
                // text 30%. At height 100 that is a radius of 40 and a text size of 30.
                mRadiusCircle = getHeight() * 40f / 100; //bắn kính hình tròn

                CornerPathEffect mCornerPathEffect = new CornerPathEffect(getHeight() * 20f / 100);
                mPaintLine.setPathEffect(mCornerPathEffect);
                mPaintLine.setStrokeWidth(getHeight() * 20f / 100);

                mPaintText = new Paint();
                mPaintText.setTextSize((getHeight() * 30f / 100));
                mPaintText.setAntiAlias(true);
                mPaintText.setColor(Color.WHITE);
                mPaintText.setTextAlign(Paint.Align.CENTER);

                mPaintTextWhite = new Paint();
                mPaintTextWhite.setTextSize((getHeight() * 30f / 100));
                mPaintTextWhite.setAntiAlias(true);
                mPaintTextWhite.setColor(Color.WHITE);
                mPaintTextWhite.setTextAlign(Paint.Align.CENTER);

                // Both end labels are inset by 2.5% of the width plus half the width of the
                // maxValue text, so the wider label fits; subtracting half of descent plus ascent
                // centres the baseline vertically.
                mPointValueMin.set(getWidth() * 2.5f / 100 + mPaintText.measureText("" + maxValue) / 2, getHeight() / 2f - (mPaintText.descent() + mPaintText.ascent()) / 2);
                mPointValueMax.set(getWidth() - (getWidth() * 2.5f / 100 + mPaintText.measureText("" + maxValue) / 2), getHeight() / 2f - (mPaintText.descent() + mPaintText.ascent()) / 2);

                mRectFocusCycle = new RectF(getWidth() * 14f / 100, 0, getWidth() - getWidth() * 14f / 100, getHeight());

                mPointCircleText_1 = new PointF(mRectFocusCycle.left, mPointValueMin.y);
                mPointCircleText_2 = new PointF(mRectFocusCycle.left, mPointValueMin.y);

                // A value stored by an earlier public changeValueCircle call is restored;
                // otherwise the thumbs start at the track's two ends.
                if (tempX1 > 0) {
                    changeValueCircle_1(tempX1);
                } else {
                    changeValueCircle_1(mRectFocusCycle.left, mRectFocusCycle.centerY());
                }

                if (tempX2 > 0) {
                    changeValueCircle_2(tempX2);
                } else {
                    changeValueCircle_2(mRectFocusCycle.right, mRectFocusCycle.centerY());
                }
            }
        }

        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // True while the width was zero or less, when no geometry exists yet.
        if (isStopControl) {
            return;
        }

        // Vẽ giá trị thấp nhất bên trái
        canvas.drawText("" + minValue, mPointValueMin.x, mPointValueMin.y, mPaintText);

        // Vẽ giá trị cao nhất bên phải
        canvas.drawText("" + maxValue, mPointValueMax.x, mPointValueMax.y, mPaintText);

        //Vẽ đường kẽ
        canvas.drawPath(mLineLeft, mPaintLine);

        //Vẽ cấc vòng tròn hai bên
        canvas.drawCircle(mPointCircle_1.x, mPointCircle_1.y, mRadiusCircle, mLinePaintTouchPointCircle);
        canvas.drawCircle(mPointCircle_2.x, mPointCircle_2.y, mRadiusCircle, mLinePaintTouchPointCircle);

        //Vẽ giá trị hai bên
        canvas.drawText("" + changeValue_1, mPointCircleText_1.x, mPointCircleText_1.y, mPaintTextWhite);
        canvas.drawText("" + changeValue_2, mPointCircleText_2.x, mPointCircleText_2.y, mPaintTextWhite);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken whatever its mode, so the view fills what the parent offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        setupCanvas(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCanvas(w, h);
    }

    /**
     * Which thumb the current gesture grabbed on down; only that one follows moves, and up or
     * cancel clears both.
     */
    private boolean isFocusCycle_1;
    private boolean isFocusCycle_2;

    /**
     * sự kiện touch
     *
     * @param v
     * @param ev
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Clearing the percentages lets the touch x decide the position, and setting isFirst stops
        // reload from resetting the geometry afterwards.
        persent_1 = -1;
        persent_2 = -1;
        isFirst = true;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Only x is tested, since y is replaced by the track's centre.
                if (mRectFocusCycle.contains(ev.getX(), mRectFocusCycle.centerY())) {

                    // A thumb moves only while its x, plus or minus half a radius, stays more than
                    // one radius from the other thumb. With radius 40 and the right thumb at 500,
                    // the left one follows only for x below 440.
                    if (ev.getX() + (mRadiusCircle / 2) < mPointCircle_2.x - mRadiusCircle && isFocusCycle_1) {
                        changeValueCircle_1(ev.getX(), mRectFocusCycle.centerY());
                    } else if (ev.getX() - (mRadiusCircle / 2) > mPointCircle_1.x + mRadiusCircle && isFocusCycle_2) {
                        changeValueCircle_2(ev.getX(), mRectFocusCycle.centerY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Fires on every up, including gestures whose down fell outside the track and
                // raised no onActionDown.
                if (listener != null) {
                    listener.onActionUp();
                }
                isFocusCycle_1 = false;
                isFocusCycle_2 = false;
                break;
            case MotionEvent.ACTION_DOWN:
                if (mRectFocusCycle.contains(ev.getX(), ev.getY())) {
                    if (listener != null) {
                        listener.onActionDown();
                    }
                    // The hit test uses the square that bounds each circle. The left thumb is
                    // tested first, so it wins where the squares overlap. The grabbed thumb jumps
                    // to the touch x.
                    if (new RectF(mPointCircle_1.x - mRadiusCircle, mPointCircle_1.y - mRadiusCircle, mPointCircle_1.x + mRadiusCircle, mPointCircle_1.y + mRadiusCircle).contains(ev.getX(), ev.getY())) {

                        changeValueCircle_1(ev.getX(), mRectFocusCycle.centerY());
                        isFocusCycle_1 = true;
                    } else if (new RectF(mPointCircle_2.x - mRadiusCircle, mPointCircle_2.y - mRadiusCircle, mPointCircle_2.x + mRadiusCircle, mPointCircle_2.y + mRadiusCircle).contains(ev.getX(), ev.getY())) {

                        changeValueCircle_2(ev.getX(), mRectFocusCycle.centerY());
                        isFocusCycle_2 = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isFocusCycle_1 = false;
                isFocusCycle_2 = false;
                break;
        }
        invalidate();
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /*set value*/

    public void setValue(int minValue, int maxValue, int persent1) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        persent_1 = persent1;
    }

    /**
     * False until the first touch; reload lays out the view only while it is false.
     */
    private boolean isFirst = false;
    /**
     * Last value given to changeValueCircle_1, kept so reload can restore it; -1 means none.
     */
    private int tempX1 = -1;

    /**
     * Maps a value to x as left + (value - minValue) * width / (maxValue - minValue). With 18 to
     * 99 on a 720 track, 58 gives an offset of 40 and x = left + 355.6. An offset of 0 or 1 puts
     * the thumb at the left edge.
     */
    public void changeValueCircle_1(int valueCircle) {
        tempX1 = valueCircle;
        int tempX1 = valueCircle - minValue;

        if (tempX1 == 0) {
            tempX1 = 1;
        }

        if (tempX1 == 1) {
            changeValueCircle_1(mRectFocusCycle.left, mRectFocusCycle.centerY());
        } else {

            float tempFloat = (tempX1 * mRectFocusCycle.width()) / (maxValue - minValue);

            changeValueCircle_1(mRectFocusCycle.left + tempFloat, mRectFocusCycle.centerY());
            invalidate();
        }
    }

    private int tempX2 = -1;

    /**
     * Same mapping as changeValueCircle_1 but without its left-edge case; the stored value lets
     * reload restore it.
     */
    public void changeValueCircle_2(int valueCircle) {
        tempX2 = valueCircle;
        int tempX2 = valueCircle - minValue;

        float tempFloat = (tempX2 * mRectFocusCycle.width()) / (maxValue - minValue);

        changeValueCircle_2(mRectFocusCycle.left + tempFloat, mRectFocusCycle.centerY());
        invalidate();
    }

    /**
     * When persent_1 is positive, x is replaced by left + persent_1 * width / 101 and kept within
     * the track; with width 720, a value of 50 gives left + 356.4.
     */
    private void changeValueCircle_1(float x, float y) {
        if (persent_1 > 0) {
            x = (mRectFocusCycle.left + (persent_1 * mRectFocusCycle.width()) / 101);
            if (x < mRectFocusCycle.left) {
                x = mRectFocusCycle.left;
            } else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
                x = mRectFocusCycle.left + mRectFocusCycle.width();
            }
        }
        mPointCircleText_1.x = x;
        mPointCircle_1.set(x, y);
        // The band is 20% of the height and centred. getHeight() / 2 is integer division, so at
        // height 100 the band runs from 40 to 60.
        float bottomSliderbar = getHeight() * 20f / 100;
        float leftLineTop = getHeight() / 2 - bottomSliderbar / 2;
        float leftLineBottom = getHeight() / 2 + bottomSliderbar / 2;
        if (mPointCircle_1.x - mRadiusCircle * 1.2f < mRectFocusCycle.left) {
            float left = mRectFocusCycle.left;
        }
        // The band is rebuilt from both thumbs, so this must run after mPointCircle_1 is set; it
        // uses the right thumb's current x.
        mLineLeft.reset();
        mLineLeft.moveTo(mPointCircle_1.x + mRadiusCircle, leftLineTop);
        mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, leftLineTop);
        mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, leftLineBottom);
        mLineLeft.lineTo(mPointCircle_1.x + mRadiusCircle, leftLineBottom);
        mLineLeft.close();

        // Rounded to the nearest value. At track 720, x at left + 355.6 gives 18 + 40 = 58. At
        // the right edge it gives 18 + 81 = 99.
        persentResult = (int) ((x - mRectFocusCycle.left) * 101 / mRectFocusCycle.width());
        changeValue_1 = minValue + Math.round((x - mRectFocusCycle.left) * (maxValue - minValue) / mRectFocusCycle.width());
    }

    /**
     * Mirror of the left-thumb version for the right thumb, driven by persent_2 and setting
     * changeValue_2.
     */
    private void changeValueCircle_2(float x, float y) {
        if (persent_2 > 0) {
            x = (mRectFocusCycle.left + (persent_2 * mRectFocusCycle.width()) / 101);
            if (x < mRectFocusCycle.left) {
                x = mRectFocusCycle.left;
            } else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
                x = mRectFocusCycle.left + mRectFocusCycle.width();
            }
        }
        mPointCircleText_2.x = x;
        mPointCircle_2.set(x, y);
        float bottomSliderbar = getHeight() * 20f / 100;
        float leftLineTop = getHeight() / 2 - bottomSliderbar / 2;
        float leftLineBottom = getHeight() / 2 + bottomSliderbar / 2;

        if (mPointCircle_2.x - mRadiusCircle * 1.2f < mRectFocusCycle.left) {
            float left = mRectFocusCycle.left;
        }
        mLineLeft.reset();
        mLineLeft.moveTo(mPointCircle_1.x + mRadiusCircle, leftLineTop);
        mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, leftLineTop);
        mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, leftLineBottom);
        mLineLeft.lineTo(mPointCircle_1.x + mRadiusCircle, leftLineBottom);
        mLineLeft.close();

        // Overwrites persentResult, so it always reflects whichever thumb moved last.
        persentResult = (int) ((x - mRectFocusCycle.left) * 101 / mRectFocusCycle.width());
        changeValue_2 = minValue + Math.round((x - mRectFocusCycle.left) * (maxValue - minValue) / mRectFocusCycle.width());
    }

    /**
     * Returns the left thumb's value, last computed and rounded from its position.
     */
    public int getValueFrom() {
        return changeValue_1;
    }

    /**
     * Right-thumb counterpart of getValueFrom.
     */
    public int getValueTo() {
        return changeValue_2;
    }
}
