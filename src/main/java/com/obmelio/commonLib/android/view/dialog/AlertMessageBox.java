/*
 * Message box whose dialog is a CommonAlertDialog; MessageBoxBase gets it through the createDialog
 * override, which builds a new one for the given context on every call.
 */
package com.obmelio.commonLib.android.view.dialog;

import android.content.Context;

/**
 * CommonAlertDialog を使用するメッセージボックスのクラスです。<br>
 */
public final class AlertMessageBox extends MessageBoxBase<CommonAlertDialog> {

    /**
     * コンストラクタ<br>
     *
     * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
     */
    public AlertMessageBox(final Context context) {
        super(context);
    }

    /**
     * 使用するダイアログを生成します。<br>
     *
     * @param context アプリケーションのアクティビティとなるコンテキスト
     * @return 生成されたダイアログ<br>
     */
    @Override
    protected final CommonAlertDialog createDialog(final Context context) {
        return new CommonAlertDialog(context);
    }
}
