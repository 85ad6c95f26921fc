/*
 * Binds a shared list of members to grid cells using the same cell layout as LikeMatchAdapter.
 * Each cell shows the avatar, a name, gender and age line, online, VIP and verify icons, a picture
 * count and a new-entry marker. Unlike the match adapter, it hides the delete icon and offers no
 * removal. Tapping an avatar opens the member's profile through the hosting BasicActivity.
 * Recycled cells reuse the ViewHolder stored in their tag, and each bind sizes the avatar square
 * from the screen width before loading the photo.
 */
package com.android.vanilla.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.settings.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class LikeMemberAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so changes made there show once notifyDataSetChanged is
     * called.
     */
    private List<LikeMemberEntity> mLikeMembers;
    private Context mContext;
    private ImageLoader mImgLoader;

    // Options for Universal Image Loader.
    private DisplayImageOptions options;

    public LikeMemberAdapter(Context context, List<LikeMemberEntity> likeMembers) {
        mContext = context;
        mLikeMembers = likeMembers;

        mImgLoader = ImageLoader.getInstance();

        // Init default UIL options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mLikeMembers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mLikeMembers.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // All rows report id 0. The avatar click handler finds its member by position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = new ViewHolder();

        // Inflates the cell and looks up its child views only when no recycled view is given. The
        // holder kept in the tag then serves later binds.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.fragment_like_grid_item_layout,
                    arg2, false);

            holder.avatar = (ImageView) convertView.findViewById(R.id.like_avatar);
            holder.bgAvatar = (ImageView) convertView.findViewById(R.id.bg_avatar);
            holder.nameAndAge = (TextView) convertView.findViewById(R.id.name_and_age);
            holder.isOnline = (ImageView) convertView.findViewById(R.id.online_status);
            holder.isVip = (ImageView) convertView.findViewById(R.id.vip_status);
            holder.isVerify = (ImageView) convertView.findViewById(R.id.block_status);
            holder.numberOfPictures = (TextView) convertView.findViewById(R.id.sum_pic);

            holder.isBlocked = (ImageView) convertView.findViewById(R.id.isblocked);
            holder.isNew = convertView.findViewById(R.id.red_line_like_fragment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The square side for three columns is the screen width less six item paddings, split
        // three ways. For example, 720 px with 8 px padding gives (720 - 48) / 3 = 224 px.
        int size = (ScreenUtils.getScreenWidth(mContext) - (int) mContext.getResources()
                .getDimension(R.dimen.fragment_like_gallery_item_padding) * 6) / 3;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        holder.avatar.setLayoutParams(layoutParams);
        // Clearing the drawable keeps a recycled cell from showing the previous member's photo
        // while the new one loads over the grey background.
        holder.avatar.setImageDrawable(null);
        holder.bgAvatar.setLayoutParams(layoutParams);

        holder.avatar.setBackgroundColor(0xff565656);

        holder.avatar.setImageDrawable(null);

        // Load image
        mImgLoader.displayImage("https://api.app-backend.example/Upload/UserPhoto/"
                + mLikeMembers.get(position).getAvatar_link(), holder.avatar, options);

        holder.nameAndAge.setText(mLikeMembers.get(position).getName() + ", "
                + BasicActivity.getGenderShort(mLikeMembers.get(position).getGenderId()) + ", "
                + mLikeMembers.get(position).getAge());
        holder.isOnline
                .setBackgroundResource(mLikeMembers.get(position).isOnline() ? R.drawable.live_on
                        : R.drawable.live_off);

        holder.isVip.setBackgroundResource(mLikeMembers.get(position).isVip() ? R.drawable.vip_on
                : R.drawable.vip_off);

        holder.isVerify
                .setBackgroundResource(mLikeMembers.get(position).isVerify() ? R.drawable.verify_on
                        : R.drawable.verify_off);

        // This grid has no removal, so the shared layout's delete icon is hidden on every bind.
        holder.isBlocked.setVisibility(View.GONE);
        holder.numberOfPictures.setText((mLikeMembers.get(position).getNumberOfPicture()) + "");

        // The listener is set again on each bind so it captures this call's position rather than
        // the one the recycled cell held.
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mContext instanceof BasicActivity) {
                    ((BasicActivity) mContext).StartOtherProfile(mLikeMembers.get(position).getId());
                }
            }
        });

        // Both branches set visibility because a recycled cell may still show the previous
        // member's marker.
        if (mLikeMembers.get(position).isNew()) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a cell's child views. One instance is kept per inflated cell, in its tag.
     */
    private class ViewHolder {
        private ImageView avatar;
        private ImageView bgAvatar;

        private TextView nameAndAge;
        private ImageView isOnline;
        private ImageView isVip;
        private ImageView isVerify;
        private TextView numberOfPictures;

        private ImageView isBlocked;
        private View isNew;
    }
}
