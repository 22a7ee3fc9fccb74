/*
 * Shows a grid of icons and reports the tapped icon to a caller-supplied listener, then closes
 * itself. The caller supplies the icons with setIcons and the listener with setIconSelected before
 * showing. createView inflates the layout and wires the click handler, and onPreShow binds the
 * adapter that setIcons built. A tap looks up the adapter item at that position, passes it to the
 * listener, and dismisses the dialog.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.IconArrayAdapter;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.IconContext;

/**
 * アイコン選択Dialog
 */
public final class IconSelectDialog extends CustomDialogBase {
	// controls
	private GridView mGridView = null;

	// Adapter
	private IconArrayAdapter mIconAdapter = null;

	// リスナー
	private DialogBase.ISelected1<IconContext> mIconSelected = null;

	// Activity
	private final Activity mActivity;

	// コンストラクタ
	public IconSelectDialog(Context context) {
		super(context);

		// Only an Activity context is accepted; any other Context type makes the constructor
		// throw.
		if (context instanceof Activity) {
			// Contextをキャスト
			mActivity = (Activity) context;

		} else {
			throw new ObmelioRemoteRuntimeException("Context Object is not Activity");
		}
	}

	/**
	 * アイコンを設定する。
	 * 
	 * @param value アイコン
	 */
	public final void setIcons(IconContext[] value) {
		// A null array keeps the previous adapter, which may still be null. The adapter reaches
		// the grid only in onPreShow.
		if (value != null) {
			mIconAdapter = new IconArrayAdapter(mContext, value);
		}
	}

	/**
	 * アイコン選択時のアクションを設定する。
	 * 
	 * @param value アクションリスナー
	 * @return 設定結果
	 */
	public final boolean setIconSelected(DialogBase.ISelected1<IconContext> value) {
		// Returns true only when a non-null listener was stored. A null argument keeps the
		// existing listener and returns false.
		boolean isConfig = false;

		if (value != null) {
			mIconSelected = value;
			isConfig = true;
		}

		return isConfig;
	}

	@Override
	protected final String getTitle() {
		return mContext.getString(R.string.ui_dlg_title_icon_select);
	}

	// 表示内容を作成する。
	@Override
	protected final View createView() {
		// View
		View iconSelectView = View.inflate(mContext, R.layout.dialog_icon_select, null);

		// GridViewを取得
		mGridView = (GridView) iconSelectView.findViewById(R.id.GridView_Icons);

		// Listener
		mGridView.setOnItemClickListener(mIconSelectedListener);

		return iconSelectView;
	}

	// 表示準備
	@Override
	protected final void onPreShow(CustomDialog dialog) {
		// mGridView is assigned in createView, so binding here relies on createView having run
		// first.
		super.onPreShow(dialog);

		// GridViewを設定
		mGridView.setAdapter(mIconAdapter);
	}

	// アイコン選択
	private final AdapterView.OnItemClickListener mIconSelectedListener = new AdapterView.OnItemClickListener() {
		private final IconSelectDialog mRoot = IconSelectDialog.this;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// アイコンを取得
			IconContext selectedIcon = (IconContext) mRoot.mIconAdapter.getItem(position);

			// A null item skips the notification, but the dialog is dismissed either way.
			if (selectedIcon != null) {
				// 結果を通知
				mRoot.mIconSelected.selected(selectedIcon);
			}

			// Close Dialog
			mRoot.dismiss();
		}
	};
}
