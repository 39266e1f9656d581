package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.BaseActivity;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天页面：单聊（extra "userId"）或群聊（extra "groupId"，chatType 2）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static ChatActivity instance;

    private int chatType;
    private String toChatUsername;
    private EMConversation conversation;
    private ListView listView;
    private MessageAdapter adapter;
    private EditText mEditTextContent;
    private TextView rpLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        instance = this;
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = getIntent().getStringExtra("userId");
        } else {
            toChatUsername = getIntent().getStringExtra("groupId");
        }
        ((TextView) findViewById(R.id.title_name)).setText(toChatUsername);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        rpLayout = (TextView) findViewById(R.id.tv_chat_rp);
        rpLayout.setOnClickListener(this);
        // 群聊不显示人品
        if (chatType == CHATTYPE_GROUP) {
            rpLayout.setVisibility(View.GONE);
        }
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        listView = (ListView) findViewById(R.id.list_chat);
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // 把此会话的未读数置为0
        conversation.resetUnreadMsgCount();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public String getChatId() {
        return toChatUsername;
    }

    /**
     * 显示或隐藏人品栏
     */
    public static void LayoutRPisShow(boolean show) {
        if (instance != null) {
            instance.rpLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_send:
                String s = mEditTextContent.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    sendText(s);
                }
                break;
            case R.id.tv_chat_rp:
                startActivity(new Intent(this, PersonInfoActivity.class).putExtra("uid", toChatUsername));
                break;
        }
    }

    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 如果是群聊，设置chattype,默认是单聊
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        adapter.notifyDataSetChanged();
        mEditTextContent.setText("");
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refresh();
            }

            @Override
            public void onError(int code, String error) {
                refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversation.getAllMessages().size();
        }

        @Override
        public EMMessage getItem(int position) {
            return conversation.getAllMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = convertView == null ? new TextView(ChatActivity.this) : (TextView) convertView;
            EMMessage message = getItem(position);
            textView.setPadding(20, 10, 20, 10);
            // 发出的消息靠右，收到的靠左
            textView.setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
            textView.setText(((TextMessageBody) message.getBody()).getMessage());
            return textView;
        }
    }
}
