package com.obmelio.commonLib.android.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * このクラスはメッセージの表示に特化した AlertDialog による Dialog の基底クラスです。<br>
 */
public class CommonAlertDialog extends CommonDialogBase<AlertDialog> {

    /**
     * コンストラクタ<br>
     *
     * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
     */
    public CommonAlertDialog(final Context context) {
        super(context);
    }

    /**
     * このメソッドで使用するダイアログのオブジェクトを生成します。<br>
     * @return 生成されたダイアログのオブジェクト<br>
     */
    @Override
    protected final AlertDialog createDialog() {
        return AlertDialogBase.createDialog(this.mContext, this.getThemeId());
    }

    /**
     * ダイアログのコンテンツ (View) を設定します。<br>
     * @param dialog 生成済みのダイアログオブジェクト<br>
     * @param dialogView ダイアログの表示コンテンツとなる View<br>
     */
    @Override
    protected final void setupDialogView(final AlertDialog dialog, final View dialogView) {
        AlertDialogBase.setView(dialog, dialogView);
    }

    /**
     * ダイアログ表示前イベント用のメソッドです。<br>
     *
     * @param dialog 生成済みのダイアログオブジェクト<br>
     */
    @Override
    protected void onPreShow(final AlertDialog dialog) {
        super.onPreShow(dialog);

        AlertDialogBase.preShow(dialog, this);
    }

    /**
     * ダイアログ表示後イベント用のメソッドです。<br>
     *
     * @param dialog 表示済みのダイアログオブジェクト<br>
     */
    @Override
    protected void onPostShow(final AlertDialog dialog) {
        super.onPostShow(dialog);

        AlertDialogBase.postShow(dialog, this);
    }
}
