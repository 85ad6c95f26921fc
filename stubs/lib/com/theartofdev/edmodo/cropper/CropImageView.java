// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), not served: shows the bitmap
// with a centred crop window, of the set aspect ratio when fixed, else the whole image, and crops to it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Keeps the last bitmap given to setImageBitmap and recomputes the crop window from it on every
 * draw and every getCroppedImage call, so the outline shown and the pixels returned always agree;
 * rotateImage swaps in a rotated copy of that bitmap.
 */
public class CropImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void rotateImage(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** The crop window in bitmap pixels. */
    private Rect cropRect() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!fixedAspectRatio) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * aspectRatioY / aspectRatioX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectRatioX / aspectRatioY);
        }
        cw = Math.max(1, cw);
        ch = Math.max(1, ch);
        return new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = cropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF r = new RectF(cropRect());
            getImageMatrix().mapRect(r);
            r.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(r, paint);
        }
    }
}
