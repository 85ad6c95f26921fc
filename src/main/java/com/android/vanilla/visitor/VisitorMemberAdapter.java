/*
 * Binds a list of visitor entries to grid cells. The constructor keeps the caller's list by
 * reference and sets up the shared image loader. getView reuses cell views through a holder stored
 * in the view's tag, sizes the avatar to a third of the screen width, loads the photo from a fixed
 * upload URL and makes a tap open that visitor's profile. Because the list is not copied, its
 * owner changes it and then calls notifyDataSetChanged to refresh the grid.
 */
package com.android.vanilla.visitor;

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

public class VisitorMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<VisitorMemberEntity> mVisitorMembers;
    private ImageLoader mImgLoader;
    private DisplayImageOptions options;

    public VisitorMemberAdapter(Context context, List<VisitorMemberEntity> visitorMembers) {
        this.mContext = context;
        this.mVisitorMembers = visitorMembers;

        mImgLoader = ImageLoader.getInstance();
        // Display options cache avatars in memory and on disk and decode them as RGB_565, which
        // takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mVisitorMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisitorMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but it is replaced by the tagged one when a
        // recycled view arrives, so only the first-inflation path uses it.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_visitor_grid_item_layout, parent, false);

            holder.avatar = (ImageView) convertView.findViewById(R.id.visitor_avatar);
            holder.bgAvatar = (ImageView) convertView.findViewById(R.id.bg_avatar);
            holder.nameAndAge = (TextView) convertView.findViewById(R.id.name_and_age);
            holder.isOnline = (ImageView) convertView.findViewById(R.id.online_status);
            holder.isVip = (ImageView) convertView.findViewById(R.id.vip_status);
            holder.isVerify = (ImageView) convertView.findViewById(R.id.block_status);
            holder.numberOfPictures = (TextView) convertView.findViewById(R.id.sum_pic);
            holder.isNew = convertView.findViewById(R.id.red_line_visitor_fragment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cell side is the screen width minus two paddings for each of three columns, divided
        // by three. For a 1080-pixel screen and an 8-pixel padding that is (1080 - 48) / 3 = 344
        // pixels, used as both width and height.
        int mPadding = (int) mContext.getResources().getDimension(R.dimen.fragment_visitor_gallery_item_padding);
        int _3ColView = (ScreenUtils.getScreenWidth(mContext) - mPadding*2*3) / 3;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(_3ColView, _3ColView);
        holder.avatar.setLayoutParams(lp);
        // Clearing the old image and painting a grey background stops a recycled cell from showing
        // the previous visitor's photo while the new one loads.
        holder.avatar.setImageDrawable(null);
        holder.bgAvatar.setLayoutParams(lp);
        holder.avatar.setBackgroundColor(0xFF565656);

        // The stored avatar link is appended as-is to the fixed upload path.
        String link_avatar = "https://api.app-host.example/AppUpload/UserPhoto/" + mVisitorMembers.get(position).getAvatar_link();
        mImgLoader.displayImage(link_avatar, holder.avatar, options);

        // Shows the name, the short gender label and the age, joined by a comma and a space.
        holder.nameAndAge.setText(mVisitorMembers.get(position).getName()+", "+BasicActivity.getGenderShort(mVisitorMembers.get(position).getGenderId())
                                    +", "+mVisitorMembers.get(position).getAge());

        // Each status icon is set in both states because a recycled cell still carries the
        // previous entry's icons.
        holder.isOnline.setBackgroundResource(mVisitorMembers.get(position).isOnline() ? R.drawable.live_on : R.drawable.live_off);
        holder.isVip.setBackgroundResource(mVisitorMembers.get(position).isVip() ? R.drawable.vip_on : R.drawable.vip_off);
        holder.isVerify.setBackgroundResource(mVisitorMembers.get(position).isVerify() ? R.drawable.verify_on : R.drawable.verify_off);
        holder.numberOfPictures.setText(""+mVisitorMembers.get(position).getNumberOfPicture());

        // A new listener is attached on every bind, capturing the final position, so a tap opens
        // the entry this cell currently shows.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a BasicActivity host can open profiles; with any other context the tap does
                // nothing.
                if (mContext instanceof BasicActivity) {
                    ((BasicActivity) mContext).StartOtherProfile(mVisitorMembers.get(position).getId());
                }
            }
        });

        // Visibility is set in both branches so the new-visitor marker never carries over from a
        // recycled cell.
        if (mVisitorMembers.get(position).isNew()) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Keeps the looked-up child views of one cell, so findViewById runs only when a cell is first
     * inflated.
     */
    private class ViewHolder {
        private ImageView avatar, bgAvatar, isOnline, isVip, isVerify;
        private TextView nameAndAge, numberOfPictures;
        private View isNew;
    }
}
