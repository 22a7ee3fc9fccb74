/*
 * Keeps XML as a byte array taken from a string or raw bytes, and parses it into a DOM root
 * element for XmlDomParserBase.execute, which passes that element to the subclass's deserialize.
 * Each constructor rejects empty input up front, so a parse always has bytes to read.
 * getRootElement builds a fresh DocumentBuilder on every call, so execute can run more than once
 * on the same data.
 */
package com.obmelio.commonLib.xml.base;

import com.obmelio.commonLib.StringUtility;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * テキストから初期化された XML ドキュメントを取得します。
 * 
 * @param <T>
 *        XML ドキュメント内の各要素を格納します。
 */
public abstract class TextXmlDomParserBase<T> extends XmlDomParserBase<T> {
	private static final String MSG_ERR_INVALID_XML = "XML String is null or empty.";

	private static final String MSG_ERR_INVALID_XML_DATA = "XML Data is null or empty.";

	private static final String MSG_ERR_INVALID_XML_ENCODING = "XML Encoding is null or empty.";

	/**
	 * XML データを格納します。
	 */
	private final byte[] mXmlData;

	/**
	 * クラスを初期化します。
	 * 
	 * @param xml
	 *        XML
	 */
	public TextXmlDomParserBase(String xml) {
		// Whitespace-only text is rejected here too, before any bytes are encoded.
		if (StringUtility.isNullOrWhiteSpace(xml)) {
			throw new IllegalArgumentException(MSG_ERR_INVALID_XML);
		}

		// The bytes are encoded as UTF-8, the parser's default when the XML declaration names
		// no encoding.
		mXmlData = xml.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * クラスを初期化します。
	 * 
	 * @param xml
	 *        XML
	 */
	public TextXmlDomParserBase(String xml, String encoding)
			throws UnsupportedEncodingException {
		if (StringUtility.isNullOrWhiteSpace(xml)) {
			throw new IllegalArgumentException(MSG_ERR_INVALID_XML);
		}

		// Both checks run before encoding, so an empty argument fails with
		// IllegalArgumentException rather than an encoding error.
		if (StringUtility.isNullOrWhiteSpace(encoding)) {
			throw new IllegalArgumentException(MSG_ERR_INVALID_XML_ENCODING);
		}

		// An unknown charset name makes getBytes throw UnsupportedEncodingException, which this
		// constructor declares.
		mXmlData = xml.getBytes(encoding);
	}

	/**
	 * クラスを初期化します。
	 * 
	 * @param xmlData
	 *        XML データ
	 */
	public TextXmlDomParserBase(byte[] xmlData) {
		if (xmlData == null || xmlData.length == 0) {
			throw new IllegalArgumentException(MSG_ERR_INVALID_XML_DATA);
		}

		// The caller's array is stored as is, not copied, so changing its contents before execute
		// changes what is parsed.
		mXmlData = xmlData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Element getRootElement() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		// 外部エンティティを読み込まないようにします。
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity or DTD the document references resolves to empty input, so
				// parsing reads nothing beyond mXmlData.
				return new InputSource(new StringReader(""));
			}
		});

		ByteArrayInputStream in = new ByteArrayInputStream(mXmlData);

		try {
			// A malformed document throws here, and execute wraps that exception in
			// CommonRuntimeException.
			Document dom = builder.parse(in);
			return dom.getDocumentElement();
		} finally {
			// The stream is closed even when parse throws.
			in.close();
		}
	}
}
