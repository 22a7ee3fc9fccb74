/*
 * Feeds the message-box base with CommonCustomDialog instances, so message boxes get the custom
 * layout and its cancel handling.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.content.Context;

import com.obmelio.commonLib.android.view.dialog.MessageBoxBase;

/**
 * カスタムメッセージボックス（MessageBoxBaseのサブクラス）<br />
 * カスタムダイアログを利用したメッセージボックスです。
 */
public final class CustomMessageBox extends MessageBoxBase<CommonCustomDialog> {
	/**
	 * インスタンスを生成します。
	 * @param context {@link Context}
	 */
	public CustomMessageBox(Context context) {
		super(context);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.MessageBoxBase#createDialog(android.content.Context)
	 */
	@Override
	protected final CommonCustomDialog createDialog(Context context) {
		// Builds a new dialog on every call, using the context passed in.
		CommonCustomDialog result = new CommonCustomDialog(context);
		return result;
	}
}
