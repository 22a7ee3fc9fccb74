/*
 * Supplies one fixed row carrying the "all music" label string, drawn with the artist row layout
 * and highlighted when the focus ID is "0". The count starts at one, and setMediaCount drops it to
 * zero, which hides the row; no cursor is involved.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

public class AudioAllMusicAdapter extends BaseAdapter {
	private LayoutInflater mLInflater = null;
	/**
	 * Either 1 for the single row or 0 after setMediaCount.
	 */
	private int mCount = 0;
	private String mForcusID = "-1";
	
	public AudioAllMusicAdapter(Context context) {
				mCount = 1;
				mLInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return mCount;
	}

	public void setMediaCount(){
		mCount = 0;
	}
	
	public void setForcusId(String forcusId){
		this.mForcusID = forcusId;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return position;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
				// With a zero count nothing is bound and convertView is returned as received.
				if (mCount != 0) {
					// レイアウトの割り当て
					if(convertView == null)
					{
						convertView =mLInflater.inflate(R.layout.list_item_artist, null);
					}
					// 全て(All musicsの文字列表示)
					TextView tv2 = (TextView)convertView.findViewById(R.id.ItemArtistTextView02);
					tv2.setText(R.string.ui_mydroid_list_all_music);
					
					// カーソル移動状態
					if(mForcusID != null){
						LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ItemArtistLinearLayout00);
						// "0" is the focus value that selects this row. Any other non-null value
						// clears the highlight, and null leaves the recycled background unchanged.
						if(mForcusID.equals("0")){
							ll.setBackgroundResource(R.drawable.list_selector_item_bg);
			                ll.setSelected(true);
						}else{
			                ll.setBackgroundColor(Color.TRANSPARENT);
			                ll.setSelected(false);
						}
					}
				}
		return convertView;
	}
}
