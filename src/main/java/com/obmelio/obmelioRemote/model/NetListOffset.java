/*
 * Pages through a remote list in blocks of 30 entries, with the total capped at 20000. The
 * constructor fixes the number of blocks. RequestNextList steps forward one block at a time, and
 * requestIndex jumps to a block named by a four-digit hex key from getKey. Start and end indices
 * always describe the current block.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.common.NetListInfoCacheSD;

public final class NetListOffset {
	private int mStartIdx;
	private int mEndIdx;
	private int mTotalOffset;
	private int mReqList;
	private int mTotalReqList;
	
	public final int getmTotalReqList(){
		return mTotalReqList;
	}
	
	public NetListOffset(int totalOffset){
		try{
			mStartIdx = 0;
			mEndIdx = 30;
			mTotalOffset = totalOffset;
			// 取得するリストの総数は20000件までに制限する
			if (totalOffset > 20000) { 
				mTotalOffset = 20000;
			}
			if (mEndIdx > mTotalOffset) {
				mEndIdx = mTotalOffset;
			}
			mReqList = 0;
			// Ceiling division: a total of 65 gives 65/30 = 2 with a remainder, so there are 3
			// blocks.
			if(mTotalOffset % 30 == 0)
				mTotalReqList = mTotalOffset / 30;
			else
				mTotalReqList = (mTotalOffset / 30) + 1; 
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean RequestNextList(){
		boolean ret = true;
		try{
			mStartIdx = mStartIdx + 30;
			// Past the last block, the start wraps to 0 and the method reports false. Without
			// external storage it also reports false once the start passes 150.
			if(mStartIdx >= mTotalOffset){
				mStartIdx = 0;
				mReqList = 0;
				ret = false;
			}
			// 外部ストレージが使えない場合は150件を超えたら次を要求しない
			if(!NetListInfoCacheSD.sCacheSD.isExternalStorageAble()){
				if(mStartIdx > 150){
					ret = false;
				}
			}
			
			mEndIdx = mStartIdx + 30;
			if(mEndIdx > mTotalOffset)
				mEndIdx = mTotalOffset;
			mReqList++;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public final int getStartIdx(){
		return mStartIdx;
	}
	
	public final int getEndIdx(){
		return mEndIdx;
	}
	
	public final int getTotalOffset(){
		return mTotalOffset;
	}
	
	public final int getReqList(){
		return mReqList;
	}
	
	public final int getOffset(){
		return(mEndIdx-mStartIdx);
	}

	public final String[] getKey() {
		String[] key = new String[mTotalReqList];
		for (int i = 0; i < mTotalReqList; i++) {
			// Block 10 gives "000A", which requestIndex parses back in base 16 to start at entry
			// 300.
			key[i] = String.format("%04X", i);
		}
		return key;
	}
	
	public final void requestIndex(String id) {
		try {
			int index = Integer.parseInt(id, 16);
			
			mStartIdx = index * 30;
			if (mStartIdx >= mTotalOffset) {
				mStartIdx = 0;
			}
			mEndIdx = mStartIdx + 30;
			if (mEndIdx > mTotalOffset) {
				mEndIdx = mTotalOffset;
			}
			mReqList = index;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
