package com.obmelio.commonLib.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * Template for wrapping an Android Dialog: subclasses supply the dialog and optional view, this
 * class wires listeners and applies title, cancel and token settings on each show.
 */
public abstract class DialogBase<TDialog extends Dialog> implements DialogInterface {
	
	//----------------------------------------------
	// 定数.
	//----------------------------------------------
	/** インタフェース: コールバック(引数無し). */
	public interface ISelected {
		/** メソッド: コールバック */
		public void selected();
	}
	/** インタフェース: コールバック(引数1つあり). */
	public interface ISelected1<T> {
		/** メソッド: コールバック */
		public void selected(T a);
	}
	/** インタフェース: コールバック(引数2つあり). */
	public interface ISelected2<T,U> {
		/** メソッド: コールバック */
		public void selected(T a, U b);
	}
	/** インタフェース: コールバック(引数3つあり). */
	public interface ISelected3<T,U,V> {
		/** メソッド: コールバック */
		public void selected(T a, U b, V c);
	}
	/** インタフェース: コールバック(戻り値あり). */
	public interface IResultSelected<TResult> {
		/** メソッド: コールバック */
		public TResult selected();
	}
	/** インタフェース: コールバック(戻り値・引数1つあり). */
	public interface IResultSelected1<TResult, T> {
		/** メソッド: コールバック */
		public TResult selected(T a);
	}
	/** インタフェース: コールバック(戻り値・引数2つあり). */
	public interface IResultSelected2<TResult, T,U> {
		/** メソッド: コールバック */
		public TResult selected(T a, U b);
	}
	/** インタフェース: コールバック(戻り値・引数3つあり). */
	public interface IResultSelected3<TResult, T,U,V> {
		/** メソッド: コールバック */
		public TResult selected(T a, U b, V c);
	}
	/** アイコンが無い場合のICONID値.*/
	protected static final int INVALID_ICON_ID = -1;
	/** 無効なテーマID値. */
	protected static final int INVALID_THEME_ID = 0;
	/** クラス名. */
	protected final String mClassName = getClass().getSimpleName();

	//----------------------------------------------
	// フィールド.
	//----------------------------------------------
	/** コンテキスト. */
	protected final Context mContext;
	/** ダイアログ. */
	private TDialog mDialog = null;
	/** ウインドウトークン. */
	private IBinder mWindowToken = null;
	/** メソッド: OnShowListener. */
	private final OnShowListener mOnShowListener = new OnShowListener(){
		// Routes the dialog's show event to the overridable onShow hook.
		private final DialogBase<TDialog> mRoot = DialogBase.this;
		@Override
		public final void onShow(DialogInterface dialog) {
			this.mRoot.onShow(dialog);
		}
	};
	/** メソッド: OnDismissListener. */
	private final OnDismissListener mOnDismissListener = new OnDismissListener(){
		// Routes the dialog's dismiss event to the overridable onDismiss hook of the enclosing
		// instance.
		private final DialogBase<TDialog> mRoot = DialogBase.this;
		@Override
		public final void onDismiss(DialogInterface dialog) {
			this.mRoot.onDismiss(dialog);
		}
	};	
	/** メソッド: OnCancelListener. */
	private final OnCancelListener mOnCancelListener = new OnCancelListener(){
		// Routes cancel to the overridable onCancel hook.
		private final DialogBase<TDialog> mRoot = DialogBase.this;
		@Override
		public final void onCancel(DialogInterface dialog) {
			this.mRoot.onCancel(dialog);
		}
	};
	/** メソッド: OnKeyListener. */
	private final OnKeyListener mOnKeyListener = new OnKeyListener(){
		// The hook's return value is passed straight back, so returning true from onKey consumes
		// the key.
		private final DialogBase<TDialog> mRoot = DialogBase.this;
		@Override
		public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean result = this.mRoot.onKey(dialog, keyCode, event);
			return result;
		}		
	};

	//----------------------------------------------
	// コンストラクタ.
	//----------------------------------------------
	/**
	 * コンストラクタ.
	 * @param context Context Object
	 */
	public DialogBase(Context context) {
		//引数Nullチェック
		if (context == null) {
			// A null context is rejected here so that subclasses can use mContext without checking
			// it.
			throw new CommonRuntimeException("Context Object is null.");
		}
		this.mContext = context;
	}

	//----------------------------------------------
	// メソッド(public).
	//----------------------------------------------
	public final boolean isShowing() {
		// Returns false until show() has first created the dialog.
		boolean result = false;
		if (this.mDialog != null) {
			result = this.mDialog.isShowing();
		}
		return result;
	}
	/**
	 * The token takes effect only on the next show(), when onPreShow copies it into the window
	 * attributes; null leaves the window's own token as it is.
	 */
	public final void setWindowToken(IBinder token) {
		this.mWindowToken = token;
	}
	
	/**
	 * Create Dilaog Object.
	 * @return Create Dialog Object
	 */
	public final TDialog create() {
		// createDialog may return null; in that case no listeners are attached and null is
		// returned, so show() does nothing.
		TDialog result = this.createDialog();
		if (result != null) {
			//OnShowListener設定.
			result.setOnShowListener(this.mOnShowListener);
			//OnDismissListener設定.
			result.setOnDismissListener(this.mOnDismissListener);
			//OnCancelListener設定.
			result.setOnCancelListener(this.mOnCancelListener);
			//OnKeyListener設定.
			result.setOnKeyListener(this.mOnKeyListener);
			//Viewの作成.
			View createdView = this.createView();
			// With the default createView returning null, no content view is set and the dialog
			// keeps its own layout.
			if (createdView != null) {
				//Viewの設定.
				this.setupDialogView(result, createdView);
			}
		}
		return result;
	}
	
	/**
	 * show dialog.
	 */
	public final void show() {
		//Dilaogの作成.
		if (this.mDialog == null) {
			// The dialog is built only once and reused; createView is not called again on later
			// shows, but onPreShow runs every time.
			this.mDialog = this.create();
		}
		//表示.
		if (this.mDialog != null) {
			//表示前にダイアログを非表示にする.
			this.dismiss();
			//表示前処理.
			this.onPreShow(this.mDialog);
			//ダイアログの表示.
			this.mDialog.show();
			//表示後処理.
			this.onPostShow(this.mDialog);
		}
	}
	
	/**
	 * dismiss dialog.
	 */
	public final void dismiss() {
		if (this.mDialog != null) {
			this.mDialog.dismiss();
		}
	}

	/**
	 * cancel dialog.
	 */
	public final void cancel() {
		if (this.mDialog != null) {
			this.mDialog.cancel();
		}
	}
	
	/**
	 * ファイナライザ.
	 */
	@Override
	protected final void finalize() throws Throwable {
		// Dismisses any window still open when this object is collected; super.finalize runs even
		// if dismiss throws.
		try {
			//ダイアログの破棄.
			this.dismiss();
			this.mDialog = null;
		} finally {
			super.finalize();
		}
	}

	//----------------------------------------------
	// メソッド(protected).
	//----------------------------------------------
	/** メソッド: ダイアログ前処理. */
	protected void onPreShow(TDialog createdDialog) {
		//Title設定.
		String title = this.getTitle();
		// Title, cancel flags and token are reapplied on every show, so overrides may return a
		// different value each time.
		createdDialog.setTitle(title);
		//キャンセル可否設定.
		boolean isCancelable = this.isCancelable();
		createdDialog.setCancelable(isCancelable);
		boolean isCanceledOnTouchOutside = this.isCanceledOnTouchOutside();
		createdDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		//トークン設定.
		if (this.mWindowToken != null) {
			// An attached-dialog window type with the caller's token lets the dialog sit over that
			// window; FLAG_ALT_FOCUSABLE_IM changes whether the soft keyboard is shown in front of
			// it.
			Window window = createdDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.token = this.mWindowToken;
			wl.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(wl);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}
	/** メソッド: ダイアログ後処理. */
	protected void onPostShow(TDialog createdDialog) {
	}
	
	/** イベント: 表示処理. */
	protected void onShow(DialogInterface dialog) {
		
	}
	/** イベント: 非表示処理. */
	protected void onDismiss(DialogInterface dialog) {
	}	
	/** イベント: キャンセル処理. */
	protected void onCancel(DialogInterface dialog) {
	}
	/** イベント: キー処理. */
	protected boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		//デフォルトでは、キー処理としては何もせずfalseを返却する.
		return false;
	}
	
	/** メソッド: Viewの作成.
	 * @return View オブジェクト（デフォルトはnull）
	 */
	protected View createView() {
		return null;
	}
	/** メソッド: ダイアログ設定処理.
	 * @param dialog ダイアログオブジェクト
	 */
	protected void setupDialogView(TDialog dialog, View createvView) {
		dialog.setContentView(createvView);
	}
	
	/** メソッド: タイトルの取得.
	 * @return タイトル（デフォルトはnull）
	 */
	protected String getTitle() {
		return null;
	}
	/** メソッド: メッセージ取得.
	 * @return メッセージ（デフォルトはnull）
	 */
	protected String getMessage() {
		return null;
	}
	/** メソッド: アイコンドローアブルオブジェクト取得.
	 * @return アイコンドローアブルオブジェクト（デフォルトはnull）
	 */
	protected Drawable getIcon() {
		return null;
	}
	/** メソッド: アイコンのリソースID取得.
	 * @return アイコンのリソースIDの取得（デフォルトはINVALID_ICON_ID）
	 */
	protected int getIconId() {
		return INVALID_ICON_ID;
	}
	/** メソッド: タイトルに表示されているアイコン状態を取得.
	 * @return タイトルに表示されているアイコン状態（デフォルトはtrue:表示）
	 */
	protected boolean isVisibleTitleIcon() {
		return true;
	}
	/** メソッド: テーマIDの取得.
	 * @return テーマIDの取得（デフォルトはINVALID_THEME_ID）
	 */
	protected int getThemeId() {
		return INVALID_THEME_ID;
	}
	/** メソッド: キャンセル可否.
	 * @return キャンセル可能状態（デフォルトはtrue:可能）
	 */
	protected boolean isCancelable() {
		return true;
	}
	/** メソッド: 画面外押下でキャンセル可否.
	 * @return 画面外押下でキャンセル可否（デフォルトはfalse:不可）
	 */
	protected boolean isCanceledOnTouchOutside() {
		return false;
	}
	
	/** メソッド: Dialog生成. */
	protected abstract TDialog createDialog();
}
