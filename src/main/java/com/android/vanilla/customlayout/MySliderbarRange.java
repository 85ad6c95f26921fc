/*
 * Draws a horizontal two-thumb range slider: a minimum and a maximum label at the ends, a grey bar
 * between two black circular thumbs, and each thumb's current value in white on the thumb.
 * onMeasure feeds the view size through setupCanvas into reload, which lays out the labels and the
 * track and places both thumbs. Touch events then move one thumb at a time through the private
 * changeValueCircle_1/2(float, float). Those methods share one bar path and turn a thumb's x
 * position into a value between minValue and maxValue. Layout is recomputed only until the first
 * touch sets isFirst.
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

public class MySliderbarRange extends View implements View.OnTouchListener {

	private int sizeViewW = 0;
	private int sizeViewH = 0;

	/**
	 * Set to 40% of the view height in reload; it also serves as the half-size of each thumb's
	 * square hit box and as the spacing unit that keeps the two thumbs apart while dragging.
	 */
	private float mRadiusCircle;
	private Paint mLinePaintTouchPointCircle;
	/**
	 * Set on ACTION_DOWN when that thumb is hit and cleared on ACTION_UP or ACTION_CANCEL;
	 * ACTION_MOVE only drags a thumb whose flag is set.
	 */
	private boolean isFocusCycle_1;
	private boolean isFocusCycle_2;
	/**
	 * True while the view has no usable width; onDraw draws nothing while it is set.
	 */
	private boolean isStopControl = false;

	private Paint mPaintLine;
	private Paint mPaintText;
	private Paint mPaintTextWhite;

	/**
	 * Baseline positions of the end labels, centred vertically using the text metrics.
	 */
	private PointF mPointValueMin;
	private PointF mPointValueMax;

	private int minValue = 18;
	private int maxValue = 99;
	/**
	 * Values shown on the thumbs and returned by the getters; they stay 100 until reload first
	 * places the thumbs.
	 */
	private int changeValue_1 = 100;
	private int changeValue_2 = 100;
	/**
	 * When above zero, changeValueCircle_1 places thumb 1 at this point on a 0 to 101 scale of the
	 * track width instead of at the given x; onTouch resets it to -1 on every event.
	 */
	private int persent_1 = -1;
	private int persent_2 = -1;
	private int persentResult = 0;

	/**
	 * Closed rectangle drawn between the inner edges of the two thumbs; each thumb move rebuilds
	 * it from both thumb positions.
	 */
	private Path mLineLeft;
	/**
	 * Track that thumb centres move along, inset 14% of the width on each side; it is empty until
	 * reload runs, so hit tests and value mapping before layout work on zero width.
	 */
	private RectF mRectFocusCycle;

	private PointF mPointCircle_1;
	private PointF mPointCircle_2;
	private PointF mPointCircleText_1;
	private PointF mPointCircleText_2;

	/**
	 * Becomes true on the first touch event, after which reload no longer recomputes sizes, paints
	 * or thumb positions and only invalidates.
	 */
	private boolean isFirst = false;

	/**
	 * Last value passed to the public changeValueCircle_1/2(int), kept so that reload can place
	 * the thumbs by value once the track has a real size; -1 means place at the track ends.
	 */
	private int tempX1 = -1;
	private int tempX2 = -1;

	public MySliderbarRange(Context context) {
		super(context);

		mLinePaintTouchPointCircle = new Paint();
		mPaintLine = new Paint();
		mPaintText = new Paint();
		mPaintTextWhite = new Paint();
		mPointValueMin = new PointF();
		mPointValueMax = new PointF();
		mLineLeft = new Path();
		mRectFocusCycle = new RectF();
		mPointCircle_1 = new PointF();
		mPointCircle_2 = new PointF();
		mPointCircleText_1 = new PointF();
		mPointCircleText_2 = new PointF();

		initPaint();
	}

	public MySliderbarRange(Context context, AttributeSet attrs) {
		super(context, attrs);

		mLinePaintTouchPointCircle = new Paint();
		mPaintLine = new Paint();
		mPaintText = new Paint();
		mPaintTextWhite = new Paint();
		mPointValueMin = new PointF();
		mPointValueMax = new PointF();
		mLineLeft = new Path();
		mRectFocusCycle = new RectF();
		mPointCircle_1 = new PointF();
		mPointCircle_2 = new PointF();
		mPointCircleText_1 = new PointF();
		mPointCircleText_2 = new PointF();

		initPaint();
	}

	public MySliderbarRange(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mLinePaintTouchPointCircle = new Paint();
		mPaintLine = new Paint();
		mPaintText = new Paint();
		mPaintTextWhite = new Paint();
		mPointValueMin = new PointF();
		mPointValueMax = new PointF();
		mLineLeft = new Path();
		mRectFocusCycle = new RectF();
		mPointCircle_1 = new PointF();
		mPointCircle_2 = new PointF();
		mPointCircleText_1 = new PointF();
		mPointCircleText_2 = new PointF();

		initPaint();
	}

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
	 * Called from every onMeasure; a zero width while the view is already stopped is ignored,
	 * otherwise the size is stored and the layout is rebuilt.
	 */
	private void setupCanvas(int sizeW, int sizeH) {
		// stop thuc hien ham reload khi control chua duoc tao
		if (isStopControl && sizeW <= 0)
			return;

		sizeViewW = sizeW;
		sizeViewH = sizeH;

		reload();
	}

	public void reload() {

		// A zero or negative width stops drawing until a later measure pass brings a positive
		// width.
		if (sizeViewW <= 0) {
			isStopControl = true;
			return;
		}

		if (isFirst == false) {

			isStopControl = false;
			// Everything scales with the view: for a height of 100 px the thumb radius is 40, the
			// bar thickness and corner rounding 20, and the text size 30.
			mRadiusCircle = sizeViewH * 40.0f / 100;
			float strokeLine = sizeViewH * 20.0f / 100;

			CornerPathEffect effect = new CornerPathEffect(strokeLine);
			mPaintLine.setPathEffect(effect);

			mPaintLine.setStrokeWidth(strokeLine);

			mPaintText = new Paint();
			float tempText = sizeViewH * 30.0f / 100;
			mPaintText.setTextSize(tempText);
			mPaintText.setAntiAlias(true);
			mPaintText.setColor(Color.BLACK);
			mPaintText.setTextAlign(Paint.Align.CENTER);

			mPaintTextWhite = new Paint();
			mPaintTextWhite.setTextSize(tempText);
			mPaintTextWhite.setAntiAlias(true);
			mPaintTextWhite.setColor(Color.WHITE);
			mPaintTextWhite.setTextAlign(Paint.Align.CENTER);

			float temMargin = sizeViewW * 2.5f / 100;

			// Both end labels are offset by half the width of the maxValue text plus a 2.5%
			// margin, so they get the same column; at 1000 px wide the margin is 25 px.
			mPointValueMin.set(
					temMargin + mPaintText.measureText("" + maxValue) / 2,
					sizeViewH / 2.0f
							- (mPaintText.descent() + mPaintText.ascent()) / 2);

			mPointValueMax
					.set(sizeViewW
							- (temMargin + mPaintText.measureText("" + maxValue)
									/ 2),
							sizeViewH / 2.0f
									- (mPaintText.descent() + mPaintText
											.ascent()) / 2);

			// At 1000 px wide the inset is 140 px, giving a track from 140 to 860 (720 px).
			float f = sizeViewW * 14.0f / 100;

			mRectFocusCycle = new RectF(f, 0, sizeViewW - f, sizeViewH);

			mPointCircleText_1 = new PointF(mRectFocusCycle.left,
					mPointValueMin.y);
			mPointCircleText_2 = new PointF(mRectFocusCycle.left,
					mPointValueMin.y);

			// Values set earlier through the public methods win; otherwise thumb 1 starts at the
			// left end of the track and thumb 2 at the right end.
			if (tempX1 > 0) {
				changeValueCircle_1(tempX1);
			} else {
				changeValueCircle_1(mRectFocusCycle.left,
						mRectFocusCycle.centerY());
			}

			if (tempX2 > 0) {
				changeValueCircle_2(tempX2);
			} else {
				changeValueCircle_2(mRectFocusCycle.right,
						mRectFocusCycle.centerY());
			}

		}// isFirst

		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// stop thuc hien ham onDraw khi control chua duoc tao
		if (isStopControl)
			return;

		// Draw left, right text values
		canvas.drawText("" + minValue, mPointValueMin.x, mPointValueMin.y,
				mPaintText);
		canvas.drawText("" + maxValue, mPointValueMax.x, mPointValueMax.y,
				mPaintText);

		// Draw line background
		canvas.drawPath(mLineLeft, mPaintLine);

		canvas.drawCircle(mPointCircle_1.x, mPointCircle_1.y,
				mRadiusCircle, mLinePaintTouchPointCircle);

		canvas.drawCircle(mPointCircle_2.x, mPointCircle_2.y,
				mRadiusCircle, mLinePaintTouchPointCircle);

		canvas.drawText("" + changeValue_1, mPointCircleText_1.x,
				mPointCircleText_1.y, mPaintTextWhite);
		canvas.drawText("" + changeValue_2, mPointCircleText_2.x,
				mPointCircleText_2.y, mPaintTextWhite);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever the measure mode, so wrap_content takes the whole space
		// the parent offers.
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);

		setupCanvas(measuredWidth, measuredHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Clearing the preset percentages lets the thumbs follow the finger; setting isFirst
		// freezes the layout from here on.
		persent_1 = -1;
		persent_2 = -1;
		isFirst = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the press lands inside the track and within the square box
			// around a thumb; the thumb jumps to the touch x.
			if (mRectFocusCycle.contains(event.getX(), event.getY())) {

				RectF rect1 = new RectF(mPointCircle_1.x - mRadiusCircle,
						mPointCircle_1.y - mRadiusCircle, mPointCircle_1.x
								+ mRadiusCircle, mPointCircle_1.y
								+ mRadiusCircle);

				// Thumb 1 is tested first, so where the two boxes overlap thumb 1 is taken.
				if (rect1.contains(event.getX(), event.getY())) {
					changeValueCircle_1(event.getX(),
							mRectFocusCycle.centerY());
					isFocusCycle_1 = true;
				} else {
					RectF rect2 = new RectF(mPointCircle_2.x - mRadiusCircle,
							mPointCircle_2.y - mRadiusCircle, mPointCircle_2.x
									+ mRadiusCircle, mPointCircle_2.y
									+ mRadiusCircle);

					if (rect2.contains(event.getX(), event.getY())) {
						changeValueCircle_2(event.getX(),
								mRectFocusCycle.centerY());
						isFocusCycle_2 = true;
					}
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// Only the x coordinate is used, held to the track, so drift during a drag does not stop it.
			float moveX = Math.max(mRectFocusCycle.left,
					Math.min(event.getX(), mRectFocusCycle.right));
			if (mRectFocusCycle.width() > 0) {
				// Each thumb must stay 1.5 radii from the other's centre: with radius 40 and thumb
				// 2 at x=500, thumb 1 can only move while the finger is below x=440; beyond that
				// the move is ignored.
				if (moveX + mRadiusCircle / 2 < mPointCircle_2.x
						- mRadiusCircle && isFocusCycle_1 == true) {
					changeValueCircle_1(moveX,
							mRectFocusCycle.centerY());
				} else if (moveX - mRadiusCircle / 2 > mPointCircle_1.x
						+ mRadiusCircle && isFocusCycle_2 == true) {
					changeValueCircle_2(moveX,
							mRectFocusCycle.centerY());
				}
			}

			break;

		// Ending or cancelling the gesture releases both thumbs so a later move without a new
		// press moves nothing.
		case MotionEvent.ACTION_CANCEL:

			isFocusCycle_1 = false;
			isFocusCycle_2 = false;
			break;

		case MotionEvent.ACTION_UP:

			isFocusCycle_1 = false;
			isFocusCycle_2 = false;
			break;

		default:
			break;
		}

		invalidate();

		// Every event is consumed and the view is redrawn after each one.
		return true;
	}

	/**
	 * set gia tri nho nhat, gia tri lon nhat, gia tri phan tram
	 * 
	 * @param minV
	 *            : gia tri nho nhat
	 * @param maxV
	 *            : gia tri lon nhat
	 * @param persent_1
	 *            : gia tri neu voi viec lay o to do chiu rong cua control(tu
	 *            tren xuong)
	 */
	public void setValue(int minV, int maxV, int persent_1) {
		// Only stores the values; nothing is moved or redrawn until a thumb is next placed, and
		// persent_1 lasts only until the next touch event.
		this.minValue = minV;
		this.maxValue = maxV;
		this.persent_1 = persent_1;
	}

	public void changeValueCircle_1(int f) {
		this.tempX1 = f;

		// Maps a value to an offset on the track; a value equal to minValue is treated as one step
		// above it. With 18 to 99 and a 720 px track, 58 gives 40 * 720 / 81, about 355.6 px from
		// the left edge.
		int j = f - minValue;
		if (j == 0)
			j = 1;

		float x1 = j * mRectFocusCycle.width() / (maxValue - minValue);

		changeValueCircle_1(mRectFocusCycle.left + x1,
				mRectFocusCycle.centerY());
		invalidate();
	}

	public void changeValueCircle_2(int f) {
		this.tempX2 = f;

		// Same mapping as thumb 1 without the minValue adjustment; minValue itself puts the thumb
		// on the left edge.
		float x2 = (f - minValue) * mRectFocusCycle.width()
				/ (maxValue - minValue);

		changeValueCircle_2(mRectFocusCycle.left + x2,
				mRectFocusCycle.centerY());
		invalidate();
	}

	private void changeValueCircle_1(float x, float y) {

		// Example: persent_1 = 50 on a track starting at 140 and 720 px wide gives x = 140 + 50 *
		// 720 / 101, about 496.4; the clamp keeps larger presets on the track.
		if (persent_1 > 0) {
			x = mRectFocusCycle.left + persent_1 * mRectFocusCycle.width()
					/ 101.0f;

			// clamp to the slider range
			if (x < mRectFocusCycle.left) {
				x = mRectFocusCycle.left;
			} else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
				x = mRectFocusCycle.left + mRectFocusCycle.width();
			}
		}
		mPointCircleText_1.x = x;
		mPointCircle_1.set(x, y);

		// Build background line path
		float strokeLine = sizeViewH * 20.0f / 100;

		// Integer division, so an odd height such as 101 centres the bar at 50.
		float heightView = sizeViewH / 2;
		float heightLine = strokeLine / 2;

		if (mPointCircle_1.x - mRadiusCircle * 1.2f < mRectFocusCycle.left) {
			float left = mRectFocusCycle.left;
		}

		// The bar runs from thumb 1's right edge to thumb 2's left edge with the bar thickness
		// centred on the view's mid-height.
		mLineLeft.reset();

		mLineLeft.moveTo(mPointCircle_1.x + mRadiusCircle, heightView
				- heightLine);
		mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, heightView
				- heightLine);

		mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, heightView
				+ heightLine);
		mLineLeft.lineTo(mPointCircle_1.x + mRadiusCircle, heightView
				+ heightLine);
		mLineLeft.close();

		// The x offset is scaled to 0 to 101 and truncated: 360 px on a 720 px track gives 50, the
		// right end gives 101.
		persentResult = (int) ((101 * (x - mRectFocusCycle.left))
				/ mRectFocusCycle.width());

		// With 18 to 99, 50 gives 18 + 50 * 81 / 100 = 58 and 101 gives 18 + 81 = 99; Math.min
		// stops any result from going past maxValue.
		changeValue_1 = Math.min(maxValue, minValue + persentResult * (maxValue - minValue) / 100);
	}

	private void changeValueCircle_2(float x, float y) {
		if (persent_2 > 0) {
			x = mRectFocusCycle.left + persent_2 * mRectFocusCycle.width()
					/ 101.0f;

			// clamp to the slider range
			if (x < mRectFocusCycle.left) {
				x = mRectFocusCycle.left;
			} else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
				x = mRectFocusCycle.left + mRectFocusCycle.width();
			}
		}
		mPointCircleText_2.x = x;
		mPointCircle_2.set(x, y);

		// Build background line path
		float strokeLine = sizeViewH * 20.0f / 100;

		float heightView = sizeViewH / 2;
		float heightLine = strokeLine / 2;

		if (mPointCircle_2.x - mRadiusCircle * 1.2f < mRectFocusCycle.left) {
			float left = mRectFocusCycle.left;
		}

		// Thumb 2 rebuilds the same shared path, so after either thumb moves the bar reflects both
		// current positions.
		mLineLeft.reset();

		mLineLeft.moveTo(mPointCircle_1.x + mRadiusCircle, heightView
				- heightLine);
		mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, heightView
				- heightLine);

		mLineLeft.lineTo(mPointCircle_2.x - mRadiusCircle, heightView
				+ heightLine);
		mLineLeft.lineTo(mPointCircle_1.x + mRadiusCircle, heightView
				+ heightLine);
		mLineLeft.close();

		persentResult = (int) ((101 * (x - mRectFocusCycle.left))
				/ mRectFocusCycle.width());

		// The same mapping as thumb 1, so both thumbs give equal values at equal positions.
		changeValue_2 = Math.min(maxValue, minValue + persentResult * (maxValue - minValue) / 100);
	}

	/**
	 * lay gia tri nho nhat duoc chon
	 */
	public int getValueFrom() {
		// Returns thumb 1's value as last computed from its position, not the value passed to
		// changeValueCircle_1(int).
		return changeValue_1;
	}

	/**
	 * lay gia tri lon nhat duoc chon
	 */
	public int getValueTo() {
		// Returns thumb 2's value, computed the same way as thumb 1's.
		return changeValue_2;
	}
}
