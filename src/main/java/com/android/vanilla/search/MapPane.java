/*
 * Activity for picking a location on a Google map and returning it to the caller. It starts from
 * lat/lng extras and loads the map asynchronously. Once the map has loaded, it centres on the
 * start point and lets a tap move the marker. A search box geocodes typed text through
 * GetAddressFromNameTask and jumps to the first match; when there are several matches, a button
 * appears that lists them all. The BasicActivity override startSettingActivity returns the chosen
 * coordinates as lat/lng extras with RESULT_OK only if the user changed the location, then
 * finishes.
 */
package com.android.vanilla.search;

import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomDialogListView;
import com.android.vanilla.httpservice.get.GetAddressFromNameTask;
import com.android.vanilla.tools.Tools;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vanilla.umbrella.R;

import java.util.List;

public class MapPane extends BasicActivity implements GoogleMap.OnMapLoadedCallback {
	static final LatLng TutorialsPoint = new LatLng(21.00, 57.00);
	private GoogleMap googleMap;
	
	/**
	 * Without extras these stay at 0.0, and the map opens at that point.
	 */
	private double mDoubleLat = 0.00;
	private double mDoubleLng = 0.00;
	
	/**
	 * Set to true only by a search result, a list pick or a map tap. startSettingActivity returns
	 * coordinates only when it is true.
	 */
	private boolean mChangeLocation=false;
	
	private EditText mEditTextKey;
	private Button mButtonMoreResults;
	/**
	 * Assigned only when a search returns more than one address, which is also the only case in
	 * which the button that reads it is shown.
	 */
	private List<Address> mAddresses;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			// The containsKey checks keep the 0.0 defaults for any key that is absent.
			if(extras.containsKey("lat"))
				mDoubleLat = getIntent().getExtras().getDouble("lat");
			if(extras.containsKey("lng"))
				mDoubleLng = getIntent().getExtras().getDouble("lng");
		}
		
		this.setContentView(R.layout.activity_map);
		
		((ImageView) this.findViewById(R.id.btn_setting)).setImageResource(R.drawable.myprofile_verify_tick);
		initLayoutMenu();
        try {
            // Loading map
            if (googleMap == null) {
            	// getMapAsync delivers the map later, so googleMap stays null until onMapReady
            	// runs. The loaded callback is registered only at that point, and onMapLoaded
            	// makes the first camera move.
            	SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            	supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            		
            		@Override
            		public void onMapReady(GoogleMap map) {
            			googleMap = map;
            			googleMap.setOnMapLoadedCallback(MapPane.this);	
            		}
            	});
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mButtonMoreResults=(Button) findViewById(R.id.btn_map);
        
        mButtonMoreResults.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initListResults(mAddresses);
							
			}
		});
        
        mEditTextKey=(EditText) findViewById(R.id.edt_map);
        
        mEditTextKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action starts a lookup. The keyboard is closed either way,
				// and returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					String key=mEditTextKey.getText().toString();
					// Empty text skips the lookup but still closes the keyboard.
					if(!key.equals(""))
					{
						// Get latlng from name
						
						GetAddressFromNameTask getAddress = new GetAddressFromNameTask(v.getContext());
						getAddress.setListener(new GetAddressFromNameTask.onGetAddressFromNameTaskListener() {
							
							@Override
							public void	 onGetAddressFromNameTaskSuccessfully(List<Address> list) {
								Log.e("VUmbrella", "Search address success, cnt = "+list.size());
								if(list!=null && list.size()>0)
								{
									// With several matches, the more-results button is shown and
									// the list is kept; with one match, the button is hidden. In
									// both cases the first match is the one shown.
									if(list.size()>1)
									{
										mButtonMoreResults.setVisibility(View.VISIBLE);
										mAddresses=list;
									}
									else
										mButtonMoreResults.setVisibility(View.GONE);
									Address address=list.get(0);
									
									mDoubleLat = address.getLatitude();
							        mDoubleLng = address.getLongitude();
							        
									LatLng location = new LatLng(mDoubleLat, mDoubleLng);
									
									// clear removes the previous marker so that only the new one
									// remains.
									googleMap.clear();
									
									// Zoom level 10 is used for every camera move in this
									// activity.
									googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
									
									// Adding the markers on the Google Map
									googleMap.addMarker(new MarkerOptions().position(location));
									
									// Marks the pick so that startSettingActivity returns it.
									mChangeLocation=true;
								}
							}
							
							
						});
						getAddress.execute(key);
					}
					
					Tools.closeKeyBoard(mEditTextKey, v.getContext());
				    return true;
				}				 
				// Not the search action; we won't act on it.
				Tools.closeKeyBoard(mEditTextKey, v.getContext());
				return false;
			}
		});
        
	}
	
	
	/**
	 * Builds one label per address as "country, area", where the area is the admin area if
	 * present, else the locality, else the feature name. For example, country France and locality
	 * Lyon with no admin area gives "France, Lyon". With no country only the area part remains,
	 * and with every field null the label is empty. Labels keep the order of the addresses, so a
	 * row index maps straight back to its address.
	 */
	private void initListResults(List<Address> list)
	{
		String[] results=new String[list.size()];
		for(int i=0; i<list.size(); i++)
		{
			Address address=list.get(i);
			String cont="";
			if(address.getCountryName()!=null)
				cont+=address.getCountryName()+", ";
			if(address.getAdminArea()!=null)
				cont+=address.getAdminArea();
			else if(address.getLocality()!=null)
				cont+=address.getLocality();
			else if(address.getFeatureName()!=null)
				cont+=address.getFeatureName();
			results[i]= cont;
		}
		
		MyCustomDialogListView listResult=new MyCustomDialogListView(this, results);
		listResult.setListener(new MyCustomDialogListView.CustomDialogListListener() {
			
			@Override
			public void onClickItemListener(int index) {
				// The index is looked up in mAddresses. When called from the more-results button,
				// this is the same list the labels were built from.
				Address address=mAddresses.get(index);
				mDoubleLat = address.getLatitude();
		        mDoubleLng = address.getLongitude();
		        
				LatLng location = new LatLng(mDoubleLat, mDoubleLng);
				
				googleMap.clear();
				
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
				
				// Adding the markers on the Google Map
				googleMap.addMarker(new MarkerOptions().position(location));
				
				mChangeLocation=true;
				
			}
		});
		listResult.show();
	}
	
	/*
	 *  Set marker on map
	 * @motionEvent event on map
	 *  
	 **/
	private void createMarker( MotionEvent motionEvent){ 
		// Converts the touch's pixel position into map coordinates through the current projection,
		// stores them and replaces all markers with one azure marker. Unlike the other marker
		// paths, it leaves mChangeLocation unchanged.
		LatLng coordinate = googleMap.getProjection().fromScreenLocation(new Point((int) motionEvent.getX(),(int) motionEvent.getY()));
		mDoubleLat = coordinate.latitude;
		mDoubleLng = coordinate.longitude;
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions().position(coordinate).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
	}
	
	@Override
    public void startSettingActivity() {
		// Both coordinates must be non-zero and the location must have changed; for example, a
		// point at latitude 0.0 returns nothing. When no result is set, the caller receives
		// RESULT_CANCELED, which is the Activity default.
		if(mDoubleLat!=0.00 && mDoubleLng!=0.00 && mChangeLocation)
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("lat",mDoubleLat);
			returnIntent.putExtra("lng",mDoubleLng);
			setResult(RESULT_OK,returnIntent);
		}
		finish();
	}
	
	@Override public void onMapLoaded() {
		 Log.d("VUmbrella","onMapLoaded");
		// The tap listener is attached only after the map has loaded. Each tap replaces the marker
		// and flags the change.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng location) {
				mDoubleLat = location.latitude;
	            mDoubleLng = location.longitude;
	            googleMap.clear();
	            googleMap.addMarker(new MarkerOptions().position(location));
	            mChangeLocation=true;
			}
		});
		// Uses the start coordinates from the extras, or 0.0/0.0 if there were none, unless a
		// search has already replaced them.
		LatLng location = new LatLng(mDoubleLat, mDoubleLng);
        	
        
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        // Enabling the my-location layer requires location permission; without it, the Maps API
        // throws SecurityException.
        googleMap.setMyLocationEnabled(true);
        // moving the map to location
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
        // Adding the markers on the Google Map
        googleMap.addMarker(new MarkerOptions().position(location));
        
        
	}
}
