/*
 * A static logger that builds one text line per call and sends it both to Android's Log and to
 * every registered listener, flushing each listener right after its write. A call is dropped
 * unless logging is enabled and its level is at least the global level; each listener then applies
 * its own level. The public level methods capture the caller's stack frame so listeners can record
 * its method, file and line. Logging, the setters and release share one lock, while adding and
 * removing listeners rely only on the concurrent map.
 */
package com.obmelio.commonLib.android.log;

import android.util.Log;

import com.obmelio.commonLib.StringUtility;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #addListener(LogListenerBase)}で追加した{@link LogListenerBase}のサブクラスの
 * {@link LogListenerBase#write(StackTraceElement, int, String, String)}を実行し、
 * ログを出力するロガークラスです。Androidライブラリの{@link Log}から、独自のログレベルを使用した
 * ログ出力を可能にします。
 */
public final class Logger {

	//==========================================================================================
	// フィールド
	//==========================================================================================
	/** シンクロオブジェクトです。 */
	private static final Object sSyncRoot = new Object();
	/**
	 * Used as a set: each listener maps to itself, so it is registered at most once.
	 */
	private static final ConcurrentHashMap<LogListenerBase, LogListenerBase> sListeners;
	/**
	 * Every Log.println and listener write uses this tag; the tag given to a call becomes only a
	 * prefix inside the text.
	 */
	private static String sTag = "Android_Application";
	private static boolean sIsDebuggable = true;
	private static int sLevel;

	//==========================================================================================
	// コンストラクタ
	//==========================================================================================
	static {
		// インスタンスの作成
		sListeners = new ConcurrentHashMap<LogListenerBase, LogListenerBase>();
		// VERBOSE is the lowest Android level, so by default every standard level passes the
		// filter.
		sLevel = Log.VERBOSE;
	}

	private Logger() {
		// 設定可能
	}

	//==========================================================================================
	// メソッド
	//==========================================================================================
	/**
	 * ログ出力時のタグを設定します。
	 * @param tag ログタグ
	 */
	public static final void setTag(String tag) {
		synchronized (sSyncRoot) {
			// A null or blank tag is ignored and the previous tag is kept.
			if (!StringUtility.isNullOrWhiteSpace(tag)) {
				sTag = tag;
			}
		}
	}

	/**
	 * ログ出力の可否を設定します。
	 * @param isDebuggable True（デフォルト）を指定すると、ログを出力します。False指定でログ出力しません。
	 */
	public static final void setIsDebuggable(boolean isDebuggable) {
		synchronized (sSyncRoot) {
			sIsDebuggable = isDebuggable;
		}
	}

	/**
	 * ログ出力レベルを設定します。
	 * @param level {@link Log}のレベルを指定してください。
	 */
	public static final void setLevel(int level) {
		synchronized (sSyncRoot) {
			sLevel = level;
		}
	}

	/**
	 * 新規ログストアを追加します。
	 * @param listener ストアに使用するリスナークラスを設定してください。
	 * @return クラスの既存判定後、リスナーを（新規のみ）追加します。
	 */
	public static final boolean addListener(LogListenerBase listener) {
		boolean result = false;
		if (null != listener) {
			// putIfAbsent returns null only when the listener was newly inserted, so adding the
			// same instance again returns false.
			LogListenerBase oldValue = sListeners.putIfAbsent(listener, listener);
			result = (null == oldValue);
		}

		return result;
	}

	/**
	 * ログストアを削除します。
	 * @param listener 削除対象のストアを設定してください。
	 * @return 引数のリスナーを削除します。
	 */
	public static final boolean removeListener(LogListenerBase listener) {
		boolean result = false;

		if (null != listener) {
			// The two-argument remove succeeds only if the listener is currently mapped to itself;
			// an unregistered listener gives false.
			result = sListeners.remove(listener, listener);
		}
		return result;
	}

	/**
	 * Disposeします。
	 */
	public static final void release() {
		synchronized (sSyncRoot) {

			// 登録されたリスナーを参照
			Iterator<LogListenerBase> iterator = sListeners.values().iterator();
			while (iterator.hasNext()) {

				// リスナーを取得し、削除
				LogListenerBase listener = iterator.next();
				// The entry is removed before release runs, so the listener is dropped even if its
				// release fails; release logs its own exceptions.
				iterator.remove();

				// リリースする
				if (null != listener) {
					listener.release();
				}
			}
		}
	}

	public static final int v(String msg) {
		// The frame is captured here, in the public method: getStackTrace(1) reads index 2, where
		// index 0 is getStackTrace, index 1 is this method and index 2 is the caller.
		return println(getStackTrace(1), Log.VERBOSE, null, msg, null);
	}

	public static final int v(String tag, String msg) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.VERBOSE, tag, msg, null);
	}

	public static final int v(String tag, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.VERBOSE, tag, null, tr);
	}

	public static final int v(String tag, String msg, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.VERBOSE, tag, msg, tr);
	}

	public static final int d(String msg) {
		return println(getStackTrace(1), Log.DEBUG, null, msg, null);
	}

	public static final int d(String tag, String msg) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.DEBUG, tag, msg, null);
	}

	public static final int d(String tag, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.DEBUG, tag, null, tr);
	}

	public static final int d(String tag, String msg, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.DEBUG, tag, msg, tr);
	}

	public static final int i(String msg) {
		return println(getStackTrace(1), Log.INFO, null, msg, null);
	}

	public static final int i(String tag, String msg) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.INFO, tag, msg, null);
	}

	public static final int i(String tag, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.INFO, tag, null, tr);
	}

	public static final int i(String tag, String msg, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.INFO, tag, msg, tr);
	}

	public static final int w(String msg) {
		return println(getStackTrace(1), Log.WARN, null, msg, null);
	}

	public static final int w(String tag, String msg) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.WARN, tag, msg, null);
	}

	public static final int w(String tag, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.WARN, tag, null, tr);
	}

	public static final int w(String tag, String msg, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.WARN, tag, msg, tr);
	}

	public static final int e(String msg) {
		return println(getStackTrace(1), Log.ERROR, null, msg, null);
	}

	public static final int e(String tag, String msg) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.ERROR, tag, msg, null);
	}

	public static final int e(String tag, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.ERROR, tag, null, tr);
	}

	public static final int e(String tag, String msg, Throwable tr) {
		StackTraceElement ste = getStackTrace(1);
		return println(ste, Log.ERROR, tag, msg, tr);
	}

	private static final int println(StackTraceElement stackTrace, int level, String tag, String msg, Throwable tr) {

		// シンクロオブジェクトでロック
		synchronized (sSyncRoot) {

			int result = 0;

			// デバッガブルの判定とログレベルの判定
			if (sIsDebuggable && level >= sLevel) {

				try {
					// ログを出力
					String text = getLogMsg(tag, msg, tr);
					// The result is the value returned by Log.println; it stays 0 when the call is
					// filtered out or when getLogMsg throws.
					result = Log.println(level, sTag, text);

					// ログ出力リスナーに出力
					for (LogListenerBase listener : sListeners.values()) {
						if (null != listener) {
							// Listeners receive the global tag and the full text, which already
							// includes the call's tag prefix and any stack trace.
							listener.write(stackTrace, level, sTag, text);
							listener.flush();
						}
					}
				} catch (Exception e) {
					// An exception from one listener ends the loop, so listeners after it miss
					// this line, but the Log.println result is still returned.
					Log.w(sTag, e);
				}
			}

			return result;
		}
	}

	/**
	 * For example, tag "Net", message "timeout" and no throwable give "Net: timeout"; a throwable
	 * appends its stack trace after a newline.
	 */
	private static final String getLogMsg(String tag, String message, Throwable tr) {
		StringBuilder sb = new StringBuilder();

		if (!StringUtility.isNullOrWhiteSpace(tag)) {
			sb.append(tag).append(": ");
		}
		if (!StringUtility.isNullOrWhiteSpace(message)) {
			sb.append(message);
		}
		// For a null throwable this returns an empty string, so nothing is appended.
		String st = Log.getStackTraceString(tr);
		if (!StringUtility.isNullOrWhiteSpace(st)) {
			sb.append('\n').append(st);
		}

		String result = sb.toString();
		return result;
	}

	/**
	 * Adds one to target to skip this method's own frame; null is returned when the stack is
	 * shorter than the index.
	 */
	private static final StackTraceElement getStackTrace(int target) {
		StackTraceElement result = null;
		// このメソッド自身のフレーム分を加算
		int idx = target + 1;

		// インデックスが負でない場合
		if (idx >= 0) {

			// スタックトレースを取得するクラスを生成
			Throwable tr = new Throwable();

			// スタックトレースを取得
			StackTraceElement[] stackTrace = tr.getStackTrace();

			// インデックスが範囲内の場合のみ取得
			if (idx < stackTrace.length) {
				result = stackTrace[idx];
			}
		}

		return result;
	}
}
