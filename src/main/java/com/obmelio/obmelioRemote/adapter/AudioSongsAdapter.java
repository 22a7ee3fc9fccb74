/*
 * Binds rows of a song list from a cursor over media audio rows, reading each row's ID and title
 * columns. The constructor takes the cursor's row count once into mCount. getView then moves the
 * shared cursor to each requested row before reading it, so the cursor must stay open and keep the
 * same rows while the list is shown. Two ID strings mark rows: a row matching mMediaID shows its
 * image, and a row matching mForcusID gets the selected background.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

public class AudioSongsAdapter extends BaseAdapter 
{
	private Cursor mCursor;
	private LayoutInflater mLInflater = null;
	/**
	 * Row count reported to the list; read from the cursor only in the constructor, and setMediaId
	 * does not change it.
	 */
	private int mCount = 0;
	private String mMediaID = "-1";
	private String mForcusID = "-1";
	
	
	public AudioSongsAdapter(Context context, Cursor cur, String media_id) 
	{
		mMediaID = media_id;
		mCursor = cur;
		if(mCursor != null)
		{
			mCount = mCursor.getCount();
		}
		else
		{
			mCount = 0;
		}
		
		mLInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMediaId(Cursor cur, String media_id)
	{
		mCursor = cur;
		mMediaID = media_id;
	}
	
	public void setForcusId(String media_id)
	{
		mForcusID = media_id;
	}
	
	/**
	 * Makes the adapter report zero rows, so getCount returns 0 and getView skips all binding.
	 */
	public void setMediaCount()
	{
		mCount = 0;
	}

	@Override
	public int getCount() 
	{
		return mCount;
	}

	@Override
	public Object getItem(int position) 
	{
		// The position itself is the item, so callers get an Integer and not cursor data.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return (long)position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view;
		String media_id = "";
		String media_title = "";
		
		if(convertView == null)
		{
			view = mLInflater.inflate(R.layout.list_item_song, null);
		}
		else
		{
			view = convertView;
		}
		
		if(mCount != 0)
		{	
			try 
			{
				mCursor.moveToPosition(position);
				media_id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media._ID));
				
				TextView tv1 = (TextView)view.findViewById(R.id.ItemSongTextView01);
				// Row numbers are 1-based: position 0 shows "1".
				tv1.setText(String.valueOf(position+1));
				
				TextView tv2 = (TextView)view.findViewById(R.id.ItemSongTextView02);
				media_title = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				tv2.setText(media_title);
				
				ImageView iv = (ImageView)view.findViewById(R.id.ItemSongImageView01);
				if(mMediaID != null)
				{
					if(mMediaID.equals(media_id))
					{
						iv.setVisibility(View.VISIBLE);
					}
					else
					{
						iv.setVisibility(View.INVISIBLE);
					}
				}
					
				if(mForcusID != null)
				{
					LinearLayout ll = (LinearLayout)view.findViewById(R.id.ItemSongLinearLayout00);
					if(mForcusID.equals(media_id))
					{
						ll.setBackgroundResource(R.drawable.list_selector_item_bg);
						ll.setSelected(true);
					}
					else
					{
						ll.setBackgroundColor(Color.TRANSPARENT);
						ll.setSelected(false);
					}
				}
					
				
				LinearLayout llline = (LinearLayout)view.findViewById(R.id.ItemSongLinearLayoutLine);
				// Only the last row shows the line: with 5 rows, position 4 gives 4+1 == 5.
				if(mCount == position+1)
				{
					llline.setVisibility(View.VISIBLE);
				}
				else
				{
					llline.setVisibility(View.GONE);
				}
			} catch (Exception e) 
			{
				// Any failure while reading the cursor or finding views is printed, and the view
				// is still returned with whatever fields were already set.
				e.printStackTrace();
			}
		}
		
		return view;
		
	}

}
