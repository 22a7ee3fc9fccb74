/*
 * Checked exception that carries a message, a cause, or both, passed straight to Exception's
 * constructors.
 */
package com.obmelio.commonLib.exception;

/**
 * CommonLib用のExceptionです.
 */
public class CommonException extends Exception
{
	public CommonException(String detailMessage)
	{
		super(detailMessage);
	}

	public CommonException(Throwable throwable)
	{
		super(throwable);
	}

	public CommonException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
