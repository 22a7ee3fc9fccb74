/*
 * Holds one parsed network list reply in one of two shapes: a listing with status, offset, total
 * item count, length and entries, or an error with status, code and message. The fields that the
 * chosen shape does not use hold empty strings, zero or an empty list. Sequence number, status and
 * UI type stay mutable and start empty, so they can be attached after construction.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.commonLib.StringUtility;

import java.util.ArrayList;

public final class NetListInfo {
	private final String mXMLStatus;
	private final String mXMLOffset;
	private final String mXMLTotalItems;
	private final int mXMLLength;
	private ArrayList<NetItemInfo> mXMLNetList;
	
	private String mSeqNo;
	
	/**
	 * Separate from the status passed to either constructor; it starts empty and changes only
	 * through SetStatus.
	 */
	private String mStatus;
	
	private final String mXMLErrCode;
	private final String mXMLErrMessage;
	
	private String mUiType;

	/**
	 * Listing constructor: status, offset and total must be non-blank, length must be non-zero and
	 * the list must be non-null, or IllegalArgumentException is thrown. Error code and message
	 * become empty.
	 */
	public NetListInfo(String status, String offset, String totalItem, int length, ArrayList<NetItemInfo> netlist){
		mXMLNetList = new ArrayList<NetItemInfo>();
		mSeqNo = "";
		mStatus = "";
		mUiType = "";
		
		if (StringUtility.isNullOrWhiteSpace(status)) {
			throw new IllegalArgumentException("NetListInfo status is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(offset)) {
			throw new IllegalArgumentException("NetListInfo offset is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(totalItem)) {
			throw new IllegalArgumentException("TechInfo totalItems is null or empty.");
		}
		if (length == 0) {
			throw new IllegalArgumentException("NetListInfo length is ZERO");
		}
		if (netlist == null) {
			throw new IllegalArgumentException("NetListInfo netList is null or empty.");
		}
		mXMLStatus = status;
		mXMLOffset = offset;
		mXMLTotalItems = totalItem;
		mXMLLength = length;
		mXMLNetList = netlist;
		
		mXMLErrCode = "";
		mXMLErrMessage = "";
	}
	
	/**
	 * Error constructor: status, code and message must be non-blank. Offset and total become
	 * empty, length becomes 0 and the list stays empty.
	 */
	public NetListInfo(String status, String code, String messeage){
		mXMLNetList = new ArrayList<NetItemInfo>();
		mSeqNo = "";
		mStatus = "";
		mUiType = "";
		
		if (StringUtility.isNullOrWhiteSpace(status)) {
			throw new IllegalArgumentException("NetListInfo status is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(code)) {
			throw new IllegalArgumentException("TechInfo code is null or empty.");
		}
		if (StringUtility.isNullOrWhiteSpace(messeage)) {
			throw new IllegalArgumentException("TechInfo messeage is null or empty.");
		}
		
		mXMLStatus = status;
		mXMLOffset = "";
		mXMLTotalItems = "";
		mXMLLength = 0;
		mXMLNetList.clear();
		mXMLErrCode = code;
		mXMLErrMessage = messeage;
	}
	
	public final String getXmlStatus(){
		return mXMLStatus;
	}
	public final String getXmlOffset(){
		return mXMLOffset;
	}
	public final String getXmlTotalItems(){
		return mXMLTotalItems;
	}
	public final int getXmlLength(){
		return mXMLLength;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public final ArrayList<NetItemInfo> getXmlNetList(){
		return mXMLNetList;
	}
	
	public final void SetSeqNo(String seqno){
		mSeqNo = seqno;
	}
	public final String getSeqNo(){
		return mSeqNo;
	}
	
	public final void SetStatus(String status){
		mStatus = status;
	}
	public final String getStatus(){
		return mStatus;
	}
	
	public final void SetUiType(String uitype){
		mUiType = uitype;
	}
	public final String getUiType(){
		return mUiType;
	}
	
	public final String getXmlErrorCode() {
		return mXMLErrCode;
	}
	public final String getXmlErrorMessage() {
		return mXMLErrMessage;
	}
}
