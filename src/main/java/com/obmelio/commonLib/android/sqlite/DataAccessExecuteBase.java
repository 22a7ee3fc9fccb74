/*
 * Runs the subclass's SQL once through DataAccess.execute, with getParams bound as a single
 * binding set, and returns the affected-row count.
 */
package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.exception.CommonRuntimeException;

public abstract class DataAccessExecuteBase extends DataAccessBase<Integer> {
	public DataAccessExecuteBase(IDataAccess dam) {
		super(dam);
	}

	@Override
	protected final Integer execMain(DataAccess dam) {
		if (dam == null) {
			throw new CommonRuntimeException("DataAccess Object is null.");
		}
		
		String sql = getSql();
		Object[] params = getParams();
		
		int result = dam.execute(sql, params);
		
		return result;
	}
}
