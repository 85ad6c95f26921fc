/*
 * Looks up a place name with the platform Geocoder on the AsyncTask background thread and hands
 * the matches to a listener on the UI thread. setListener must be called before execute, because
 * onPostExecute calls the listener without a null check.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressFromNameTask extends AsyncTask<String, Void, List<Address>>{

	private Context mContext;
	private onGetAddressFromNameTaskListener listener;
	
	public void setListener(onGetAddressFromNameTaskListener _listener)
	{
		this.listener = _listener;
	}
	
	public GetAddressFromNameTask(Context _context){
		mContext = _context;
	}
	
	@Override
	protected List<Address> doInBackground(String... _params) {
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		String locationName = _params[0];
		List<Address> addresses = null;
		
		try {
			// Asks for at most 10 matches; only the first execute argument is read, so execute
			// needs at least one string.
			addresses = geocoder.getFromLocationName(locationName, 10);
		} 
		catch (IOException e1) {
			// On an IOException the trace is printed and addresses stays null, so the listener
			// receives null rather than an empty list.
			e1.printStackTrace();
		}
		
		return addresses;
	}

	@Override
    protected void onPostExecute(List<Address> _address) {
        listener.onGetAddressFromNameTaskSuccessfully(_address);
    }

	public interface onGetAddressFromNameTaskListener{
		public abstract void onGetAddressFromNameTaskSuccessfully(List<Address> _address);
	}
	
}
