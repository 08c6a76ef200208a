/*
 * Adapter base that inflates a row layout once per recycled view, makes its holder through
 * getViewHolder and keeps it as the view's tag, then binds the row through initView on every call.
 * Subclasses give the layout id, the holder and the binding; the rows live in a list that addItem
 * extends.
 */
package com.quanenix.info.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over rows of T, whose row views keep a holder H as their tag.
 */
public abstract class ListAdapterBase<T, H> extends BaseAdapter {
	protected final Context mContext;
	private final List<T> mList;

	public ListAdapterBase(Context context, List<T> list) {
		mContext = context;
		// A null list becomes an empty ArrayList, so count and get never meet null.
		mList = list == null ? new ArrayList<T>() : list;
	}

	protected abstract int getViewId();

	protected abstract H getViewHolder(View view, int position);

	protected abstract void initView(H holder, int position);

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * The row, or null when position is out of range.
	 */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The live list, not a copy; direct changes need notifyDataSetChanged to show.
	 */
	public List<T> getList() {
		return mList;
	}

	public void addItem(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getViewId(), parent, false);
			holder = getViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old holder, so initView must set every field again or stale
			// data shows.
			holder = (H) convertView.getTag();
		}
		initView(holder, position);
		return convertView;
	}

	protected void showImage(ImageView imageView, String url) {
		if (!TextUtils.isEmpty(url) && Utility.bitmap != null) {
			Utility.bitmap.display(url, imageView, BitmapHelper.DrawableType.ROUNDBORDER);
		}
	}
}
