/*
 * Adapts the shared common dialog base to the custom dialog layout. Dialog creation, view
 * placement and the pre- and post-show steps are handed to the static helpers in CustomDialogBase,
 * with this object passed as the source of captions, listeners, icon, message and button states.
 * Cancelling is always allowed, and a cancel also finishes the hosting screen when the context is
 * a FacadeActivity.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obmelio.commonLib.android.view.dialog.CommonDialogBase;
import com.obmelio.obmelioRemote.view.activity.FacadeActivity;

/**
 * 共通カスタムダイアログ
 */
public final class CommonCustomDialog extends CommonDialogBase<CustomDialog> {
	/**
	 * インスタンスを生成します。
	 * @param context {@link android.content.Context コンテキスト}
	 */
	public CommonCustomDialog(Context context) {
		super(context);
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.CommonDialogBase#isCancelable()
	 */
	@Override
	protected final boolean isCancelable() {
		// Returned unconditionally, and the method is final, so no subclass can turn cancelling
		// off.
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.CommonDialogBase#onCancel(android.content.DialogInterface)
	 */
	@Override
	protected final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The base cancel handling runs first, and only a FacadeActivity context is finished; any
		// other context stays open.
		if (mContext instanceof FacadeActivity) {
			((Activity)mContext).finish();
		}
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.CommonDialogBase#createDialog()
	 */
	@Override
	protected final CustomDialog createDialog() {
		CustomDialog result = CustomDialogBase.createDialog(mContext);
		return result;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.CommonDialogBase#setupDialogView
	 */
	@Override
	protected final void setupDialogView(CustomDialog dialog, View view) {
		CustomDialogBase.setView(dialog, view);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.CommonDialogBase#onPreShow
	 */
	@Override
	protected final void onPreShow(CustomDialog dialog) {
		super.onPreShow(dialog);
		// Runs after the base step, so the captions, icon and message copied from this object are
		// applied last.
		CustomDialogBase.preShow(dialog, this);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.CommonDialogBase#onPostShow
	 */
	@Override
	protected final void onPostShow(CustomDialog dialog) {
		super.onPostShow(dialog);
		CustomDialogBase.postShow(dialog, this);
	}
}
