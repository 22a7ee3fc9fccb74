/*
 * Runs UPnP machine exploration once per call with a new UPnPExploredMachine for the given Context
 * and demo flag, returning its MachineListItem array.
 */
package com.obmelio.obmelioRemote.bizLogic;

import android.content.Context;

import com.obmelio.obmelioRemote.bizLogicBody.upnp.UPnPExploredMachine;
import com.obmelio.obmelioRemote.model.MachineListItem;

public final class UPnPLogic
{
	public final MachineListItem[] getExploredMachine(Context context,
			boolean isDemo)
	{
		UPnPExploredMachine explorer = new UPnPExploredMachine(context,
				isDemo);
		explorer.execute();
		return explorer.getResult();
	}
}
