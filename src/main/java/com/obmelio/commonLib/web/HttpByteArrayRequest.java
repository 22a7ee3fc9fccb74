/*
 * Reads the whole response entity into memory in getBufferSize chunks and returns the bytes as the
 * request result.
 */
package com.obmelio.commonLib.web;

import com.obmelio.commonLib.io.IOUtility;
import com.obmelio.commonLib.web.base.HttpWebRequestBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;

public final class HttpByteArrayRequest extends HttpWebRequestBase<byte[]>
{
	public HttpByteArrayRequest(String requestUri, String method)
	{
		super(requestUri, method);
	}

	public HttpByteArrayRequest(URI requestUri, String method)
	{
		super(requestUri, method);
	}

	@Override
	protected final byte[] createResult(HttpEntity entity) throws Exception
	{
		byte[] result;
		final InputStream in = entity.getContent();
		// Nested finally blocks close both streams, so a failed copy still closes the entity
		// stream before the exception propagates.
		try
		{
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				IOUtility.copy(in, out, this.getBufferSize());
				out.flush();
				result = out.toByteArray();
			} finally { out.close(); }
		} finally { in.close(); }
		return result;
	}
}
