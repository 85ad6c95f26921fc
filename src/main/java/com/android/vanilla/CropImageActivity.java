/*
 * Shows the image named by the "uri" extra in a crop view, first downsampled by getThumbnail so
 * its longer side is reduced by a power-of-two factor. The rotate button turns the image 90
 * degrees per tap. Cancel finishes with RESULT_CANCELED. Done stores the cropped bitmap in the
 * static ProfileActivity.BITMAP before finishing with RESULT_OK, so the caller must read that
 * field once it gets the OK result. If loading fails, the activity finishes before any layout is
 * set.
 */
package com.android.vanilla;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.vanilla.tools.ImageCrop;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vanilla.umbrella.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private final static int ROTATE_NINETY_DEGREES = 90;
    /**
     * Target limit in pixels for the longer side of the decoded image; getThumbnail derives the
     * sample ratio from it.
     */
    int THUMBNAIL_SIZE = 720;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        String uriBitmap = "";
        
        if(getIntent().getExtras().containsKey("uri") == true) {
            uriBitmap = getIntent().getExtras().getString("uri");
        }
        
        Uri mImageUri = Uri.parse(uriBitmap);
        
        final Bitmap bitmap;
       
        // On any load failure onCreate returns before setContentView, so no layout is shown and the
        // activity finishes with RESULT_CANCELED.
        try {
            bitmap = getThumbnail(mImageUri);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
       
        setContentView(R.layout.activity_crop_image);
       
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setImageBitmap(bitmap);
        
        // With the avatar flag on, the crop frame is locked to a 320:230 width-to-height ratio.
        if (ImageCrop.CROP_AVATA) {
        	cropImageView.setFixedAspectRatio(true);
        	cropImageView.setAspectRatio(320, 230);
        }
        
        final Button rotateButton = (Button) findViewById(R.id.btn_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }
        });
        
        final FrameLayout cropButton = (FrameLayout) findViewById(R.id.btn_cancel);
        cropButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		setResult(RESULT_CANCELED);
    			finish();
			}
        });
        
        final FrameLayout doneButton = (FrameLayout) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// The result is handed over through a static field rather than the result intent.
				ProfileActivity.BITMAP = cropImageView.getCroppedImage();
				setResult(RESULT_OK);
    			finish();
			}
		});
    }

	/**
	 * Decodes the content at uri twice: first for its bounds only, then for real at a reduced
	 * sample size. Returns null when the bounds cannot be read.
	 */
	public Bitmap getThumbnail(Uri uri) throws FileNotFoundException, IOException {
    	InputStream input = this.getContentResolver().openInputStream(uri);
    	
	    BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
	    onlyBoundsOptions.inJustDecodeBounds = true;
	    onlyBoundsOptions.inDither = true;//optional
	    onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
	    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
	    // allocated. The stream is spent, so it is closed here and reopened for the real decode.
	    BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
	    input.close();
	    
	    if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
	        return null;

	    int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

	    // Both operands are int, so the division truncates before widening to double: 2000 / 720
	    // gives 2.0, and 5000 / 720 gives 6.0.
	    double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

	    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	    bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
	    bitmapOptions.inDither = true;//optional
	    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;//optional
	    input = this.getContentResolver().openInputStream(uri);
	    Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
	    input.close();
	    return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two, because the decoder works with such sample sizes.
     * For example, 6.0 becomes 4 and 2.0 stays 2; a ratio below 1 yields 0, which is mapped to 1
     * (no downsampling).
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int)Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }
}
