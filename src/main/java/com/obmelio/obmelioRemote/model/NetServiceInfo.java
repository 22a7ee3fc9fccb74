/*
 * Immutable description of a network service: a display name, an internal id, and an optional
 * account and password.
 */
package com.obmelio.obmelioRemote.model;

public final class NetServiceInfo {
	public final String mName;	//表示名
	public final String mId;	//内部処理のためのID
	
	public final String mAccount;
	public final String mPassword;
	
	/**
	 * Without credentials, account and password are null. Both constructors are package-private.
	 */
	NetServiceInfo(String id, String name) {
		mName = name;
		mId = id;
		
		mAccount = null;
		mPassword = null;
	}
	
	NetServiceInfo(String id, String name, String account, String password){
		mId = id;
		mName = name;
		mAccount = account;
		mPassword = password;
	}
	
	public final String getName() {
		return mName;
	}
	
	public final String getId() {
		return mId;
	}
	
	public String getmAccount() {
		return mAccount;
	}

	public String getmPassword() {
		return mPassword;
	}
}
