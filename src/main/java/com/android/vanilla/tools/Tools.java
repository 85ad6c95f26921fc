package com.android.vanilla.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Patterns;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.vanilla.umbrella.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: unit factors, keyboard, device id, email check, camera files, touch areas.
 */
public class Tools {
	/** Centimetres per foot. */
	public static final double FOOT = 30.48;
	/** Pounds per kilogram. */
	public static final double POUND = 2.20462;
	/** Metres per mile. */
	public static final double MILE = 1609.344;

	public static void showInputMethod(EditText editText, Context context) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeKeyBoard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * The OpenUDID kept in prefs (synced at start-up); ANDROID_ID while that sync is still running.
	 */
	public static String getDeviceUDID(Context context) {
		if (OpenUDID_manager.isInitialized())
			return OpenUDID_manager.getOpenUDID();
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static void openWebURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** VIP is role 2 on the logged-in profile, as the server sets it. */
	public static boolean isVipAccount() {
		return BasicActivity.mProfile != null && BasicActivity.mProfile.getRoleId() == 2;
	}

	public static boolean isTakePictureFromCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				&& new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(pm) != null;
	}

	/** A new empty .jpg in the app's album directory, which is created if needed. */
	public static File createImageFile(AlbumStorageDirFactory factory, Context context) throws IOException {
		File dir = factory.getAlbumStorageDir(context.getString(R.string.app_name));
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new IOException("Cannot create directory " + dir);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
	}

	/**
	 * Writes the bitmap to the file as a JPEG at quality 90. A failed compress throws, and the
	 * stream is closed either way.
	 */
	public static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("compress failed");
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	public static void addPictureToGallery(String path, Context context) {
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(scan);
	}

	/** The MediaStore content URI of the image file, inserting it if absent; the file URI if neither works. */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String path = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { path }, null);
		Uri uri = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + cursor.getLong(0));
			cursor.close();
		}
		if (uri == null && imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return uri != null ? uri : Uri.fromFile(imageFile);
	}

	/** Grows the child's touch area by extraPx on every side, once the parent is laid out. */
	public static void expandTouchArea(final View parent, final View child, final int extraPx) {
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				child.getHitRect(rect);
				rect.inset(-extraPx, -extraPx);
				parent.setTouchDelegate(new TouchDelegate(rect, child));
			}
		});
	}

	/** "01".."12" to the month's name; anything else is returned as given. */
	public static String getStringMonth(String mm) {
		try {
			int month = Integer.parseInt(mm.trim());
			if (month >= 1 && month <= 12)
				return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return mm;
	}
}
