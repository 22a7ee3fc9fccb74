package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessExecuteBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParamContainer;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;

/**
 * Update the selector information.<br>
 */
public final class UpdateSelector extends DataAccessExecuteBase
{
    /**
     * As a parameter container, the entity's fields supply both the new values and the row
     * condition; it stays null until setRow is called.
     */
    @SqlParamContainer(0)
    private SelectorEntity mRow = null;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public UpdateSelector(final IDataAccess dam)
    {
        super(dam);
    }

    /**
     * Set the information to update.
     * @param row Update target information.
     */
    public final void setRow(final SelectorEntity row)
    {
        this.mRow = row;
    }

    @Override
    protected final String getSql()
    {
        // The placeholders in this resource must match the fields that SelectorEntity supplies as
        // a container.
        String result = mContext.getString(R.string.sql_update_selector_info);
        return result;
    }
}
