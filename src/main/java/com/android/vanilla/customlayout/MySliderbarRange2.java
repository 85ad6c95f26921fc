/*
 * A two-thumb range slider drawn on a canvas. onMeasure passes the measured size to setupCanvas,
 * which stores it and calls reload to size the paints, lay out the track rectangle and place both
 * thumbs. Touches grab a thumb on down and drag it on move. Thumbs move through the private
 * changeValueCircle_1/_2, which rebuild the shared bar path, turn the thumb's x into a value
 * between minValue and maxValue, and notify the listener with both values. Geometry is recomputed
 * only while isFirst is false, and the first touch sets it to true.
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

public class MySliderbarRange2 extends View implements View.OnTouchListener {

	private int sizeViewW = 0;
	private int sizeViewH = 0;

	/**
	 * Set when reload finds no width; while it is true, onDraw draws nothing.
	 */
	private boolean isStopControl = false;

	// Nét vẽ bên ngoài vòng tròn 1 vòng tròn
	private Paint mLinePaintTouchPointCircle = new Paint();

	// Nét vẽ dường thẳng
	private Paint mPaintLine = new Paint();
	// Paint chữ viết
	private Paint mPaintText = new Paint();
	private Paint mPaintTextWhite = new Paint();
	// Vị trí của chữ

	private PointF mPointValueMin = new PointF();
	private PointF mPointValueMax = new PointF();

	private int minValue = 18;
	private int maxValue = 99;
	/**
	 * The current low and high values reported to the listener; both read 100 until a thumb is
	 * placed.
	 */
	private double changeValue_1 = 100;
	private double changeValue_2 = 100;
	/**
	 * When positive, these force a thumb to a percentage of the track instead of the given x.
	 * onTouch resets both to -1 at the start of every event, so a touch always follows the finger.
	 */
	private int persent_1 = -1;
	private int persent_2 = -1;
	private double persentResult = 0;

	// draw

	private Path mLineLeft = new Path();

	/**
	 * The track, from 14% to 86% of the width at full height; hit tests and x-to-value conversion
	 * are measured against it.
	 */
	private RectF mRectFocusCycle = new RectF();
	// Bán kính của vòng tròn
	private float mRadiusCircle;
	// Tọa độ vòng trượa
	private PointF mPointCircle_1 = new PointF();
	private PointF mPointCircle_2 = new PointF();
	private PointF mPointCircleText_1 = new PointF();
	private PointF mPointCircleText_2 = new PointF();
	/**
	 * Becomes true on the first touch; after that reload only invalidates and no longer rebuilds
	 * geometry or moves thumbs.
	 */
	private boolean isFirst = false;
	private boolean isFocusCycle_1;
	private boolean isFocusCycle_2;

	private MySliderbarRange2Listener listener;

	/**
	 * The last values passed to the public int overloads; reload reuses them when positive,
	 * otherwise the thumbs go to the track ends.
	 */
	private int tempX1 = -1;
	private int tempX2 = -1;

	public MySliderbarRange2(Context context) {
		super(context);
		initPaint();
	}

	public MySliderbarRange2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MySliderbarRange2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Các attribute của 1 paint
	 */
	private void initPaint() {
		isFirst = false;
		isStopControl = false;
		mLinePaintTouchPointCircle.setColor(Color.BLACK);
		mLinePaintTouchPointCircle.setAntiAlias(true);

		mPaintLine.setColor(Color.GRAY);
		mPaintLine.setAntiAlias(true);

		// Cho phép view được focus và ko di chuyển được
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
	}

	/**
	 * Vẽ canvas
	 */
	private void setupCanvas(int w, int h) {
		// Skips only when an earlier reload already stopped drawing and the new width is still not
		// positive.
		if (isStopControl && w <= 0)
			return;
		sizeViewW = w;
		sizeViewH = h;
		reload();
	}

	/**
	 * reload lại bàn vẽ
	 */
	public void reload() {
		// With no width there is no track to lay out, so drawing stays off until a later measure
		// supplies one.
		if (sizeViewW <= 0) {
			isStopControl = true;
			return;
		}

		if (!isFirst) {
			isStopControl = false;
			// Radius is 40% of the height, stroke 20% and text 30%; a height of 50 gives 20, 10
			// and 15.
			mRadiusCircle = (float) (sizeViewH * 40) / 100;
			float strokeWidth = (float) (sizeViewH * 20) / 100;
			CornerPathEffect cornerPathEffect = new CornerPathEffect(
					strokeWidth);
			mPaintLine.setPathEffect(cornerPathEffect);

			mPaintLine.setStrokeWidth(strokeWidth); // Độ rộng net vẽ
			mPaintText = new Paint();
			mPaintText.setTextSize((float) (sizeViewH * 30) / 100);
			mPaintText.setAntiAlias(true);
			mPaintText.setColor(Color.BLACK);
			mPaintText.setTextAlign(Paint.Align.CENTER);
			mPaintTextWhite = new Paint();
			mPaintTextWhite.setTextSize((float) (sizeViewH * 30) / 100);
			mPaintTextWhite.setAntiAlias(true);
			mPaintTextWhite.setColor(Color.WHITE);
			mPaintTextWhite.setTextAlign(Paint.Align.CENTER);
			// Vị trí vẽ của thanh trượt;
			float startPointX = (float) (sizeViewW * 2.5f) / 100;
			// Half the text width of maxValue, used to inset the min and max label points from the
			// edges.
			float w = mPaintText.measureText(maxValue + "") / 2;
			// 2 đầu min max
			mPointValueMin.set(startPointX + w, (sizeViewH / 2.0f)
					- ((mPaintText.descent() + mPaintText.ascent()) / 2));
			mPointValueMax.set(sizeViewW - startPointX - w,
					(sizeViewH / 2.0f)
							- ((mPaintText.descent() + mPaintText.ascent()) / 2));
			// With a width of 500, the inset is 70, so the track runs from 70 to 430 and is 360
			// wide.
			float startPointX2 = (float) (sizeViewW * 14) / 100;
			mRectFocusCycle = new RectF(startPointX2, 0,
					sizeViewW - startPointX2, sizeViewH);

			mPointCircleText_1 = new PointF(mRectFocusCycle.left,
					mPointValueMin.y);
			mPointCircleText_2 = new PointF(mRectFocusCycle.left,
					mPointValueMin.y);
			
			// Vẽ vòng tròn lên đầu tiên.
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
		// Runs even when geometry is skipped, so reload still forces a redraw.
		invalidate();
	}

	/**
	 * Vẽ
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isStopControl)
			return;

		// Only the filled segment between the thumbs is drawn; the label points computed in reload
		// are not used here.
		canvas.drawPath(mLineLeft, mPaintLine);
		canvas.drawCircle(mPointCircle_1.x, mPointCircle_1.y, mRadiusCircle,
				mLinePaintTouchPointCircle);
		canvas.drawCircle(mPointCircle_2.x, mPointCircle_2.y, mRadiusCircle,
				mLinePaintTouchPointCircle);
	}

	/**
	 * Set kích thước
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken as they are, whatever the measure mode.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Đặt góc và kích thước của canvas
		setMeasuredDimension(w, h);
		setupCanvas(w, h);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		persent_1 = -1;
		persent_2 = -1;
		isFirst = true;
		switch (event.getAction()) {

		/*
		 * Khi ngón tay chạm vào.
		 */
		case MotionEvent.ACTION_DOWN:
			// Kiểm tra vùng chạm nằm trong vùng rectCycle
			// thì thay đổi vị trí của vòng tròn
			if (mRectFocusCycle.contains(event.getX(), event.getY())) {
				// Check touch circle
				RectF rectCircle_1 = new RectF(mPointCircle_1.x - mRadiusCircle,
						mPointCircle_1.y - mRadiusCircle, mPointCircle_1.x
								+ mRadiusCircle, mPointCircle_1.y
								+ mRadiusCircle);
				RectF rectCircle_2 = new RectF(mPointCircle_2.x - mRadiusCircle,
						mPointCircle_2.y - mRadiusCircle, mPointCircle_2.x
								+ mRadiusCircle, mPointCircle_2.y
								+ mRadiusCircle);
				// Thumb 1 is tested first, so where the square hit areas overlap, thumb 1 wins.
				if (rectCircle_1.contains(event.getX(), event.getY())) {
					changeValueCircle_1(event.getX(), mRectFocusCycle.centerY());
					isFocusCycle_1 = true;
				} else if (rectCircle_2.contains(event.getX(), event.getY())) {
					changeValueCircle_2(event.getX(), mRectFocusCycle.centerY());
					isFocusCycle_2 = true;
				}
			}
			break;

		// Releasing or cancelling ends both drags.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isFocusCycle_1 = false;
			isFocusCycle_2 = false;
			break;
		/*
		 * Khi ngón tay miết vào.
		 */
		case MotionEvent.ACTION_MOVE:
			// Only the x is tested, with the y replaced by the track centre, so a finger that
			// drifts vertically off the view keeps dragging.
			if (mRectFocusCycle.contains(event.getX(),
					mRectFocusCycle.centerY())) {
				// Thumb 1 moves only while the finger's x plus half the radius is left of thumb2.x
				// minus the radius. With a radius of 20 and thumb 2 at 300, the finger must be
				// left of 270. Thumb 2 is held back the same way on the other side.
				float tempX = event.getX() + (mRadiusCircle / 2);
				if (tempX < (mPointCircle_2.x - mRadiusCircle)
						&& isFocusCycle_1)
					changeValueCircle_1(event.getX(), mRectFocusCycle.centerY());
				else {
					tempX = event.getX() - (mRadiusCircle / 2);
					if (tempX > (mPointCircle_1.x + mRadiusCircle)
							&& isFocusCycle_2)
						changeValueCircle_2(event.getX(),
								mRectFocusCycle.centerY());
				}
			}
			break;
		}
		// Redraws on every event; returning true keeps the rest of the gesture coming to this
		// view.
		invalidate();
		return true;
	}

	/**
	 * thiet lap gia tri vi tri min max
	 * @param minvalue
	 * @param maxvalue
	 */
	public void setValue(int minvalue, int maxvalue, int valueCurrent) {
		// Only stores the values; nothing moves until a later changeValueCircle_1 call reads
		// persent_1.
		this.minValue = minvalue;
		this.maxValue = maxvalue;
		this.persent_1 = valueCurrent;
	}

	/**
	 * change value va vi tri thanh keo
	 * @param x value current your want
	 */
	public void changeValueCircle_1(int x) {
		tempX1 = x;
		// Maps a value onto the track. minValue gives 0, which becomes 1, so both minValue and
		// minValue+1 land at the left edge. With min 18, max 99, a width of 360 and x=45, value is
		// 27 and w=27*360/81=120.
		int value = x - minValue;
		if (value == 0) {
			value = 1;
		}
		if (value == 1) {
			changeValueCircle_1(mRectFocusCycle.left, mRectFocusCycle.centerY());
		} else {
			float w = (float) value * (float) mRectFocusCycle.width()
					/ (float) (maxValue - minValue);
			changeValueCircle_1(mRectFocusCycle.left + w,
					mRectFocusCycle.centerY());
			invalidate();
		}
	}
	/**
	 * change value va vi tri thanh keo
	 * @param x value current your want
	 */
	public void changeValueCircle_2(int x) {
		// Same mapping without the special case; with the numbers above, x=99 gives w=360, the
		// right edge.
		tempX2 = x;
		int value = x - minValue;
		float w = (float) value * (float) mRectFocusCycle.width()
				/ (float) (maxValue - minValue);
		changeValueCircle_2(mRectFocusCycle.left + w,
				mRectFocusCycle.centerY());
		invalidate();
	}

	/**
	 * Giới hạn vị trí của vòng tròn
	 * 
	 * @param x
	 * @param y
	 */
	private void changeValueCircle_1(float x, float y) {
		// The percentage is divided by 101 and then clamped to the track; persent_1=50 on a width
		// of 360 gives about 178.2.
		if (persent_1 > 0) {
			x = mRectFocusCycle.left + persent_1 * mRectFocusCycle.width() / 101;
			if (x < mRectFocusCycle.left) {
				x = mRectFocusCycle.left;
			} else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
				x = mRectFocusCycle.left + mRectFocusCycle.width();
			}
		}
		mPointCircleText_1.x = x;
		mPointCircle_1.set(x, y);

		float strokeWidth = (float) (sizeViewH * 20) / 100;
		// bottom
		float yBottom1 = (sizeViewH / 2);
		// Vẽ 2 đầu, xác định vị trí lexo.
		float min = (float) (mPointCircle_1.x - (mRadiusCircle * 1.2));
		if (min < mRectFocusCycle.left) {
			min = mRectFocusCycle.left;
		}
		// The bar is a rectangle one stroke thick, centred at half the height, running from thumb
		// 1's right edge to thumb 2's left edge; the corner effect rounds its ends.
		mLineLeft.reset();

		mLineLeft.moveTo((float) (mPointCircle_1.x + mRadiusCircle), yBottom1
				- (strokeWidth / 2));
		mLineLeft.lineTo((float) (mPointCircle_2.x - mRadiusCircle), yBottom1
				- (strokeWidth / 2));
		mLineLeft
				.lineTo((float) (mPointCircle_2.x - mRadiusCircle), yBottom1 + (strokeWidth / 2));
		mLineLeft.lineTo((float) (mPointCircle_1.x + mRadiusCircle), yBottom1
				+ (strokeWidth / 2));
		
		mLineLeft.close();

		// phần trăm tien thanh trượt
		persentResult = (x - mRectFocusCycle.left) * 100 / mRectFocusCycle
				.width();

		changeValue_1 = Math.round(minValue + ((persentResult * (maxValue - minValue)) / 100));

		// Fires on every placement, reload included, passing the other thumb's last value
		// unchanged.
		if (listener != null) {
			listener.OnMySliderbarRange2Change(changeValue_1, changeValue_2);
		}
	}

	/**
	 * Giới hạn vị trí của vòng tròn
	 * 
	 * @param x
	 * @param y
	 */
	private void changeValueCircle_2(float x, float y) {
		// Mirrors the forced-percentage handling of thumb 1 for thumb 2.
		if (persent_2 > 0) {
			x = mRectFocusCycle.left + persent_2 * mRectFocusCycle.width() / 101;
			if (x < mRectFocusCycle.left) {
				x = mRectFocusCycle.left;
			} else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
				x = mRectFocusCycle.left + mRectFocusCycle.width();
			}
		}
		mPointCircleText_2.x = x;
		mPointCircle_2.set(x, y);
		float strokeWidth = (float) (sizeViewH * 20) / 100;
		// bottom
		float yBottom1 = (sizeViewH / 2);
		// Vẽ 2 đầu, xác định vị trí lexo.
		float min = (float) (mPointCircle_2.x - (mRadiusCircle * 1.2));
		if (min < mRectFocusCycle.left) {
			min = mRectFocusCycle.left;
		}
		mLineLeft.reset();

		mLineLeft.moveTo((float) (mPointCircle_1.x + mRadiusCircle), yBottom1
				- (strokeWidth / 2));
		mLineLeft.lineTo((float) (mPointCircle_2.x - mRadiusCircle), yBottom1
				- (strokeWidth / 2));
		mLineLeft
				.lineTo((float) (mPointCircle_2.x - mRadiusCircle), yBottom1 + (strokeWidth / 2));
		mLineLeft.lineTo((float) (mPointCircle_1.x + mRadiusCircle), yBottom1
				+ (strokeWidth / 2));
		
		mLineLeft.close();

		// phần trăm tiến thanh trượt
		persentResult = (x - mRectFocusCycle.left) * 100 / mRectFocusCycle
				.width();
		changeValue_2 = Math.round(minValue + ((persentResult * (maxValue - minValue)) / 100));
		// The upper value is capped at maxValue.
		if(changeValue_2 > maxValue) {
			changeValue_2 = maxValue;
		}
		if (listener != null) {
			listener.OnMySliderbarRange2Change(changeValue_1, changeValue_2);
		}
	}

	/**
	 * A double, though placements always store whole numbers from Math.round or maxValue.
	 */
	public double getValueFrom() {
		return changeValue_1;
	}

	public double getValueTo() {
		return changeValue_2;
	}

	/**
	 * Receives the low and high values after every thumb placement.
	 */
	public interface MySliderbarRange2Listener {
		void OnMySliderbarRange2Change(double valueFrom, double valueTo);
	}

	/**
	 * A null argument is ignored and keeps the previous listener, so a set listener cannot be
	 * cleared here.
	 */
	public void setEventListenver(MySliderbarRange2Listener listenerAction2) {
		if (listenerAction2 != null)
			listener = listenerAction2;
	}
	
	

}
