/*
 * Holds the process-wide App reference that AppSetting and the rest of this helper reach through
 * getApp(), which throws until setApp has stored a non-null App. It also offers vibration gated by
 * the vibrate setting, a check that reports whether the locale or screen layout differs between
 * two configurations, and a one-line system summary used in error messages.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

public final class AppUtility {

	private static final String CLS_NAME = AppUtility.class.getSimpleName();

	/**
	 * App Object
	 */
	private static App sApp = null;

	/**
	 * プライベートコンストラクタ。
	 */
	private AppUtility() {
		return;
	}

	/**
	 * App.
	 * @return Object。
	 */
	public static final App getApp() {
		// App Objectが読み込まれていない場合、例外を投げます。
		if (sApp == null) {
			throw new ObmelioRemoteRuntimeException("App Object is null.");
		}

		return sApp;
	}

	/**
	 * App Object.
	 * @param value Object。
	 */
	public static final void setApp(App value) {
		sApp = value;
	}

	/**
	 * 振動を実行します。
	 */
	public static final void executeVibration() {
		// Uses the shared pattern from IConst, with -1 for a single play.
		executeVibration(IConst.VIBRAT_PATTERN, -1 /* ,-1 is once */);
	}

	/**
	 * 振動を実行します。
	 *
	 * @param pattern 振動パターン
	 * @param repeat 繰り返し回数
	 */
	public static final void executeVibration(long[] pattern, int repeat) {
		// 振動設定処理
		boolean isVibration = AppSetting.isVibrate();

		// 振動設定にチェックがある場合のみ、振動処理を行います。
		if (isVibration) {
			// Vibrator
			Vibrator vibrator = (Vibrator) AppUtility.getApp().getSystemService(
					Context.VIBRATOR_SERVICE);

			// On Android's Vibrator, repeat is the index in pattern to loop from, not a count; -1
			// plays the pattern once.
			vibrator.vibrate(pattern, repeat);
		}
	}

	/**
	 * 言語・ロケールまたは画面レイアウトが変更されたかを調べ、アクションを返します。
	 *
	 * @param oldConfig 変更前のコンフィグ。
	 * @param newConfig 変更後のコンフィグ。
	 * @return アクション。
	 *         0：変更なし。
	 *         1：変更あり。
	 */
	public static final int getConfigurationChangedAction(Configuration oldConfig, Configuration newConfig) {
		int result = 0;

		// A null configuration on either side counts as no change and returns 0.
		if ((oldConfig == null)
				|| (newConfig == null)) {
			return result;
		}

		// diff returns a bitmask of the fields that differ. For example, a pure orientation change
		// sets neither the locale nor the screen-layout bit, so the result stays 0.
		int diffResult = newConfig.diff(oldConfig);

		// 言語・ロケール、画面レイアウトが変更されたか判定します。
		// ・CONFIG_LOCALE
		// ・CONFIG_SCREEN_LAYOUT
		if ((Utility.hasFlag(diffResult, ActivityInfo.CONFIG_LOCALE))
				|| (Utility.hasFlag(diffResult, ActivityInfo.CONFIG_SCREEN_LAYOUT))) {
			result = 1;
		}

		return result;
	}

	/**
	 * システムログを取得します。<br>
	 * ・MACアドレス<br>
	 * ・OSバージョン<br>
	 * ・モデル<br>
	 * ・アプリバージョン<br>
	 *
	 * @return システムログ。
	 */
	public static final String getSystemLog() {
		String mac = null;
		String appVer = null;

		App app = AppUtility.getApp();
		if (app != null) {
			// Mac
			mac = NetworkUtility.getWifiMacAddr(app);
			// アプリバージョン
			appVer = AndroidUtility.getVersionName(app);
		}

		// OSバージョン
		String os = Build.VERSION.RELEASE;
		// 機種名
		String model = Build.MODEL;

		// Values that are still null print as "null" inside the brackets.
		String result = String.format(
				"MAC = [%1$s], OS = [%2$s], Model = [%3$s], App Ver = [%4$s]", mac, os, model, appVer);

		return result;
	}
}
