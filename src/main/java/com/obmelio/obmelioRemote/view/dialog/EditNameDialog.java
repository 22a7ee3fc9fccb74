/*
 * Shows a name-editing dialog in the custom layout. Before showing, the stored name fills both a
 * label and an edit field; the positive button then reports the edited text to a registered
 * callback. OK and Cancel captions come from string resources, and CustomDialogBase.preShow picks
 * up the positive listener by reflection. It must be built with an Activity context.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

/**
 * 名前変更ダイアログ
 */
public final class EditNameDialog extends CustomDialogBase {
	private String mName = null;
	private final Activity mActivity;
	private final String mTitle;
	private DialogBase.ISelected1<String> mComitSelected = null;
	private TextView mTextName = null;
	private EditText mEditTextName = null;

	/**
	 * インスタンスを生成します。
	 * @param context コンテキスト
	 * @param title タイトル
	 */
	public EditNameDialog(Context context, String title) {
		super(context);
		// The check comes before any field is set here. The final mActivity is assigned on the
		// only path that does not throw.
		if (! (context instanceof Activity)) {
			throw new ObmelioRemoteRuntimeException("Context Object is not Activity");
		} else {
			mActivity = (Activity)context;
		}
		mTitle = title;
	}

	/**
	 * 名前を設定します。
	 * @param name 名前
	 */
	public final void setName(String name) {
		mName = name;
	}

	/**
	 * コミットボタン選択リスナーを設定します。
	 * @param comitSelected リスナー
	 * @return セットに成功すればtrue
	 */
	public final boolean setCommitSelected(DialogBase.ISelected1<String> comitSelected) {
		boolean result = false;
		// A null listener is rejected with false, and any earlier listener stays registered.
		if (comitSelected != null) {
			mComitSelected = comitSelected;
			result = true;
		}
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#getButtons()
	 */
	@Override
	protected final int getButtons() {
		return 1;
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.DialogBase#getTitle()
	 */
	@Override
	protected final String getTitle() {
		return mTitle;
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#getYesCaption()
	 */
	@Override
	protected final String getYesCaption() {
		String result = mContext.getString(R.string.ui_button_ok);
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#getNoCaption()
	 */
	@Override
	protected final String getNoCaption() {
		String result = mContext.getString(R.string.ui_button_cancel);
		return result;
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#getPositiveListener()
	 */
	@Override
	protected final DialogInterface.OnClickListener getPositiveListener() {
		return mComitSelectedListener;
	}

	/* 
	 * (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#createView()
	 */
	@Override
	protected final View createView() {
		// The two views are captured here for onPreShow and the commit listener; both stay null
		// until this runs.
		View result = View.inflate(mContext, R.layout.dialog_edit_name, null);
		mTextName = (TextView)result.findViewById(R.id.TextView_Name);
		mEditTextName = (EditText)result.findViewById(R.id.EditText_Name);
		return result;
	}

	/* 
	 * (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.dialog.CustomDialogBase#onPreShow(com.obmelio.obmelioRemote.view.dialog.CustomDialog)
	 */
	@Override
	protected final void onPreShow(CustomDialog dialog) {
		super.onPreShow(dialog);
		// Relies on createView having run first. mName is null if setName was never called.
		mTextName.setText(mName);
		mEditTextName.setText(mName);
	}

	/**
	 * コミット選択リスナー
	 */
	private final DialogInterface.OnClickListener mComitSelectedListener = new DialogInterface.OnClickListener() {
		private final EditNameDialog mRoot = EditNameDialog.this;
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// Without an edit field or a registered callback, a click only closes the dialog.
			// Otherwise the current text is passed on unchanged, even when empty.
			if (mRoot.mEditTextName != null && mRoot.mComitSelected != null) {
				String text = mRoot.mEditTextName.getText().toString();
				mRoot.mComitSelected.selected(text);
			}
			dialog.dismiss();
		}
	};
}
