/*
 * Shows a user's RP value and lets the viewer raise or lower it by one through the server, then
 * hands the updated numbers back to the caller. onCreate reads uid, name, value and
 * remaining-operation limit from the launching intent into fields, and initViews renders them.
 * onClick blocks self-rating and offline taps, then submitRpChange calls ServerApi.updateRp, and
 * its success callback updates rpValue, rpLimit and the tip text in place. Both the back key and
 * the return button end in finishWithResult, which returns rpValue and rpLimit under the same
 * extra keys they were read from.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.adapter.RpLevelAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.utils.NetworkUtils;
import com.tendcloud.tenddata.TCAgent;

public class RPOperateActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Resources resources;

    private ScrollView scrollView;
    private TextView titleView;
    private Button returnButton;
    private TextView tipView;
    private TextView valueView;
    private Button addButton;
    private Button minusButton;
    private ListView levelList;
    private RpLevelAdapter adapter;
    private TextView moreView;

    /**
     * Target user's id; compared with the logged-in id from AppPrefs to pick the title and to
     * block self-rating.
     */
    private int uid;
    private String userName;
    private int rpValue;
    /**
     * Remaining operations shown in the tip; decremented after each successful change and never
     * allowed below zero.
     */
    private int rpLimit;
    private int delta;

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rp);

        this.context = this;
        this.resources = getResources();

        // Extras must be read before initViews, which uses uid, userName, rpValue and rpLimit; a
        // missing int extra becomes 0.
        Intent intent = getIntent();
        this.uid = intent.getIntExtra("uid", 0);
        this.rpValue = intent.getIntExtra("rp_value", 0);
        this.rpLimit = intent.getIntExtra("rp_limit", 0);
        this.userName = intent.getStringExtra("uname");
        initViews();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_content);
        // Passing false leaves the scroll view free to intercept touches, so dragging over the
        // content scrolls the whole page.
        scrollView.requestDisallowInterceptTouchEvent(false);
    	
        moreView  = (TextView) findViewById(R.id.btn_more);
        moreView.setVisibility(View.GONE);
        
        titleView = (TextView) findViewById(R.id.title_name);
        if (uid == AppPrefs.getInstance().getUserId()) {
        	titleView.setText(getResources().getString(R.string.str_rp_level_me));
        } else {
        	titleView.setText(getResources().getString(R.string.str_rp_ui_title, userName));
        }
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.txt_rp_tip);
        
        valueView = (TextView) findViewById(R.id.txt_rp_value);
        valueView.setText(String.valueOf(rpValue));
        
        // Builds the tip as three coloured HTML font spans (text, limit number, text) that
        // Html.fromHtml turns into styled text; the same markup is rebuilt after each successful
        // change.
        StringBuilder tipBuilder = new StringBuilder();
        tipBuilder.append("<font color='#943903'>")
                  .append(resources.getString(R.string.str_rp_op_tip_1))
                  .append(" </font>");
        tipBuilder.append("<font color='#fb405f'>")
        		  .append(rpLimit)
        		  .append("</font>");
        tipBuilder.append("<font color='#943903'> ")
                .append(resources.getString(R.string.str_rp_op_tip_2))
                .append("</font>");
        tipView.setText(Html.fromHtml(tipBuilder.toString()));
        addButton = (Button) findViewById(R.id.btn_add);
        minusButton = (Button) findViewById(R.id.btn_minus);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        levelList = (ListView) findViewById(R.id.listview_rp_level);
        adapter = new RpLevelAdapter(this);
        levelList.setAdapter(adapter);
        levelList.requestDisallowInterceptTouchEvent(false);
        // Must run after setAdapter, because the height is computed from the adapter's rows.
        fitListViewHeight(levelList);
        
        // Moving focus to the title at the top keeps the scroll view from scrolling down to a
        // focusable child below it when the screen opens.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
    }

    /**
     * Sets a list's height to the sum of all its rows plus dividers, so inside the scroll view it
     * shows every row at once instead of scrolling on its own. Example: three rows of 40 px with a
     * 2 px divider give 120 + 2 × 2 = 124 px. Does nothing when the list has no adapter.
     */
    public static void fitListViewHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is inflated with no recycled view and measured with unspecified size
                // specs (0, 0), so getMeasuredHeight reports the row's natural height.
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled; it returns the result and plays the slide-right
        // animation, and returning true keeps the default Back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                finishWithResult();
                break;
            case R.id.btn_add:
                // Users cannot rate themselves: the self case only shows a toast and sends
                // nothing.
                if (uid == AppPrefs.getInstance().getUserId()) {
                    CommonToast.showInfo(R.string.str_rp_add_self);
                } else {
                    delta = 1;
                    // Connectivity is checked before the loading dialog is shown, so an offline
                    // tap never leaves a dialog open.
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        CommonToast.showInfo(R.string.str_rp_net_fail);
                    } else {
                        LoadingDialogHelper.showLoading(this, resources.getString(R.string.str_rp_loading_content), true, null);
                        submitRpChange(1);
                    }
                }
                break;
            case R.id.btn_minus:
                if (uid == AppPrefs.getInstance().getUserId()) {
                    CommonToast.showInfo(R.string.str_rp_minus_self);
                } else {
                    delta = -1;
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        CommonToast.showInfo(R.string.str_rp_net_fail);
                    } else {
                        LoadingDialogHelper.showLoading(this, resources.getString(R.string.str_rp_loading_content), true, null);
                        submitRpChange(-1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the delta field; the callbacks use this captured value, 1 or -1, to
     * choose the success branch. Every callback path dismisses the loading dialog opened in
     * onClick.
     */
    private void submitRpChange(final int delta) {
        ServerApi.updateRp(uid, delta, new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                if (delta == 1) {
                	TCAgent.onEvent(context, "RpValue_UpButton");
                    CommonToast.showInfo(R.string.str_rp_add_success);
                    rpValue++;
                    valueView.setText(String.valueOf(rpValue));
                    ChatActivity.LayoutRPisShow(false);

                } else if (delta == -1) {
                	TCAgent.onEvent(context, "RpValue_ReduceButton");
                    CommonToast.showInfo(R.string.str_rp_minus_success);
                    rpValue--;
                    valueView.setText(String.valueOf(rpValue));
                    ChatActivity.LayoutRPisShow(false);
                }

                // Any successful change uses up one operation, e.g. a limit of 3 becomes 2; at 0
                // the decrement gives -1, which is clamped back to 0.
                rpLimit--;
                if (rpLimit < 0) {
                    rpLimit = 0;
                }

                // Same markup as in initViews, rebuilt so the tip shows the reduced limit.
                StringBuilder tipBuilder = new StringBuilder();
                tipBuilder.append("<font color='#943903'>")
                          .append(resources.getString(R.string.str_rp_op_tip_1))
                          .append(" </font>");
                tipBuilder.append("<font color='#fb405f'>")
                		  .append(rpLimit)
                		  .append("</font>");
                tipBuilder.append("<font color='#943903'> ")
                          .append(resources.getString(R.string.str_rp_op_tip_2))
                          .append("</font>");
                tipView.setText(Html.fromHtml(tipBuilder.toString()));
            }

            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                // The server's message is shown only when it is non-empty; otherwise the failure
                // passes silently after the dialog closes.
                if (!TextUtils.isEmpty(result.errmsg)) {
                    CommonToast.showInfo(result.errmsg);
                }
            }

            @Override
            public void onFail(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                if (!TextUtils.isEmpty(result.errmsg)) {
                    CommonToast.showInfo(result.errmsg);
                }
            }
        });
    }

    /**
     * Reports RESULT_OK with the current value and limit, so the caller can refresh its display
     * even when no change succeeded.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("rp_value", rpValue);
        intent.putExtra("rp_limit", rpLimit);
        setResult(RESULT_OK, intent);
        finish();
    }
}
