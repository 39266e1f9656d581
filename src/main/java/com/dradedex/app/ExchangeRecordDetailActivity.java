/*
 * Opens a web page linked to an exchange record and lets the user chat with that record's admin.
 * onCreate reads the WelfareRecord from the "data" extra and leaves with a toast when it is
 * absent. It takes the page URL and admin id from the record, rebuilds the query string without
 * "share", and may append a "code" parameter. The result loads in a WebView with JavaScript and
 * DOM storage enabled. The chat button is switched on by enableImIfExpired only when the record is
 * at least 24 hours old. Pressing it sends the record's moneylog id to the admin as a text message
 * and then opens ChatActivity.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.model.WelfareRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ExchangeRecordDetailActivity extends BaseActivity{

	private Context context;
	private TextView titleView;
	private Button backButton;
	private Button imButton;
	private WelfareRecord record;
	
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exchange_record_detail);
        this.context = this;
        
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        inviteCode = intent.getStringExtra("invitecode");
        // Without a record there is no URL or admin id, so the screen finishes before any view is
        // set up.
        record = (WelfareRecord) intent.getSerializableExtra("data");
        if (record != null) {
        	url = record.getMoneylogadminurl();
        	adminUserId = record.getMoneylogadminuid();
        } else {
        	CommonToast.showInfoLong("页面访问错误！");
        	finish();
        	return;
        }
        Map<String, String> queryParams = new HashMap<String, String>();
        // Splits the query into a map. For "page?a=1&share=2&b", url becomes "page?" and the map
        // holds a→"1", share→"2", b→"". Splitting with limit 2 keeps later '=' in the value, so
        // "t=x=y" maps t→"x=y".
        if (url.indexOf("?")!=-1) {
        	String oldParam=url.substring(url.indexOf("?") +1,url.length());
        	// A URL that ends in "?" has an empty query and is left as it is.
        	if(!TextUtils.isEmpty(oldParam)){
        		url=url.substring(0, url.indexOf("?")+1);
        		String [] list= oldParam.split("&");
        		for(String item :list){
        			String [] dic= item.split("=", 2);
        			queryParams.put(dic[0], dic.length > 1 ? dic[1] : "");
        		}
        	}
        }
        // Rebuild the query string without the "share" parameter
        if (queryParams.size() > 0) {
        	for (Map.Entry<String, String> item : queryParams.entrySet()) {
				if (!"share".equals(item.getKey())) {
					// The first kept pair goes straight after "?"; later pairs get "&". A key with
					// no value becomes "b=". HashMap order decides the sequence, so the example
					// may come out as "page?a=1&b=" or "page?b=&a=1".
					if ("?".equals(""+url.charAt(url.length()-1))) {
						url=url+item.getKey()+"="+item.getValue();
					} else {
						url=url+"&"+item.getKey()+"="+item.getValue();
					}
				}
			}
        }
        
		initViews();
        
        WebView webview = (WebView)findViewById(R.id.webView1);
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webview.requestFocus();
        if (!TextUtils.isEmpty(inviteCode)) {
        	// Picks the separator: "?" when there is no query, nothing when the URL already ends
        	// in "?" (for example, when only "share" was present), and "&" otherwise.
        	url += (url.indexOf("?") == -1 ? "?" : url.endsWith("?") ? "" : "&") + "code="+inviteCode;
        }
        webview.loadUrl(url);
        WebViewClient client = new WebViewClient(){ 
        	@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        CommonToast.showInfoLong("页面加载失败，请检查网络再试！");
		        view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
		    }
        }; 
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Only non-null titles are kept in pageTitle.
                if (s == null)
                	return;
                pageTitle = s;
            }
        };
        webview.setWebChromeClient(wvcc);
        webview.setWebViewClient(client);
    }
    
    private void initViews() {
    	titleView = (TextView)findViewById(R.id.title_name);
    	backButton = (Button)findViewById(R.id.btn_return);
    	imButton = (Button) findViewById(R.id.btn_im);
    	
    	titleView.setText("兑换详情");
    	
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	// Runs before the click listener is bound. If the record is too recent, the button keeps
    	// the enabled state it has in the layout.
    	enableImIfExpired();

    	imButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The message is queued before ChatActivity opens. The admin id goes to
				// ChatActivity as a string under "userId".
				sendChatMessage(record.getMoneylogid());
				startActivity(new Intent(ExchangeRecordDetailActivity.this, ChatActivity.class).putExtra("userId", adminUserId+""));
			}
		});
    }
    
    /**
     * Builds a text message addressed to adminUserId and adds it to that conversation before
     * sending, so it already appears in the chat view. The callback ignores every outcome.
     */
    public void sendChatMessage(String body) {
    	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
    	TextMessageBody txtBody = new TextMessageBody(body);
		message.addBody(txtBody);
		message.setReceipt(adminUserId);		
		EMConversation conversation = EMChatManager.getInstance().getConversation(adminUserId);
	    conversation.addMessage(message);
	    
	    EMChatManager.getInstance().sendMessage(message, new EMCallBack(){

			@Override
			public void onSuccess() {
	    	}

			@Override
			public void onError(int arg0, String arg1) {
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
	    	
	    });
	}
    
    // The chat button is enabled once at least 24 hours have passed since the record's date
    public void enableImIfExpired() {
    	if (record != null) {
    		Long currentTime = new Date().getTime();
    		// Dateline is in seconds, so it is scaled by 1000L to compare with milliseconds. A
    		// dateline 30 hours old gives diffHours 30 and enables the button. One 23.9 hours old
    		// truncates to 23 and leaves it as it is. A future dateline skips the check.
    		if (currentTime > record.getDateline()*1000L) {
    			int diffHours = (int) (((currentTime - record.getDateline()*1000L)/1000L)/60L/60L);
    			if (diffHours >= 24) {
    				imButton.setEnabled(true);
    			}
    		} 
    	}
    }
    
    private String adminUserId;
    private String pageTitle;
    private String title;
    private String inviteCode;
    private String url;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret =false ;
        
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            ret=true ;
        }else {
            ret=super.onKeyDown(keyCode, event);
        }
        return ret ;
    }
}
