/*
 * Reads the selected zone rows stored for one MAC address. onPreFlow runs the base pre-flow step,
 * then throws ObmelioRemoteRuntimeException when StringUtility.isNullOrWhiteSpace reports the
 * address blank. fetchMain hands the address to getSelectedZoneByMacAddr on mDal.
 * getDataAccessLogic builds that DataAccessLogic over the given IDataAccess.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataAccessFetchFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.SelectedZoneEntity;

public final class SelectedZoneFlow extends
		DataAccessFetchFlowBase<DataAccessLogic, SelectedZoneEntity>
{
	/**
	 * Only input to the query; it is validated in onPreFlow, not at construction.
	 */
	private final String mMacAddr;

	public SelectedZoneFlow(DataAccessSetting setting, String macAddr)
	{
		super(setting);
		this.mMacAddr = macAddr;
	}

	@Override
	protected final void onPreFlow()
	{
		super.onPreFlow();

		// macAddrがnullのとき
		if(StringUtility.isNullOrWhiteSpace(this.mMacAddr))
		{
			throw new ObmelioRemoteRuntimeException("MAC Address is null or empty.");
		}
	}

	@Override
	protected final SelectedZoneEntity[] fetchMain()
	{
		return this.mDal.getSelectedZoneByMacAddr(this.mMacAddr);
	}

	@Override
	protected final DataAccessLogic getDataAccessLogic(IDataAccess dam)
	{
		return new DataAccessLogic(dam);
	}
}
