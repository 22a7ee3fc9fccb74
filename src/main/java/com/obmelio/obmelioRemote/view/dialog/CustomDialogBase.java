/*
 * Bridges the library's button-dialog bases to CustomDialog. Static helpers build the dialog and
 * place the caller's view. Before and after showing, they copy captions, click listeners, icon,
 * message and button enabled states from a dialog base onto the custom layout. These values are
 * read by reflection on getters declared in ButtonDialogBase and DialogBase, which are made
 * accessible and then invoked on the given base, so overrides in subclasses such as EditNameDialog
 * supply the values. This abstract class wires its own show hooks to the same helpers, and
 * CommonCustomDialog reuses them without inheriting from it.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.ButtonDialogBase;
import com.obmelio.commonLib.android.view.dialog.DialogBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * カスタムダイアログベース（ButtonDialogBaseのサブクラス）<br />
 * カスタムダイアログのヘルパークラスです。
 */
public abstract class CustomDialogBase extends ButtonDialogBase<CustomDialog> {
	private static final String CLS_NM = CustomDialogBase.class.getSimpleName();

	/**
	 * インスタンスを生成します。
	 * @param context {@link Context}
	 */
	public CustomDialogBase(Context context) {
		super(context);
	}

	/**
	 * カスタムダイアログを生成します。
	 * @param context {@link Context}
	 * @return カスタムダイアログ
	 */
	static final CustomDialog createDialog(Context context) {
		// The builder gets nothing set, so the title is null. Each button also gets a null
		// caption, which is turned into an empty string before the blank check that decides
		// whether the button is hidden, until preShow supplies real captions.
		CustomDialog result = new CustomDialog.Builder(context).create();
		return result;
	}

	/**
	 * カスタムダイアログに自前ビューを設定します。
	 * @param dialog カスタムダイアログ
	 * @param view ビュー
	 */
	static final void setView(CustomDialog dialog, View view) {
		// A null view leaves the content area as inflated. Otherwise the dialog clears that area
		// and adds the view at full width.
		if (view != null) {
			dialog.setView(view);
		}
	}

	/**
	 * 表示前に行う処理<br />
	 * （ビューのセットアップなど）
	 * @param dialog カスタムダイアログ
	 * @param dialogBase ダイアログベース
	 */
	static final void preShow(CustomDialog dialog, ButtonDialogBase<?> dialogBase) {
		// If either side is missing this is a silent no-op rather than an error.
		if (dialog == null || dialogBase == null) {
			return;
		}
		// Every lookup happens before any invoke, so a NoSuchMethodException means no button, icon
		// or message is applied at all.
		try {
			// ボタンテキスト、リスナーの設定
			Method getPositiveCaption =
				ButtonDialogBase.class.getDeclaredMethod("getPositiveCaption", (Class[])null);
			// setAccessible lifts Java access checks so the getter can be invoked on dialogBase
			// whatever its visibility. getDeclaredMethod searches only the named class, not its
			// superclasses.
			getPositiveCaption.setAccessible(true);
			Method getPositiveListener =
					ButtonDialogBase.class.getDeclaredMethod("getPositiveListener", (Class[])null);
			getPositiveListener.setAccessible(true);
			Method getNeutralCaption =
					ButtonDialogBase.class.getDeclaredMethod("getNeutralCaption", (Class[])null);
				getNeutralCaption.setAccessible(true);
			Method getNeutralListener =
					ButtonDialogBase.class.getDeclaredMethod("getNeutralListener", (Class[])null);
			getNeutralListener.setAccessible(true);
			Method getNegativeCaption =
					ButtonDialogBase.class.getDeclaredMethod("getNegativeCaption", (Class[])null);
			getNegativeCaption.setAccessible(true);
			Method getNegativeListener =
					ButtonDialogBase.class.getDeclaredMethod("getNegativeListener", (Class[])null);
			getNegativeListener.setAccessible(true);

			// タイトルアイコンの設定
			Method isVisibleTitleIcon =
					DialogBase.class.getDeclaredMethod("isVisibleTitleIcon", (Class[])null);
			isVisibleTitleIcon.setAccessible(true);
			Method getIcon =
					DialogBase.class.getDeclaredMethod("getIcon", (Class[])null);
			getIcon.setAccessible(true);
			Method getIconId =
					DialogBase.class.getDeclaredMethod("getIconId", (Class[])null);
			getIconId.setAccessible(true);

			// メッセージの設定
			Method getMessage =
					DialogBase.class.getDeclaredMethod("getMessage", (Class[])null);
			getMessage.setAccessible(true);

			// ポジティブボタンの設定
			String positiveCap = (String)getPositiveCaption.invoke(dialogBase, (Object[])null);
			DialogInterface.OnClickListener positiveListener  =
					(DialogInterface.OnClickListener)getPositiveListener.invoke(dialogBase, (Object[])null);
			// A null or blank caption hides the button. The custom dialog wraps the listener so
			// that a click dismisses the dialog after the listener runs, even when the listener is
			// null.
			dialog.setButton(positiveCap, positiveListener);

			// ニュートラルボタンの設定
			String neutralCap = (String)getNeutralCaption.invoke(dialogBase, (Object[])null);
			DialogInterface.OnClickListener neutralListener  =
					(DialogInterface.OnClickListener)getNeutralListener.invoke(dialogBase, (Object[])null);
			dialog.setButton2(neutralCap, neutralListener);

			// ネガティブボタンの設定
			String negativeCap = (String)getNegativeCaption.invoke(dialogBase, (Object[])null);
			DialogInterface.OnClickListener negativeListener  =
					(DialogInterface.OnClickListener)getNegativeListener.invoke(dialogBase, (Object[])null);
			dialog.setButton3(negativeCap, negativeListener);

			// タイトルアイコンの設定
			boolean isTitleIcon = (Boolean)isVisibleTitleIcon.invoke(dialogBase, (Object[])null);
			// Both icon sources are applied in turn, the drawable first and then the id. The id
			// replaces the drawable only when it is positive: an iconId of 0 keeps the drawable,
			// while an iconId of 5 would load and show that resource instead.
			if(isTitleIcon) {
				// アイコンの設定
				Drawable icon = (Drawable)getIcon.invoke(dialogBase, (Object[])null);
				dialog.setIcon(icon);

				// アイコンの設定
				int iconId = (Integer)getIconId.invoke(dialogBase, (Object[])null);
				dialog.setIcon(iconId);
			}

			// メッセージの設定
			String message = (String)getMessage.invoke(dialogBase, (Object[])null);
			// setMessage does nothing when the layout has no message view.
			dialog.setMessage(message);
		} catch (IllegalArgumentException e) {
			Logger.w(CLS_NM, e);
		} catch (IllegalAccessException e) {
			Logger.w(CLS_NM, e);
		} catch (InvocationTargetException e) {
			Logger.w(CLS_NM, e);
		} catch (SecurityException e) {
			Logger.w(CLS_NM, e);
		} catch (NoSuchMethodException e) {
			Logger.w(CLS_NM, e);
		}
	}

	/**
	 * 表示後に行う処理<br />
	 * （一度表示しないと行えない設定など）
	 * @param dialog カスタムダイアログ
	 * @param dialogBase ダイアログベース
	 */
	static final void postShow(CustomDialog dialog, ButtonDialogBase<?> dialogBase) {
		if (dialog == null || dialogBase == null) {
			return;
		}
		// Uses the same reflective pattern as preShow, but for the three enabled flags, and runs
		// from the post-show hook.
		try {
			// ボタンの有効/無効の設定
			Method isPositiveEnabled =
					ButtonDialogBase.class.getDeclaredMethod("isPositiveEnabled", (Class[])null);
			isPositiveEnabled.setAccessible(true);
			Method isNeutralEnabled =
					ButtonDialogBase.class.getDeclaredMethod("isNeutralEnabled", (Class[])null);
			isNeutralEnabled.setAccessible(true);
			Method isNegativeEnabled =
					ButtonDialogBase.class.getDeclaredMethod("isNegativeEnabled", (Class[])null);
			isNegativeEnabled.setAccessible(true);

			// ボタンの設定
			Button positive = dialog.getButton(CustomDialog.BUTTON1);
			boolean isPosEnabled = (Boolean)isPositiveEnabled.invoke(dialogBase, (Object[])null);
			setButtonEnabled(positive, isPosEnabled);

			Button neutral = dialog.getButton(CustomDialog.BUTTON_NEUTRAL);
			boolean isNeuEnabled = (Boolean)isNeutralEnabled.invoke(dialogBase, (Object[])null);
			setButtonEnabled(neutral, isNeuEnabled);

			Button negative = dialog.getButton(CustomDialog.BUTTON_NEGATIVE);
			boolean isNegEnabled = (Boolean)isNegativeEnabled.invoke(dialogBase, (Object[])null);
			setButtonEnabled(negative, isNegEnabled);
		} catch (IllegalArgumentException e) {
			Logger.w(CLS_NM, e);
		} catch (IllegalAccessException e) {
			Logger.w(CLS_NM, e);
		} catch (InvocationTargetException e) {
			Logger.w(CLS_NM, e);
		} catch (SecurityException e) {
			Logger.w(CLS_NM, e);
		} catch (NoSuchMethodException e) {
			Logger.w(CLS_NM, e);
		}
	}

	/**
	 * ボタンの有効無効を設定します。
	 * @param button ボタン
	 * @param isEnabled 有効無効
	 */
	private static final void setButtonEnabled(Button button, boolean isEnabled) {
		if (button != null) {
			button.setEnabled(isEnabled);
		}
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#createDialog()
	 */
	@Override
	protected final CustomDialog createDialog() {
		// Uses the inherited context with the same static builder path that CommonCustomDialog
		// uses.
		CustomDialog result = createDialog(mContext);
		return result;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#setupDialogView
	 */
	@Override
	protected final void setupDialogView(CustomDialog dialog, View view) {
		setView(dialog, view);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#onPreShow
	 */
	@Override
	protected void onPreShow(CustomDialog dialog) {
		// The base pre-show step runs before the reflective copy. A subclass overriding this hook
		// must call super to keep captions, icon and message applied, as EditNameDialog does.
		super.onPreShow(dialog);
		preShow(dialog, this);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.android.view.dialog.ButtonDialogBase#onPostShow
	 */
	@Override
	protected void onPostShow(CustomDialog dialog) {
		super.onPostShow(dialog);
		postShow(dialog, this);
	}
}
