package com.obmelio.commonLib.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * このクラスはメッセージの表示に特化した Dialog の基底クラスです。<br>
 */
public abstract class CommonDialogBase<TDialog extends Dialog> extends ButtonDialogBase<TDialog> {

    /**
     * ダイアログのタイトル<br>
     */
    private String mTitle;

    /**
     * ダイアログ内に表示するメッセージ<br>
     */
    private String mMessage;

    /**
     * ダイアログタイトルに設定するアイコンの ID<br>
     */
    private int mIconId;

    /**
     * ダイアログ内に表示するボタンのセット<br>
     */
    private int mButtons;

    /**
     * メッセージの横にアイコンを表示する場合は true<br>
     */
    private boolean mIsVisibleTextIcon;

    /**
     * Positive ボタンの selected メソッドを管理するインタフェースクラス<br>
     */
    private ISelected mPositiveSelected;

    /**
     * Neutral ボタンの selected メソッドを管理するインタフェースクラス<br>
     */
    private ISelected mNeutralSelected;

    /**
     * Negative ボタンの selected メソッドを管理するインタフェースクラス<br>
     */
    private ISelected mNegativeSelected;

    /**
     * Positive (Ok / Yes) ボタンを押した時に行う処理を定義します。<br>
     */
    private final DialogInterface.OnClickListener mPositiveListener = new DialogInterface.OnClickListener() {
        // Keeps a reference to the owning dialog object, so the callback fields read at click time
        // are the current ones.
        private final CommonDialogBase<TDialog> mRoot = CommonDialogBase.this;

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {

            // The callback runs before dismiss; with no callback the click only dismisses the
            // dialog.
            if (this.mRoot.mPositiveSelected != null) {
                this.mRoot.mPositiveSelected.selected();
            }

            dialog.dismiss();
        }
    };

    /**
     * Neutral (No) ボタンを押した時に行う処理を定義します。<br>
     */
    private final DialogInterface.OnClickListener mNeutralListener = new DialogInterface.OnClickListener() {
        private final CommonDialogBase<TDialog> mRoot = CommonDialogBase.this;

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {

            if (this.mRoot.mNeutralSelected != null) {
                this.mRoot.mNeutralSelected.selected();
            }

            dialog.dismiss();
        }
    };

    /**
     * Negative (Cancel) ボタンを押した時に行う処理を定義します。<br>
     */
    private final DialogInterface.OnClickListener mNegativeListener = new DialogInterface.OnClickListener() {
        private final CommonDialogBase<TDialog> mRoot = CommonDialogBase.this;

        @Override
        public final void onClick(final DialogInterface dialog, final int which) {

            if (this.mRoot.mNegativeSelected != null) {
                this.mRoot.mNegativeSelected.selected();
            }

            dialog.dismiss();
        }
    };

    /**
     * コンストラクタ<br>
     *
     * @param context ダイアログのベースとなるアプリケーションのアクティビティ<br>
     */
    public CommonDialogBase(final Context context) {
        super(context);

        this.mTitle = null;
        this.mMessage = null;
        // -1 (the value of BTN_NONE) means no icon; createView shows an icon only for IDs above
        // -1.
        this.mIconId = BTN_NONE;
        // Until initialize is called, all three buttons are used.
        this.mButtons = BTN_YES_NO_CANCEL;
        this.mIsVisibleTextIcon = false;

        this.mPositiveSelected = null;
        this.mNeutralSelected = null;
        this.mNegativeSelected = null;
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     */
    public final void initialize(final String title, final String message) {
        this.initialize(title, message, null);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param positiveSelected Positive (Ok) ボタンを押した時に行う処理を定義します。<br>
     */
    public final void initialize(final String title,
                                 final String message,
                                 final ISelected positiveSelected) {
        // BTN_NONE passed as the icon ID means no icon.
        this.initialize(title, message, BTN_NONE, positiveSelected);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param iconId ダイアログタイトルに設定するアイコンの ID<br>
     */
    public final void initialize(final String title,
                                 final String message,
                                 final int iconId) {
        this.initialize(title, message, iconId, null);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param iconId ダイアログタイトルに設定するアイコンの ID<br>
     * @param positiveSelected Positive (Ok) ボタンを押した時に行う処理を定義します。<br>
     */
    public final void initialize(final String title,
                                 final String message,
                                 final int iconId,
                                 final ISelected positiveSelected) {
        // The text icon is off, and a single OK button is used.
        this.initialize(title, message, iconId, false, positiveSelected);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param iconId ダイアログタイトルに設定するアイコンの ID<br>
     * @param isVisibleTextIcon メッセージの横にアイコンを表示する場合は true<br>
     * @param positiveSelected Positive (Ok) ボタンを押した時に行う処理を定義します。<br>
     */
    public final void initialize(final String title,
                                 final String message,
                                 final int iconId,
                                 final boolean isVisibleTextIcon,
                                 final ISelected positiveSelected) {
        // OK only: the neutral and negative callbacks are cleared.
        this.initialize(title,
                        message,
                        iconId,
                        isVisibleTextIcon,
                        positiveSelected,
                        null,
                        null,
                        BTN_OK);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param iconId ダイアログタイトルに設定するアイコンの ID<br>
     * @param isVisibleTextIcon メッセージの横にアイコンを表示する場合は true<br>
     * @param positiveSelected Positive (Yes) ボタンを押した時に行う処理を定義します。<br>
     * @param neutralSelected Neutral (No) ボタンを押した時に行う処理を定義します。<br>
     */
    public final void initialize(final String title,
                                 final String message,
                                 final int iconId,
                                 final boolean isVisibleTextIcon,
                                 final ISelected positiveSelected,
                                 final ISelected neutralSelected) {
        // Yes/No: the negative callback is cleared.
        this.initialize(title,
                        message,
                        iconId,
                        isVisibleTextIcon,
                        positiveSelected,
                        neutralSelected,
                        null,
                        BTN_YES_NO);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param iconId ダイアログタイトルに設定するアイコンの ID<br>
     * @param isVisibleTextIcon メッセージの横にアイコンを表示する場合は true<br>
     * @param positiveSelected Positive (Yes) ボタンを押した時に行う処理を定義します。<br>
     * @param neutralSelected Neutral (No) ボタンを押した時に行う処理を定義します。<br>
     * @param negativeSelected Negative (Cancel) ボタンを押した時に行う処理を定義します。<br>
     */
    public final void initialize(final String title,
                                 final String message,
                                 final int iconId,
                                 final boolean isVisibleTextIcon,
                                 final ISelected positiveSelected,
                                 final ISelected neutralSelected,
                                 final ISelected negativeSelected) {
        // All three buttons, each with its own callback.
        this.initialize(title,
                        message,
                        iconId,
                        isVisibleTextIcon,
                        positiveSelected,
                        neutralSelected,
                        negativeSelected,
                        BTN_YES_NO_CANCEL);
    }

    /**
     * ダイアログの初期値を設定します。<br>
     * @param title ダイアログのタイトル<br>
     * @param message ダイアログ内に表示するメッセージ<br>
     * @param iconId ダイアログタイトルに設定するアイコンの ID<br>
     * @param isVisibleTextIcon メッセージの横にアイコンを表示する場合は true<br>
     * @param positiveSelected Positive (Ok / Yes) ボタンを押した時に行う処理を定義します。<br>
     * @param neutralSelected Neutral (No) ボタンを押した時に行う処理を定義します。<br>
     * @param negativeSelected Negative (Cancel) ボタンを押した時に行う処理を定義します。<br>
     * @param buttons メッセージに表示するボタンの配置パターン<br>
     */
    private final void initialize(final String title,
                                  final String message,
                                  final int iconId,
                                  final boolean isVisibleTextIcon,
                                  final ISelected positiveSelected,
                                  final ISelected neutralSelected,
                                  final ISelected negativeSelected,
                                  final int buttons) {
        // Every field is overwritten, so callbacks set by an earlier initialize call are replaced,
        // including by null.
        this.mTitle = title;
        this.mMessage = message;
        this.mIconId = iconId;
        this.mIsVisibleTextIcon = isVisibleTextIcon;
        this.mPositiveSelected = positiveSelected;
        this.mNeutralSelected = neutralSelected;
        this.mNegativeSelected = negativeSelected;
        this.mButtons = buttons;
    }

    /**
     * <type>Cancel</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>Cancel</type> ボタンのテキスト<br>
     */
    @Override
    protected String getCancelCaption() {
        return "Cancel";
    }

    /**
     * メッセージに表示するボタンの配置パターンを表します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return メッセージに表示するボタンの配置パターン<br>
     */
    @Override
    protected final int getButtons() {
        return this.mButtons;
    }

    /**
     * <type>No</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>No</type> ボタンのテキスト<br>
     */
    @Override
    protected String getNoCaption() {
        return "No";
    }

    /**
     * <type>Ok</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>Ok</type> ボタンのテキスト<br>
     */
    @Override
    protected String getOkCaption() {
        return "OK";
    }

    /**
     * <type>Yes</type> ボタンのテキストを取得します。<br>
     * 実装しない場合、または戻り値が無効値の場合は、ボタンは非表示とみなされます。<br>
     * @return <type>Yes</type> ボタンのテキスト<br>
     */
    @Override
    protected String getYesCaption() {
        return "Yes";
    }

    /**
     * ダイアログをキャンセル可能にするかどうかを返します。<br>
     * @return 常に false (キャンセル不可)<br>
     */
    @Override
    protected boolean isCancelable() {
        // Subclasses may override this to allow cancelling.
        return false;
    }

    /**
     * このダイアログのタイトルを取得します。<br>
     */
    @Override
    protected String getTitle() {
        return this.mTitle;
    }

    /**
     * このダイアログのアイコンの ID を取得します。<br>
     */
    @Override
    protected int getIconId() {
        return this.mIconId;
    }

    /**
     * ダイアログ内に配置するコントロールを生成します。<br>
     * @return ダイアログ内に配置するコントロール (View)。<br>
     */
    @Override
    @SuppressWarnings("deprecation")
    protected View createView() {
        final LinearLayout result = new LinearLayout(this.mContext);
        // The padding is in raw pixels, not dip.
        result.setPadding(10, 10, 10, 10);
        result.setOrientation(LinearLayout.VERTICAL);
        result.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams lpRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                   ViewGroup.LayoutParams.FILL_PARENT);
        result.setLayoutParams(lpRoot);


        final TextView txtMessage = new TextView(this.mContext);
        txtMessage.setCompoundDrawablePadding(5);
        txtMessage.setText(this.mMessage);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ViewGroup.LayoutParams lpMsg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                  ViewGroup.LayoutParams.FILL_PARENT);
        txtMessage.setLayoutParams(lpMsg);
        txtMessage.setTextAppearance(this.mContext, android.R.attr.textAppearanceLarge);
        txtMessage.setGravity(Gravity.CENTER_VERTICAL);
        result.addView(txtMessage);

        int iconId = this.getIconId();
        // The icon is shown beside the text only when requested and the ID is not -1.
        if (this.mIsVisibleTextIcon && (iconId > BTN_NONE)) {
            Drawable icon = this.mContext.getResources().getDrawable(iconId);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's intrinsic size.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            txtMessage.setCompoundDrawables(icon, null, null, null);
        }

        return result;
    }

    /**
     * ボタンの設定値からOKまたはYesボタンのリスナーを取得します。<br>
     * @return OKまたはYesボタンのリスナー
     */
    @Override
    protected final DialogInterface.OnClickListener getPositiveListener() {
        // These listeners replace ButtonDialogBase's dismiss-only default and run the callbacks
        // set in initialize.
        return this.mPositiveListener;
    }

    /**
     * ボタンの設定値からNo ボタンのリスナーを取得します。<br>
     * @return No ボタンのリスナー
     */
    @Override
    protected final DialogInterface.OnClickListener getNeutralListener() {
        return this.mNeutralListener;
    }

    /**
     * ボタンの設定値からCancel ボタンのリスナーを取得します。<br>
     * @return Cancel ボタンのリスナー
     */
    @Override
    protected final DialogInterface.OnClickListener getNegativeListener() {
        return this.mNegativeListener;
    }
}
