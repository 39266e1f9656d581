/*
 * Shows invited friends as a RecyclerView list, each row with an avatar, a name and an amount in
 * yuan. onCreateViewHolder and onBindViewHolder pass straight through to createItemHolder and
 * bindItemHolder, which use a single row layout and a ViewHolder that caches its child views. The
 * public items list is read directly, a null list counts as zero rows, and avatars load through
 * the shared ImageLoader with static display options.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.InviteFriend;

import java.util.LinkedList;

public class InviteFriendsAdapter extends RecyclerView.Adapter {
    private Context context;
    public LinkedList<InviteFriend> items;
    private String formUrl = "https://jinshuju.net/f/9GqQUl";

    public InviteFriendsAdapter(Context context, LinkedList<InviteFriend> rankingList) {
        this.context = context;
        items = rankingList;
        this.setHasStableIds(true);
    }


    /**
     * Shared by all instances: a divider color while loading, a fallback for an empty URI, disk
     * caching, EXIF orientation and ARGB_8888 bitmaps.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made.
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }


    public ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invite_friends, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder holder, final int position) {
        final View view = holder.rootView;
        final InviteFriend idol = items.get(position);
        // The tag keeps the avatar URL already loaded into this recycled view, so the image is
        // fetched only when it changes. A null avatar always gets the empty-URI image.
        if (idol.getAvatar() == null || !idol.getAvatar().equals(holder.avatarView.getTag())) {
            holder.avatarView.setTag(idol.getAvatar());
            ImageLoader.getInstance().displayImage(idol.getAvatar(), holder.avatarView, imageOptions);
        }

        holder.nameView.setText(idol.getName());
        // The amount is followed by a yuan suffix; for example, 8 shows as "8 元".
        holder.moneyView.setText(idol.getAmount() + " 元");

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        private LinearLayout contentLayout;
        private ImageView avatarView;
        private TextView nameView, moneyView;

        /**
         * Child views are looked up once, so binding only sets text and images.
         */
        public ViewHolder(View view) {
            super(view);
            rootView = view;
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_friend_content);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
        }
    }

}
