/*
 * Binds a non-null packet handler to the distinct, non-empty command strings that should be passed
 * to it.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;

import java.util.HashSet;

/**
 * クライアントがAVRから受信するコマンドとその処理を表すクラス
 * 同一コマンドの重複は防ぐが、複数個のコマンドを受け取る。
 * 
 */
public final class ReceiveInfo {
	private final IPacketHandler mPacketHandler;
	private final String[] mCommands;
	
	public ReceiveInfo(IPacketHandler packetHandler, String... commands) {
		if(packetHandler == null){
			throw new IllegalArgumentException("IPacketHandler Object is null.");
		}
		mPacketHandler = packetHandler;
		
        // A HashSet drops duplicates, so the order of the resulting array need not follow the
        // argument order.
        HashSet<String> commandSet = new HashSet<String>();
        // A null varargs array leaves the set empty.
        if(commands != null){
            for (int i = 0; i < commands.length; i++) {
            	String command = commands[i];
                // null または 空文字の場合除去する
                if(!StringUtility.isNullOrEmpty(command)){
                	commandSet.add(command);
                }
            }
        }
        mCommands = Utility.toArray(String.class, commandSet);
	}
	
	public final IPacketHandler getPacketHandler() {
		return mPacketHandler; 
	}
	
	/**
	 * Returns the stored array itself, so writes by the caller change this object's commands.
	 */
	public final String[] getCommands() {
		return mCommands;
	}

}
