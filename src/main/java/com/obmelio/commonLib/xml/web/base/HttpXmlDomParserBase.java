package com.obmelio.commonLib.xml.web.base;

import com.obmelio.commonLib.web.base.HttpWebRequestBase;
import com.obmelio.commonLib.xml.base.XmlDomParserBase;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Web サービス応答に含まれる XML を解析します。
 * 
 * @param <T>
 *        XML ドキュメント内の各要素を格納します。
 */
public abstract class HttpXmlDomParserBase<T> extends XmlDomParserBase<T> {
	/**
	 * 要求している URL を格納します。
	 */
	private final String mRequestUri;

	/**
	 * 要求で使用する HTTP メソッドを格納します。
	 */
	private final String mMethod;

	/**
	 * 要求の接続タイムアウトを格納します。
	 */
	private int mConnectionTimeout = -1;

	/**
	 * Web サーバーからのデータ読み取り時のタイムアウトを格納します。
	 */
	private int mSoTimeout = -1;

	/**
	 * クラスを初期化します。
	 * 
	 * @param requestUri
	 *        要求している URL
	 * @param method
	 *        要求で使用する HTTP メソッド
	 */
	public HttpXmlDomParserBase(String requestUri, String method) {
		// Neither value is checked here; a bad URL or method shows up only when execute() sends
		// the request.
		mRequestUri = requestUri;
		mMethod = method;
	}

	/**
	 * 要求の接続タイムアウトを設定します。
	 * 
	 * @param value
	 *        要求の接続タイムアウト
	 */
	public final void setConnectionTimeout(int value) {
		// Zero and negatives are refused, which keeps -1 meaning "not set" so the request keeps
		// its own default.
		if (value <= 0) {
			throw new IllegalArgumentException("Please specify a value greater than 0.");
		}

		mConnectionTimeout = value;
	}

	/**
	 * Web サーバーからのデータ読み取り時のタイムアウトを設定します。
	 * 
	 * @param value
	 *        Web サーバーからのデータ読み取り時のタイムアウト
	 */
	public final void setSoTimeout(int value) {
		if (value <= 0) {
			throw new IllegalArgumentException("Please specify a value greater than 0.");
		}

		mSoTimeout = value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Element getRootElement() throws Exception {
		// HTTP 要求を作成します。
		HttpXmlRequest request = new HttpXmlRequest(mRequestUri, mMethod);

		// 要求の接続タイムアウトを指定します。
		if (mConnectionTimeout > 0) {
			// Applied only when a positive value was set; otherwise the HttpWebRequestBase default
			// stays in force.
			request.setConnectionTimeout(mConnectionTimeout);
		}

		// Web サーバーからのデータ読み取り時のタイムアウトを指定します。
		if (mSoTimeout > 0) {
			// The same rule applies as for the connection timeout: -1 leaves the request default
			// untouched.
			request.setSoTimeout(mSoTimeout);
		}

		// 要求を実行します。
		request.execute();

		// ルート要素を返します。
		return request.getResult();
	}

	/**
	 * XML 応答を受け取る要求を表します。
	 */
	private static final class HttpXmlRequest extends HttpWebRequestBase<Element> {
		/**
		 * クラスを初期化します。
		 * 
		 * @param requestUrl
		 *        要求している URL
		 * @param method
		 *        要求で使用する HTTP メソッド
		 */
		HttpXmlRequest(String requestUrl, String method) {
			// Each getRootElement call builds a fresh request, so no connection state carries
			// between executions.
			super(requestUrl, method);
		}

		/**
		 * クラスを初期化します。
		 * 
		 * @param requestUri
		 *        要求している URI
		 * @param method
		 *        要求で使用する HTTP メソッド
		 */
		HttpXmlRequest(URI requestUri, String method) {
			super(requestUri, method);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected final Element createResult(HttpEntity entity) throws Exception {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			// 外部エンティティを読み込まないようにします。
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// External entities and DTDs resolve to nothing, so a response cannot make the
					// parser fetch further resources.
					return new InputSource(new StringReader(""));
				}
			});

			// The entity content is read once; closing it in finally frees the HTTP connection
			// even when parsing fails.
			InputStream in = entity.getContent();

			try {
				Document dom = builder.parse(in);
				return dom.getDocumentElement();
			} finally {
				in.close();
			}
		}
	}
}
