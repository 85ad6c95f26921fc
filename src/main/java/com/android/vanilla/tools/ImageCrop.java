/*
 * Finds activities that answer the crop action for images and starts one on the given image URI.
 * With none it calls onNoActivityImageCrop; with one it starts it directly. With several it starts
 * the first whose app label matches a fixed string, otherwise it shows a non-cancelable chooser of
 * CropOptions and passes the picked index to the listener, which must start that option itself.
 * Launched crops report back to mActivity under request code 2.
 */
package com.android.vanilla.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.vanilla.adapters.CropOptionAdapter;
import com.android.vanilla.model.CropOption;

import java.util.ArrayList;
import java.util.List;

public class ImageCrop {
	/**
	 * Set when an app with the matching label is launched, which skips the chooser.
	 */
	private boolean haveGoogle = false;
	private Uri mImageCaptureUri;
	private Context mContext;
	private onClickItemListener listener;
	private Activity mActivity;
	/**
	 * Static, so it is shared by every instance: true adds fixed crop settings, false passes only
	 * the image.
	 */
	public static boolean CROP_AVATA = true;

	public ImageCrop(Uri uri, Context context, Activity activity) {
		mImageCaptureUri = uri;
		mContext = context;
		mActivity = activity;
	}

	public void setOnClickItemListener(onClickItemListener listener) {
		this.listener = listener;
	}

	public void performCrop() {

		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = mContext.getPackageManager()
				.queryIntentActivities(intent, 0);

		int size = list.size();

		if (size == 0) {
			if (listener != null) {
				listener.onNoActivityImageCrop();
			}
		} else {
			// Asks for a 320x230 output at aspect 10:7 without scaling, and with return-data
			// false.
			if (CROP_AVATA) {
				intent.setData(mImageCaptureUri);

				intent.putExtra("crop", "true");
				intent.putExtra("outputX", 320);
				intent.putExtra("outputY", 230);
				intent.putExtra("aspectX", 10);
				intent.putExtra("aspectY", 7);
				intent.putExtra("scale", false);
				intent.putExtra("return-data", false);
			} else {
				intent.setData(mImageCaptureUri);

				intent.putExtra("return-data", false);
			}
			if (size == 1) {
				// Copies the intent so the shared one keeps no component; each launch names its
				// activity explicitly.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(
						res.activityInfo.packageName, res.activityInfo.name));

				mActivity.startActivityForResult(i, 2);
			} else {
				for (ResolveInfo res : list) {					
					// The first activity whose app label equals the fixed string is launched and
					// the loop stops.
					if (mContext.getPackageManager()
							.getApplicationLabel(res.activityInfo.applicationInfo)
							.equals("Google+")) {
						haveGoogle = true;
						final Intent i = new Intent(intent);
						i.setComponent(new ComponentName(
								res.activityInfo.packageName, res.activityInfo.name));

						mActivity.startActivityForResult(i, 2);
						break;
					}
				}
				if (!haveGoogle) {
					for (ResolveInfo res : list) {
						// Each option holds its own copy of the intent aimed at that activity,
						// ready for the listener to start.
						final CropOption co = new CropOption();

						co.title = mContext.getPackageManager()
								.getApplicationLabel(res.activityInfo.applicationInfo);
						System.out.println(co.title);
						co.icon = mContext.getPackageManager()
								.getApplicationIcon(res.activityInfo.applicationInfo);
						co.appIntent = new Intent(intent);
						co.appIntent.setComponent(new ComponentName(
								res.activityInfo.packageName, res.activityInfo.name));
						cropOptions.add(co);
					}
					CropOptionAdapter adapter = new CropOptionAdapter(mActivity.getApplicationContext(),
							cropOptions);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("Choose Crop App");
					builder.setAdapter(adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									if (listener != null) {
										listener.onItemClickListener(dialog,
												item, cropOptions);
									}
								}
							});

					// Not cancelable, so the dialog closes only once an entry is picked and the
					// listener dismisses it.
					builder.setCancelable(false).create().show();
				}
			}
		}
	}

	/**
	 * onItemClickListener receives the dialog and an index into cropOptions; onNoActivityImageCrop
	 * fires when no crop activity exists.
	 */
	public interface onClickItemListener {
		public void onItemClickListener(DialogInterface dialog,
				int itemPosition, ArrayList<CropOption> cropOptions);

		public void onNoActivityImageCrop();
	}
}
