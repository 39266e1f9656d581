/*
 * Lets the user pick a reason for reporting the user whose id arrives as a string in the "uid"
 * extra. initReasons must run before initViews, which hands the reason strings and the id to
 * ReportReasonAdapter; the adapter handles what a tapped reason does. The return button and Back
 * both close the screen with the same slide-right transition.
 */
package com.dradedex.app;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.adapter.ReportReasonAdapter;

import java.util.ArrayList;

public class InformAgainstActivity extends BaseActivity implements
        View.OnClickListener {
    private ListView reasonList;
    private ArrayList<String> reasons;
    private TextView titleView;
    private Button returnButton;
    private Integer uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_informagainst);
        
        // A missing or non-numeric extra becomes 0, since Integer.parseInt throws
        // NumberFormatException for both.
        try {
            uid = Integer.parseInt(getIntent().getStringExtra("uid"));            
        } catch (NumberFormatException e) {
            uid = 0;
        }
       
        Log.i("uid", "----------uid---------->" + uid);
		
		initReasons();
		initViews();
    }

	/**
	 * The order of these strings is the order in which the list displays them.
	 */
	private void initReasons() {
		reasons = new ArrayList<String>();
		reasons.add("垃圾营销");
		reasons.add("淫秽色情");
		reasons.add("骚扰我");
		reasons.add("盗图");
		reasons.add("敏感信息");
		reasons.add("不实信息");
	}

	private void initViews() {
		reasonList = (ListView)findViewById(R.id.lv_container);
		reasonList.setAdapter(new ReportReasonAdapter(reasons,this,uid));
		titleView = (TextView)findViewById(R.id.title_name);
		titleView.setText("选择举报理由");
		returnButton =  (Button)findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_return:
        	finish();
        	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        	break;

        default:
            break;
        }
        
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Returns true after finishing, so the Back press is consumed and does not reach the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            flag = true;
		} else {
            flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
