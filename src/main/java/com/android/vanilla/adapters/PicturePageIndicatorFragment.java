/*
 * Shows one full-size gallery picture as a pager page and marks it private when the detail screen
 * asks for that. The full constructor keeps the picture, click listener, image loader and display
 * options in fields and also stores the picture as JSON in the fragment arguments. When the system
 * rebuilds the page through the empty constructor, onCreate reads the picture back from those
 * arguments and recreates the other three values. onCreateView then loads the image by URL, tags
 * the image view with the picture and sets the private label's visibility.
 */
package com.android.vanilla.adapters;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.PictureDetailActivity;
import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

public class PicturePageIndicatorFragment extends Fragment {

	private ObjectProfileGallery objectView;
	private View.OnClickListener mOnClick;
	private ImageView mImageView;
	public ImageLoader mImgLoader;
	public DisplayImageOptions options;
	private TextView mTextViewPrivate;
	private static final String KEY_PICTURE = "picture";

	/** The system rebuilds a page through this one; onCreate takes the picture from the arguments. */
	public PicturePageIndicatorFragment() {
	}

	public PicturePageIndicatorFragment(View.OnClickListener onClick, ObjectProfileGallery objectView,
			ImageLoader imgLoader, DisplayImageOptions options) {
		this.objectView = objectView;
		mOnClick = onClick;
		mImgLoader = imgLoader;
		this.options = options;
		Bundle args = new Bundle();
		// The fields are lost when the system recreates the fragment, but the arguments bundle is
		// kept, so this JSON is the only copy of the picture that onCreate can recover.
		args.putString(KEY_PICTURE, DuyPreferenceManager.getJsonFromObject(objectView));
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (objectView == null) {
			// Rebuilt by the system: the listener is the activity, and the loader and options are
			// made as the pager adapter makes them.
			objectView = DuyPreferenceManager.getClassFromJson(getArguments().getString(KEY_PICTURE),
					ObjectProfileGallery.class);
			// The hosting activity must implement View.OnClickListener, or this cast throws
			// ClassCastException.
			mOnClick = (View.OnClickListener) getActivity();
			mImgLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.item_picture_details,
				container, false);
		String url = "https://api.chat-app.example/Upload/UserPhoto/"+ ""+ objectView.getImageUrl();
		mImageView = (ImageView) rootView.findViewById(R.id.img_item_picture);
		mImgLoader.displayImage(url, mImageView, options);
		// The tag lets the click listener get this page's picture back from the clicked view.
		mImageView.setTag(objectView);
		mImageView.setOnClickListener(mOnClick);

		mTextViewPrivate = (TextView) rootView
				.findViewById(R.id.tv_item_picture_detail);
		// The label shows only when both the activity's hide flag and the picture's private flag
		// are true; for example, hide=true with a public picture, or hide=false with a private
		// one, both give GONE.
		if (PictureDetailActivity.hide) {
			if (objectView.isIsPrivate()) {
				mTextViewPrivate.setVisibility(View.VISIBLE);
			} else {
				mTextViewPrivate.setVisibility(View.GONE);
			}
		} else {
			mTextViewPrivate.setVisibility(View.GONE);
		}

		return rootView;
	}

	/**
	 * Nothing extra is saved, because the picture already travels in the arguments.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
