package com.obmelio.obmelioRemote.econtrol;

/**
 * ISCPパケット情報
 */
public final class ISCPPacketInfo {
	/** データサイズ */
	private int mDataSize = 0;
	/** コマンド */
	private String mCommand = null;
	/** データ */
	private String mData = null;
	
	/**
	 * @return mDataSize
	 */
	public final int getDataSize() {
		// The size is kept as set and is never derived from the data string.
		return mDataSize;
	}
	/**
	 * @param size セットする mDataSize
	 */
	public final void setDataSize(int size) {
		mDataSize = size;
	}
	/**
	 * @return mCommand
	 */
	public final String getCommand() {
		return mCommand;
	}
	/**
	 * @param command セットする mCommand
	 */
	public final void setCommand(String command) {
		mCommand = command;
	}
	/**
	 * @return mData
	 */
	public final String getDataString() {
		// Converters read this with its trailing carriage return and replace it with the reply
		// data.
		return mData;
	}
	/**
	 * @param dataStr セットする mData
	 */
	public final void setDataString(String dataStr) {
		mData = dataStr;
	}
}
