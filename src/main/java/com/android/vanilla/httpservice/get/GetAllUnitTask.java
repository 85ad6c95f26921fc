/*
 * Fetches the list of all units with a parameterless GET on AbstractHttpServiceGet, relaying each
 * hook to an optional OnAllUnitListener; without a listener the hooks do nothing.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetAllUnitTask extends AbstractHttpServiceGet{

	private OnAllUnitListener listener;
	public void setAllUnitListener(OnAllUnitListener _listener){
		listener = _listener;
	}
	
	public GetAllUnitTask(Context _context){
		context = _context;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreAllUnit();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// String.format with no arguments returns the text unchanged, so the URL is fixed.
		return String.format(
				"https://api.service-host.example/api/user/unit/getall");
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onAllUnitSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onAllUnitFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// Fixed key "get_unit_url", the same for every instance since the request has no
		// parameters.
		return "GET_UNIT_URL".toLowerCase();
	}

	public interface OnAllUnitListener
	{
		abstract void onPreAllUnit();
		abstract void onAllUnitSuccessfully(String _result);
		abstract void onAllUnitFailure(String _errorMessage);
	}
}
