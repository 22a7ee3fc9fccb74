package com.obmelio.obmelioRemote.upnp;

/**
 * Base of the UPnP objects that UPnPManager hands out to the UPnP logic classes.
 */
public abstract class UPnPBase {
}
