/*
 * Presents the profile upload choices: avatar, public gallery, private gallery or cancel. Each
 * choice calls into ProfileActivity, sets static flags that the activity's later steps read, and
 * then closes the dialog. Closing in turn reports onDismiss(0).
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.vanilla.ProfileActivity;
import com.android.vanilla.tools.ImageCrop;
import com.vanilla.umbrella.R;

public class MyCustomDialogOptionUploadPhoto extends MyCustomDialogParent {
	
	/**
	 * May be null; each option then only closes the dialog.
	 */
	private ProfileActivity mAct;

	public MyCustomDialogOptionUploadPhoto(Context context, ProfileActivity act) {
		// Content is set in the constructor, so the views exist for the listeners right away.
		super(context, R.style.DialogCustomTheme);
		setContentView(R.layout.dialog_custom_upload_photo);
		mAct = act;
		
		TextView tv_upload_avata_dialog = (TextView) findViewById(R.id.tv_upload_avata_dialog);
		tv_upload_avata_dialog.setOnClickListener(this);
		TextView tv_upload_gallery_dialog = (TextView) findViewById(R.id.tv_upload_gallery_dialog);
		tv_upload_gallery_dialog.setOnClickListener(this);
	    TextView tv_upload_private_gallery_dialog = (TextView) findViewById(R.id.tv_upload_private_gallery_dialog);
		tv_upload_private_gallery_dialog.setOnClickListener(this);
	
		TextView tv_cancel_upload_dialog = (TextView) findViewById(R.id.tv_cancel_upload_dialog);
		tv_cancel_upload_dialog.setOnClickListener(this);		
	}
	
	@Override
	public void dismiss() {
		// Every option ends here, so the callback sees code 0 whichever one was tapped.
		if (myEvent != null)
			myEvent.onDismiss(0);
		super.dismiss();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_upload_dialog:
			dismiss();
			break;
		case R.id.tv_upload_avata_dialog: 
			if (mAct != null)
				mAct.startDlgChoosePhoto(true, false);
			dismiss();
			break;
		case R.id.tv_upload_gallery_dialog:
			if (mAct != null) {
				// 1: public photo
				ProfileActivity.STATUS_UPLOAD = 1;
				// The status is set before this call so the activity sees public mode when it
				// starts choosing.
				mAct.startDlgChoosePhoto(false, false);
			}
			dismiss();
			break;
		case R.id.tv_upload_private_gallery_dialog:
			// Set even when mAct is null, so avatar cropping stays off until something sets it
			// back.
			ImageCrop.CROP_AVATA = false;
			if (mAct != null) {
				// 0: private photo
				ProfileActivity.STATUS_UPLOAD = 0;
                // Private uploads go through a location choice first instead of opening the photo
                // chooser directly.
                mAct.showDialogChoiceLocationPhoto();
            }
			dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
