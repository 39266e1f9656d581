/*
 * Generic list adapter that keeps its rows in a caller-supplied LinkedList and leaves building and
 * filling each row to subclasses through newView and bindView. getView either creates a row and
 * tags it with a ViewHolder, or reuses a recycled row's holder. It then binds the row and records
 * in viewHolders which position that row now shows. The add, replace, append and refresh methods
 * change the list, or only clear viewHolders, and then call notifyDataSetChanged so the list view
 * asks for fresh rows.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;

	protected LinkedList<T> items;

	public HashMap<Integer, Integer> idMap;

	// map of ListView items
	protected HashMap<Integer, ViewHolder> viewHolders;

	public List<ViewHolder> holderList;

	/**
	 * Position reported to bindView as selected; -1 matches no row.
	 */
	protected int selectedPosition = -1;

	private int offset = 0;

	private String tag = "";

	private boolean loading = false;

	public int anchorPosition = -1;

	protected boolean hideFirst = false;

	protected Context context;

	

	public class ViewHolder {
		public View itemView;
		public int position = -1;
	}

	public BaseListAdapter(Context context, LinkedList<T> items1) {
		initAdapter(context, items1);
		this.context = context;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private void initAdapter(Context context, LinkedList<T> items1) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.idMap = new HashMap<Integer, Integer>();
		// The list is stored as given, not copied, so the add and replace methods below also
		// change the caller's list.
		this.items = items1;

		viewHolders = new HashMap<Integer, ViewHolder>();
		holderList = new ArrayList<ViewHolder>();
		 

	}

	public abstract View newView(View v, T item);

	public abstract void bindView(View v, Context context, int position,
			T item, boolean selected);

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public long getItemId(int position) {
		// Only Integer items serve as their own id; e.g. items [7, "a"] give 7 at position 0 and
		// -1 at position 1, as do null items and positions past the end.
		if (items == null || position >= items.size()) {
			return -1;
		}

		T i = items.get(position);
		if (i == null) {
			return -1;
		} else if (i instanceof Integer) {
			return (Integer) i;
		} else if (i instanceof String) {
			return -1;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		ViewHolder holder = null;
		if (root == null) {
			root = newView(root, items.get(position));
			holder = new ViewHolder();
			holder.itemView = root;
			root.setTag(holder);
		} else {

			holder = (ViewHolder) root.getTag();
			// The reused holder still maps its old position; removing it keeps viewHolders limited
			// to positions whose rows are currently bound.
			if (holder.position != -1)
				viewHolders.remove(holder.position);
		}

		// With hideFirst set, row 0 is collapsed with a transparent background; every other row is
		// made visible again with an opaque background, since a recycled view may carry either
		// state.
		if (hideFirst && position == 0) {
			root.setVisibility(View.GONE);
			root.setBackgroundColor(0x00000000);
		} else {
			root.setVisibility(View.VISIBLE);
			root.setBackgroundColor(0xffffffff);
		}

		this.bindView(holder.itemView, this.context, position,
				this.items.get(position), this.selectedPosition == position);

		holder.position = position;

		viewHolders.put(position, holder);

		// add(index) throws when position exceeds the list size, e.g. position 5 on a 2-element
		// list; the exception is swallowed and that holder is not recorded.
		try {
			holderList.add(position, holder);
		} catch (Exception e) {
		}

		return root;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void addItemsFirst(LinkedList<T> items1) {
		this.items.addAll(0, items1);

		viewHolders.clear();
		this.notifyDataSetChanged();
	}

	public void replaceItems(LinkedList<T> items1) {
		this.items.clear();
		this.items.addAll(items1);

		viewHolders.clear();
		this.notifyDataSetChanged();
	}

	public void appendItems(LinkedList<T> items1) {
		items.addAll(items1);

		viewHolders.clear();
		notifyDataSetChanged();
	}

	public void onRefresh() {
		viewHolders.clear();
		notifyDataSetChanged();
	}

	public T getFirstItem() {
		return items.size() <= 0 ? null : items.getFirst();
	}

	public T getLastItem() {
		return items.size() <= 0 ? null : items.getLast();
	}

	

}
