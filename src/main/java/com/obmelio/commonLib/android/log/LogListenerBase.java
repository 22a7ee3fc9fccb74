package com.obmelio.commonLib.android.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ログの出力先（ファイルやDB等）のベースになるクラスです。
 * 継承先クラスでログをストアするReceiverクラスを実現してください。
 */
public abstract class LogListenerBase {

	//==========================================================================================
	// フィールド
	//==========================================================================================
	protected final String mClassName;					// クラス名（サブクラスの名前が格納されます）
	private final SimpleDateFormat mDateFormatter;	// 日付フォーマッタ（メッセージの日時表記に使用されます）
	private int mLevel;								// ログ出力レベル

	//==========================================================================================
	// コンストラクタ
	//==========================================================================================
	protected LogListenerBase() {
		// getClass() yields the runtime subclass, so warnings name the concrete listener.
		mClassName = this.getClass().getSimpleName();
		mDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		mLevel = Log.VERBOSE;
	}

	//==========================================================================================
	// メソッド
	//==========================================================================================
	/**
	 * ログ出力レベルをセットします。
	 * @param level {@link Log}を使用してください。
	 */
	public final void setLevel(int level) {
		mLevel = level;
	}

	/**
	 * リリースメソッド（{@link #releaseMain()}を実行し、例外処理します。）
	 */
	final void release() {
		try {
			this.releaseMain();
		} catch (Exception e) {
			// Release errors are swallowed so that closing one listener cannot stop the rest.
			Log.w(mClassName, e);
		}
	}

	/**
	 * {@link #createMessage}メソッドを実行し、メッセージを作成してログに出力します。
	 * @param stackTrace スタックトレース情報
	 * @param level ログレベル
	 * @param tag ID
	 * @param message メッセージ
	 * @return ログ出力の可否を返します。
	 * @throws Exception
	 */
	final boolean write(StackTraceElement stackTrace, int level, String tag, String message) throws Exception {
		boolean result = false;

		// ログ出力レベルの判断
		if (level >= mLevel) {

			// メッセージ作成
			String msg = createMessage(stackTrace, level, tag, message);

			// ログをストア
			result = this.writeMain(msg);
			if (!result) {
				// A false from writeMain is only logged, never thrown, so other listeners still
				// get the message.
				Log.w(tag, mClassName + ": log output failed.");
			}
		}
		return result;
	}

	/**
	 * ログストアのキャッシュをフラッシュします。
	 * 内部の{@link #flushMain()}メソッドを実行します。
	 * @throws Exception
	 */
	void flush() throws Exception {
		this.flushMain();
	}

	/**
	 * 現在の出力レベルをテキストで取得します。
	 * @return 出力レベルのテキストを取得します。
	 */
	protected final String getLevelText() {
		return levelToText(mLevel);
	}

	/**
	 * 指定された出力レベルをテキストで取得します。
	 * @param level ログ出力レベル
	 * @return 出力レベルのテキストを取得します。
	 */
	private static String levelToText(int level) {
		String result;
		// Gives the text for the given level, so each line can show its own message level.
		switch (level) {
			case Log.VERBOSE:
				result = "Verbose";
				break;
			case Log.DEBUG:
				result = "Debug";
				break;
			case Log.INFO:
				result = "Info";
				break;
			case Log.WARN:
				result = "Warn";
				break;
			case Log.ERROR:
				result = "Error";
				break;
			default:
				result = "Other";
				break;
		}

		return result;
	}

	//==========================================================================================
	// メソッド
	//==========================================================================================
	/**
	 * メッセージを作成します。
	 * @param stackTrace スタックトレース情報
	 * @param level ログ出力レベル
	 * @param tag ID
	 * @param message メッセージ
	 * @return 作成したメッセージを取得します。
	 */
	protected String createMessage(StackTraceElement stackTrace, int level, String tag, String message) {
		String time = mDateFormatter.format(new Date());
		String type = tag;
		String logLevelText = levelToText(level);
		int pid = android.os.Process.myPid();
		long tid = Thread.currentThread().getId();
		StringBuilder logMessageBuilder = new StringBuilder();

		if (null != stackTrace) {
			String methodName = stackTrace.getMethodName();
			String fileName = stackTrace.getFileName();
			// A negative line number, meaning unknown or native, is printed as is.
			String lineNumber = String.format("%1$d", stackTrace.getLineNumber());
			logMessageBuilder.append(methodName).append(" (").append(fileName).append(" : ").append(lineNumber)
					.append(")");
			logMessageBuilder.append("    ");
		}

		logMessageBuilder.append(message);

		// Fields are padded to fixed widths, level 7, PID 5, TID 4, so columns line up; longer
		// values just push the rest right.
		String result = String.format("%1$s    %2$s    %3$-7s    PID=%4$-5d    TID=%5$-4d    %6$s", time, type,
				logLevelText, pid, tid, logMessageBuilder.toString());
		return result;
	}

	/**
	 * 継承先で実装してください（メッセージをログに出力します。）
	 * @param message ログメッセージ
	 * @return 出力結果を取得します。
	 * @throws Exception ログ出力失敗時に発生します。
	 */
	protected abstract boolean writeMain(String message) throws Exception;

	/**
	 * キャッシュをファイル、DB等に出力する処理をするためのメソッドです。必要に応じて実装してください。
	 * @throws Exception
	 */
	protected void flushMain() throws Exception {
		// 設定可能
	}

	/**
	 * Disposeするメソッドです。必要に応じて実装してください。
	 * @throws Exception
	 */
	protected void releaseMain() throws Exception {
		// 設定可能
	}
}
