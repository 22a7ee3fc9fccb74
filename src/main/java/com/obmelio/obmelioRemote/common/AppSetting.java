/*
 * Static accessors for app settings: three boolean flags, the repeat and shuffle modes and the
 * target MAC address. Each reads or writes through PreferenceUtility, using the App from
 * AppUtility.getApp(), which throws if no App was registered. The live-device MAC address is
 * stored in preferences, while the demo one lives only in a static field. So in demo mode
 * setMacAddr must run in the same process before getMacAddr, or getMacAddr throws. A blank MAC
 * address is rejected on both read and write, with a diagnostic message built from system and
 * current-machine details.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.PreferenceUtility;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

public final class AppSetting {

	/** Mac Address is null or empty.(Advanced Info.) */
	private static final String ERR_MSG_MAC_ADDR_IS_INVALID =
			"Mac Address is null or empty. (%1$s, App#MachineEntity is null = [%2$b]"
			+ ", FriendlyName = [%3$s], Model = [%4$s], Destination = [%5$s]"
			+ ", IP = [%6$s], PORT = [%7$d], EconSupported = [%8$b]"
			+ ", Demo Mode = [%9$b])";

	/** Macアドレス（Demo） */
	private static String sMacAddrDemo = null;

	/**
	 * プライベートコンストラクタ。
	 */
	private AppSetting() {
		return;
	}

	/**
	 * 自動ロックを取得します。
	 *
	 * @return AUTO Lock。
	 */
	public static final boolean isAutoLock() {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		String key = app.getString(R.string.pref_key_is_auto_lock);
		// The boolean resource supplies the value used when the preference key has never been
		// written; isVibrate and isAutoConnect follow the same pattern.
		boolean defValue = app.getResources().getBoolean(R.bool.pref_is_auto_lock_default);

		boolean result = PreferenceUtility.getBool(app, key, defValue);

		return result;
	}

	/**
	 * 振動を取得します。
	 *
	 * @return VIBRATE。
	 */
	public static final boolean isVibrate() {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		String key = app.getString(R.string.pref_key_is_vibrate);
		boolean defValue = app.getResources().getBoolean(R.bool.pref_is_vibrate_default);

		boolean result = PreferenceUtility.getBool(app, key, defValue);

		return result;
	}

	/**
	 * 自動接続を取得します。
	 *
	 * @return AUTO CONNECT。
	 */
	public static final boolean isAutoConnect() {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		String key = app.getString(R.string.pref_key_is_auto_connect);
		boolean defValue = app.getResources().getBoolean(R.bool.pref_is_auto_connect_default);

		boolean result = PreferenceUtility.getBool(app, key, defValue);

		return result;
	}

	/**
	 * 通信対象とするMacアドレスを取得します。<br>
	 * 通信対象は、Live機器とDemo機器とで異なります。
	 *
	 * @return Macアドレス。
	 * @throws MacAddressInvalidException Macアドレスが無効の場合。
	 */
	public static final String getMacAddr(boolean isDemoMode) throws MacAddressInvalidException {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		String result;

		// The demo branch reads the static field. It is null until setMacAddr is called in demo
		// mode, so a first demo read throws MacAddressInvalidException.
		if (isDemoMode) {
			// デモ用のMacアドレスを取得します。
			result = sMacAddrDemo;
		} else {
			// 通常用のMacアドレスを取得します。
			result = PreferenceUtility.getString(
					app, app.getString(R.string.pref_key_mac_addr));
		}

		// Macアドレスが取得できない場合、例外を投げます。
		if (StringUtility.isNullOrWhiteSpace(result)) {
			// メッセージを作成します。
			String errMsg = getMacAddrErrorMessage(app, isDemoMode);

			// 例外を投げます。
			throw new MacAddressInvalidException(errMsg);
		}

		// Reached only with a value holding non-whitespace characters. It is returned as stored,
		// with no trimming.
		return result;
	}

	/**
	 * 通信対象とするMacアドレスを設定します。<br>
	 * 通信対象は、Live機器とDemo機器とで異なります。
	 *
	 * @param value Macアドレス。
	 * @return 設定処理実行結果。
	 * @throws MacAddressInvalidException Macアドレスが無効な場合。
	 */
	public static final boolean setMacAddr(String value, boolean isDemoMode) throws MacAddressInvalidException {
		boolean result;

		// コンテキストを取得します。
		App app = AppUtility.getApp();

		// Macアドレスが取得できない場合、例外を投げます。
		if (StringUtility.isNullOrWhiteSpace(value)) {
			// メッセージを作成します。
			String errMsg = getMacAddrErrorMessage(app, isDemoMode);

			// 例外を投げます。
			throw new MacAddressInvalidException(errMsg);
		}

		// Validation already happened above, so neither store ever receives a blank value. Demo
		// mode always reports true, while live mode returns whatever PreferenceUtility.setString
		// reports.
		if (isDemoMode) {
			// 値を保持します。
			sMacAddrDemo = value;

			result = true;
		} else {
			// 通常用のMacアドレスを設定します。
			result = PreferenceUtility.setString(
					app, app.getString(R.string.pref_key_mac_addr), value);
		}

		return result;
	}

	/**
	 * リピートモードを取得します。
	 *
	 * @return リピートモード。
	 */
	public static final int getRepeatMode() {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		// 定数値を取得します。
		int result = PreferenceUtility.getInt(
				app, app.getString(R.string.pref_key_repeat_mode), 0);

		// Yields 0 when the mode was never saved; getShuffleMode behaves the same way.
		return result;
	}

	/**
	 * リピートモードを設定します。
	 *
	 * @param value リピートモード。
	 * @return 設定処理の成否。
	 */
	public static final boolean setRepeatMode(int value) {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		// 値を設定し、その結果を返します。
		boolean result = PreferenceUtility.setInt(
				app, app.getString(R.string.pref_key_repeat_mode), value);

		return result;
	}

	/**
	 * シャッフルモードを取得します。
	 *
	 * @return シャッフルモード。
	 */
	public static final int getShuffleMode() {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		// 定数値を取得します。
		int result = PreferenceUtility.getInt(
				app, app.getString(R.string.pref_key_shuffle_mode), 0);

		return result;
	}

	/**
	 * シャッフルモードを設定します。
	 *
	 * @param value シャッフルモード。
	 * @return 設定処理の成否。
	 */
	public static final boolean setShuffleMode(int value) {
		// コンテキストを取得します。
		App app = AppUtility.getApp();

		// 値を設定し、その結果を返します。
		boolean result = PreferenceUtility.setInt(
				app, app.getString(R.string.pref_key_shuffle_mode), value);

		return result;
	}

	/**
	 * Macアドレスエラー時のメッセージを取得します。
	 *
	 * @param app コンテキスト
	 * @param isDemoMode Demoモードか否かの区分
	 *                             真は、isDemo。
	 *                             偽は、isDemo以外。
	 * @return エラーメッセージ。
	 */
	private static final String getMacAddrErrorMessage(App app, boolean isDemoMode) {
		// This also calls AppUtility.getApp(), so the message depends on App being registered.
		String sysLog = AppUtility.getSystemLog();

		// 接続中のMACアドレスが取得できない場合のエラーメッセージを取得します。

		// ログに出力したい情報を格納する変数を初期化します。
		String macFriendlyName = null;
		String macModelNm = null;
		String macDestination = null;
		String macIpAddr = null;
		// With no current machine, these defaults go into the message: null strings print as
		// "null" under %s, the port as 0 and econ support as false.
		int macPort = 0;
		boolean macIsEcon = false;
		MachineEntity tempMachine = app.getMachine(); // nullの可能性がある。
		// isNull fills %2$b, so the message shows whether the missing MAC address came with no
		// machine set on App at all.
		boolean isNull = tempMachine == null ? true : false;
		if (!isNull) {
			macFriendlyName = tempMachine.getMachineName();
			macModelNm = tempMachine.getModelNm();
			macDestination = tempMachine.getDestination();
			macIpAddr = tempMachine.getIpAddr();
			macPort = tempMachine.getPort();
			macIsEcon = tempMachine.isEconSupported();
		}

		// エラーメッセージを作成します。
		String errMsg
				= String.format(
				ERR_MSG_MAC_ADDR_IS_INVALID, sysLog, isNull,
				macFriendlyName, macModelNm, macDestination,
				macIpAddr, macPort, macIsEcon,
				isDemoMode);

		return errMsg;
	}
}
