/*
 * Shows Album rows as IdentifyItemView views. Each view gets the adapter's mode and a handler it
 * can message to redraw the whole list.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dradedex.app.model.Album;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.IdentifyItemView;

import java.util.LinkedList;

public class IdentifyAdapter extends BaseListAdapter<Album> {

    private Context context;
    private int mode;

    public IdentifyAdapter(Context context, int mode, LinkedList<Album> datas) {
        super(context, datas);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void bindView(View convertView, Context context, int index,
                         Album item, boolean selected) {
        IdentifyItemView itemView = (IdentifyItemView) convertView;
        itemView.bind(item, mode, refreshHandler);
    }

    /**
     * The handler is created without a Looper argument, so it binds to the thread that builds the
     * adapter. Only a message whose what is 2 triggers a redraw; all others are dropped.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View newView(View convertView, Album item) {
        return new IdentifyItemView(context);
    }
}
