/*
 * Downloads the response body to a temporary file with a GUID name in the target's parent
 * directory, then moves it to the save path. A failed download is therefore deleted rather than
 * left at the target path.
 */
package com.obmelio.commonLib.web;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.io.IOUtility;
import com.obmelio.commonLib.web.base.HttpWebRequestBase;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;

public final class HttpFileRequest extends HttpWebRequestBase<Void>
{
	private final String mSavePath;

	public HttpFileRequest(String requestUri, String method, String savePath)
	{
		this(URI.create(requestUri), method, savePath);
	}

	public HttpFileRequest(URI requestUri, String method, String savePath)
	{
		super(requestUri, method);
		this.mSavePath = savePath;
	}

	@Override
	protected final Void createResult(HttpEntity entity) throws Exception
	{
		final String dir = IOUtility.getParent(this.mSavePath);
		final String tempPath = StringUtility.join("/", dir, Utility.getGuid());
		try
		{
			IOUtility.makeDirs(dir);
			final InputStream in = entity.getContent();
			try
			{
				final FileOutputStream out = new FileOutputStream(tempPath);
				try
				{
					IOUtility.copy(in, out, this.getBufferSize());
					out.flush();
				} finally { out.close(); }
			} finally { in.close(); }
		}
		catch(Exception e)
		{
			// Any failure while creating the directory or copying removes the temporary file and
			// rethrows the original exception. moveFile runs only after both streams have closed.
			IOUtility.deleteFiles(tempPath);
			throw e;
		}

		IOUtility.moveFile(tempPath, this.mSavePath);
		return null;
	}
}
