/*
 * Loads one page of chat messages in a room for a user as a GET on AbstractHttpServiceGet,
 * forwarding each hook to an optional listener. There is no constructor taking arguments:
 * setDataInput must be called before execution, since it supplies the query values and the
 * inherited context; until then all four ints read as 0.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetChatRoomTask extends AbstractHttpServiceGet{

	private OnGetChatRoomListener listener;
	public void setGetChatRoomListener(OnGetChatRoomListener _listener){
		listener = _listener;
	}

	private int UserId;
	private int RoomId;
	private int PageIndex;
	private int PageSize;
	
	public void setDataInput(int _userId, int _roomId, int _pageIndex, int _pageSize, Context _context){
		UserId = _userId;
		PageIndex = _pageIndex;
		PageSize = _pageSize;
		RoomId = _roomId;
		context = _context;
	}


	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetChatRoom();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// UserId 4, RoomId 12, PageIndex 3 and PageSize 20 give
		// "UserId=4&RoomId=12&PageIndex=3&PageSize=20".
		return String.format(
				"https://api.service-host.example/api/openchat/chatbyuser?UserId=%s&RoomId=%s&PageIndex=%s&PageSize=%s", UserId, RoomId, PageIndex, PageSize);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetChatRoomSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetChatRoomFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// The key varies with room and page index only, appended with no separator: RoomId 12 and
		// PageIndex 3 give "get_chat_room_url123".
		return "GET_CHAT_ROOM_URL".toLowerCase() + RoomId + PageIndex;
	}

	public interface OnGetChatRoomListener
	{
		abstract void onPreGetChatRoom();
		abstract void onGetChatRoomSuccessfully(String _result);
		abstract void onGetChatRoomFailure(String _errorMessage);
	}

}
