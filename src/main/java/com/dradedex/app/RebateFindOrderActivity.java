/*
 * Lets the user submit an order number and the amount paid so the server can trace an order, then
 * closes on success. initViews wires both buttons and attaches a decimal limiter to the amount
 * field. submitOrder ignores rapid repeat taps, checks that both fields are filled, shows a
 * loading dialog and calls ServerApi.traceOrder. On success the screen closes through
 * returnToCaller; on error or failure it stays open with the server's message shown, so the user
 * can retry.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.DecimalInputLimiter;

public class RebateFindOrderActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private TextView titleView;
    private Button returnButton;
    private Button submitButton;
    private EditText orderIdInput;
    private EditText orderPriceInput;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rebate_findorder);
        this.context = this;

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        returnButton = (Button) findViewById(R.id.btn_return);
        submitButton = (Button) findViewById(R.id.btn_submit);
        orderIdInput = (EditText) findViewById(R.id.et_order_id);
        orderPriceInput = (EditText) findViewById(R.id.et_order_price);

        titleView.setText("订单找回");
        returnButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The limiter restricts what can be typed into the amount field; the before-change
        // listener it requires does nothing here.
        DecimalInputLimiter.addLimiter(orderPriceInput, new DecimalInputLimiter.BeforeChangeListener() {
            @Override
            public void onBeforeChange() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_submit:
                submitOrder();
                break;
            default:
                break;
        }
    }

    private void submitOrder() {
        // When isFastClick reports true the tap is dropped entirely, with no toast, which keeps
        // one quick double tap from sending the trace request twice.
        if (!DateUtils2.isFastClick()) {
            String orderID = orderIdInput.getText().toString().trim();
            String orderPrice = orderPriceInput.getText().toString().trim();
            // Both trimmed fields must be non-empty; a field holding only spaces counts as empty
            // and triggers the warning toast instead of a request.
            if (!TextUtils.isEmpty(orderID) && !TextUtils.isEmpty(orderPrice)) {
                LoadingDialogHelper.showLoading(context, "正在提交追单，请稍候...", true, null);
                ServerApi.traceOrder(orderID, orderPrice, new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        CommonToast.showInfo("追单提交成功！");
                        LoadingDialogHelper.dismissLoading();
                        returnToCaller();
                    }

                    @Override
                    public void onError(BaseResult result) {
                        // Both error paths show the result's message and close the dialog but
                        // leave the inputs filled, so the user can correct them and submit again.
                        CommonToast.showInfo(result.getErrorMsg());
                        LoadingDialogHelper.dismissLoading();
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        CommonToast.showInfo(result.getErrorMsg());
                        LoadingDialogHelper.dismissLoading();
                    }
                });
            } else {
                CommonToast.showInfo("订单号和付款金额不能为空！");
            }
        }
    }

    private void returnToCaller() {
        // Closes with RESULT_CANCELED and the launching intent echoed back, even though the
        // submission succeeded.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
