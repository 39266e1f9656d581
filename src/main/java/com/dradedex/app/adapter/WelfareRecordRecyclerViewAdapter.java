/*
 * Lists money-log records from a WelfareRecordList in a RecyclerView, one row per record, and
 * colours each amount by its type and status. onCreateViewHolder and onBindViewHolder hand off to
 * inflateViewHolder and populateViewHolder, which read the record at the bound position from the
 * shared dataSource. A row whose record has category "11" and status "1" opens an exchange detail
 * screen when tapped. A row whose status tip equals "不合格" shows a web icon that opens a fixed page
 * in WebActivity. setData swaps the whole list and appendRecords adds to it; both redraw every
 * row.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.ExchangeRecordDetailActivity;
import com.dradedex.app.R;
import com.dradedex.app.WebActivity;
import com.dradedex.app.WelfareRecordActivity;
import com.dradedex.app.model.WelfareRecord;
import com.dradedex.app.model.WelfareRecordList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;

public class WelfareRecordRecyclerViewAdapter extends RecyclerView.Adapter<WelfareRecordRecyclerViewAdapter.ViewHolder> {


    /**
     * Static, so every instance shares it; ARGB_4444 stores two bytes per pixel.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_4444).build();

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        private TextView typeText;
        private TextView timeText;
        private TextView moneyText;

        private TextView statusText;
        private ImageView webIcon;

        private RelativeLayout bodyLayout;

        private ImageView arrowIcon;


        public ViewHolder(View view) {
            super(view);
            itemView = view;


            this.webIcon = (ImageView) view.findViewById(R.id.iv_web);
            this.arrowIcon = (ImageView) view.findViewById(R.id.iv_right);

            this.typeText = (TextView) view.findViewById(R.id.tv_type_name);
            this.timeText = (TextView) view.findViewById(R.id.tv_record_time);
            this.moneyText = (TextView) view.findViewById(R.id.tv_record_money);

            this.statusText = (TextView) view.findViewById(R.id.tv_record_status);
            this.bodyLayout = (RelativeLayout) view.findViewById(R.id.rl_body);
        }
    }

    /**
     * Public and read on every bind; its record list is indexed directly by adapter position.
     */
    public WelfareRecordList dataSource;
    private Context context;
    /**
     * The page opened by the web icon on every row.
     */
    private String webUrl = "https://jinshuju.net/f/9GqQUl";


    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        populateViewHolder(holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }


    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet will be displayed by the adapter
     */
    public WelfareRecordRecyclerViewAdapter(Context context, WelfareRecordList dataSet) {
        this.context = context;
        dataSource = dataSet;
        // With stable ids enabled, RecyclerView uses getItemId, which here returns the position.
        setHasStableIds(true);
    }

    public void setData(WelfareRecordList dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.record_list_item_view, viewGroup, false);

        return new ViewHolder(v);
    }
    /**
     * Each branch below sets both visibility and listeners, so a recycled holder keeps nothing
     * from its previous record.
     */
    public void populateViewHolder(ViewHolder holder, final int position) {

        View v = holder.itemView;
        final WelfareRecord record = dataSource.getRecordList().get(position);


        // Type "0" gets an explicit plus sign and is dimmed when its status is "1" or "2"; any
        // other type shows the amount as given, in its own colour. Example: type "0", amount "5"
        // and status "3" show "+5" in 0xFFFB405F.
        if ("0".equals(record.getMoneylogamounttype())) {
            holder.moneyText.setText("+" + record.getMoneylogamount());

            if ("1".equals(record.getMoneylogstatus()) || "2".equals(record.getMoneylogstatus())) {
                holder.moneyText.setTextColor(0xFFBDBDBD);
            } else {
                holder.moneyText.setTextColor(0xFFFB405F);
            }
        } else {
            holder.moneyText.setText(record.getMoneylogamount());
            holder.moneyText.setTextColor(0xFF08B676);
        }

        holder.typeText.setText(record.getMoneylogtip());

        holder.timeText.setText(record.getDatelineStr());

        holder.statusText.setText(record.getMoneylogstatustip());


        // Compares against the status tip text exactly as the record carries it, so the icon
        // depends on that exact string.
        if ("不合格".equals(record.getMoneylogstatustip())) {
            holder.webIcon.setVisibility(View.VISIBLE);
        } else {
            holder.webIcon.setVisibility(View.GONE);
        }


        // Both conditions must hold. Otherwise the arrow is hidden (INVISIBLE keeps its space) and
        // any listener left by a recycled row is removed.
        if ("11".equals(record.getMoneylogtypecategory()) && "1".equals(record.getMoneylogstatus())) {
            holder.arrowIcon.setVisibility(View.VISIBLE);

            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, ExchangeRecordDetailActivity.class);
                    mIntent.putExtra("title", "");
                    mIntent.putExtra("data", record);
                    // The cast below requires the adapter's context to be a WelfareRecordActivity.
                    context.startActivity(mIntent);
                    ((WelfareRecordActivity)context).overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            });
        } else {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            holder.bodyLayout.setOnClickListener(null);
        }

        // Set on every row even when the icon is GONE; it only takes effect while the icon is
        // visible.
        holder.webIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, WebActivity.class);
                mIntent.putExtra("url", webUrl);
                mIntent.putExtra("title", "");
                // NEW_TASK is set on this Intent but not on the detail Intent above.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
                ((WelfareRecordActivity)context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        // A null record list counts as zero rows.
        return (dataSource.getRecordList() != null) ? dataSource.getRecordList().size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so appending records leaves the existing ids unchanged, but any
        // removal or reordering shifts them.
        return position;
    }

    public void appendRecords(LinkedList<WelfareRecord> records) {
        // Adds to the list the adapter already holds, so dataSource and its record list must be
        // non-null.
        dataSource.getRecordList().addAll(records);
        notifyDataSetChanged();
    }
}
