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

/**
 * USB search result adapter over a list already held in memory; the USB twin of
 * MusicListNLAAdapter2012. The count is fixed at construction.
 */
public final class USBMusicListNLAAdapter2012 extends BaseAdapter {
	private int mCount             = 0;
	private LayoutInflater mLInflater = null;
	private int mResorceID         = 0;
	private List<NetItemInfo> mNetItemList = null;

	public USBMusicListNLAAdapter2012(Context context, int resorceID, List<NetItemInfo> netItemList) {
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
	        imageView.setVisibility(View.GONE);
	        ImageView imgArrow = (ImageView)convertView.findViewById(R.id.ImageViewArrow);
	        imgArrow.setVisibility(View.GONE);

			if( mNetItemList != null ){
				NetItemInfo item_info = mNetItemList.get(position);
				int iconID = item_info.getIconID();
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
			ll.setVisibility(View.VISIBLE);
		}
		catch(Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

}
