/*
 * Binds MusicListItemsTop entries to rows whose icon and text are found by tag. One row, chosen
 * through setForcusPos, is highlighted. A closing line layout appears on the row whose position +
 * 1 equals a stored count, which starts as the constructor's list size and can be replaced with
 * setCount.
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

public class MusicListAdapterTop extends ArrayAdapter<MusicListItemsTop> {
	private int mResourceId;
	/**
	 * -1 matches no position, so nothing is highlighted until setForcusPos is called.
	 */
	private int mForcus = -1;
	private int mCount = 0;
	private List<MusicListItemsTop> mItems;
	private LayoutInflater inflater;
	
	public MusicListAdapterTop(Context context,
			int resourceId,
			List<MusicListItemsTop> items
	) {
		super(context, resourceId, items);
		mResourceId = resourceId;
		mItems = items;
		// The size is captured once, so later changes to the list do not move the closing line
		// unless setCount is called.
		mCount = items.size();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// Sets the position of the highlighted item
	public void setForcusPos(int pos) {
		mForcus = pos;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(mResourceId, null);
		}
		
		MusicListItemsTop item = mItems.get(position);
        ImageView imageView = (ImageView)convertView.findViewWithTag("icon");
        imageView.setImageResource(item.getIconResource());
        TextView textView = (TextView)convertView.findViewWithTag("text");
        textView.setText(item.getText());
        LinearLayout llline = (LinearLayout)convertView.findViewById(R.id.LinearLayoutML01);
        // Both branches reset the background and selected state because recycled rows keep the
        // look of the row they last showed.
        if(position == mForcus){
        	convertView.setBackgroundResource(R.drawable.list_selector_item_bg);
        	llline.setSelected(true);
        }else{
    		convertView.setBackgroundDrawable(null);
    		llline.setSelected(false);
        }		
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ListTopLinearLayoutLine);
		// Example: with 5 items mCount is 5 and only position 4 shows the line; setCount(0) hides
		// it on every row.
		if(mCount == position + 1){
			ll.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.GONE);
		}
		return convertView;
	}
}
