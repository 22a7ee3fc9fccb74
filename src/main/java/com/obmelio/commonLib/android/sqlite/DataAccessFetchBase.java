/*
 * Runs the subclass's SQL through DataAccess.fetch, using getParams and getResultType, and returns
 * the mapped rows. An inner adapter forwards each row to the overridable onFetch, so subclasses
 * can filter or stop the fetch through the IterationContext without touching DataAccess.
 */
package com.obmelio.commonLib.android.sqlite;

import com.obmelio.commonLib.exception.CommonRuntimeException;

public abstract class DataAccessFetchBase<TRow extends DataRowBase> extends DataAccessBase<TRow[]> {
	/**
	 * The default onFetch does nothing, which leaves the state CONTINUE so every row is kept.
	 */
	@SuppressWarnings("hiding")
	private final DataAccess.IFetchCallback<TRow> mFetchCallback = new DataAccess.IFetchCallback<TRow>() {
		@Override
		public final void onFetch(TRow row, IterationContext context) {
			DataAccessFetchBase.this.onFetch(row, context);
		}
	};
	
	
	public DataAccessFetchBase(IDataAccess dam) {
		super(dam);
	}
	
	
	@Override
	protected final TRow[] execMain(DataAccess dam) {
		if (dam == null) {
			throw new CommonRuntimeException("DataAccess is null.");
		}
		
		String sql = getSql();
		Object[] params = getParams();
		Class<TRow> resultType = getResultType();
		
		TRow[] result = dam.fetch(resultType, mFetchCallback, sql, params);
		
		return result;
	}

	
	///////////////////////////////////////////////////////////////////
	////abstract method(s)
	///////////////////////////////////////////////////////////////////
	protected abstract Class<TRow> getResultType();

	///////////////////////////////////////////////////////////////////
	////overridable method(s)
	///////////////////////////////////////////////////////////////////
	protected void onFetch(TRow row, IterationContext context) {}
}
