/*
 * Offers a gallery choice or cancel for AddNewChatActivity on the shared
 * layout_dlg_choose_picture. The camera row is hidden and gets no listener, so only gallery and
 * cancel clicks reach onClick. Choosing the gallery sets BasicActivity.GET_PHOTO to true and calls
 * startGallery; cancel and back call the activity's onResume. Each dismiss first reports
 * onDismiss(0) to the parent's myEvent listener.
 */
package com.android.vanilla.customlayout;

import android.content.Context;
import android.view.View;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.chatroom.AddNewChatActivity;
import com.vanilla.umbrella.R;

public class MyCustomDialogChoosePicture3 extends MyCustomDialogParent{
    private AddNewChatActivity mAct;
    public MyCustomDialogChoosePicture3(Context mContext, AddNewChatActivity hostActivity) {
        super(mContext, R.style.DialogCustomTheme);
        mAct = hostActivity;
        setContentView(R.layout.layout_dlg_choose_picture);
        // The camera row is hidden rather than removed, so the layout stays shared with the other
        // picture dialogs.
        findViewById(R.id.txt_camera).setVisibility(View.GONE);
        findViewById(R.id.txt_choose_lib).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (myEvent != null){
            // Reported before the base dismiss runs, on every path that closes the dialog through
            // dismiss.
            myEvent.onDismiss(0);
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Resumes the host without checking mAct for null, unlike the gallery path.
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
                super.onClick(v);
        }
    }
}
