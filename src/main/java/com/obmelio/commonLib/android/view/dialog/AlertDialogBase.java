package com.obmelio.commonLib.android.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * このクラスはダイアログの基底クラスです。<br>
 * AlertDialog をベースとして実装しています。<br>
 */
public abstract class AlertDialogBase extends ButtonDialogBase<AlertDialog> {

    /**
     * 指定の Theme ID からダイアログのオブジェクトを生成します。<br>
     *
     * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
     * @param themeId Theme ID<br>
     * @return ダイアログのオブジェクト<br>
     */
    static final AlertDialog createDialog(final Context context, final int themeId) {
        // Theme ID 0 means no theme was chosen, so the single-argument constructor is used.
        return (themeId == 0) ? new AlertDialogEx(context) : new AlertDialogEx(context, themeId);
    }

    /**
     * ダイアログに表示対象となるコンテンツ(View)を設定します。<br>
     * ※ダイアログ表示前である必要があります。<br>
     *
     * @param dialog 生成済みのダイアログオブジェクト<br>
     * @param dialogView ダイアログの表示コンテンツとなる View<br>
     */
    static final void setView(final AlertDialog dialog, final View dialogView) {
        // A null view leaves the dialog's content unchanged.
        if (dialogView != null) {
            dialog.setView(dialogView);
        }
    }

    /**
     * ダイアログ表示前イベント用のメソッドです。<br>
     *
     * @param dialog 生成済みのダイアログオブジェクト<br>
     * @param dialogBase ダイアログとして持つべき設定値をもつ ButtonDialogBase オブジェクト<br>
     */
    static final void preShow(final AlertDialog dialog, final ButtonDialogBase<? extends Dialog> dialogBase) {
        // Either argument being null makes this method do nothing.
        if ((dialog == null) || (dialogBase == null)) {
            return;
        }

        // ボタンを設定
        dialog.setButton(dialogBase.getPositiveCaption(), dialogBase.getPositiveListener());
        dialog.setButton3(dialogBase.getNeutralCaption(), dialogBase.getNeutralListener());
        dialog.setButton2(dialogBase.getNegativeCaption(), dialogBase.getNegativeListener());

        // アイコンを設定
        if (dialogBase.isVisibleTitleIcon()) {
            dialog.setIcon(dialogBase.getIcon());
            dialog.setIcon(dialogBase.getIconId());
        }

        // 本文を設定
        dialog.setMessage(dialogBase.getMessage());
    }

    /**
     * ダイアログ表示後イベント用のメソッドです。<br>
     *
     * @param dialog 表示済みのダイアログオブジェクト<br>
     * @param dialogBase ダイアログとして持つべき設定値をもつ ButtonDialogBase オブジェクト<br>
     */
    static final void postShow(final AlertDialog dialog, final ButtonDialogBase<? extends Dialog> dialogBase) {
        if ((dialog == null) || (dialogBase == null)) {
            return;
        }

        // ボタンの可否設定
        setButtonEnabled(dialog.getButton(DialogInterface.BUTTON_POSITIVE), dialogBase.isPositiveEnabled());
        setButtonEnabled(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), dialogBase.isNeutralEnabled());
        setButtonEnabled(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), dialogBase.isNegativeEnabled());
    }



    /**
     * コンストラクタ<br>
     *
     * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
     */
    public AlertDialogBase(final Context context) {
        super(context);
    }

    /**
     * このメソッドで使用するダイアログのオブジェクトを生成します。<br>
     * @return 生成されたダイアログのオブジェクト<br>
     */
    @Override
    protected final AlertDialog createDialog() {
        // The static helper is shared with CommonAlertDialog, so both classes create dialogs the
        // same way.
        return createDialog(this.mContext, this.getThemeId());
    }

    /**
     * ダイアログのコンテンツ (View) を設定します。<br>
     * @param dialog 生成済みのダイアログオブジェクト<br>
     * @param dialogView ダイアログの表示コンテンツとなる View<br>
     */
    @Override
    protected final void setupDialogView(final AlertDialog dialog, final View dialogView) {
        setView(dialog, dialogView);
    }

    /**
     * ダイアログ表示前イベント用のメソッドです。<br>
     *
     * @param dialog 生成済みのダイアログオブジェクト<br>
     */
    @Override
    protected void onPreShow(final AlertDialog dialog) {
        // The base class handling runs first, then the buttons, icon and message are applied.
        super.onPreShow(dialog);
        preShow(dialog, this);
    }

    /**
     * ダイアログ表示後イベント用のメソッドです。<br>
     *
     * @param dialog 表示済みのダイアログオブジェクト<br>
     */
    @Override
    protected void onPostShow(final AlertDialog dialog) {
        // The base class handling runs first, then the button enabled states are applied.
        super.onPostShow(dialog);
        postShow(dialog, this);
    }

    /**
     * ボタンの可否設定を実施します。<br>
     *
     * @param button 対象のボタン<br>
     * @param isEnabled ボタンの可否<br>
     */
    private static final void setButtonEnabled(final Button button, final boolean isEnabled) {
        // Absent buttons are ignored.
        if (button != null) {
            button.setEnabled(isEnabled);
        }
    }





    /**
     * 継承元の AlertDialog クラスの protected 指定のコンストラクタを呼び出すクラスです。<br>
     */
    private static final class AlertDialogEx extends AlertDialog {

        /**
         * 継承元の AlertDialog クラスの protected 指定コンストラクタを呼び出します。<br>
         * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
         */
        private AlertDialogEx(final Context context) {
            // This nested subclass exists only to reach AlertDialog's protected constructors.
            super(context);
        }

        /**
         * 継承元の AlertDialog クラスの protected 指定コンストラクタを呼び出します。<br>
         * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
         * @param theme Theme ID<br>
         */
        private AlertDialogEx(final Context context, final int theme) {
            super(context, theme);
        }
    }
}
