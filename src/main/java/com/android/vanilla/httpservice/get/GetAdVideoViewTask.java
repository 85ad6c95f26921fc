/*
 * Reports an ad video view for one user and ad as a GET request on AbstractHttpServiceGet, built
 * like the click task but with the view path and its own key. The constructor fixes both ids and
 * the inherited context, and each hook is forwarded to the listener only when one has been set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetAdVideoViewTask extends AbstractHttpServiceGet{

	private OnGetAdVideoViewListener listener;
	public void setGetAdVideoViewListener(OnGetAdVideoViewListener _listener){
		listener = _listener;
	}
	
	private int userId;
	private long adId;
	
	public GetAdVideoViewTask(Context _context, int _userId, long _adId){
		context = _context;
		userId=_userId;
		adId=_adId;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetAdVideoViews();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// With userId 7 and adId 123 the query becomes "userId=7&adId=123"; the long adId prints
		// in full through %s.
		return String.format(
				"https://api.service-host.example/api/advideo/view?"+ "userId=%s&adId=%s", userId,adId);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetAdVideoViewSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetAdVideoViewFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// Constant key, identical for every user and ad.
		return "GET_AD_VIDEO_VIEW_URL".toLowerCase();
	}

	public interface OnGetAdVideoViewListener
	{
		abstract void onPreGetAdVideoViews();
		abstract void onGetAdVideoViewSuccessfully(String _result);
		abstract void onGetAdVideoViewFailure(String _errorMessage);
	}

}
