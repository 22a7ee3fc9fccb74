package com.obmelio.commonLib.xml.base;

import com.obmelio.commonLib.exception.CommonRuntimeException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML ドキュメントを解析します。
 * 
 * @param <T>
 *        XML ドキュメント内の各要素を格納します。
 */
public abstract class XmlDomParserBase<T> {
	private final StringBuilder mValue = new StringBuilder();

	private T[] mResult = null;

	/**
	 * 解析した結果を取得します。
	 * 
	 * @return 結果
	 */
	public final T[] getResult() {
		// Stays null until execute() succeeds; a failed run leaves the previous result in place.
		return mResult;
	}

	/**
	 * XML ドキュメントを解析します。
	 */
	public final void execute() {
		try {
			Element root = getRootElement();

			mResult = deserialize(root);
		} catch (Exception e) {
			// Every checked failure from fetching or deserializing reaches callers as one
			// unchecked exception type.
			throw new CommonRuntimeException(e);
		} finally {
			// Clears the shared buffer after every run, success or failure, so text from one parse
			// never lingers into the next.
			mValue.setLength(0);
		}
	}

	/**
	 * ルート要素を取得します。
	 * 
	 * @return ルート要素
	 * @throws Exception
	 *         例外が発生しました。
	 */
	protected abstract Element getRootElement() throws Exception;

	/**
	 * XML ドキュメント内の各要素を格納したオブジェクトを作成します。
	 * 
	 * @param root
	 *        ルート要素
	 * @return XML ドキュメント内の各要素を格納したオブジェクト
	 * @throws Exception
	 *         例外が発生しました。
	 */
	protected abstract T[] deserialize(Element root) throws Exception;

	/**
	 * テキスト値を取得します。
	 * 
	 * @param child
	 *        テキストを持つ子ノード
	 * @return テキスト値
	 */
	protected final String getTextValue(Node child) {
		// The single builder is reused across calls, so this is not safe to call from several
		// threads, and the returned String must be taken before the next call.
		mValue.setLength(0);
		for (Node inner = child.getFirstChild(); inner != null; inner = inner
				.getNextSibling()) {
			// Only direct text children are joined; CDATA sections and text nested in child
			// elements are skipped.
			if (inner.getNodeType() == Node.TEXT_NODE) {
				mValue.append(inner.getNodeValue());
			}
		}
		return mValue.toString();
	}
}
