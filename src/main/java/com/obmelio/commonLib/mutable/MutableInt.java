package com.obmelio.commonLib.mutable;

import com.obmelio.commonLib.mutable.base.MutableBase;

/**
 * Mutableクラスの実装(int)です.
 */
public final class MutableInt extends MutableBase<Integer>
{

	/**
	 * コンストラクタ.
	 */
	public MutableInt()
	{
	}
}
