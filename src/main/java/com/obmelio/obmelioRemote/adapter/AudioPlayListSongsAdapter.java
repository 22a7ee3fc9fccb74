/*
 * Binds the songs of a playlist to list rows with title, album, artist and cover art. It marks as
 * playing, and as focused, the rows whose playlist member _ID equals mMediaID and mForcusID. On an
 * ImageCache miss, cover art is found by scanning a separate album cursor for the song's album ID
 * and decoding its ALBUM_ART file, with the bundled default artwork as fallback. Both cursors are
 * moved during getView and must stay open while the list is shown. A footer line appears under the
 * last row only.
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

public class AudioPlayListSongsAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	private Context mContext;
	
	private Cursor mCursor;		// カーソル情報
	/**
	 * Scanned by setImageView; each lookup leaves it at the last row visited.
	 */
	private Cursor mCursorAlb;		// アルバム情報
	private String mMediaID = "-1";
	
	private String mForcusID = "-1";
	
	/**
	 * Taken from the member cursor at construction (zero when null) and only ever zeroed later by
	 * setMediaCount.
	 */
	private int mCount;

	private static final String kDefaultAlbumArtPath = "R.drawable.jct_album_art";

	/**
	 * コンストラクタ
	 */
	public AudioPlayListSongsAdapter(Context con, Cursor cu,  Cursor albumCursor, String mediaID) {
		this.mMediaID = mediaID;
		mCursor = cu;
		mCursorAlb = albumCursor;
		if (mCursor != null) {
			mCount = mCursor.getCount();
		} else {
			mCount = 0;
		}
		layoutInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = con;
	}

	/**
	 * Swaps in a new member cursor and playing ID; the row count is not re-read from the new
	 * cursor.
	 */
	public void setMediaId(Cursor cu, String mediaId){
		mCursor  = cu;
		mMediaID = mediaId;
	}

	public void setForcusId(String forcusId){
		this.mForcusID = forcusId;
	}

	public void setMediaCount(){
		mCount = 0;
	}

	// Adapter Interface
	public int getCount() {
		return mCount;
	}
	
	// Adapter Interface
	public Object getItem(int position) {
		return position;
	}

	// Adapter Interface
	public long getItemId(int position) {
		return position;
	}
	
	// Adapter Interface
	public View getView(int position, View convertView, ViewGroup parent) {
		// レイアウトの割り当て
		if(convertView == null) {
			// Inflated before the count check, so a zero count still returns a non-null, unbound
			// row view.
			convertView =layoutInflater.inflate(com.obmelio.obmelioRemote.R.layout.list_item_all, null);
		}
		
		if (mCount != 0) {
			// カーソルデータ移動
			try {
				mCursor.moveToPosition(position);
				
				// 表示行の楽曲ID
				String mediaID = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID));
				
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
		        // With 8 members only position 7 shows the footer.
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

			// アルバムデータ検索
			int count = mCursorAlb.getCount();
			for (int i = 0; i < count; i++){
				mCursorAlb.moveToPosition(i);
				String audioAlbumID = mCursorAlb.getString(mCursorAlb.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
				if (albumID.equals(audioAlbumID)){
					// Throws when ALBUM_ART is absent; the exception reaches getView's catch and
					// the image is left as the recycled view had it.
					int intAlbumArt = mCursorAlb.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART);
					// Only an index above zero is read; otherwise this match is passed over and
					// the scan continues, ending at the default artwork.
					if (intAlbumArt > 0){
						String artFilePath = mCursorAlb.getString(intAlbumArt);
						if (artFilePath != null){
							bmp = BitmapUtil.decodeFileWithDip(artFilePath, 75);
							if (bmp != null) {
								// キャッシュに保持
								ImageCache.setImage(albumID, bmp);
							} else {
								// A file that fails to decode stops the scan and falls through to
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
		// Fetched once from resources and cached under kDefaultAlbumArtPath for all rows without
		// art.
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
