/*
 * Binds a list of items to an AdapterView: each position asks the subclass for a layout id, gets a
 * ViewHolder from ViewHolder.obtain with the recycled view, the inflater and that layout, lets the
 * subclass fill it in fillHolder, and returns the holder's root view.
 */
package com.ellaza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellaza.android.viewholder.ViewHolder;

import java.util.List;

/**
 * Function :数据和视图绑定的适配器,实际上使用的是{@link #bindView(int, View, ViewGroup)} 方法对viewholder
 * 进行填充来改变item。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Public and held by reference, so changes to this list show up in getCount and getItem the
	 * next time the view asks for them.
	 */
	public List<T> items;

	public BaseListAdapter(Context context, List<T> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public abstract int getItemLayout(int position);

	public abstract void fillHolder(ViewHolder holder, int position,
			ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/**
	 * The layout is chosen before the holder is obtained, so a subclass may return a different
	 * layout for each position.
	 */
	private View bindView(int position, View convertView, ViewGroup parent) {
		int itemLayout = getItemLayout(position);
		ViewHolder holder = ViewHolder.obtain(convertView, inflater, itemLayout);
		fillHolder(holder, position, parent);
		return holder.getRootView();
	}
}
