/*
 * Wraps each cached value in a WeakReference, so an entry can be cleared once nothing else holds
 * its value.
 */
package com.obmelio.commonLib.caching;

import java.lang.ref.WeakReference;

/**
 * WeakReferenceをラッピングしたCacheクラスです.
 * @param <TKey>Cacheキーの型
 * @param <TValue>Cacheの値の型
 */
public final class WeakCache<TKey, TValue> extends ReferenceCacheBase<TKey, TValue, WeakReference<TValue>>
{
	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.caching.ReferenceCacheBase#createReference(java.lang.Object)
	 */
	@Override
	protected final WeakReference<TValue> createReference(TValue value)
	{
		// A cleared reference stays in the map, and getValue returns null for its key.
		return new WeakReference<TValue>(value);
	}
}
