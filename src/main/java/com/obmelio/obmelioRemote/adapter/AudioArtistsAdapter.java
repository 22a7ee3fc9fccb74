/*
 * Binds an artist cursor to list rows showing the artist name. It highlights the row whose name
 * equals the focus value and draws a footer line under the last row only. The count is read from
 * the cursor at construction, and getView moves that cursor to each position before reading, so it
 * must stay open while the list is shown.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

public class AudioArtistsAdapter extends BaseAdapter {
	private Cursor mCursor;
	private LayoutInflater mLInflater = null;
	
	private int mCount = 0;
	
	/**
	 * Matched against the ARTIST name column, not an ID; null leaves row backgrounds as the
	 * recycled views had them.
	 */
	private String mForcusID = "-1";
	
	public AudioArtistsAdapter(Context context, Cursor cur) {
		mCursor = cur;
		if (mCursor != null) {
			mCount = mCursor.getCount();
		} else {
			mCount = 0;
		}
		mLInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Zeroing the count makes getView skip binding and return convertView as received.
	 */
	public void setMediaCount(){
		mCount = 0;
	}

	public void setForcusId(String forcusId){
		this.mForcusID = forcusId;
	}

	public int getCount() {
		return mCount;
	}
	
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (mCount != 0) {
			if(convertView == null)
			{
				convertView = mLInflater.inflate(R.layout.list_item_artist, null);
			}
	
			// Any failure while binding is printed and the row stays partly filled.
			try {
				mCursor.moveToPosition(position);
				
				// 歌手名
				TextView tv2 = (TextView)convertView.findViewById(R.id.ItemArtistTextView02);
				tv2.setText(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)));
				
				// カーソル移動状態
				if(mForcusID != null){
					LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ItemArtistLinearLayout00);
					if(mForcusID.equals(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)))){
						ll.setBackgroundResource(R.drawable.list_selector_item_bg);
		                ll.setSelected(true);
					}else{
		                ll.setBackgroundColor(Color.TRANSPARENT);
		                ll.setSelected(false);
					}
				}

		        // フッターラインの表示設定
		        LinearLayout llline = (LinearLayout)convertView.findViewById(R.id.ItemArtistLinearLayoutLine);
		        // With 3 artists only position 2 satisfies 2 + 1 == 3.
		        if(mCount == position + 1){
		        	llline.setVisibility(View.VISIBLE);
		        }else{
		        	llline.setVisibility(View.GONE);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
