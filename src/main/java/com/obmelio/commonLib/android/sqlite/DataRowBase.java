/*
 * Base for serializable SQLite record objects that tracks a change flag: it starts false,
 * subclasses raise it through setChanged, and callers read it with isChanged and clear it with
 * resetChanged.
 */
package com.obmelio.commonLib.android.sqlite;

import java.io.Serializable;

/**
 * SQLite のレコードデータの基底クラスです。
 */
public abstract class DataRowBase implements Serializable {

    /**
     * ログ出力用のクラス名<br>
     */
    protected final String mClassName;

    /**
     * データの変更があったかどうかを表す識別値<br>
     */
    private boolean mIsChanged;

    /**
     * コンストラクタ<br>
     */
    public DataRowBase() {
        // The simple name comes from the runtime subclass, so each subclass logs under its own
        // name.
        this.mClassName = this.getClass().getSimpleName();
        this.mIsChanged = false;
    }

    /**
     * データの変更があったかどうかを表す値を取得します。<br>
     * @return true = 変更あり, false = 変更なし<br>
     */
    public final boolean isChanged() {
        return this.mIsChanged;
    }

    /**
     * データの変更があったかどうかを表す値を初期化します。<br>
     */
    public final void resetChanged() {
        this.mIsChanged = false;
    }

    /**
     * データの変更があったかどうか表す値に、変更ありを設定します。<br>
     */
    protected final void setChanged() {
        this.mIsChanged = true;
    }
}
