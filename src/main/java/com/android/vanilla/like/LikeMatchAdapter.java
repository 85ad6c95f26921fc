/*
 * Binds a shared list of matched members to grid cells, one cell per member, showing the avatar, a
 * name, gender and age line, online, VIP and verify icons, a picture count and a marker for new
 * entries. getView reuses the ViewHolder stored in a recycled cell's tag, sizes the avatar as a
 * square from the screen width, and loads the photo through the image loader. It also wires two
 * taps: the avatar opens the member's profile through the hosting BasicActivity, and the delete
 * icon passes the member id and row position to the LikeMatchFragment found by tag, which confirms
 * and performs the removal.
 */
package com.android.vanilla.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.LikeActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.settings.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class LikeMatchAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in. The fragment adds and removes entries in
     * it and then calls notifyDataSetChanged, so getCount and getView read its current contents.
     */
    private List<LikeMemberEntity> mMatchMembers;
    private Context mContext;
    private ImageLoader mImgLoader;

    // Options for Universal Image Loader.
    private DisplayImageOptions options;

    public LikeMatchAdapter(Context context, List<LikeMemberEntity> mMatchMembers) {
        mContext = context;
        this.mMatchMembers = mMatchMembers;

        // The shared singleton loader is fetched once here and reused for every cell.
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
        return mMatchMembers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mMatchMembers.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0. Rows are identified by position instead, as the click handlers
        // below do.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = new ViewHolder();

        // A new cell is inflated and its child views are looked up once. The holder is stored as
        // the view's tag so a recycled convertView skips the findViewById calls.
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
        // three ways. For example, a 1080 px screen with 12 px padding gives (1080 - 72) / 3 = 336
        // px.
        int size = (ScreenUtils.getScreenWidth(mContext) - (int) mContext.getResources()
                .getDimension(R.dimen.fragment_like_gallery_item_padding) * 6) / 3;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        holder.avatar.setLayoutParams(layoutParams);
        // Clearing the drawable keeps a recycled cell from showing the previous member's photo
        // until the new one arrives. The grey background shows in the meantime.
        holder.avatar.setImageDrawable(null);
        holder.bgAvatar.setLayoutParams(layoutParams);
        holder.avatar.setBackgroundColor(0xff565656);

        // Load image
        mImgLoader.displayImage("https://api.app-backend.example/Upload/UserPhoto/"
                + mMatchMembers.get(position).getAvatar_link(), holder.avatar, options);

        holder.nameAndAge.setText(mMatchMembers.get(position).getName() + ", "
                + BasicActivity.getGenderShort(mMatchMembers.get(position).getGenderId()) + ", "
                + mMatchMembers.get(position).getAge());
        holder.isOnline
                .setBackgroundResource(mMatchMembers.get(position).isOnline() ? R.drawable.live_on
                        : R.drawable.live_off);

        holder.isVip
                .setBackgroundResource(mMatchMembers.get(position).isVip() ? R.drawable.vip_on
                        : R.drawable.vip_off);

        holder.isVerify
                .setBackgroundResource(mMatchMembers.get(position).isVerify() ? R.drawable.verify_on
                        : R.drawable.verify_off);

        // The delete icon is shown on every match cell. LikeMemberAdapter hides the same view
        // instead.
        holder.isBlocked.setBackgroundResource(R.drawable.ic_grid_delete);
        holder.numberOfPictures.setText((mMatchMembers.get(position).getNumberOfPicture()) + "");
        // Listeners are set again on each bind so they capture this call's position rather than
        // the one the recycled cell held before.
        holder.isBlocked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Like Match", "Remove like match id: "
                        + mMatchMembers.get(position).getId());
                // This requires the adapter to have been built with a LikeActivity context and the
                // match fragment to be added under this tag. The fragment then asks for
                // confirmation and removes the row only after the server call succeeds. The 0 is
                // sent as the request's Allow value.
                Fragment f = ((LikeActivity) mContext).getSupportFragmentManager()
                        .findFragmentByTag("fragment_like_match_grid_tag");
                if (f != null) {
                    ((LikeMatchFragment) f).removeLikeMatch(mMatchMembers.get(position).getId(), 0, position);
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Other contexts ignore the tap, so the avatar opens a profile only inside a
                // BasicActivity.
                if (mContext instanceof BasicActivity) {
                    ((BasicActivity) mContext).StartOtherProfile(mMatchMembers.get(position).getId());
                }
            }
        });
        // Visibility is set in both branches because a recycled cell may still carry the previous
        // member's marker.
        if (mMatchMembers.get(position).isNew()) {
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
