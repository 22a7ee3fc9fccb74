package com.obmelio.commonLib.android.sqlite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;
import com.obmelio.commonLib.io.IOUtility;

import java.io.IOException;
import java.io.InputStream;

/**
 * SQLite のヘルパークラスです。<br>
 */
final class DatabaseHelper extends SQLiteOpenHelper implements IDbHelper {

    /**
     * 無効な DB バージョンを表します。
     */
    private static final int INVALID_VERSION = -1;

    /**
     * ログ出力用のクラス名<br>
     */
    private final String mClassName = this.getClass().getSimpleName();

    /**
     * 同期処理に利用するオブジェクトです。<br>
     */
    private final Object mSyncRoot = new Object();

    /**
     * SQLite のデータベースが古いバージョンの場合の DB バージョン<br>
     * 一度も onUpgrade が実行されていない場合は無効値 (-1)<br>
     * open メソッドで更新完了後に無効値を設定<br>
     */
    private int mOldVersion = INVALID_VERSION;

    /**
     * Data Access の設定値<br>
     */
    private final DataAccessSetting mDbSetting;

    /**
     * コンストラクタ<br>
     * @param dbSetting Data Access の設定値<br>
     */
    DatabaseHelper(final DataAccessSetting dbSetting) {
        // On API level 7 and below only the name is passed, so SQLiteOpenHelper places the file in
        // the app's databases directory. This matches the path that DataAccessSetting builds for
        // those levels.
        super(dbSetting.getContext(),
              // Android API Level 7 以下の場合は DB 名のみを指定
              ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) ? dbSetting.getDbName() : dbSetting.getDbPath()),
              null,
              dbSetting.getVersion());
        this.mDbSetting = dbSetting;
    }

    /**
     * データベースが作成された際に実行される処理<br>
     * @param db SQLite データベース<br>
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // Do nothing.
    }

    /**
     * データベースが更新された場合に実行される処理<br>
     * @param db SQLite データベース<br>
     * @param oldVersion 古いバージョン<br>
     * @param newVersion 新しいバージョン<br>
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only the old version is recorded here. The handler is invoked later from open(), after
        // the database has been obtained, and not inside this framework callback.
        synchronized (this.mSyncRoot) {
            // 更新前のデータベースバージョンを保持
            this.mOldVersion = oldVersion;
        }
    }

    /**
     * デストラクタ<br>
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            // Closes any open connection when the helper is collected, even if close() throws.
            this.close();
        } finally {
            super.finalize();
        }
    }

    /**
     * SQLite のデータベースコネクションを開きます。<br>
     * 既に DB が存在する場合は DB を使用し、
     * DB が存在しない場合には Assets からコピーを行います。<br>
     * @return SQLite のデータベースオブジェクト<br>
     */
    @Override
    public final SQLiteDatabase getDatabase() {
        return this.open(false);
    }

    /**
     * Assets の SQLite のデータベースで強制的に置き換えて取得します。<br>
     * @return SQLite のデータベースオブジェクト
     */
    @Override
    public final SQLiteDatabase replace() {
        return this.open(true);
    }

    /**
     * データベースを閉じて、データベースファイルを削除します。<br>
     * @return true = 正常処理, false = エラー<br>
     */
    final boolean vanish() {
        synchronized (this.mSyncRoot) {

            // データベースを閉じる
            this.close();

            // データベースを削除
            final String dbPath = this.mDbSetting.getDbPath();
            // The helper is closed before the file is deleted. The result is whatever deleteFiles
            // reports for the setting's path.
            final boolean result = IOUtility.deleteFiles(dbPath);

            // 結果を返す
            return result;
        }
    }

    /**
     * SQLite のデータベースオブジェクトを開きます。<br>
     * 状況に応じて、一度現在のデータベースを閉じます。<br>
     * 現在のデータベースが存在しない、または再作成を必要とする状況の場合は
     * Assets のデータベースで置き替えます。<br>
     * @param isReplace Assets のデータベースコピーを強制的に行う場合は true<br>
     * @return SQLite のデータベースオブジェクト<br>
     */
    private final SQLiteDatabase open(final boolean isReplace) {
        synchronized (this.mSyncRoot) {

            // データベースパスを取得
            final String dbPath = this.mDbSetting.getDbPath();

            // データベースの再作成が必要か判定
            final boolean isReplaceDatabase;

            // The database is replaced when this is forced or when no file exists at the path yet.
            if (isReplace || IOUtility.isExists(dbPath) == false) {
                isReplaceDatabase = true;
            } else {
                isReplaceDatabase = false;
            }

            // データベースを Assets から再作成
            if (isReplaceDatabase) {

                // データベースを閉じる
                this.close();

                // データベースを削除
                this.vanish();

                // データベースを再作成
                final SQLiteDatabase db = this.getWritableDatabase();
                // getWritableDatabase creates the file and its directory. It is closed at once so
                // the asset copy below can overwrite it.
                db.close();

                // データベースのコピーを行う
                final Context context = this.mDbSetting.getContext();
                final AssetManager am = context.getAssets();
                final String assetDbName = this.mDbSetting.getAssetDbName();

                // Assets からコピーを行う
                try {
                    final InputStream in = am.open(assetDbName);
                    try {
                        // The asset is copied over the file with a 1024-byte buffer. On the next
                        // getWritableDatabase, SQLiteOpenHelper compares the copied file's version
                        // with the setting's version, which may lead to onUpgrade.
                        IOUtility.saveFile(in, dbPath, 1024);
                    } finally {
                        // The asset stream is closed even when the copy fails.
                        in.close();
                    }
                } catch (IOException e) {
                    // The failure is logged and rethrown unchecked, so callers see a
                    // CommonRuntimeException rather than an IOException.
                    Logger.e(this.mClassName, e);
                    throw new CommonRuntimeException(e);
                }
            }

            // DB オブジェクトを返す
            final SQLiteDatabase result = this.getWritableDatabase();
            result.setLockingEnabled(false);

            // 古い DB バージョンが存在する場合は、更新イベントを発行
            if ((this.mOldVersion != INVALID_VERSION) && (this.mDbSetting != null)) {
                // The marker is reset before the handler runs, so the upgrade event fires once per
                // recorded upgrade. The lock is reentrant, so the handler may call getDatabase on
                // this helper again.
                final int oldVersion = this.mOldVersion;
                this.mOldVersion = INVALID_VERSION;

                final DataAccessSetting.IDatabaseHandler handler = this.mDbSetting.getDbHandler();
                if (handler != null) {
                    // The handler receives this helper and the target version from the setting.
                    handler.onUpgrade(this, oldVersion, this.mDbSetting.getVersion());
                }
            }

            // 結果を返す
            return result;
        }
    }

}
