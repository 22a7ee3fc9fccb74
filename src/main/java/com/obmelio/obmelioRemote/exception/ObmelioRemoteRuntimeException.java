package com.obmelio.obmelioRemote.exception;

import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * Unchecked counterpart of ObmelioRemoteException, for failures callers are not forced to declare or
 * catch.
 */
public class ObmelioRemoteRuntimeException extends CommonRuntimeException{
	public ObmelioRemoteRuntimeException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public ObmelioRemoteRuntimeException(Throwable throwable)
	{
		super(throwable);
	}
	public ObmelioRemoteRuntimeException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
