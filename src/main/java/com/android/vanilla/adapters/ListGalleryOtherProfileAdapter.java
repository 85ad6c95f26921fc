/*
 * Shows another user's gallery as image cells, where the last cell becomes a summary of private
 * pictures. Every position loads its image, but the final position hides the picture layout and
 * shows a text panel with numPrivate instead, or hides both when numPrivate is zero. Other
 * positions show the picture and hide the panel, so a recycled cell is reset either way.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListGalleryOtherProfileAdapter extends ArrayAdapter<ObjectProfileGallery> {
	
	
	private ArrayList<ObjectProfileGallery> mlistItems = null;
	private LayoutInflater mInflater;
	/**
	 * Number of private pictures given at construction; setList leaves it unchanged.
	 */
	private int numPrivate;
	private DisplayImageOptions options;
	private Context context;
	private View.OnClickListener onClick;
	private ImageLoader mImgLoader ;

	
	 public ListGalleryOtherProfileAdapter(Context context, ArrayList<ObjectProfileGallery> mlistItems, View.OnClickListener onClick, int numPrivate) {
		 super(context, R.layout.item_gallery_profile, mlistItems);
         this.context = context;
         this.mlistItems = mlistItems;
         if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectProfileGallery>();
         this.numPrivate = numPrivate;
         mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         this.onClick = onClick;
       mImgLoader = ImageLoader.getInstance();
	    options = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
	}
	public void setOnclick(android.view.View.OnClickListener onClick) {
        this.onClick = onClick;
    }
	
	/**
	 * Replaces the cells in place; the summary moves to whatever becomes the last position.
	 */
	public void setList(ArrayList<ObjectProfileGallery> listAdapter) {
		mlistItems.clear();
		mlistItems.addAll(listAdapter);
		notifyDataSetChanged();
	}
	
	
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_gallery_profile, null);
	        }
	        ObjectProfileGallery item = mlistItems.get(position);
	        
	        ImageView cover = (ImageView) convertView.findViewById(R.id.img_item_gallery_profile);
	        	        
	        String url = "https://api.app.example/Upload/UserPhoto/" + item.getImageUrl();

	        // The image request is made even for the last cell, whose picture layout is hidden
	        // just after.
	        mImgLoader.displayImage(url, cover, options);
	       
	        // the last cell shows the count of private pictures instead of an image
	        if (position == getCount() - 1) {
	        	RelativeLayout lyt_content = (RelativeLayout) convertView.findViewById(R.id.layout_item_gallery);
	        	lyt_content.setVisibility(View.GONE);
	        	// Zero hides the summary panel too, so the last cell shows neither picture nor
	        	// text.
	        	if (numPrivate == 0) {
	        		RelativeLayout lyt_private = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
	        		lyt_private.setVisibility(View.GONE);
	        		lyt_private.destroyDrawingCache();
	        	} else {
	        		RelativeLayout lyt_private = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
	        		// A negative count skips setting the text, and the panel shows whatever text
	        		// it already held. With numPrivate 3, the panel reads "3", "private" and
	        		// "pictures" on three lines.
	        		if (numPrivate >= 0) {
	            		TextView txtPrivate = (TextView) convertView.findViewById(R.id.tv_private);
	            		txtPrivate.setText(numPrivate + "\nprivate\npictures");    			
	        		}
	        		lyt_private.setVisibility(View.VISIBLE);
	        		lyt_private.destroyDrawingCache();
	        	}
	        	
			} else {
				// Cells that are not last must restore the picture layout and hide the panel,
				// since the view may have served as the last cell before.
				RelativeLayout lyt_content = (RelativeLayout) convertView.findViewById(R.id.layout_item_gallery);
				lyt_content.setVisibility(View.VISIBLE);
        		RelativeLayout lyt_private = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
        		lyt_private.setVisibility(View.GONE);
        		lyt_private.destroyDrawingCache();
			}
	        cover.destroyDrawingCache();
	        return convertView;
	    }   
	
	    @Override
	    public int getCount() {
	        if (mlistItems != null) {
	            return mlistItems.size();
	        }
	        return 0;
	    }

	    @Override
	    public ObjectProfileGallery getItem(int position) {
	        return mlistItems.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
}
