/*
 * Draws a radar screen: a rotating radar image, the user's picture at its centre and one red dot
 * per tracked object, placed by that object's bearing and distance from the user. Sizes come from
 * onMeasure through setupCanvas into reload, which lays out every drawable and point. Location and
 * sensor callbacks update the shared state (whether a location is known, the heading, each
 * object's bearing and distance), and onDraw reads it on each frame. The view sizes are static, so
 * all instances share them. startSweep must be called for the rotation to run, and dots appear
 * only once a location has been received.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.vanilla.RadarActivity;
import com.android.vanilla.radar.ObjectRadar;
import com.android.vanilla.radar.PointD;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class RadarView extends View implements SensorListener, LocationListener {
	/**
	 * A network fix counts as a move only when the last GPS fix is older than this many
	 * milliseconds.
	 */
	private static final long RETAIN_GPS_MILLIS = 10000;
	private RadarActivity mAct;

	private boolean mHaveLocation = false;
	private boolean mGpsAvailable;
	private boolean mNetworkAvailable;
	/**
	 * Uptime of the last GPS fix. Zero means none, so the next network fix always counts as stale.
	 */
	private long mLastGpsFixTime = 0;
	private Location mNetworkLocation;
	private double mBearing;
	private double mDistance;
	private float mOrientation;

	private PointF mPointCircle;
	private float radiusCircle;

	private double mMyLocationLat;
	private double mMyLocationLon;

	private Paint mBackground = new Paint();

	// variable Rader
	private Paint mUser = new Paint();
	private Paint mPaintLine = new Paint();
	private Paint mPaintText = new Paint();
	private Paint mPaintTextVip = new Paint();
	private Paint mDotPaint;
	private Paint mGridPaint = new Paint();
	private Bitmap mBlip;
	private Paint mErasePaint;
	private Paint mSweepPaint0;
	private Paint mSweepPaint1;
	private Paint mSweepPaint2;
    private RectF mRectFocusCycle;
    private RectF mRectLine;

	private ArrayList<ObjectRadar> mListPoint;

	private boolean isFocusCycle;
	private boolean isStopControl = false;
	private boolean isOnGPS = false;

	private Drawable pictureProfile;
	private int diffRadius = 0;
	/**
	 * Outer edge of the radar, in the same unit as each point's stored distance. Points farther
	 * away are positioned but not drawn.
	 */
	private int maxDistance = 50;
    private String mStrDistance = "";

	private int heightTextVIP = 0;
	private String mStrTitle = "Lodon";

	private PointF mPointCenter;
	private PointF mPointText;
	private PointF mPointTitle;
	private Drawable mBgRadar, mLineRadar, mUp, mDown;

	private Bitmap bmpProfile;

	private float mDistanceRatio = 0;
	private long mSweepTime;
	public static int sizeViewW, sizeRadar, sizeViewH = 0;
	private int degree = 0;

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Paint Radar
		Paint p = mGridPaint;
		p.setColor(0xff00ff00);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1);
		p.setTextSize(10);
		p.setTextAlign(Paint.Align.CENTER);

		p = mErasePaint = new Paint();
		p.setColor(0xFF191919);
		p.setStyle(Paint.Style.FILL);

		p = mSweepPaint0 = new Paint();
		p.setColor(0xFF33FF33);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);

		p = mSweepPaint1 = new Paint();
		p.setColor(0x7733FF33);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);

		p = mSweepPaint2 = new Paint();
		p.setColor(0x3333FF33);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);

		mUser = new Paint();
		mUser.setColor(0xFFFF0000);

		mBackground = new Paint();
		mBackground.setColor(0x16FFFFFF);

		mPaintLine = new Paint();
		mPaintLine.setColor(0xffffffff);
		mPaintLine.setAntiAlias(true);

		mBlip = ((BitmapDrawable) getResources().getDrawable(R.drawable.blip)).getBitmap();
		mBgRadar = getResources().getDrawable(R.drawable.bg_radar);
		mLineRadar = getResources().getDrawable(R.drawable.line_rader);
		pictureProfile = getResources().getDrawable(R.drawable.test_img_profile);

	}

	public void setActivity(RadarActivity a) {
		mAct = a;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(screenWidth, screenHeight);
        setupCanvas(screenWidth, screenHeight);
	}

	public void setOnGPS(boolean onGPS) {
		isOnGPS = onGPS;
		invalidate();
	}

	/**
	 * Does nothing while reload() has flagged a zero width and the new width is still zero, so the
	 * stored sizes stay as they were until a measure reports a real width.
	 */
	private void setupCanvas(int widthScreen, int heightScreen) {
		if (isStopControl && widthScreen <= 0)
            return;

		// These fields are static, so a measure of any instance changes the layout used by every
		// instance.
		this.sizeViewW = widthScreen;
		this.sizeViewH = heightScreen;
		reload();
	}

    /**
     * If the width is still zero, the method only sets isStopControl, so setupCanvas will ignore
     * later zero-width measures until a real width arrives.
     */
    public void reload() {
        if (sizeViewW <= 0) {
            isStopControl = true;
            return;
        }
        isStopControl = false;

        int oWidth = 0;
        int oHeight = 0;
        // A view wider than the radar image uses the image's own size. Otherwise the image is
        // shrunk by 20%: an intrinsic width of 500 gives 500 - 100 = 400. Only the shrunk case
        // updates sizeRadar.
        if (sizeViewW > mBgRadar.getIntrinsicWidth()) {
            oWidth = mBgRadar.getIntrinsicWidth();
            oHeight = mBgRadar.getIntrinsicHeight();
        } else {
            oWidth = mBgRadar.getIntrinsicWidth() - (mBgRadar.getIntrinsicWidth() * 20 / 100);
            sizeRadar = oWidth;
            oHeight = mBgRadar.getIntrinsicHeight() - (mBgRadar.getIntrinsicHeight() * 20 / 100);
        }

      // The centre is lifted by 8% of the height, for example h = 1000 gives y = 500 - 80 = 420.
      mPointCenter = new PointF(sizeViewW / 2f, sizeViewH / 2f - (sizeViewH * 8 / 100));
        // These first bounds centre the radar in the view. The line, dot radius, text and title
        // positions below are measured from them, before the bounds are moved to the lifted
        // centre.
        mBgRadar.setBounds(((sizeViewW - oWidth) / 2), ((sizeViewH - oHeight) / 2), (sizeViewW - oWidth) / 2 + oWidth, (sizeViewH - oHeight) / 2 + oHeight);
        mLineRadar.setBounds(((sizeViewW - oWidth) / 2), ((sizeViewH - oHeight) / 2), (sizeViewW - oWidth) / 2 + oWidth, (sizeViewH - oHeight) / 2 + oHeight);

        // One hundredth of the radar width is the unit for the line thickness, the dot radius (2.5
        // units) and the focus rectangle (3 units above, 4 below).
        float sizeCirlce = mBgRadar.getBounds().width() / 100f;
        // Point Cycle
        float ycPoint = mBgRadar.getBounds().bottom + (sizeViewH - mBgRadar.getBounds().bottom) / 1.5f;
        mRectLine = new RectF(mBgRadar.getBounds().left, ycPoint, mBgRadar.getBounds().right, ycPoint + sizeCirlce);
        mPointCircle = new PointF(mRectLine.centerX(), mRectLine.centerY());
        radiusCircle = sizeCirlce * 2.5f;

			 //Rect Cycle
        mRectFocusCycle = new RectF(mBgRadar.getBounds().left, ycPoint - (sizeCirlce * 3), mBgRadar.getBounds().right, ycPoint + (sizeCirlce * 4));
        // point Text
        mPointText = new PointF(mRectLine.centerX(), ycPoint - (sizeCirlce * 12));
        mPointTitle = new PointF(mRectLine.centerX(), mBgRadar.getBounds().top - mBgRadar.getBounds().height() / 3);

        // The default profile picture is cropped only once, to 15% of the radar width. Later
        // images come through setUserImage.
        if (bmpProfile == null) {
            bmpProfile = RoundedImageView.getCroppedBitmap(drawableToBitmap(pictureProfile), (int) (mBgRadar.getBounds().width() * 15f / 100f));
        }
		// Re-centres both drawables on mPointCenter so the radar and the dots share one centre.
		mBgRadar.setBounds((sizeViewW - oWidth) / 2, (int) (mPointCenter.y - oHeight / 2), (sizeViewW - oWidth) / 2 + oWidth, (int) (mPointCenter.y + oHeight / 2));

		mLineRadar.setBounds((sizeViewW - oWidth) / 2, (int) (mPointCenter.y - oHeight / 2), (sizeViewW - oWidth) / 2 + oWidth, (int) (mPointCenter.y + oHeight / 2));

		invalidate();
	}

	public void setUserImage(Bitmap image) {
		if (mBgRadar != null) {
            // The crop size follows the radar bounds set by the most recent reload.
            bmpProfile = RoundedImageView.getCroppedBitmap(image, (int) (mBgRadar.getBounds().width() * 15f / 100f));
        }
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap. Any other drawable is rendered at its
		// intrinsic size into an RGB_565 bitmap, which has no alpha channel.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Translucent backdrop at the view centre, with a radius of half the height minus 10%.
		canvas.drawCircle(sizeViewW / 2, sizeViewH / 2, (sizeViewH / 2) - (sizeViewH * 10 / 100), mBackground);

		// Radius, in pixels, that maps to maxDistance: for a width of 1000 and centre x 500 it is
		// 500 - 150 = 350.
		int minD = (int) (mPointCenter.x - ((sizeViewW * 15) / 100));

		if (mBgRadar != null && isOnGPS) {
			canvas.save();
			// Rotates only the radar image, around its own centre, by the sweep angle.
			canvas.rotate(degree, mBgRadar.getBounds().centerX(), mBgRadar.getBounds().centerY());
			mBgRadar.draw(canvas);
			canvas.restore();
		}

        // Check GPS
		if (!isOnGPS) {
			return;
		}

		// advance the rotation of the sweep while it is running
		long now = SystemClock.uptimeMillis();
		// The sweep advances only between startSweep and stopSweep and while a location is known.
		// postInvalidate keeps requesting frames until then.
		if ((mSweepTime > 0) && mHaveLocation) {
            // Each frame inside the 512 ms window adds one degree. When the window passes,
            // mSweepTime moves 1000 ms past now, so the difference turns negative and the sweep
            // keeps advancing.
            if ((now - mSweepTime) < 512) {
                degree = (degree + 1);
                if (degree > 360) {
                    degree = 0;
                }

                diffRadius = (diffRadius + 1);
                // The pulse offset resets when it reaches 15% of the width.
                if (diffRadius == ((sizeViewW * 15) / 100)) {
                    diffRadius = 0;
                }
            } else {
                mSweepTime = now + 1000;
			}
            postInvalidate();
		}

		if (bmpProfile != null) {
            canvas.drawBitmap(bmpProfile, mPointCenter.x - (bmpProfile.getWidth() / 2), mPointCenter.y - (bmpProfile.getHeight() / 2), null);
        }

		// draw Dot position User 
		if (mHaveLocation && mListPoint != null) {
			for (int i = 0; i < mListPoint.size(); i++) {
				PointD pointD = mListPoint.get(i).getmPoint();
				// A point at distance 25 with maxDistance 50 gets ratio 0.5, which is 175 px when
				// minD is 350.
				mDistanceRatio = (float) (pointD.getmDistance() / maxDistance);

				// The bearing is made relative to the device heading, then shifted by a quarter
				// turn so that 0 degrees points up. A bearing of 90 with heading 0 gives theta 0,
				// which places the dot straight to the right.
				double newTheta = Math.toRadians(pointD.getmBearing() - mOrientation) - Math.PI / 2;
                int distance = (int) (minD * mDistanceRatio);
                float x = (float) Math.cos(newTheta);
                float y = (float) Math.sin(newTheta);

                // Points too close to the centre are pushed just outside the profile picture so it
                // does not hide them.
                if (distance < (bmpProfile.getWidth() / 2)) {
                    distance = (int) (bmpProfile.getWidth() / 2 + radiusCircle);
                }

				// The screen position is stored on the point even when the point is beyond range
				// and not drawn.
				pointD.setmPointOnView((mPointCenter.x + (x * distance) - 8), mPointCenter.y + (y * distance) - 8);
				if (pointD.getmDistance() <= maxDistance) {
					canvas.drawCircle(mPointCenter.x + (x * distance) - 8,
                            mPointCenter.y + (y * distance) - 8,
                            radiusCircle, mUser);

					mListPoint.get(i).getRoleId();
				}
			}
		}
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// The first value is taken as the heading, whichever sensor reported it.
		mOrientation = values[0];
		postInvalidate();
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// The location's coordinates are not read. Only the provider and timing decide whether
		// refresh runs, and refresh uses the position given to setMyLocation.
		boolean noMove = true;
		isOnGPS = true;
		if (!mHaveLocation) {
			mHaveLocation = true;
		}

		long curTime = SystemClock.uptimeMillis();

		String provider = location.getProvider();
		// A GPS fix leaves noMove true, so refresh runs.
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			mLastGpsFixTime = SystemClock.uptimeMillis();
		} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
			// a network fix only counts when the last GPS fix is stale
			boolean stale = (curTime - mLastGpsFixTime) > RETAIN_GPS_MILLIS;
			// While a GPS fix is under ten seconds old, a network fix does not trigger refresh.
			if (!stale) {
				noMove = false;
			}
			// A copy is kept so that onStatusChanged can replay it when GPS drops out.
			if (mNetworkLocation == null) {
				mNetworkLocation = new Location(location);
			} else {
				mNetworkLocation.set(location);
            }
			// Clearing the GPS time makes the next network fix count as stale, so it will refresh.
			mLastGpsFixTime = 0;
		} else {
			// Fixes from any other provider never trigger refresh.
			noMove = false;
        }

		if (noMove) {
			refresh();
        }

	}

	private void refresh() {
		if (mListPoint == null) {
			return;
        }

		for (int i = 0; i < mListPoint.size(); i++) {
			// Recomputes each object's distance and bearing from the stored user position, where
			// the point's X and Y serve as the target's latitude and longitude.
			mDistance = GeoUtils.distanceKm(mMyLocationLat, mMyLocationLon, mListPoint.get(i).getmPoint().getX(), mListPoint.get(i).getmPoint().getY());
			mBearing = GeoUtils.bearing(mMyLocationLat, mMyLocationLon, mListPoint.get(i).getmPoint().getX(), mListPoint.get(i).getmPoint().getY());
			mListPoint.get(i).getmPoint().setmBearing(mBearing);
			mListPoint.get(i).getmPoint().setmDistance(mDistance);
		}

		invalidate();
	}

	public void setMyLocation(double lat, double lon) {
		this.mMyLocationLat = lat;
		this.mMyLocationLon = lon;
	}

	public void setDistanceView(TextView tv) {
	}

	/**
	 * The view keeps its own list. A null argument leaves it empty, and the new entries get their
	 * bearing and distance before the next draw.
	 */
	public void setNewListPoint(ArrayList<ObjectRadar> list) {
		if (mListPoint == null) {
			mListPoint = new ArrayList<ObjectRadar>();
		} else {
            mListPoint.clear();
        }
		if (list != null) {
			mListPoint.addAll(list);
        }
		refresh();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    {
				mGpsAvailable = false;

				// Give the Network Location Provider one chance to provide a
				// fix before we throw away the previous location.
				if (mNetworkLocation != null && mNetworkAvailable) {
					mLastGpsFixTime = 0;
					onLocationChanged(mNetworkLocation);
				} else {
					// With no network fallback, mHaveLocation is cleared, which stops the sweep
					// and hides the dots.
					handleUnknownLocation();
                    }
                    }
				break;

			case LocationProvider.AVAILABLE:
				mGpsAvailable = true;
				break;
			}
		} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				mNetworkAvailable = false;
				// Location is lost only when both providers are unavailable.
				if (!mGpsAvailable) {
					handleUnknownLocation();
                }
				break;

			case LocationProvider.AVAILABLE:
				mNetworkAvailable = true;
				break;
			}
		}
	}

	private void handleUnknownLocation() {
		mHaveLocation = false;
	}

	public void startSweep() {
		// Opens the first 512 ms sweep window. A value of 0 halts rotation.
		mSweepTime = SystemClock.uptimeMillis();
	}

	public void stopSweep() {
		mSweepTime = 0;
	}

}
