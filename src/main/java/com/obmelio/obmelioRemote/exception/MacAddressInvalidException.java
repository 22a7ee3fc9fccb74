package com.obmelio.obmelioRemote.exception;

/**
 * Checked failure raised for a MAC address this app rejects; catchable as any
 * ObmelioRemoteException.
 */
public final class MacAddressInvalidException extends ObmelioRemoteException{

	public MacAddressInvalidException(String detailMessage)
	{
		super(detailMessage);
	}
	public MacAddressInvalidException(Throwable throwable)
	{
		super(throwable);
	}
	public MacAddressInvalidException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
