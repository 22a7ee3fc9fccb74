package com.obmelio.commonLib.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * ボタンを持つダイアログのオブジェクトです。<br>
 */
public abstract class ButtonDialogBase<TDialog extends Dialog> extends DialogBase<TDialog> {

    /**
     * ボタン無し<br>
     */
    protected static final int BTN_NONE = -1;

    /**
     * OK ボタン<br>
     */
    protected static final int BTN_OK = 0;

    /**
     * Yes / No ボタン<br>
     */
    protected static final int BTN_YES_NO = 1;

    /**
     * Yes / No / Cancel ボタン<br>
     */
    protected static final int BTN_YES_NO_CANCEL = 2;

    /**
     * ボタン押下時にダイアログを閉じるリスナーです。<br>
     */
    private final DialogInterface.OnClickListener mDismissListener = new DialogInterface.OnClickListener() {

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {

            // A null dialog is ignored instead of dismissed.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * コンストラクタ<br>
     * @param context アプリケーションのアクティビティとなるコンテキスト<br>
     */
    public ButtonDialogBase(final Context context) {
        super(context);
    }

    /**
     * <type>Cancel</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>Cancel</type> ボタンのテキスト<br>
     */
    protected String getCancelCaption() {
        return null;
    }

    /**
     * メッセージに表示するボタンの配置パターンを表します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return メッセージに表示するボタンの配置パターン<br>
     */
    protected int getButtons() {
        // The default is -1 (BTN_NONE), which makes all three caption getters return null.
        return -1;
    }

    /**
     * <type>No</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>No</type> ボタンのテキスト<br>
     */
    protected String getNoCaption() {
        return null;
    }

    /**
     * <type>Ok</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>Ok</type> ボタンのテキスト<br>
     */
    protected String getOkCaption() {
        return null;
    }

    /**
     * <type>Yes</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>Yes</type> ボタンのテキスト<br>
     */
    protected String getYesCaption() {
        return null;
    }

    /**
     * Positive ボタンを押下可能にするかどうかを取得します。<br>
     * @return true = 押下可能, false = 押下不可
     */
    protected boolean isPositiveEnabled() {
        return true;
    }

    /**
     * Neutral ボタンを押下可能にするかどうかを取得します。<br>
     * @return true = 押下可能, false = 押下不可
     */
    protected boolean isNeutralEnabled() {
        return true;
    }

    /**
     * Negative ボタンを押下可能にするかどうかを取得します。<br>
     * @return true = 押下可能, false = 押下不可
     */
    protected boolean isNegativeEnabled() {
        return true;
    }

    /**
     * ボタンの設定値からOKまたはYesボタンのテキストを取得します。<br>
     * @return OKまたはYesボタンのテキスト
     */
    protected final String getPositiveCaption() {
        final int buttons = this.getButtons();
        // Pattern to caption mapping: OK and Yes use the positive slot, No uses the neutral slot,
        // and Cancel uses the negative slot. Unknown values are treated like BTN_NONE.
        switch (buttons) {
        case BTN_OK:
            return this.getOkCaption();
        case BTN_YES_NO:
        case BTN_YES_NO_CANCEL:
            return this.getYesCaption();
        case BTN_NONE:
        default:
            return null;
        }
    }

    /**
     * ボタンの設定値からNo ボタンのテキストを取得します。<br>
     * @return No ボタンのテキスト
     */
    protected final String getNeutralCaption() {
        // Neutral holds No only for the Yes/No and Yes/No/Cancel patterns.
        final int buttons = this.getButtons();
        switch (buttons) {
        case BTN_YES_NO:
        case BTN_YES_NO_CANCEL:
            return this.getNoCaption();
        case BTN_NONE:
        case BTN_OK:
        default:
            return null;
        }
    }

    /**
     * ボタンの設定値からCancel ボタンのテキストを取得します。<br>
     * @return Cancel ボタンのテキスト
     */
    protected final String getNegativeCaption() {
        // Negative holds Cancel only for the Yes/No/Cancel pattern.
        final int buttons = this.getButtons();
        switch (buttons) {
        case BTN_YES_NO_CANCEL:
            return this.getCancelCaption();
        case BTN_NONE:
        case BTN_OK:
        case BTN_YES_NO:
        default:
            return null;
        }
    }

    /**
     * Positive ボタンのリスナーを取得します。<br>
     * 実装しない場合は、ダイアログを閉じるリスナーを返します。<br>
     * @return Positive ボタンのリスナー
     */
    protected DialogInterface.OnClickListener getPositiveListener() {
        // By default every button shares the same listener, which only dismisses the dialog.
        return this.mDismissListener;
    }

    /**
     * Neutral ボタンのリスナーを取得します。<br>
     * 実装しない場合は、ダイアログを閉じるリスナーを返します。<br>
     * @return Neutral ボタンのリスナー
     */
    protected DialogInterface.OnClickListener getNeutralListener() {
        return this.mDismissListener;
    }

    /**
     * Negative ボタンのリスナーを取得します。<br>
     * 実装しない場合は、ダイアログを閉じるリスナーを返します。<br>
     * @return Negative ボタンのリスナー
     */
    protected DialogInterface.OnClickListener getNegativeListener() {
        return this.mDismissListener;
    }
}
