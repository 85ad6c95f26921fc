/*
 * Turns a LatLng into one short place name with the platform Geocoder, off the UI thread, and
 * delivers it to a listener that must be set before execute, since onPostExecute calls it
 * directly. Every path in doInBackground returns a non-null string: either a name from the first
 * geocoder match or the no_address_found resource text.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.vanilla.umbrella.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressTask extends AsyncTask<LatLng, Void, String>{

	private Context localContext;
	private onGetAddressTaskListener listener;
	
	public void setListener(onGetAddressTaskListener _listener)
	{
		this.listener = _listener;
	}
	
	public GetAddressTask(Context _context){
		localContext = _context;
	}
	
	@Override
	protected String doInBackground(LatLng... params) {
		Geocoder geocoder = new Geocoder(localContext, Locale.getDefault());
		LatLng loc = params[0];
		List<Address> addresses = null;
        String addressText = "";
        
        try {
			// Only one match is requested, and only params[0] is read, so execute needs at least
			// one LatLng.
			addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
		} catch (IOException e) {
			// I/O failure: log, then return the fallback text at once, skipping the name selection
			// below.
			Log.e("Vanilla LocationUtils",
                    localContext
                            .getString(R.string.IO_Exception_getFromLocation));
			addressText = localContext
                    .getString(R.string.no_address_found);
            return addressText;
		} catch (IllegalArgumentException e2) {
			// The resource string takes the latitude and longitude as its two format arguments, so
			// the log shows the coordinates that were rejected.
			String errorString = localContext.getString(
                    R.string.illegal_argument_exception, loc.latitude,
                    loc.longitude);
            // Log the error
            Log.e("Vanilla LocationUtils", errorString);
            addressText = localContext
                    .getString(R.string.no_address_found);

            return addressText;
		} catch (Exception e1) {
			// Any other exception is only logged; addresses stays null, so the check below takes
			// the no-address branch.
			Log.e("Vanilla LocationUtils", e1.toString());
		}
		
		if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            
            // Names are tried from most to least specific: locality, then admin area, then
            // sub-admin area; a match with no locality but an admin area set returns the admin
            // area.
            if(address.getLocality() != null)
            {
            	return address.getLocality();
            }
            else if(address.getAdminArea() != null)
            {
            	return address.getAdminArea();
            }
            else if(address.getSubAdminArea() != null)
            {
            	return address.getSubAdminArea();
            }
            else
            {
				// No address found for the latitude and longitude; 
				// display a message
				return localContext
						.getString(R.string.no_address_found);
			}
		} else {
			// No address found for the latitude and longitude;
			// display a message
			return localContext
					.getString(R.string.no_address_found);
		}
	}

	@Override
    protected void onPostExecute(String _address) {
        // Runs on the UI thread with the string from doInBackground, which is never null.
        listener.onGetAddressTaskSuccessfully(_address);
    }

	public interface onGetAddressTaskListener{
		public abstract void onGetAddressTaskSuccessfully(String _address);
	}
	
}
