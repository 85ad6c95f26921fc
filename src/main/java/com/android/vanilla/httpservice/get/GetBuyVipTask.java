/*
 * Sends a parameterless GET to the buy-VIP endpoint through AbstractHttpServiceGet, forwarding
 * each hook to an optional OnBuyVipListener; with none set the hooks do nothing.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetBuyVipTask extends AbstractHttpServiceGet{

	private OnBuyVipListener listener;
	public void setBuyVipListener(OnBuyVipListener _listener){
		listener = _listener;
	}

	public GetBuyVipTask(Context _context){
		context = _context;
	}

	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreBuyVip();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// No format arguments are passed, so the URL is returned as written.
		return String.format(
				"https://api.service-host.example/api/user/dynamicfeature/byvip");
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onBuyVipSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onBuyVipFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// Constant key "get_buyvip_url", shared by every instance.
		return "GET_BUYVIP_URL".toLowerCase();
	}

	public interface OnBuyVipListener
	{
		abstract void onPreBuyVip();
		abstract void onBuyVipSuccessfully(String _result);
		abstract void onBuyVipFailure(String _errorMessage);
	}
}
