/*
 * Shows a pull-to-refresh list of friends' albums fetched through ServerApi.getFriendAlbums.
 * Pulling from the top prepends newer albums, and pulling from the bottom appends older ones; each
 * request is keyed by the date line of the current first or last album. The adapter, views, host
 * context and first-page data sit in static fields, so the static loadFirstPage and addComment can
 * be called from other classes, but only after onCreateView has assigned those fields.
 * loadFirstPage replaces the adapter content and trendsData, and item taps read trendsData to
 * build the details intent.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradedex.app.adapter.AlbumListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumComment;
import com.dradedex.app.model.AlbumListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.LinkedList;

@SuppressLint("ValidFragment")
public class FriendsTrendsFragment extends Fragment {
    /**
     * Shared with other classes; the refresh callbacks, loadFirstPage and addComment all change
     * its album list.
     */
    public static AlbumListAdapter adapter;
    /**
     * True from onCreateView until onDestroy.
     */
    public static boolean active;
    private static Context hostActivity;
    private static PullToRefreshListView refreshView;
    private static ListView listView;
    /**
     * Replaced only by a successful loadFirstPage; item clicks index into its list, while header
     * and footer refreshes change only the adapter.
     */
    private static AlbumListResult trendsData = new AlbumListResult();
    private static RelativeLayout tipLayout;
    private static RelativeLayout friendTipLayout;
    private int page = 0;
    private String topic;

    /**
     * Only a fragment built through this constructor gets a topic directly; one recreated through
     * the empty constructor gets it back from the saved state in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public FriendsTrendsFragment(String topic) {
        super();
        this.topic = topic;
    }

    public FriendsTrendsFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can restore the topic after a recreation that left it null.
        outState.putString("topic", topic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept statically so the static loader and the anonymous listeners can show toasts and
        // start activities.
        hostActivity = getActivity();
        // Saved state is consulted only when the constructor did not already set a topic.
        if (topic == null && savedInstanceState != null) {
            topic = savedInstanceState.getString("topic");
        }
        active = true;

        View rootView = inflater.inflate(R.layout.fragment_friendstrends, container, false);

        // A new adapter is built on every view creation, so the list stays empty until a load
        // fills it again.
        adapter = new AlbumListAdapter(hostActivity, topic, 3);

        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // BOTH enables the header pull and the footer pull, which the listener tells apart through
        // isHeaderShown and isFooterShown.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullView) {
                // The current date and time, in abbreviated form, becomes the last-updated label
                // on the pulled loading view.
                String label = DateUtils.formatDateTime(
                        hostActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                pullView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A header pull asks with "yes" and the first album's date line; a footer pull
                // uses "no" and the last album's date line.
                if (refreshView.isHeaderShown()) {
                    Album album = adapter.getFirstAlbum();
                    // With no first album there is no date to anchor the request, so the refresh
                    // simply ends without calling the server.
                    if (album != null) {
                        ServerApi.getFriendAlbums("yes",album.getDateLine(), new ResultListener<AlbumListResult>() {

                            @Override
                            public void onSuccess(AlbumListResult result) {
                                handleSuccess(result);
                            }

                            @Override
                            public void onFail(AlbumListResult result) {
                                handleFail(result);
                            }

                            @Override
                            public void onError(AlbumListResult result) {
                                handleError(result);
                            }

                            // Every outcome hides the tip layout and calls onRefreshComplete;
                            // without that call the pulled header would stay in its loading state.
                            public void handleSuccess(AlbumListResult result) {
                                tipLayout.setVisibility(View.GONE);
                                LinkedList<Album> list = result.getmList();
                                // Newer albums go to the top of the adapter only; trendsData keeps
                                // the first-page list.
                                adapter.prependAlbums(list);
                                refreshView.onRefreshComplete();
                            }

                            public void handleFail(AlbumListResult result) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(hostActivity, "您的网络信号被外星人劫持，稍后再试...",
                                        Toast.LENGTH_LONG).show();
                                refreshView.onRefreshComplete();
                            }

                            public void handleError(AlbumListResult result) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(hostActivity, "服务器大哥罢工了，稍后再试...",
                                        Toast.LENGTH_LONG).show();
                                refreshView.onRefreshComplete();
                            }
                        });
                    } else {
                        refreshView.onRefreshComplete();
                    }
                } else if (refreshView.isFooterShown()) {
                    Album album = adapter.getLastAlbum();
                    if (album != null) {
                        ServerApi.getFriendAlbums("no",album.getDateLine(), new ResultListener<AlbumListResult>() {

                            @Override
                            public void onSuccess(AlbumListResult result) {
                                handleSuccess(result);
                            }

                            @Override
                            public void onFail(AlbumListResult result) {
                                handleFail(result);
                            }

                            @Override
                            public void onError(AlbumListResult result) {
                                handleError(result);
                            }

                            public void handleSuccess(AlbumListResult result) {
                                tipLayout.setVisibility(View.GONE);
                                LinkedList<Album> list = result.getmList();
                                // Older albums are added after the current last album in the
                                // adapter.
                                adapter.appendAlbums(list);
                                refreshView.onRefreshComplete();
                            }

                            public void handleFail(AlbumListResult result) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(hostActivity, "您的网络信号被外星人劫持，稍后再试...",
                                        Toast.LENGTH_LONG).show();
                                refreshView.onRefreshComplete();
                            }

                            public void handleError(AlbumListResult result) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(hostActivity, "服务器大哥罢工了，稍后再试...",
                                        Toast.LENGTH_LONG).show();
                                refreshView.onRefreshComplete();
                            }
                        });

                    } else {
                        refreshView.onRefreshComplete();
                    }
                }
            }
        });

        // The inner ListView is the one that receives the context menu, the click listener and,
        // later, the adapter.
        listView = refreshView.getRefreshableView();
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TCAgent.onEvent(hostActivity, "ShaiDetail_ShaiList");
                // The position is lowered by one before indexing trendsData, so a tap at position
                // 1 opens album 0.
                int curPosition = position - 1;

                Intent intent = new Intent(hostActivity, AlBumCommentDetailsActivity.class);
                // Numeric ids are turned into strings by concatenating an empty string; the album
                // itself travels as a Serializable extra.
                intent.putExtra("pid", trendsData.getmList().get(curPosition).getReplyid() + "");
                intent.putExtra("ALBUM", (Serializable) trendsData.getmList().get(curPosition));
                intent.putExtra("uid", trendsData.getmList().get(curPosition).getUserinfo().getUid() + "");
                intent.putExtra("fragmentFlag", "3");
                // Sending curPosition as itemId lets an index in the same form come back to
                // addComment.
                intent.putExtra("itemId", curPosition + "");
                intent.putExtra("isTop", "2");
                intent.putExtra("commentNum", trendsData.getmList().get(curPosition).getReplynum() + "");
                intent.putExtra("shaishaiTopic", topic);
                intent.putExtra("albumName",trendsData.getmList().get(curPosition).getAlbumName());
                hostActivity.startActivity(intent);

            }
        });

        // The first page loads immediately only when PlayFriendsActivity.currentPage is 0;
        // otherwise it waits for an outside call to loadFirstPage.
        if (PlayFriendsActivity.currentPage == 0) {
            loadFirstPage();
        }
        // These labels apply only to the footer loading view, selected by the (false, true)
        // arguments, which handles the pull-up gesture.
        refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        // Every load callback hides tipLayout, and friendTipLayout is shown only when the first
        // page comes back empty.
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tishi);
        friendTipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_friendtishi);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public static void loadFirstPage() {
        ServerApi.getFriendAlbums("yes",0, new ResultListener<AlbumListResult>() {
            @Override
            public void onSuccess(AlbumListResult result) {
                handleSuccess(result);
            }

            @Override
            public void onFail(AlbumListResult result) {
                handleFail(result);
            }

            @Override
            public void onError(AlbumListResult result) {
                handleError(result);
            }

            public void handleSuccess(AlbumListResult result) {
                tipLayout.setVisibility(View.GONE);
                // An empty first page shows the friend tip, and the empty list is still attached
                // below it.
                if(result.getmList().size()<=0){
                    friendTipLayout.setVisibility(View.VISIBLE);
                }
                trendsData = result;
                adapter.setAlbums(trendsData.getmList());
                // The adapter is attached to the list only here, so the list shows nothing before
                // the first successful load.
                listView.setAdapter(adapter);
            }

            // Failure and error leave trendsData and the adapter as they were and only report
            // through a long toast.
            public void handleFail(AlbumListResult result) {
                tipLayout.setVisibility(View.GONE);
                Toast.makeText(hostActivity, "您的网络信号被外星人劫持，稍后再试...", Toast.LENGTH_LONG).show();
            }

            public void handleError(AlbumListResult result) {
                tipLayout.setVisibility(View.GONE);
                Toast.makeText(hostActivity, "服务器大哥罢工了，稍后再试...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds the comment in place to the album at itemId in adapter.albums, then hands the same list
     * back and refreshes the rows. For example, itemId 2 changes the third album. An itemId
     * outside the list makes LinkedList.get throw IndexOutOfBoundsException.
     */
    public static void addComment(int itemId, AlbumComment comment) {
        LinkedList<Album> linkedList = adapter.albums;
        linkedList.get(itemId).getComments().add(comment);
        adapter.setAlbums(linkedList);
        adapter.notifyDataSetChanged();
    }

}
