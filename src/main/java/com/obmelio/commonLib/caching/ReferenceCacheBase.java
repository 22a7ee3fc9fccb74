package com.obmelio.commonLib.caching;

import java.lang.ref.Reference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AndroidにおけるReference系Cacheの基底クラスです.
 * @param <TKey>Cacheキーの型
 * @param <TValue>Cacheの値の型
 * @param <TReference>Referenceを保持する型({@link SoftReference}系)
 */
public abstract class ReferenceCacheBase<TKey, TValue, TReference extends Reference<TValue>>
{

	/**
	 * Cacheを保持するマップ.
	 */
	private final ConcurrentHashMap<TKey, TReference> mCache = new ConcurrentHashMap<TKey, TReference>();

	/**
	 * Constructor.
	 */
	public ReferenceCacheBase()
	{
	}

	/**
	 * Cacheから値を取得します.<br>
	 * @param key Cacheキー
	 * @return Cacheキーに対応した値
	 */
	public final TValue getValue(TKey key)
	{
		TValue result = null;
		// A missing key and a cleared reference both return null, so callers cannot tell a miss
		// from a collected value.
		TReference reference = mCache.get(key);
		if (reference != null) result = reference.get();

		return result;
	}

	/**
	 * Cacheから値をセットします.
	 * @param key Cacheキー
	 * @param value Cacheにセットする値
	 */
	public void setValue(TKey key, TValue value)
	{
		// Putting a new reference replaces any earlier one for the key; ConcurrentHashMap rejects
		// null keys and values.
		TReference reference = createReference(value);
		mCache.put(key, reference);
	}

	/**
	 * Cacheをクリアします.
	 */
	public final void clear()
	{
		mCache.clear();
	}

	/**
	 * Cacheに値を設定するために選択されたReference形式を子クラスにて生成します.
	 * @param value Cacheにセットする値
	 * @return 値を保持するReference
	 */
	protected abstract TReference createReference(TValue value);
}
