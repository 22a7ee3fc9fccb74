package com.obmelio.commonLib.android.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite のヘルパーインタフェースです。<br>
 */
public interface IDbHelper {

    /**
     * SQLite のデータベースオブジェクトを取得します。<br>
     * DB がコピーされている場合は、必要な更新処理が実行されるため、必ず本メソッドを経由してデータベースを開く必要があります。<br>
     * @return SQLite のデータベースオブジェクト<br>
     */
    SQLiteDatabase getDatabase();

    /**
     * Assets の SQLite のデータベースで強制的に置き換えて取得します。<br>
     * @return SQLite のデータベースオブジェクト
     */
    SQLiteDatabase replace();

}
