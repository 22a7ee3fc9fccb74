package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * このクラスは、SQLite のデータベースアクセスを行う処理の基底クラスです。<br>
 */
public abstract class DataAccessLogicBase {

    /**
     * Data Access Manager<br>
     */
    protected final IDataAccess mDam;

    /**
     * SQLite VACUUM<br>
     */
    private final Vacuum mVacuum;

    /**
     * SQLite VANISH<br>
     */
    private final Vanish mVanish;

    /**
     * コンストラクタ<br>
     * @param dam Data Access Manager<br>
     */
    public DataAccessLogicBase(final IDataAccess dam) {
        // A null manager is rejected here, so Vacuum and Vanish below are always given a non-null
        // manager.
        if (dam == null) {
            throw new CommonRuntimeException("DataAccess Object is null.");
        }

        this.mDam = dam;
        this.mVacuum = new Vacuum(dam);
        this.mVanish = new Vanish(dam);
    }

    /**
     * データベースを VACUUM します。<br>
     * 無駄なスペースが消去されます。<br>
     * @return true = 正常処理, false = エラー<br>
     */
    public final boolean vacuum() {
        // The result is read after execute() and unboxed, so execute() must have set a non-null
        // Boolean.
        this.mVacuum.execute();
        return this.mVacuum.getResult().booleanValue();
    }

    /**
     * データベースを VANISH します。<br>
     * データベースが消去されます。<br>
     * @return true = 正常処理, false = エラー<br>
     */
    public final boolean vanish() {
        // Same as vacuum(): execute() first, then read and unbox the stored Boolean.
        this.mVanish.execute();
        return this.mVanish.getResult().booleanValue();
    }
}
