/*
 * Binds an album cursor to list rows showing album title, artist and cover art. It highlights the
 * row whose album _ID equals the focus ID and draws a footer line under the last row only. getView
 * moves the shared cursor to each position before reading it, so the cursor must stay open while
 * the list is shown. Cover art goes through ImageCache keyed by album ID, with the bundled default
 * artwork cached under its own key.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.BitmapUtil;
import com.obmelio.obmelioRemote.common.ImageCache;

public class AudioAlbumsAdapter extends BaseAdapter {
	/**
	 * Shared by getView and setImageView; setImageView reads ALBUM_ART from whatever row getView
	 * last moved to.
	 */
	private Cursor mCursor;
	private Context mContext = null;
	private LayoutInflater mLInflater = null;
	
	/**
	 * Taken from the cursor at construction (zero for a null cursor) and only ever changed
	 * afterwards by setMediaCount, which zeroes it.
	 */
	private int mCount = 0;
	
	/**
	 * Compared with each row's _ID string; a null value leaves row backgrounds as the recycled
	 * views had them.
	 */
	private String mForcusID = "-1";

    /**
     * ImageCache key for the default artwork, so the drawable's bitmap is fetched once and then
     * shared by every row without art.
     */
    private static final String kDefaultAlbumArtPath = "R.drawable.jct_album_art";

	public AudioAlbumsAdapter(Context context, Cursor albumCursor) {
		mCursor = albumCursor;
		if (mCursor != null) {
			mCount = mCursor.getCount();
		} else {
			mCount = 0;
		}
		mLInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}
	
	/**
	 * With a zero count getView binds nothing and returns convertView as received.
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
			if(convertView == null){
				convertView = mLInflater.inflate(R.layout.list_item_album, null);
			}
	
			// Any failure while binding, such as a missing column, is printed and leaves the row
			// partly filled rather than stopping the list.
			try {
				mCursor.moveToPosition(position);
				
				// アルバム名
				TextView tv2 = (TextView)convertView.findViewById(R.id.ItemAlubmTextView02);
				tv2.setText(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM)));
				
				// 歌手名
				TextView tv3 = (TextView)convertView.findViewById(R.id.ItemAlubmTextView03);
				tv3.setText(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)));
				
				// ジャケット画像
				ImageView iv = (ImageView)convertView.findViewById(R.id.ItemAlubmImageView01);
				String albumId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Albums._ID));	// ID
				setImageView(iv, albumId);
	
				if(mForcusID != null){
					LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ItemAlbumLinearLayout00);
					if(mForcusID.equals(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Albums._ID)))){
						ll.setBackgroundResource(R.drawable.list_selector_item_bg);
		                ll.setSelected(true);
					}else{
		                ll.setBackgroundColor(Color.TRANSPARENT);
		                ll.setSelected(false);
					}
				}

		        // フッターラインの表示設定
		        LinearLayout llline = (LinearLayout)convertView.findViewById(R.id.ItemAlbumLinearLayoutLine);
		        // Footer shows only on the last row: with 5 albums, position 4 gives 4 + 1 == 5.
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

	private void setImageView(ImageView iv, String albumId)
	{
		Bitmap bmp;
		BitmapDrawable dlb;
		
		// Lookup order is the cached bitmap for the album ID, then the decoded ALBUM_ART file,
		// then the default artwork; a null ID or null art path goes straight to the default.
		if (albumId != null){
			// キャッシュ有り
			bmp = ImageCache.getImage(albumId);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
				return;
			}
			
			String artFilePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART));
			if (artFilePath != null){
				bmp = BitmapUtil.decodeFileWithDip(artFilePath, 75);
				if (bmp != null) {
					// キャッシュに保持
					ImageCache.setImage(albumId, bmp);
				}
				iv.setImageBitmap(bmp);
				return;
			}
		}
		
		// ジャケット無し
		bmp = ImageCache.getImage(kDefaultAlbumArtPath);
		if (bmp == null){
			dlb = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.jct_album_art);
			if(dlb == null) return;
			bmp = dlb.getBitmap();
			ImageCache.setImage(kDefaultAlbumArtPath, bmp);
		}
		
		iv.setImageBitmap(bmp);
		return;
	}
}
