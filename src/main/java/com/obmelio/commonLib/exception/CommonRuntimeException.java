/*
 * An unchecked exception that the library throws on bad input such as null streams or blank paths.
 * Each constructor passes its message, its cause or both unchanged to RuntimeException.
 */
package com.obmelio.commonLib.exception;

/**
 * CommonLib用のRuntimeExceptionです.
 */
public class CommonRuntimeException extends RuntimeException
{
	/**
	 * @param detailMessage
	 */
	public CommonRuntimeException(String detailMessage)
	{
		super(detailMessage);
	}

	/**
	 * @param throwable
	 */
	public CommonRuntimeException(Throwable throwable)
	{
		super(throwable);
	}

	/**
	 * @param detailMessage
	 * @param throwable
	 */
	public CommonRuntimeException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
