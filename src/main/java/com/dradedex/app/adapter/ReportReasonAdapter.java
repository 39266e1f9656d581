/*
 * Lists report reasons as tappable text rows, and tapping one sends a report about targetId with
 * that reason through ServerApi. On success the user sees a toast and an event named
 * user_report_ok is recorded through TCAgent. The hosting Activity then closes with a slide
 * transition. Each row's click handler is attached once, when the row is inflated, and reads the
 * row's text at tap time, so it follows whatever reason the recycled row currently shows.
 */
package com.dradedex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class ReportReasonAdapter extends BaseAdapter {

    /**
     * 举报理由的item集合
     */
    private ArrayList<String> items;
    private Context context;
    /**
     * 被举报的id
     */
    private int targetId;

    /**
     * context must be an Activity, because the success callback casts it to Activity and finishes
     * it.
     */
    public ReportReasonAdapter(ArrayList<String> items, Context context,
                               int targetId) {
        this.items = items;
        this.context = context;
        this.targetId = targetId;
    }

    public class ReasonViewHolder {

        public TextView textView;
    }

    @Override
    public int getCount() {

        // items must not be null; count, item lookup and binding all read it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReasonViewHolder holder = null;
        if (convertView == null) {
            // The holder is final so the click handler below can reach its TextView. One holder is
            // created per inflated row.
            final ReasonViewHolder newHolder = new ReasonViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.informagainstitem, null);
            newHolder.textView = (TextView) convertView.findViewById(R.id.tv);
            // The request carries the current user id, targetId, the fixed type string "uid" and
            // the text shown when tapped, not the position the row was first built for.
            newHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 服务端请求

                    ServerApi.reportUser(AppPrefs.getInstance().getUserId(), targetId,
                            "uid", newHolder.textView.getText().toString(),
                            new ResultListener<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    // overridePendingTransition has to follow finish so the slide
                                    // replaces the default exit animation.
                                    Toast.makeText(context, "举报成功",
                                            Toast.LENGTH_LONG).show();
                                    TCAgent.onEvent(context,
                                            "user_report_ok");
                                    ((Activity) context)
                                            .finish();
                                    ((Activity) context).overridePendingTransition(
                                            R.anim.push_right_in,
                                            R.anim.push_right_out);
                                }

                                @Override
                                public void onFail(BaseResult result) {

                                }

                                @Override
                                public void onError(BaseResult result) {
                                    // Logs the result and tells the user the report failed; the
                                    // screen stays open.
                                    Log.i("onError",
                                            "---------------onError-------->"
                                                    + result);
                                    Toast.makeText(context, "举报失败",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                }
            });
            // The new holder is stored in the tag and also used for this first bind, so the
            // setText below serves both paths.
            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

}
