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

import com.android.vanilla.SearchActivity;

/**
 * A single-thumb slider showing minValue and maxValue at the ends and the current integer value on
 * the thumb. The track is drawn as a left and a right bar with a gap around the thumb.
 */
public class MySliderbarSearchShowValue extends View implements View.OnTouchListener {

	private int sizeViewW = 0;
	private int sizeViewH = 0;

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

	private int minValue = 1;
	private int maxValue = 10;
	private int changeValue = 100;
	private int persent = -1;
	private int persentResult = 0;

	// draw
	private Path mLineLeft = new Path();
	private Path mLineRight = new Path();

	private RectF mRectFocusCycle = new RectF();
	// Bán kính của vòng tròn
	private float mRadiusCircle;
	// Tọa độ vòng trượa
	private PointF mPointCircle = new PointF();
	private PointF mPointCircleText = new PointF();

	private boolean isFocusCycle;

	private SearchActivity mAct;

	public MySliderbarSearchShowValue(Context context) {
		super(context);
		initPaint();
	}

	public MySliderbarSearchShowValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MySliderbarSearchShowValue(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public void setAcitivty(SearchActivity act) {
		mAct = act;
	}

	/**
	 * Các attribute của 1 paint
	 */
	private void initPaint() {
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
		if (sizeViewW <= 0) {
			isStopControl = true;
			return;
		}

		// Every layout pass rebuilds the geometry and keeps the thumb at its current percentage,
		// or moves it to the preset percentage if one is set.
		sizeViewW = getWidth();
		isStopControl = false;
		mRadiusCircle = (float) (getHeight() * 40) / 100;
		float strokeWidth = (float) (getHeight() * 20) / 100;
		CornerPathEffect cornerPathEffect = new CornerPathEffect(strokeWidth);
		mPaintLine.setPathEffect(cornerPathEffect);

		mPaintLine.setStrokeWidth(strokeWidth); // Độ rộng net vẽ
		mPaintText = new Paint();
		mPaintText.setTextSize((float) (getHeight() * 30) / 100);
		mPaintText.setAntiAlias(true);
		mPaintText.setColor(Color.WHITE);
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintTextWhite = new Paint();
		mPaintTextWhite.setTextSize((float) (getHeight() * 30) / 100);
		mPaintTextWhite.setAntiAlias(true);
		mPaintTextWhite.setColor(Color.WHITE);
		mPaintTextWhite.setTextAlign(Paint.Align.CENTER);
		// Vị trí vẽ của thanh trượt;
		float startPointX = (float) (getWidth() * 2.5f) / 100;
		// Each end label is centered half the maxValue text width inside a 2.5% margin, so its
		// text starts at the margin.
		float w = mPaintText.measureText(maxValue + "") / 2;
		// 2 đầu min max
		mPointValueMin.set(startPointX + w, (getHeight() / 2.0f)
				- ((mPaintText.descent() + mPaintText.ascent()) / 2));
		mPointValueMax.set(getWidth() - startPointX - w,
				(getHeight() / 2.0f)
						- ((mPaintText.descent() + mPaintText.ascent()) / 2));
		// The track spans the middle 72% of the width. changeValue uses the same 14% inset for
		// where the left bar starts and the right bar ends.
		float startPointX2 = (float) (getWidth() * 14) / 100;
		mRectFocusCycle = new RectF(startPointX2, 0, getWidth() - startPointX2,
				getHeight());

		mPointCircleText = new PointF(mRectFocusCycle.left, mPointValueMin.y);
		// Vẽ vòng tròn lên đầu tiên.
		changeValue(persentResult > 0 ? Math.min(mRectFocusCycle.right,
				mRectFocusCycle.left + persentResult * mRectFocusCycle.width() / 101)
				: mRectFocusCycle.left, mRectFocusCycle.centerY());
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

		canvas.drawText(minValue + "", mPointValueMin.x, mPointValueMin.y,
				mPaintText);
		canvas.drawText(maxValue + "", mPointValueMax.x, mPointValueMax.y,
				mPaintText);
		canvas.drawPath(mLineLeft, mPaintLine);
		canvas.drawPath(mLineRight, mPaintLine);
		canvas.drawCircle(mPointCircle.x, mPointCircle.y, mRadiusCircle,
				mLinePaintTouchPointCircle);
		canvas.drawText(changeValue + "", mPointCircleText.x,
				mPointCircleText.y, mPaintTextWhite);
	}

	/**
	 * Set kích thước
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Đặt góc và kích thước của canvas
		setMeasuredDimension(w, h);
		setupCanvas(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupCanvas(w, h);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clearing the preset percentage first lets the finger position win over setValue.
		persent = -1;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		/*
		 * Khi ngón tay chạm vào.
		 */
		case MotionEvent.ACTION_DOWN:
			// disableScrolling on down is paired with enableScrolling on up or cancel,
			// so every gesture that disables scrolling re-enables it when it ends.
			if (mAct != null) {
				mAct.disableScrolling();
			}
			// Kiểm tra vùng chạm nằm trong vùng rectCycle
			// thì thay đổi vị trí của vòng tròn
			if (mRectFocusCycle.contains(event.getX(), event.getY())) {
				changeValue(event.getX(), mRectFocusCycle.centerY());
				isFocusCycle = true;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			isFocusCycle = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mAct != null) {
				mAct.enableScrolling();
			}
			isFocusCycle = false;
			break;
		/*
		 * Khi ngón tay miết vào.
		 */
		case MotionEvent.ACTION_MOVE:
			// Moves follow only a drag that began inside the track. If the finger leaves the track
			// horizontally, the thumb stays at its last position.
			if (mRectFocusCycle.contains(event.getX(),
					mRectFocusCycle.centerY()) && isFocusCycle) {
				changeValue(event.getX(), mRectFocusCycle.centerY());
			}
			break;
		}
		invalidate();
		return true;
	}

	public void setValue(int minvalue, int maxvalue, int valueCurrent) {
		this.minValue = minvalue;
		this.maxValue = maxvalue;
		// valueCurrent is a percentage of track width, applied on every changeValue call until a
		// touch clears it.
		this.persent = valueCurrent;
	}

	/**
	 * Giới hạn vị trí của vòng tròn
	 * 
	 * @param x
	 * @param y
	 */
	private void changeValue(float x, float y) {
		if (persent > 0) {
			x = mRectFocusCycle.left + persent * mRectFocusCycle.width() / 101;
			if (x < mRectFocusCycle.left) {
				x = mRectFocusCycle.left;
			} else if (x > mRectFocusCycle.left + mRectFocusCycle.width()) {
				x = mRectFocusCycle.left + mRectFocusCycle.width();
			}
		}
		mPointCircleText.x = x;
		mPointCircle.set(x, y);

		float strokeWidth = (float) (getHeight() * 20) / 100;
		float startPointX = (float) (getWidth() * 14) / 100;
		// bottom
		float yBottom1 = (getHeight() / 2);
		// Vẽ 2 đầu, xác định vị trí lexo.
		float min = (float) (mPointCircle.x - (mRadiusCircle * 1.2));
		if (min < mRectFocusCycle.left) {
			min = mRectFocusCycle.left;
		}
		mLineLeft.reset();

		mLineLeft.moveTo(startPointX, yBottom1 - (strokeWidth / 2));
		mLineLeft.lineTo(min, yBottom1 - (strokeWidth / 2));
		mLineLeft.lineTo(min, yBottom1 + (strokeWidth / 2));
		mLineLeft.lineTo(startPointX, yBottom1 + (strokeWidth / 2));
		mLineLeft.close();

		// Vẽ đuôi2
		float max = (float) (mPointCircle.x + (mRadiusCircle * 1.2));
		if (max > mRectFocusCycle.right) {
			max = mRectFocusCycle.right;
		}

		mLineRight.reset();
		mLineRight
				.moveTo(getWidth() - startPointX, yBottom1 - (strokeWidth / 2));
		mLineRight.lineTo(max, yBottom1 - (strokeWidth / 2));
		mLineRight.lineTo(max, yBottom1 + (strokeWidth / 2));
		mLineRight.lineTo(getWidth() - startPointX, yBottom1
				+ (strokeWidth / 2));
		mLineRight.close();
		// phần trăm tien thanh trượt
		persentResult = Math.round((x - mRectFocusCycle.left) * 101 / mRectFocusCycle
				.width());
		changeValue = minValue + ((persentResult * (maxValue - minValue)) / 100);
	}

	public int getValue() {
		return changeValue;
	}
}
