/*
 * Reads the net service rows stored for one MAC address. onPreFlow first runs the base pre-flow
 * step, then rejects a blank address before any read happens. fetchMain passes the address to
 * getNetServiceByMacAddr on mDal. getDataAccessLogic supplies a DataAccessLogic built over the
 * IDataAccess it is handed.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataAccessFetchFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

public final class NetServiceFlow extends
		DataAccessFetchFlowBase<DataAccessLogic, NetServiceEntity>
{
	/**
	 * Key for the query; it is checked only in onPreFlow, so the constructor accepts any value,
	 * null included.
	 */
	private final String mMacAddr;

	public NetServiceFlow(DataAccessSetting setting, String macAddr)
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
	protected final NetServiceEntity[] fetchMain()
	{
		return this.mDal.getNetServiceByMacAddr(this.mMacAddr);
	}

	@Override
	protected final DataAccessLogic getDataAccessLogic(IDataAccess dam)
	{
		return new DataAccessLogic(dam);
	}
}
