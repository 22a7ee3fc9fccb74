/*
 * Binds a song cursor to list rows showing title, album, artist and cover art. It adds a playing
 * marker and a focus highlight for the rows whose song _ID equals mMediaID and mForcusID. Cover
 * art is found by album ID, first in ImageCache and otherwise by scanning a separate album cursor
 * for the matching _ID and decoding its ALBUM_ART file, falling back to the bundled default
 * artwork. getView moves both cursors, so they must stay open while the list is shown. A footer
 * line appears under the last row only.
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

public class AudioAllAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	
	private Cursor mCursor;			// カーソル情報(全楽曲)
	/**
	 * Scanned row by row in setImageView; each lookup moves its position, so nothing else should
	 * rely on where it points.
	 */
	private Cursor mCursorAlb;		// 全アルバム情報
	/**
	 * Song _ID of the track marked as playing; a null value leaves the marker as the recycled view
	 * had it.
	 */
	private String mMediaID = "-1";
	
	private String mForcusID = "-1";

	/**
	 * Set from the song cursor at construction (zero when it is null) and only ever changed
	 * afterwards by setMediaCount, which zeroes it.
	 */
	private int mCount;
	
	private static final String kDefaultAlbumArtPath = "R.drawable.jct_album_art";

	/**
	 * コンストラクタ
	 */
	public AudioAllAdapter(Context con, Cursor musicSortCursor, Cursor albumCurser, String mediaID) {
		this.mMediaID = mediaID;
		this.mCursor = musicSortCursor;
		this.mCursorAlb = albumCurser;
		if (mCursor != null) {
			mCount = mCursor.getCount();
		} else {
			mCount = 0;
		}
		mContext = con;
		mLayoutInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the song cursor and playing ID; the row count is not re-read from the new cursor.
	 */
	public void setMediaId(Cursor musicSortCursor, String mediaID) {
		this.mCursor = musicSortCursor;
		this.mMediaID = mediaID;
	}

	public void setForcusId(String forcusId){
		this.mForcusID = forcusId;
	}

	public void setMediaCount(){
		mCount = 0;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return mCount;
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
		// レイアウトの割り当て
		if(convertView == null)
		{
			// The row is inflated before the count check, so even with a zero count a non-null
			// view is returned.
			convertView =mLayoutInflater.inflate(com.obmelio.obmelioRemote.R.layout.list_item_all, null);
		}

		// カーソルデータ移動
		if (mCount != 0) {
			try {
				mCursor.moveToPosition(position);
				String mediaID;
				// 再生状態表示用 表示情報ID
				mediaID = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));

				// 曲名
				TextView tv1 = (TextView)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllTextView01);
				tv1.setText(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
				
				// アルバム名
				TextView tv2 = (TextView)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllTextView02);
				tv2.setText(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
				
				// 歌手名
				TextView tv3 = (TextView)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllTextView03);
				tv3.setText(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));

				// ジャケット画像
				ImageView iv = (ImageView)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllImageView01);
				String albumId = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
				setImageView(iv, albumId);

				// 再生状態表示
				ImageView iv2 = (ImageView)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllImageView04);
				if(mMediaID != null){
					if(mMediaID.equals(mediaID)){
						iv2.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE keeps the marker's layout space, so playing and non-playing
						// rows keep the same layout.
						iv2.setVisibility(View.INVISIBLE);
					}
				}

				// カーソル移動状態
				if(mForcusID != null){
					LinearLayout ll = (LinearLayout)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllImageLinearLayout00);
					if(mForcusID.equals(mediaID)){
						ll.setBackgroundResource(R.drawable.list_selector_item_bg);
		                ll.setSelected(true);
					}else{
		                ll.setBackgroundColor(Color.TRANSPARENT);
		                ll.setSelected(false);
					}
				}

		        // フッターラインの表示設定
		        LinearLayout llline = (LinearLayout)convertView.findViewById(com.obmelio.obmelioRemote.R.id.ItemAllImageLinearLayoutLine);
		        // With 12 songs only position 11 shows the footer.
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

	private void setImageView(ImageView iv, String albumID)
	{
		Bitmap bmp;
		BitmapDrawable dlb;
		
		if (albumID != null){
			// キャッシュ有り
			bmp = ImageCache.getImage(albumID);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
				return;
			}

			// getColumnIndex returns -1 for an absent column; then the scan is skipped and the
			// default artwork is used.
			int intAlbumArt = mCursorAlb.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART);
			int intAlbumId = mCursorAlb.getColumnIndex(MediaStore.Audio.Albums._ID);
			
			if (intAlbumArt != -1 && intAlbumId != -1){
				// 検索
				int count = mCursorAlb.getCount();
				// Linear scan over every album row for each uncached song; a match whose art path
				// is null keeps scanning.
				for (int i = 0; i < count; i++){
					mCursorAlb.moveToPosition(i);
					String audioAlbumID = mCursorAlb.getString(intAlbumId);
					if (albumID.equals(audioAlbumID)){
						String artFilePath = mCursorAlb.getString(intAlbumArt);
						if (artFilePath != null){
							bmp = BitmapUtil.decodeFileWithDip(artFilePath, 75);
							if (bmp != null) {
								// キャッシュに保持
								ImageCache.setImage(albumID, bmp);
							} else {
								// A file that fails to decode ends the scan and falls through to
								// the default artwork.
								break;
							}
							iv.setImageBitmap(bmp);
							return;
						}
					}
				}
			}
		}
		
		// ジャケット無し
		bmp = ImageCache.getImage(kDefaultAlbumArtPath);
		// The default drawable's bitmap is fetched once and cached under kDefaultAlbumArtPath for
		// every row without art.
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
