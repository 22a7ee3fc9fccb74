/*
 * Shows a fixed in-memory list of NetItemInfo rows, setting title, artist and album text and
 * choosing icon and arrow visibility from each item's icon id. Unlike the paged adapter, it has no
 * loading state, and the line layout is shown on every row.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.NetItemInfo;

import java.util.List;

public final class MusicListNLAAdapter2012 extends BaseAdapter {
	/**
	 * Taken once from the list size, so getCount does not follow later size changes to the list.
	 */
	private int mCount             = 0;
	private LayoutInflater mLInflater = null;
	private int mResorceID         = 0;
	private List<NetItemInfo> mNetItemList = null;

	public MusicListNLAAdapter2012(Context context, int resorceID, List<NetItemInfo> netItemList) {

		mResorceID = resorceID;
		mLInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCount = netItemList.size();
		mNetItemList = netItemList;
		
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the NetItemInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try{
			if (convertView == null) {
				convertView = mLInflater.inflate( mResorceID, null );
			}
			
			TextView  TextViewTitle  = (TextView)convertView.findViewById(R.id.TextViewTitle);
			TextView  TextViewArtist = (TextView)convertView.findViewById(R.id.TextViewArtist);
			TextView  TextViewAlbum  = (TextView)convertView.findViewById(R.id.TextViewAlbum);
	        ImageView imageView = (ImageView)convertView.findViewWithTag("icon");
	        // The icon and arrow are hidden first, so if a later step throws they stay hidden.
	        imageView.setVisibility(View.GONE);
	        ImageView imgArrow = (ImageView)convertView.findViewById(R.id.ImageViewArrow);
	        imgArrow.setVisibility(View.GONE);
	
			if( mNetItemList != null ){
				NetItemInfo item_info = mNetItemList.get(position);
				int iconID = item_info.getIconID();
				// The app icon hides the image; any other id is set on the image and shown.
				if(iconID == R.drawable.ic_app){
					imageView.setVisibility(View.GONE);
				}else{
					imageView.setImageResource(iconID);
					imageView.setVisibility(View.VISIBLE);
		        }
		        // Playable items get no arrow
				if(iconID == R.drawable.ic_play || iconID == R.drawable.ic_track || iconID == R.drawable.ic_app){
					imgArrow.setVisibility(View.GONE);
				}else{
					imgArrow.setVisibility(View.VISIBLE);
		        }
								
				// Empty text hides the view instead of leaving a blank line; a null value throws
				// and is caught below.
				if(item_info.getArtist().equals("")){
					TextViewArtist.setVisibility(View.GONE);
				}else{
					TextViewArtist.setText(item_info.getArtist());
					TextViewArtist.setVisibility(View.VISIBLE);
				}
				if(item_info.getAlbum().equals("")){
					TextViewAlbum.setVisibility(View.GONE);
				}else{
					TextViewAlbum.setText(item_info.getAlbum());
					TextViewAlbum.setVisibility(View.VISIBLE);
				}
				if(item_info.getTitle().equals("")){
					TextViewTitle.setVisibility(View.GONE);
				}else{
					TextViewTitle.setText(item_info.getTitle());
					TextViewTitle.setVisibility(View.VISIBLE);
				}
			}
			LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ListLinearLayoutLine);
			// The line is shown on every row regardless of position.
			ll.setVisibility(View.VISIBLE);
		}
		catch(Exception e){
			// Binding failures are printed, and the view is returned as far as it got.
			e.printStackTrace();
		}

		return convertView;
	}

}
