/*
 * Fixes the UPnP object to UPnPRenderer, taken from UPnPManager.getRenderer(), so subclasses only
 * implement executeMain; a null renderer makes execute() log and skip it.
 */
package com.obmelio.obmelioRemote.bizLogicBody.upnp;

import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

public abstract class UPnPRendererBase<TResult> extends UPnPExecuteBase<TResult, UPnPRenderer> {

    /*
     * (非 Javadoc)
     *
     * @see
     * com.obmelio.obmelioRemote.bizLogicBody.upnp.UPnPExecuteBase#getUPnPInstance
     * ()
     */
    @Override
    protected final UPnPRenderer getUPnPInstance() {
        return UPnPManager.getRenderer();
    }

}
