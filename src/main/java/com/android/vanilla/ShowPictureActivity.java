/*
 * Shows one image full screen and, when the image belongs to a known user, offers a way to report
 * it. onCreate reads imageUrl and userId from the intent extras. initLayout then loads the image
 * through the base class's image loader and attaches pinch-zoom once loading completes. With
 * userId left at -1 the report area is hidden; otherwise its button opens ReportPhotoActivity as a
 * PHOTO report with four fixed reasons.
 */
package com.android.vanilla;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vanilla.umbrella.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPictureActivity extends BasicActivity {
    /**
     * null means no image was passed, so nothing is loaded and the report button does nothing.
     */
    private String mImgaeUrl = null;
    /**
     * -1 marks an image with no owner to report, which hides the report controls.
     */
    private int mUserId = -1;
    private ImageView mAvata;
    private PhotoViewAttacher mAttacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("imageUrl")) {
                mImgaeUrl = bundle.getString("imageUrl");
            }
            if (bundle.containsKey("userId")) {
                mUserId = bundle.getInt("userId");
            }
        }
        initLayout();
        initLayoutMenu();
    }

    private void initLayout() {
        setContentView(R.layout.activity_show_picture);
        mAvata = (ImageView) findViewById(R.id.img_show_picture_activity);

        if (mImgaeUrl != null) {
            mImgLoader.displayImage(mImgaeUrl, mAvata, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The attacher is created only after the bitmap is in the view, so zoom works
                    // on the loaded image; a failed or cancelled load leaves the view without
                    // zoom.
                    mAttacher = new PhotoViewAttacher(mAvata);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        ImageView mBackShowPic = (ImageView) findViewById(R.id.img_back_show_picture_activity);
        mBackShowPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (mUserId == -1) {
            LinearLayout report = (LinearLayout) findViewById(R.id.ll_report_show_picture);
            report.setVisibility(View.GONE);
        } else {
            ImageView mRepostShowPic = (ImageView) findViewById(R.id.img_report_show_picture_activity);
            mRepostShowPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked again at click time, because ReportPhotoActivity sends the URL as
                    // ImageId and the user id as ReportUserId.
                    if (mImgaeUrl != null && mUserId != -1) {
                        // These labels become the radio options, and ReportPhotoActivity sends the
                        // chosen label text, so editing one changes what the server receives.
                        String[] strings = {
                                "explicit (this photo is public and has explicit content)",
                                "vulgar (this photo is public and disturbingly vulgar)",
                                "illegal (this photo does not respect the law of copyright or other laws)",
                                "other"
                        };
                        Intent intent = new Intent(v.getContext(),
                                ReportPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("IDFriend", mUserId);
                        // ReportPhotoActivity needs Type set to "PHOTO" to pick its title and
                        // thank-you text and to build the request.
                        bundle.putString("Type", "PHOTO");
                        bundle.putString("ImgUrl", mImgaeUrl);
                        bundle.putStringArray("TextOption", strings);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
