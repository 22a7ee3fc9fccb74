/*
 * Wraps executeMain in beginTransaction and commit, so DataAccess calls made inside it join one
 * transaction. Any exception rolls back and is rethrown as CommonRuntimeException.
 */
package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.exception.CommonRuntimeException;

public abstract class DataAccessExecuteFlowBase<TDal extends DataAccessLogicBase> extends DataAccessFlowBase<TDal, Integer> {
	public DataAccessExecuteFlowBase(DataAccessSetting setting) {
		super(setting);
	}

	@Override
	protected final Integer flowExecute(IDataAccess dam) {
		int result;

		dam.beginTransaction();

		try {
			result = executeMain();

			dam.commit();

			return result;
		} catch (Exception ex) {
			dam.rollback();

			throw new CommonRuntimeException(ex);
		}
	}

	protected abstract int executeMain();
}
