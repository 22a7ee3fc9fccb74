/*
 * Wraps one CustomMessageBox bound to an Activity and offers ready-made warning messages. Error
 * messages use a button that finishes the activity, and the re-explore prompt runs a callback
 * supplied by the caller. The same dialog instance is reused for every message, and dismiss closes
 * it.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.obmelio.commonLib.android.view.dialog.CommonDialogBase;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.commonLib.android.view.dialog.MessageBoxBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

/**
 * Messageを表示する
 */
public final class MessageBox {
	// Dialog
	private final MessageBoxBase<? extends CommonDialogBase<? extends Dialog>> mDialog;

	// Activity
	private final Activity mActivity;

	public MessageBox(Activity activity) {
		// A null Activity throws, because titles and messages are resolved through it and the
		// finish event closes it.
		if (activity == null) {
			throw new ObmelioRemoteRuntimeException("Activity Object is null.");
		}

		mActivity = activity;
		mDialog = new CustomMessageBox(activity);
	}

	@Deprecated
	public final void showDemoFinish() {
		showAppFinish(R.string.ui_dlg_title_is_finish, R.string.ui_dlg_msg_demo_finish);
	}

	public final void showWifiError() {
		showAppFinish(R.string.ui_dlg_title_wifi_error, R.string.ui_dlg_msg_invalid_wifi_network);
	}

	public final void showReexplore(String targetMessage, DialogBase.ISelected reExplore) {
		// Shown without a title; the caller's callback is passed where showAppFinish passes the
		// finish event.
		mDialog.show(null, targetMessage, R.drawable.ic_warning, true, reExplore);
	}

	public final void dismiss() {
		// Dialogがある場合は、閉じる
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * アプリの終了
	 */
	private final void showAppFinish(int titleId, int messageId) {
		String title = mActivity.getString(titleId);
		String message = mActivity.getString(messageId);

		mDialog.show(title, message, R.drawable.ic_warning, getActivityFinishEvent());
	}

	private final DialogBase.ISelected getActivityFinishEvent() {
		// Each call builds a new listener that finishes the Activity given to the constructor.
		final Activity activity = mActivity;

		return new DialogBase.ISelected() {
			@Override
			public final void selected() {
				activity.finish();
			}
		};
	}
}
