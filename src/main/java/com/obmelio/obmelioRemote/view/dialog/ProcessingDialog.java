/*
 * Shows a progress dialog whose title and message are stored by setters and applied in onPreShow.
 * It can be made non-cancelable, and it reports cancellation through an optional callback before
 * the base class handles it. The int overloads read a string resource id through the context at
 * once.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;

public final class ProcessingDialog extends CustomDialogBase {
	// text
	private String mTitle = null;

	private String mMessage = null;

	// boolean
	private boolean mIsCancelable = true;

	// cancelled
	private DialogBase.ISelected mCancelled = null;

	// コントロール
	private TextView mTextMessage = null;

	public ProcessingDialog(Context context) {
		super(context);
	}

	public final void setTitle(String value) {
		mTitle = value;
	}

	public final void setTitle(int value) {
		// The resource is resolved at call time, not when the dialog is shown.
		mTitle = mContext.getString(value);
	}

	public final void setMessage(String value) {
		mMessage = value;
	}

	public final void setMessage(int value) {
		mMessage = mContext.getString(value);
	}

	public final void setIsCancelable(boolean value) {
		mIsCancelable = value;
	}

	public final void setCancelled(DialogBase.ISelected value) {
		mCancelled = value;
	}

	@Override
	protected final boolean isCancelable() {
		// Defaults to true until setIsCancelable changes it.
		return mIsCancelable;
	}

	@Override
	protected final View createView() {
		// View
		View proc = View.inflate(mContext, R.layout.dialog_processing, null);
		mTextMessage = (TextView) proc.findViewById(R.id.Proc_TextView01);
		return proc;
	}

	@Override
	protected final void onPreShow(CustomDialog dialog) {
		super.onPreShow(dialog);

		// タイトル設定
		if (!StringUtility.isNullOrWhiteSpace(mTitle)) {
			// Only non-blank values are applied, so a null or whitespace title or message leaves
			// the current text instead of clearing it.
			dialog.setTitle(mTitle);
		}

		// メッセージ設定
		if (!StringUtility.isNullOrWhiteSpace(mMessage)) {
			// mTextMessage is assigned in createView; the check skips the message if the view
			// hasn't been built.
			if (mTextMessage != null) {
				mTextMessage.setText(mMessage);
			}
		}
	}

	@Override
	protected final void onCancel(DialogInterface dialog) {
		// The callback runs before the base class's onCancel.
		if (mCancelled != null) {
			mCancelled.selected();
		}

		super.onCancel(dialog);
	}
}
