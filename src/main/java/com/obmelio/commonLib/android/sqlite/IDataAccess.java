package com.obmelio.commonLib.android.sqlite;

/**
 * DataAccess を定義するインタフェースです。<br>
 */
public interface IDataAccess {
    /**
     * Commit を行います。<br>
     * @return true = 正常処理, false = エラー<br>
     */
    boolean commit();

    /**
     * Rollback を行います。<br>
     * @return true = 正常処理, false = エラー<br>
     */
    boolean rollback();

    /**
     * トランザクションを開始します。<br>
     * @return true = 正常処理, false = エラー<br>
     */
    boolean beginTransaction();

    /**
     * DataAccess に設定されている設定値を取得します。<br>
     * @return DataAccess に設定されている設定値<br>
     */
    DataAccessSetting getSetting();
}
