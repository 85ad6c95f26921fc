/*
 * Sends a parameterless GET to the buy-credit endpoint through AbstractHttpServiceGet and forwards
 * the pre-execute, success and failure hooks to an optional OnBuyCreditListener. Only the
 * single-argument success callback is called from this class.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetBuyCreditTask extends AbstractHttpServiceGet{

	private OnBuyCreditListener listener;
	public void setBuyCreditListener(OnBuyCreditListener _listener){
		listener = _listener;
	}
	
	public GetBuyCreditTask(Context _context){
		context = _context;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreBuyCredit();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// No format arguments are passed, so the URL is returned as written.
		return String.format(
				"https://api.service-host.example/api/user/dynamicfeature/bycredit");
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onBuyCreditSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onBuyCreditFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// Constant key "get_buycredit_url", with no request values mixed in.
		return "GET_BUYCREDIT_URL".toLowerCase();
	}

	public interface OnBuyCreditListener
	{
		abstract void onPreBuyCredit();
		abstract void onBuyCreditSuccessfully(String _result);
		abstract void onBuyCreditSuccessfully(String _members, int _id);
		abstract void onBuyCreditFailure(String _errorMessage);
	}
	
}
