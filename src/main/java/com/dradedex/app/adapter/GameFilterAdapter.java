/*
 * Lists game categories for a filter, showing an icon and name per row and a check mark on the row
 * whose cid matches the chosen one. Row 0 always stands for all games: it hides the icon and shows
 * a fixed string instead of its category's name, though its cid still counts for the check mark.
 * Rows are recycled through a holder kept as the view tag.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.EventCategory;

import java.util.List;

/**
 * 游戏筛选器适配器
 */
public class GameFilterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EventCategory> items;
    /**
     * A value of -1 means nothing is chosen; any other value is the cid whose row gets the check
     * mark.
     */
    private int checkedCid;

    private DisplayImageOptions displayOptions;

    public GameFilterAdapter(Context context, List<EventCategory> items, int checkedCid) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.checkedCid = checkedCid;
    }



    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GameFilterHolder holder;
        if (view == null) {
            // Passing the parent without attaching gives the row the list's layout params; the
            // list itself adds the row.
            view = inflater.inflate(R.layout.view_filter_item, viewGroup, false);
            holder = new GameFilterHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.img_icon);
            holder.titleView = (TextView) view.findViewById(R.id.txt_title);
            holder.checkedView = view.findViewById(R.id.view_checked);
            view.setTag(holder);
        } else {
            holder = (GameFilterHolder) view.getTag();
        }

        if (position == 0) {
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(R.string.str_filter_all_game);
        } else {
            // The icon is made visible again because a recycled row may come from position 0,
            // where it was hidden.
            holder.iconView.setVisibility(View.VISIBLE);
            EventCategory category = items.get(position);
            // The shared loader ties each load to its ImageView, so a recycled row ends up with
            // the icon of its current category.
            ImageLoader.getInstance().displayImage(category.getcPic() , holder.iconView, displayOptions);
            holder.titleView.setText(category.getcName());
        }

        // For example, checkedCid 5 marks only the row whose category has cid 5. Visibility is set
        // in both cases because a recycled row may still carry the mark from its previous
        // position.
        if (checkedCid != -1 && checkedCid == items.get(position).getCid()) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
        return view;
    }

    public class GameFilterHolder {
        public ImageView iconView;
        public TextView titleView;
        public View checkedView;
    }
}
