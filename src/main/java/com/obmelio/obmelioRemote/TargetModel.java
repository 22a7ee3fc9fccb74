package com.obmelio.obmelioRemote;

/** 対象マシンが何であるかを表す列挙型（のようなもの） */
public final class TargetModel
{
	/** その他 */
	public static final int Other = 0;

	/** CR-N755 */
	public static final int CR_N755 = 1;

	/** A-K905NT */
	public static final int A_K905NT = 2;

}
