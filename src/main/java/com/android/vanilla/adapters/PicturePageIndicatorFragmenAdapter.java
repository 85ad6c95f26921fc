/*
 * Pages through gallery pictures, building each page as a new PicturePageIndicatorFragment that
 * receives the click listener, its gallery entry and the shared image loader and options. The base
 * FragmentStatePagerAdapter saves and destroys off-screen pages. Because getItemPosition reports
 * every page as gone, each notifyDataSetChanged, as in setList, makes the pager rebuild all of its
 * pages from the current list.
 */
package com.android.vanilla.adapters;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PicturePageIndicatorFragmenAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ObjectProfileGallery> arrListItems;

    private View.OnClickListener mOnClick;
    /**
     * Public and passed to every page fragment, so all pages share one loader and one set of cache
     * options.
     */
    public ImageLoader mImgLoader;
    public DisplayImageOptions options;
    public PicturePageIndicatorFragmenAdapter(FragmentManager fm, View.OnClickListener onclick, ArrayList<ObjectProfileGallery> arrListItems) {
      super(fm);
      this.arrListItems = arrListItems;
      if(this.arrListItems == null){
        this.arrListItems = new ArrayList<ObjectProfileGallery>();
      }
      
      this.mOnClick = onclick;
      mImgLoader = ImageLoader.getInstance();
      options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setList(ArrayList<ObjectProfileGallery> arrListItems2) {
      // Unlike the constructor, this keeps the reference as given with no null check, so a null
      // list would make getCount throw.
      this.arrListItems = arrListItems2;
      PicturePageIndicatorFragmenAdapter.this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the pager needs a page it has no saved fragment for; each call builds a
        // new fragment.
        return new PicturePageIndicatorFragment(mOnClick, arrListItems.get(position), mImgLoader, options);
    }

    @Override
    public int getCount() {
        return arrListItems.size();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on each data change,
        // instead of keeping fragments whose entry may have moved.
        return POSITION_NONE;
    }
}
