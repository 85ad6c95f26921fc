/*
 * Draws a bitmap scaled to the view's height and centred horizontally on a dark grey background,
 * with a translucent black layer over it until hideIntro is called, and then draws the drawable
 * mVsgin on top. onMeasure makes the view square and passes the size to setupCanvas, which stores
 * it and calls reload to work out the scale, the horizontal offset and the drawable's bounds for
 * onDraw. isStopControl gates both drawing and setupCanvas. After redefinAnima, a new bitmap needs
 * setBitmap followed by an explicit reload before anything is drawn again.
 */
package com.android.vanilla.customlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MyImageViewActVsign extends View {
	/**
	 * Last size passed in by setupCanvas; reload does nothing useful while the width is still 0.
	 */
	private int sizeViewW = 0;
	private int sizeViewH = 0;

	private Rect rectCanvas;
	/**
	 * View height divided by bitmap height, so the bitmap always fills the height; set in reload.
	 */
	private float mScaleFactor = 1.f;
	private float translateX;
	private Bitmap mBitmap;
	private Paint mLinePaintTouchPointCircle;
	/**
	 * When true, onDraw draws nothing and setupCanvas ignores new sizes; only a successful reload
	 * clears it.
	 */
	private boolean isStopControl = false;
	private Paint mTransparentPaintRemove = new Paint();
	private Drawable mVsgin;
	private boolean isHideIntro = false;

	public MyImageViewActVsign(Context context) {
		super(context);
		mLinePaintTouchPointCircle = new Paint();
		initPaint();
	}

	public MyImageViewActVsign(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaintTouchPointCircle = new Paint();
		initPaint();
	}

	public MyImageViewActVsign(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLinePaintTouchPointCircle = new Paint();
		initPaint();
	}

	/**
	 * The overlay colour 0x70000000 is black with partial alpha, so the bitmap stays visible
	 * beneath it.
	 */
	private void initPaint() {
		isStopControl = false;
		mLinePaintTouchPointCircle.setColor(Color.YELLOW);
		mLinePaintTouchPointCircle.setStrokeWidth(5);
		mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
		mLinePaintTouchPointCircle.setAntiAlias(true);
		mTransparentPaintRemove = new Paint();
		mTransparentPaintRemove.setColor(0x70000000);
	}

	/**
	 * Only drops the dim layer; the bitmap and the drawable keep their bounds.
	 */
	public void hideIntro() {
		isHideIntro = true;
		invalidate();
	}

	/**
	 * Because isStopControl is left true here, later onMeasure passes are ignored, so drawing
	 * resumes only once setBitmap and then reload are called.
	 */
	public void redefinAnima() {
		isHideIntro = false;
		isStopControl = true;
		if (mBitmap != null)
			mBitmap.recycle();
		mBitmap = null;
	}

	private void setupCanvas(int widthCanvas, int heightCanvas) {
		if (isStopControl)
			return;
		sizeViewW = widthCanvas;
		sizeViewH = heightCanvas;
		reload();
	}

	/**
	 * Needs a bitmap and a positive width, otherwise it stops drawing. Example: a 1000x1000 view
	 * and a 500x800 bitmap give a scale of 1000/800 = 1.25 and translateX = (1000 - 625) / 2 =
	 * 187.5.
	 */
	public void reload() {
		if (mBitmap == null || sizeViewW <= 0) {
			isStopControl = true;
			return;
		}
		isStopControl = false;
		mScaleFactor = (sizeViewH + (0.f)) / mBitmap.getHeight();
		translateX = (sizeViewW - mBitmap.getWidth() * mScaleFactor) / 2;
		// Centres the drawable at the full scale; only the left edge of this rectangle is kept
		// below.
		Rect rcVsign = new Rect(
				(int) ((sizeViewW - mScaleFactor * mVsgin.getIntrinsicWidth()) / 2),
				(int) ((sizeViewH - mScaleFactor * mVsgin.getIntrinsicHeight()) / 2),
				(int) ((sizeViewW - mScaleFactor * mVsgin.getIntrinsicWidth()) / 2 + mScaleFactor
						* mVsgin.getIntrinsicWidth()),
				(int) ((sizeViewH - mScaleFactor * mVsgin.getIntrinsicHeight()) / 2 + mScaleFactor
						* mVsgin.getIntrinsicHeight()));

		// the sign is drawn at half the scale, vertically centred, keeping the left edge
		float scl = mScaleFactor / 2.f;
		rcVsign = new Rect((int) rcVsign.left,
				(int) ((sizeViewH - scl * mVsgin.getIntrinsicHeight()) / 2),
				(int) (rcVsign.left + (scl * mVsgin.getIntrinsicWidth())),
				(int) (((sizeViewH - scl * mVsgin.getIntrinsicHeight()) / 2) + (scl * mVsgin.getIntrinsicHeight())));

		// Example with a scale of 2 and a 100x60 drawable in a 1000 px view: left = (1000 - 200) /
		// 2 = 400, then at half scale the bounds are 400,470 to 500,530.
		mVsgin.setBounds(rcVsign);
		invalidate();
	}

	/**
	 * True before setBitmap and after redefinAnima.
	 */
	public boolean checkIsNullBitmap() {
		if (mBitmap == null)
			return true;
		else
			return false;
	}

	public void setBitmap(Bitmap bm) {
		this.mBitmap = bm;
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isStopControl || mBitmap == null)
			return;
		canvas.drawColor(0xff333333);

		// Translate before scale, so the bitmap and the overlay are drawn in bitmap pixels and the
		// overlay rectangle covers exactly the bitmap.
		canvas.save();
		canvas.translate(translateX, 0);
		canvas.scale(mScaleFactor, mScaleFactor);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		if (!isHideIntro) {
			canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mTransparentPaintRemove);
		}
		canvas.restore();

		canvas.save();
		// Drawn outside the scaled block, because its bounds are already in view pixels from
		// reload.
		mVsgin.draw(canvas);
		canvas.restore();
		rectCanvas = canvas.getClipBounds();

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored: the view is always square, with the width as its side.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
		setupCanvas(width, width);
	}

	public void destroyBackground() {
	}

}
