package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessFetchBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;

/**
 * Fetch the selector information.<br>
 */
public final class FetchSelector extends DataAccessFetchBase<SelectorEntity>
{
    /**
     * The indexes 0 to 3 fix the bind order: MAC address, selector id, zone id, visible-only flag.
     * Reordering them means also reordering the placeholders in the SQL resource.
     */
    @SqlParameter(0)
    private final String  mMacAddr;
    @SqlParameter(1)
    private final String  mId;
    /**
     * An int bound as the zone condition of the select.
     */
    @SqlParameter(2)
    private final int     mZoneId;
    /**
     * A boolean bound as the visible-only condition; how it filters depends on the SQL resource.
     */
    @SqlParameter(3)
    private final boolean mIsOnlyVisible;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     * @param macAddr MAC address of the device.
     * @param id Identifier of selector.
     * @param zoneId Target zone identifier.
     * @param isOnlyVisible Retrieving only visible.
     */
    public FetchSelector(
                        final IDataAccess dam,
                        final String macAddr,
                        final String id,
                        final int zoneId,
                        final boolean isOnlyVisible)
    {
        super(dam);
        this.mMacAddr = macAddr;
        this.mId = id;
        this.mZoneId = zoneId;
        this.mIsOnlyVisible = isOnlyVisible;
    }

    @Override
    protected final Class<SelectorEntity> getResultType()
    {
        // Each result row is mapped onto this entity type, so its fields must match the columns
        // the select returns.
        return SelectorEntity.class;
    }

    @Override
    protected final String getSql()
    {
        // The placeholder order in this resource must follow the four @SqlParameter indexes above.
        String result = mContext.getString(R.string.sql_select_selector_info);
        return result;
    }
}
