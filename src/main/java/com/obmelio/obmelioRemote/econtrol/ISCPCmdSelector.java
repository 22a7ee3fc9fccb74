/*
 * Gives a command value based on the current model type. It reads the ControlInfo held by the app
 * and returns 7 when the model type equals "xx8", 15 for any other type, and NO_CMD with an error
 * log when no ControlInfo is set.
 */
package com.obmelio.obmelioRemote.econtrol;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.ControlInfo;

/**
 * 
 * コマンド判定ユーティリティ<br>
 * <br>
 */
public final class ISCPCmdSelector {
	/** コマンド無し */
	public static final int NO_CMD = -1;

	/**
	 * 非インスタンス化
	 */
	private ISCPCmdSelector() {
	};

	/**
	 * NTCコマンド値を取得
	 * @return コマンド値
	 */
	public static final int setCmdNTC() {
		App app = AppUtility.getApp();
		ControlInfo mControlInfo = app.getControlInfo();
		int ret = NO_CMD;
		
		if (mControlInfo != null) {
			if ("xx8".equals(mControlInfo.getModelType()))
				ret = 7;
			else
				ret = 15;
		} else {
			Logger.e("ISCPCmdSelector", "setCmdNTC() mControlInfo is null");
		}

		return ret;
	}
	
	
}
