/*
 * Shows one topic's albums in a pull-to-refresh list and opens an album's detail screen on tap.
 * onCreateView builds the adapter and the list, wires the refresh and click listeners, then calls
 * loadData for the first page. A pull from the top replaces the adapter's albums, and a pull from
 * the bottom sends the last album's dateLine and appends what comes back. The adapter and views
 * are static, so the static addComment reaches the adapter of the most recently created view, and
 * it needs onCreateView to have run first. Item taps read from response, the result of the last
 * successful loadData, not from the adapter.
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

import com.dradedex.app.adapter.AlbumListAdapter2;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumComment;
import com.dradedex.app.model.AlbumListResult;
import com.dradedex.app.model.BaseResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Lint's ValidFragment check is silenced because the class has a constructor with arguments.
 * Android re-creates fragments through the no-argument constructor, which is why topic is also
 * kept in the saved state.
 */
@SuppressLint("ValidFragment")
public class ShaishaizuixinFragment extends Fragment
{
	/**
	 * Sent as the page argument of every request; nothing in this class assigns it, so it stays 0.
	 */
	private int page = 0;

	private static PullToRefreshListView refreshListView;

	private static ListView listView;

	/**
	 * Public and static so addComment can reach it without an instance; each onCreateView replaces
	 * it, so it belongs to the latest view.
	 */
	public static AlbumListAdapter2 adapter;

	private Context context;

	/**
	 * Holds the last successful loadData result, and item clicks index into its list; it starts as
	 * a freshly built result object.
	 */
	private  AlbumListResult response = new AlbumListResult();

	@SuppressLint("ValidFragment")
	public ShaishaizuixinFragment(String topic)
	{
		// A re-created fragment comes through the no-argument constructor instead, so
		// onSaveInstanceState and onCreateView carry topic across.
		this.topic = topic;
	}

	public ShaishaizuixinFragment()
	{
	}

	private String topic;

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under "topic" so onCreateView can restore it after the system re-creates the
		// fragment.
		outState.putString("topic", topic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		// Restores only when no topic came from the constructor, so a topic passed in directly
		// wins over saved state.
		if (topic == null && savedInstanceState != null)
		{
			topic = savedInstanceState.getString("topic");
		}

		View rootView = inflater.inflate(R.layout.fragment_shaishaizuixin, container, false);

		// topic goes to the adapter and to the detail intent, while every request in this class
		// uses ShaiShaiTopicActivity.topicId instead.
		adapter = new AlbumListAdapter2(context, topic,2);

		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH allows pulls from the top and the bottom; onRefresh tells them apart with
		// isHeaderShown and isFooterShown.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 判断是上拉刷新还是下拉刷新
				if (refreshListView.isHeaderShown())
				{
					// A refresh from the top asks for items newer than the first album. An empty
					// list, as after a failed first load, loads the first page again instead.
					Album album = adapter.getFirst();
					if (album != null)
					{
						int dateLine = album.getDateLine();
						// Sends the "yes" flag with the first album's dateLine, and the answer
						// replaces all current albums rather than being added in front.
						ServerApi.getAlbumsBySid(ShaiShaiTopicActivity.topicId, "yes",page,dateLine,   new ResultListener()
						{

							@Override
							public void onSuccess(BaseResult result) {
								this.handleSuccess((AlbumListResult)result);
							}

							@Override
							public void onFail(BaseResult result) {
								this.handleFail((AlbumListResult)result);
							}

							@Override
							public void onError(BaseResult result) {
								this.handleError((AlbumListResult)result);
							}


							public void handleSuccess(AlbumListResult result)
							{
								LinkedList<Album> albums = result.getmList();
								adapter.replaceAll(albums);
								refreshListView.onRefreshComplete();
							}
							public void handleFail(AlbumListResult result)
							{
								// Fail and error only stop the spinner, and the albums already
								// shown stay as they were.
								refreshListView.onRefreshComplete();
							}
							public void handleError(AlbumListResult result)
							{
								refreshListView.onRefreshComplete();
							}
						});
					}
					else
					{
						// The spinner is stopped right after loadData is called, not in loadData's
						// callbacks, which never touch refreshListView.
						loadData();
						refreshListView.onRefreshComplete();
					}
				}
				else if (refreshListView.isFooterShown())
				{
					Album album = adapter.getLast();
					if (album != null)
					{
						int dateLine = album.getDateLine();

						// Sends "no" with the last album's dateLine, and the answer is added after
						// the current albums.
						ServerApi.getAlbumsBySid(ShaiShaiTopicActivity.topicId, "no",page,dateLine,	new ResultListener()
						{

							@Override
							public void onSuccess(BaseResult result) {
								this.handleSuccess((AlbumListResult)result);
							}

							@Override
							public void onFail(BaseResult result) {
								this.handleFail((AlbumListResult)result);
							}

							@Override
							public void onError(BaseResult result) {
								this.handleError((AlbumListResult)result);
							}


							public void handleSuccess(AlbumListResult result)
							{
								LinkedList<Album> albums = result.getmList();
								adapter.appendAll(albums);

								refreshListView.onRefreshComplete();
							}
							public void handleFail(AlbumListResult result)
							{
								refreshListView.onRefreshComplete();
							}
							public void handleError(AlbumListResult result)
							{
								refreshListView.onRefreshComplete();
							}
						});
					}
					else
					{
						// With no albums there is no anchor, so a bottom pull only ends the
						// spinner; only a top pull reloads the first page.
						refreshListView.onRefreshComplete();
					}
				}
			}
		});
		// The inner ListView gets the context menu and click listener, while the wrapper keeps the
		// refresh state.
		listView = refreshListView.getRefreshableView();

		registerForContextMenu(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TCAgent.onEvent(context, "ShaiDetail_ShaiList");
				// Position counts the pull-to-refresh header row, so position 1 maps to index 0 of
				// response's list.
				final int id1 = position - 1;
				Intent intent = new Intent(context, AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", response.getmList().get(id1).getReplyid() + "");
				intent.putExtra("ALBUM", (Serializable) response.getmList().get(id1));
				intent.putExtra("uid", response.getmList().get(id1).getUserinfo().getUid()+"");
				intent.putExtra("fragmentFlag","2");
				// The index goes out as a string, and addComment takes the same kind of index into
				// the adapter's albums.
				intent.putExtra("itemId", "" + (id1));
				intent.putExtra("isTop", "2");
				intent.putExtra("commentNum", response.getmList().get(id1).getReplynum() + "");
				intent.putExtra("shaishaiTopic", topic);
				intent.putExtra("albumName",response.getmList().get(id1).getAlbumName());
				context.startActivity(intent);
			}

		});

		// The success path of this first load is the only place that attaches the adapter to
		// listView, so the list has no adapter until it succeeds.
		loadData();
		// The false, true arguments apply these labels only to the bottom loading layout.
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}


	public void loadData()
	{
		// The empty flag and dateLine 0 request the list without an anchor album.
		ServerApi.getAlbumsBySid(ShaiShaiTopicActivity.topicId, "",page,0,  new ResultListener()
		{

			@Override
			public void onSuccess(BaseResult result) {
				this.handleSuccess((AlbumListResult)result);
			}

			@Override
			public void onFail(BaseResult result) {
				this.handleFail((AlbumListResult)result);
			}

			@Override
			public void onError(BaseResult result) {
				this.handleError((AlbumListResult)result);
			}


			public void handleSuccess(AlbumListResult result)
			{
				result.getmList().size();
				response = result;
				// Albums are set before the adapter is attached, so the list draws the new data as
				// soon as it is attached.
				adapter.setAlbums(response.getmList());
				listView.setAdapter(adapter);
			}
			// Fail and error leave response and the list unchanged.
			public void handleFail(AlbumListResult result)
			{
			}
			public void handleError(AlbumListResult result)
			{
			}
		});
	}

	public static void addComment(int itemId, AlbumComment comment)
	{
		// itemId indexes the adapter's current albums, and LinkedList.get throws if the index is
		// out of range. The comment goes into that album's comment list, then the adapter is told
		// to redraw.
		LinkedList<Album> albums = adapter.albums;
		albums.get(itemId).getComments().add(comment);
		adapter.setAlbums(albums);
		adapter.notifyDataSetChanged();
	}

}
