/*
 * Redeems an invitation code typed in by the signed-in user. Tapping the invite button logs an
 * analytics event and sends the user id and the text of the code field to ServerApi.inviteCredit.
 * The reply is cast to Integral and its server message is shown as a toast. After a success
 * result, a success toast appears only when the error code is 0; error and failure always show an
 * info toast. The screen stays open after a reply, and only the return button or Back close it.
 */
package com.dradedex.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Integral;
import com.tendcloud.tenddata.TCAgent;

public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {
	private Button returnButton;
	private EditText codeEdit;
	private Button inviteButton;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitationcode);
		
		initViews();
		
	}
	@Override
    protected void onResume() {
        super.onResume();
    }	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Returns true after finishing, so the Back press is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        finish();
	        flag = true;
		} else {
	        flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite:{
            TCAgent.onEvent(InvitationCodeActivity.this,"invitecode_ck");
			// The field text is sent as typed, so an empty field still issues a request.
			ServerApi.inviteCredit(AppPrefs.getInstance().getUserId(),codeEdit.getText().toString(),new ResultListener() {
                @Override
                public void onError(BaseResult baseResult) {
                    handleError(((Integral)baseResult));
                }

                @Override
                public void onFail(BaseResult baseResult) {
                    handleFail(((Integral)baseResult));
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    handleSuccess(((Integral)baseResult));
                }

                public void handleError(Integral integral) {
                    CommonToast.showInfoShort(integral.getErrorMsg());
                }

                public void handleFail(Integral integral) {
                    CommonToast.showInfoShort(integral.getErrorMsg());
                }

                public void handleSuccess(Integral integral) {
                    // This event is logged before the error code is checked, so it counts every
                    // success callback, including those with a nonzero code.
                    TCAgent.onEvent(InvitationCodeActivity.this,"invitecode_suc");
                    // Only error code 0 gets the success-style toast; any other code shows the
                    // same server message as plain info.
                    if(integral.getErrorCode()==0) {
                        CommonToast.showSuccess(integral.getErrorMsg());
                    }else{
                        CommonToast.showInfoShort(integral.getErrorMsg());
                    }
                }
            });
			break;
		}
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Must run in onCreate before any click can arrive, because onClick reads codeEdit.
	 */
	private void initViews() {
		returnButton = (Button)findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		codeEdit = (EditText)findViewById(R.id.edt_invitecode);
		inviteButton = (Button)findViewById(R.id.btn_invite);
		inviteButton.setOnClickListener(this);
	}
	
	
}
