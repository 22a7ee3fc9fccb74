/*
 * Binds MusicListItemsTop entries to inflated rows showing icon, title, artist and album. Rows
 * whose item id equals "0A" (10 formatted as two uppercase hex digits) get their icon, arrow,
 * artist and album visibility from the icon id and the text, while every other row shows only its
 * title. A row index set through setCount decides which single row shows the line layout, and that
 * index starts at 0.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;

import java.util.List;

public class MusicListAdapter2012 extends ArrayAdapter<MusicListItemsTop> {
	private int mResourceId;
	private List<MusicListItemsTop> mItems;
	/**
	 * Row position whose line layout is shown; it is 0 until setCount changes it, so the first row
	 * shows the line by default.
	 */
	private int mCount;
	private LayoutInflater mInflater;
	
	public MusicListAdapter2012(Context context,
			int resourceId,
			List<MusicListItemsTop> items
	) {
		super(context, resourceId, items);
		mResourceId = resourceId;
		mItems = items;
		mCount = 0;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Takes a row position, not a size, and is read only inside getView, so rows already drawn
	 * keep their line state until they are bound again.
	 */
	public void setCount(int pos) {
		mCount = pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses a recycled row when one is passed in; inflating with no parent means the root
			// layout params of the resource are not applied.
			convertView = mInflater.inflate(mResourceId, null);
		}
		MusicListItemsTop item = mItems.get(position);
        String serviceID = mItems.get(position).getId();
        int iconID = item.getIconResource();
        // The icon is found by the tag "icon" and the other views by id, so the row layout must
        // supply both.
        ImageView imageView = (ImageView)convertView.findViewWithTag("icon");
        imageView.setImageResource(iconID);
		ImageView llArrow = (ImageView)convertView.findViewById(R.id.ImageViewArrow);		
		TextView  textViewTitle  = (TextView)convertView.findViewById(R.id.TextViewTitle);
		TextView  textViewArtist = (TextView)convertView.findViewById(R.id.TextViewArtist);
		TextView  textViewAlbum  = (TextView)convertView.findViewById(R.id.TextViewAlbum);
		textViewTitle.setText(item.getText());
		textViewArtist.setText(item.getArtist());
		textViewAlbum.setText(item.getAlbum());
		LinearLayout llLine = (LinearLayout)convertView.findViewById(R.id.ListLinearLayoutLine);	
		// String.format("%02X", 10) yields "0A"; a null item id would throw here because equals is
		// called on it.
		if(serviceID.equals(String.format("%02X", Integer.valueOf(10)))){
			// Each visibility is set in both branches because a recycled row still carries the
			// previous row's state.
			if(iconID == R.drawable.ic_app){
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);
			}
			if(iconID == R.drawable.ic_play || iconID == R.drawable.ic_track || iconID == R.drawable.ic_app){
				llArrow.setVisibility(View.GONE);
			}else{
				llArrow.setVisibility(View.VISIBLE);
			}
			// An empty artist hides the view instead of leaving a blank line; getArtist must not
			// return null.
			if(item.getArtist().equals("")){
				textViewArtist.setVisibility(View.GONE);
			}else{
				textViewArtist.setVisibility(View.VISIBLE);
			}
			if(item.getAlbum().equals("")){
				textViewAlbum.setVisibility(View.GONE);
			}else{
				textViewAlbum.setVisibility(View.VISIBLE);
			}
		}else{
			// For rows from any other service only the title stays visible, even though an icon
			// image was already set above.
			imageView.setVisibility(View.GONE);
			llArrow.setVisibility(View.GONE);
			textViewArtist.setVisibility(View.GONE);
			textViewAlbum.setVisibility(View.GONE);
		}
		textViewTitle.setVisibility(View.VISIBLE);
		
		// Example: after setCount(3) only row 3 shows the line and all other positions hide it.
		if(mCount == position){
			llLine.setVisibility(View.VISIBLE);
		}else{
			llLine.setVisibility(View.GONE);
		}
		return convertView;
	}
}
