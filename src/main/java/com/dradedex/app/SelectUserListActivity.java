/*
 * Shows the current user's friends from ServerApi.getFriends and opens ChatActivity with whichever
 * friend is tapped. The request starts in initViews. On success, showUsers fills both the adapter
 * and the users field, and taps are ignored until that has happened. On error or failure the
 * loading dialog is dismissed and the list stays empty.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.adapter.PraiseListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.UserProfile;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class SelectUserListActivity extends BaseActivity {

    private Context context;
    private ListView userList;
    private PraiseListAdapter userAdapter;
    private Button backButton;

    private List<UserProfile> users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        context = this;
        initViews();
    }

    private void initViews() {
        userList = (ListView) findViewById(R.id.listview_people);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userAdapter = new PraiseListAdapter(this);
        userList.setAdapter(userAdapter);
        LoadingDialogHelper.showLoading(context, context.getResources().getString(R.string.data_loading), false, null);
        // All three callbacks cast the result to FriendList, and each one dismisses the loading
        // dialog shown just above.
        ServerApi.getFriends("yes", AppPrefs.getInstance().getUserId(), 0, new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                showUsers((FriendList) result);
            }

            @Override
            public void onError(BaseResult result) {
                dismissOnError((FriendList) result);
            }

            @Override
            public void onFail(BaseResult result) {
                dismissOnFail((FriendList) result);
            }
        });
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // users stays null until the first success, so taps during loading do nothing. The
                // tapped row's position indexes the same list that was given to the adapter.
                if(users!=null){
                    TCAgent.onEvent(context, "chat_select_user_item_ck");
                    startChat(users.get(position).getUid(),users.get(position).getUserName());
                }
            }
        });
    }

    private void showUsers(FriendList result){
        LoadingDialogHelper.dismissLoading();
        users = result.getUsers();
        userAdapter.setItems(result.getUsers());
    }

    private void dismissOnError(FriendList result1){
        LoadingDialogHelper.dismissLoading();
    }

    private void dismissOnFail(FriendList result2){
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * Only the uid is passed, as a string under "userId". userName is accepted but not used.
     */
    private void startChat(int userId,String userName){
        startActivity(new Intent(context, ChatActivity.class).putExtra("userId", ""+userId));
    }
}
