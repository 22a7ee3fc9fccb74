/*
 * Gives each UPnP flow its own UPnPLogic, created when the flow object is built.
 */
package com.obmelio.obmelioRemote.bizFlow;

import com.obmelio.commonLib.biz.FlowBase;
import com.obmelio.obmelioRemote.bizLogic.UPnPLogic;

public abstract class UPnPFlowBase<TResult> extends FlowBase<TResult>
{
	protected UPnPLogic mLogic = new UPnPLogic();
}
