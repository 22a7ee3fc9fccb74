/*
 * Wraps a binder service registered under the name "wmdrm" so callers can register license bytes
 * and request a license challenge for a URL. Each call writes its arguments into a Parcel and
 * sends it with a command code through the binder obtained at construction. It then reads a status
 * int first, and only a status equal to NO_ERROR counts as success. The static isSupported check
 * can run before any instance is built.
 */
package com.obmelio.commonLib.android.wmdrm;

import android.os.IBinder;
import android.os.Parcel;

import com.obmelio.commonLib.android.ServiceLocator;
import com.obmelio.commonLib.android.log.Logger;

public final class JanusStub {
	
	//-------------------------------------------------------------------------
	// 定数.
	//-------------------------------------------------------------------------
	private static final String SERVICE_NAME = "wmdrm";
	/**
	 * Status the service writes as the first int of each reply read here; any other value is
	 * treated as failure.
	 */
	private static final int NO_ERROR = 0;
	/**
	 * Transaction codes passed to IBinder.transact; the service side decides what each code does.
	 */
	private static final int WMDRM_CMD_REGISTER_LICENSE = 2;
	private static final int WMDRM_CMD_GET_LICENSE_CHALLENGE_FROM_URL = 6;
	
	//-------------------------------------------------------------------------
	// 変数.
	//-------------------------------------------------------------------------
	/** クラス名. */
	private final String mClassName = this.getClass().getSimpleName();

	/** サービスがAndroidに実装されているかどうかの状態 */
	private static boolean sIsSupported = false;
	
	/** サービスバインダー */
	private final IBinder mBinder;

	//-------------------------------------------------------------------------
	// 構造体.
	//-------------------------------------------------------------------------
	/** ライセンスチャレンジ構造体. */
	public static final class LicenseChallenge {
		/** URL. */
		public final String url;
		/** チャレンジ. */
		public final String challenge;
		/**
		 * コンストラクタ.
		 * @param url URL
		 * @param challenge チャレンジ
		 */
		LicenseChallenge(String url, String challenge) {
			this.url = url;
			this.challenge = challenge;
		}
	}
	
	//-------------------------------------------------------------------------
	// コンストラクタ
	//-------------------------------------------------------------------------
	public JanusStub() throws Exception {
		// Stores whatever the locator returns, possibly null; isConnected reports only whether it
		// is non-null, and the transaction methods catch the resulting exception and return their
		// failure value.
		this.mBinder = ServiceLocator.getGetService(SERVICE_NAME);
	}
	
	//-------------------------------------------------------------------------
	// メソッド(public).
	//-------------------------------------------------------------------------
	/**
	 * サービスが実装されているかどうかを取得します.
	 * @return true:実装済み / false:未実装
	 */
	public static boolean isSupported() {
		// Only a true result is cached in the static flag; while it is false, every call queries
		// the locator again, so a service that appears later is still detected.
		if (!sIsSupported) {
			//バインダーを取得.
			IBinder checkBinder = null;
			try {
				// An exception from the lookup returns false at once without touching the cached
				// flag.
				checkBinder = ServiceLocator.getCheckService(SERVICE_NAME);
			} catch (Exception e) {
				//未実装のため、サービス未実装状態とする.
				return false;
			}
			if (checkBinder == null) {
				//バインダー実装なし.
				sIsSupported = false;
			} else {
				//バインダー実装あり.
				sIsSupported = true;
			}
		}
		return sIsSupported;
	}
	
	/**
	 * サービスへの接続状態を取得する.
	 * @return true:接続中 / false:未接続
	 */
	public boolean isConnected() {
		return (this.mBinder == null) ? false : true;
	}
	
	/**
	 * ライセンスを登録します.
	 * @param license 登録ライセンス
	 * @return true:処理完了 / false:処理失敗
	 */
	public boolean registerLicense(byte[] license) {
		// A null array throws NullPointerException here, before the try block of the overload,
		// instead of returning false.
		return this.registerLicense(license, 0, license.length);
	}
	/**
	 * ライセンスを登録します.
	 * @param license 登録ライセンス
	 * @param offset ライセンスの開始位置
	 * @param length ライセンスの総容量
	 * @return true:処理完了 / false:処理失敗
	 */
	public boolean registerLicense(byte[] license, int offset, int length) {
		boolean ret = false;
		try {
			Parcel data = Parcel.obtain();
			data.writeByteArray(license, offset, length);
			Parcel reply = Parcel.obtain();
			// Flags 0 makes this a blocking call that waits until the service has filled the
			// reply.
			this.mBinder.transact(WMDRM_CMD_REGISTER_LICENSE, data, reply, 0);
			int replay = reply.readInt();
			Logger.i(this.mClassName, "registerLicense: replay is " + replay);
			// Example: a status of 0 yields true; any nonzero status, or any exception above,
			// leaves ret false.
			ret = (replay == NO_ERROR) ? true : false;
		} catch (Exception err) {
			Logger.w(this.mClassName, "registerLicense: couldn't get wmdrm");
		}
		return ret;
	}

	/**
	 * URLからライセンスチャレンジを取得します.
	 * @param url URL
	 * @return not null:取得成功 / null:取得失敗
	 */
	public LicenseChallenge getLicenseChallengeFromUrl(String url) {
		LicenseChallenge challenge = null;
		try {
			Parcel data = Parcel.obtain();
			data.writeString(url);
			Parcel reply = Parcel.obtain();
			this.mBinder.transact(WMDRM_CMD_GET_LICENSE_CHALLENGE_FROM_URL, data, reply, 0);
			int replay = reply.readInt();
			Logger.i(this.mClassName, "replay is " + replay);
			if (replay == NO_ERROR) {
				// The reply carries the challenge string before the URL string, while
				// LicenseChallenge takes the URL first; a null in either position leaves the
				// result null.
				String licenseChallengeBase64URL = reply.readString();
				if (licenseChallengeBase64URL != null) {
					String urlString = reply.readString();
					if (urlString != null) {
						challenge = new LicenseChallenge(urlString, licenseChallengeBase64URL);
					}
				}
			}
		} catch (Exception err) {
			Logger.w(this.mClassName, "getLicenseChallenge: transact error, " + err);
		}
		return challenge;
	}

}
