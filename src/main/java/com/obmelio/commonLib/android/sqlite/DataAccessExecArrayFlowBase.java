/*
 * Runs executeElement once per non-null value given to the constructor, inside the transaction
 * opened by DataAccessExecuteFlowBase, and returns the summed counts; a null array gives 0.
 */
package com.obmelio.commonLib.android.sqlite;

public abstract class DataAccessExecArrayFlowBase<TDal extends DataAccessLogicBase, TValue> extends DataAccessExecuteFlowBase<TDal> {
	private final TValue[] mValues;

	public DataAccessExecArrayFlowBase(DataAccessSetting setting, TValue... values) {
		super(setting);

		mValues = values;
	}

	@Override
	protected final int executeMain() {
		int result = 0;

		if (mValues != null) {
			TValue val;

			for (int i = 0; i < mValues.length; i++) {
				val = mValues[i];

				if (val == null) {
					//null values are skipped
				} else {
					result += executeElement(val);
				}
			}
		}

		return result;
	}

	protected abstract int executeElement(TValue value);
}
