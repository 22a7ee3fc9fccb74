package com.obmelio.obmelioRemote.bizLogicBody.dataAccess;

import com.obmelio.commonLib.android.sqlite.DataAccessExecuteBase;
import com.obmelio.commonLib.android.sqlite.IDataAccess;
import com.obmelio.commonLib.android.sqlite.SqlParamContainer;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

/**
 * Register the device information to database.<br>
 */
public final class InsertMachine extends DataAccessExecuteBase
{
    /**
     * As a parameter container, the entity's own fields supply the bind values; it stays null
     * until setRow is called.
     */
    @SqlParamContainer(0)
    private MachineEntity mRow = null;

    /**
     * Constructor.
     * @param dam Data access defined in IDataAccess.
     */
    public InsertMachine(final IDataAccess dam)
    {
        super(dam);
    }

    /**
     * Set the information to register.
     * @param row Information to register.
     */
    public final void setRow(final MachineEntity row)
    {
        this.mRow = row;
    }

    @Override
    protected final String getSql()
    {
        // The placeholders in this resource must match the fields that MachineEntity supplies as a
        // container.
        String result = mContext.getString(R.string.sql_insert_machine_info);
        return result;
    }
}
