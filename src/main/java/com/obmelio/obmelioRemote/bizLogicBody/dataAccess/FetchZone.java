/*
 * Fetch query for ZoneEntity rows with two parameters, a MAC address at index 0 and a visibility
 * flag at index 1, both fixed at construction; the SQL is read from a string resource.
 */
package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessFetchBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

/**
 * Fetch all zone information.<br>
 */
public final class FetchZone extends DataAccessFetchBase<ZoneEntity>
{
    @SqlParameter(0)
    private final String  mMacAddr;
    /**
     * Passed as a boolean; how true and false filter rows depends on the resource SQL that uses
     * index 1.
     */
    @SqlParameter(1)
    private final boolean mIsOnlyVisible;

    /**
     * Constructor.
     * @param isOnlyVisible Retrieve only visible.
     */
    public FetchZone(final IDataAccess dam, final String macAddr, final boolean isOnlyVisible)
    {
        super(dam);
        this.mMacAddr = macAddr;
        this.mIsOnlyVisible = isOnlyVisible;
    }

    @Override
    protected final Class<ZoneEntity> getResultType()
    {
        return ZoneEntity.class;
    }

    @Override
    protected final String getSql()
    {
        String result = mContext.getString(R.string.sql_select_zone_info);
        return result;
    }

}
