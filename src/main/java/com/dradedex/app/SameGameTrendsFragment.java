/*
 * Shows a pull-to-refresh list of game albums for a topic, with a header row of banner icons when
 * the server returns any. The first page comes from loadData, which calls ServerApi.getGameAlbums
 * with "yes" and 0. Pulling from the top or bottom passes the first or last album's getAlbumClick
 * value instead, with "yes" or "no", and prepends or appends the answer through the shared
 * adapter. loadTopics fetches banners separately, adds the header and sets headerShown so item
 * clicks can shift their position. The list view and adapter sit in static fields, so the static
 * addComment and other classes reach whichever instance last ran onCreateView.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.ImageLoader;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradedex.app.adapter.AlbumListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumComment;
import com.dradedex.app.model.AlbumListResult;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.Topic;
import com.dradedex.app.model.TopicList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The lint check is silenced because of the constructor that takes a topic. The framework
 * recreates fragments through the no-argument constructor, so the topic is saved in
 * onSaveInstanceState and read back in onCreateView.
 */
@SuppressLint("ValidFragment")
public class SameGameTrendsFragment extends Fragment {
    /**
     * Static, so each onCreateView of any instance replaces it; the refresh callbacks use
     * whichever view was assigned last.
     */
    private static PullToRefreshListView refreshListView;
    private LayoutInflater inflater;
    private int page = 1;
    private Context context;
    /**
     * Replaced only by a successful loadData; item clicks index into its list, not into the
     * adapter.
     */
    private AlbumListResult listData = new AlbumListResult();
    /**
     * Holds the category-1 banners from the latest answer; the banner click listeners read their
     * type by position from here.
     */
    private LinkedList<Topic> topics = new LinkedList<Topic>();
    /**
     * Public and static so addComment and other classes can reach it; a new adapter is built on
     * every onCreateView.
     */
    public static AlbumListAdapter adapter;
    private String topic;
    private static ListView listView;
    private LinearLayout topicLayout;
    /**
     * Becomes true once the banner header has been added, and stays true.
     */
    private boolean headerShown;
    private RelativeLayout tipLayout;
    private RelativeLayout friendTipLayout;
    @SuppressLint("ValidFragment")
    public SameGameTrendsFragment(String topic) {
        this.topic = topic;
    }

    public SameGameTrendsFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "topic", the key onCreateView reads back.
        outState.putString("topic", topic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // A non-null topic from the constructor wins over the saved one; the saved one is only
        // used after a no-argument recreation.
        if (topic == null && savedInstanceState != null) {
            topic = savedInstanceState.getString("topic");
        }
        this.inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.fragment_samegametrends,
                container, false);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tishi);
        friendTipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_friendtishi);
        // The topic is handed to the adapter when it is built, so it must be restored before this
        // line.
        adapter = new AlbumListAdapter(context, topic, 4);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Set a listener to be invoked when the list should be refreshed.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // With Mode.BOTH, one listener serves both ends; isHeaderShown and isFooterShown tell
        // which end was pulled.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.

                // 顶部加载更多
                if (refreshListView.isHeaderShown()) {
                    // The first album's getAlbumClick value is sent with "yes". If the adapter has
                    // no albums, the refresh is just ended so the spinner stops.
                    Album topAlbum = adapter.getFirstAlbum();
                    if (topAlbum != null) {
                        ServerApi.getGameAlbums("yes", topAlbum.getAlbumClick(), new ResultListener() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                handleSuccess((AlbumListResult) data);
                            }

                            @Override
                            public void onFail(BaseResult data) {
                                handleFail((AlbumListResult) data);
                            }

                            @Override
                            public void onError(BaseResult data) {
                                handleError((AlbumListResult) data);
                            }

                            void handleSuccess(AlbumListResult data) {
                                tipLayout.setVisibility(View.GONE);
                                LinkedList<Album> albumList = data.getmList();
                                // New albums go in front of the current ones; listData is left as
                                // it is.
                                adapter.prependAlbums(albumList);
                                // Every outcome calls onRefreshComplete; without it the pull
                                // indicator would keep spinning.
                                refreshListView.onRefreshComplete();
                            }

                            void handleFail(AlbumListResult data) {
                                tipLayout.setVisibility(View.GONE);
                                // On failure nothing changes in the list; a long toast is shown
                                // and the refresh is ended.
                                Toast.makeText(context, "您的网络信号被外星人劫持，稍后再试...", Toast.LENGTH_LONG).show();
                                refreshListView.onRefreshComplete();
                            }

                            void handleError(AlbumListResult data) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(context, "服务器大哥罢工了，稍后再试...", Toast.LENGTH_LONG).show();
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                }

                // 底部加载更多
                else if (refreshListView.isFooterShown()) {
                    // The bottom pull uses the last album's getAlbumClick value with "no", and the
                    // answer is appended.
                    Album bottomAlbum = adapter.getLastAlbum();
                    if (bottomAlbum!= null) {
                        ServerApi.getGameAlbums("no", bottomAlbum.getAlbumClick(), new ResultListener() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                handleSuccess((AlbumListResult) data);
                            }

                            @Override
                            public void onFail(BaseResult data) {
                                handleFail((AlbumListResult) data);
                            }

                            @Override
                            public void onError(BaseResult data) {
                                handleError((AlbumListResult) data);
                            }

                            void handleSuccess(AlbumListResult data) {
                                tipLayout.setVisibility(View.GONE);
                                LinkedList<Album> albumList = data.getmList();
                                adapter.appendAlbums(albumList);
                                refreshListView.onRefreshComplete();
                            }

                            void handleFail(AlbumListResult data) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(context, "您的网络信号被外星人劫持，稍后再试...", Toast.LENGTH_LONG).show();
                                refreshListView.onRefreshComplete();
                            }

                            void handleError(AlbumListResult data) {
                                tipLayout.setVisibility(View.GONE);
                                Toast.makeText(context, "服务器大哥罢工了，稍后再试...", Toast.LENGTH_LONG).show();
                                refreshListView.onRefreshComplete();
                            }
                        });
                    } else {
                        refreshListView.onRefreshComplete();
                    }

                }
            }
        });

        // The inner ListView is what takes the click listener, the header and the adapter.
        listView = refreshListView.getRefreshableView();
        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    final int position, long arg3) {
                // One is always subtracted, and one more once the banner header exists. For
                // example, position 2 gives pos 1 without the header and pos 0 with it.
                int pos = position - 1;
                if (headerShown) {
                    pos = pos - 1;
                }
                TCAgent.onEvent(SameGameTrendsFragment.this.context, "ShaiDetail_ShaiList");
                Intent intent = new Intent(context,
                        AlBumCommentDetailsActivity.class);
                // The fields are read from listData at pos and turned into strings with + "".
                intent.putExtra("pid", listData.getmList().get(pos)
                        .getReplyid()
                        + "");
                intent.putExtra("ALBUM", (Serializable)listData.getmList()
                        .get(pos));
                intent.putExtra("uid", listData.getmList().get(pos)
                        .getUserinfo().getUid()
                        + "");
                intent.putExtra("fragmentFlag", "4");
                intent.putExtra("itemId", pos + "");
                intent.putExtra("isTop", "2");
                intent.putExtra("commentNum", listData.getmList().get(pos)
                        .getReplynum()
                        + "");
                intent.putExtra("shaishaiTopic", topic);
                intent.putExtra("albumName", listData.getmList().get(pos).getAlbumName());
                context.startActivity(intent);

            }
        });
        // The first page loads here only when PlayFriendsActivity.currentPage is 1; otherwise it
        // is left to a caller of the public loadData.
        if (PlayFriendsActivity.currentPage == 1) {
            loadData();
        }
        // getLoadingLayoutProxy(false, true) targets only the end (footer) loading layout, so
        // these labels apply to pulling up from the bottom.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");// 上拉到一定距离时，显示的提示
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        // Banners are requested on every onCreateView; handleSuccess clears topics first, so
        // entries do not pile up.
        loadTopics();
        return rootView;
    }


    /**
     * Fetches banners with ServerApi.getAllBanner and, when at least one has category 1, builds a
     * horizontal header of their icons above the list.
     */
    private void loadTopics() {
        ServerApi.getAllBanner(new ResultListener() {
            @Override
            public void onSuccess(BaseResult data) {
                handleSuccess((TopicList) data);
            }

            @Override
            public void onFail(BaseResult data) {
                handleFail((TopicList) data);
            }

            @Override
            public void onError(BaseResult data) {
                handleError((TopicList) data);
            }

            void handleSuccess(TopicList data) {
                // A null answer or an empty topic list leaves the list without a header.
                if (data != null && data.getTopics().size() > 0) {
                    // topics is refilled from each answer, so a view created again shows each
                    // banner once.
                    topics.clear();
                    for (int i = 0; i < data.getTopics().size(); i++) {
                        if (data.getTopics().get(i).getCategory() == 1) {
                            topics.add(data.getTopics().get(i));
                        }
                    }

                    // If filtering leaves no category-1 banner, no header is added and headerShown
                    // stays false.
                    if (topics == null || topics.size() <= 0) return;
                    View view = inflater.inflate(R.layout.samegametrends_header, null);
                    topicLayout = (LinearLayout) view.findViewById(R.id.custom_layout_view);
                    // The header is added with no data and as not selectable, so tapping the
                    // header row itself does not reach the item click listener.
                    listView.addHeaderView(view, null, false);
                    LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Layout margins are in pixels, so the gap between icons does not scale with
                    // screen density.
                    btnParam.rightMargin = 35;
                    for (int i = 0; i < topics.size(); i++) {
                        final String action = topics.get(i).getAction();
                        final String title = topics.get(i).getTitle();
                        View itemView = inflater.inflate(R.layout.samegametrends_topicitem_view, null);
                        // A final copy of i lets the click listener look up this banner's type in
                        // topics later.
                        final int position = i;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StringBuilder sb = new StringBuilder();

                                // The action has the form "Name" or "Name?key=value". For example,
                                // "ShaiShaiTopicActivity?id=12" opens ShaiShaiTopicActivity with
                                // topicId 12. The query part is used only for
                                // ShaiShaiTopicActivity: its first parameter is the topic id, and
                                // a topic link without one opens nothing.
                                if (topics.get(position).getType() == HomeBannerDetailData.TYPE_ACTIVITY) { // APP内活动页
                                    String query = "";
                                    String activityName = "";
                                    if (action.indexOf("?") != -1) { // 活动页面带参数
                                        // split takes a regular expression, so "?" has to be
                                        // escaped.
                                        String[] strings = action.split("\\?"); // 取参数
                                        activityName = strings[0];
                                        if ("ShaiShaiTopicActivity".equals(activityName)) {
                                            query = strings[1];
                                        }
                                    } else {
                                        activityName = action;
                                    }
                                    // The class name is the application package name, a dot and
                                    // the activity name. This resolves only for activities whose
                                    // Java package equals the application package.
                                    sb.append(context.getPackageName()).append(".").append(activityName);

                                    try {
                                        Intent intent = new Intent(context, Class.forName(sb.toString()));
                                        if ("ShaiShaiTopicActivity".equals(activityName)) {
                                            intent.putExtra("titile", title);
                                            // The topic id goes into a static field before the
                                            // activity starts. For the query "id=12&x=1",
                                            // split("&")[0] is "id=12", split("=")[1] is "12", and
                                            // the id becomes 12.
                                            ShaiShaiTopicActivity.topicId = Integer.valueOf(query.split("&")[0].split("=")[1]);
                                        }
                                        // NEW_TASK lets startActivity work even if the context is
                                        // not an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                } else if (topics.get(position).getType() == HomeBannerDetailData.TYPE_WEB) { //h5活动页
                                    // Web banners pass the action unchanged as the URL to
                                    // WebActivity.
                                    sb.append(action);
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("url", sb.toString());
                                    intent.putExtra("title", title);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        });

                        ImageView imgView = (ImageView) itemView.findViewById(R.id.imgview_item);
                        // The icon URL is loaded into the item's ImageView through the shared
                        // ImageLoader instance.
                        ImageLoader.getInstance().displayImage(topics.get(i).getIcon(), imgView);
                        topicLayout.addView(itemView, btnParam);
                    }
                    headerShown = true;
                }

            }

            // A failed or erroneous banner request is ignored; the list simply has no header.
            void handleFail(TopicList data) {

            }

            void handleError(TopicList data) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the first page with "yes" and 0, replaces listData and the adapter's albums, and
     * attaches the adapter to the list.
     */
    public void loadData() {
        ServerApi.getGameAlbums("yes", 0, new ResultListener() {
            @Override
            public void onSuccess(BaseResult data) {
                handleSuccess((AlbumListResult) data);
            }

            @Override
            public void onFail(BaseResult data) {
                handleFail((AlbumListResult) data);
            }

            @Override
            public void onError(BaseResult data) {
                handleError((AlbumListResult) data);
            }

            void handleSuccess(AlbumListResult data) {
                tipLayout.setVisibility(View.GONE);
                // An empty answer still replaces the data, but also shows the friend tip layout.
                if (data.getmList().size() <= 0) {
                    friendTipLayout.setVisibility(View.VISIBLE);
                }
                listData = data;
                adapter.setAlbums(listData.getmList());
                // The adapter is attached only after a successful answer, so on failure the list
                // stays without one.
                listView.setAdapter(adapter);
            }

            void handleFail(AlbumListResult data) {
                tipLayout.setVisibility(View.GONE);
                Toast.makeText(context, "您的网络信号被外星人劫持，稍后再试...", Toast.LENGTH_LONG).show();
            }

            void handleError(AlbumListResult data) {
                tipLayout.setVisibility(View.GONE);
                Toast.makeText(context, "服务器大哥罢工了，稍后再试...", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * position indexes adapter.albums, the list the adapter shows, which can differ from listData
     * after prepends. The comment is added to that album's comments, and notifyDataSetChanged
     * redraws the list.
     */
    public static void addComment(int position, AlbumComment comment) {
        LinkedList<Album> albumList = adapter.albums;
        albumList.get(position).getComments().add(comment);
        adapter.setAlbums(albumList);
        adapter.notifyDataSetChanged();
    }
}
