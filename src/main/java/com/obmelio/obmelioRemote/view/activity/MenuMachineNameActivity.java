/*
 * Shows the connected machine's MAC address, IP address and model name from the App's
 * MachineEntity and lets the user rename it. Committing writes the new name to the database
 * through ObmelioRemoteFacade, then sets it on the in-memory entity, shows a toast and finishes;
 * Cancel only finishes. A single click listener serves both buttons and tells them apart by
 * comparing the clicked view with the button fields set in onCreate. The screen closes itself when
 * no connection info is stored or the orientation turns to portrait, and the last Configuration is
 * carried across recreation in the saved-instance Bundle.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

/**
 * 設定画面からマシン名の編集処理を行うアクティビティです。
 */
public final class MenuMachineNameActivity extends Activity {

	/**
	 * クラス名（デバッグ用）
	 */
	private final String mClassName = this.getClass().getSimpleName();

	/**
	 * 直前のConfigurationオブジェクト
	 */
	private Configuration mOldConfig = null;

	/**
	 * 「コミット」ボタン
	 */
	private Button mBtnCommit = null;

	/**
	 * 「キャンセル」ボタン
	 */
	private Button mBtnCancel = null;

	/**
	 * リスナー
	 */
	private final View.OnClickListener mCommitListener = new View.OnClickListener() {

		// Outer instance kept so the listener can compare against the button fields and call
		// finish().
		private final MenuMachineNameActivity mRoot = MenuMachineNameActivity.this;

		@Override
		public final void onClick(final View v) {

			// Identity comparison against the stored buttons; a click from any other view does
			// nothing.
			if (v == this.mRoot.mBtnCommit) {
				// 「コミット」ボタン

				// ----------------------------------------------------------------------------
				// マシン名を取得する。

				// マシン名の「EditText」オブジェクトを取得する。
				EditText edtMachine = (EditText) this.mRoot
						.findViewById(R.id.EditText_Machine);

				// マシン名を取得する。
				String machineName = edtMachine.getText().toString();

				// ----------------------------------------------------------------------------
				// 更新する。

				// アプリケーションオブジェクトのインスタンスを取得する。
				// 取得したマシン名を更新する。
				App app = (App) this.mRoot.getApplication();
				// The database update runs before the in-memory change, so if the facade call
				// throws, the entity keeps its old name. The text is passed as typed, with no
				// check for empty or blank input.
				MachineEntity machine = app.getMachine();

				// データベースを更新する。
				ObmelioRemoteFacade.updateMachineName(machineName);

				// インメモリを更新する。
				machine.setMachineName(machineName);

				// ----------------------------------------------------------------------------
				// トーストメッセージを表示する。

				// トーストメッセージの表示
				AndroidUtility.showToastShort(this.mRoot,
						R.string.ui_toast_msg_commit);

				// ----------------------------------------------------------------------------
				// アクティビティを終了する。
				this.mRoot.finish();

			} else if (v == this.mRoot.mBtnCancel) {
				// 「キャンセル」ボタン

				// アクティビティを終了する。
				this.mRoot.finish();
			}

			return;
		}
	};

	/*
	 * --------------------------------------------------
	 */

	/**
	 * アクティビティが生成後に呼ばれます。
	 * 
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// ----------------------------------------------------------------------------
		// Configurationオブジェクトの差異をチェックする。

		Configuration newConfig = new Configuration(getResources()
				.getConfiguration());

		// 向きセンサの動作を取得する。
		int action = Configuration.ORIENTATION_UNDEFINED;

		if (savedInstanceState != null) {

			// 直前のConfigurationオブジェクトを取得する。
			Configuration oldConfig = (Configuration) savedInstanceState
					.getParcelable("Configuration");

			// 直前のConfigurationオブジェクトに対応する向きセンサの動作を取得する。
			action = AppUtility.getConfigurationChangedAction(oldConfig,
					newConfig);

		}

		// finish() does not return from onCreate, so the view setup sits in the else branch; when
		// the guard fires the layout, fields and button listeners are never set.
		if (AppUtility.getApp().isExistsConnectionInfo() == false
				|| action == Configuration.ORIENTATION_PORTRAIT) {

			// 接続情報が保存されていない場合は、アクティビティを終了する。
			// 向きセンサが「縦画面」へ変更になった場合は、アクティビティを終了する。

			finish();

		} else {

			// ----------------------------------------------------------------------------
			// Configurationオブジェクトを保存する。

			this.mOldConfig = new Configuration(getResources()
					.getConfiguration());

			// ----------------------------------------------------------------------------
			// XMLファイルの内容を画面へ適用する。

			setContentView(R.layout.activity_menu_machine_name);

			// ----------------------------------------------------------------------------
			// マシン詳細の取得

			// アプリケーションオブジェクトのインスタンスを取得する。
			App app = (App) getApplication();

			// The entity comes from the Application object; every field shown below is read from
			// it.
			MachineEntity machine = app.getMachine();

			// ----------------------------------------------------------------------------
			// MACアドレスを表示する。

			TextView txtMac = (TextView) findViewById(R.id.TextView_MacAddr);

			// getMacAddr declares the checked MacAddressInvalidException; it is rethrown
			// unchecked, so an invalid stored address makes onCreate fail instead of showing a
			// value.
			try {

				txtMac.setText(machine.getMacAddr());

			} catch (MacAddressInvalidException e) {

				// MACアドレスが不正な例外
				throw new ObmelioRemoteRuntimeException(e);
			}

			// ----------------------------------------------------------------------------
			// IPアドレスを表示する。

			TextView txtIp = (TextView) findViewById(R.id.TextView_IpAddr);
			txtIp.setText(machine.getIpAddr());

			// ----------------------------------------------------------------------------
			// モデル名を表示する。

			TextView txtModel = (TextView) findViewById(R.id.TextView_Model);
			txtModel.setText(machine.getModelNm());

			// ----------------------------------------------------------------------------
			// マシン名を表示する。

			EditText edtMachine = (EditText) findViewById(R.id.EditText_Machine);
			// The edit box starts with the current name, so committing without typing writes the
			// same name back.
			edtMachine.setText(machine.getMachineName());

			// ----------------------------------------------------------------------------
			// ボタンのイベントを登録する。

			// 「コミット」ボタン
			this.mBtnCommit = (Button) findViewById(R.id.Button_Commit);
			this.mBtnCommit.setOnClickListener(this.mCommitListener);

			// 「キャンセル」ボタン
			this.mBtnCancel = (Button) findViewById(R.id.Button_Commit_Cancel);
			// Same listener as the commit button; it tells the two apart by reference.
			this.mBtnCancel.setOnClickListener(this.mCommitListener);

		}

		return;
	}

	/**
	 * アクティビティが破棄される場合に呼ばれます。
	 * 
	 * @see Activity#onSaveInstanceState(Bundle)
	 */
	@Override
	protected final void onSaveInstanceState(final Bundle outState) {

		super.onSaveInstanceState(outState);

		// Only set when onCreate completed setup, so a screen that finished early saves no
		// Configuration.
		if (outState != null && this.mOldConfig != null) {

			// 保存されたConfigurationオブジェクトが存在する場合

			// Bundleオブジェクトへ Configurationオブジェクトを格納する。
			outState.putParcelable("Configuration", this.mOldConfig);
		}

		return;
	}

	/**
	 * 設定が変更された場合に呼ばれるコールバックメソッドです。
	 * 
	 * @param newConfig
	 *            新しいConfigurationオブジェクト
	 * 
	 * @see Activity#onConfigurationChanged(Configuration)
	 */
	@Override
	public final void onConfigurationChanged(
			final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// 直前のConfigurationオブジェクトと、新しいConfigurationオブジェクトの内容から、
		// 向きセンサの動作を取得する。
		int action = AppUtility.getConfigurationChangedAction(this.mOldConfig,
				newConfig);

		// Portrait closes the screen; any other action stores a copy of newConfig as the baseline
		// for the next comparison.
		switch (action) {

		case Configuration.ORIENTATION_PORTRAIT:

			finish();
			break;

		default:
			// 上記以外

			if (newConfig != null) {

				// 自画面で保存している Configurationオブジェクトを最新状態にする。
				this.mOldConfig = new Configuration(newConfig);
			}

			break;

		}

		return;
	}

}
