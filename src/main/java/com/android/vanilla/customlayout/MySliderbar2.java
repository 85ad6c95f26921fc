/*
 * Draws a horizontal slider knob between two gray bars with rounded corners, without labels. It
 * keeps the knob position as an unrounded percent and reports each change to an optional TextView
 * and to a registered OnMySliderbar2Listener. onMeasure passes the measured size to setupCanvas,
 * which stores it in sizeViewW and sizeViewH and calls reload. reload rebuilds the paints and the
 * track rectangle from those stored sizes, and both reload and onTouch go through changeValue,
 * which places the knob, rebuilds both bar paths and notifies. A percent given through setValue
 * applies only at the next reload, and any touch clears it.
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
import android.widget.TextView;

public class MySliderbar2 extends View implements View.OnTouchListener {
	private int sizeViewW = 0;
	private int sizeViewH = 0;
	private boolean isStopControl = false;

	private Paint mLinePaintTouchPointCircle = new Paint();
	private Paint mPaintLine = new Paint();
	private Paint mPaintText = new Paint();
	private PointF mPointValueMin = new PointF();
	private PointF mPointValueMax = new PointF();
	private int minValue = 1;
	private int maxValue = 100;
	/**
	 * Preset knob position. Only values above 0 are applied, so fractional presets such as 25.5
	 * are allowed.
	 */
	private double persent = -1;
	/**
	 * Unrounded position on the 0 to 101 scale, so it is usually fractional.
	 */
	private double persentResult = 0;
	private Path mLineLeft = new Path();
	private Path mLineRight = new Path();

	private boolean isFocusCycle;
	private float mRadiusCircle;

	private RectF mRectFocusCycle = new RectF();
	private PointF mPointCircle = new PointF();

	private TextView mtxtValue;// TextView cho giá trị

	public MySliderbar2(Context context) {
		super(context);
		initPaint();
	}

	public MySliderbar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MySliderbar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private View viewParent;
	private OnMySliderbar2Listener listener;

	/**
	 * Called from changeValue on every recalculation, including the ones reload triggers during
	 * measuring, not only on touches.
	 */
	public interface OnMySliderbar2Listener {
		void OnMySliderbar2Change(View parent, double persent);
	}

	/**
	 * Replaces any earlier listener. Passing null stops the callbacks.
	 */
	public void setEventListener(OnMySliderbar2Listener listener) {
		this.listener = listener;
	}

	private void initPaint() {
		isStopControl = false;
		mLinePaintTouchPointCircle.setColor(Color.BLACK);
		mLinePaintTouchPointCircle.setAntiAlias(true);

		mPaintLine.setColor(Color.GRAY);
		mPaintLine.setAntiAlias(true);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
	}

	private void setupCanvas(int w, int h) {
		// Skips only when the view is already stopped and the width is still not positive.
		if (isStopControl && w <= 0)
			return;
		this.sizeViewW = w;
		this.sizeViewH = h;
		reload();
	}

	public void setTextViewValue(TextView textView) {
		this.mtxtValue = textView;
	}

	/**
	 * Recomputes all geometry from the stored width and height. A stored width of 0 or less sets
	 * isStopControl, so onDraw draws nothing.
	 */
	public void reload() {
		if (sizeViewW <= 0) {
			isStopControl = true;
			return;
		}
		isStopControl = false;
		// All sizes derive from the measured height: with height 100, knob radius 35, bar
		// thickness 20 and text size 30.
		mRadiusCircle = 7 * sizeViewH / 20f;
		float sizeLine = 20 * sizeViewH / 100f;
		CornerPathEffect cornerPathEffect = new CornerPathEffect(sizeLine);
		mPaintLine.setPathEffect(cornerPathEffect);
		mPaintLine.setStrokeWidth(sizeLine);

		mPaintText = new Paint();
		float mTextSize = 30 * sizeViewH / 100f;
		mPaintText.setTextSize(mTextSize);
		mPaintText.setAntiAlias(true);
		mPaintText.setColor(Color.GRAY);
		mPaintText.setTextAlign(Paint.Align.CENTER);
		float sizePer = 2.5f * sizeViewW / 100f;
		mPointValueMin.set(sizePer + mPaintText.measureText(maxValue + "") / 2f, sizeViewH / 2f
				- (mPaintText.descent() + mPaintText.ascent()) / 2);
		mPointValueMax.set(sizeViewW - (sizePer + mPaintText.measureText(maxValue + "") / 2f),
				sizeViewH / 2f - (mPaintText.descent() + mPaintText.ascent()) / 2);

		sizePer = 14 * sizeViewW / 100f;
		// With width 400, the track runs from 56 to 344, a width of 288.
		mRectFocusCycle = new RectF(sizePer, 0, sizeViewW - sizePer, sizeViewH);
		// The knob starts at the left end unless a positive preset makes changeValue replace x.
		changeValue(mRectFocusCycle.left, mRectFocusCycle.centerY());
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isStopControl)
			return;
		canvas.drawPath(mLineLeft, mPaintLine);
		canvas.drawPath(mLineRight, mPaintLine);
		canvas.drawCircle(mPointCircle.x, mPointCircle.y, mRadiusCircle, mLinePaintTouchPointCircle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		setupCanvas(w, h);
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		// Every touch event clears the preset, so the knob follows the finger.
		persent = -1;
		final int action = arg1.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// A drag starts only when the down event is inside the track rectangle.
			if (mRectFocusCycle.contains(arg1.getX(), arg1.getY())) {
				changeValue(arg1.getX(), mRectFocusCycle.centerY());
				isFocusCycle = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Vertical position is ignored. An x outside [left, right) stops updates, so the knob
			// rests at its last in-range spot.
			if (mRectFocusCycle.contains(arg1.getX(), mRectFocusCycle.centerY()) && isFocusCycle)
				changeValue(arg1.getX(), mRectFocusCycle.centerY());
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			isFocusCycle = false;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			isFocusCycle = false;
			break;
		}
		case MotionEvent.ACTION_UP:
			isFocusCycle = false;
			break;
		}
		invalidate();
		// Consumes every event, so the move and up events of the gesture keep arriving.
		return true;
	}

	/**
	 * Only stores the values. The preset is applied when reload next calls changeValue.
	 */
	public void setValue(int min, int max, double per) {
		minValue = min;
		maxValue = max;
		persent = per;
	}

	private void changeValue(float x, float y) {
		// Cho phép chỉnh giá trị đối với nút
		if (persent > 0) {
			// Example: preset 25 on the 288-wide track starting at 56 gives x = 56 + 7200/101 ≈
			// 127.3.
			x = (float) (mRectFocusCycle.left + persent * mRectFocusCycle.width() / 101);
			if (x < mRectFocusCycle.left)
				x = mRectFocusCycle.left;
			else if (x > mRectFocusCycle.left + mRectFocusCycle.width())
				x = mRectFocusCycle.left + mRectFocusCycle.width();
		}
		mPointCircle.set(x, y);
		float sizeLine = 20 * sizeViewH / 100f;
		float sPer = 14 * sizeViewW / 100f;
		// Integer division, so a height of 101 gives 50.
		float lineIOffsetY = sizeViewH / 2;
		float lineIOffsetHeight = sizeLine / 2f;
		float lineIStartX = sPer;
		// The left bar ends 1.2 radii before the knob center and is clamped to the track start, so
		// it collapses to zero width at the left end.
		float lineIStopX = mPointCircle.x - mRadiusCircle * 1.2f;
		if (lineIStopX < mRectFocusCycle.left)
			lineIStopX = mRectFocusCycle.left;
		mLineLeft.reset();
		mLineLeft.moveTo(lineIStartX, lineIOffsetY - lineIOffsetHeight);
		mLineLeft.lineTo(lineIStopX, lineIOffsetY - lineIOffsetHeight);
		mLineLeft.lineTo(lineIStopX, lineIOffsetY + lineIOffsetHeight);
		mLineLeft.lineTo(lineIStartX, lineIOffsetY + lineIOffsetHeight);
		mLineLeft.close();

		lineIStopX = mPointCircle.x + mRadiusCircle * 1.2f;
		if (lineIStopX > mRectFocusCycle.right)
			lineIStopX = mRectFocusCycle.right;
		mLineRight.reset();
		// sizeViewW - sPer equals the track's right edge, so the right bar mirrors the left one
		// toward the knob.
		mLineRight.moveTo(sizeViewW - lineIStartX, lineIOffsetY - lineIOffsetHeight);
		mLineRight.lineTo(lineIStopX, lineIOffsetY - lineIOffsetHeight);
		mLineRight.lineTo(lineIStopX, lineIOffsetY + lineIOffsetHeight);
		mLineRight.lineTo(sizeViewW - lineIStartX, lineIOffsetY + lineIOffsetHeight);
		mLineRight.close();

		// Continuing the example, (127.3 - 56) * 101 / 288 ≈ 25.0, which is kept unrounded.
		persentResult = ((x - mRectFocusCycle.left) * 101 / mRectFocusCycle.width());
		if (mtxtValue != null)
			mtxtValue.setText(minValue + persentResult * (maxValue - minValue) / 100 + "");
		if (listener != null)
			listener.OnMySliderbar2Change(viewParent, persentResult);
	}

	public double getPersent() {
		// Returns the raw, unrounded position on the 0 to 101 scale.
		return persentResult;
	}
}
