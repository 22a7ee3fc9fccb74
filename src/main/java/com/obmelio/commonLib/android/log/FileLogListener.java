/*
 * Writes each log line to a UTF-8 file laid out as dir/tag/yyyyMMdd/tag.log, where the directory
 * comes from setDir and the tag is taken from the most recent createMessage call. The base write
 * method calls createMessage and then writeMain, and writeMain uses ensure to open the file lazily
 * in append mode. The writer stays open across writes and is reopened when the calendar day
 * changes. flushMain pushes buffered text to disk, and releaseMain closes the writer and nulls it,
 * so the next write opens the file again.
 */
package com.obmelio.commonLib.android.log;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.io.IOUtility;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * {@link #setDir(String)}で指定したディレクトリ/タグ/yyyyMMdd/タグ.log形式のログをファイルに出力します。
 */
public final class FileLogListener extends LogListenerBase {

	//==========================================================================================
	// フィールド
	//==========================================================================================
	private final SimpleDateFormat mDateFormatter;	// 日付フォーマッタ
	/**
	 * Stays null until setDir is called; while it is null or blank, every write returns false.
	 */
	private String mDir;							// ログ出力先ベースディレクトリ名
	/**
	 * Overwritten on each createMessage call; a null or blank tag makes ensure refuse to open a
	 * file.
	 */
	private String mTag;							// ログID

	/**
	 * Date of the open file with its time fields cleared; it is compared with today's date to
	 * detect a day change.
	 */
	private Calendar mCurrentDate;					// 現在日付
	private BufferedWriter mWriter;					// ライター


	//==========================================================================================
	// コンストラクタ
	//==========================================================================================
	public FileLogListener() {
		super();
		mDateFormatter = new SimpleDateFormat("yyyyMMdd");

		mDir = null;
		mTag = null;

		mCurrentDate = null;
		mWriter = null;
	}


	//==========================================================================================
	// メソッド
	//==========================================================================================
	public final void setDir(String dir) {
		mDir = dir;
	}

	@Override
	protected final String createMessage(StackTraceElement stackTrace, int level, String tag, String message) {
		// IDの設定
		mTag = tag;

		return super.createMessage(stackTrace, level, tag, message);
	}

	@Override
	protected final boolean writeMain(String message) throws Exception {
		if (this.ensure()) {
			// Lines end with CRLF and sit in the buffer until flushMain runs.
			mWriter.write(message + "\r\n");
			return true;
		}
		return false;
	}

	private final boolean ensure() throws Exception {
		if (StringUtility.isNullOrWhiteSpace(mDir) || StringUtility.isNullOrWhiteSpace(mTag)) {
			return false;
		}

		Calendar nowDate = GregorianCalendar.getInstance();

		// 日付での出力ファイルの切り替えをチェックするための日付作成
		Calendar date = GregorianCalendar.getInstance();
		// Clearing the time fields makes equals compare the date alone; without it the
		// milliseconds would differ on every call and the file would be reopened on every write.
		date.clear();
		date.set(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH), nowDate.get(Calendar.DAY_OF_MONTH));

		// 日付が切り替わった場合
		if (null != mCurrentDate && false == mCurrentDate.equals(date)) {
			// Closes the writer and sets it to null, so the block below opens the new day's file.
			this.release();
		}

		// ファイルオブジェクトが生成されていない場合
		if (null == mWriter) {
			// 年月日のディレクトリを作成
			String buf = mDateFormatter.format(date.getTime());
			String createDirectory = StringUtility.join("/", mDir, mTag, buf);

			// On failure mCurrentDate is left unchanged, so the next write tries again.
			if (!IOUtility.makeDirs(createDirectory)) {
				return false;
			}

			// 日付の保持
			mCurrentDate = date;

			// ファイル名を生成
			String createFile = StringUtility.join("/", createDirectory, mTag + ".log");

			// ファイル新規作成、追記指定
			FileOutputStream fos = new FileOutputStream(createFile, true);
			// Append mode keeps earlier lines, so a restart on the same day adds to the existing
			// file; for example, dir "logs" and tag "App" give logs/App/<yyyyMMdd>/App.log.
			mWriter = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName("UTF-8")));

		}

		return true;
	}

	@Override
	protected final void flushMain() throws Exception {
		super.flushMain();

		if (null != mWriter) {
			mWriter.flush();
		}
	}

	@Override
	protected final void releaseMain() throws Exception {
		if (null != mWriter) {
			mWriter.close();
			mWriter = null;
		}

		super.releaseMain();
	}
}
