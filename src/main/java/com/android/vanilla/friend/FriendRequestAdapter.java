/*
 * Fills the friend request list with one row per FriendMemberEntity: a "new" label, the avatar
 * loaded from a fixed server folder plus the entity's avatar link, and the name, short gender and
 * age. Accept and reject look up FriendRequestFragment by its tag in FriendActivity and call
 * updateAcceptRequest with the requester id and 1 or 0. Tapping the avatar opens the requester's
 * profile. The list is held by reference, so the owning fragment's changes show after
 * notifyDataSetChanged.
 */
package com.android.vanilla.friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.FriendActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

/**
 * Adapter for the friend request list.
 */
public class FriendRequestAdapter extends BaseAdapter {

    private Context mContext;
    private List<FriendMemberEntity> mRequestMembers;
    private ImageLoader mImgLoader;
    private DisplayImageOptions options;

    public FriendRequestAdapter(Context c, List<FriendMemberEntity> data) {
        this.mContext = c;
        this.mRequestMembers = data;

        this.mImgLoader = ImageLoader.getInstance();
        // Same cache settings as the friends grid: memory and disk caching, EXIF orientation and
        // RGB_565 decoding.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mRequestMembers.size();
    }

    @Override
    public Object getItem(int i) {
        return mRequestMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; the buttons identify requests by captured position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // Inflates once per new row and stores the views in a holder on the tag; recycled rows
        // reuse it, so every field is rebound below.
        if (convertView == null) {
            LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = flater.inflate(R.layout.fragment_friend_request_item_layout, parent, false);

            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_request_avatar);
            holder.nameAndAge = (TextView) convertView.findViewById(R.id.friend_request_name_age);
            holder.tvNew = (TextView) convertView.findViewById(R.id.friend_request_new);
            holder.accept = (Button) convertView.findViewById(R.id.accept_friend_button);
            holder.reject = (Button) convertView.findViewById(R.id.reject_friend_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no requests the row comes back without data or click handlers bound.
        if (mRequestMembers == null || mRequestMembers.size() <= 0)
            return convertView;

        if (mRequestMembers.get(position).isNew()) {
            holder.tvNew.setVisibility(View.VISIBLE);
        } else {
            holder.tvNew.setVisibility(View.GONE);
        }

        // Clearing first keeps a recycled row from showing the previous requester's photo while
        // the new one loads.
        holder.avatar.setImageDrawable(null);
        String domain = "https://api.app.example/";
        String mfolder = "VanillaUpload/UserPhoto/";
        mImgLoader.displayImage(domain + mfolder + mRequestMembers.get(position).getAvatar_link(), holder.avatar, options);
        holder.nameAndAge.setText(mRequestMembers.get(position).getName() + ", " + BasicActivity.getGenderShort(mRequestMembers.get(position).getGenderId()) + ", " + mRequestMembers.get(position).getAge());

        // Click
        holder.accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The context must be a FriendActivity and the request fragment must exist under
                // this tag; 1 is passed to accept.
                FragmentManager fm = ((FriendActivity) mContext).getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag("fragment_friend_request_grid_tag");
                // The size check stops a tap from reading the list after it has been emptied since
                // the row was bound.
                if (f != null && mRequestMembers.size() > 0) {
                    ((FriendRequestFragment) f).updateAcceptRequest(mRequestMembers.get(position).getId(), 1);
                }
            }
        });
        holder.reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same lookup as accept, passing 0 to reject.
                FragmentManager fm = ((FriendActivity) mContext).getSupportFragmentManager();
                Fragment f = fm.findFragmentByTag("fragment_friend_request_grid_tag");
                if (f != null && mRequestMembers.size() > 0) {
                    ((FriendRequestFragment) f).updateAcceptRequest(mRequestMembers.get(position).getId(), 0);
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a BasicActivity context opens the profile, and only while the list still
                // has entries.
                if (mContext instanceof BasicActivity && mRequestMembers.size() > 0) {
                    ((BasicActivity) mContext).StartOtherProfile(mRequestMembers.get(position).getId());
                }

            }
        });
        return convertView;

    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView nameAndAge;
        private Button accept;
        private Button reject;
        private TextView tvNew;
    }
}
