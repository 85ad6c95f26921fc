/*
 * Mutable point with double x and y, plus per-point values that callers store and read back: a
 * distance, a distance ratio, a real distance, a bearing and a screen position. None of these
 * values are computed here.
 */
package com.android.vanilla.radar;

import android.graphics.PointF;

public class PointD{
	private double x ;
	private double y ;
	private double mDistance;
	private float mDistanceRatio;
	private float RealDistance;
	private double mBearing;
	
	private PointF  mPointOnView;
	
	public PointD(double x, double y){
		this.x=x;
		this.y=y;
	}
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	
	public float getmDistanceRatio() {
		return mDistanceRatio;
	}
	public void setmDistanceRatio(float mDistanceRatio) {
		this.mDistanceRatio = mDistanceRatio;
	}
	public double getmBearing() {
		return mBearing;
	}
	public void setmBearing(double mBearing) {
		this.mBearing = mBearing;
	}
	
	public float getRealDistance() {
		return RealDistance;
	}
	public void setRealDistance(float realDistance) {
		RealDistance = realDistance;
	}
	
	public double getmDistance() {
		return mDistance;
	}
	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}
	public PointF getmPointOnView() {
		return mPointOnView;
	}
	/**
	 * The PointF is created on the first call and then updated in place, so a reference from
	 * getmPointOnView sees later moves. Before the first call, getmPointOnView returns null.
	 */
	public void setmPointOnView(float xx, float yy) {
		if(mPointOnView == null)
			mPointOnView = new PointF(xx,yy);
		mPointOnView.x = xx;
		mPointOnView.y = yy;
	}
}
