/*
 * Lists gender filter options from integer codes: 0 shows all, 1 male and 2 female, using the
 * shared filter row layout with its icon always hidden. The row whose code equals checkedValue
 * gets a check mark, and -1 marks none. Rows are recycled through a holder kept as the view tag.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.R;

import java.util.List;

/**
 * 性别筛选器适配器
 */
public class GenderFilterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Integer> items;
    /**
     * A value of -1 marks no row; otherwise it is the code of the chosen option.
     */
    private int checkedValue;

    public GenderFilterAdapter(Context context, List<Integer> items, int checkedValue) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.checkedValue = checkedValue;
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
        GenderFilterHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.view_filter_item, viewGroup, false);
            holder = new GenderFilterHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.img_icon);
            holder.titleView = (TextView) view.findViewById(R.id.txt_title);
            holder.checkedView = view.findViewById(R.id.view_checked);
            view.setTag(holder);
        } else {
            holder = (GenderFilterHolder) view.getTag();
        }

        // This row type never shows an icon, so it is hidden on every bind, recycled or not.
        holder.iconView.setVisibility(View.GONE);
        // Any other code leaves the title unchanged, which on a recycled row is the text of the
        // row it showed before.
        switch (items.get(position)) {
            case 0:
                holder.titleView.setText(R.string.str_filter_all_gender);
                break;
            case 1:
                holder.titleView.setText(R.string.male);
                break;
            case 2:
                holder.titleView.setText(R.string.female);
                break;
            default:
                break;
        }

        // The Integer item is unboxed for the comparison. For example, checkedValue 2 marks only
        // the female row. Visibility is set in both cases because recycled rows may carry an old
        // mark.
        if (checkedValue != -1 && checkedValue == items.get(position)) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
        return view;
    }

    public class GenderFilterHolder {
        public ImageView iconView;
        public TextView titleView;
        public View checkedView;
    }
}
