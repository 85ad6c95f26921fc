/*
 * Pages through chat ads for one category, or through starred ads only when the category id is 0,
 * as a GET on AbstractHttpServiceGet. The constructor decides the mode once from the category id,
 * and setURLHttpServiceGet reads that flag to pick which query to build. Each hook goes to the
 * listener only when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetCategoryAdvanceChatTask extends AbstractHttpServiceGet{
	
	private OnGetCategoryAdvanceChatListener listener;
	public void setGetCategoryAdvanceChatListener(OnGetCategoryAdvanceChatListener _listener)
	{
		listener = _listener;
	}
	
	private int categoryId;
	private int pageIndex;
	private int pageSize;
	/**
	 * Set only in the constructor, from categoryId == 0; it alone selects the query form in
	 * setURLHttpServiceGet.
	 */
	private boolean getStarAdsOnly = false;

	public GetCategoryAdvanceChatTask(int _categoryId, int _pageIndex, int _pageSize, Context _context){
		categoryId=_categoryId;
		if(categoryId==0)
			getStarAdsOnly = true;
		pageIndex=_pageIndex;
		pageSize=_pageSize;
		context = _context;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetCategoryAdvanceChat();
	}

	@Override
	protected String setURLHttpServiceGet() {
		if(getStarAdsOnly){
			// Starred mode sends no CateId at all; pageIndex 1 and pageSize 20 give
			// "pageindex=1&pagesize=20&Status=1".
			String url = String.format(
					"https://api.service-host.example/api/user/chatad/bycate?"+ "pageindex=%s&pagesize=%s",pageIndex, pageSize);
			//status = 1 ===> chỉ lấy những bài quảng cáo được vanilla đề cử
			url += "&Status=1";
			return url;
		}
		else{
			// Any non-zero id, negatives included, is sent as CateId: categoryId 5, pageIndex 2
			// and pageSize 20 give "pageindex=2&pagesize=20&CateId=5".
			return String.format(
					"https://api.service-host.example/api/user/chatad/bycate?"+ "pageindex=%s&pagesize=%s",pageIndex, pageSize) + "&CateId="+categoryId;
		}
			
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetCategoryAdvanceChatSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetCategoryAdvanceChatFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// The key is a constant, so it does not change with category, mode or page.
		return "GET_CATEGORY_ADVANCE_CHAT_URL".toLowerCase();
	}
	
	public interface OnGetCategoryAdvanceChatListener
	{
		abstract void onPreGetCategoryAdvanceChat();
		abstract void onGetCategoryAdvanceChatSuccessfully(String _result);
		abstract void onGetCategoryAdvanceChatFailure(String _errorMessage);
	}

}
