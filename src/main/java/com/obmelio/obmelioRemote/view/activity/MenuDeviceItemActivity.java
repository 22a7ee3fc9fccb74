/*
 * Lets the user edit the selectors, zones or network services of the connected device, picked by
 * the int extra stored under SETTING_TYPE. onCreate loads the items of that type from
 * ObmelioRemoteFacade, builds the edit dialogs and hands everything to MenuDeviceItemArrayAdapter.
 * The OK listener writes the same array back through the matching facade update, clears every
 * item's change flag and finishes; Cancel only finishes. The screen closes itself when no
 * connection info is stored or the orientation turns to portrait, and it keeps the last
 * Configuration across recreation through the saved-instance Bundle so that change can be
 * detected.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MenuDeviceItemArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.dialog.EditNameDialog;
import com.obmelio.obmelioRemote.view.dialog.IconSelectDialog;

public final class MenuDeviceItemActivity extends ListActivity {

	/**
	 * Intent extras key read in onCreate; its int value must be TYPE_SELECTOR, TYPE_ZONE or
	 * TYPE_NET_SERVICE, otherwise onCreate throws ObmelioRemoteRuntimeException.
	 */
	static final String SETTING_TYPE = "SETTING_TYPE";

	/**
	 * セレクタ
	 */
	public static final int TYPE_SELECTOR = 0;

	/**
	 * ゾーン
	 */
	public static final int TYPE_ZONE = 1;

	/**
	 * ネットワークサービス
	 */
	public static final int TYPE_NET_SERVICE = 2;

	/**
	 * クラス名（デバッグ用）
	 */
	private final String mClassName = this.getClass().getSimpleName();

	/**
	 * 直前のConfigurationオブジェクト
	 */
	private Configuration mOldConfig = null;

	/**
	 * 画面タイプ
	 */
	private int mType = 0;

	/**
	 * アイコン選択ダイアログ
	 */
	private IconSelectDialog mIconSelectDialog = null;

	/**
	 * 名前編集ダイアログ
	 */
	private EditNameDialog mEditNameDialog = null;

	/**
	 * リスト項目
	 */
	private IMenuDeviceItem<?>[] mListItems = null;

	/**
	 * 「Ok」ボタンを押した時の処理を行う「OnClickListener」オブジェクトを表します。
	 */
	private final View.OnClickListener mOk = new View.OnClickListener() {

		// Outer instance kept in a field so the listener body can reach the activity's private
		// state and call finish().
		private final MenuDeviceItemActivity mRoot = MenuDeviceItemActivity.this;

		@Override
		public final void onClick(final View v) {

			// ----------------------------------------------------------------------------
			// データベースへ反映する。

			// 更新数（ログ用）
			int count = 0;

			// 名称（ログ用）
			String name = null;

			// 種別
			switch (this.mRoot.mType) {

			// The array cast relies on mListItems having been filled by the matching facade getter
			// in onCreate for this same mType.
			case TYPE_SELECTOR:
				// セレクタ
				count = ObmelioRemoteFacade
						.updateSelectors((SelectorEntity[]) mRoot.mListItems);
				name = "Selectors";
				break;

			case TYPE_ZONE:
				// ゾーン
				count = ObmelioRemoteFacade
						.updateZones((ZoneEntity[]) mRoot.mListItems);
				name = "Zones";
				break;

			case TYPE_NET_SERVICE:
				// ネットサービス
				count = ObmelioRemoteFacade
						.updateNetServices((NetServiceEntity[]) mRoot.mListItems);
				name = "Net Services";
				break;

			// No update runs here, so name stays null and count stays 0: the log is skipped and
			// the "not updated" toast is shown. onCreate already rejects any other type, so this
			// branch is not reached in practice.
			default:
				break;

			}

			// Logs only when a type matched, for example "Update Zones -> 2" after two zones were
			// written.
			if (StringUtility.isNullOrWhiteSpace(name) == false) {

				// ログ出力
				Logger.i(this.mRoot.mClassName,
						String.format("Update %1$s -> %2$d", name, count));
			}

			// トーストメッセージの表示
			AndroidUtility
					.showToastShort(
							mRoot,
							(count > 0) ? R.string.ui_toast_msg_commit
									: R.string.ui_toast_msg_non_update);

			// 変更フラグをクリアする。

			for (int i = 0; i < mRoot.mListItems.length; i++) {

				// Runs whether or not the update count was positive, so after committing every
				// item reports itself as unchanged; the toast above showed the commit message only
				// when count was greater than zero, e.g. 3 gives the commit text and 0 gives the
				// non-update text.
				mRoot.mListItems[i].resetChanged();
			}

			// アクティビティを終了する。
			this.mRoot.finish();

			return;
		}
	};

	/**
	 * 「Cancel」ボタンを押した時の処理を行う「OnClickListener」オブジェクトを表します。
	 */
	private final View.OnClickListener mCancel = new View.OnClickListener() {

		private final MenuDeviceItemActivity mRoot = MenuDeviceItemActivity.this;

		@Override
		public final void onClick(final View v) {

			// アクティビティを終了する。
			this.mRoot.finish();

			return;
		}
	};

	/*
	 * --------------------------------------------------
	 */

	/**
	 * 画面構築時に１回呼び出されるコールバックメソッドです。
	 * 
	 * @param savedInstanceState
	 *            保存されたインスタンスの状態が含まれているオブジェクト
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

		// A Bundle is passed only when the activity is being recreated; the Configuration saved by
		// onSaveInstanceState is compared with the current one to find out whether the orientation
		// changed in between.
		if (savedInstanceState != null) {

			// 直前のConfigurationオブジェクトを取得する。
			Configuration oldConfig = (Configuration) savedInstanceState
					.getParcelable("Configuration");

			// 直前のConfigurationオブジェクトに対応する向きセンサの動作を取得する。
			action = AppUtility.getConfigurationChangedAction(oldConfig,
					newConfig);

		}

		// finish() does not stop this method, so all setup lives in the else branch; when the
		// guard fires no layout is set and mOldConfig stays null, which also keeps
		// onSaveInstanceState from storing anything.
		if (AppUtility.getApp().isExistsConnectionInfo() == false
				|| action == Configuration.ORIENTATION_PORTRAIT) {

			// 接続情報が保存されていない場合は、アクティビティを終了する。
			// 向きセンサが「縦画面」へ変更になった場合は、アクティビティを終了する。

			finish();

		} else {

			// ----------------------------------------------------------------------------
			// Configurationオブジェクトを保存する。

			this.mOldConfig = newConfig;

			// ----------------------------------------------------------------------------
			// XMLファイルの内容を画面へ適用する。

			setContentView(R.layout.activity_menu_dev_item);

			// ----------------------------------------------------------------------------
			// ボタンのインスタンスを生成し、リスナーを設定する。

			// 「OK」ボタン
			Button btnOk = (Button) findViewById(R.id.Button_OK);
			// Both listeners read mType and mListItems, which are assigned further down; that is
			// safe because clicks cannot arrive before onCreate returns.
			btnOk.setOnClickListener(this.mOk);

			// 「Cancel」ボタン
			Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(this.mCancel);

			// ----------------------------------------------------------------------------
			// 画面タイプを参照し、処理を切り分ける。

			Bundle extras = getIntent().getExtras();

			// Starting this activity without extras is treated as a programming error and aborts
			// creation.
			if (extras == null) {

				throw new ObmelioRemoteRuntimeException("Extras Object is null.");
			}

			// Bundle.getInt returns 0 when the key is missing, so an intent with extras but no
			// SETTING_TYPE opens the selector screen.
			this.mType = extras.getInt(MenuDeviceItemActivity.SETTING_TYPE);

			int titleId = 0;

			switch (this.mType) {

			// Only selectors get an icon dialog; for the other types mIconSelectDialog stays null
			// and the adapter receives null.
			case TYPE_SELECTOR:
				// セレクター

				// アイコン選択ダイアログを生成する。
				this.mIconSelectDialog = new IconSelectDialog(this);

				// 名前編集ダイアログを生成する。
				this.mEditNameDialog = new EditNameDialog(this,
						getString(R.string.ui_dlg_title_edit_selector_nm));

				// セレクタの一覧を取得する。
				this.mListItems = ObmelioRemoteFacade.getSelectors(null, false);

				titleId = R.string.ui_menu_sub_edit_selector;
				break;

			case TYPE_ZONE:
				// ゾーン

				// ゾーンの一覧を取得する。
				this.mListItems = ObmelioRemoteFacade.getZones(false);

				// 名前編集ダイアログを生成する。
				this.mEditNameDialog = new EditNameDialog(this,
						getString(R.string.ui_dlg_title_edit_zone_nm));

				titleId = R.string.ui_menu_sub_edit_zone;
				break;

			// Network services get neither dialog, so the adapter receives null for both.
			case TYPE_NET_SERVICE:
				// ネットワークサービス

				// ネットワークサービスの一覧を取得する。
				this.mListItems = ObmelioRemoteFacade.getNetServices();

				titleId = R.string.ui_menu_sub_edit_netsvc;
				break;

			default:
				// 不正な値

				throw new ObmelioRemoteRuntimeException(
						"Device Type is invalid.");
			}

			// titleId is always set here, because the default branch threw.
			TextView title = (TextView) findViewById(R.id.TextView_Title);
			title.setText(getString(titleId));

			// ----------------------------------------------------------------------------
			// アダプターのインスタンスを生成し、リストへ設定する。

			MenuDeviceItemArrayAdapter adapter = new MenuDeviceItemArrayAdapter(
					this.mType, this.mIconSelectDialog, this.mEditNameDialog,
					this.mListItems);

			// The adapter works directly on mListItems, so edits made through the list and its
			// dialogs are what the OK listener later writes back.
			setListAdapter(adapter);

		}

		return;
	}

	/**
	 * 破棄前に呼ばれるコールバックメソッドです。
	 * 
	 * @param outState
	 *            内容を保存するオブジェクト
	 * 
	 * @see Activity#onSaveInstanceState(Bundle)
	 */
	@Override
	protected final void onSaveInstanceState(final Bundle outState) {

		super.onSaveInstanceState(outState);

		// mOldConfig is null when onCreate finished early, in which case nothing is saved and a
		// recreated instance sees no previous Configuration.
		if (outState != null && this.mOldConfig != null) {

			// 保存されたConfigurationオブジェクトが存在する場合

			// Bundleオブジェクトへ Configurationオブジェクトを格納する。
			outState.putParcelable("Configuration", this.mOldConfig);
		}

		return;
	}

	/**
	 * アクティビティが終了する時に呼ばれます。
	 * 
	 * @see Activity#onDestroy()
	 */
	@Override
	protected final void onDestroy() {

		// ----------------------------------------------------------------------------
		// ダイアログをクローズする。

		// 変数の存在チェックを行い、アイコン選択ダイアログをクローズする。
		if (this.mIconSelectDialog != null) {

			// Dialogs are closed before super.onDestroy(); either may be null depending on the
			// screen type, hence the checks.
			this.mIconSelectDialog.dismiss();
		}

		// 変数の存在チェックを行い、名前編集ダイアログをクローズする。
		if (this.mEditNameDialog != null) {

			this.mEditNameDialog.dismiss();
		}

		super.onDestroy();

		return;
	}

	/**
	 * 画面向きの変更時に呼ばれます。
	 * 
	 * @param newConfig
	 *            新しい Configurationオブジェクト
	 * 
	 * @see Activity#onConfigurationChanged(Configuration)
	 */
	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// 直前のConfigurationオブジェクトと、新しいConfigurationオブジェクトの内容から、
		// 向きセンサの動作を取得する。
		int action = AppUtility.getConfigurationChangedAction(this.mOldConfig,
				newConfig);

		// AppUtility decides the orientation action from the stored and the new Configuration;
		// portrait closes the screen, any other result just moves the baseline to a copy of the
		// new Configuration for the next comparison.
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
