/*
 * Lets the user pick a picture source for ProfileActivity: camera, gallery or cancel, on
 * layout_dlg_choose_picture. Picking a source sets BasicActivity.GET_PHOTO to true and calls the
 * activity's start method, then dismisses. Cancel and the back key call the activity's onResume.
 * Each dismiss first reports onDismiss(0) to the parent's myEvent listener, if one is set.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.vanilla.ProfileActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.tools.ImageCrop;
import com.vanilla.umbrella.R;

public class MyCustomDialogChoosePicture extends MyCustomDialogParent{
    private ProfileActivity mAct;
    public MyCustomDialogChoosePicture(Context mContext, ProfileActivity hostActivity) {
        super(mContext, R.style.DialogCustomTheme);
        mAct = hostActivity;
        setContentView(R.layout.layout_dlg_choose_picture);
        TextView tvCamera = (TextView)findViewById(R.id.txt_camera);
        if (ImageCrop.CROP_AVATA){ // camera option hidden while cropping the avatar
            tvCamera.setVisibility(View.GONE);
        }
        else {
            // The camera row gets a listener only when it is visible, so hidden taps never reach
            // onClick.
            tvCamera.setOnClickListener(this);
        }
        findViewById(R.id.txt_choose_lib).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (myEvent != null){
            // Notifies the listener before the dialog is actually dismissed; this covers the
            // source choices and cancel, which all end in dismiss.
            myEvent.onDismiss(0);
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Unlike the source choices in onClick, this call does not check mAct for null.
        mAct.onResume();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_camera:
                if (mAct != null) {
                    BasicActivity.GET_PHOTO = true;
                    mAct.startCamera();
                }
                dismiss();
                break;
            case R.id.txt_choose_lib:
                if (mAct != null) {
                    BasicActivity.GET_PHOTO = true;
                    mAct.startGallery();
                }
                dismiss();
                break;
            case R.id.txt_cancel:
                mAct.onResume();
                dismiss();
                break;
            default:
                // Other ids are handled by MyCustomDialogParent.
                super.onClick(v);
        }
    }
}
