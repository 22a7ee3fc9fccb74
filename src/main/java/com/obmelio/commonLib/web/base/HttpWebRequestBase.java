/*
 * Builds and sends one HTTP request with Apache HttpClient, passes a 200 response entity to the
 * subclass's createResult, and stores what it returns. The constructor checks the URI and the
 * method name, and setters adjust timeouts, buffer size, user agent and form parameters before
 * execute. execute runs onPreExecute, creates the request, attaches URL-encoded form parameters
 * for POST and PUT, and sends it with a freshly configured DefaultHttpClient. It records the
 * status and shuts the client's connection manager down in a finally block before onPostExecute.
 */
package com.obmelio.commonLib.web.base;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpWebRequestBase<TResult>
{
	protected final String mClassName = getClass().getSimpleName();

	private final URI mResultUri;
	private final String mMethod;

	private IHttpParamsHandler mHttpParamsHandler;
	/**
	 * Keyed by parameter name, so adding a key twice keeps only the last value. The form's field
	 * order follows HashMap iteration, not insertion order.
	 */
	private final HashMap<String, BasicNameValuePair> mPostParams = new HashMap<String, BasicNameValuePair>();

	/**
	 * Stays null until a 200 response with an entity has been passed through createResult.
	 */
	private TResult mResult;
	private long mResponseLength;
	private String mPostParamEncoding;
	private int mStatusCode;
	private int mBufferSize;

	private int mConnectionTimeout;
	private int mSoTimeout;
	private String mUserAgent;

	public HttpWebRequestBase(String requestUri, String method)
	{
		this(URI.create(requestUri), method);
	}

	public HttpWebRequestBase(URI requestUri, String method)
	{
		this.mResult = null;
		this.mResponseLength = 0L;
		this.mPostParamEncoding = "ISO-8859-1";
		this.mStatusCode = 200;
		// 1024 * 100 is 102400 bytes, the chunk size subclasses use when reading the entity.
		this.mBufferSize = 1024 * 100;

		// Milliseconds as passed to HttpConnectionParams: 5 s to connect and 10 s of socket
		// inactivity.
		this.mConnectionTimeout = 5000;
		this.mSoTimeout = 10000;
		// Taken from the http.agent system property, which may be absent and then null.
		this.mUserAgent = System.getProperty("http.agent");

		if(requestUri == null)
			throw new CommonRuntimeException("Request URI Object is null");

		if(StringUtility.isNullOrWhiteSpace(method))
			throw new CommonRuntimeException("HTTP Method Name is null or empty.");

		// These four names match the four branches of createRequest.
		final String[] methodNames = new String[]{
			HttpGet.METHOD_NAME, HttpPost.METHOD_NAME, HttpPut.METHOD_NAME, HttpDelete.METHOD_NAME};
		if(!StringUtility.isContain(method, false, methodNames))
			throw new CommonRuntimeException(String.format(
				"Invalid HTTP Method Name. ([%1$s]), Valid Method Names = [%2$s]",
				method, StringUtility.join(", ", methodNames)));

		this.mResultUri = requestUri;
		this.mMethod = method;
	}

	public final TResult getResult()
	{
		return this.mResult;
	}

	public final int getStatusCode()
	{
		return this.mStatusCode;
	}

	public final long getResponseLength()
	{
		return this.mResponseLength;
	}

	public final int getBufferSize()
	{
		return this.mBufferSize;
	}

	public final void setBufferSize(int value)
	{
		if(value > 0)
		{
			this.mBufferSize = value;
		}
		else throw new IllegalArgumentException("Please specify a value greater than 0.");
	}

	public final void setConnectionTimeout(int value)
	{
		if(value > 0)
		{
			this.mConnectionTimeout = value;
		}
		else throw new IllegalArgumentException("Please specify a value greater than 0.");
	}

	public final void setSoTimeout(int value)
	{
		if(value > 0)
		{
			this.mSoTimeout = value;
		}
		else throw new IllegalArgumentException("Please specify a value greater than 0.");
	}

	public final void setUserAgent(String value)
	{
		this.mUserAgent = value;
	}

	public final void setPostParamEncoding(String value)
	{
		if(StringUtility.isNullOrWhiteSpace(value))
		{
			// A null or blank encoding falls back to ISO-8859-1, the same default the constructor
			// sets.
			value = "ISO-8859-1";
		}
		this.mPostParamEncoding = value;
	}

	public final void setHttpParamsHandler(IHttpParamsHandler value)
	{
		this.mHttpParamsHandler = value;
	}

	public final void addPostParams(String key, String value)
	{
		final BasicNameValuePair param = new BasicNameValuePair(key, value);
		this.mPostParams.put(key, param);
	}

	public final void removePostParams(String key)
	{
		this.mPostParams.remove(key);
	}

	public final void clearPostParams()
	{
		this.mPostParams.clear();
	}

	public final void execute()
	{
		try
		{
			this.onPreExecute();

			final HttpUriRequest request = this.createRequest();
			if(request == null)
				throw new CommonRuntimeException("HttpUriRequest Object is null.");

			// In HttpClient only POST and PUT extend HttpEntityEnclosingRequestBase, so GET and
			// DELETE never send the post parameters.
			if(request instanceof HttpEntityEnclosingRequestBase)
			{
				// A new UrlEncodedFormEntity is never null, so an empty form body is attached even
				// when no parameters were added.
				final UrlEncodedFormEntity entity = this.createEntity();
				if(entity != null)
				{
					((HttpEntityEnclosingRequestBase)request).setEntity(entity);
				}
			}

			final DefaultHttpClient client = this.getHttpClient();
			try
			{
				final HttpResponse response;
				try
				{
					// Protocol and I/O failures are logged, and execute returns without
					// handleResponse or onPostExecute, leaving mResult unchanged. The finally
					// block still shuts the connection manager down.
					response = client.execute(request);
				}
				catch(ClientProtocolException e)
				{
					Logger.w(this.mClassName, e);
					return;
				}
				catch(IOException e)
				{
					Logger.w(this.mClassName, e);
					return;
				}
				this.handleResponse(response);
			} finally { client.getConnectionManager().shutdown(); }

			this.onPostExecute();
		}
		catch(CommonRuntimeException e)
		{
			// Rethrown unchanged so it is not wrapped twice; any other exception is wrapped with a
			// generic message.
			throw e;
		}
		catch(Exception e)
		{
			throw new CommonRuntimeException("An unanticipated error occurred.", e);
		}
	}

	protected void onPreExecute()
	{
	}

	protected void onPostExecute()
	{
	}

	protected abstract TResult createResult(HttpEntity entity) throws Exception;


	private final HttpUriRequest createRequest()
	{
		HttpUriRequest result = null;
		final String method = this.mMethod;
		if(HttpGet.METHOD_NAME.equalsIgnoreCase(method))
		{
			result = new HttpGet(this.mResultUri);
		}
		else if(HttpPost.METHOD_NAME.equalsIgnoreCase(method))
		{
			result = new HttpPost(this.mResultUri);
		}
		else if(HttpPut.METHOD_NAME.equalsIgnoreCase(method))
		{
			result = new HttpPut(this.mResultUri);
		}
		else if(HttpDelete.METHOD_NAME.equalsIgnoreCase(method))
		{
			result = new HttpDelete(this.mResultUri);
		}
		return result;
	}

	private final UrlEncodedFormEntity createEntity()
	{
		try
		{
			final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>(this.mPostParams.values());
			final UrlEncodedFormEntity result = new UrlEncodedFormEntity(parameters, this.mPostParamEncoding);
			return result;
		}
		catch(UnsupportedEncodingException e)
		{
			throw new CommonRuntimeException(e);
		}
	}

	/**
	 * Builds a new client on every call from the current settings. The IHttpParamsHandler runs
	 * last, so it can override the timeouts and the user agent.
	 */
	private final DefaultHttpClient getHttpClient()
	{
		final DefaultHttpClient result = new DefaultHttpClient();
		final HttpParams httpParams = result.getParams();
		if(httpParams == null)
			throw new CommonRuntimeException("HttpParams Object is null.");

		HttpConnectionParams.setConnectionTimeout(httpParams, this.mConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, this.mSoTimeout);
		httpParams.setParameter(CoreProtocolPNames.USER_AGENT, this.mUserAgent);
		if(this.mHttpParamsHandler != null)
		{
			this.mHttpParamsHandler.onSetHttpParams(httpParams);
		}
		return result;
	}

	private final void handleResponse(HttpResponse response)
	{
		if(response == null)
			throw new CommonRuntimeException("HttpResponse Object is null.");

		final StatusLine status = response.getStatusLine();
		this.mStatusCode = status.getStatusCode();
		// Any code other than 200, including other 2xx codes, is only logged, and mResult and
		// mResponseLength keep their previous values.
		if(this.mStatusCode != 200)
		{
			Logger.w(this.mClassName, String.format("HTTP request error. (code = [%1$d])", this.mStatusCode));
		}
		else
		{
			final HttpEntity entity = response.getEntity();
			if(entity != null)
			{
				try
				{
					// Recorded before createResult reads the body; it is negative when the server
					// gave no length.
					this.mResponseLength = entity.getContentLength();
					this.mResult = this.createResult(entity);
				}
				catch(Exception e)
				{
					throw new CommonRuntimeException(e);
				}
				finally
				{
					try
					{
						// Releases whatever createResult left unread. An IOException here is only
						// logged, so it neither replaces an exception from createResult nor fails
						// a successful read. Other exceptions are wrapped and thrown.
						entity.consumeContent();
					}
					catch(IOException e)
					{
						Logger.w(this.mClassName, e);
					}
					catch(Exception e)
					{
						throw new CommonRuntimeException(e);
					}
				}
			}
		}
	}

	public interface IHttpParamsHandler
	{
		void onSetHttpParams(HttpParams params);
	}
}
