/*
 * Reacts to errors reported by the socket selector. A channel error reconnects through the
 * application's connectSocket with a new SocketChannelHandler when the error is a SocketException
 * and Wi-Fi is connected. Any other channel error, a failed reconnect, or a register error posts a
 * long toast saying the device is unusable. The toast runs on the thread that built this object,
 * not on the thread that reported the error. The remaining callbacks have empty bodies and do
 * nothing.
 */
package com.obmelio.obmelioRemote.nio;

import android.content.Context;
import android.os.Handler;

import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.commonLib.nio.ISelectorErrorHandler;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

import java.io.IOException;
import java.net.SocketException;

/**
 * Selector例外を処理するクラス
 */
public final class SelectorErrorHandler implements ISelectorErrorHandler {
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this object must
	 * be built on a thread that has a Looper, such as the main thread; posted toasts run there.
	 */
	private final Handler mHandler  = new Handler();
	private final Context mContext;

    //---------------------------------------
    // Constructor & finalize
    //---------------------------------------
	/**
     * コンストラクタ
     * @param context Context Object
     */
    public SelectorErrorHandler( Context context ) {
    	if ( context == null ) {
    		throw new ObmelioRemoteRuntimeException( "Context Object is null." );
    	}
    	else {
    		mContext = context;
    	}
    }

    //---------------------------------------
    // Publics
    //---------------------------------------
    /* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.ISelectorErrorHandler#handleException(java.lang.Exception)
	 */
	@Override
	public final void handleException( final Exception e ) {
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.ISelectorErrorHandler#handleSelectException(java.lang.Exception)
	 */
	@Override
	public final void handleSelectException( Exception e ) {
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.ISelectorErrorHandler#handleReleaseSelectorException(java.lang.Exception)
	 */
	@Override
	public final void handleReleaseSelectorException( Exception e ) {
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.ISelectorErrorHandler#handleChannelException(java.lang.Exception)
	 */
	@Override
	public final boolean handleChannelException( Exception e ) {
		// Nothing below assigns result, so this method returns false on every path.
		boolean result = false;
		//Wifi接続状態
		boolean isWifiConnected = NetworkUtility.isWifiConnected(mContext);
		// Both conditions must hold for a reconnect; for example, a plain IOException with Wi-Fi
		// up, or a SocketException with Wi-Fi down, goes straight to the toast.
		if(e instanceof SocketException && isWifiConnected) {
			//Socket再接続
			SocketChannelHandler handler = new SocketChannelHandler(mContext);
			// If connectSocket reports failure, the user sees the same invalid-device toast as for
			// non-recoverable errors.
			boolean isConnected = AppUtility.getApp().connectSocket(handler);
			if (!isConnected) {
				notifyInvalidDevice();
			}
		}
		else {
			//Wifi未接続時・Socket Error以外
			notifyInvalidDevice();
		}

		return result;
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.ISelectorErrorHandler#handleRegisterException(java.lang.Exception)
	 */
	@Override
	public final void handleRegisterException( Exception e ) {
		// Any failure to register a channel is shown to the user as an invalid device, with no
		// retry.
		notifyInvalidDevice();
	}

	/* (非 Javadoc)
	 * @see com.obmelio.commonLib.nio.ISelectorErrorHandler#handleDeregisterException(java.io.IOException)
	 */
	@Override
	public final void handleDeregisterException( IOException e ) {
	}

    //---------------------------------------
    // Privates
    //---------------------------------------
	/**
     * 続行不可能な状態に達したことを通知
     */
	private final void notifyInvalidDevice() {
		// The context is copied into a final local so the anonymous Runnable can capture it.
		final Context ctx = mContext;
		mHandler.post( new Runnable() {
			@Override
			public void run() {
				AndroidUtility.showToastLong(ctx,R.string.ui_toast_msg_connect_device_invalid);
			}
		} );
	}


}
