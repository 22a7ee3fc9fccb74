/*
 * Pairs an icon key with a resource ID, and on first request builds a cached array of the contexts
 * of every SelectorIcon constant except SOURCE.
 */
package com.obmelio.obmelioRemote.model;

import java.util.EnumSet;

/**
 * アイコン情報をカプセル化したクラス。
 * 
 * 2つの値を保持。
 * アイコンキー。
 * リソースのリソースID。
 * 
 */
public final class IconContext {

	/** アイコンキー */
	private final int    mKey;
	
	/** 対応するリソースID */
	private final int   mId;


	/** セレクタアイコンのコレクション */
	private static IconContext[] sSelectorIcons = null;


	/**
	 * コンストラクタ
	 * 外部使用禁止。
	 */
	IconContext(int key, int id) {
		mKey = key;
		mId = id;
	}

	/**
	 * アイコンキーを返します。
	 * @return key
	 */
	public final int getKey() {
		return mKey;
	}

	/**
	 * リソースIDを返します。
	 * @return id
	 */
	public final int getId() {
		return mId;
	}


	/**
	 * セレクターアイコンの情報を取得する。
	 * SOURCE を除いた全アイコンを初回呼び出し時に生成し、以降は同じ配列を返す。
	 * @return セレクタアイコンのコレクション。
	 */
	public final static IconContext[] getSelectorIcons() {
		// The array is built once; each later call returns the same instance, so a change to its
		// elements is seen by every caller.
		if (sSelectorIcons == null) {
			EnumSet<SelectorIcon> ignores = EnumSet.of(SelectorIcon.SOURCE);
			EnumSet<SelectorIcon> icons = EnumSet.complementOf(ignores);
			
			// The size equals the number of SelectorIcon constants minus one for SOURCE.
			sSelectorIcons = new IconContext[icons.size()];
			int i = 0;
			// EnumSet iterates in declaration order, so the array follows the order of the
			// SelectorIcon constants.
			for (SelectorIcon value : icons) {
				sSelectorIcons[i] = value.getIconContext();
				i++;
			}
		}

		return sSelectorIcons;
	}
	
}
