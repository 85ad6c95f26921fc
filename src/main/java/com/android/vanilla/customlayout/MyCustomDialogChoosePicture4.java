/*
 * Full-screen, lightly tinted dialog for ProfileActivity with only two actions: open the gallery
 * or cancel. It extends Dialog directly rather than MyCustomDialogParent, so no onDismiss event is
 * reported and the host's onResume is never called. Choosing the gallery sets
 * BasicActivity.GET_PHOTO to true before calling startGallery, and both actions end in dismiss.
 * The back key is ignored, so the dialog closes only through these two actions.
 */
package com.android.vanilla.customlayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.vanilla.ProfileActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.vanilla.umbrella.R;

public class MyCustomDialogChoosePicture4 extends Dialog implements View.OnClickListener {
    private ProfileActivity mAct;

    public MyCustomDialogChoosePicture4(Context mContext, ProfileActivity hostActivity) {
        super(mContext);
        mAct = hostActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Thiết lập không tạo bar title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_choose_picture_4);

        // Fills the whole window; the background drawable below uses alpha 17 of 255 to give a
        // faint black tint.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(17, 0, 0, 0)));
        findViewById(R.id.tv_gallery_dialog_choose_picture_4).setOnClickListener(this);
        findViewById(R.id.tv_cancel_dialog_choose_picture_4).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel_dialog_choose_picture_4:
                dismiss();
                break;
            case R.id.tv_gallery_dialog_choose_picture_4:
                // Dismisses even when there is no host activity, so the dialog never stays stuck
                // open.
                if (mAct != null) {
                    BasicActivity.GET_PHOTO = true;
                    mAct.startGallery();
                }
                dismiss();
                break;
        }
    }
}
