/*
 * Keeps a process-wide set of Android Handlers and passes each packet given to throwPacket to
 * every one of them as a Message. addHandler and removeHandler change the set and report whether
 * anything changed. throwPacket reads the same set from any thread, so registration and sending
 * need no outside locking.
 */
package com.obmelio.obmelioRemote.nio;

import android.os.Handler;
import android.os.Message;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 送信パケットをUIスレッド側に送るためのヘルパークラス
 */
public final class DummyPacketHelper {

	/**
	 * Used as a concurrent set: each Handler is both key and value, so a handler is registered at
	 * most once.
	 */
	private static final ConcurrentHashMap<Handler, Handler> sHandlers = new ConcurrentHashMap<Handler, Handler>();

	/**
	 * パケット受信先ハンドラ追加
	 * @param handler パケットを受信するハンドラ
	 * @return 追加結果( true : 既存に存在していないためハンドラを追加した, false: 既に存在している・追加が失敗した )
	 */
	public static final boolean addHandler( Handler handler ) {
		if ( handler == null ) {
			return false;
		}

		boolean res = false;
		// putIfAbsent checks and inserts in one atomic step, so registering the same handler twice
		// returns false the second time and leaves the first entry in place.
		Handler old = sHandlers.putIfAbsent(handler, handler);
		if ( old == null ) {
			res = true;
		}
		else {
			res = false;
		}

		return res;
	}

	/**
	 * パケット受信先ハンドラ削除
	 * @param handler パケットを受信するハンドラ
	 * @return 削除結果( true : 既に存在していたためハンドラを削除した, false: 既に存在していないため、ハンドラ削除できなかった )
	 */
	public static final boolean removeHandler( Handler handler ) {
		if (handler == null) {
			return false;
		}

		// The two-argument remove deletes only when the key maps to that same handler, and returns
		// false if the handler was never added or was already removed.
		return sHandlers.remove(handler, handler);
	}

	/**
	 * パケットを登録したハンドラに送信
	 * @param packetInfo パケット
	 */
	public static final void throwPacket( ISCPPacketInfo packetInfo ) {

		if ( packetInfo == null) {
			// 送るパケットがない
			return;
		}

		Collection<Handler> handlers  = sHandlers.values();
		// The map's iterator does not fail when the map changes during the loop, so a handler
		// added or removed while sending may or may not get this packet.
		for (Iterator<Handler> it = handlers.iterator(); it.hasNext(); ) {
			Handler h = it.next();
			if (h == null) {
				it.remove();
				continue;
			}
			// Every handler gets the same packetInfo object as obj with what set to 0.
			Message m = h.obtainMessage( 0, packetInfo );
			h.sendMessage( m );
		}
	}

    //---------------------------------------
    // Constructor & finalize
    //---------------------------------------
	/**
	 * コンストラクタ
	 */
    private DummyPacketHelper() {
    }

}
