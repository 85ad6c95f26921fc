/*
 * Holds the app's endpoint addresses as string constants: most are built by appending a path to
 * DOMAIN_NAME, while the weather and icon entries point at the OpenWeatherMap service. Entries
 * containing %s are templates that callers fill with String.format, passing arguments in the order
 * the placeholders appear; the rest are used as they stand, mostly as targets for posted requests.
 * Every field is a static final String set from a constant expression, so the compiler copies each
 * value into the classes that read it, and a changed address takes effect only after those classes
 * are recompiled too.
 */
package com.android.vanilla;

public class Global_URL {

	/**
	 * Plain literal with no placeholders and no link to DOMAIN_NAME, so it changes independently
	 * of the backend address.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Base for the backend addresses below; it ends with a slash, so each appended path starts
	 * without one, e.g. DOMAIN_NAME + "api/user/login2" leaves a single slash between host and
	 * path.
	 */
	public static final String DOMAIN_NAME = "https://api.app-backend.example/";
	/**
	 * Written out in full rather than built from DOMAIN_NAME, so changing the host in DOMAIN_NAME
	 * leaves this photo base as it is; it also ends with a slash so a file name can be appended
	 * directly.
	 */
	public static final String DOMAIN_PHOTO = "https://api.app-backend.example/MediaUpload/UserPhoto/";
	public static final String POST_REGISTER_REGID = DOMAIN_NAME + "api/user/devicetoken";
	public static final String POST_BLOCK_ACCOUNT_URL = DOMAIN_NAME + "api/user/myblock";
	/**
	 * Takes latitude then longitude, while units=metric and cnt=7 are fixed in the template, so
	 * String.format(GET_DAILY_WEATHER, 10.5, 106.7) asks for seven days in metric units at that
	 * point.
	 */
	public static final String GET_DAILY_WEATHER="http://api.openweathermap.org/data/2.5/forecast/daily?lat=%s&lon=%s&mode=json&units=metric&cnt=7&APPID=YOUR_OPENWEATHERMAP_APP_ID";
	/**
	 * Same latitude-then-longitude order as the daily template, but with no units or day count in
	 * the query.
	 */
	public static final String GET_HOURLY_WEATHER="http://api.openweathermap.org/data/2.5/forecast?lat=%s&lon=%s&mode=json&APPID=YOUR_OPENWEATHERMAP_APP_ID";
	/**
	 * Takes a single icon code and yields the PNG address for it.
	 */
	public static final String GET_ICON_WEATHER="http://openweathermap.org/img/w/%s.png";
	public static final String GET_UNIT_URL=DOMAIN_NAME + "api/user/unit/getall";
	public static final String POST_UPDATE_UNIT_URL=DOMAIN_NAME + "api/user/unit";
	public static final String GET_LANGUAGE_URL=DOMAIN_NAME + "api/language";
	/**
	 * Placeholders run user id, page index, page size; String.format substitutes strictly by
	 * position, so swapped arguments still produce a valid address that asks for the wrong page.
	 */
	public static final String  GET_MENU_URL=DOMAIN_NAME + "api/user/menu?userid=%s&pageindex=%s&pagesize=%s";
	public static final String  GET_CATEGORY_ADVANCE_CHAT_URL=DOMAIN_NAME + "api/user/chatad/bycate?pageindex=%s&pagesize=%s";
	public static final String  GET_CHAT_ROOM_URL=DOMAIN_NAME + "api/openchat/chatbyuser?UserId=%s&RoomId=%s&PageIndex=%s&PageSize=%s";
	public static final String  POST_DELETE_CHAT_MESSAGE_URL=DOMAIN_NAME + "api/openchat/deletemessage";
	public static final String  POST_INVITE_FRIEND_URL=DOMAIN_NAME + "api/openchatinvite/invite";
	/**
	 * Unlike most paged templates here, page size comes before page index, so the third and fourth
	 * arguments must be size then index.
	 */
	public static final String  GET_LIST_FRIENDS_INVITE=DOMAIN_NAME + "api/openchatinvite/listfriends?userid=%s&roomId=%s&pageSize=%s&pageIndex=%s";
	public static final String  GET_LIST_FRIENDS_ADD=DOMAIN_NAME + "api/openchatinvite/listinvitefriends?userid=%s&roomId=%s&pageSize=%s&pageIndex=%s";
	public static final String LOG_CLICK_PRODUCT_URL=DOMAIN_NAME + "api/user/chatad/click?ChatAdId=%s&UserClick=%s&UserSend=%s";
	/**
	 * The email is inserted as-is because String.format does no URL encoding, so an address
	 * containing + or & must be encoded by the caller to reach the server intact.
	 */
	public static final String SEND_EMAIL_PRODUCT_URL=DOMAIN_NAME + "api/user/chatad/sendemail?ChatAdId=%s&email=%s&UserSend=%s";
	
	public static final String GET_SEARCH_SETTING_URL = DOMAIN_NAME + "api/settings/search?userid=%s";
	/**
	 * Holds exactly the same string as GET_SEARCH_SETTING_URL, so either name addresses the same
	 * endpoint.
	 */
	public static final String GET_SETTING_SEARCH_URL = DOMAIN_NAME + "api/settings/search?userid=%s";
	public static final String POST_SEARCH_NEW_PEOPLE_URL = DOMAIN_NAME + "api/search/newprofile20";
	public static final String POST_SEARCH_FULL_URL = DOMAIN_NAME + "api/search/profile20";

	public static final String POST_SEARCH_URL = DOMAIN_NAME + "api/search";
	
	public static final String POST_FAVORITE_UPDATE_PUT_ME_HERE_URL = DOMAIN_NAME + "api/user/updateputmehere";
	public static final String POST_SETTING_SEARCH_URL = DOMAIN_NAME + "api/settings/search";
	public static final String POST_LOAD_RADAR_URL = DOMAIN_NAME + "api/search/radar20";
	public static final String POST_LIKES_URL = DOMAIN_NAME + "api/user/likes";
	/**
	 * Identical to POST_LIKES_URL; both names resolve to api/user/likes.
	 */
	public static final String POST_UPDATE_LIKE_FRIEND_URL = DOMAIN_NAME + "api/user/likes";
	public static final String POST_SIGN_UP_URL = DOMAIN_NAME + "api/user/signup";
	public static final String POST_VERIFY_URL = DOMAIN_NAME + "api/user/verify";
	public static final String GET_VERIFY_STATUS_URL = DOMAIN_NAME + "api/user/verify?userid=%s";
	public static final String POST_LOGIN_URL = DOMAIN_NAME + "api/user/login2";
	public static final String POST_PROFILE_URL = DOMAIN_NAME + "api/user/view320";
	public static final String POST_UPDATE_PROFILE = DOMAIN_NAME + "api/user/updatedetailprofile1";
	public static final String POST_UPDATE_PICTURE = DOMAIN_NAME + "api/user/updateimagestatus";
	public static final String POST_UPDATE_MY_ACCOUNT_URL = DOMAIN_NAME + "api/user/updateaccount";
	public static final String POST_UPDATE_FILE = DOMAIN_NAME + "api/FileUpload";
	public static final String POST_ABOUT_ME = DOMAIN_NAME + "api/user/aboutme3";
	public static final String POST_UPDATE_LOOKING_FOR_URL = DOMAIN_NAME + "api/settings/lookingfor";
	public static final String POST_FAVORITES_URL = DOMAIN_NAME + "api/user/favorites";
	public static final String POST_FAVORITE_URL = DOMAIN_NAME + "api/user/favorites";
	public static final String POST_VIEW_URL = DOMAIN_NAME + "api/user/views";
	public static final String POST_PRIVATEPICTURE_URL = DOMAIN_NAME + "api/user/privatepicture";
	public static final String POST_MEMBERBLOCK_URL = DOMAIN_NAME + "api/settings/memberblock";
	public static final String POST_REPORT_URL = DOMAIN_NAME + "api/user/report/notbugs";
	public static final String POST_DELETE_MESSAGE_URL = DOMAIN_NAME + "api/user/chats/delete";
	public static final String POST_INVITETOPLAY_URL = DOMAIN_NAME + "api/user/invitetoplay";
	public static final String POST_VERSION_APP_URL = DOMAIN_NAME + "api/user/appversion";
	public static final String POST_ADS_URL = DOMAIN_NAME + "api/user/advertise";
	/**
	 * Only three placeholders are filled, as type=android is fixed in the template, so a call
	 * supplies user id, page index and page size.
	 */
	public static final String GET_ADS_URL = DOMAIN_NAME + "api/user/advertise?userid=%s&pageindex=%s&pagesize=%s&type=android";
	public static final String GET_AD_VIDEO_CLICK_URL = DOMAIN_NAME + "api/advideo/click?userId=%s&adId=%s";
	public static final String GET_AD_VIDEO_VIEW_URL = DOMAIN_NAME + "api/advideo/view?userId=%s&adId=%s";
	public static final String POST_TRANSACTION_2_URL = DOMAIN_NAME + "api/user/transaction/new";
	/**
	 * HistoryActivity fills this with the profile's user id, 1 and 100, giving
	 * ...credit/history?userid=<id>&pageindex=1&pagesize=100.
	 */
	public static final String GET_HISTORY_URL = DOMAIN_NAME + "api/user/credit/history?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_CREDIT_FREE_URL = DOMAIN_NAME + "api/user/credit/free?userid=%s";
	/**
	 * Order is latitude, longitude, page index, page size and then the user id last, unlike the
	 * templates that start with the user id.
	 */
	public static final String GET_FAVORITE_PUT_ME_HERE_URL =  DOMAIN_NAME + "api/search/putmehere20?lat=%s&lng=%s&pageindex=%s&pagesize=%s&UserId=%s";
	public static final String GET_BUYVIP_URL =DOMAIN_NAME + "api/user/dynamicfeature/byvip";
	public static final String GET_BUYCREDIT_URL =DOMAIN_NAME + "api/user/dynamicfeature/bycredit";
	public static final String GET_DYNAMICFEATURE_USER_URL =DOMAIN_NAME + "api/user/dynamicfeature?userid=%s";
	public static final String POST_DELETE_FRIEND_URL=DOMAIN_NAME + "api/user/rejectfriend";
	public static final String POST_DELETE_REQUEST_URL=DOMAIN_NAME + "api/user/deleterequest";
	public static final String POST_ADDFRIEND_URL=DOMAIN_NAME + "api/user/addfriend";
	
	public static final String POST_PAYMENT_CHATFEATURE = DOMAIN_NAME + "api/user/dynamicfeature/buy";
	public static final String POST_PAYMENT_SENDKISS = DOMAIN_NAME + "api/user/chats/sendkiss";
	/**
	 * Same address as POST_PRIVATEPICTURE_URL, so both names post to one endpoint.
	 */
	public static final String POST_PAYMENT_PRIVATEPICTURE = DOMAIN_NAME + "api/user/privatepicture";
	public static final String POST_PAYMENT_MORE_SEARCH_URL = DOMAIN_NAME + "api/search/moresearch";
	public static final String POST_PAYMENT_CLOSERMATCHESCRITERIA = DOMAIN_NAME + "api/search/closermatchescriteria";
	public static final String POST_PAYMENT_POSITIONONCHATLIST = DOMAIN_NAME + "api/user/chats/ontoplist";
	public static final String GET_PRODUCTINFO_URL = DOMAIN_NAME + "api/user/dynamicfeature/productinfo";
	
	public static final String GET_DYNAMICFEATURE_URL = DOMAIN_NAME + "api/user/dynamicfeature";
	public static final String GET_FAVORITE_FAN_URL = DOMAIN_NAME + "api/user/fans/list20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_VISITOR_URL = DOMAIN_NAME + "api/user/views/list20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_FAVORITE_MEMBER_URL = DOMAIN_NAME + "api/user/favorites/list20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_LIKE_MATCH_URL = DOMAIN_NAME + "api/user/likes/matcheslist20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_LIKE_ME_URL = DOMAIN_NAME + "api/user/likes/list20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_INBOX_URL = DOMAIN_NAME + "api/user/chats/mychat20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_MATCH_URL = DOMAIN_NAME + "api/user/matches/list20?userid=%s&pageindex=%s&pagesize=%s";
	
	/**
	 * Size precedes index here and there is no user id, so the two arguments go in as size, index.
	 */
	public static final String GET_WEEKENDERS_URL =DOMAIN_NAME+"api/weekenders/getall?pagesize=%s&pageindex=%s";
	/**
	 * Three arguments: user id, then page size before page index.
	 */
	public static final String GET_NEWS_URL =DOMAIN_NAME+"api/news/getall?userid=%s&pagesize=%s&pageindex=%s";
	public static final String GET_CHATS_URL =DOMAIN_NAME+ "api/user/chats/friend20?userid=%s&friendid=%s&pageindex=%s&pagesize=%s";

	public static final String POST_UPLOAD_PHOTO_CHAT = DOMAIN_NAME + "api/chat/uploadphoto";
	public static final String POST_PIN_LOGIN_URL = DOMAIN_NAME + "api/user/pinlogin";
	public static final String POST_RESET_PIN_URL = DOMAIN_NAME + "api/email/resetpin";
	public static final String POST_RESET_PASS = DOMAIN_NAME + "api/email/resetpassword";
	public static final String POST_UPDATE_PIN_CODE_URL = DOMAIN_NAME + "api/user/updatepincode";
	
	public static final String POST_CONFIRM_EMAIL_URL = DOMAIN_NAME + "api/user/confiremmail";
	public static final String POST_RESENT_EMAIL = DOMAIN_NAME + "api/email/verifyemail";
	public static final String POST_BUG_REPORT_URL = DOMAIN_NAME + "api/user/report";

	public static final String POST_UPDATE_CHAT_ROOM_URL = DOMAIN_NAME + "api/openchat/updateroom";
	 public static final String POST_ADD_NEW_CHAT_ROOM_URL= DOMAIN_NAME+  "api/openchat/createroom";
	/**
	 * Five arguments in order: user id, the ShowOnlyCreate value, keyword, page index, page size;
	 * the keyword is inserted unchanged, so spaces or & in it need encoding first.
	 */
	public static final String GET_MY_CHATS_URL =DOMAIN_NAME+ "api/openchat/roombyuser?UserId=%s&ShowOnlyCreate=%s&Keyword=%s&PageIndex=%s&PageSize=%s";
	public static final String GET_OPEN_CHATS_URL =DOMAIN_NAME+ "api/openchat/catebyuser?userid=%s";
	/**
	 * Category id comes first and user id second, the reverse of the templates keyed on the user.
	 */
	public static final String GET_THREAD_CHATROOM_URL =DOMAIN_NAME+ "api/openchat/roombycate?CateId=%s&UserId=%s&Keyword=%s&PageIndex=%s&PageSize=%s";
	public static final String POST_DELETE_CHAT_ROOM_URL = DOMAIN_NAME + "api/openchat/deleteroom";
	
	public static final String POST_UPDATE_FRIEND_MEMBER_URL = DOMAIN_NAME + "api/user/friends20";
	public static final String GET_MY_REQUEST_FRIEND_URL =  DOMAIN_NAME + "api/user/myfriendsrequest20?userid=%s";
	public static final String POST_UPDATE_FRIEND_REQUEST_URL = DOMAIN_NAME + "api/user/friendsrequest20";
	public static final String POST_UPDATE_FRIEND_ACCEPT_URL = DOMAIN_NAME + "api/user/acceptfriend";
	public static final String GET_SEND_EMAIL_WEEKEND_URL = DOMAIN_NAME + "api/weekenders/sendemail?userId=%s&email=%s&weekenderId=%s";
	
	public static final String POST_RESET_DEVICE_URL = DOMAIN_NAME + "api/email/resetdevice";
	public static final String POST_SETTING_PRIVACY_URL = DOMAIN_NAME + "api/settings/privacy";
	public static final String GET_SETTING_PRIVACY_URL = DOMAIN_NAME + "api/settings/privacy?userid=%s";
	public static final String POST_INVITE_CODE_FRIEND_URL = DOMAIN_NAME + "api/user/invitecode/sendmail";
	
	public static final String GET_SETTING_BLOCK_MEMBER_URL = DOMAIN_NAME + "api/settings/memberblock20?userid=%s&pageindex=%s&pagesize=%s";
	public static final String GET_SETTING_CHAT_BLOCK_URL = DOMAIN_NAME + "api/settings/chatblock?userid=%s&pageindex=%s&pagesize=%s";
	/**
	 * Same string as POST_MEMBERBLOCK_URL, while the listing template above reads from
	 * memberblock20 instead.
	 */
	public static final String POST_UPDATE_BLOCK_MEMBER_URL = DOMAIN_NAME + "api/settings/memberblock";
	public static final String POST_UPDATE_CHAT_BLOCK_URL = DOMAIN_NAME + "api/settings/chatblock";
	/**
	 * Single argument, the user id, sent under the query key UserId.
	 */
	public static final String GET_UNIT_SETTING_URL = DOMAIN_NAME + "api/user/unit?UserId=%s";
	
	public static final String GET_SETTING_NOTIFICATION_URL = DOMAIN_NAME + "api/settings/notificationsver1?userid=%s";
	public static final String POST_UPDATE_NOTIFICATION_URL = DOMAIN_NAME + "api/settings/notificationsver1";
	public static final String POST_UPDATE_LOCATION = DOMAIN_NAME + "api/user/updatelocation";
	public static final String GET_MESSAGE_SERVER = DOMAIN_NAME + "api/user/appmessage?userid=%s";

	
}
