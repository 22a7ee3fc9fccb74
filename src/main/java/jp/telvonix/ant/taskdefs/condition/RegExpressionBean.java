package jp.telvonix.ant.taskdefs.condition;

/**
 * 正規表現マッチするための設定Bean。
 *
 */
public final class RegExpressionBean {
	/**
	 * The pattern is kept as given; nothing is compiled or checked when set, so a null or invalid
	 * pattern is held as is.
	 */
	private String regexp;

	/**
	 * 正規表現を設定します。
	 *
	 * @param regexp 正規表現
	 */
	public final void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	/**
	 * 設定された正規表現を取得します。
	 *
	 * @return 正規表現
	 */
	public final String getRegexp() {
		return regexp;
	}

	/**
	 * The format is stored independently of the pattern and may stay null.
	 */
	private String format;

	/**
	 * フォーマットを設定します。
	 *
	 * @param format フォーマット
	 */
	public final void setFormat(String format) {
		this.format = format;
	}

	/**
	 * 設定されたフォーマットを取得します。
	 *
	 * @return フォーマット
	 */
	public final String getFormat() {
		return format;
	}
}
