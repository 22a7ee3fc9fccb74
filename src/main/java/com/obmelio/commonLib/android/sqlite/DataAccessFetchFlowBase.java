/*
 * Returns fetchMain's rows as the flow result without opening a transaction, unlike
 * DataAccessExecuteFlowBase.
 */
package com.obmelio.commonLib.android.sqlite;

public abstract class DataAccessFetchFlowBase<TDal extends DataAccessLogicBase, TResult extends DataRowBase> extends DataAccessFlowBase<TDal, TResult[]> {
	public DataAccessFetchFlowBase(DataAccessSetting setting) {
		super(setting);
	}

	@Override
	protected final TResult[] flowExecute(IDataAccess dam) {
		TResult[] result = fetchMain();

		return result;
	}

	protected abstract TResult[] fetchMain();
}
