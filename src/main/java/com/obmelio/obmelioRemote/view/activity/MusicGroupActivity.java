/*
 * Hosts child activities inside its own window. The overridden startActivity launches each child
 * through the LocalActivityManager, shows its decor view and pushes the intent and view onto
 * mHistory, newest first. back() either drops the head and restarts the new head from its saved
 * intent, or, on the last remaining screen, pages the control screen one step toward its main page
 * or asks whether to quit. Children reach the running instance through the static group field, set
 * in onCreate, and call back(), back(Activity) or moveToTop(). Confirming the quit dialog finishes
 * the group, unregisters the App's Wi-Fi receiver and kills the process.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;

import java.util.LinkedList;

/**
 * 「音楽再生」アクティビティです。
 */
public final class MusicGroupActivity extends ActivityGroup {

	/**
	 * アクティビティの「インスタンス」です。 このオブジェクトの初期化は、本クラスの「onCreate」で行っています。
	 */
	public static MusicGroupActivity group;

	/**
	 * クラス名です。
	 */
	protected final String mClassName = this.getClass().getSimpleName();

	/**
	 * 画面遷移を管理する「リンクリスト」です。
	 */
	private final LinkedList<ActivityContext> mHistory = new LinkedList<ActivityContext>();

	/**
	 * ダイアログ：終了確認
	 */
	private static final int DIALOG_FINISH = 0;

	/**
	 * 戻るキーを押した場合、または、本画面へ戻る場合の処理を行うメソッドです。
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
		// Every back path goes through back(), so the history decides what happens instead of the
		// default finish.
		back();

		return;
	}

	/**
	 * キー押下時に呼ばれるコールバックメソッドです。
	 * 
	 * @param keyCode
	 *            キーコード
	 * @param event
	 *            イベントオブジェクト
	 * @return 処理済みの場合は「true」 / それ以外の場合は「false」
	 * 
	 * @see Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean result;

		// Back is consumed here too, so the framework's default back handling does not run from
		// this key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// キーコードが「戻るキー」の場合

			// 画面を戻す。
			back();

			// 処理済みにする。
			result = true;

		} else {

			// キーコード「戻るキー」以外の場合

			// スーパークラスの同イベント処理を実行する。
			result = super.onKeyDown(keyCode, event);

		}

		return result;
	}

	/*
	 * --------------------------------------------------
	 */

	/**
	 * アクティビティが生成後に呼ばれます。
	 * 
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	final protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// ----------------------------------------------------------------------------
		// アクティビティのインスタンスを取得する。

		MusicGroupActivity.group = this;

		// ----------------------------------------------------------------------------
		// 画面（アクティビティ）の起動を行う。

		// 「コントロール」画面を起動する。
		Intent intent = new Intent(this, ControlActivity.class);

		// Goes through the overridden startActivity, so the control screen becomes the first and
		// bottom entry of mHistory, the root that back() treats specially.
		startActivity(intent);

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
	public final void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		return;
	}

	/**
	 * 「start Activity」を行います。
	 * 
	 * @param intent
	 *            インテントオブジェクト
	 * 
	 * @see LocalActivityManager#startActivity(String, Intent)
	 * @see ActivityGroup
	 */
	@Override
	public final void startActivity(final Intent intent) {

		// ----------------------------------------------------------------------------
		// パラメータをチェックする。

		if (intent == null) {

			// Invalid intents are only logged; nothing is started and the history is unchanged.
			Logger.e(this.mClassName, "intent is null");

		} else if (intent.getComponent() == null) {

			Logger.e(this.mClassName, "component is null");

		} else {

			// ----------------------------------------------------------------------------
			// 画面を起動する。

			// パラメータのコンポーネントが有効な場合
			// 「ActivityManager」を通して、画面（アクティビティ）を取得する。
			String componentName = intent.getComponent().toString();

			// The component string is the LocalActivityManager id, so each component class has one
			// id there.
			View view = getLocalActivityManager()
					.startActivity(componentName, intent).getDecorView();

			// Newest entry goes to the head, so getFirst() is always the screen on display.
			this.mHistory.addFirst(new ActivityContext(intent, view));

			this.setContentView(view);
		}

		return;
	}

	/**
	 * 「restart Activity」を行います。
	 * 
	 * @param context
	 *            アクティビティコンテキスト
	 * 
	 * @see LocalActivityManager#startActivity(String, Intent)
	 */
	private void restartActivity(final ActivityContext context) {

		// ----------------------------------------------------------------------------
		// パラメータをチェックする。

		if (context != null) {

			// ----------------------------------------------------------------------------
			// 画面を起動する。

			// 「ActivityManager」を通して、画面（アクティビティ）を取得する。
			Intent intent = context.mIntent;

			// Reuses the intent saved for the entry, which ActivityContext cloned when the entry
			// was created; no entry is added because it is already in mHistory.
			String componentName = intent.getComponent().toString();

			View view = getLocalActivityManager()
					.startActivity(componentName, intent).getDecorView();

			this.setContentView(view);
		}

		return;
	}

	/**
	 * 「戻る」処理を行います。
	 */
	public final void back() {

		// ----------------------------------------------------------------------------
		// 前の画面へ戻る。

		if (!this.mHistory.isEmpty()) {

			// ----------------------------------------------------------------------------
			// 画面遷移の履歴が空ではない場合は、
			// 一つ前の画面へ戻る。

			// リンクリストの項目数をチェックする。
			if (this.mHistory.size() == 1) {

				// 「戻る」以外の画面表示の処理を行う。

				// 現在の表示画面を取得する。

				// ビューオブジェクトを取得する。
				View view = this.mHistory.getFirst().mView;

				// コントロール画面タイプを取得する。
				App app = (App) getApplication();

				// Pages are compared numerically: for example with page 3 and main page 1 the
				// previous-page button is clicked, with page 0 and main page 1 the next-page
				// button, so each back press moves one page toward the main page.
				int scrPage = app.getCtrlScrPage();

				// コントロール画面タイプ（メイン）を取得する。
				int scrMainPage = app.getCtrlScrMainPage();

				// 現在のコントロール画面とメイン画面の情報を参照し、
				// 処理を切り分ける。
				if (scrPage != scrMainPage) {

					// ----------------------------------------------------------------------------
					// 画面タイプがメイン画面ではない場合

					// 画面の次ページボタン、前ページボタンを参照するインスタンスを生成する。
					ImageButton ib;

					if (scrPage > scrMainPage) {

						// 画面タイプがメイン画面より後ろのページの場合
						// 「前ページ」ボタンを参照する。
						ib = (ImageButton) view
								.findViewById(R.id.ImageButtonPagePrev);

					} else {

						// 画面タイプがメイン画面より前のページの場合
						// 「次ページ」ボタンを参照する。
						ib = (ImageButton) view
								.findViewById(R.id.ImageButtonPageNext);

					}

					// 次ページまたは前ページボタンが取得できているかチェックする。
					if (ib != null) {

						// ボタンが取得できている場合
						// ボタンのイベントを呼び出す。
						// ControlActivityのイベントを呼び出し、コントロール画面タイプがこのイベントで修正されるので、
						// このイベント処理実行後は、画面に表示されているControlActivityの画面と
						// 保持しているコントロール画面タイプ値が一致する。

						ib.performClick();

						// Returning here skips the quit dialog; it appears only once the main page
						// is reached or the button is not found.
						return;
					}
				}

				// 終了メッセージを表示する。
				showDialog(DIALOG_FINISH);

				return;

			} else {

				// 前の画面の情報を削除する。
				this.mHistory.removeFirst();
			}
		}

		if (!this.mHistory.isEmpty()) {

			// 一つ前の画面を再表示する。
			restartActivity(this.mHistory.getFirst());

		} else {

			// Only reached when the history was already empty on entry.
			Logger.e(this.mClassName, "History have 1 view at least ");
			showDialog(DIALOG_FINISH);
		}

		return;
	}

	/**
	 * 「戻る」処理を行います。
	 * 
	 * @param activity
	 *            アクティビティのインスタンス
	 * @return 処理済みの場合は「true」 / 処理しなかった場合は「false」
	 * 
	 * @see MusicGroupActivity#back()
	 */
	public final boolean back(final Activity activity) {

		// ----------------------------------------------------------------------------
		// 処理済みフラグをクリアする。

		boolean processed = false;

		// Empty branches fall through and leave processed false: no activity, no history, no
		// window or no decor view.
		if (activity == null) {

		} else if (this.mHistory.isEmpty()) {

		} else {

			Window win = activity.getWindow();

			if (win == null) {

			} else {

				View view = win.getDecorView();

				if (view == null) {

				} else if (view == mHistory.getFirst().mView) {

					// Handled only when the caller's decor view is the one on top of the history,
					// so a screen that is not in front cannot pop another screen.
					back();

					// 処理済みにする。
					processed = true;
				}

			}

		}

		return processed;

	}

	/**
	 * history内の最初の画面以外を削除し、最初の画面を再表示する。
	 */
	public final void moveToTop() {

		// ----------------------------------------------------------------------------
		// history内を確認する。

		// リンクリストが空でなく、アイテム数が１つではない場合に、処理を行う。
		if (this.mHistory.isEmpty() == false && mHistory.size() != 1) {

			// Drops entries from the head until only the oldest, the root, remains, then shows it
			// again; nothing happens when the history has zero or one entries.
			while (mHistory.size() != 1) {

				// 前の画面の情報を削除する。
				this.mHistory.removeFirst();
			}

			restartActivity(this.mHistory.getFirst());
		}

		return;
	}

	/**
	 * ダイアログを構築します。
	 * 
	 * @param dialogId
	 *            onCreateDialog() に渡される ダイアログID
	 * 
	 * @return onPrepareDialog()で使用される新しい Dialog オブジェクト
	 * 
	 * @see Activity#onCreateDialog(int)
	 */
	@Override
	protected final Dialog onCreateDialog(final int dialogId) {

		Dialog dialog = null;

		switch (dialogId) {

		// Built once by the framework and reused on later showDialog(DIALOG_FINISH) calls.
		case DIALOG_FINISH:
			// 「終了」確認ダイアログ

			CustomDialog.Builder dialogBox = new CustomDialog.Builder(this);

			// タイトル
			dialogBox.setTitle(R.string.ui_dlg_title_is_finish);

			// メッセージ
			dialogBox.setMessage(R.string.ui_dlg_msg_app_finish);

			// 「キャンセル」ボタン
			dialogBox.setNegativeButton(R.string.ui_button_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();

							return;
						}
					});

			// 「OK」ボタン
			dialogBox.setPositiveButton(R.string.ui_button_ok,
					new DialogInterface.OnClickListener() {

						private final MusicGroupActivity mRoot = MusicGroupActivity.this;

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							// Order matters: finish the group, unregister the App's Wi-Fi
							// receiver, then kill the process, which ends the app outright.
							dialog.dismiss();

							// アプリを終了する。
							this.mRoot.finish();

							// レシーバーを解除し、プロセスを終了する。
							App mApp = (App) this.mRoot.getApplication();
							mApp.unregisterReceiver(mApp.mWifiReceiver);
							android.os.Process.killProcess(android.os.Process.myPid());

							return;
						}
					});

			// ダイアログのインスタンスを生成する。
			dialog = dialogBox.create();

			break;

		default:
			break;
		}

		return dialog;
	}

	/**
	 * View保持用クラスです。
	 */
	private class ActivityContext {

		/**
		 * インテントオブジェクト
		 */
		Intent mIntent;

		/**
		 * ビューオブジェクト
		 */
		View mView;

		/**
		 * インテントオブジェクトとビューオブジェクトを指定し、インスタンスを生成します。
		 * 
		 * @param intent
		 *            インテントオブジェクト
		 * @param view
		 *            ビューオブジェクト
		 */
		public ActivityContext(final Intent intent, final View view) {

			// インテントオブジェクトのコピーを生成する。
			this.mIntent = (Intent) intent.clone();

			// ビューオブジェクトを保持する。
			this.mView = view;

			return;
		}
	}
}
