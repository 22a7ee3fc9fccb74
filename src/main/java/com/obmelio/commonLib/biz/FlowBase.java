/*
 * Runs a business flow in a fixed order: the onPreFlow hook, then the abstract flow, whose return
 * value is kept for getResult, then the onPostFlow hook, which runs even when an earlier step
 * throws. Exceptions from onPreFlow or flow are logged and leave main as CommonRuntimeException.
 */
package com.obmelio.commonLib.biz;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;

public abstract class FlowBase<TResult> {
	
	//-------------------------------------------------------------------------
	// 変数.
	//-------------------------------------------------------------------------
	/** クラス名. */
	protected final String mClassName = this.getClass().getSimpleName();

	/** フローの実行結果. */
	private TResult mResult = null;

	//-------------------------------------------------------------------------
	// メソッド(public).
	//-------------------------------------------------------------------------
	/**
	 * フロー実行結果の取得
	 * @return フロー実行結果オブジェクト
	 */
	public final TResult getResult() {
		// Null until a flow has returned normally; if a later run throws, the value from the last
		// successful run remains.
		return this.mResult;
	}

	/**
	 * 業務フロー処理
	 */
	public final void main() {
		try {
			try {
				//業務の事前処理.
				this.onPreFlow();
				//業務の主処理実行.
				this.mResult = this.flow();
			} finally {
				// Exceptions (not Errors) from onPostFlow are only logged as warnings, so they
				// never replace one already thrown by onPreFlow or flow, and alone they let main
				// return normally.
				try {
					//業務の事後処理.
					this.onPostFlow();
				} catch (Exception e) {
					Logger.w(this.mClassName, e);
				}
			}
		} catch (CommonRuntimeException e) {
			//CommonRuntimeExceptionの場合は、ログ出力して再throw.
			Logger.e(this.mClassName, e);
			throw e;
		} catch (Exception e) {
			//それ以外は、ログ出力してCommonRuntimeExceptionへ変換.
			Logger.e(this.mClassName, e);
			// Any other Exception, checked or unchecked, is wrapped; Errors are not caught and
			// pass through unlogged.
			throw new CommonRuntimeException(e);
		}
	}
	
	//-------------------------------------------------------------------------
	// メソッド(protected).
	//-------------------------------------------------------------------------
	/** メソッド：主処理.*/
	protected abstract TResult flow();
	/** メソッド：事前処理.*/
	protected void onPreFlow() {
	}
	/** メソッド：事後処理.*/
	protected void onPostFlow() {
	}
}
