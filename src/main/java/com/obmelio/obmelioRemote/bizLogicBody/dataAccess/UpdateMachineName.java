/*
 * Update statement taking a new display name as parameter 0 and a MAC address as parameter 1, each
 * filled by its own setter after construction; the SQL text comes from a string resource.
 */
package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessExecuteBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.R;

/**
 * Update the device display name.<br>
 */
public final class UpdateMachineName extends DataAccessExecuteBase
{
    /**
     * Starts null and stays null unless setMachineName is called.
     */
    @SqlParameter(0)
    private String mMachineName = null;
    /**
     * Also null until setMacAddr is called.
     */
    @SqlParameter(1)
    private String mMacAddr = null;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public UpdateMachineName(final IDataAccess dam)
    {
        super(dam);
    }

    public final void setMachineName(final String machineName)
    {
        this.mMachineName = machineName;
    }

    public final void setMacAddr(final String macAddr)
    {
        this.mMacAddr = macAddr;
    }

    @Override
    protected final String getSql()
    {
        String result = mContext.getString(R.string.sql_update_machine_name);
        return result;
    }
}
