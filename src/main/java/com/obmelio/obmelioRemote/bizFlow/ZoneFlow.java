/*
 * Reads zone rows for one MAC address, optionally limited by a visibility flag. onPreFlow runs the
 * base pre-flow step, then throws ObmelioRemoteRuntimeException when the address is null or
 * whitespace. fetchMain passes the address and the flag to getZoneByMacAddr on mDal.
 * getDataAccessLogic provides the DataAccessLogic over the given IDataAccess.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataAccessFetchFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

public final class ZoneFlow extends
		DataAccessFetchFlowBase<DataAccessLogic, ZoneEntity>
{
	private final String mMacAddr;
	/**
	 * Forwarded unchanged to getZoneByMacAddr; this class applies no filtering itself.
	 */
	private final boolean mIsOnlyVisible;

	public ZoneFlow(DataAccessSetting setting, String macAddr,
			boolean isOnlyVisible)
	{
		super(setting);
		this.mMacAddr = macAddr;
		this.mIsOnlyVisible = isOnlyVisible;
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
	protected final ZoneEntity[] fetchMain()
	{
		return this.mDal.getZoneByMacAddr(this.mMacAddr, this.mIsOnlyVisible);
	}

	@Override
	protected final DataAccessLogic getDataAccessLogic(IDataAccess dam)
	{
		return new DataAccessLogic(dam);
	}
}
