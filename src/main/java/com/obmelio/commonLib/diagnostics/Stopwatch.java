package com.obmelio.commonLib.diagnostics;

import java.util.LinkedList;

/**
 * 処理にかかった時間を計測します.
 * <pre>
 * Stopwatchクラスは、start()/stop()を用いて、簡単に実行時間を計測できます.
 * 主な使い方は以下の通りです.
 * 1. Stopwatch.start()で計測開始
 * 2. Stopwatch.stop()で結果文字列を取得
 * </pre>
 */
public final class Stopwatch
{

	/** ストップウォッチのリスト. */
	private static final ThreadLocal<LinkedList<Long>> sStartedTimes = new ThreadLocal<LinkedList<Long>>()
	{
		@Override
		protected final LinkedList<Long> initialValue()
		{
			return new LinkedList<Long>();
		}
	};

	/**
	 * コンストラクタ.
	 */
	private Stopwatch()
	{
	}

	/**
	 * 計測を開始します.
	 */
	public static final void start()
	{
		LinkedList<Long> times = sStartedTimes.get();
		// Starts nest per thread: each stop() pairs with the most recent unmatched start() on the
		// same thread.
		times.addLast(System.nanoTime());
	}

	/**
	 * 計測を終了し、開始したときからの経過時間を文字列形式(hh:mm:ss.ms)で返します.
	 * @return hh:mm:ss.msの形式の経過時間が返されます.
	 */
	public static final String stop()
	{
		String result = "00:00:00";

		LinkedList<Long> times = sStartedTimes.get();
		// With no pending start() on this thread, the fixed "00:00:00" string is returned instead
		// of a measured time.
		if (times.size() > 0)
		{
			long now = System.nanoTime();
			long start = times.removeLast();
			long elapsed = now - start;
			result = format(elapsed);
		}

		return result;
	}

	/**
	 * 経過時間をnanotimeより取得した値から変換します.
	 * @param value System.nanoTime()より取得した経過時間
	 * @return hh:mm:ss.msの形式の経過時間が返されます.
	 */
	private static final String format(long value)
	{
		// ms
		long ms = (value % 1000000000) / 1000000;

		// s
		long truncSec = (value / 1000000000);
		long s = truncSec % 60;

		// m
		long truncMin = (truncSec / 60);
		long m = truncMin % 60;

		// h
		long h = truncMin / 60;

		// The last field is the milliseconds of the sub-second remainder, zero-padded to three digits;
		// for example 3,725,000,123 ns gives "01:02:05.000" and 3,725,012,000 ns gives "01:02:05.012".
		String result = String.format("%1$02d:%2$02d:%3$02d.%4$03d", h, m, s, ms);
		return result;
	}
}
