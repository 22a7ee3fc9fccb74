/*
 * Finds machines with a background search, then either connects automatically or lists them for
 * the user to choose from. beginShow starts ExploreMachineThread, and its result goes to
 * mExploreCallbackHadler. In demo mode on the startup screen, or with auto-connect and a recent
 * machine, that callback calls selectMachine. Otherwise it builds the adapter and shows the
 * dialog. Row taps and buttons also end in selectMachine, which runs SelectMachineThread;
 * mSelectCallbackHadler then saves the connection and notifies listeners, or shows an error box.
 * The ListView tag holds the chosen row and is shared by the click listener, the decide button and
 * onPreShow; endShow stops both threads.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MachineArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ExploreMachineThread;
import com.obmelio.obmelioRemote.common.SelectMachineThread;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;
import com.obmelio.obmelioRemote.view.activity.FacadeActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * マシン選択Dialog
 */
public final class MachineDialog extends CustomDialogBase {
	/**
	 * ボタンで接続する Mode
	 */
	public static final int CONNECT_MODE_BUTTON = 0;

	/**
	 * 直接接続する Mode
	 */
	public static final int CONNECT_MODE_DIRECT = 1;

	// View
	private ListView mMachineListView = null;

	// Thread
	private final ExploreMachineThread mExplorerThread;

	/**
	 * Started by selectMachine only when it isn't already running, so a selection made during a
	 * connection attempt is ignored.
	 */
	private final SelectMachineThread mSelectThread;
	/**
	 * Optional; it is called just before a successful connection is saved to App.
	 */
	private final IPreConnect mPreConnect;

	// MessageBox
	private final MessageBox mMessageBox;

	// リスナー
	private final DialogBase.ISelected mMachineSelected;

	/**
	 * May be null. When it is null, getButtons returns the codes for a layout without the demo
	 * button.
	 */
	private final DialogBase.ISelected mDemoModeSelected;

	// Adapter
	private MachineArrayAdapter mAdapter = null;

	// 起動画面かどうか
	private final boolean mIsFacade;

	// 接続モード
	private int mConnectMode;

	// 直前に接続したマシン位置
	private int mLastConnectedPos = -1;

	// コンストラクタ
	public MachineDialog(Context context, int connectMode, DialogBase.ISelected machineSelected,
			DialogBase.ISelected demoModeSelected, IPreConnect preConnect) {
		super(context);

		// mIsFacade is true only for the startup FacadeActivity. It enables auto-connect and demo
		// auto-connect, and makes cancel finish the activity.
		if (context instanceof Activity) {
			// Contextをキャスト
			mIsFacade = context instanceof FacadeActivity;

		} else {
			throw new ObmelioRemoteRuntimeException("Context Object is not Activity");
		}

		// machineSelected is required; demoModeSelected and preConnect may be null.
		if (machineSelected == null) {
			throw new ObmelioRemoteRuntimeException("MachineSelected Object is null.");
		}

		switch (mConnectMode) {
			case CONNECT_MODE_BUTTON:
			case CONNECT_MODE_DIRECT:
				// OK
				break;
			default:
				throw new ObmelioRemoteRuntimeException("Connect Mode is invalid. @value = " + mConnectMode);
		}

		mConnectMode = connectMode;

		// アクションを設定
		mMachineSelected = machineSelected;
		mDemoModeSelected = demoModeSelected;

		mPreConnect = preConnect;
		// マシン探索スレッド
		mExplorerThread = new ExploreMachineThread(mIsFacade, mExploreCallbackHadler);

		// MessageBox
		mMessageBox = new MessageBox((Activity) context);

		// マシン選択スレッド
		SocketChannelHandler handler = new SocketChannelHandler(context.getApplicationContext());
		// Like the explorer thread above, this thread gets a callback Handler that is a field
		// initializer, so it already exists when this constructor body runs.
		mSelectThread = new SelectMachineThread(handler, mSelectCallbackHadler);
	}

	/**
	 * マシン選択スレッド用コールバック<br />
	 * ・接続できた場合は、接続情報を保存後、選択リスナーを呼び出す。<br />
	 * ・接続できない場合は、エラーを表示する。
	 */
	private final Handler mSelectCallbackHadler = new Handler() {
		private final MachineDialog mRoot = MachineDialog.this;

		// new Handler() binds to the Looper of the thread that built the dialog, so thread results
		// are handled there. msg.obj is expected to be the MachineListItem that was tried, and its
		// isConnected reports the outcome.
		@Override
		public final void handleMessage(Message msg) {
			// UPnP Renderer
			UPnPRenderer renderer = UPnPManager.getRenderer();

			// Activityが終了中か
			boolean isActivityFinishing = mRoot.isOwnerActivityFinishing();

			// Nothing happens, neither a listener call nor an error box, unless a UPnP renderer
			// exists, the message carries a MachineListItem and the owner activity isn't
			// finishing.
			if ((renderer != null) && (msg.obj != null) && (msg.obj instanceof MachineListItem) && !isActivityFinishing) {
				// 選択アイテムを取得
				MachineListItem selectedItem = (MachineListItem) msg.obj;
				MachineChainEntity selectedMachine = selectedItem.getMachineInfo();

				// 接続チェック
				boolean isConnected = selectedItem.isConnected();

				if (isConnected) {
					// Connected

					// 接続前、接続処理を通知
					if (mRoot.mPreConnect != null) {
						// Runs ahead of saveConnecionInfo, so the callback fires before the new
						// connection info is stored.
						mRoot.mPreConnect.onPreConnect();
					}

					// Appに保存
					App app = AppUtility.getApp();
					app.saveConnecionInfo(selectedItem, renderer);

					// Demoモード
					boolean isDemo = selectedItem.isDemo();

					// 通知
					if (!isDemo) {
						// A non-demo connection goes to the required listener. A demo connection
						// goes only to the optional demo listener, and nothing is notified if that
						// listener is null.
						mRoot.mMachineSelected.selected();

					} else {
						if (mRoot.mDemoModeSelected != null) {
							mRoot.mDemoModeSelected.selected();
						}

					}

					// When App.booMachineType is set, an NJA packet is written after the listeners
					// have run.
					if (App.booMachineType) {
						sendNJACommand();
					}
				} else {
					// 未接続

					// Wi-Fiのチェック
					boolean isWiFi = NetworkUtility.isWifiConnected(mRoot.mContext);

					Logger.v("Wi-Fi Connect = " + isWiFi);

					// Without Wi-Fi, showWifiError's button finishes the activity. With Wi-Fi, the
					// user is offered a re-explore instead.
					if (isWiFi) {
						// Wi-Fi接続の場合

						// 接続先
						MachineEntity targetMachine = selectedMachine.getMachine();

						// 接続先を表示
						String ipAdddress = targetMachine.getIpAddr();
						String machineName = targetMachine.getMachineName();

						// The message format receives the machine name first, then the IP address.
						String targetMessage = String.format(mRoot.mContext
								.getString(R.string.ui_dlg_msg_cannot_connect_machine), machineName, ipAdddress);

						// The box's button runs mReExplore, which restarts the search with
						// beginShow and resumeExplore.
						mRoot.mMessageBox.showReexplore(targetMessage, mReExplore);

					} else {
						// Error表示
						mRoot.mMessageBox.showWifiError();
					}
				}
			}
		}
	};

	/**
	 * マシン探索スレッド用コールバック<br />
	 * ・探索結果に応じて接続、またはダイアログを表示する。<br />
	 */
	private final Handler mExploreCallbackHadler = new Handler() {
		private final MachineDialog mRoot = MachineDialog.this;

		@Override
		public final void handleMessage(Message msg) {
			// Activityが終了中か
			boolean isActivityFinishing = mRoot.isOwnerActivityFinishing();

			// Other message types are ignored, and so is every message once the owner activity is
			// finishing.
			if ((msg.obj instanceof ExploreMachineThread.ExploredMachineInfo) && !isActivityFinishing) {
				App app = AppUtility.getApp();
				ExploreMachineThread.ExploredMachineInfo info = (ExploreMachineThread.ExploredMachineInfo) msg.obj;
				MachineListItem[] machineItems = info.getItems();

				if (machineItems == null) {
					throw new ObmelioRemoteRuntimeException("Failed to explore machine.");
				}

				// 直前に接続したアイテム
				MachineListItem lastConnectedItem = info.getRecentItem();

				// 保存したもの
				boolean isDemo = app.isDemoMode();
				// Checked in this order: demo mode on the startup screen, then auto-connect to the
				// recent item on the startup screen, and otherwise the list is shown. For example,
				// with auto-connect on and a recent item found, FacadeActivity connects without
				// showing anything, while any other activity shows the list.
				boolean doAutoConnect = AppSetting.isAutoConnect();

				if (isDemo && mRoot.mIsFacade) {
					MachineListItem demoMachine = null;

					// Demo mode uses the first explored item. An empty result leaves demoMachine
					// null, and selectMachine rejects that by throwing.
					if (machineItems.length > 0) {
						demoMachine = machineItems[0];
					}

					// デモマシンに接続
					mRoot.selectMachine(demoMachine);

				} else if ((lastConnectedItem != null) && (doAutoConnect && mRoot.mIsFacade)) {
					// 自動接続

					// マシン選択
					mRoot.selectMachine(lastConnectedItem);

				} else {
					// 選択させるため表示

					// 位置を保存
					mRoot.mLastConnectedPos = info.getRecentItemPos();

					// Adapterを作成
					mRoot.mAdapter = new MachineArrayAdapter(false, machineItems);

					// 表示
					mRoot.show();
				}
			}
		}
	};

	// 再探索
	private final DialogBase.ISelected mReExplore = new DialogBase.ISelected() {
		private final MachineDialog mRoot = MachineDialog.this;

		// beginShow starts the explorer thread again, then resumeExplore() calls its
		// setSync(false).
		@Override
		public final void selected() {
			// 表示
			mRoot.beginShow();

			mRoot.resumeExplore();
		}
	};

	// マシンClick
	private final AdapterView.OnItemClickListener mMachineClick = new AdapterView.OnItemClickListener() {
		private final MachineDialog mRoot = MachineDialog.this;

		// The tag holds the last tapped position and reads as -1 when unset. The decide button
		// connects to the row stored there.
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListViewを取得
			if (parent instanceof ListView) {
				// Adapterを取得
				ListAdapter sourceAdapter = ((ListView) parent).getAdapter();

				// If the adapter isn't a BaseAdapter, the tap does nothing, and not even the tag
				// is updated.
				if (sourceAdapter instanceof BaseAdapter) {
					// アダプタ
					BaseAdapter adapter = (BaseAdapter) ((ListView) parent).getAdapter();

					// 直前の選択位置
					int prevPos = Utility.nvl((Integer) parent.getTag(), -1).intValue();

					// 選択位置を保存
					parent.setTag(position);

					// 選択位置
					switch (mRoot.mConnectMode) {
						// Button mode only records the row and redraws the list when the position
						// changed; connecting waits for the decide button.
						case CONNECT_MODE_BUTTON:
							// 位置が変わった場合のみ更新
							if (prevPos != position) {
								// 表示更新
								adapter.notifyDataSetInvalidated();
							}
							break;

						// Direct mode connects on every tap, repeated taps included. selectMachine
						// drops taps while a selection thread is running.
						case CONNECT_MODE_DIRECT:
							// 選択位置のアイテムを取得
							MachineListItem selectedMachine = (MachineListItem) mRoot.mAdapter.getItem(position);

							// 接続
							mRoot.selectMachine(selectedMachine);

							// 表示更新
							adapter.notifyDataSetInvalidated();
							break;

						default:
							// ありえない
							break;
					}
				}
			}
		}
	};

	// OK
	private final DialogInterface.OnClickListener mMachineSelectedListener = new DialogInterface.OnClickListener() {
		private final MachineDialog mRoot = MachineDialog.this;

		// Uses the tag position. onPreShow seeds it with the last connected row (or 0), so
		// pressing decide without tapping connects to that row.
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// 接続先がある場合
			if ((mRoot.mAdapter != null) && (mRoot.mAdapter.getCount() > 0)) {
				// マシンアイテム位置
				int machineItemPos = Utility.nvl((Integer) mRoot.mMachineListView.getTag(), -1).intValue();

				Logger.v(mRoot.mClassName, "Machine Selected Position = " + machineItemPos);

				// 選択位置のアイテムを取得
				MachineListItem targetMachine = (MachineListItem) mRoot.mAdapter.getItem(machineItemPos);

				// 接続
				mRoot.selectMachine(targetMachine);
			}
		}
	};

	// デモモード選択
	private final DialogInterface.OnClickListener mDemoModeSelectedListener = new DialogInterface.OnClickListener() {
		private final MachineDialog mRoot = MachineDialog.this;

		// Connects to the demo machine from ObmelioRemoteFacade, whatever the explored list holds.
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// デモマシンを取得
			MachineListItem demoMachine = ObmelioRemoteFacade.getDemoMachine();

			// 接続
			mRoot.selectMachine(demoMachine);
		}
	};

	// 再探索
	private final DialogInterface.OnClickListener mReExploreListener = new DialogInterface.OnClickListener() {
		private final MachineDialog mRoot = MachineDialog.this;

		// Same steps as mReExplore, but used as a dialog button listener.
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// 表示
			mRoot.beginShow();

			mRoot.resumeExplore();
		}
	};

	// マシン選択
	private final void selectMachine(MachineListItem targetItem) {
		// A null item throws; this happens, for example, when demo mode finds an empty list.
		if (targetItem == null) {
			throw new ObmelioRemoteRuntimeException("Selected Machine Info is null.");
		}

		// スレッドが動作中か
		if (!mSelectThread.isRunning()) {
			// スレッド開始
			App app = AppUtility.getApp();
			// IP and port are written to App before the thread starts. The full connection info is
			// saved only on success, in the select callback.
			MachineChainEntity selectedMachine = targetItem.getMachineInfo();
			MachineEntity selectedParentMachine = selectedMachine.getMachine();
			String targetIpAddress = selectedParentMachine.getIpAddr();
			int targetPort = selectedParentMachine.getPort();

			// 仮に先に設定しておく
			app.setIpAddress(targetIpAddress);
			app.setPort(targetPort);

			// スレッド開始
			mSelectThread.setSelectedItem(targetItem);
			mSelectThread.start();
		}
	}

	/**
	 * Builds an NJA packet with ISCPFactory and writes it through App's socket; if the packet is
	 * null, nothing is sent.
	 */
	private void sendNJACommand() {
		ByteBuffer njaBuff = ISCPFactory.makePacketNJA();
		if (njaBuff != null) {
			App app = AppUtility.getApp();
			app.writeSocket(njaBuff);
		}
	}

	/**
	 * 探索を再開する。
	 */
	public final void resumeExplore() {
		resumeExplore(false);
	}

	/**
	 * 探索を再開する。
	 * 
	 * @param isCancel 探索スレッドに設定する同期フラグ
	 */
	public final void resumeExplore(boolean isCancel) {
		// isCancel is passed unchanged to the explorer thread's setSync.
		if (mExplorerThread != null) {
			// 再開
			mExplorerThread.setSync(isCancel);
		}
	}

	/**
	 * マシンを探索して表示する。
	 * 
	 * @return 開始結果
	 */
	public final boolean beginShow() {
		// Starts the search with a wait time of zero.
		return beginShow(0, TimeUnit.MILLISECONDS);
	}

	/**
	 * マシンを探索して表示する。
	 * 
	 * @param wait 探索待機時間
	 * @param timeUnit 単位
	 * @return 開始結果
	 */
	public final boolean beginShow(int wait, TimeUnit timeUnit) {
		// The wait time is set before start; the result is whatever ExploreMachineThread.start
		// returns.
		mExplorerThread.setWaitTime(wait, timeUnit);

		// スレッド開始
		return mExplorerThread.start();
	}

	/**
	 * 探索スレッドと選択スレッドを停止する。
	 * 
	 * @return 終了結果
	 */
	public final boolean endShow() {
		// Because && short-circuits, a false result from stopping the explorer thread means the
		// select thread's stop is never called.
		return mExplorerThread.stop() && mSelectThread.stop();
	}

	/**
	 * 接続候補を取得する。
	 * 
	 * @return 接続候補
	 */
	public final ExploreMachineThread.ExploredMachineInfo getExploredMachineInfo() {
		return mExplorerThread.getExploredMachineInfo();
	}

	@Override
	protected final int getButtons() {
		// Starts from the base value and overrides it for the two modes. Without a demo listener,
		// button mode gives 1 and direct mode gives 0; with one, button mode gives 2 and direct
		// mode gives 1. The caption and listener methods below branch on these codes.
		int buttonCode = super.getButtons();

		if (mDemoModeSelected == null) {
			switch (mConnectMode) {
				case CONNECT_MODE_BUTTON:
					buttonCode = 1;
					break;

				case CONNECT_MODE_DIRECT:
					buttonCode = 0;
					break;

				default:
					break;
			}

		} else {
			switch (mConnectMode) {
				case CONNECT_MODE_BUTTON:
					buttonCode = 2;
					break;

				case CONNECT_MODE_DIRECT:
					buttonCode = 1;
					break;

				default:
					break;
			}
		}

		return buttonCode;
	}

	@Override
	protected final String getTitle() {
		return mContext.getString(R.string.ui_dlg_title_machine);
	}

	@Override
	protected final String getOkCaption() {
		return mContext.getString(R.string.ui_button_reexplore);
	}

	@Override
	protected final String getYesCaption() {
		// Direct mode labels this button demo, since tapping a row already connects; button mode
		// labels it decide.
		return mContext.getString(mConnectMode == CONNECT_MODE_DIRECT ? R.string.ui_button_demo
				: R.string.ui_button_decide);
	}

	@Override
	protected final String getNoCaption() {
		// Code 2, which means button mode with a demo listener, puts demo here; every other code
		// puts re-explore here.
		boolean isDemo = (getButtons() == 2);
		return mContext.getString(isDemo ? R.string.ui_button_demo : R.string.ui_button_reexplore);
	}

	@Override
	protected final String getCancelCaption() {
		return mContext.getString(R.string.ui_button_reexplore);
	}

	@Override
	protected final DialogInterface.OnClickListener getPositiveListener() {
		DialogInterface.OnClickListener listener;

		// Code 0 (direct mode with no demo listener) makes this button re-explore. Otherwise
		// direct mode gives demo and button mode gives decide; for example, direct mode with a
		// demo listener gets code 1 and so demo.
		if (getButtons() == 0) {
			// 再探索
			listener = mReExploreListener;

		} else {
			if (mConnectMode == CONNECT_MODE_DIRECT) {
				// デモモード
				listener = mDemoModeSelectedListener;

			} else {
				// マシン選択
				listener = mMachineSelectedListener;
			}
		}

		return listener;
	}

	@Override
	protected final DialogInterface.OnClickListener getNeutralListener() {
		// Paired with getNoCaption: code 2 gives demo, and anything else gives re-explore.
		boolean isDemo = (getButtons() == 2);
		DialogInterface.OnClickListener listener;

		if (isDemo) {
			// デモモード
			listener = mDemoModeSelectedListener;

		} else {
			listener = mReExploreListener;
		}

		return listener;
	}

	/**
	 * The negative button always re-explores, whatever the mode or button code.
	 */
	@Override
	protected final DialogInterface.OnClickListener getNegativeListener() {
		// 再探索
		return mReExploreListener;
	}

	@Override
	protected final boolean isPositiveEnabled() {
		// Direct mode always enables this button because its action needs no selection. Button
		// mode enables it only when the list has rows.
		return (mConnectMode == CONNECT_MODE_DIRECT || (mMachineListView != null && mMachineListView.getCount() > 0));
	}

	@Override
	protected final View createView() {
		// View
		View conn = View.inflate(mContext, R.layout.dialog_machines, null);
		mMachineListView = (ListView) conn.findViewById(R.id.ListView_Machines);

		// The chosen row is tracked in the view's tag rather than in the ListView's choice state.
		mMachineListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

		// アイテムを設定
		mMachineListView.setOnItemClickListener(mMachineClick);

		return conn;
	}

	@Override
	protected final void onPreShow(CustomDialog dialog) {
		super.onPreShow(dialog);

		// mAdapter is built by the explore callback just before show(), then bound here before the
		// tag is seeded.
		mMachineListView.setAdapter(mAdapter);

		final int itemLength = mAdapter.getCount();

		if (itemLength > 0) {
			// A stored position outside 0..count-1 falls back to row 0, and that includes the
			// initial -1. For example, with 3 machines and a recent position of 5, row 0 becomes
			// the default.
			boolean isPositione = (0 <= mLastConnectedPos) && (mLastConnectedPos < itemLength);

			if (!isPositione) {
				mLastConnectedPos = 0;
			}

			mMachineListView.setTag(mLastConnectedPos);

			mMachineListView.setItemChecked(mLastConnectedPos, true);
		}

		// Wi-Fi Check
		boolean isWiFi = NetworkUtility.isWifiConnected(mContext);

		// Missing Wi-Fi only shows a toast; the list is still displayed.
		if (!isWiFi) {
			// Wi-Fi接続のメッセージ表示
			AndroidUtility.showToastLong(mContext, R.string.ui_toast_msg_wifi_invalid);
		}
	}

	@Override
	protected final void onDismiss(DialogInterface dialog) {
		// Closes any open error or re-explore box together with this dialog.
		if (mMessageBox != null) {
			mMessageBox.dismiss();
		}

		super.onDismiss(dialog);
	}

	@Override
	protected final void onCancel(DialogInterface dialog) {
		// Cancelling on the startup screen finishes that activity.
		if (mIsFacade) {
			// 起動画面の場合はアプリを終了
			((Activity) mContext).finish();
		}

		super.onCancel(dialog);
	}

	private final boolean isOwnerActivityFinishing() {
		boolean isFinish = false;

		// A non-Activity context is treated as not finishing; the constructor only accepts
		// Activities.
		if (mContext instanceof Activity) {
			Activity owner = (Activity) mContext;
			isFinish = owner.isFinishing();
		}

		return isFinish;
	}

	/**
	 * Hook that runs just before a successful connection is saved.
	 */
	public interface IPreConnect {
		void onPreConnect();
	}

}
