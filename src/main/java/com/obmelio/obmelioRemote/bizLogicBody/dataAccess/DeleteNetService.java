package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessExecuteBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.R;

/**
 * Delete network information.<br>
 */
public final class DeleteNetService extends DataAccessExecuteBase
{
    @SqlParameter(0)
    private String mKey = null;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public DeleteNetService(final IDataAccess dam)
    {
        super(dam);
    }

    /**
     * Set condition for searching the record to delete.
     */
    public final void setTarget(final String key)
    {
        this.mKey = key;
    }

    @Override
    protected final String getSql()
    {
        // The statement text is read from string resources, so the number and order of
        // placeholders there must match the @SqlParameter indexes.
        String result = mContext.getString(R.string.sql_delete_net_info);
        return result;
    }
}
