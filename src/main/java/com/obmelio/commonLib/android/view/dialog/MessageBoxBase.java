package com.obmelio.commonLib.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;

import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * Thin facade over one reusable CommonDialogBase: each show overload first sets content with
 * initialize, then shows with an optional window token.
 */
public abstract class MessageBoxBase<TDialog extends CommonDialogBase<? extends Dialog>> {

	//----------------------------------------------
	// フィールド.
	//----------------------------------------------
	/** コモンダイアログ. */
	private final TDialog mCommonDialog;

	//----------------------------------------------
	// コンストラクタ.
	//----------------------------------------------
	/**
	 * コンストラクタ.
	 * @param context Context Object
	 */
	public MessageBoxBase(Context context) {
		// Called from the constructor, so a subclass's createDialog runs before that subclass's
		// own fields are assigned and must not depend on them.
		this.mCommonDialog = this.createDialog(context);
		if (this.mCommonDialog == null) {
			// A null dialog fails construction, so mCommonDialog is non-null in every instance
			// that exists.
			throw new CommonRuntimeException("CommonDialog Object is null.");
		}
	}
	
	//----------------------------------------------
	// メソッド(public).
	//----------------------------------------------
	/** メッセージボックスを非表示にします. */
	public final void dismiss() {
		if (this.mCommonDialog != null) {
			this.mCommonDialog.dismiss();
		}
	}

	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 */
	public final void show(String title, String message) {
		// Passing null clears any token set by an earlier call, because show(IBinder) always
		// overwrites it.
		this.show(null, title, message);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 */
	public final void show(IBinder windowToken, String title, String message) {
		// initialize must come before show so that the reused dialog gets the new title and
		// message before it is displayed again.
		this.mCommonDialog.initialize(title, message);
		this.show(windowToken);
	}
	
	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 * @param positiveSelected ポジティブ選択時イベント
	 */
	public final void show(String title, String message, DialogBase.ISelected positiveSelected) {
		// Same as above but with a positive-button callback; the null token is forwarded in the
		// same way.
		this.show(null, title, message, positiveSelected);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 * @param positiveSelected ポジティブ選択時イベント
	 */
	public final void show(IBinder windowToken, String title, String message, DialogBase.ISelected positiveSelected) {
		this.mCommonDialog.initialize(title, message, positiveSelected);
		this.show(windowToken);
	}
	
	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 */
	public final void show(String title, String message, int iconDrawableId) {
		// iconDrawableId is a resource ID; DialogBase uses -1 for no icon.
		this.show(null, title, message, iconDrawableId);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 */
	public final void show(IBinder windowToken, String title, String message, int iconDrawableId) {
		this.mCommonDialog.initialize(title, message, iconDrawableId);
		this.show(windowToken);
	}

	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param positiveSelected ポジティブ選択イベント
	 */
	public final void show(String title, String message, int iconDrawableId, DialogBase.ISelected positiveSelected) {
		// Icon plus positive callback, with no window token.
		this.show(null, title, message, iconDrawableId, positiveSelected);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param positiveSelected ポジティブ選択イベント
	 */
	public final void show(IBinder windowToken, String title, String message, int iconDrawableId, DialogBase.ISelected positiveSelected) {
		this.mCommonDialog.initialize(title, message, iconDrawableId, positiveSelected);
		this.show(windowToken);
	}
	
	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param isVisibleTextIcon タイトルアイコン表示状態
	 * @param positiveSelected ポジティブ選択イベント
	 */
	public final void show(String title, String message, int iconDrawableId, boolean isVisibleTextIcon, DialogBase.ISelected positiveSelected) {
		// isVisibleTextIcon is forwarded unchanged to control whether the title icon is shown.
		this.show(null, title, message, iconDrawableId, isVisibleTextIcon, positiveSelected);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param isVisibleTextIcon タイトルアイコン表示状態
	 * @param positiveSelected ポジティブ選択イベント
	 */
	public final void show(IBinder windowToken, String title, String message, int iconDrawableId, boolean isVisibleTextIcon, DialogBase.ISelected positiveSelected) {
		this.mCommonDialog.initialize(title, message, iconDrawableId, isVisibleTextIcon, positiveSelected);
		this.show(windowToken);
	}
	
	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param isVisibleTextIcon タイトルアイコン表示状態
	 * @param positiveSelected ポジティブ選択イベント
	 * @param neutralSelected ニュートラル選択イベント
	 */
	public final void show(String title, String message, int iconDrawableId, boolean isVisibleTextIcon, DialogBase.ISelected positiveSelected, DialogBase.ISelected neutralSelected) {
		// Adds a neutral callback; the null token is forwarded as in the other overloads.
		this.show(null, title, message, iconDrawableId, isVisibleTextIcon, positiveSelected, neutralSelected);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param isVisibleTextIcon タイトルアイコン表示状態
	 * @param positiveSelected ポジティブ選択イベント
	 * @param neutralSelected ニュートラル選択イベント
	 */
	public final void show(IBinder windowToken, String title, String message, int iconDrawableId, boolean isVisibleTextIcon, DialogBase.ISelected positiveSelected, DialogBase.ISelected neutralSelected) {
		this.mCommonDialog.initialize(title, message, iconDrawableId, isVisibleTextIcon, positiveSelected, neutralSelected);
		this.show(windowToken);
	}
	
	/**
	 * メッセージボックスを表示します.
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param isVisibleTextIcon タイトルアイコン表示状態
	 * @param positiveSelected ポジティブ選択イベント
	 * @param neutralSelected ニュートラル選択イベント
	 * @param negativeSelected ネガティブ選択イベント
	 */
	public final void show(String title, String message, int iconDrawableId, boolean isVisibleTextIcon, DialogBase.ISelected positiveSelected, DialogBase.ISelected neutralSelected, DialogBase.ISelected negativeSelected) {
		// The fullest overload with positive, neutral and negative callbacks; the other overloads
		// pass fewer arguments to initialize.
		this.show(null, title, message, iconDrawableId, isVisibleTextIcon, positiveSelected, neutralSelected, negativeSelected);
	}
	/**
	 * メッセージボックスを表示します.
	 * @param windowToken ウインドウトークン
	 * @param title タイトル
	 * @param message メッセージ
	 * @param iconDrawableId アイコン画像のリソースID
	 * @param isVisibleTextIcon タイトルアイコン表示状態
	 * @param positiveSelected ポジティブ選択イベント
	 * @param neutralSelected ニュートラル選択イベント
	 * @param negativeSelected ネガティブ選択イベント
	 */
	public final void show(IBinder windowToken, String title, String message, int iconDrawableId, boolean isVisibleTextIcon,
							DialogBase.ISelected positiveSelected, DialogBase.ISelected neutralSelected, DialogBase.ISelected negativeSelected) {
		this.mCommonDialog.initialize(title, message, iconDrawableId, isVisibleTextIcon, positiveSelected, neutralSelected, negativeSelected);
		this.show(windowToken);
	}
	
	//----------------------------------------------
	// メソッド(private).
	//----------------------------------------------
	/**
	 * ダイアログを表示します.
	 * @param windowToken ウインドウトークン
	 */
	private final void show(IBinder windowToken) {
		//前のダイアログを非表示.
		this.dismiss();
		//実表示処理.
		this.mCommonDialog.setWindowToken(windowToken);
		// Always dismisses first, so a box that is already open is closed and shown again with the
		// new content instead of stacking.
		this.mCommonDialog.show();
	}
	
	//----------------------------------------------
	// メソッド(protected).
	//----------------------------------------------
	/** メソッド: ダイアログ生成.
	 * @param context Context Object
	 * @return 生成したTDialog Object
	 */
	protected abstract TDialog createDialog(Context context);

}
