/*
 * Shows a search screen with an input box, a search button and four tip lines whose text is
 * colored by RichTextUtils. Pressing Enter in the box or tapping the button runs search. search
 * trims the input and, if anything is left, opens RebateSearchActivity with the query and two flag
 * extras. Nothing else in the file reacts to the typed text.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.utils.RichTextUtils;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView titleView, searchView, tipView1, tipView2, tipView3, tipView4;
    private EditText searchInput;
    private Resources resources;

    private RelativeLayout tipLayout;
    /**
     * Image options shared by the class: a divider color while loading, ic_empty for an empty URI,
     * disk caching, EXIF orientation and ARGB_8888 bitmaps.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list).showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_search, container,
                false);
        resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        // initViews has to run first because it fills the view fields that the rest of the
        // fragment uses.
        initViews(rootView);
        initData();
        return rootView;
    }

    // 初始化view里面的控件
    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_name);
        searchView = (TextView) view.findViewById(R.id.tv_search);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        tipLayout = (RelativeLayout) view.findViewById(R.id.rl_tip);
        tipView1 = (TextView) view.findViewById(R.id.tv_tip_1);
        tipView2 = (TextView) view.findViewById(R.id.tv_tip_2);
        tipView3 = (TextView) view.findViewById(R.id.tv_tip_3);
        tipView4 = (TextView) view.findViewById(R.id.tv_tip_4);

        searchView.setOnClickListener(this);
        // Each tip string is passed through RichTextUtils with the fragment_search_sale color
        // before it is shown.
        tipView1.setText(RichTextUtils.parseRichTextWithColor(context, getResources().getString(R.string.fragment_search_tip1), getResources().getColor(R.color.fragment_search_sale)));
        tipView2.setText(RichTextUtils.parseRichTextWithColor(context, getResources().getString(R.string.fragment_search_tip2), getResources().getColor(R.color.fragment_search_sale)));
        tipView3.setText(RichTextUtils.parseRichTextWithColor(context, getResources().getString(R.string.fragment_search_tip3), getResources().getColor(R.color.fragment_search_sale)));
        tipView4.setText(RichTextUtils.parseRichTextWithColor(context, getResources().getString(R.string.fragment_search_tip4), getResources().getColor(R.color.fragment_search_sale)));
        tipLayout.setVisibility(View.VISIBLE);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only the ACTION_DOWN of Enter starts a search, so a single press does not search
                // again on key up. Only that event is consumed; other keys still reach the
                // EditText.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    consumed = true;

                }
                return consumed;
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the box makes it focusable in touch mode. Returning false lets the
                // EditText still handle the touch itself.
                searchInput.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        // tv_search is the only view given this listener in initViews, so it is the only case.
        switch (view.getId()) {
            case R.id.tv_search: {
                search();
                break;
            }
        }
    }

    private void initData() {


    }

    private void search() {
        // The query is trimmed, so input made only of spaces counts as empty and opens nothing.
        String queryString = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(queryString)) {
            Intent intentList = new Intent(context, RebateSearchActivity.class);
            // The extras are the strings "true", not booleans, so the receiving activity must read
            // them as strings.
            intentList.putExtra("isActivity", "true");
            intentList.putExtra("isNotLoadData", "true");
            intentList.putExtra("query", queryString);
            // NEW_TASK is set so the start works even when the context is not an activity.
            intentList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
