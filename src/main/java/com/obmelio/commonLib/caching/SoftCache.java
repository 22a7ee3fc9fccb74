/*
 * Wraps each cached value in a SoftReference, so the garbage collector may clear entries when
 * memory runs low.
 */
package com.obmelio.commonLib.caching;

import java.lang.ref.SoftReference;

/**
 * SoftReferenceをラッピングしたCacheクラスです.
 * @param <TKey>Cacheキーの型
 * @param <TValue>Cacheの値の型
 */
public final class SoftCache<TKey, TValue> extends ReferenceCacheBase<TKey, TValue, SoftReference<TValue>>
{
	/*
	 * (非 Javadoc)
	 * 
	 * @see com.obmelio.commonLib.caching.ReferenceCacheBase#createReference(java.lang.Object)
	 */
	@Override
	protected final SoftReference<TValue> createReference(TValue value)
	{
		// A cleared reference stays in the map, and getValue returns null for its key.
		return new SoftReference<TValue>(value);
	}
}
