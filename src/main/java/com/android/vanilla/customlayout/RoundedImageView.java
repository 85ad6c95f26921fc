/*
 * Replaces ImageView drawing. onDraw turns the current drawable into a bitmap, getCroppedBitmap
 * cuts its centre square into a circle the size of the smaller content side, and the result is
 * drawn centred inside the padding. The scale type and image matrix play no part, and a new output
 * bitmap is made on every draw.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image as a circle filling the smaller side of the view.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn without an image or when padding leaves no room.
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0)
			return;
		Bitmap bitmap;
		// A bitmap drawable supplies its own bitmap. Any other drawable is rendered into a new
		// ARGB bitmap at its intrinsic size, or at the content size when it reports none, as a
		// ColorDrawable does with -1.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
			bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(c);
		}
		// With 200 x 120 content, the circle is 120 px and is shifted 40 px right to centre it.
		int size = Math.min(w, h);
		Bitmap round = getCroppedBitmap(bitmap, size);
		canvas.drawBitmap(round, getPaddingLeft() + (w - size) / 2f, getPaddingTop() + (h - size) / 2f, null);
	}

	/**
	 * The centre square of src scaled to size x size and cut to a circle; null when there is no
	 * bitmap or size is not positive yet.
	 */
	public static Bitmap getCroppedBitmap(Bitmap src, int size) {
		if (src == null || size <= 0 || src.getWidth() <= 0 || src.getHeight() <= 0)
			return null;
		// The centre square of the source: a 300 x 200 bitmap gives side 200, left 50, top 0.
		int side = Math.min(src.getWidth(), src.getHeight());
		int left = (src.getWidth() - side) / 2;
		int top = (src.getHeight() - side) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The opaque circle must come first. SRC_IN then keeps bitmap pixels only where the circle
		// is, so the corners stay transparent; swapping the steps would give a square.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
		return output;
	}
}
