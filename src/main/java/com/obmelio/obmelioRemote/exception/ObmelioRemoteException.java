/*
 * Common parent of this app's exceptions; each of its three constructors hands its message, its
 * cause or both unchanged to CommonException.
 */
package com.obmelio.obmelioRemote.exception;

import com.obmelio.commonLib.exception.CommonException;

public class ObmelioRemoteException extends CommonException{

	public ObmelioRemoteException(String detailMessage)
	{
		super(detailMessage);
	}
	public ObmelioRemoteException(Throwable throwable)
	{
		super(throwable);
	}
	public ObmelioRemoteException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}	
}
