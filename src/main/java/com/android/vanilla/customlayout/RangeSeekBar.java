/*
 * Draws a two-thumb range slider and turns touches into a range. Thumb positions are fractions
 * 0..1 of the span between mAbsoluteMin and mAbsoluteMax. toScreenX maps a fraction to pixels for
 * onDraw, screenToNormalized maps a touch x back, and the getters turn fractions into the type
 * that setRangeValues recorded. A drag runs ACTION_DOWN to pick a thumb, MOVE to move and redraw
 * it, then UP or CANCEL for a final move and the listener call. Call setRangeValues before the
 * value setters, since toNormalized reads the current bounds.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs choosing a range between an absolute minimum and maximum. The chosen
 * values are drawn above the thumbs; the listener hears the new range when a drag ends.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int COLOR_LINE = Color.LTGRAY;
	private static final int COLOR_RANGE = Color.rgb(0xC0, 0x30, 0x60);
	private static final int COLOR_THUMB = Color.rgb(0x90, 0x10, 0x40);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private final float mLineHeight;
	private final float mTextSize;

	/**
	 * Without setRangeValues the bar reports Integer values over 0..100.
	 */
	private Class<?> mNumberType = Integer.class;
	private double mAbsoluteMin = 0;
	private double mAbsoluteMax = 100;
	/** Thumb positions as fractions 0..1 of the track. */
	private double mNormalizedMin = 0;
	private double mNormalizedMax = 1;
	/** The thumb being dragged: 0 none, 1 min, 2 max. */
	private int mPressedThumb = 0;
	private OnRangeSeekBarChangeListener<T> mListener;

	/**
	 * Sizes are dp multiplied by density: at density 2 the thumb radius is 24 px and the track is
	 * 8 px high. Text uses scaledDensity so it follows the user's font scale.
	 */
	public RangeSeekBar(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 12 * density;
		mLineHeight = 4 * density;
		mTextSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
		setFocusable(true);
	}

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		this(context);
		setRangeValues(absoluteMin, absoluteMax);
	}

	/**
	 * Only the bounds and min's concrete class change; the fractions stay, so the chosen values
	 * move. A fraction of 0.5 reads 50 over 0..100 but 100 after setRangeValues(0, 200).
	 */
	public void setRangeValues(T min, T max) {
		mNumberType = min.getClass();
		mAbsoluteMin = min.doubleValue();
		mAbsoluteMax = max.doubleValue();
		invalidate();
	}

	/**
	 * Linear interpolation over the span: bounds 18..60 at fraction 0.25 give 28.5, which toValue
	 * rounds to 29 for Integer.
	 */
	public T getSelectedMinValue() {
		return toValue(mAbsoluteMin + mNormalizedMin * (mAbsoluteMax - mAbsoluteMin));
	}

	public T getSelectedMaxValue() {
		return toValue(mAbsoluteMin + mNormalizedMax * (mAbsoluteMax - mAbsoluteMin));
	}

	/** A minimum above the current maximum moves the maximum up with it. */
	public void setSelectedMinValue(T value) {
		mNormalizedMin = toNormalized(value.doubleValue());
		mNormalizedMax = Math.max(mNormalizedMax, mNormalizedMin);
		invalidate();
	}

	/** A maximum below the current minimum moves the minimum down with it. */
	public void setSelectedMaxValue(T value) {
		mNormalizedMax = toNormalized(value.doubleValue());
		mNormalizedMin = Math.min(mNormalizedMin, mNormalizedMax);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	/**
	 * Clamping pins out-of-bounds values to an end. With equal bounds it returns 0 instead of
	 * dividing by zero, so both thumbs sit at the left.
	 */
	private double toNormalized(double value) {
		if (mAbsoluteMax == mAbsoluteMin)
			return 0;
		return Math.max(0, Math.min(1, (value - mAbsoluteMin) / (mAbsoluteMax - mAbsoluteMin)));
	}

	/**
	 * The unchecked cast relies on T matching the class recorded from min. Whole-number types
	 * round half up, and any class not listed falls through to Integer.
	 */
	@SuppressWarnings("unchecked")
	private T toValue(double v) {
		Object value;
		if (mNumberType == Double.class)
			value = v;
		else if (mNumberType == Float.class)
			value = (float) v;
		else if (mNumberType == Long.class)
			value = Math.round(v);
		else if (mNumberType == Short.class)
			value = (short) Math.round(v);
		else if (mNumberType == Byte.class)
			value = (byte) Math.round(v);
		else
			value = (int) Math.round(v);
		return (T) value;
	}

	/**
	 * Inset by one thumb radius so a thumb at either end stays inside the padding.
	 */
	private float trackLeft() {
		return getPaddingLeft() + mThumbRadius;
	}

	/**
	 * Clamped at 0, so in a view narrower than its padding plus two radii every position collapses
	 * onto trackLeft.
	 */
	private float trackWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius);
	}

	private float toScreenX(double normalized) {
		return (float) (trackLeft() + normalized * trackWidth());
	}

	/**
	 * The inverse of toScreenX, clamped so a drag past either end pins to 0 or 1. With no width it
	 * returns 0.
	 */
	private double screenToNormalized(float x) {
		float width = trackWidth();
		if (width <= 0)
			return 0;
		return Math.max(0, Math.min(1, (x - trackLeft()) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the parent's width unless the spec is UNSPECIFIED, when it uses 200 dp. Height
		// fits one thumb, 1.5 lines of text and the padding, and yields only to an EXACTLY spec.
		int width = (int) (200 * getResources().getDisplayMetrics().density);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (2 * mThumbRadius + mTextSize * 1.5f) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Thumbs sit on a line one radius above the bottom padding, which leaves the space above
		// them for the value labels.
		float centerY = getHeight() - getPaddingBottom() - mThumbRadius;
		float minX = toScreenX(mNormalizedMin);
		float maxX = toScreenX(mNormalizedMax);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(COLOR_LINE);
		// Drawn in order so each layer covers the one before: the grey track, then the coloured
		// span between the thumbs, then the thumbs over the span's ends.
		canvas.drawRect(trackLeft(), centerY - mLineHeight / 2, trackLeft() + trackWidth(), centerY + mLineHeight / 2, mPaint);
		mPaint.setColor(COLOR_RANGE);
		canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);

		mPaint.setColor(COLOR_THUMB);
		// The pressed thumb grows to full radius and an idle one is drawn at 85%, which shows
		// which thumb the drag holds.
		canvas.drawCircle(minX, centerY, mPressedThumb == 1 ? mThumbRadius : mThumbRadius * 0.85f, mPaint);
		canvas.drawCircle(maxX, centerY, mPressedThumb == 2 ? mThumbRadius : mThumbRadius * 0.85f, mPaint);

		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float textY = centerY - mThumbRadius - mTextSize * 0.3f;
		canvas.drawText(String.valueOf(getSelectedMinValue()), minX, textY, mPaint);
		canvas.drawText(String.valueOf(getSelectedMaxValue()), maxX, textY, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is picked: with thumbs at 100 and 300 px, a touch at 180 gives
			// distances 80 and 120 and picks the minimum thumb.
			float dMin = Math.abs(x - toScreenX(mNormalizedMin));
			float dMax = Math.abs(x - toScreenX(mNormalizedMax));
			// With both thumbs at one spot, pick the one that can still move towards the touch.
			if (dMin == dMax)
				mPressedThumb = x < toScreenX(mNormalizedMin) ? 1 : 2;
			else
				mPressedThumb = dMin < dMax ? 1 : 2;
			// Keeps a scrolling parent from taking over the gesture once a thumb is held.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			// The grabbed thumb jumps to the touch at once instead of waiting for the first move.
			moveThumb(x);
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves count only after a thumb was picked here. Returning true keeps later events of
			// the gesture coming to this view.
			if (mPressedThumb != 0)
				moveThumb(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The listener hears once per drag, at its end. CANCEL also applies the last x before
			// reporting.
			if (mPressedThumb != 0) {
				moveThumb(x);
				mPressedThumb = 0;
				setPressed(false);
				invalidate();
				if (mListener != null)
					mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			return true;
		default:
			// Other actions, such as extra pointers, go to View's default handling.
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Each thumb is clamped against the other so the minimum never passes the maximum: dragging
	 * the minimum to 0.8 with the maximum at 0.6 stops it at 0.6.
	 */
	private void moveThumb(float x) {
		double normalized = screenToNormalized(x);
		if (mPressedThumb == 1)
			mNormalizedMin = Math.min(normalized, mNormalizedMax);
		else if (mPressedThumb == 2)
			mNormalizedMax = Math.max(normalized, mNormalizedMin);
		invalidate();
	}
}
