/*
 * Fragment with a pull-to-refresh list of hot albums for ShaiShaiTopicActivity.topicId. loadData
 * asks for page pageNum with "yes" and hot 0, then replaces listData and the adapter's albums.
 * Pulling down sends "yes" with the first album's hot value and prepends the result. Pulling up
 * sends "no" with the last album's hot value and appends. adapter, refreshView and listView are
 * static, so each onCreateView overwrites them, and addComment works on the most recently created
 * view. Tapping a row opens AlBumCommentDetailsActivity with that album's data.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dradedex.app.adapter.AlbumListAdapter2;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumComment;
import com.dradedex.app.model.AlbumListResult;
import com.dradedex.app.model.BaseResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.LinkedList;

@SuppressLint("ValidFragment") public class ShaiShaiRemenFragment extends Fragment {

	/**
	 * Static so that addComment can reach it without a fragment instance. It is replaced each time
	 * onCreateView runs.
	 */
	public static AlbumListAdapter2 adapter;
	private static PullToRefreshListView refreshView;
	
	/**
	 * Nothing in this class changes it, so every request sends page 1.
	 */
	private int pageNum = 1;
	private String topic;
	private static ListView listView;
	private Context context;
	/**
	 * Starts as an empty result and is replaced on each successful loadData. Row taps read albums
	 * from it.
	 */
	private AlbumListResult listData = new AlbumListResult();

	@SuppressLint("ValidFragment")
	public ShaiShaiRemenFragment(String topic) {
		this.topic = topic;
	}

	/**
	 * Used when the framework re-creates the fragment. The topic is then restored from saved state
	 * in onCreateView.
	 */
	public ShaiShaiRemenFragment() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that an instance rebuilt with the no-argument constructor can recover its
		// topic.
		outState.putString("topic", topic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Restores only when the constructor did not set a topic.
		if (topic == null && savedInstanceState != null) {
			topic = savedInstanceState.getString("topic");
		}
		View view = inflater.inflate(R.layout.fragment_shaishairemen, container, false);
		 // The last argument 1 is passed to AlbumListAdapter2 as given. A new adapter replaces the
		 // static one on each view creation.
		 adapter = new AlbumListAdapter2(context, topic, 1);
		refreshView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		// BOTH enables the header and footer pulls. The listener tells them apart with
		// isHeaderShown and isFooterShown.
		refreshView.setMode(Mode.BOTH);
		refreshView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshBase) {
				// The label is the current date and time in abbreviated form, shown as the
				// last-updated text.
				String label = DateUtils.formatDateTime(context,System.currentTimeMillis()
								, DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL
							);
				refreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling down sends "yes" with the first album's hot value and prepends the
				// result. With an empty adapter the first page is loaded again.
				if (refreshView.isHeaderShown()) {
					Album firstAlbum = adapter.getFirst();
					if (null != firstAlbum) {
						int hot = firstAlbum.getHot();
						ServerApi.getHotAlbumsBySid(ShaiShaiTopicActivity.topicId, "yes", pageNum, hot, new ResultListener() {
							@Override
							public void onFail(BaseResult baseResult) {
								handleFail((AlbumListResult) baseResult);
							}
							@Override
							public void onSuccess(BaseResult baseResult) {
								handleSuccess((AlbumListResult) baseResult);
							}
							@Override
							public void onError(BaseResult baseResult) {
								handleError((AlbumListResult) baseResult);
							}
							public void handleSuccess(AlbumListResult result) {
								LinkedList<Album> albums = result.getmList();
								adapter.addToFront(albums);
								refreshView.onRefreshComplete();
							}
							public void handleFail(AlbumListResult result) {
								refreshView.onRefreshComplete();
							}
							public void handleError(AlbumListResult result) {
								refreshView.onRefreshComplete();
							}
						});
					} else {
						loadData();
						// The refresh is marked complete at once, without waiting for loadData's
						// response.
						refreshView.onRefreshComplete();
					}
				} else if (refreshView.isFooterShown()) {
					// Pulling up with an empty adapter makes no request and just ends the refresh.
					Album lastAlbum = adapter.getLast();
					if (null != lastAlbum) {
						int hot = lastAlbum.getHot();
						ServerApi.getHotAlbumsBySid(ShaiShaiTopicActivity.topicId, "no", pageNum, hot, new ResultListener() {
							@Override
							public void onFail(BaseResult baseResult) {
								handleFail((AlbumListResult) baseResult);
							}
							@Override
							public void onSuccess(BaseResult baseResult) {
								handleSuccess((AlbumListResult) baseResult);
							}
							@Override
							public void onError(BaseResult baseResult) {
								handleError((AlbumListResult) baseResult);
							}
							public void handleSuccess(AlbumListResult result) {
								LinkedList<Album> albums = result.getmList();
								adapter.appendAll(albums);
								refreshView.onRefreshComplete();
							}
							public void handleFail(AlbumListResult result) {
								refreshView.onRefreshComplete();
							}
							public void handleError(AlbumListResult result) {
								refreshView.onRefreshComplete();
							}
						});
					} else {
						refreshView.onRefreshComplete();
					}
				}
			}
		});
		// The inner ListView is the one that gets the context menu and item clicks.
		listView = refreshView.getRefreshableView();
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// the pull-to-refresh header occupies the first row
				int fixedPosition = position - 1;
				// fixedPosition indexes listData, whose list the adapter holds (setAlbums), so rows
				// added by pull refresh are in it too.
				TCAgent.onEvent(context, "ShaiDetail_ShaiList");
		        Intent intent = new Intent(context,AlBumCommentDetailsActivity.class);
				// Every extra is sent as a string except ALBUM, which is passed as a Serializable.
				intent.putExtra("pid", listData.getmList().get(fixedPosition).getReplyid()+"");
				intent.putExtra("ALBUM", (Serializable) listData.getmList().get(fixedPosition));
				intent.putExtra("uid", listData.getmList().get(fixedPosition).getUserinfo().getUid()+"");
				intent.putExtra("fragmentFlag", "1");
				intent.putExtra("itemId", fixedPosition+"");
				intent.putExtra("isTop", "2");
				intent.putExtra("commentNum",listData.getmList().get(fixedPosition).getReplynum()+"");
				intent.putExtra("shaishaiTopic", topic);
				intent.putExtra("albumName", listData.getmList().get(fixedPosition).getAlbumName());
				context.startActivity(intent);
			}
		});
		loadData();
		// The (false, true) arguments mean these labels apply only to the footer, the pull-up end.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void loadData() {
		// On fail or error nothing changes, so the rows already shown stay.
		ServerApi.getHotAlbumsBySid(ShaiShaiTopicActivity.topicId, "yes", pageNum, 0, new ResultListener() {
			@Override
			public void onFail(BaseResult baseResult) {
				handleFail((AlbumListResult) baseResult);
			}

			@Override
			public void onSuccess(BaseResult baseResult) {
				handleSuccess((AlbumListResult) baseResult);
			}

			@Override
			public void onError(BaseResult baseResult) {
				handleError((AlbumListResult) baseResult);
			}

			public void handleSuccess(AlbumListResult result) {
				result.getmList().size();
				listData = result;
				adapter.setAlbums(listData.getmList());
				// Setting the adapter again after setAlbums makes the list rebuild its rows from
				// the new data.
				listView.setAdapter(adapter);
			}

			public void handleFail(AlbumListResult result) {
			}

			public void handleError(AlbumListResult result) {
			}
		});
	}
	
	/**
	 * position indexes the static adapter's album list, the same index sent as "itemId" on row
	 * tap. A position outside that list throws IndexOutOfBoundsException. The comment is appended
	 * to that album, and the adapter is told to redraw.
	 */
	public static void addComment(int position, AlbumComment comment){
		LinkedList<Album> albums = adapter.albums;
		albums.get(position).getComments().add(comment);
		adapter.setAlbums(albums);
		adapter.notifyDataSetChanged();
	}
}
