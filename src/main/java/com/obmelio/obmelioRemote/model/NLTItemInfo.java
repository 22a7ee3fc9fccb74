package com.obmelio.obmelioRemote.model;

/*
[0-1]   ServiceID
[2]     UI type
[3]     Status
[4-7]   Cursor pos (Hex)
[8-11]  List item (Hex)
[12-13] Layer num (Hex)
[16-17] Directory icon (left)
[18-19] Directory icon (right)
[22-]   Title
 */
public final class NLTItemInfo {
	
	/** serviceID				*/
	private String mServiceID;

    /** UI type					*/
	private String mUiType;
	
    /** Status					*/
	private String mDirStatus;
	
    /** Cursor pos				*/
	private int    mCursorPos;
	
    /** List item				*/
	private int    mListItem;
	
    /** Layer num				*/
	private int    mLayerNum;
	
    /** Directory icon(left)	*/
	private String mDirIconLeft;
	
    /** Directory icon(right)	*/
	private String mDirIconRight;
	
    /** Directory String(title)	*/
	private String mDirTitle;
	
	
	/**
	 * コンストラクタ
	 * @param data 解析する文字列
	 */
	public NLTItemInfo(String data) {

		// Fields are read at fixed offsets. For example "0101000A001402" followed by more text
		// gives cursor 0, 10 items and layer 2. Characters 14-15 and 20-21 are skipped.
		try{
			// Service ID
			mServiceID    = data.substring(0, 2);
			// UI type
			mUiType       = data.substring(2, 3);
			// Status
			mDirStatus    = data.substring(3, 4);
			// Cursor pos
			mCursorPos    = Integer.parseInt(data.substring(4, 8), 16);
			// List item
			mListItem     = Integer.parseInt(data.substring(8, 12), 16);
			// Layer
			mLayerNum     = Integer.parseInt(data.substring(12, 14), 16);
			// Icon (left)
			mDirIconLeft  = data.substring(16, 18);
			// Icon (right)
			mDirIconRight = data.substring(18, 20);
			
			//Title
			mDirTitle     = data.substring(22, data.length());
		}
		
		catch (Exception e){
			// On a short or non-hex string, the fields read so far are kept. The remaining strings
			// stay null and the remaining numbers stay 0.
			e.printStackTrace();
		}
		
	}
	
	
	/** ServiceID を取得 */
	public final String getServiceID(){
		return mServiceID;
	}
	
	/** ServiceID を設定 */
	public final void setServiceID(String servID){
		mServiceID = servID;
	}
	
	
	/** UI type を取得 */
	public final String getUiType(){
		return mUiType;
	}
	
	/** Status を取得 */
	public final String getDirStatus(){
		return mDirStatus;
	}
	
	/** CursorPos を設定 */
	public final void setCursorPos(int pos){
		mCursorPos = pos;
	}
	
	/** CursorPos を取得 */
	public final int getCursorPos(){
		return mCursorPos;
	}
	
	/** List item を取得 */
	public final int getListItem(){
		return mListItem;
	}
	
	/** Layer num を取得 */
	public final int getLayerNum(){
		return mLayerNum;
	}
	
	/** Directory icon(left) を取得 */
	public final String getDirIconLeft(){
		return mDirIconLeft;
	}
	
	/** Directory icon(right) を取得 */
	public final String getDirIconRight(){
		return mDirIconRight;
	}
	
	/** Directory String を取得 */
	public final String getDirTitle(){
		return mDirTitle;
	}
	
}
