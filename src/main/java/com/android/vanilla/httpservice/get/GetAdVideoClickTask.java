/*
 * Reports an ad video click for one user and ad as a GET request built on AbstractHttpServiceGet;
 * this class only supplies the URL and the key string and relays each hook to an optional
 * listener. The constructor fixes both ids and the inherited context. The listener can be set any
 * time before the hooks run, and with none set every hook does nothing.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetAdVideoClickTask extends AbstractHttpServiceGet{

	private OnGetAdVideoClickListener listener;
	public void setGetAdVideoClickListener(OnGetAdVideoClickListener _listener){
		listener = _listener;
	}
	
	private int userId;
	private long adId;
	
	public GetAdVideoClickTask(Context _context, int _userId, long _adId){
		context = _context;
		userId=_userId;
		adId=_adId;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetAdVideoClicks();
	}
	@Override
	protected String setURLHttpServiceGet() {
		// The %s conversions print both ids in decimal, so userId 7 and adId 123 give the query
		// "userId=7&adId=123".
		return String.format(
				"https://api.service-host.example/api/advideo/click?"+ "userId=%s&adId=%s", userId,adId);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetAdVideoClickSuccessfully(_result);
	}
	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetAdVideoClickFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// The key is the same lower-cased constant for every user and ad.
		return "GET_AD_VIDEO_CLICK_URL".toLowerCase();
	}

	public interface OnGetAdVideoClickListener
	{
		abstract void onPreGetAdVideoClicks();
		abstract void onGetAdVideoClickSuccessfully(String _result);
		abstract void onGetAdVideoClickFailure(String _errorMessage);
	}
}
