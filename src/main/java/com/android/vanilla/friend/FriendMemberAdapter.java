/*
 * Fills the friends grid with one square cell per FriendMemberEntity, drawn from a list shared
 * with FriendMembersFragment, which adds, removes and edits entries and then calls
 * notifyDataSetChanged. Each bind loads the avatar through Universal Image Loader from a fixed
 * server folder plus the entity's avatar link, writes name, gender and age, and picks on or off
 * icons for online, VIP and verified state. The delete icon looks up the fragment by its tag in
 * FriendActivity and hands it the member id and row position. Tapping the avatar opens that
 * member's profile.
 */
package com.android.vanilla.friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.FriendActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.settings.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

public class FriendMemberAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored as given, not copied, so the fragment's edits to this list are what the grid shows
     * after notifyDataSetChanged.
     */
    private List<FriendMemberEntity> mFriendMembers;
    private ImageLoader mImgLoader;
    private DisplayImageOptions options;

    public FriendMemberAdapter(Context c, List<FriendMemberEntity> data) {
        this.mContext = c;
        this.mFriendMembers = data;
        this.mImgLoader = ImageLoader.getInstance();
        // Shared by every cell: caches decoded images in memory and on disk, applies EXIF
        // orientation, and decodes to RGB_565, two bytes per pixel instead of four.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mFriendMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriendMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click handlers identify members by captured position and
        // entity id instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // A fresh row inflates the cell layout once and stores its views in a holder set as the
        // tag; a recycled row takes the holder back from the tag, so every field below must be
        // rebound on each call.
        if (convertView == null) {
            LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = flater.inflate(R.layout.fragment_friend_grid_item_layout, parent, false);


            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
            holder.bgAvatar = (ImageView) convertView.findViewById(R.id.bg_avatar);
            holder.nameAndAge = (TextView) convertView.findViewById(R.id.name_and_age);
            holder.isOnline = (ImageView) convertView.findViewById(R.id.online_status);
            holder.isVip = (ImageView) convertView.findViewById(R.id.vip_status);
            holder.isVerify = (ImageView) convertView.findViewById(R.id.block_status);
            holder.numberOfPictures = (TextView) convertView.findViewById(R.id.sum_pic);
            holder.isBlocked = (ImageView) convertView.findViewById(R.id.isblocked);
            holder.isNew = convertView.findViewById(R.id.red_line_friend_fragment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Update size: three square cells per row
        int widthPadding = (int) mContext.getResources().getDimension(R.dimen.fragment_friend_gallery_item_padding);
        // Six paddings are subtracted before dividing among three cells; for example a 1080 px
        // screen with 8 px padding gives (1080 - 48) / 3 = 344 px per side, and the same square
        // goes to both avatar and background.
        int w = (ScreenUtils.getScreenWidth(mContext) - (widthPadding * 6)) / 3;
        int h = w;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        holder.avatar.setLayoutParams(params);
        holder.avatar.setImageDrawable(null);
        holder.bgAvatar.setLayoutParams(params);
        String domain = "https://api.app.example/";
        String mfolder = "VanillaUpload/UserPhoto/";
        // The grey background and the cleared drawable show while the image loads, so a recycled
        // cell does not keep the previous member's photo.
        holder.avatar.setBackgroundColor(0xff565656);
        holder.avatar.setImageDrawable(null);
        mImgLoader.displayImage(domain + mfolder + mFriendMembers.get(position).getAvatar_link(), holder.avatar, options);
        holder.nameAndAge.setText(mFriendMembers.get(position).getName() + ", " + BasicActivity.getGenderShort(mFriendMembers.get(position).getGenderId()) + ", " + mFriendMembers.get(position).getAge());
        holder.isOnline.setBackgroundResource(mFriendMembers.get(position).isOnline() ? R.drawable.live_on : R.drawable.live_off);
        holder.isVip.setBackgroundResource(mFriendMembers.get(position).isVip() ? R.drawable.vip_on : R.drawable.vip_off);
        holder.isVerify.setBackgroundResource(mFriendMembers.get(position).isVerify() ? R.drawable.verify_on : R.drawable.verify_off);
        holder.isBlocked.setBackgroundResource(R.drawable.ic_grid_delete);
        // Concatenating with an empty string turns the count into text; setText with a bare int
        // would look it up as a string resource id.
        holder.numberOfPictures.setText("" + mFriendMembers.get(position).getNumberOfPicture());

        // OnClick
        holder.isBlocked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Friend Member", "Remove friend id: " + mFriendMembers.get(position).getId());
                // The context must be a FriendActivity, and the grid fragment must be registered
                // under this tag; if it is not found the tap does nothing. The value 0 is passed
                // as allow.
                FragmentManager fm = ((FriendActivity) mContext).getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag("fragment_friend_grid_tag");
                if (f != null) {
                    ((FriendMembersFragment) f).removeFriendMember(mFriendMembers.get(position).getId(), 0, position);
                }
            }
        });

        // Only a BasicActivity context can open the profile; any other context ignores the tap.
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext instanceof BasicActivity) {
                    ((BasicActivity) mContext).StartOtherProfile(mFriendMembers.get(position).getId());
                }

            }
        });

        // The marker view is shown only for entries flagged new, and is hidden with GONE, not just
        // made invisible, otherwise.
        if (mFriendMembers.get(position).isNew()) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }
        return convertView;
    }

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
