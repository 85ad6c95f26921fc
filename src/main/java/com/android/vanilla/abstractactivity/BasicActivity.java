/*
 * Base for member screens, holding static state that every screen shares: the logged-in profile,
 * the prices of paid features, the features this user bought, and the flags that mark a deliberate
 * trip out of the app. onStop marks a Home press when the app leaves the foreground without such a
 * trip, and the next onResume of a lockable screen clears the mark and starts WeatherActivity with
 * HOME_PRESS. initLayoutMenu, called after setContentView, attaches the side menu; its rows come
 * from MENU_ROWS and are routed by onClick through openMenuScreen. Badge counts arrive from the
 * profile or from UpdateMenu messages through menuHandler. paymentFeature posts a purchase,
 * deducts the credits locally and reloads the bought features.
 */
package com.android.vanilla.abstractactivity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.FavoriteActivity;
import com.android.vanilla.FreeCreditActivity;
import com.android.vanilla.FriendActivity;
import com.android.vanilla.Global_URL;
import com.android.vanilla.InboxActivity;
import com.android.vanilla.LikeActivity;
import com.android.vanilla.NewPeopleActivity;
import com.android.vanilla.NoInternetConnectionActivity;
import com.android.vanilla.OtherProfileActivity;
import com.android.vanilla.PictureDetailActivity;
import com.android.vanilla.PinActivity;
import com.android.vanilla.ProfileActivity;
import com.android.vanilla.RadarActivity;
import com.android.vanilla.VanillaApplication;
import com.android.vanilla.VipActivity;
import com.android.vanilla.VisitorActivity;
import com.android.vanilla.WeatherActivity;
import com.android.vanilla.ChatActivity;
import com.android.vanilla.chatroom.OpenChatsActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogNotify;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.customlayout.MyCustomProgressDialog;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.httpservice.post.PostPaymentTask;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.login.CreatePinActivity;
import com.android.vanilla.login.ForgotPassActivity;
import com.android.vanilla.login.LoginActivity;
import com.android.vanilla.model.ManagerSignalR;
import com.android.vanilla.model.ObjectFreeCredit;
import com.android.vanilla.model.ObjectPayment;
import com.android.vanilla.myprofile.ObjectNumberInfoInProfile;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.news.NewsActivity;
import com.android.vanilla.search.SearchResultActivity;
import com.android.vanilla.settings.SettingActivity;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UpdateMenu;
import com.android.vanilla.weekenders.WeekendersActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of every member screen: the logged-in profile, the side menu and its badges, the loading
 * dialog, navigation helpers, the SignalR callbacks and the lock after the app was left with Home.
 */
public abstract class BasicActivity extends LocationBasicActivity implements View.OnClickListener {

	/**
	 * Static, so every screen reads the same profile; it is null before login, and the menu,
	 * downloads and payments skip their work while it is null.
	 */
	public static ObjectProfile mProfile;
	/** Set before leaving the app on purpose (camera, gallery, browser), so that is not a Home press. */
	public static boolean GET_PHOTO = false;
	/** Prices of all paid features. */
	public static List<ObjectFreeCredit> mListDynamicCredit = new ArrayList<ObjectFreeCredit>();
	/** Features this user has already bought. */
	public static List<ObjectFreeCredit> mListDynamicCreditUser = new ArrayList<ObjectFreeCredit>();
	/**
	 * Set only after a download that returns a non-empty list; a failure leaves it false, so the
	 * next onResume tries again.
	 */
	private static boolean sDynamicCreditLoaded = false;
	/**
	 * Set only after a reply whose msg code is 100, with the same retry on the next onResume
	 * otherwise.
	 */
	private static boolean sDynamicCreditUserLoaded = false;

	/** Side menu rows: row id, screen it opens, and that screen's "screen" extra. */
	private static final Object[][] MENU_ROWS = {
			{R.id.rl_tab_profile, ProfileActivity.class, null},
			{R.id.rl_tab_radar, RadarActivity.class, null},
			{R.id.rl_tab_messages, InboxActivity.class, null},
			{R.id.rl_tab_open_chats, OpenChatsActivity.class, null},
			{R.id.rl_tab_friends, FriendActivity.class, "friend"},
			{R.id.rl_tab_friend_requests, FriendActivity.class, "requests"},
			{R.id.rl_tab_like, LikeActivity.class, "like"},
			{R.id.rl_tab_matches, LikeActivity.class, "match"},
			{R.id.rl_tab_favourites, FavoriteActivity.class, null},
			{R.id.rl_tab_vistor, VisitorActivity.class, null},
			{R.id.rl_tab_pepople_near_by, SearchResultActivity.class, null},
			{R.id.rl_tab_new_people, NewPeopleActivity.class, null},
			{R.id.rl_tab_news, NewsActivity.class, null},
			{R.id.rl_tab_weekenders, WeekendersActivity.class, null},
			{R.id.rl_tab_vip, VipActivity.class, null},
			{R.id.rl_tab_credits, FreeCreditActivity.class, null}};
	/**
	 * BADGE_IDS and BADGE_KEYS must keep the same length and order: showBadges pairs index i of
	 * one with index i of the other.
	 */
	private static final int[] BADGE_IDS = {R.id.tv_badge_messages, R.id.tv_badge_open_chats,
			R.id.tv_badge_friends, R.id.tv_badge_friend_requests, R.id.tv_badge_like, R.id.tv_badge_matches,
			R.id.tv_badge_favourites, R.id.tv_badge_vistor, R.id.tv_badge_news, R.id.tv_badge_vip};
	/** Bundle keys of UpdateMenu's counters, in the order of BADGE_IDS. */
	private static final String[] BADGE_KEYS = {"messages", "openChat", "friends", "request", "likes",
			"matches", "favorites", "visitor", "newsCount", "expTime"};

	/**
	 * Set in onResume whenever a profile exists.
	 */
	protected ManagerSignalR mSignalR;
	protected SlidingMenu mSlidingMenu;
	protected ImageLoader mImgLoader;
	protected DisplayImageOptions options;
	protected MyCustomProgressDialog dialog;

	/**
	 * Created on the thread that builds the activity, so messages are handled on that thread's
	 * looper; only what 0 with a Bundle code of "100" redraws the badges, and every other message
	 * is ignored.
	 */
	private final Handler menuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && "100".equals(msg.getData().getString("code"))) {
				showBadges(msg.getData());
			}
		}
	};

	/**
	 * Ids 0 to 7 each map to one fixed code; any other id, including a negative one, gives an
	 * empty string.
	 */
	public static String getGenderShort(int genderId) {
		switch (genderId) {
			case 0: return "F";
			case 1: return "M";
			case 2: return "T";
			case 3: return "Q";
			case 4: return "E";
			case 5: return "C";
			case 6: return "TM2F";
			case 7: return "TF2M";
			default: return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the steps below read and write preferences through
		// DuyPreferenceManager.
		DuyPreferenceManager.setContext(getApplicationContext());
		// Only a fresh creation clears the exit mark; a screen recreated from saved state keeps
		// it, so its onResume can still finish it.
		if (savedInstanceState == null) {
			VanillaApplication.WEATHER_EXIT = false;
		}
		if (VanillaApplication.appJustStarted) {
			// A Home press saved by an earlier process must not lock this fresh start.
			VanillaApplication.appJustStarted = false;
			DuyPreferenceManager.setHomePressed(false);
		}
		// A screen opened fresh from a notification is treated like a return after Home, so the
		// next onResume of a lockable screen starts the weather screen first.
		if (savedInstanceState == null && getIntent().getBooleanExtra("notification", false)) {
			DuyPreferenceManager.setHomePressed(true);
		}
		mImgLoader = ImageLoader.getInstance();
		// Shared by the avatar loads: caching in memory and on disk, EXIF orientation applied, and
		// RGB_565 at 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		dialog = new MyCustomProgressDialog(this);
		dialog.setMessage(getString(R.string.base_loading));
		dialog.setCanceledOnTouchOutside(false);
		// Restores the price list from preferences on the first screen after a process start;
		// parseCredits returns an empty list on any error, so the list is never null.
		if (mListDynamicCredit.isEmpty()) {
			mListDynamicCredit = parseCredits(DuyPreferenceManager.getDynamicCredit());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (VanillaApplication.WEATHER_EXIT) {
			// The user confirmed leaving the app on the weather screen: close the screens beneath.
			finish();
			// Returning here skips the lock check and the downloads for a screen that is already
			// closing.
			return;
		}
		// The mark is cleared before WeatherActivity starts, so the next resume of this or another
		// screen does not start it again.
		if (!GET_PHOTO && DuyPreferenceManager.getHomePressed() && isLockable()) {
			DuyPreferenceManager.setHomePressed(false);
			Intent intent = new Intent(this, WeatherActivity.class);
			intent.putExtra("HOME_PRESS", true);
			startActivity(intent);
		}
		// Back from the camera, gallery, browser or location settings: the next stop is a Home press again.
		GET_PHOTO = false;
		VanillaApplication.GET_LOCATION = false;
		if (mProfile != null) {
			mSignalR = ManagerSignalR.getInstance(this);
			if (!sDynamicCreditLoaded) {
				downloadDynamicCredit();
			}
			if (!sDynamicCreditUserLoaded) {
				downloadDynamicCreditByUser();
			}
		}
		// Re-registered on every resume so that badge updates reach the screen now in front.
		UpdateMenu.setMenuHandler(menuHandler);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving with Home (no screen of the app started) marks the app for the PIN lock.
		if (!GET_PHOTO && !VanillaApplication.GET_LOCATION && !isFinishing()
				&& !VanillaApplication.isForeground() && isLockable()) {
			DuyPreferenceManager.setHomePressed(true);
			DuyPreferenceManager.setCurrentActivity(getClass().getName());
		}
	}

	/** The disguise, PIN and login screens: never locked, and without the member menu. */
	private boolean isLockScreen() {
		return this instanceof WeatherActivity || this instanceof PinActivity || this instanceof LoginActivity
				|| this instanceof CreatePinActivity || this instanceof ForgotPassActivity;
	}

	/**
	 * True only with a profile, a non-empty stored PIN, the PIN not disabled and a screen that is
	 * not a lock screen; an empty or null PIN gives false.
	 */
	private boolean isLockable() {
		String pin = DuyPreferenceManager.getUserPin();
		return mProfile != null && pin != null && pin.length() > 0 && !DuyPreferenceManager.getDisablePin()
				&& !isLockScreen();
	}

	@Override
	public void onBackPressed() {
		// With the menu open, Back only closes it, and a second Back leaves the screen.
		if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Attaches the side menu to the content just set, wires its rows and the settings buttons,
	 * hooks the menu counters and fills the header.
	 */
	public void initLayoutMenu() {
		// A settings button in the screen's own content is wired even on lock screens, which get
		// no menu.
		View contentSetting = findViewById(R.id.btn_setting);
		if (contentSetting != null) {
			contentSetting.setOnClickListener(this);
		}
		if (isLockScreen()) {
			// A member menu on the weather disguise would open the app without the PIN.
			return;
		}
		mSlidingMenu = new SlidingMenu(this);
		// attachToActivity wraps the content already in place; FreeCreditActivity, MatchActivity
		// and VipActivity all call initLayoutMenu after setContentView.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.layout_side_menu);
		View menu = mSlidingMenu.getMenu();
		for (Object[] row : MENU_ROWS) {
			// Every row id in MENU_ROWS must exist in layout_side_menu; otherwise findViewById
			// returns null and this line throws.
			menu.findViewById((Integer) row[0]).setOnClickListener(this);
		}
		menu.findViewById(R.id.btn_setting).setOnClickListener(this);
		// Hands menuHandler to UpdateMenu, whose messages then redraw the badges through
		// handleMessage.
		UpdateMenu.initialize(this, menuHandler);
		refreshGUIProfile();
	}

	/**
	 * Redraws the menu header and badges from mProfile; nothing without a menu or a profile.
	 */
	public void refreshGUIProfile() {
		if (mSlidingMenu == null || mProfile == null) {
			return;
		}
		View menu = mSlidingMenu.getMenu();
		((TextView) menu.findViewById(R.id.tv_name_side_menu)).setText(mProfile.getFullName());
		((TextView) menu.findViewById(R.id.tv_city_side_menu)).setText(mProfile.getCity());
		((TextView) menu.findViewById(R.id.tv_credit_side_menu))
				.setText(getString(R.string.base_menu_credits, mProfile.getCredits()));
		ImageView avatar = (ImageView) menu.findViewById(R.id.img_avatar_side_menu);
		// Loads the avatar only for a non-empty relative path, which is prefixed with
		// DOMAIN_PHOTO; otherwise the view keeps its current image.
		if (mProfile.getImageUrl() != null && mProfile.getImageUrl().length() > 0) {
			mImgLoader.displayImage(Global_URL.DOMAIN_PHOTO + mProfile.getImageUrl(), avatar, options);
		}
		// Uses the same keys as BADGE_KEYS, so showBadges reads profile counts and UpdateMenu
		// messages alike; a null counter becomes 0 and hides its badge.
		ObjectNumberInfoInProfile counts = mProfile.getMenu();
		if (counts != null) {
			Bundle b = new Bundle();
			b.putInt("messages", count(counts.getMessages()));
			b.putInt("openChat", count(counts.getOpenChat()));
			b.putInt("friends", count(counts.getFriends()));
			b.putInt("request", count(counts.getFriendsRequest()));
			b.putInt("likes", count(counts.getLikes()));
			b.putInt("matches", count(counts.getMatches()));
			b.putInt("favorites", count(counts.getFavorites()));
			b.putInt("visitor", count(counts.getVisitor()));
			b.putInt("newsCount", count(counts.getNewsCount()));
			b.putInt("expTime", count(counts.getExpTime()));
			showBadges(b);
		}
	}

	private static int count(Integer value) {
		// Unboxing a null Integer would throw, so null counts as zero.
		return value == null ? 0 : value;
	}

	private void showBadges(Bundle counts) {
		if (mSlidingMenu == null) {
			return;
		}
		View menu = mSlidingMenu.getMenu();
		for (int i = 0; i < BADGE_IDS.length; i++) {
			TextView badge = (TextView) menu.findViewById(BADGE_IDS[i]);
			// Bundle.getInt returns 0 for a missing key, so a counter absent from the message
			// hides its badge.
			int n = counts.getInt(BADGE_KEYS[i]);
			badge.setText(String.valueOf(n));
			// For example, n = 3 shows "3", while 0 or any negative count hides the badge.
			badge.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The settings button is not in MENU_ROWS, so it is checked first; an id that matches no
		// row does nothing here, and subclasses check their own ids before calling this.
		if (v.getId() == R.id.btn_setting) {
			startSettingActivity();
			return;
		}
		for (Object[] row : MENU_ROWS) {
			if (v.getId() == (Integer) row[0]) {
				openMenuScreen((Class<?>) row[1], (String) row[2]);
				return;
			}
		}
	}

	/**
	 * Closes the menu and starts the row's screen with its "screen" extra; the row of the screen
	 * already shown only closes the menu.
	 */
	private void openMenuScreen(Class<?> target, String screen) {
		if (mSlidingMenu != null) {
			mSlidingMenu.showContent();
		}
		// For example, on LikeActivity opened with "like", tapping Likes only closes the menu,
		// while tapping Matches starts a new LikeActivity with "match"; the comparison ignores
		// case, and a row without a screen extra never restarts its own class.
		if (target == getClass() && (screen == null || screen.equalsIgnoreCase(getIntent().getStringExtra("screen")))) {
			return;
		}
		Intent intent = new Intent(this, target);
		if (screen != null) {
			intent.putExtra("screen", screen);
		}
		startActivity(intent);
	}

	public void hideToolActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public void showDialogLoading() {
		showLoading(true);
	}

	public void showDialogLoadingDisableBack() {
		showLoading(false);
	}

	private void showLoading(boolean cancelable) {
		// Does nothing without a dialog, while finishing, or when the dialog is already showing,
		// so repeated calls never stack dialogs; with cancelable false, Back cannot dismiss it.
		if (dialog == null || isFinishing() || dialog.isShowing()) {
			return;
		}
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void hideDialogLoading() {
		// Any exception from dismissing is printed and ignored, so callers can hide the dialog at
		// any time.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showNotify(String message) {
		final MyCustomDialogNotify notify = new MyCustomDialogNotify(this, message);
		notify.setEvendialog(new EventDialog() {
			@Override
			public void onSubmit(int id) {
				// Only the submit button closes the notice; the dismiss and cancel callbacks do
				// nothing.
				notify.dismiss();
			}

			@Override
			public void onDismiss(int id) {
			}

			@Override
			public void onCancel() {
			}
		});
		notify.show();
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no connectivity service, no active network, or a network that is not
		// connected.
		return info != null && info.isConnected();
	}

	public void startActivityNoInternet() {
		startActivity(new Intent(this, NoInternetConnectionActivity.class));
	}

	/**
	 * Wires the weather screen's °C/°F switch to onClick.
	 */
	public void setTempUnit() {
		View unit = findViewById(R.id.ll_temperature_unit);
		if (unit != null) {
			unit.setOnClickListener(this);
		}
	}

	public void StartOtherProfile(int userId) {
		Intent intent = new Intent(this, OtherProfileActivity.class);
		intent.putExtra(OtherProfileActivity.KEY_USER_ID, userId);
		startActivity(intent);
	}

	public void startOtherProfileForResult(int userId, int requestCode) {
		Intent intent = new Intent(this, OtherProfileActivity.class);
		intent.putExtra(OtherProfileActivity.KEY_USER_ID, userId);
		startActivityForResult(intent, requestCode);
	}

	public void startChat(int friendId) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("friendid", friendId);
		startActivity(intent);
	}

	public void startPictureDetailPage(int index, String profileJson) {
		Intent intent = new Intent(this, PictureDetailActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("data", profileJson);
		startActivity(intent);
	}

	public void startInbox() {
		startActivity(new Intent(this, InboxActivity.class));
	}

	public void startLikeActivity() {
		startActivity(new Intent(this, LikeActivity.class).putExtra("screen", "like"));
	}

	public void startFavoriteActivity() {
		startActivity(new Intent(this, FavoriteActivity.class));
	}

	public void startFriendActivity() {
		startActivity(new Intent(this, FriendActivity.class));
	}

	public void startVisitorActivity() {
		startActivity(new Intent(this, VisitorActivity.class));
	}

	public void startSearchResultActivity() {
		startActivity(new Intent(this, SearchResultActivity.class));
	}

	/**
	 * The settings button; screens with their own settings override it.
	 */
	public void startSettingActivity() {
		if (mSlidingMenu != null) {
			// Closes the menu first, so it is not left open behind the settings screen.
			mSlidingMenu.showContent();
		}
		startActivity(new Intent(this, SettingActivity.class));
	}

	public void startVipActivity() {
		startActivity(new Intent(this, VipActivity.class));
	}

	public void startFreeCredit() {
		startActivity(new Intent(this, FreeCreditActivity.class));
	}

	/**
	 * Takes the "model" array, turns it back into text and lets Gson map it into the list. Any
	 * error, or a null result, gives a new empty list, so callers never get null: "{}" gives an
	 * empty list.
	 */
	private static ArrayList<ObjectFreeCredit> parseCredits(String json) {
		ArrayList<ObjectFreeCredit> list = null;
		try {
			String model = new JSONObject(json).getJSONArray("model").toString();
			list = new Gson().fromJson(model, new TypeToken<ArrayList<ObjectFreeCredit>>() {
			}.getType());
		} catch (Exception e) {
			// nothing stored yet, or a reply without a model
		}
		return list != null ? list : new ArrayList<ObjectFreeCredit>();
	}

	/** Loads the prices of all paid features into mListDynamicCredit. */
	private void downloadDynamicCredit() {
		GetTask task = new GetTask(this);
		task.setData(Global_URL.GET_DYNAMICFEATURE_URL, 0);
		task.setGetListener(new GetTask.OnGetListener() {
			@Override
			public void onPreGet() {
			}

			@Override
			public void onGetSuccessfully(String result, int type) {
				ArrayList<ObjectFreeCredit> list = parseCredits(result);
				// An empty result keeps the old list and leaves the loaded flag false; a good
				// reply is also stored raw, and onCreate reads it back in the next process.
				if (!list.isEmpty()) {
					mListDynamicCredit = list;
					sDynamicCreditLoaded = true;
					DuyPreferenceManager.setDynamicCredit(result);
				}
			}

			@Override
			public void onGetFailure(String message) {
			}
		});
		task.execute();
	}

	/**
	 * Reloads the features the user has bought into mListDynamicCreditUser, e.g. after a payment.
	 */
	public void downloadDynamicCreditByUser() {
		if (mProfile == null) {
			return;
		}
		GetTask task = new GetTask(getApplicationContext());
		task.setData(String.format(Global_URL.GET_DYNAMICFEATURE_USER_URL, mProfile.getUserId()), 0);
		task.setGetListener(new GetTask.OnGetListener() {
			@Override
			public void onPreGet() {
			}

			@Override
			public void onGetSuccessfully(String result, int type) {
				try {
					// Only msg code 100 is accepted; any other code or an unreadable reply leaves
					// the list and flag unchanged. Unlike the price download, an empty list is
					// accepted here.
					if (new JSONObject(result).getJSONObject("msg").getInt("code") != 100) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				mListDynamicCreditUser = parseCredits(result);
				sDynamicCreditUserLoaded = true;
				DuyPreferenceManager.setDynamicCreditUser(result);
			}

			@Override
			public void onGetFailure(String message) {
			}
		});
		task.execute();
	}

	/**
	 * "OK" in the payment dialog: buys feature key for credit credits, params carrying the
	 * feature's own fields (e.g. ChatFeatureDynamic).
	 */
	public void paymentFeature(String key, final int credit, int funcId, Object params) {
		if (mProfile == null) {
			return;
		}
		// The body starts from the payment object's JSON, and each top-level field of params is
		// copied in, replacing a payment field with the same JSON name; if the merge fails, the
		// body stays the plain payment JSON.
		ObjectPayment payment = new ObjectPayment();
		payment.setUserId(mProfile.getUserId());
		payment.setCredits(credit);
		payment.setFuncId(funcId);
		String body = DuyPreferenceManager.getJsonFromObject(payment);
		try {
			JSONObject json = new JSONObject(body);
			if (params != null) {
				JSONObject extra = new JSONObject(DuyPreferenceManager.getJsonFromObject(params));
				Iterator<String> keys = extra.keys();
				while (keys.hasNext()) {
					String name = keys.next();
					json.put(name, extra.get(name));
				}
			}
			body = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostPaymentTask task = new PostPaymentTask(body);
		task.setPostDataPaymentTaskListener(new PostPaymentTask.onPostPaymentListener() {
			@Override
			public void onPrePostPaymentTask() {
				showDialogLoading();
			}

			@Override
			public void onPostPaymentTaskSuccess(String result) {
				hideDialogLoading();
				if (mProfile != null) {
					// Deducts locally without a profile reload and saves the profile: 50 credits
					// with credit 20 leaves 30, which the menu then shows.
					mProfile.setCredits(mProfile.getCredits() - credit);
					DuyPreferenceManager.setUserInfo(DuyPreferenceManager.getJsonFromObject(mProfile));
				}
				refreshGUIProfile();
				downloadDynamicCreditByUser();
			}

			@Override
			public void onPostPaymentTaskFailure(String result) {
				hideDialogLoading();
				// Defaults for a failure reply without a readable msg: the code stays empty and
				// the generic failure text is shown.
				String code = "";
				String content = getString(R.string.base_payment_failed);
				try {
					JSONObject msg = new JSONObject(result).getJSONObject("msg");
					code = msg.getString("code");
					content = msg.getString("content");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only code "1005" gets the two-button dialog, where submit opens the credits
				// screen and cancel just closes it; every other code shows a plain notice.
				if (!code.equals("1005")) {
					showNotify(content);
					return;
				}
				final MyCustomDialogQuestion noCredit = new MyCustomDialogQuestion(BasicActivity.this, null, content,
						"OK", "Buy Credits");
				noCredit.setEvendialog(new EventDialog() {
					@Override
					public void onSubmit(int id) {
						noCredit.dismiss();
						startFreeCredit();
					}

					@Override
					public void onDismiss(int id) {
					}

					@Override
					public void onCancel() {
						noCredit.dismiss();
					}
				});
				noCredit.show();
			}
		});
		task.execute();
	}

	/** "Get Free Credit" in the payment dialog. */
	public void paymentStartGetMoreCredit() {
		// Goes to the same credits screen as the dialog's buy button.
		startFreeCredit();
	}

	/** "Cancel" in the payment dialog. */
	public void cancelPaymentFeature() {
	}

	// SignalR callbacks, delivered on the UI thread by ManagerSignalR to the screen registered last.

	public void onUserOnlineMessage(String userId) {
	}

	public void onUserOfflineMessage(String userId) {
	}

	public void onNewMessage(String senderId, String messageId, String senderName, String message, String sentDate,
			int status, int payment, String chatType, String payload, String payload2) {
	}

	public void onNewMessageChatRoom(String fromUserId, String fromUserName, int messageId, String message,
			String time, int status, int cost, int roomId, String payload) {
	}

	public void onConfirmMessage(String messageId) {
	}

	public void onChat(int receiverId) {
	}

	public void onConnected() {
	}

	public void onReceiveReward(String credit) {
		// The reward amount is put into the base_reward_received text and shown in a notice.
		showNotify(getString(R.string.base_reward_received, credit));
	}
}
