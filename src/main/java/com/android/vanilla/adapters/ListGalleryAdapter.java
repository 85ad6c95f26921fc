/*
 * Shows a user's gallery pictures as image cells, loading each from the upload path through the
 * shared image loader. Pictures with status 0 get a privacy icon overlaid. It extends ArrayAdapter
 * but overrides count and item lookup to read its own list field, which for a non-null argument is
 * the same list object handed to the superclass.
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

import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListGalleryAdapter extends ArrayAdapter<ObjectProfileGallery> {
	
	
	private ArrayList<ObjectProfileGallery> mlistItems = null;
	private LayoutInflater mInflater;
	/**
	 * Shared by all cells: memory and disk caching, EXIF orientation, and RGB_565 decoding at two
	 * bytes per pixel.
	 */
	private DisplayImageOptions options;
	private Context context;
	private View.OnClickListener onClick;
	private ImageLoader mImgLoader ;

	
	 public ListGalleryAdapter(Context context, ArrayList<ObjectProfileGallery> mlistItems, View.OnClickListener onClick) {
		 super(context, R.layout.item_gallery_profile, mlistItems);
         this.context = context;
         this.mlistItems = mlistItems;
         if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectProfileGallery>();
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
	 * Mutates the held list in place and then notifies, so count and item lookups see the new
	 * pictures on the next layout.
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
	        
	        // The picture's file name is appended to a fixed base path and loaded asynchronously
	        // into the cell's ImageView.
	        String url = "https://api.app.example/Upload/UserPhoto/" + item.getImageUrl();
	        mImgLoader.displayImage(url, cover, options);

	        cover.destroyDrawingCache();
	        ImageView imgIsPrivate = (ImageView) convertView.findViewById(R.id.img_item_gallery_profile_privacy);
	        // Status 0 shows the privacy icon and any other value hides it, which also resets a
	        // recycled cell that showed the icon before.
	        if(item.getStatus() == 0) {
	        	imgIsPrivate.setVisibility(View.VISIBLE);
	        } else {
	        	imgIsPrivate.setVisibility(View.GONE);
	        }
	    
	        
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
