package com.obmelio.commonLib.android.sqlite;

import android.content.Context;
import android.os.Build;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.exception.CommonRuntimeException;
import com.obmelio.commonLib.io.IOUtility;

/**
 * DataAccess に適用するための設定値を持つクラスです。<br>
 */
public final class DataAccessSetting {

    /**
     * Android の Activity クラスなどの Context クラスのオブジェクト<br>
     */
    private final Context mContext;

    /**
     * SQLite のデータベース名<br>
     */
    private final String mDbName;

    /**
     * SQLite のデータベースパス<br>
     */
    private final String mDbPath;

    /**
     * SQLite のテンプレートデータベースのアセット名<br>
     */
    private final String mAssetDbName;

    /**
     * SQLite の DB 管理用バージョン<br>
     */
    private final int mVersion;

    /**
     * SQLite のデータベースのバージョンが古い場合に呼び出されるイベントのハンドラ<br>
     */
    private final IDatabaseHandler mDbHandler;

    /**
     * コンストラクタ<br>
     * @param context Android の Activity クラスなどの Context クラスのオブジェクト<br>
     * @param dbPath SQLite のデータベースパス<br>
     * @param assetDbName SQLite のテンプレートデータベースのアセット名<br>
     * @param version SQLite の DB バージョン<br>
     * @param dbHandler SQLite のデータベースのバージョンが古い場合に呼び出されるイベントのハンドラ<br>
     */
    public DataAccessSetting(final Context context, final String dbPath,
            final String assetDbName, final int version, final IDatabaseHandler dbHandler) {

        if (context == null) {
            throw new CommonRuntimeException("Context Object is null.");
        }

        // dbPath must contain non-blank text, because the database name is taken from its
        // file-name part below.
        if (StringUtility.isNullOrWhiteSpace(dbPath)) {
            throw new CommonRuntimeException("Name of SQLite Database is null or empty.");
        }

        if (StringUtility.isNullOrWhiteSpace(assetDbName)) {
            throw new CommonRuntimeException("Template Name of SQLite Database is null or empty.");
        }

        // Zero is accepted; only negative versions are rejected.
        if (version < 0) {
            throw new CommonRuntimeException("Version is smaller than 0. value = " + version);
        }

        this.mContext = context;
        // The name is the file-name part of dbPath and is kept on every API level, because the
        // helper opens by name on old levels.
        this.mDbName = IOUtility.getFileName(dbPath);

        // Android API Level 7 以下の場合はアプリのデータディレクトリ配下のパスを使用
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            // Only the file name of dbPath is kept here. For example, dataDir "/data/data/pkg" and
            // name "app.db" give "/data/data/pkg/databases/app.db".
            final String dataDir = this.mContext.getApplicationInfo().dataDir;
            this.mDbPath = String.format("%1$s/databases/%2$s", dataDir, this.mDbName);

        } else {
            // On newer API levels the caller's path is used exactly as given.
            this.mDbPath = dbPath;

        }
        this.mAssetDbName = assetDbName;
        this.mVersion = version;
        // The handler is not checked and may be null; DatabaseHelper skips the upgrade event in
        // that case.
        this.mDbHandler = dbHandler;
    }

    /**
     * Android の Activity クラスなどの Context クラスのオブジェクトを取得します。<br>
     * @return Android の Activity クラスなどの Context クラスのオブジェクト<br>
     */
    public final Context getContext() {
        return this.mContext;
    }

    /**
     * SQLite のデータベース名を取得します。<br>
     * @return SQLite のデータベース名<br>
     */
    public final String getDbName() {
        return this.mDbName;
    }

    /**
     * SQLite のデータベースパスを取得します。<br>
     * @return SQLite のデータベースパス<br>
     */
    public final String getDbPath() {
        return this.mDbPath;
    }

    /**
     * SQLite のテンプレートデータベースのアセット名を取得します。<br>
     * @return SQLite のテンプレートデータベースのアセット名<br>
     */
    public final String getAssetDbName() {
        return this.mAssetDbName;
    }

    /**
     * SQLite の DB バージョンを取得します。<br>
     * @return SQLite の DB バージョン<br>
     */
    public final int getVersion() {
        return this.mVersion;
    }

    /**
     * SQLite のデータベースのバージョンが古い場合に呼び出されるイベントのハンドラを取得します。<br>
     * @return SQLite のデータベースのバージョンが古い場合に呼び出されるイベントのハンドラ<br>
     */
    public final IDatabaseHandler getDbHandler() {
        return this.mDbHandler;
    }

    /**
     * SQLite のデータベースのバージョンが古い場合に呼び出されるイベントの処理を実装するためのインタフェースです。<br>
     */
    public interface IDatabaseHandler {

        /**
         * SQLite のデータベースのバージョンが古い場合に呼び出されるイベントの処理を実装します。<br>
         * @param dbHelper SQLite のヘルパーインタフェース<br>
         * @param oldVersion 古いデータベースのバージョン<br>
         * @param newVersion 新しいデータベースのバージョン<br>
         */
        void onUpgrade(final IDbHelper dbHelper, final int oldVersion, final int newVersion);
    }

}
