/*
 * Shows a read-only list of the album items (doings) from every special album of the user whose id
 * arrives as a string in the "uid" extra. onCreate parses the id, then sets the title and the
 * home-page button text according to whether the id is the signed-in user's. loadData then
 * requests the albums while a loading dialog is shown. On success, the doings of all albums are
 * joined in order into one list and given to a new IdentifyAdapter. On error, on failure or on an
 * empty answer, only the dialog is dismissed.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.adapter.IdentifyAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.SpecialAlbum;
import com.dradedex.app.model.SpecialAlbumList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IdentifyOfGodPersonActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private IdentifyAdapter listAdapter;
    private Context context;
    /**
     * Holds 0 when the extra is missing or not a number; with 0 the home-page button does nothing.
     */
    private Integer uid;
    private List<SpecialAlbum> items;
    private List<LinkedList<Album>> doingLists;
    private Button returnButton;
    private TextView titleView;
    private TextView moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.identify_god_list_activity);

        context = this;

        try {
            // A missing extra also ends up as 0, since Integer.parseInt(null) throws
            // NumberFormatException.
            uid = Integer.parseInt(getIntent().getStringExtra("uid"));
        } catch (NumberFormatException e) {
            uid = 0;
        }

        initViews();
        loadData();
    }

    private void loadData(){
        items = new ArrayList<>();
        doingLists = new ArrayList<>();
        // The dialog stays up until one of the three result handlers below dismisses it.
        LoadingDialogHelper.showLoading(context, context.getResources().getString(R.string.data_loading), false, null);
        ServerApi.getMySpecialAlbum(uid, new ResultListener() {
                    @Override
                    public void onError(BaseResult baseResult) {
                        // Each outcome is cast to SpecialAlbumList, so the API must deliver that
                        // type for error and failure as well as success.
                        handleError(((SpecialAlbumList)baseResult));
                    }

                    @Override
                    public void onFail(BaseResult baseResult) {
                        handleFail(((SpecialAlbumList)baseResult));
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        handleSuccess(((SpecialAlbumList)baseResult));
                    }

                    public void handleError(SpecialAlbumList specialAlbumList) {
                        LoadingDialogHelper.dismissLoading();
                    }

                    public void handleFail(SpecialAlbumList specialAlbumList) {
                        LoadingDialogHelper.dismissLoading();
                    }

                    public void handleSuccess(SpecialAlbumList specialAlbumList) {
                        LoadingDialogHelper.dismissLoading();
                        // A null result, a null list or no albums leaves the list view without an
                        // adapter, so nothing is shown.
                        if ((specialAlbumList == null) || (specialAlbumList.list == null) || (specialAlbumList.list.size() <= 0)) {
                            return;
                        }

                        LinkedList<Album> doingItems = new LinkedList();

                        // For example, albums holding 2 and 3 doings give one list of 5, with the
                        // first album's items first.
                        for (int i = 0; i < specialAlbumList.list.size(); i++) {
                            doingItems.addAll(specialAlbumList.list.get(i).getDoings());
                        }

                        listAdapter = new IdentifyAdapter(context, uid, doingItems);
                        listView.getRefreshableView().setAdapter(listAdapter);
                        // Ends any refresh state on the pull-to-refresh view once the adapter is
                        // in place.
                        listView.onRefreshComplete();
                    }
                }
        );
    }
    private void initViews() {
        titleView = (TextView)findViewById(R.id.title_name);
        moreButton = (TextView)findViewById(R.id.btn_more);
        // When the viewed id matches the signed-in user's, the "my" title and button texts are
        // used; any other id gets the "ta" texts.
        if (uid == AppPrefs.getInstance().getUserId()) {
            titleView.setText(getResources().getString(R.string.identify_god_my));
            moreButton.setText(getResources().getString(R.string.my_homepage));
        } else {
            titleView.setText(getResources().getString(R.string.identify_god_ta));
            moreButton.setText(getResources().getString(R.string.ta_homepage));
        }
        returnButton = (Button)findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id back as a string, the same form in which this screen received it.
                if (uid != 0) {
                    Intent intent = new Intent(context, PersonInfoActivity.class);
                    intent.putExtra("uid", "" + uid + "");
                    startActivity(intent);
                }
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listview_identify);
        // DISABLED turns off pulling, so the list loads only once each time the screen is created.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
