/*
 * Streams the response body to an IFetch callback chunk by chunk instead of keeping a result, so
 * getResult stays null. The callback order is onInit, then onFetch for each chunk read, then onEnd
 * with STAT_SUCCESS or STAT_STOP. Any exception calls onFail instead, and onRelease always comes
 * last with the final status.
 */
package com.obmelio.commonLib.web;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.exception.CommonRuntimeException;
import com.obmelio.commonLib.web.base.HttpWebRequestBase;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.conn.EofSensorInputStream;

public final class HttpFetchRequest extends HttpWebRequestBase<Void>
{
	public static final int STAT_SUCCESS = 0;
	public static final int STAT_FAIL = 1;
	public static final int STAT_STOP = 2;

	private static final String MSG_ERR_FETCH_OBJ_IS_NULL = "Fetch Object is null.";

	private final IFetch mFetch;

	public HttpFetchRequest(String requestUri, String method, IFetch fetch)
	{
		super(requestUri, method);

		if(fetch == null)
			throw new CommonRuntimeException(MSG_ERR_FETCH_OBJ_IS_NULL);

		this.mFetch = fetch;
	}

	public HttpFetchRequest(URI requestUri, String method, IFetch fetch)
	{
		super(requestUri, method);

		if(fetch == null)
			throw new CommonRuntimeException(MSG_ERR_FETCH_OBJ_IS_NULL);

		this.mFetch = fetch;
	}

	@Override
	protected final Void createResult(HttpEntity entity) throws Exception
	{
		int status = HttpFetchRequest.STAT_SUCCESS;
		try
		{
			this.mFetch.onInit();

			final InputStream in = entity.getContent();
			try
			{
				// An HttpEntity reports a negative length when it is unknown, and that value is
				// passed to onFetch unchanged as total.
				final long total = entity.getContentLength();
				final byte[] data = new byte[this.getBufferSize()];
				long summary = 0;
				do
				{
					final int size = in.read(data);
					if(size <= 0)
					{
						break;
					}

					summary += size;
					// When onFetch returns false, the connection is aborted if the stream supports
					// it, so the rest of the body is not read, and the status becomes STAT_STOP.
					if(!this.mFetch.onFetch(data, size, summary, total))
					{
						if(in instanceof EofSensorInputStream)
						{
							((EofSensorInputStream)in).abortConnection();
						}
						status = HttpFetchRequest.STAT_STOP;
						break;
					}
					// Sleeps 100 ms after every chunk, which slows the transfer by that much per
					// read.
					Utility.sleep(100L);
				} while(true);

				this.mFetch.onEnd(status);
			} finally { in.close(); }
		}
		catch(Exception e)
		{
			// Set before the finally block runs, so onRelease receives STAT_FAIL for any
			// exception, including one thrown by onInit or onEnd.
			status = HttpFetchRequest.STAT_FAIL;
			this.mFetch.onFail();
			throw new CommonRuntimeException(e);
		}
		finally
		{
			this.mFetch.onRelease(status);
		}

		return null;
	}

	public interface IFetch
	{
		void onInit();

		void onFail();

		void onRelease(int status);

		void onEnd(int status);

		boolean onFetch(byte[] data, int size, long summary, long total);
	}
}
