/*
 * Requests one page of results from the putmehere20 search endpoint for a user at a coordinate, as
 * a GET on AbstractHttpServiceGet. The constructor takes no Context, so the inherited context
 * field is not assigned by this class. Each hook is forwarded to the listener only when one is
 * set.
 */
package com.android.vanilla.httpservice.get;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetFavoritePutMeHereTask extends AbstractHttpServiceGet{
	
	private OnGetFavoritePutMeHereListener listener;
	public void setGetFavoritePutMeHereListener(OnGetFavoritePutMeHereListener _listener)
	{
		listener = _listener;
	}
	
	private double lat;
	private double lng;
	private int pageIndex;
	private int pageSize;
	private int UserId; 

	public GetFavoritePutMeHereTask(int _userId, double _lat, double _lng, int _pageIndex, int _pageSize){
		UserId = _userId;
		lat=_lat;
		lng=_lng;
		pageIndex=_pageIndex;
		pageSize=_pageSize;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetFavoritePutMeHere();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// User 7 at 21.03, 105.85 with page 1 and size 20 gives
		// "lat=21.03&lng=105.85&pageindex=1&pagesize=20&UserId=7".
		return String.format(
				"https://api.service-host.example/api/search/putmehere20?"+ "lat=%s&lng=%s&pageindex=%s&pagesize=%s&UserId=%s", lat, lng, pageIndex, pageSize, UserId);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetFavoritePutMeHereSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetFavoritePutMeHereFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// The key holds user, page index and page size but not the coordinate, so
		// "get_favorite_put_me_here_url_7_1_20" is the same for every location with those three
		// values.
		return "GET_FAVORITE_PUT_ME_HERE_URL".toLowerCase() + "_" + this.UserId + "_" + this.pageIndex + "_" + this.pageSize;
	}
	
	public interface OnGetFavoritePutMeHereListener
	{
		abstract void onPreGetFavoritePutMeHere();
		abstract void onGetFavoritePutMeHereSuccessfully(String _result);
		abstract void onGetFavoritePutMeHereFailure(String _errorMessage);
	}

}
