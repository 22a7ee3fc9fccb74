package com.obmelio.commonLib.mutable.base;

/**
 * Mutableクラスの基底クラスです.
 * <pre>
 * 値を保持し、後から変更できるようにするクラスです.
 * </pre>
 * @param <T> Mutableクラスに設定する型
 */
public abstract class MutableBase<T>
{
	/** 値. */
	private T mValue = null;

	/**
	 * コンストラクタ.
	 */
	public MutableBase()
	{
	}

	/**
	 * 保持するオブジェクトに値を設定します.
	 * @param value 保持するオブジェクトの値
	 */
	public final void setValue(T value)
	{
		// Null is accepted and is also the initial value, so getValue() can return null before any
		// set.
		mValue = value;
	}

	/**
	 * 保持するオブジェクトの値を取得します.
	 * @return 保持するオブジェクトの値
	 */
	public final T getValue()
	{
		return mValue;
	}
}
