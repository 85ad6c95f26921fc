/*
 * Custom view that draws a bitmap resource scaled to the view's size and rotated about the view
 * centre, one degree further on each draw. A Handler runnable invalidates the view and reposts
 * itself, so redraws continue while it is queued. The constructor schedules the first tick after
 * one second, startAnimation restarts the loop and stopAnimation removes it.
 */
package com.android.vanilla.radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.vanilla.umbrella.R;

public class RadarView2 extends View {
	private final String LOG = "RadarView";
	private final int POINT_ARRAY_SIZE = 25;
	private int fps = 5000;
	private boolean showCircles = true;
	private int angle = 1;
	
	/**
	 * Static, so all instances share it, and it holds the width of whichever view drew last.
	 */
	public static int sizeRadar = 0;
	
	float alpha=0;
	Point latestPoint[] = new Point[POINT_ARRAY_SIZE];
	Paint latestPaint[] = new Paint[POINT_ARRAY_SIZE];
	
	public RadarView2(Context context) {
		this(context, null);
	}
	
	public RadarView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RadarView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mHandler and mTick are field initializers, which run after super() and before this line,
		// so both are already set here.
		mHandler.postDelayed(mTick, 1000);
	}
	
	Handler mHandler = new Handler();
	Runnable mTick = new Runnable() {
	    public void run() {
	        invalidate();
	        // Reposting with no delay queues the next invalidate as soon as the looper reaches it.
	        mHandler.post(mTick);
	    }
	};

	public void startAnimation() {	    	    
	    // Removing first stops a repeated start from queuing two ticks, which would invalidate
	    // twice per cycle.
	    mHandler.removeCallbacks(mTick);
	    mHandler.post(mTick);
	}
	
	public void stopAnimation() {	    
	    mHandler.removeCallbacks(mTick);
	}
	
	public void setFrameRate(int milliseconds) {
	    this.fps = milliseconds;
	}
	
	public int getFrameRate() {
	    return fps;
	}

	public void setShowCircles(boolean showCircles) {
	    this.showCircles = showCircles;
	}
	
	

	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    int w = this.getWidth();
	    sizeRadar = w;
	    int h = this.getHeight();	    
	    int pointX = w/2;
	    int pointY = h/2;	   	   
	    
	    // Editing the angle will change the rotation speed.
	    angle++;	  
	    
	    Paint paint = new Paint();	
	    // The resource is decoded and scaled to exactly w by h on every draw.
	    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.anim_record_6), 
				w, h, true);
	    paint.setColor(Color.RED);	   	    
	    canvas.save();	    
	    Matrix matrix = new Matrix();
	    // The matrix moves the bitmap centre to the origin, rotates it by angle degrees, then
	    // moves it to the view centre. For example, w=200 and h=100 translate by (-100,-50),
	    // rotate, then translate by (100,50).
	    matrix.postTranslate(-w/2, -h/2);
	    matrix.postRotate(angle);
	    matrix.postTranslate(pointX, pointY);
	    canvas.drawBitmap(bitmap, matrix, null);		
	    canvas.restore();			
	}
}
