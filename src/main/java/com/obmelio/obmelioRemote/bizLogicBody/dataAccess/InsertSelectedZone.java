package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessExecuteBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParamContainer;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.SelectedZoneEntity;

/**
 * Register the selected zone information.<br>
 */
public final class InsertSelectedZone extends DataAccessExecuteBase
{
    /**
     * As a parameter container, the entity's own fields supply the bind values; it stays null
     * until setRow is called.
     */
    @SqlParamContainer(0)
    private SelectedZoneEntity mRow = null;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public InsertSelectedZone(final IDataAccess dam)
    {
        super(dam);
    }

    /**
     * Set the information to register.
     * @param row Information to register.
     */
    public final void setRow(final SelectedZoneEntity row)
    {
        this.mRow = row;
    }

    @Override
    protected final String getSql()
    {
        // The placeholders in this resource must match the fields that SelectedZoneEntity supplies
        // as a container.
        String result = mContext.getString(R.string.sql_insert_selected_zone);
        return result;
    }
}
