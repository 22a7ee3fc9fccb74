package com.obmelio.commonLib.nio;

import java.io.IOException;

/**
 * SelectableThreadの例外ハンドリングを行うエラーハンドリングインターフェースです.
 * <pre>
 * SelectableThreadのエラーハンドリングにこのインターフェースを実装します.
 * </pre>
 * @see SelectableThread
 */
public interface ISelectorErrorHandler
{
	/**
	 * 汎用の例外をキャッチした時に呼ばれます.<br>
	 * @param e 発生した例外オブジェクト
	 */
	void handleException(Exception e);

	/**
	 * チャネルがエラーとなったときに呼ばれます. <br>
	 * ここでtrueを返すとチャネルはselectorに登録されたままとなります<br>
	 * @param e 発生した例外オブジェクト
	 * @return falseの場合はチャンネルが自動登録解除されます(起点はSelectableThreadのrunMethodメソッド).継続したい場合は、true
	 */
	boolean handleChannelException(Exception e);

	/**
	 * Selectorの検知処理が失敗した場合に呼ばれます.
	 * @param e 発生した例外オブジェクト
	 */
	void handleSelectException(Exception e);

	/**
	 * SelectorにChannelを登録する際に問題があった場合に呼ばれます.
	 * @param e 発生した例外オブジェクト
	 */
	void handleRegisterException(Exception e);

	/**
	 * 登録済みのChannelの登録解除に問題があった場合に呼ばれます.
	 * @param e 発生した例外オブジェクト
	 */
	void handleDeregisterException(IOException e);

	/**
	 * Selectorの開放に失敗した場合に呼ばれます.
	 * @param e 発生した例外オブジェクト
	 */
	void handleReleaseSelectorException(Exception e);
}
