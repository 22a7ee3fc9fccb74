/*
 * Shows USB search results by passing every BaseAdapter call to a MusicListNLAAdapter2012 built
 * from the same arguments, so rows, items, IDs and view reuse behave as in that adapter.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmelio.obmelioRemote.model.NetItemInfo;

import java.util.List;

/**
 * USB search result adapter; the USB twin of MusicListNLAAdapter2012, whose rows it shows. The
 * count is fixed at construction.
 */
public final class USBMusicListNLAAdapter2012 extends BaseAdapter {
	private final MusicListNLAAdapter2012 mAdapter;

	public USBMusicListNLAAdapter2012(Context context, int resorceID, List<NetItemInfo> netItemList) {
		// List views register observers on this adapter, not on the wrapped one, so a change must
		// be signalled through this object's notifyDataSetChanged.
		mAdapter = new MusicListNLAAdapter2012(context, resorceID, netItemList);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return mAdapter.getView(position, convertView, parent);
	}
}
