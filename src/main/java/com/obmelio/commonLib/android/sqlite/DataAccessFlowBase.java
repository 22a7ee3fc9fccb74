package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.biz.FlowBase;
import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * このクラスは、SQLite のデータベースアクセスを行う処理の基底クラスです。<br>
 * @param <TDal> getDataAccessLogic メソッドで実装される、<br>
 *               DataAccessLogicBase から継承されるクラスの型<br>
 * @param <TResult> SQL Flow における操作結果を表す型<br>
 */
public abstract class DataAccessFlowBase<TDal extends DataAccessLogicBase, TResult> extends FlowBase<TResult> {

    /**
     * ログ出力用のクラス名<br>
     */
    protected final String mClassName;

    /**
     * Data Access Logic<br>
     */
    protected final TDal mDal;

    /**
     * Data Access Manager<br>
     */
    private final DataAccess mDam;

    /**
     * コンストラクタ<br>
     * @param setting DataAccess に適用するための設定値を持つクラス<br>
     */
    public DataAccessFlowBase(final DataAccessSetting setting) {
        // Taken first so the log name is the concrete subclass's name, not this base class's.
        this.mClassName = this.getClass().getSimpleName();

        // A null setting is rejected before any DataAccess is obtained, so no manager is ever
        // built from it.
        if (setting == null) {
            throw new CommonRuntimeException("DataAccessSetting Object is null.");
        }

        // The manager must exist before the next line, because the Data Access Logic is built from
        // it.
        this.mDam = DataAccess.getInstanceInternal(setting);
        // This abstract method is called during the base constructor, so subclass implementations
        // run before the subclass's own fields are initialised and must not rely on them.
        this.mDal = this.getDataAccessLogic(this.mDam);
    }

    /**
     * SQL Flow の処理を実装します。<br>
     * 処理終了後、Data Access Manager は閉じられます。<br>
     * @param dam Data Access Manager<br>
     * @return 処理結果<br>
     */
    protected abstract TResult flowExecute(final IDataAccess dam);

    /**
     * この Flow で使用する Data Access Logic を生成します。<br>
     * @param dam Data Access Manager<br>
     * @return Data Access Logic<br>
     */
    protected abstract TDal getDataAccessLogic(final IDataAccess dam);

    /**
     * SQL Flow の本処理を行います。<br>
     * @return 処理結果<br>
     */
    @Override
    protected final TResult flow() {
        try {
            // The manager is closed after flowExecute, whether it returns or throws, so the
            // manager of a flow is closed after a single run.
            return this.flowExecute(this.mDam);
        }
        finally {
            this.mDam.close();
        }
    }
}
