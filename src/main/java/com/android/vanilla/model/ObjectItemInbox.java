/*
 * Holds one inbox row as a plain data object that Gson fills from JSON and that callers read and
 * change through getters and setters. No method does more than read or write its own field. Each
 * @SerializedName key matches its field name, and every field has an initial value. Because Gson
 * uses the implicit no-argument constructor, a key missing from the JSON leaves that field at its
 * empty string, 0, false or, for genderId, -1.
 */
package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

public class ObjectItemInbox
  {
	  @SerializedName("me")
	  private String me = "";
	  
	  @SerializedName("myImageUrl")
	  private String myImageUrl = "";
	  
	  private int amountMessage = 0;
	  
	  @SerializedName("myAge")
	  private int myAge = 0;
	  
	  /**
	   * Starts at -1 rather than 0, so a row whose JSON has no genderId can be told apart from one
	   * that sent 0.
	   */
	  @SerializedName("genderId")
	  private int genderId = -1;
	  
	  @SerializedName("friend")
	  private String friend = "";
	  
	  @SerializedName("friendImageUrl")
	  private String friendImageUrl = "";
	  
	  @SerializedName("friendAge")
	  private int friendAge = 0;
	  
	  @SerializedName("user1NotRead")
	  private int user1NotRead = 0;
	  
	  @SerializedName("message")
	  private String message = "";
	  
	  /**
	   * createDate, readDate and lastSeen are kept as the raw strings from the JSON. Nothing in
	   * the class parses or checks them.
	   */
	  @SerializedName("createDate")
	  private String createDate = "";
	  
	  /**
	   * The accessors for this flag are isRead and setRead rather than getIsRead, while the JSON
	   * key stays isRead.
	   */
	  @SerializedName("isRead")
	  private boolean isRead = false;
	  
	  @SerializedName("readDate")
	  private String readDate = "";
	  
	  @SerializedName("status")
	  private int status = 0;
	  
	  @SerializedName("user2Id")
	  private int user2Id = 0;
	  
	  @SerializedName("user1Id")
	  private int user1Id = 0;
	  
	  @SerializedName("chatType")
	  private String chatType = "";
	  
	  @SerializedName("chatId")
	  private int chatId = 0;
	  
	  /**
	   * Held as an int, not a boolean, so any number the JSON sends is kept as is.
	   */
	  @SerializedName("isOnline1")
	  private int isOnline1 = 0;
	  
	  @SerializedName("lastSeen")
	  private String lastSeen = "";
	  
	  /**
	   * payload and payload2 are stored as opaque strings and only passed through the accessors
	   * below.
	   */
	  @SerializedName("payload")
	  private String payload = "";
	  
	  @SerializedName("payload2")
	  private String payload2 = "";
	  
		public String getPayload2()
		{
			return payload2;
		}

		public void setPayload2(String payload2)
		{
			this.payload2 = payload2;
		}

		public String getPayload()
		{
			return payload;
		}

		public void setPayload(String payload)
		{
			this.payload = payload;
		}

		public int getGenderId()
		{
			return genderId;
		}

		public void setGenderId(int genderId)
		{
			this.genderId = genderId;
		}

		public String getLastSeen()
		{
			return lastSeen;
		}

		public void setLastSeen(String lastSeen)
		{
			this.lastSeen = lastSeen;
		}

		public int getIsOnline1()
		{
			return isOnline1;
		}

		public void setIsOnline1(int isOnline1)
		{
			this.isOnline1 = isOnline1;
		}

		public String getMe()
		{
			return me;
		}

		public void setMe(String me)
		{
			this.me = me;
		}

		public String getMyImageUrl()
		{
			return myImageUrl;
		}

		public void setMyImageUrl(String myImageUrl)
		{
			this.myImageUrl = myImageUrl;
		}

		public int getMyAge()
		{
			return myAge;
		}

		public void setMyAge(int myAge)
		{
			this.myAge = myAge;
		}

		public String getFriend()
		{
			return friend;
		}

		public void setFriend(String friend)
		{
			this.friend = friend;
		}

		public String getFriendImageUrl()
		{
			return friendImageUrl;
		}

		public void setFriendImageUrl(String friendImageUrl)
		{
			this.friendImageUrl = friendImageUrl;
		}

		public int getFriendAge()
		{
			return friendAge;
		}

		public void setFriendAge(int friendAge)
		{
			this.friendAge = friendAge;
		}

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}

		public String getCreateDate()
		{
			return createDate;
		}

		public void setCreateDate(String createDate)
		{
			this.createDate = createDate;
		}

		public boolean isRead()
		{
			return isRead;
		}

		public void setRead(boolean isRead)
		{
			this.isRead = isRead;
		}

		public String getReadDate()
		{
			return readDate;
		}

		public void setReadDate(String readDate)
		{
			this.readDate = readDate;
		}

		public int getStatus()
		{
			return status;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		public int getUser2Id()
		{
			return user2Id;
		}

		public void setUser2Id(int user2Id)
		{
			this.user2Id = user2Id;
		}

		public int getUser1Id()
		{
			return user1Id;
		}

		public void setUser1Id(int user1Id)
		{
			this.user1Id = user1Id;
		}

		public String getChatType()
		{
			return chatType;
		}

		public void setChatType(String chatType)
		{
			this.chatType = chatType;
		}

		public int getChatId()
		{
			return chatId;
		}

		public void setChatId(int chatId)
		{
			this.chatId = chatId;
		}

		public int getAmountMessage()
		{
			return amountMessage;
		}

		public void setAmountMessage(int amountMessage)
		{
			this.amountMessage = amountMessage;
		}

		public int getUser1NotRead()
		{
			return user1NotRead;
		}

		public void setUser1NotRead(int user1NotRead)
		{
			this.user1NotRead = user1NotRead;
		}

}
