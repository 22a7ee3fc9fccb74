package com.obmelio.obmelioRemote.model;

/**
 * MusicContentsにおける、一覧の要素をフィールド情報として保持する。
 * 
 * アイコン、テキスト、ArtistName、AlbumName、IDとそのアクセサがある。
 */

public class MusicListItemsTop {

	/** アイコン */
	private int mIconResource;
	
	/** テキスト */
	private String mTitle;

	/** Artist Name */
	private String mArtist = "";
	
	/** Album Name */
	private String mAlbum = "";
	
	/** ID */
	private String mId;

	/**
	 * コンストラクタ。
	 * @param iconResource アイコン
	 * @param title テキスト
	 */
	public MusicListItemsTop(int iconResource, String title){
		// This constructor leaves the id null, while artist and album stay as empty strings.
		mIconResource = iconResource;  
		mTitle = title; 
	}
	
	/**
	 * コンストラクタ。
	 * @param iconResource アイコン
	 * @param title テキスト
	 * @param id ID
	 */
	public MusicListItemsTop(int iconResource, String title, String id){
		mIconResource = iconResource;  
		mTitle = title; 
		mId = id;
	}
	
	/**
	 * コンストラクタ。
	 * @param iconResource アイコン
	 * @param title テキスト
	 * @param artist Artist Name
	 * @param album Album Name
	 * @param id ID
	 */
	public MusicListItemsTop(int iconResource, String title, String artist, String album, String id){
		mIconResource = iconResource;  
		mTitle = title;
		// Here null artist or album values replace the empty-string defaults.
		mArtist = artist;
		mAlbum = album;
		mId = id;
	}
	
	/** アイコンリソースを取得する */
	public final int getIconResource(){
		return mIconResource;
	}
	
	/** テキストを取得する */
	public final String getText(){
		return mTitle;
	}
	

	/** Artistを取得する */
	public final String getArtist(){
		return mArtist;
	}
	
	/** Albumを取得する */
	public final String getAlbum(){
		return mAlbum;
	}
	
	/** IDを取得する */
	public final String getId(){
		return mId;
	}
}
