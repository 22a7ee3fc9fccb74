package com.obmelio.commonLib.android.sqlite;

/**
 * データベースを VANISH するためのクラスです。<br>
 */
public final class Vanish extends DataAccessBase<Boolean> {

    /**
     * コンストラクタ<br>
     * @param dam Data Access Manager<br>
     */
    public Vanish(final IDataAccess dam) {
        super(dam);
    }

    /**
     * SQL を生成します。<br>
     * 本クラスでは SQL を使用しないため null を返します。<br>
     * @return null<br>
     */
    @Override
    protected final String getSql() {
        // No SQL is used; the work is done directly by the manager in execMain.
        return null;
    }

    /**
     * 本処理を実装します。<br>
     * @param dam Data Access Manager<br>
     * @return 処理結果<br>
     */
    @Override
    protected final Boolean execMain(final DataAccess dam) {
        // The manager's boolean result is boxed as this operation's result, which
        // DataAccessLogicBase.vanish() then unboxes.
        return Boolean.valueOf(dam.vanish());
    }
}
