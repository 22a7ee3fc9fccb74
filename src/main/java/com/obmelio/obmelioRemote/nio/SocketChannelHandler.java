/*
 * Reads bytes from a SocketChannel and splits them into ISCP packets, then passes each complete
 * packet to onReceive. Each read fills one shared direct buffer, which responseReadData walks one
 * byte at a time through a state machine. The states go from idle to the four-byte start text,
 * then to the 16-byte header, then to the data. Bytes collect in mWorkBuffer until a full header
 * plus data has arrived. Writes are queued in the base class, where this class empties the queue
 * once it holds 64 entries. Reads and writes also go ahead only while the channel is connected.
 */
package com.obmelio.obmelioRemote.nio;

import android.content.Context;

import com.obmelio.commonLib.nio.SocketHandlerBase;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * データ受信を処理するハンドラ
 */
public final class SocketChannelHandler extends SocketHandlerBase<SocketChannel>
{
	//------------------------------------------------
	// 定数群
	//------------------------------------------------
	// パケット読み込みバッファサイズ
	private final static int READ_BUFFER_SIZE = 4096;

	// レスポンスバッファサイズ
	private final static int RESPONSE_BUFFER_SIZE = 40960;

	// ISCP部開始文字
	private final static String START_TEXT = "ISCP";
	// ヘッダー部サイズ
	private final static int HEADER_SIZE = 16;


	//------------------------------------------------
	// 変数群
	//------------------------------------------------
	private final ByteBuffer mReadBuffer = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
	/**
	 * Holds the packet being assembled from offset 0, so the header fields sit at fixed positions.
	 * Its 40960-byte capacity caps the size of one packet.
	 */
	private final ByteBuffer mWorkBuffer =  ByteBuffer.allocateDirect(RESPONSE_BUFFER_SIZE);
	/**
	 * At most one of the three flags is true at a time; when all are false, the parser is idle and
	 * waiting for a byte 'I'.
	 */
	private boolean          mIsISCPCapturing = false;
	private boolean          mIsHeaderCapturing = false;
	private boolean          mIsDataCapturing = false;
	/**
	 * The data length read from header offset 8, clamped to the space left in mWorkBuffer after
	 * the header.
	 */
	private int              mDataSize = 0;
	private final Context    mContext;

	/**
	 * コンストラクタ
	 */
	public SocketChannelHandler( Context context ) {
		if ( context == null ) {
			throw new ObmelioRemoteRuntimeException( "Context Object is null" );
		}
		else {
			mContext = context;
		}
		((Buffer) mWorkBuffer).clear();
	}

	public final Context getContext() {
		return mContext;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#getConnectTryCount()
	 */
	@Override
	protected final int getConnectTryCount() {
		// These values are given to the base class, which performs the connection attempts.
		return 30;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#getConnectIntervalMillis()
	 */
	@Override
	protected final int getConnectIntervalMillis() {
		return 100;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#onAddWriteBuffer(java.nio.ByteBuffer, java.util.concurrent.ConcurrentLinkedQueue)
	 */
	@Override
	protected final void onAddWriteBuffer( ByteBuffer in, ConcurrentLinkedQueue<ByteBuffer> out ){
		// When 64 or more buffers are already pending, all of them are dropped before the new one
		// is passed on, so a stalled connection cannot grow the queue without bound.
		if (out.size() >= 64) {
			out.clear();
		}

		super.onAddWriteBuffer( in, out );
	}


	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#onPreRead(java.nio.channels.SelectableChannel)
	 */
	@Override
	protected final boolean onPreRead( SocketChannel channel ) throws ClosedChannelException, IOException {

		// The base class's conditions and the connected state must both hold before a read is
		// attempted, so a channel that is still connecting is skipped.
		boolean result = super.onPreRead(channel);

		// 動作可能条件追加
		result &= channel.isConnected();

		return result;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#onPreWrite(java.nio.channels.SelectableChannel)
	 */
	@Override
	protected final boolean onPreWrite( SocketChannel channel ) throws ClosedChannelException, IOException{

		// As with reading, a write is attempted only when the channel is also connected.
		boolean result = super.onPreWrite(channel);

		// 動作可能条件追加
		result &= channel.isConnected();

		return result;
	}


	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#read(java.nio.channels.SelectableChannel)
	 */
	@Override
	protected final ByteBuffer read( SocketChannel channel ) throws ClosedChannelException, IOException
	{
		((Buffer) mReadBuffer).clear();

		// 読み込みバッファに読み込み
		channel.read( mReadBuffer );
		((Buffer) mReadBuffer).flip();

		// The same buffer object is returned on every call and is cleared by the next read, so its
		// contents are valid only until then.
		return mReadBuffer;
	}


	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.SocketHandlerBase#write(java.nio.channels.SelectableChannel, java.nio.ByteBuffer)
	 */
	@Override
	protected final int write( SocketChannel channel, ByteBuffer out ) throws ClosedChannelException, IOException
	{
		// A null buffer writes nothing and reports 0 bytes.
		int result = 0;

		if ( out != null ) {
			result = channel.write( out );
		}

		return result;
	}


	/**
	 * Runs each byte of readData through the parser. A packet may span several reads, and one read
	 * may finish one packet and start the next. The state lives in fields, so calls must come in
	 * the order the bytes arrived.
	 */
	@Override
	protected final void responseReadData( ByteBuffer readData )
	{
		if ( readData != null ) {
			// get moves the position to the end; the flip below sets the limit there and the
			// position back to 0, so the loop still sees every byte.
			byte[] byteData = new byte[readData.remaining()];
			readData.get(byteData);
			((Buffer) readData).flip();

			try {
				while ( readData.hasRemaining() ) {
					byte lb = readData.get();

					if (mIsISCPCapturing) { // ISCP部キャプチャ実行中
						mWorkBuffer.put( lb );
						// Once 4 bytes are buffered the start text is checked; a mismatch leaves
						// all flags false, so parsing goes back to searching for 'I'.
						if ( mWorkBuffer.position() == START_TEXT.length() ) {
							mIsISCPCapturing = false;

							String ss = getStartText(mWorkBuffer);
							if ( ss.startsWith( START_TEXT ) ) {
								mIsHeaderCapturing = true;
							}
						}
					}
					else if ( mIsHeaderCapturing ) {	// ヘッダー部キャプチャ実行中
						mWorkBuffer.put( lb );
						if ( mWorkBuffer.position() == HEADER_SIZE ) {
							mIsHeaderCapturing = false;
							// データ部読み込みサイズ取得
							mDataSize = mWorkBuffer.getInt( 8 );
							// For example, a declared length of 50000 is cut to 40960 - 16 =
							// 40944, so the data still fits in mWorkBuffer.
							if (mDataSize > RESPONSE_BUFFER_SIZE - HEADER_SIZE) {
								mDataSize = RESPONSE_BUFFER_SIZE - HEADER_SIZE;
							}
							// A length of 0 or less ends the packet here without calling onReceive
							// and returns the parser to idle.
							mIsDataCapturing = (mDataSize > 0);
						}
					}
					else if ( mIsDataCapturing ) { 		// データ部キャプチャ実行中
						mWorkBuffer.put( lb );
						// A packet completes at 16 + dataSize bytes, for example 16 + 10 = 26. A
						// packet longer than the buffer is cut to the buffer size.
						if ( mWorkBuffer.position() == (HEADER_SIZE + mDataSize) ) {
							// ヘッダ部＋データ部を受信できた場合に処理
							mIsDataCapturing = false;
							((Buffer) mWorkBuffer).flip();

							// The packet is copied into its own heap buffer so that onReceive's
							// read-only view is not overwritten when mWorkBuffer is reused for the
							// next packet.
							ByteBuffer buf = ByteBuffer.allocate( RESPONSE_BUFFER_SIZE );
							buf.put( mWorkBuffer );
							((Buffer) buf).flip();

							((Buffer) mWorkBuffer).flip();
							byte[] data = new byte[ mWorkBuffer.limit() ];
							mWorkBuffer.get(data);

							// After this call all flags are false, and the next byte 'I' clears
							// mWorkBuffer and starts a new packet.
							onReceive(buf.asReadOnlyBuffer());
						}
					}
					else {
						// ISCP開始文字
						if ( lb == 'I') {
							// バッファに書込みクリア
							((Buffer) mWorkBuffer).clear();
							// バッファに1文字目追加
							mWorkBuffer.put( lb );
							// ISCP部キャプチャ実行
							mIsISCPCapturing = true;
							// ヘッダー部キャプチャ未実行
							mIsHeaderCapturing = false;
							// データ部キャプチャ未実行
							mIsDataCapturing = false;
						}
					}
				}
			}
			catch ( Exception e ) {
				// Any exception is printed and the rest of this read is dropped; the capture flags
				// keep their values for the next call.
				e.printStackTrace();
			}
		}
	}

	/**
	 * パケットの開始文字列(ISCP)を取得
	 * @param readData パケット
	 * @return パケットの開始文字列
	 */
	private final String getStartText(ByteBuffer readData) {
		// Returns an empty string when the buffer is null or has 4 or fewer bytes remaining, so
		// the startsWith check in the caller then fails.
		String result = "";
		if ( readData == null ) {
			return result;
		}

		int iscpLen = START_TEXT.length();
		// The caller passes mWorkBuffer while it is still being written, with position 4 and limit
		// 40960, so 40956 bytes remain and the check passes.
		int rem = readData.remaining();
		if ( rem <= iscpLen ) {
			return result;
		}

		// 開始位置を0にしてISCP判定部分を読み込む
		int pi = readData.position();
		((Buffer) readData).position(0);

		// Bytes 0 to 3 are read by absolute position, and the position is then restored so that
		// the next put goes on at offset 4.
		byte[] readByte = new byte[iscpLen];
		readData.get(readByte);

		// 読み込み前のpositionに戻す
		((Buffer) readData).position(pi);

		try {
			result = new String(readByte, 0, iscpLen, "UTF8");
		}
		catch ( UnsupportedEncodingException e ) {
			throw new ObmelioRemoteRuntimeException(e);
		}

		return result;
	}


}
