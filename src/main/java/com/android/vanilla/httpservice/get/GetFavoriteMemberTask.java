/*
 * Fetches one page of a user's favorite members as a GET on AbstractHttpServiceGet. The
 * constructor fixes the user, page index, page size and inherited context; the URL and the key are
 * both built from those three values. Each hook is forwarded to the listener only when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetFavoriteMemberTask extends AbstractHttpServiceGet{
	
	private OnGetFavoriteMemberMemberListener listener;
	public void setGetFavoriteMemberListener(OnGetFavoriteMemberMemberListener _listener)
	{
		listener = _listener;
	}
	
	private int userId;
	private int pageIndex;
	private int pageSize;

	public GetFavoriteMemberTask(int _userId, int _pageIndex, int _pageSize, Context _context){
		userId=_userId;
		pageIndex=_pageIndex;
		pageSize=_pageSize;
		context = _context;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetFavoriteMember();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// User 7, page 1 and size 20 give "userid=7&pageindex=1&pagesize=20".
		return String.format(
				"https://api.service-host.example/api/user/favorites/list20?"+ "userid=%s&pageindex=%s&pagesize=%s", userId, pageIndex, pageSize);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetFavoriteMemberSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetFavoriteMemberFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// The key joins user, page index and page size with underscores, so user 7, page 1 and
		// size 20 give "get_favorite_member_url_7_1_20" and each page of each user gets its own
		// key.
		return "GET_FAVORITE_MEMBER_URL".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
	}
	
	public interface OnGetFavoriteMemberMemberListener
	{
		abstract void onPreGetFavoriteMember();
		abstract void onGetFavoriteMemberSuccessfully(String _result);
		abstract void onGetFavoriteMemberFailure(String _errorMessage);
	}

}
