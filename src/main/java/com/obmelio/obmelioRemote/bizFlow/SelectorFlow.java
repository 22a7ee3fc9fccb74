/*
 * Reads selector rows for one MAC address, narrowed by an id, a zone id and a visibility flag.
 * onPreFlow runs the base pre-flow step first, then throws ObmelioRemoteRuntimeException if the
 * address is blank. fetchMain forwards all four values to getSelectorByMacAddr on mDal.
 * getDataAccessLogic supplies the DataAccessLogic for that call.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataAccessFetchFlowBase;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.obmelioRemote.bizLogic.DataAccessLogic;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;

public final class SelectorFlow extends
		DataAccessFetchFlowBase<DataAccessLogic, SelectorEntity>
{
	private final String mMacAddr;
	/**
	 * mId, mZoneId and mIsOnlyVisible go to the query unchecked; only mMacAddr is validated, so a
	 * null id is passed through as is.
	 */
	private final String mId;
	private final int mZoneId;
	private final boolean mIsOnlyVisible;

	public SelectorFlow(DataAccessSetting setting, String macAddr,
			String id, int zoneId, boolean isOnlyVisible)
	{
		super(setting);
		this.mMacAddr = macAddr;
		this.mId = id;
		this.mZoneId = zoneId;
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
	protected final SelectorEntity[] fetchMain()
	{
		return this.mDal.getSelectorByMacAddr(this.mMacAddr, this.mId,
				this.mZoneId, this.mIsOnlyVisible);
	}

	@Override
	protected final DataAccessLogic getDataAccessLogic(IDataAccess dam)
	{
		return new DataAccessLogic(dam);
	}
}
