/*
 * Shows nearby members as dots on a compass-driven radar. onStart checks that location services
 * are on and obtains the user's location, and loadData posts it through LoadRadarTask. The success
 * listener parses the response into mSearchResults, derives the maximum and step distances, and
 * configures the seek bar. The seek bar and the up/down buttons set mMaxCurrentDistance, and
 * drawUserOnRadar rebuilds the dots for members within that range, keeping mUserRadar
 * index-aligned with the dot views. Touches select dots into the horizontal list, and sensor
 * readings, registered in onResume and released in onPause, rotate the dot layer against the
 * heading.
 */
package com.android.vanilla;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.adapters.ListItemRadarAdapter;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.GeoUtils;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.post.LoadRadarTask;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.radar.ObjectRadar;
import com.android.vanilla.radar.RadarView2;
import com.android.vanilla.tools.Tools;
import com.google.android.gms.maps.model.LatLng;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarActivity extends BasicActivity implements AdapterView.OnItemClickListener, SensorEventListener {

    private static final String TAG = "RadarActivity";
    private LoadRadarTask radarTask;
    private HorizontalListView mListMembersSelected;
    private ListItemRadarAdapter mAdapters;
    /**
     * mSearchResults holds every member parsed from the last response. mUserRadar holds only those
     * within the current range, in the order their dots were added. mObjectRadarsSelected holds
     * the members under the last touch and is the list the adapter displays.
     */
    private List<ObjectRadar> mSearchResults, mUserRadar, mObjectRadarsSelected;
    private TextView mTextViewTitle, mTextViewKm;
    private ImageView mImageViewAvatar;
    private RelativeLayout mRelativeLayoutRadar, mLayoutUser;
    private View mViewShowUserInfo, mViewRadar;
    private LinearLayout mLinearLayoutSeekBar;
    private SeekBar mSeekBarDistance;
    private LatLng mCurrentLatLng;
    private int mStatus = 1, STATUS_GPS_LATE;
    private boolean flag1 = true;
    private boolean mReloadLayout = true;
    /**
     * mMaxDistance is the largest member distance in the last response. mUnitDistance is one
     * twentieth of it, used as the step of the up and down buttons. mMaxCurrentDistance is the
     * range now drawn. All three are in the same units as the member distances.
     */
    private double mMaxDistance = 0, mUnitDistance = 0, mMaxCurrentDistance = 0;
    /**
     * Dot width and height in pixels, computed once from the radar size on the first draw and then
     * reused for hit-testing touches.
     */
    private int dotSize = 0;
    /**
     * Number of members drawn in the current range, shown in the distance label.
     */
    private int mNumberUser = 0;
    /**
     * Set only by the location callback in onStart; while it is null, loadData and drawUserOnRadar
     * return without doing anything.
     */
    Location userLocation = null;

    // - 2 bien lam animation cho radar hien thi di chuyen cung voi dien thoai
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest accelerometer and magnetometer readings; a heading is computed only once both have
     * arrived.
     */
    float[] mGravity;
    float[] mGeomagnetic;
    private SensorManager mSensorManager;

    private LoadRadarTask.onLoadRadarTaskListener radarTaskListener = new LoadRadarTask.onLoadRadarTaskListener() {

        @Override
        public void onPreLoadRadarTask() {

        }

        // Rebuilds mSearchResults from the response's model array, then sizes the seek bar to the
        // farthest member and starts it at half range. For example, a farthest member at 5000
        // gives max 5000, progress 2500 and a button step of 250. setProgress fires
        // onProgressChanged when the value changes, which redraws, and the explicit draw still
        // runs when it does not. A JSONException stops after the members parsed so far, without
        // redrawing.
        @Override
        public void onLoadRadarTaskSuccess(String strResponse) {
            hideDialogLoading();

            try {
                mSearchResults.clear();
                JSONObject jObject = new JSONObject(strResponse);
                JSONArray jArrays = jObject.getJSONArray("model");
                for (int i = 0; jArrays != null && i < jArrays.length(); i++) {
                    JSONObject jObjectMember = jArrays.getJSONObject(i);
                    if (jObjectMember != null) {
                        ObjectRadar m = getSearchMember(jObjectMember);
                        mSearchResults.add(m);
                    }
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RadarView2.sizeRadar, RadarView2.sizeRadar);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                // mMaxDistance is recomputed from the current results on each load.
                getMaxDistance();
                mLinearLayoutSeekBar.setVisibility(View.VISIBLE);
                mListMembersSelected.setVisibility(View.GONE);

                mSeekBarDistance.setMax((int) mMaxDistance);
                mSeekBarDistance.setProgress((int) mMaxDistance / 2);
                drawUserOnRadar(mMaxCurrentDistance);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // On failure the loading dialog is hidden and a toast is shown; the dots already drawn
        // stay as they were.
        @Override
        public void onLoadRadarTaskFailure(String strResponse) {
            System.out.println(strResponse);
            hideDialogLoading();
            Toast.makeText(RadarActivity.this, "Cannot load the radar. Please try again.",
                    Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Nothing is sent until the location callback has set userLocation. Otherwise it posts the
     * user id and current coordinates as a JSON body, using a new LoadRadarTask for each call,
     * with radarTaskListener receiving the outcome.
     */
    private void loadData() {
        if (userLocation == null) {
            Log.e(TAG, "Load data while locaiton still isnt available");
            return;
        }
        showDialogLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", mProfile.getUserId());
            jsonObject.put("Lat", userLocation.getLatitude());
            jsonObject.put("Lng", userLocation.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        radarTask = new LoadRadarTask(this);
        radarTask.setData(jsonObject.toString());
        radarTask.setOnLoadRadarTaskListener(radarTaskListener);
        radarTask.execute();
    }


    /**
     * Maps one response entry onto an ObjectRadar. The first missing or mistyped key throws, and
     * the exception is caught, so the later setters and MakePoint are skipped. The partly filled
     * object is still returned and added to the results.
     */
    private ObjectRadar getSearchMember(JSONObject jObject) {
        ObjectRadar m = new ObjectRadar();
        try {
            m.setUserId(jObject.getInt("userId"));
            m.setFullName(jObject.getString("fullName"));
            m.setGenderId(jObject.getInt("genderId"));
            m.setAge(jObject.getInt("age"));
            m.setImageUrl(jObject.getString("imageUrl"));
            m.setStatus(jObject.getInt("status"));
            m.setImages(jObject.getInt("images"));
            m.setVerify(jObject.getBoolean("verify"));
            m.setRoleId(jObject.getInt("roleId"));
            m.setLatLng(jObject.getString("latLng"));

            m.setDistance(jObject.getDouble("distance"));
            m.MakePoint();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchResults = new ArrayList<ObjectRadar>();
        mUserRadar = new ArrayList<ObjectRadar>();
        mObjectRadarsSelected = new ArrayList<ObjectRadar>();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        initlayout();
        initLayoutMenu();
    }

    /**
     * Returns nothing; it scans mSearchResults for the largest distance and sets mMaxDistance and
     * mUnitDistance. For example, distances 800, 3200 and 1500 give 3200 and a step of 160. An
     * empty list leaves both at 0.
     */
    private void getMaxDistance() {

        mMaxDistance = 0;
        for (ObjectRadar r : mSearchResults) {
            if (mMaxDistance < r.getDistance()) {
                mMaxDistance = r.getDistance();
            }
        }

        mUnitDistance = mMaxDistance / 20;
    }

    /**
     * Rebuilds all dots for members no farther than mMaxD, which is in the same units as the
     * member distances, so the farthest member shows at the full range.
     */
    private void drawUserOnRadar(double mMaxD) {
        if (userLocation == null) {
            return;
        }
        // Computed lazily on the first draw, for example sizeRadar 600 gives 40 px dots.
        if (dotSize == 0) {
            dotSize = (int) (RadarView2.sizeRadar / 15);
        }
        // Old dot views and the in-range list are discarded before rebuilding, so each index in
        // mUserRadar matches the order its dot is added below.
        mLayoutUser.removeAllViews();
        mUserRadar.clear();

        for (ObjectRadar r : mSearchResults) {
            if (r.getDistance() <= mMaxD) {
                mUserRadar.add(r);
            }
        }

        // The radius keeps a 20 px margin inside the radar. With sizeRadar 600 and mMaxD 5000 the
        // scale is 280/5000 = 0.056 px per unit, so a member at 2500 lands 140 px from the centre.
        double radarRadius = (double) (RadarView2.sizeRadar / 2) - 20; // pixcel
        float mScaleBetweenPixelsAndMiles = (float) (radarRadius / mMaxD);
        mNumberUser = mUserRadar.size();

        for (int i = 0; i < mUserRadar.size(); i++) {

            ObjectRadar o = mUserRadar.get(i);
            // GeoUtils.bearing gets the user's coordinates and the member point's X and Y, and
            // returns degrees. These are converted to radians and stored on the point for later
            // use.
            double d = GeoUtils.bearing(userLocation.getLatitude(), userLocation.getLongitude(),
                    o.getmPoint().getX(), o.getmPoint().getY());
            double radianFromNorth = (d / 180.0d) * Math.PI;
            o.getmPoint().setmBearing(radianFromNorth);
            double distance = o.getDistance();
            float distanceFromCenterProjectedonPlayerScreen = (float) (distance * mScaleBetweenPixelsAndMiles);

            // keep dots outside the avatar in the center
            if (distanceFromCenterProjectedonPlayerScreen < mImageViewAvatar.getWidth() / 2 + dotSize / 2)
                distanceFromCenterProjectedonPlayerScreen = mImageViewAvatar.getWidth() / 2 + dotSize / 2;

            // A bearing of 0 places the dot above centre and 90 degrees right of it, before the
            // whole layer is rotated by the compass.
            int sX = (int) (RadarView2.sizeRadar / 2);
            int sY = (int) (RadarView2.sizeRadar / 2);
            // Screen y grows downward, so the cosine term is subtracted. With sizeRadar 600, a
            // bearing of 90 degrees gives sin 1 and cos 0, placing the dot at (300 + r, 300).
            int endX = sX + (int) (distanceFromCenterProjectedonPlayerScreen * Math.sin(radianFromNorth));
            int endY = sY - (int) (distanceFromCenterProjectedonPlayerScreen * Math.cos(radianFromNorth));

            o.getmPoint().setmPointOnView(endX, endY);
        }

        RelativeLayout.LayoutParams maxParams = new RelativeLayout.LayoutParams(
                RadarView2.sizeRadar, RadarView2.sizeRadar);
        maxParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The radar line image is added before the dots, so each dot added afterwards is drawn on
        // top of it.
        ImageView mImg = new ImageView(this);
        mImg.setImageResource(R.drawable.line_rader);
        mLayoutUser.addView(mImg, maxParams);


        for (int i = 0; i < mUserRadar.size(); i++) {
            ObjectRadar r = mUserRadar.get(i);
            int mWidth = dotSize;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    mWidth, mWidth);
            // The margins subtract half the dot size so the dot's centre, not its corner, sits on
            // the computed point. A roleId of 2 selects the vip drawable.
            params.leftMargin = (int) r.getmPoint().getmPointOnView().x
                    - dotSize / 2;
            params.topMargin = (int) r.getmPoint().getmPointOnView().y
                    - dotSize / 2;
            ImageView imageView;

            imageView = new ImageView(this);
            if (r.getRoleId() != 2) {
                imageView.setImageResource(R.drawable.radar_dot_normal);
            } else {
                imageView.setImageResource(R.drawable.radar_dot_vip);
            }

            mLayoutUser.addView(imageView, params);
            // The view is kept on the member so onTouchEvent can hit-test it and swap its
            // drawable.
            r.setImageView(imageView);
        }
    }

    /**
     * Inflates the layout, routes the button clicks to onClick, loads the avatar, and builds the
     * seek bar and the selected-member list. It must run before any draw or touch handling,
     * because those read the views assigned here.
     */
    private void initlayout() {
        setContentView(R.layout.layout_radar_activity);
        mRelativeLayoutRadar = (RelativeLayout) findViewById(R.id.rl_radar_activity);
        mTextViewTitle = (TextView) findViewById(R.id.tv_title_radar_activity);
        mLinearLayoutSeekBar = (LinearLayout) findViewById(R.id.ll_change_distance_radar_activity);

        ImageView imgDown = (ImageView) findViewById(R.id.img_down_radar_activity);
        imgDown.setOnClickListener(this);

        ImageView imgUp = (ImageView) findViewById(R.id.img_up_radar_activity);
        imgUp.setOnClickListener(this);

        mImageViewAvatar = (ImageView) findViewById(R.id.img_avatar_radar_activity);
        mImgLoader.displayImage("https://media.photo-host.example/uploads/UserPhoto/" + mProfile.getImageUrl(),
                mImageViewAvatar, options);
        mLayoutUser = (RelativeLayout) findViewById(R.id.rl_user_radar_activity);
        mTextViewKm = (TextView) findViewById(R.id.tv_km_radar_activity);

        mSeekBarDistance = (SeekBar) findViewById(R.id.sb_radar_activity);
        mSeekBarDistance
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Log.e(TAG, "onStopTrackingTouch");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Log.e(TAG, "onStartTrackingTouch");
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Every progress change, whether from the user or from setProgress,
                        // becomes the drawn range and rebuilds the dots. The label value is in
                        // tenths: with unit 2, progress 2350 gives 23, shown as 2.3 KM. Unit 1
                        // scales by 10 over Tools.MILE. Any other unit id leaves the distance at 0
                        // and the unit blank.
                        mMaxCurrentDistance = progress;
                        drawUserOnRadar(mMaxCurrentDistance);
                        int distance = 0;
                        String unit = "";
                        if (mProfile.getUnitId() == 1) {
                            unit = "MI";
                            distance = (int) (progress * 10 / Tools.MILE);
                        } else if (mProfile.getUnitId() == 2) {
                            unit = "KM";
                            distance = progress / 100;
                        }

                        // A zero value is raised to 1 so the label never reads 0.0. For example,
                        // progress 50 with unit 2 shows 0.1 KM.
                        if (distance == 0) {
                            distance = 1;
                        }

                        // value is in tenths; insert the decimal point before the last digit
                        String temp = String.valueOf(distance);

                        // Values of two or more digits split before the last digit; a single digit
                        // such as 7 falls to the else branch and shows as 0.7.
                        if (temp.length() > 1) {
                            mTextViewKm.setText(mNumberUser + " KINKSTERS IN "
                                            + temp.substring(0, temp.length() - 1) + "."
                                            + temp.substring(temp.length() - 1) + " " + unit
                            );

                        } else {
                            mTextViewKm.setText(mNumberUser + " KINKSTERS IN 0."
                                            + temp.substring(temp.length() - 1) + " " + unit
                            );
                        }
                    }
                });

        mListMembersSelected = (HorizontalListView) findViewById(R.id.hl_people_radar_activity);
        mAdapters = new ListItemRadarAdapter(this, mObjectRadarsSelected);
        mListMembersSelected.setAdapter(mAdapters);
        mListMembersSelected.setOnItemClickListener(this);

        mViewShowUserInfo = findViewById(R.id.view_profile_suer);
        mViewShowUserInfo.setOnClickListener(this);


        Button mButtonActivate = (Button) findViewById(R.id.btn_activate);
        mButtonActivate.setOnClickListener(this);
        final ImageView imgRefresh = (ImageView) findViewById(R.id.img_refresh);
        imgRefresh.setOnClickListener(this);

        ImageView imgTurn = (ImageView) findViewById(R.id.img_turn_radar);
        imgTurn.setOnClickListener(this);
        imgTurn.destroyDrawingCache();
        mButtonActivate.destroyDrawingCache();
    }

    @Override
    public void onResume() {
        // GET_LOCATION is cleared on every resume, including the return from the location settings
        // screen. Sensors are registered here at UI rate and released in onPause, so compass
        // rotation runs only while the activity is in the foreground.
        super.onResume();
        Log.d("nxtuyen", "onResume - radar activity");
        VanillaApplication.GET_LOCATION = false;
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {

        mSensorManager.unregisterListener(this);

        super.onPause();
    }


    @Override
    public void onClick(View v) {
        // The activate and turn buttons both set GET_LOCATION and open the system location
        // settings. Down and up move the range by mUnitDistance, clamped to 0 and mMaxDistance.
        // For example, with max 3200 and step 160, 1600 goes up to 1760. setProgress then redraws
        // through the seek bar listener. Unhandled ids fall through to BasicActivity.
        switch (v.getId()) {
            case R.id.btn_activate:
            case R.id.img_turn_radar:
                VanillaApplication.GET_LOCATION = true;
                Intent intentSetting2 = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intentSetting2);
                break;
            case R.id.img_down_radar_activity:
                mMaxCurrentDistance -= mUnitDistance;
                if (mMaxCurrentDistance < 0) {
                    mMaxCurrentDistance = 0;
                }
                mSeekBarDistance.setProgress((int) mMaxCurrentDistance);

                break;
            case R.id.img_refresh:
                reloadLayout();
                break;
            case R.id.img_up_radar_activity:
                mMaxCurrentDistance += mUnitDistance;
                if (mMaxCurrentDistance > mMaxDistance) {
                    mMaxCurrentDistance = mMaxDistance;
                }
                mSeekBarDistance.setProgress((int) mMaxCurrentDistance);

                break;
            case R.id.rl_tab_radar:
                if (mSlidingMenu != null) {
                    mSlidingMenu.showContent();
                }
                break;
            case R.id.view_profile_suer:
                // The member is read from the info view's tag; with no tag set, the click does
                // nothing.
                ObjectRadar o = (ObjectRadar) mViewShowUserInfo.getTag();
                if (o != null) {
                    StartOtherProfile(o.getUserId());
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }


    /**
     * Indices into mUserRadar of the dots highlighted by the last touch, so the next touch can
     * restore their normal drawables.
     */
    private Vector<Integer> cache = new Vector<Integer>();

    /**
     * Receives only touches that no child view consumed. On ACTION_DOWN it clears the previous
     * selection, then hit-tests every drawn dot. Matching dots are highlighted, collected into the
     * adapter's list and remembered in cache.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            System.out.println("onTouchEvent : ACTION DOWN");
            System.out.println("x : " + event.getRawX() + " - y: " + event.getRawY());


            mObjectRadarsSelected.clear();

            // reset the dots selected by the previous touch
            for (Integer i : cache) {
                // The size check skips indices stored before a redraw shrank mUserRadar.
                if (mUserRadar.size() > i) {
                    if (mUserRadar.get(i).getRoleId() != 2) {
                        mUserRadar.get(i).getImageView().setImageResource(R.drawable.radar_dot_normal);
                    } else {
                        mUserRadar.get(i).getImageView().setImageResource(R.drawable.radar_dot_vip);
                    }
                }
            }
            cache.clear();


            for (int i = 0; i < mUserRadar.size(); i++) {
                ObjectRadar r = mUserRadar.get(i);
                int[] location = new int[2];
                // if down event occur inside a view
                r.getImageView().getLocationOnScreen(location);

                // Touch coordinates minus the dot's on-screen top-left corner. A dot counts as hit
                // when both offsets are under dotSize, so overlapping dots can be selected
                // together.
                float pointX = event.getX() - location[0];
                float pointY = event.getY() - location[1];

                if (Math.abs(pointX) < dotSize
                        && Math.abs(pointY) < dotSize) {
                    ImageView img = mUserRadar.get(i).getImageView();
                    if (r.getRoleId() != 2) {
                        img.setImageResource(R.drawable.radar_dot_normal_selected);
                    } else {
                        img.setImageResource(R.drawable.radar_dot_vip_selected);
                    }
                    mObjectRadarsSelected.add(r);
                    cache.add(i);
                }
            }

            // Any selection swaps the seek bar for the member list; an empty touch shows the seek
            // bar again.
            if (cache.size() > 0) {
                mListMembersSelected.setVisibility(View.VISIBLE);
                mLinearLayoutSeekBar.setVisibility(View.GONE);
            } else {
                mLinearLayoutSeekBar.setVisibility(View.VISIBLE);
                mListMembersSelected.setVisibility(View.GONE);
            }
            mAdapters.notifyDataSetChanged();

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            System.out.println("onTouchEvent : ACTION UP");
        }
        // Every event is passed on to super, and its result is returned.
        return super.onTouchEvent(event);
    }



    public void hideInfoUser() {
        mViewShowUserInfo.setVisibility(View.GONE);
    }

    // Kiem tra de dam bao con thiet bi co bat tinh nang Location khong?
    private boolean checkLocationService() {
        // When location services are off, it shows a dialog and returns false, and onStart stops
        // there. OK sets GET_LOCATION and opens the system location settings; Cancel only closes
        // the dialog.
        if (!isLocationServiceEnabled()) {
            // location service is not enabled. Let's give the user opportunity
            // to turn it on.
            final MyCustomDialogQuestion notify = new MyCustomDialogQuestion(
                    RadarActivity.this, null,
                    "Your GPS must be turned on for the radar to work.",
                    "Cancel", "OK");
            notify.setEvendialog(new EventDialog() {
                @Override
                public void onSubmit(int whatValue) {
                    notify.dismiss();
                    VanillaApplication.GET_LOCATION = true;
                    Intent intentSetting = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intentSetting);
                }

                @Override
                public void onCancel() {
                    notify.dismiss();
                }

                @Override
                public void onDismiss(int whatValue) {

                }
            });
            notify.show();
            return false;
        }
        return true;
    }


    @Override
    public void onStart() {
        // Runs on each start, resetting the radar to empty before requesting a fresh location.
        // Once the activity is destroyed, the callback does nothing. A location triggers loadData,
        // and a null location resets the layout again.
        super.onStart();
        reloadLayout();
        if (! checkLocationService()) return;
        Log.d("user", "Start getting location");
        getLocation(100, new LocationBasicActivity.ICallback<Location, String>() {
            @Override
            public void onreturn(Location param1, String param2) {
                if (param1 != null) {
                    Log.d("user", String.format("User location (%f, %f)", param1.getLatitude(), param1.getLongitude()));
                } else {
                    Log.d("user", "Cannot get current location with error: [" + param2 + "]");
                }
                if (isDestroyed()) return;
                userLocation = param1;
                if (userLocation != null) {
                    loadData();
                } else {
                    // Missing location
                    reloadLayout();
                }
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resets the radar view to empty: removes all dots, re-adds the line image, shows the seek bar
     * and hides the member list. mUserRadar and the selection lists are left unchanged.
     */
    private void reloadLayout() {
        mLayoutUser.removeAllViews();
        // reset
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RadarView2.sizeRadar, RadarView2.sizeRadar);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params = new RelativeLayout.LayoutParams(
                RadarView2.sizeRadar, RadarView2.sizeRadar);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView mImg = new ImageView(this);
        mImg.setLayoutParams(params);
        mImg.setImageResource(R.drawable.line_rader);
        mLayoutUser.addView(mImg);
        mLinearLayoutSeekBar.setVisibility(View.VISIBLE);
        mListMembersSelected.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes mObjectRadarsSelected, the same list the adapter displays.
        StartOtherProfile(mObjectRadarsSelected.get(position).getUserId());
    }


    /**
     * Each reading replaces the stored array for its sensor type; once both are present, a
     * rotation matrix is derived from them. When getRotationMatrix fails, the rotation is left as
     * it was.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                // rotate the radar against the azimuth, in degrees
                float modAzimuth = -orientation[0];
                modAzimuth = ((modAzimuth * 360) / (2 * 3.14159f));
                mLayoutUser.setRotation(modAzimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }
}
