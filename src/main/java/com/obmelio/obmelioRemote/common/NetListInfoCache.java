package com.obmelio.obmelioRemote.common;

import com.obmelio.commonLib.caching.SoftCache;
import com.obmelio.obmelioRemote.model.NetListInfo;

/**
 * A cache of {@link NetListInfo}
 * 
 */
public final class NetListInfoCache {
	
	/** inner container */
	private static final SoftCache<String, NetListInfo> sCache = new SoftCache<String, NetListInfo>();
	
	/**
	 * get {@link NetListInfo} linked to the key
	 * 
	 * @param aPath         the key
	 * @return              return {@link NetListInfo}, if not found return null.
	 */
	public static final NetListInfo getItem(String aPath){
		// Soft references mean a cached NetListInfo can disappear under memory pressure; callers
		// must handle null.
		NetListInfo result = sCache.getValue(aPath);
		return result;
	}
	
	/**
	 * set the {@link NetListInfo} linked to the key
	 * 
	 * @param aPath           the key
	 * @param aNetListInfo    the NetListInfo to set
	 */
	public static void setItem(String aPath, NetListInfo aNetListInfo){
		sCache.setValue(aPath, aNetListInfo);
	}
	
	/**
	 * clear cache
	 * 
	 */
	public static void Clear(){
		// This clears only the in-memory cache; the copies on external storage are kept.
		sCache.clear();
	}
	
	/** private c'tor to prevent instanciation */
	private NetListInfoCache() {}
}
