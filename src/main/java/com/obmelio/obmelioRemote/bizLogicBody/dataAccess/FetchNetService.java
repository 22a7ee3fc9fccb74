/*
 * Fetch query for NetServiceEntity rows with one parameter, the MAC address passed to the
 * constructor; getSql reads the SQL from a string resource and getResultType names the row type.
 */
package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessFetchBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

/**
 * Fetch network information.<br>
 */
public final class FetchNetService extends DataAccessFetchBase<NetServiceEntity>
{
    @SqlParameter(0)
    private final String mMacAddr;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public FetchNetService(final IDataAccess dam, final String macAddr)
    {
        super(dam);
        // The address is stored unchanged, so a null argument stays null as query parameter 0.
        this.mMacAddr = macAddr;
    }

    @Override
    protected final Class<NetServiceEntity> getResultType()
    {
        return NetServiceEntity.class;
    }

    @Override
    protected final String getSql()
    {
        String result = mContext.getString(R.string.sql_select_net_info);
        return result;
    }
}
