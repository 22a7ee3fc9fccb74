/*
 * Runs machine discovery through the logic object inherited from UPnPFlowBase, passing it the
 * context and the demo flag, and returns the discovered list as the flow result. onPreFlow rejects
 * a null context before discovery starts.
 */
package com.obmelio.obmelioRemote.bizFlow;

import android.content.Context;

import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;

/**
 * マシン検索フロールートクラス.
 */
public final class ExploreMachineFlow extends UPnPFlowBase<MachineListItem[]> {
	/** コンテキストオブジェクト. */
	private final Context mContext;
	
	/** デモモードフラグ. */
	private final boolean mIsDemo;
	
	/*
	--------------------------------------------- *
	 * constructor                                  *
	------------------------------------------------ */
	/**
	 * コンストラクタ.
	 * @param pContext コンテキストオブジェクト(アプリケーションクラス)
	 * @param pIsDemo デモモードフラグ(実機の場合はfalse)
	 */
	public ExploreMachineFlow(
			final Context pContext
			, final boolean pIsDemo
	) {
		// The demo flag is passed straight to getExploredMachine, so this flow does no mode
		// handling of its own.
		mContext = pContext;
		mIsDemo = pIsDemo;
	}

	/*
	--------------------------------------------- *
	 * override method(SPI)                         *
	------------------------------------------------ */
	@Override
	protected final void onPreFlow() {
		super.onPreFlow();
		
		// The check happens before flow(), so discovery never runs without a context.
		if (mContext == null) {
			throw new ObmelioRemoteRuntimeException(
					"Context Object is null.");
		}
	}
	
	@Override
	protected final MachineListItem[] flow() {
		MachineListItem[] result;
		// The list is returned exactly as the logic produced it, possibly null, which is why the
		// facade checks for null.
		result = mLogic.getExploredMachine(mContext, mIsDemo);
		return result;
	}
}
