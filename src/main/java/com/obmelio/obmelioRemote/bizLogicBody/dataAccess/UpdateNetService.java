package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessExecuteBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParamContainer;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

/**
 * Update network information.<br>
 */
public final class UpdateNetService extends DataAccessExecuteBase
{
    /**
     * As a parameter container, the entity's fields supply both the new values and the row
     * condition; it stays null until setRow is called.
     */
    @SqlParamContainer(0)
    private NetServiceEntity mRow = null;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public UpdateNetService(final IDataAccess dam)
    {
        super(dam);
    }

    /**
     * Set the information to update.
     * @param row Network information.
     */
    public final void setRow(final NetServiceEntity row)
    {
        this.mRow = row;
    }

    @Override
    protected final String getSql()
    {
        // The placeholders in this resource must match the fields that NetServiceEntity supplies
        // as a container.
        String result = mContext.getString(R.string.sql_update_net_info);
        return result;
    }
}
