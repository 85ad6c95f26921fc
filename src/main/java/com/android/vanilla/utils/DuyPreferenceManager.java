/*
 * Wraps a key-value preference store behind static getters and setters, and adds unrelated helpers
 * for JSON, view height animations, date and number formatting, packed-digit conversion, bitmap
 * sampling and signing-key hashing. setContext must run before any preference call: it stores the
 * context and, on its first call only, sets up the image loader singleton and the DuyUtils
 * instance that every accessor delegates to. Until then, setters silently do nothing and getters
 * return their fallback value. Most getters first check hasKey, then read and catch any exception,
 * but the fallbacks differ by method (false, "" or null), so callers must handle each one as that
 * method defines it.
 */
package com.android.vanilla.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Cannot be instantiated because of the private constructor; all state and behaviour is static and
 * shared process-wide.
 */
public class DuyPreferenceManager {

	// This file contains key name list for SharedPreference and some necessary
	// functions.
	public static final String KEY_URL_PAYMENT_CHATFEATURE = "ChatFeature";
	public static final String KEY_URL_PAYMENT_MORE_SEARCH = "MoreSearchFilter";
	public static final String KEY_URL_PAYMENT_SENDKISS = "SendKiss";
	public static final String KEY_URL_PAYMENT_CLOSERMATCHESCRITERIA = "CloserMatchesCriteria";
	public static final String KEY_URL_PAYMENT_POSITIONONCHATLIST = "PositionOnChatlist";
	public static final String KEY_URL_PAYMENT_VIEWPRIVATEPHOTO = "ViewPrivatePhoto";
	/**
	 * The string values, not the constant names, are what gets written to storage, so editing a
	 * value leaves entries saved under the old value unreadable.
	 */
	public static final String PREF_KEYNAME_REPORT = "report";
	public static final String PREF_KEYNAME_ACCOUNT_EMAIL = "userEmail";
	public static final String PREF_KEYNAME_ACCOUNT_USERINFO = "userInfo";
	public static final String PREF_KEYNAME_SEARCH_SETTING = "pref_keyname_search_setting";	
	public static final String PREF_KEYNAME_MESSAGE = "pref_keyname_message";
	public static final String PREF_KEYNAME_CREDIT = "pref_keyname_credit";
	public static final String PREF_KEYNAME_DYNAMICFEATURE = "pref_keyname_dynamicfeature";
	public static final String PREF_KEYNAME_DYNAMICFEATURE_USER = "pref_keyname_dynamicfeature_user";
	public static final String PREF_KEYNAME_ACCOUNT_LOGIN_USERINFO = "pref_keyname_account_login_userinfo";
	
	public static final String PREF_KEYNAME_FACEBOOK_VERIFIED = "pref_keyname_facebook_verified";
	public static final String PREF_KEYNAME_GOOGLE_VERIFIED = "pref_keyname_google_verified";
	public static final String PREF_KEYNAME_TWITTER_VERIFIED = "pref_keyname_twiter_verified";
	public static final String PREF_KEYNAME_LINKEDIN_VERIFIED = "pref_keyname_linkedin_verified";


	public static final String PREF_KEYNAME_FIRST_LOGIN = "pref_keyname_first_login";
	public static final String PREF_KEYNAME_RATE_TIME_POINT = "pref_keyname_rate_time_point";
	public static final String PREF_KEYNAME_RATE_TIME_BETWEEN = "pref_keyname_rate_time_between";
	public static final String PREF_KEYNAME_HOME_PRESSED = "pref_keyname_home_pressed";
	public static final String PREF_KEYNAME_HOME_PRESSED_ONE = "pref_keyname_home_pressed_one";
	public static final String PREF_KEY_NAME_PIN_ACCOUNT = "pin";
	public static final String PREF_KEY_NAME_PIN_DISABLE = "pin_disable";
	public static final String PREF_KEYNAME_SCREEN_OFF = "pref_keyname_screen_off";
	public static final String PREF_KEYNAME_CURRENT_ACTIVITY = "pref_keyname_current_activity";
	public static final String PREF_KEY_NAME_TEMP_UNIT = "temp_unit";
	
	/**
	 * Replaced on every setContext call; getApplicationContext and is3G dereference it directly
	 * and throw before the first call.
	 */
	private static Context mContext;
	/**
	 * Null until the first setContext and never replaced afterwards, so it keeps the first context
	 * passed in; every preference method treats null as "not initialised".
	 */
	private static DuyUtils mUtils;

	private DuyPreferenceManager() {
	}

	/**
	 * Throws NullPointerException if setContext has not been called yet.
	 */
	public static Context getApplicationContext() {
		return mContext.getApplicationContext();
	}

	/**
	 * Repeated calls update mContext only; the image loader and mUtils are created once, guarded
	 * by the mUtils null check.
	 */
	public static void setContext(Context context) {
		mContext = context;
		// init once here.
		if (mUtils == null) {
			// NORM_PRIORITY - 2 gives thread priority 3, the disk cache is 50 * 1024 * 1024 =
			// 52,428,800 bytes, and LIFO makes the most recently queued image load run first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).threadPriority(Thread.NORM_PRIORITY - 2) // between
																		// 1-10
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(50 * 1024 * 1024) // 50MB
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
			mUtils = new DuyUtils(context);
		}
	}

	/**
	 * Has no null check, so it throws if called before setContext.
	 */
	public static boolean isConnectionAvailable()
	{
		return mUtils.isConnectionAvailable();
	}
	
	/**
	 * Checks only the mobile network type; getNetworkInfo returns null on devices without one,
	 * which is reported as false like a disconnected link.
	 */
	public static boolean is3G() {
		ConnectivityManager connMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(info==null || !info.isConnected()){
			return false;			
		}else{
			return true;
		}
	}
	
	// get boolPref
	public static void setShowIntroAction(boolean showIntroAction, String oldShowIntroAction) {
		if (mUtils != null) {
			mUtils.setBoolPref(oldShowIntroAction, showIntroAction);
		}
	}

	/**
	 * Returns false both when mUtils is not ready and when no flag was ever stored under that key.
	 */
	public static boolean getShowIntroAction(String oldShowIntroAction) {
		if (mUtils != null && mUtils.hasKey(oldShowIntroAction)) {
			return mUtils.getBooleanPref(oldShowIntroAction);
		}
		return false;
	}

	// get stringPref
	public static void setUserInfo(String userInfo) {
		if (mUtils != null) {
			mUtils.setStringPref(PREF_KEYNAME_ACCOUNT_USERINFO, userInfo);
		}
	}
	
	/**
	 * A null or empty email is ignored, leaving any previously saved email in place rather than
	 * clearing it.
	 */
	public static void setUserEmail(String email) {
		if (mUtils != null && email != null && email.length() > 0) {
			mUtils.setStringPref(PREF_KEYNAME_ACCOUNT_EMAIL, email);
		}
	}
	
	public static void setFacebookVerified(boolean value) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_FACEBOOK_VERIFIED, value);
		}
	}
	
	public static void setGoogleVerified(boolean value) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_GOOGLE_VERIFIED, value);
		}
	}
	
	public static void setTwitterVerified(boolean value) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_TWITTER_VERIFIED, value);
		}
	}
	
	public static void setLinkedInVerified(boolean value) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_LINKEDIN_VERIFIED, value);
		}
	}
	
	/**
	 * Any exception from the read gives false, the same result as an absent key, so a stored but
	 * unreadable value looks unverified.
	 */
	public static boolean isFacebookVerified() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_FACEBOOK_VERIFIED)) {
			try {
				return mUtils.getBooleanPref(PREF_KEYNAME_FACEBOOK_VERIFIED);
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}
	
	public static boolean isGoogleVerified() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_GOOGLE_VERIFIED)) {
			try {
				return mUtils.getBooleanPref(PREF_KEYNAME_GOOGLE_VERIFIED);
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}
	
	public static boolean isLinkedInVerified() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_LINKEDIN_VERIFIED)) {
			try {
				return mUtils.getBooleanPref(PREF_KEYNAME_LINKEDIN_VERIFIED);
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}
	
	public static boolean isTwiiterVerified() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_TWITTER_VERIFIED)) {
			try {
				return mUtils.getBooleanPref(PREF_KEYNAME_TWITTER_VERIFIED);
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}
	
	/**
	 * Returns null when nothing is stored but "" when the read throws, so callers must test for
	 * both.
	 */
	public static String getUserEmail() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_ACCOUNT_EMAIL)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_ACCOUNT_EMAIL);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	/**
	 * Null or empty input is ignored, so this method cannot clear a saved PIN.
	 */
	public static void setUserPin(String pin) {
		if (mUtils != null && pin != null && pin.length() > 0) {
			mUtils.setStringPref(PREF_KEY_NAME_PIN_ACCOUNT, pin);
		}
	}
	
	public static String getUserPin() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEY_NAME_PIN_ACCOUNT)) {
			try {
				return mUtils.getStringPref(PREF_KEY_NAME_PIN_ACCOUNT);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	/**
	 * Stores the argument unchanged under the disable key, so true here makes getDisablePin return
	 * true.
	 */
	public static void setDisablePin(boolean enable) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEY_NAME_PIN_DISABLE, enable);
		}
	}
	
	/**
	 * Has no try/catch, unlike most boolean getters, so an exception from the read reaches the
	 * caller; false when unset.
	 */
	public static boolean getDisablePin() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEY_NAME_PIN_DISABLE)) {
			return mUtils.getBooleanPref(PREF_KEY_NAME_PIN_DISABLE);
		}
		return false;
	}
	
	public static void setTempUnit(boolean enable) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEY_NAME_TEMP_UNIT, enable);
		}
	}
	
	/**
	 * Returns false until a value has been stored; exceptions from the read are not caught.
	 */
	public static boolean getTempUnit() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEY_NAME_TEMP_UNIT)) {
			return mUtils.getBooleanPref(PREF_KEY_NAME_TEMP_UNIT);
		}
		return false;
	}
	
	public static void setScreenOff(boolean value) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_SCREEN_OFF, value);
		}
	}
	
	public static boolean getScreenOff() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_SCREEN_OFF)) {
			try {
				return mUtils.getBooleanPref(PREF_KEYNAME_SCREEN_OFF);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	public static void setHomePressed(boolean press) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_HOME_PRESSED, press);
		}
	}
	
	public static void setCurrentActivity(String className) {
		if (mUtils != null) {
			mUtils.setStringPref(PREF_KEYNAME_CURRENT_ACTIVITY, className);
		}
	}
	
	/**
	 * Unlike the other string getters, the absent-key case returns "" rather than null.
	 */
	public static String getCurrentActivity() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_CURRENT_ACTIVITY)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_CURRENT_ACTIVITY);
			} catch (Exception e) {
				return "";
			}
		}else return "";
	}
	
	/**
	 * Prints the stack trace on failure before falling back to false.
	 */
	public static boolean getHomePressed() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_HOME_PRESSED)) {
			try {
				return mUtils
						.getBooleanPref(PREF_KEYNAME_HOME_PRESSED);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else
			return false;
	}
	
	public static void setHomePressedOne(boolean press) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_HOME_PRESSED_ONE, press);
		}
	}
	
	public static boolean getHomePressedOne() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_HOME_PRESSED_ONE)) {
			try {
				return mUtils
						.getBooleanPref(PREF_KEYNAME_HOME_PRESSED_ONE);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else
			return false;
	}
	

	/**
	 * The key is caller-chosen and shares the store with the named keys above, so a key equal to
	 * one of those constants overwrites that setting.
	 */
	public static void setCache(String key, String cache) {
		if (mUtils != null) {
			mUtils.setStringPref(key, cache);
		}
	}

	/**
	 * Returns "" for both an absent key and a failed read, so an empty cache and a missing one
	 * look the same.
	 */
	public static String getCache(String key) {
		if ((mUtils != null) && mUtils.hasKey(key)) {
			try {
				return mUtils.getStringPref(key);
			} catch (Exception e) {
				return "";
			}
		}

		return "";
	}
	
	/**
	 * Absent gives null, a failed read gives "".
	 */
	public static String getUserInfo() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_ACCOUNT_USERINFO)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_ACCOUNT_USERINFO);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	public static void setSearchSetting(String content) {
		if (mUtils != null ) {
			mUtils.setStringPref(PREF_KEYNAME_SEARCH_SETTING, content);
		}
	}
	
	/**
	 * Returns null in both the absent and the failing case.
	 */
	public static String getSearchSetting() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_SEARCH_SETTING)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_SEARCH_SETTING);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	public static void setMessage(String content) {
		if (mUtils != null ) {
			mUtils.setStringPref(PREF_KEYNAME_MESSAGE, content);
		}
	}
		
	/**
	 * Absent gives null, a failed read gives "".
	 */
	public static String getMessage() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_MESSAGE)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_MESSAGE);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	public static void setCredit(String content) {
		if (mUtils != null ) {
			mUtils.setStringPref(PREF_KEYNAME_CREDIT, content);
		}
	}
		
	public static String getCredit() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_CREDIT)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_CREDIT);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	public static void setDynamicCredit(String content) {
		if (mUtils != null ) {
			mUtils.setStringPref(PREF_KEYNAME_DYNAMICFEATURE, content);
		}
	}
		
	/**
	 * Reads the value stored by setDynamicCredit; absent gives null, a failed read gives "".
	 */
	public static String getDynamicCredit() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_DYNAMICFEATURE)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_DYNAMICFEATURE);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	public static void setDynamicCreditUser(String content) {
		if (mUtils != null ) {
			mUtils.setStringPref(PREF_KEYNAME_DYNAMICFEATURE_USER, content);
		}
	}
		
	public static String getDynamicCreditUser() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_DYNAMICFEATURE_USER)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_DYNAMICFEATURE_USER);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	
	public static void setLoginUserInfo(String login) {
		if (mUtils != null ) {
			mUtils.setStringPref(PREF_KEYNAME_ACCOUNT_LOGIN_USERINFO, login);
		}
	}
		
	/**
	 * Absent gives null, a failed read gives "".
	 */
	public static String getLoginUserInfo() {
		if ((mUtils != null) && mUtils.hasKey(PREF_KEYNAME_ACCOUNT_LOGIN_USERINFO)) {
			try {
				return mUtils.getStringPref(PREF_KEYNAME_ACCOUNT_LOGIN_USERINFO);
			} catch (Exception e) {
				return "";
			}
		}
		return null;
	}
	
	/**
	 * False when never set, so a fresh install reads as not the first login until
	 * setTheFirstLogin(true) is called.
	 */
	public static boolean isTheFirstLogin() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_FIRST_LOGIN)) {
			try {
				return mUtils
						.getBooleanPref(PREF_KEYNAME_FIRST_LOGIN);
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}
	
	public static void setTheFirstLogin(boolean first) {
		if (mUtils != null) {
			mUtils.setBoolPref(PREF_KEYNAME_FIRST_LOGIN, first);
		}
	}
	
		
	/**
	 * get object from json
	 * 
	 * @param responseString
	 * @param classtype
	 */
	public static <T> T getClassFromJson(String responseString, Class<T> classtype) {
		// A new Gson per call; fromJson returns null for null input and throws JsonSyntaxException
		// on malformed JSON.
		Gson mGson = new Gson();
		return mGson.fromJson(responseString, classtype);
	}
	
	public static String getJsonFromObject(Object obj) {
		// Serialises with default Gson settings, so null fields are left out of the output.
		Gson mGson = new Gson();
		return mGson.toJson(obj);
	}

	
	public static void startAnimation(Context ac, View object, int id) {
		// id must be an animation resource; loadAnimation throws if it cannot be found.
		Animation touch = AnimationUtils.loadAnimation(ac, id);
		object.startAnimation(touch);
	}

	/**
	 * The lookup throws NameNotFoundException when no package with that name is installed, which
	 * is mapped to false.
	 */
	public static boolean verificaInstagram(Context con) {
		try {
			con.getPackageManager()
					.getApplicationInfo("com.instagram.android", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static void expand(final View view) {
	    view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    final int targtetHeight = view.getMeasuredHeight();

	    // Starting from height 0 and VISIBLE lets the first animation frame grow the view from
	    // nothing.
	    view.getLayoutParams().height = 0;
	    view.setVisibility(View.VISIBLE);
	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // Grows linearly toward the measured height; on the last frame it switches to
	            // WRAP_CONTENT so the view can still resize to later content changes.
	            view.getLayoutParams().height = interpolatedTime == 1
	                    ? ViewGroup.LayoutParams.WRAP_CONTENT
	                    : (int)(targtetHeight * interpolatedTime);
	            view.requestLayout();
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // Duration is the height in dp taken as milliseconds: 300 px at density 2.0 gives 150 ms.
	    a.setDuration((int)(targtetHeight / view.getContext().getResources().getDisplayMetrics().density));
	    view.startAnimation(a);
	}

	public static void collapse(final View view) {
	    // Uses the current measured height, so the view should already have been laid out; an
	    // unmeasured view has height 0 and collapses at once.
	    final int initialHeight = view.getMeasuredHeight();

	    Animation a = new Animation()
	    {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            if(interpolatedTime == 1){
	                // The final frame hides the view with GONE instead of setting height 0.
	                view.setVisibility(View.GONE);
	            }else{
	                // Shrinks linearly: for 200 px at interpolatedTime 0.25 the height is 200 - 50
	                // = 150.
	                view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                view.requestLayout();
	            }
	        }

	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    // Same timing rule as expand, one millisecond per dp of starting height.
	    a.setDuration((int)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
	    view.startAnimation(a);
	}
	
	public static String getTimeByTimeInMillis(long timeInMillis) {
	    // SimpleDateFormat.format accepts a Number as epoch milliseconds and uses the default time
	    // zone, so 0 gives "01/01/1970" in UTC.
	    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	    return formatter.format(timeInMillis);
	  }
	
	public static String getTimeByTimeInMillisYYYY_MM_DD(long timeInMillis) {
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    return formatter.format(timeInMillis);
	  }
	
	 public static String getCurrentDateTime() {
	    // Same dd/MM/yyyy pattern as getTimeByTimeInMillis, applied to the current time.
	    Calendar c = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	    return df.format(c.getTime());
	  }
	 
	/**
	 * Reads the two hex digits as decimal digits (packed BCD): 0x25 = 37 gives 37 % 16 = 5 and 37
	 * / 16 = 2, so 2 * 10 + 5 = 25. Meaningful only for inputs whose hex digits are 0 to 9.
	 */
	public static int parseToDecFromHex (int numberHex) {
		int dec = numberHex % 16;
		dec += numberHex / 16 * 10;		
		return dec;
	}
	
	/**
	 * Inverse of parseToDecFromHex: 25 gives 5 + 2 * 16 = 37, which is 0x25; inputs of 100 or more
	 * no longer give two decimal nibbles.
	 */
	public static int parseToHexFromDec (int numberDec) {
		int hex = numberDec % 10;
		hex += numberDec / 10 * 16;		
		return hex;
	}
	
	/**
	 * Produces minutes:seconds from a count of seconds. Under 60 the minute is a single "0" (7
	 * gives "0:07", 45 gives "0:45"); from 60 up both parts are padded to two digits (125 gives
	 * "02:05"), and minutes are not wrapped into hours (3725 gives "62:05").
	 */
	public static String formatHour (int second) {
		if (second < 60) {
			if (second < 10) return "0:0" + second;
			return "0:" + second; 
		}
		return ((second / 60 < 10) ? ("0" + second / 60 + "") : (second / 60 + "") ) + ":" + ((second % 60 < 10) ? ("0" + second % 60 + "") : (second % 60 + ""));
	}
	
	
	public static String encodeUTF(String s) {
        if (s == null) {
            // Null input returns the literal placeholder "Unknow" rather than null.
            return "Unknow";
        } else {
            byte[] b;
            try {
                // Round-trips through UTF-8 bytes; for well-formed text the result equals the
                // input, while unpaired surrogates come back as '?'.
                b = s.getBytes("UTF-8");
                return new String(b, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return s;
            }

        }

    }
	
	/**
	 * Returns the Base64 SHA-1 hash of the app's signing certificate, or null if the package
	 * lookup or hashing fails.
	 */
	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			// getting application package name, as defined in manifest
			String packageName = context.getApplicationContext()
					.getPackageName();

			// Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
			Log.e("Package Name=", context.getApplicationContext()
					.getPackageName());

			// When there are several signatures, each one is logged but only the last one's hash
			// is returned.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Flag 0 is Base64.DEFAULT, which appends a line break to the encoded text, so the
				// returned key ends with a newline.
				key = new String(Base64.encode(md.digest(), 0));
				// Replaces '+', '-' and '/' with '_' after encoding, so the result differs from
				// plain Base64.
				key = key.replace("+", "_");
				key = key.replace("-", "_");
				key = key.replace("/", "_");

				Log.e("Key Hash=", key);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		return key;
	}
	
	public static String getFromatThounsandInt(int number) {
		String number_str = "";
		try {
			// Grouping follows the default locale: 1234567 gives "1,234,567" in English and
			// "1.234.567" in German.
			number_str = String.format("%,d", number);

		} catch (NumberFormatException e) {
		}
		return number_str;
	}

	/**
	 * 0  ==>  0
	 */
	public static String getFromatThounsandLong(long number) {
		String number_str = "";
		try {
			// Same grouping as getFromatThounsandInt, for long values.
			number_str = String.format("%,d", number);
		} catch (NumberFormatException e) {
		}
		return number_str;
	}
	
	public static String getFromatThounsandFloat(float number) {
		String number_str = "";
		try {
			// Always two decimals, rounded half-up: 1234.5 gives "1,234.50" in an English locale.
			number_str = String.format("%,.2f", number);
		} catch (NumberFormatException e) {
		}
		return number_str;
	}
	
	public static Bitmap decodeFile(File f, int REQUIRED_SIZE) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixel memory.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			// Double the sample size while both halved dimensions still reach the required size
			int scale = 1;
			// Doubles the sample size while both halved dimensions still reach REQUIRED_SIZE: a
			// 1600x1200 image with REQUIRED_SIZE 300 stops at scale 4 and decodes to 400x300. If
			// the bounds pass fails, outWidth is -1 and scale stays 1.
			while (o.outWidth / scale / 2 >= REQUIRED_SIZE
					&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The stream is reopened because the bounds pass consumed the first one.
			fis = new FileInputStream(f);

			// decodeStream returns null if the data cannot be decoded, and a missing file also
			// leaves b null.
			b = BitmapFactory.decodeStream(fis, null, o2);

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
		}
		return b;
	}
	
	
	// get stringPref
	public static void setRateTimePoint(String point) {
		if (mUtils != null) {
			mUtils.setStringPref(PREF_KEYNAME_RATE_TIME_POINT, point);
		}
	}

	public static String getRateTimePoint() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_RATE_TIME_POINT)) {
			// No try/catch here, so a failing read reaches the caller; absent gives null.
			return mUtils.getStringPref(PREF_KEYNAME_RATE_TIME_POINT);
		}
		return null;
	}
	
	// set between time
	public static void setRateTimeBetween(String between) {
		if (mUtils != null) {
			mUtils.setStringPref(PREF_KEYNAME_RATE_TIME_BETWEEN, between);
		}
	}

	/**
	 * Same behaviour as getRateTimePoint, for the stored interval string.
	 */
	public static String getRateTimeBetween() {
		if (mUtils != null && mUtils.hasKey(PREF_KEYNAME_RATE_TIME_BETWEEN)) {
			return mUtils.getStringPref(PREF_KEYNAME_RATE_TIME_BETWEEN);
		}
		return null;
	}
	
	/**
	 * Returns half of number, rounded to the nearest integer with .5 going up for positive input:
	 * 5 gives 3, 4 gives 2 and 3.4 gives 2. For negative input, truncation toward zero makes -5
	 * give -2.
	 */
	public static int roundUp(float number) {
	    int value = (int) (number / 2); 
	    if (number / 2 - value >= 0.5) { 
	        return value + 1;
	    }
	    return value;
	}
	
}
