/*
 * Keeps at most five NetListInfo entries by string key and evicts the longest-held key first. put
 * records each key in a queue in insertion order next to the map. A key that is put again moves to
 * the tail, so the head of the queue is the oldest entry to drop. get reads only the map, and
 * clear empties both.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.model.NetListInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * NetServiceのリストのキャッシュクラス
 *
 */
public final class NetListQueue<Key, Value> {

	/**
	 * 保持する個数
	 */
	private static final int MAX_COUNT = 5;

	/**
	 * シングルトン化
	 */
	public static final NetListQueue<String, NetListInfo> sQueueInfo = new NetListQueue<String, NetListInfo>();



	/**
	 * データを保持しているマップ
	 */
	private ConcurrentHashMap<String, NetListInfo> mMap = new ConcurrentHashMap<String, NetListInfo>(MAX_COUNT);

	/**
	 * キューの先頭が最長で保持しているアイテムを指している
	 */
	private ConcurrentLinkedQueue<String> mQueue = new ConcurrentLinkedQueue<String>();



	public final void put(String key, NetListInfo item) {
		// A null item is not stored; only a warning is logged.
		if( item != null){
			if ( mMap.containsKey( key ) ) {
				// Removing the existing key first keeps it from appearing twice in the queue and
				// makes the new value the newest. Example: with keys A to E held and A put again,
				// A is removed, the size drops to four, nothing is evicted, and A goes to the
				// tail.
				mQueue.remove( key );
			}

			// ここで true が返ってくる可能性もあるが、もしそうなったとしても処理しても問題ないため before-check
			while ( mQueue.size() >= MAX_COUNT ) {
				final String oldestKey = mQueue.poll();
				if ( oldestKey != null ) {
					mMap.remove( oldestKey );
				}
			}

			mQueue.add( key );
			mMap.put( key, item );
		}else{
			Logger.w("NetListQueue", "NetListQueue.put() Parse Errror or status NG");
		}


	}

	public final NetListInfo get( String key ) {
		return mMap.get( key );
	}

	public final void clear() {
		mMap.clear();
		mQueue.clear();
	}
}
