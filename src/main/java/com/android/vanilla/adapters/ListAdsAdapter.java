/*
 * Shows ObjectAds entries as list rows with a title, an optional description, a remotely loaded
 * icon and a credit count. Images go through the shared Universal Image Loader instance with
 * memory and disk caching. setList replaces the contents in place and refreshes the list.
 */
package com.android.vanilla.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.model.ObjectAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

public class ListAdsAdapter extends BaseAdapter implements View.OnClickListener{
	private ArrayList<ObjectAds> mlistItems = null;
	private LayoutInflater mInflater;
	private Context context;
	private View.OnClickListener onClick;
	/**
	 * Display options shared by all rows: cache in memory and on disk, honor EXIF orientation, and
	 * decode as RGB_565, which uses two bytes per pixel instead of four.
	 */
	public DisplayImageOptions options;
	public ImageLoader mImgLoader ;

	
	 public ListAdsAdapter(Context context, ArrayList<ObjectAds> mlistItems) {
         this.context = context;
         this.mlistItems = mlistItems;
         // A null list is swapped for an empty one so that getCount, setList and getView always
         // have a list to work on.
         if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectAds>();
         mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         mImgLoader = ImageLoader.getInstance();
		    options = new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .considerExifParams(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
	}
	 
	
	public ListAdsAdapter(Context context, ArrayList<ObjectAds> mlistItems, View.OnClickListener onClick) {
        this.context = context;
        this.mlistItems = mlistItems;
        if (this.mlistItems == null) this.mlistItems = new ArrayList<ObjectAds>();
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
	
	 public void setOnclick(View.OnClickListener onClick) {
	        this.onClick = onClick;
	    }
	 
	 
	/**
	 * Copies the given items into the adapter's existing list, then notifies the view so every
	 * visible row is bound again.
	 */
	public void setList(ArrayList<ObjectAds> listAdapter) {
		mlistItems.clear();
		mlistItems.addAll(listAdapter);
		notifyDataSetChanged();
	}
	
		@Override
	    @SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_ads_layout, null);
	        }
	        ObjectAds item = mlistItems.get(position);

	        TextView txtName = (TextView) convertView.findViewById(R.id.txt_credit_item);
	        txtName.setText(item.getTitle());
	        TextView txtDes = (TextView) convertView.findViewById(R.id.txt_credit_item_des);
	        // A null description hides the field; the VISIBLE branch is needed because a recycled
	        // row may come back with it hidden.
	        if (item.getDescription() != null) {
	        	txtDes.setText(item.getDescription());
	            txtDes.setVisibility(View.VISIBLE);
	        } else {
	        	txtDes.setVisibility(View.GONE);
	        }
	        
	        
	        
	        ImageView cover = (ImageView) convertView.findViewById(R.id.img_icon_item);
	        // The item's image name is appended to a fixed upload base path, and displayImage
	        // loads it asynchronously into the ImageView using the shared options.
	        String url = "https://api.app.example/Upload/UserPhoto/" + item.getImageUrl();
	        mImgLoader.displayImage(url, cover, options);

	        
	        TextView txtNumber = (TextView)convertView.findViewById(R.id.txt_credit_item_number);
	        // An item worth 25 credits reads "+25 Credits".
	        txtNumber.setText("+" + item.getCredits() + " Credits");
	        
	        txtNumber.destroyDrawingCache();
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
	    public Object getItem(int position) {
	        return mlistItems.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // Ids are just row positions, so they point to different ads after setList changes the
	        // order.
	        return position;
	    }

	@Override
	public void onClick(View v) {
		v.getId();
	}
		
	
}
