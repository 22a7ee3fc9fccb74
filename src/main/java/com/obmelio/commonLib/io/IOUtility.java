package com.obmelio.commonLib.io;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * I/Oに関するユーティリティ機能をサポートします.
 * @see java.io.File
 * @see java.io.InputStream
 * @see java.io.OutputStream
 */
public final class IOUtility
{
	/** クラス名 */
	private static final String CLS_NM = IOUtility.class.getSimpleName();

	/** コンストラクタ. */
	private IOUtility()
	{
	}

	/**
	 * ファイルからファイル名部分を取得します.
	 * @param filePath ファイルパス
	 * @return ファイル名
	 * @see java.io.File
	 */
	public static final String getFileName(String filePath)
	{
		String result = null;

		// Null or blank paths give null rather than reaching the File constructor.
		if (StringUtility.isNullOrWhiteSpace(filePath) == false)
		{
			File file = new File(filePath);
			result = file.getName();
		}

		return result;
	}

	/**
	 * ファイルから親ディレクトリのパスを取得します.
	 * @param filePath ファイルパス
	 * @return ファイルが存在するディレクトリへのパス
	 * @see java.io.File
	 */
	public static final String getParent(String filePath)
	{
		String result = null;

		if (StringUtility.isNullOrWhiteSpace(filePath) == false)
		{
			File file = new File(filePath);
			// Returns null when the path has no parent part, such as a bare file name.
			result = file.getParent();
		}

		return result;
	}

	/**
	 * 指定したファイルが存在するか調べます.
	 * @param filePath ファイルパス
	 * @return ファイルが存在する場合はtrue,それ以外はfalseが返ります.
	 * @see java.io.File
	 */
	public static final boolean isExists(String filePath)
	{
		boolean result = false;

		if (StringUtility.isNullOrWhiteSpace(filePath) == false)
		{
			File file = new File(filePath);
			result = file.exists();
		}

		return result;
	}

	/**
	 * 指定したディレクトリ(サブディレクトリを含む)を作成します.
	 * @param dirPath 作成するディレクトリパス
	 * @return 本メソッドが正常終了した場合はtrueが返ります.
	 * @see java.io.File
	 * @see java.io.File#mkdirs()
	 */
	public static final boolean makeDirs(String dirPath)
	{
		boolean result = true;

		File file = new File(dirPath);
		// An existing path counts as success even if it is a regular file rather than a directory.
		if (file.exists() == false) result = file.mkdirs();

		return result;
	}

	/**
	 * ファイルの移動します.<br>
	 * @param srcFilePath 移動元ファイルパス
	 * @param destFilePath 移動先ファイルパス
	 * @return ファイルの移動に成功した場合はtrueが返ります.
	 */
	public static final boolean moveFile(String srcFilePath, String destFilePath)
	{
		File srcFile = new File(srcFilePath);
		File destFile = new File(destFilePath);

		try
		{
			// A false return covers every failure other than a security check; renameTo may fail
			// across file systems.
			return srcFile.renameTo(destFile);
		}
		catch (SecurityException e)
		{
			Logger.w(CLS_NM, e);
			// The exception is logged and then rethrown, so callers still see it.
			throw e;
		}
	}

	/**
	 * 指定したInputStreamオブジェクトをファイルに保存します.
	 * @param inputStream 保存するInputStreamオブジェクト
	 * @param outputFilePath Streamの保存先ファイルパス
	 * @param bufferSize ファイル保存時のバッファサイズ
	 * @throws IOException 指定したストリームが無効な場合やファイル保存に失敗した場合にスローされます.
	 */
	public static final void saveFile(InputStream inputStream, String outputFilePath, int bufferSize) throws IOException
	{
		if (StringUtility.isNullOrWhiteSpace(outputFilePath))
		{
			throw new CommonRuntimeException("Output File Path is null or empty.");
		}

		// The stream is opened only after the path check, so a blank path never creates or
		// truncates a file.
		OutputStream outputStream = new FileOutputStream(outputFilePath);
		try
		{
			copy(inputStream, outputStream, bufferSize);
			outputStream.flush();
		}
		finally
		{
			// Closing in finally releases the file handle even when the copy throws.
			outputStream.close();
		}
	}

	/**
	 * 指定した2つのInputStream, OutputStreamオブジェクトをcopyします.
	 * @param inputStream コピー元InputStreamオブジェクト
	 * @param outputStream コピー先OutputStreamオブジェクト
	 * @param bufferSize コピー時のバッファサイズ
	 * @throws IOException 指定したストリームが無効な場合やコピーに失敗した場合にスローされます.
	 */
	public static final void copy(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException
	{
		if (inputStream == null) { throw new CommonRuntimeException("InputStream Object is null."); }
		if (outputStream == null) { throw new CommonRuntimeException("OutputStream Object is null."); }

		byte[] buffer = new byte[bufferSize];
		// Loops until read() returns -1 at end of stream; a read of 0 bytes also ends the loop. A
		// bufferSize of 0 gives an empty buffer.
		for (int size = 0; (size = inputStream.read(buffer)) > 0;)
			outputStream.write(buffer, 0, size);
	}

	/**
	 * 複数のファイルを一度に削除します.
	 * @param filePaths 削除するファイルパス(可変長引数)
	 * @return 本メソッドが正常に終了した場合はtrueを返します.
	 */
	public static final boolean deleteFiles(String ... filePaths)
	{
		boolean result = true;

		try
		{
			for (int i = 0; i < filePaths.length; i++)
			{
				String filePath = filePaths[i];
				if (StringUtility.isNullOrWhiteSpace(filePath)) continue;

				File deleteFile = new File(filePath);
				if (deleteFile.exists())
				{
					// The boolean result of delete() is ignored, so the method returns true even
					// when a file stays; it is false only if an exception is thrown.
					deleteFile.delete();
				}
			}
		}
		catch (Exception e)
		{
			Logger.w(CLS_NM, e);
			result = false;
		}

		return result;
	}
}
