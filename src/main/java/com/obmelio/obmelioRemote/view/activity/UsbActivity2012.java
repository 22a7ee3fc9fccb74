/*
 * Drives one music source on a networked receiver: it browses the source's lists, shows a
 * now-playing pane, and offers a local title search. The superclass delivers receiver responses to
 * the onEcon* callbacks as strings. onEconNLT decides whether a new list or the playback pane is
 * shown. onEconNLA stores each list page in the in-memory queue or the SD cache and adds it to a
 * local item list for search. Page requests run as keyed tasks on two thread pools, guarded by
 * mISCPSyncRoot, and mHandler carries view updates back to its own thread. Buttons and list clicks
 * build ISCPFactory packets and send them with writeSocket, while mLayer records which screen is
 * active (0 top table, 2 list, 3 playback).
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapter2012;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.adapter.MusicListNLAAdapter;
import com.obmelio.obmelioRemote.adapter.USBMusicListNLAAdapter2012;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.common.MakeListItem;
import com.obmelio.obmelioRemote.common.NetListHandler;
import com.obmelio.obmelioRemote.common.NetListInfoCacheSD;
import com.obmelio.obmelioRemote.common.NetListQueue;
import com.obmelio.obmelioRemote.common.PageMaker;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.ISCPCmdSelector;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.model.NLTItemInfo;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.model.NetListOffset;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * USB再生・リスト表示画面
 */
public final class UsbActivity2012 extends ActivityBase implements DialogInterface.OnDismissListener, NetListHandler,
        SearchBarWidget.onSearchListener {

    /**
     * Processing Dialog (wait時の表示)
     */
    private static final int DIALOG_PROCESSING = 0;
    /**
     * Infomation Dialog (情報表示)
     */
    private static final int DIALOG_INFO = 1;
    /**
     * Processing Dialog (画面表示用)
     */
    private static final int DIALOG_PROCESSING_SHOW = 5;

    /**
     * リスト表示
     */
    private ListView mLvListView = null;
    /**
     * アルバムアート
     */
    private ImageView mImArtDataFront = null;
    /**
     * アルバムアート(回転用)
     */
    private ImageView mImArtDataBack = null;
    /**
     * 曲情報
     */
    private MarqueeView mMvTitle = null;
    /**
     * アーティスト情報
     */
    private TextView mTvArtist = null;
    /**
     * アルバム情報
     */
    private TextView mTvAlbum = null;
    /**
     * ListAdapter
     */
    private ListAdapter mLaAdapter = null;
    /**
     * NetListAdapter
     */
    private MusicListNLAAdapter mLaNLAAdapter = null;
    /**
     * MusicListItemTop
     */
    private List<MusicListItemsTop> mLItems = null;
    /**
     * アプリケーションクラス
     */
    private App mApp = null;
    /**
     * ControlInfo
     */
    private ControlInfo mControlInfo = null;
    /**
     * NLTItemInfo
     */
    private NLTItemInfo mNLTItemInfo = null;
    /**
     * NetListOffset
     */
    private NetListOffset mNetListOffset = null;
    /**
     * table layer
     */
    private int mLayer = 99;
    /**
     * スレッド制御用
     */
    private Handler mHandler = new Handler();
    /**
     * メッセージ用
     */
    private ScheduledFuture<?> mDialogFuture = null;
    /**
     * リクエストインターバル用
     */
    private ScheduledFuture<?> mIntervalFuture = null;
    /**
     * UI Thread
     */
    private ScheduledThreadPoolExecutor mUIThreadPool = ThreadPoolManager.getThreadPool(0);
    /**
     * レイヤーNLA Thread
     */
    private ScheduledThreadPoolExecutor mLayerThread = ThreadPoolManager.getThreadPool(0);
    /**
     * ページNLA Thread
     */
    private ScheduledThreadPoolExecutor mPageThread = ThreadPoolManager.getThreadPool(0);
    /**
     * レイヤータスク管理
     */
    private final HashMap<String, Future<?>> mLayerTasks = new HashMap<String, Future<?>>();
    /**
     * ページタスク管理
     */
    private final HashMap<String, Future<?>> mPageTasks = new HashMap<String, Future<?>>();
    /**
     * 結果のレスポンス時間
     */
    private final HashMap<String, String> mResponse = new HashMap<String, String>();
    /**
     * 同時処理を防ぐ用の同期オブジェクト
     */
    private final Object mISCPSyncRoot = new Object();
    /**
     * Processing Dialog
     */
    private Dialog mDProcessDialog = null;
    /**
     * Info Dialog
     */
    private Dialog mDInfoDialog = null;
    /**
     * Process Show Dialog
     */
    private Dialog mDProcessShowDialog = null;
    /**
     * アニメーション
     */
    private Animation mAAnim = null;
    /**
     * アニメーション前方
     */
    private Animation mAAnimForward = null;
    /**
     * アニメーション後方
     */
    private Animation mAAnimBack = null;
    /**
     * 再生表示画面
     */
    private LinearLayout mLMusicPlay = null;
    /**
     * 再生Information表示画面
     */
    private LinearLayout mLInfoLayout = null;
    /**
     * BitmapMakerクラス
     */
    private BitmapMakerRotation mBitmapMakerRotation = null;
    /**
     * ベースとなるBitmap
     */
    private Bitmap mBBmpBase = null;
    /**
     * 表示Bitmap
     */
    private Bitmap mBBmp = null;
    /**
     * アーティスト
     */
    private String mArtist = null;
    /**
     * アルバム
     */
    private String mAlbum = null;
    /**
     * 曲名
     */
    private String mTitle = "";
    /**
     * アルバムアート用
     */
    private String mSArtData = null;
    /**
     * リクエストタイミング
     */
    private int mReqInterval = 0;

    /**
     * 情報ボタン
     */
    private CustomImageButton mBtnInfo = null;
    /**
     * バックボタン
     */
    private CustomImageButton mBtnBack = null;
    /**
     * 音楽TOP表示ボタン
     */
    private CustomImageButton mBtnUSBTop = null;
    /**
     * 再生表示ボタン
     */
    private CustomImageButton mBtnNowPlay = null;
    /**
     * 前へボタン
     */
    private CustomImageButton mBtnPrev = null;
    /**
     * 再生ボタン
     */
    private CustomImageButton mBtnPlay = null;
    /**
     * 停止ボタン
     */
    private CustomImageButton mBtnPause = null;
    /**
     * 次へボタン
     */
    private CustomImageButton mBtnNext = null;
    /**
     * Likeボタン
     */
    private CustomImageButton mLikeBtn = null;
    /**
     * NotLikeボタン
     */
    private CustomImageButton mNotLikeBtn = null;
    /**
     * リピのImageボタン
     */
    private CustomImageButton mModeBtn = null;
    /**
     * シャッフルのImageボタン
     */
    private CustomImageButton mShuffBtn = null;
    /**
     * Option Imageボタン
     */
    private CustomImageButton mBtnMenu = null;
    /**
     * Progress表示
     */
    private SeekBar mSeekBar = null;
    /**
     * 再生Time表示
     */
    private TextView mPlayTimeTV = null;
    /**
     * トータルTime表示
     */
    private TextView mTotalTimeTV = null;
    /**
     * search実施時、表示結果なし表示
     */
    public TextView mResultText = null;
    /**
     * Progress計算用 Duration
     */
    private int mDuration = 0;
    /**
     * SeekBar操作用
     */
    private boolean IsSeekBarTouch = false;
    /**
     * SearchBarWidget
     */
    private SearchBarWidget mSearchBarWidget = null;
    /**
     * 再生Time表示
     */
    private TextView mUSBPlayLapTime = null;
    /**
     * トータルTime表示
     */
    private TextView mUSBPlayTotalTime = null;
    /**
     * 再生Time表示Line
     */
    public TextView mUSBPlayLine = null;
    /**
     * Player Icon
     */
    private ImageView mImPlayerIcon = null;

    /***************** USBListSearch start ****************/
    private List<NetItemInfo> newNetItemList = new ArrayList<NetItemInfo>();
    /**
     * Every list item received so far for the current list, gathered page by page through
     * getAllNetItemList. The search runnable filters this list, and updateList compares its size
     * with totalIdx to decide whether the search bar may appear.
     */
    private List<NetItemInfo> allNetItemList = new ArrayList<NetItemInfo>();
    /**
     * Set when the NLT text names one of the sources whose lists offer no search. While it is
     * true, updateList keeps the search bar hidden even after every item has arrived.
     */
    private boolean booSearchBar = false;
    /**
     * True after a non-empty query has been run, so changeList knows the clicked position indexes
     * newNetItemList and must be mapped back to a list position. changeList clears it once the
     * mapping is done.
     */
    private boolean booSearch = false;
    /**
     * Latest query text. The posted runnable reads this field when it runs, not when it is
     * created, so the newest text wins if several posts queue up.
     */
    private String queryString = "";
    /**
     * Total item count taken from NetListOffset when a new list starts. When allNetItemList
     * reaches this size, the whole list is treated as loaded.
     */
    private int totalIdx = 0;
    /**
     * Service ID and hex layer of the current list, saved in onEconNLT so that an emptied search
     * can rebuild a MusicListNLAAdapter for the same list.
     */
    private String serviceID2012 = "";
    private String layer2012 = "";
    private LinearLayout mLShufflePlayTime = null;
    private LinearLayout mLLikePlayTime = null;
    private LinearLayout mLSeekBarLayout = null;
    private LinearLayout mLUSBPlayLayout = null;
    /**
     * Maps an absolute list position, as a decimal string, to that item's title. changeList uses
     * it to turn a search hit back into the cursor value the receiver expects.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Backing list that getAllNetItemList appends to and returns. Only clearAllTo empties it.
     */
    private List<NetItemInfo> netList = new ArrayList<>();
    /**
     * Counter raised once per item added and then again by the page's total item count. Its value
     * after each accepted page is recorded in offsetList.
     */
    private int mOffset = 0;
    /**
     * Counter values already recorded, one per accepted page. A page is ignored when the current
     * mOffset equals one of them.
     */
    private List<Integer> offsetList = new ArrayList<>();
    /**
     * First six characters of each accepted raw NLA response. A response whose first six
     * characters are already listed here is not added a second time.
     */
    private List<String> offsetList2 = new ArrayList<>();
    /**
     * Raw text of the latest NLA response, saved in onEconNLA so getAllNetItemList can take its
     * first six characters as a duplicate-page key.
     */
    private String dataCopy = "";
    /**
     * Set when the user grabs the seek bar. The next time report checks it once, uses
     * isShortInterval to drop a stale position, and then clears it.
     */
    private boolean booSeekBar = false;
    /**
     * Play-time label text at the moment the seek touch began, in the form m:ss or mm:ss. It is
     * compared against the receiver's next reported position.
     */
    private String startTime = "";
    /**
     * True on the top table and the playback pane, false on a list. The list touch listener hides
     * the soft keyboard only while it is false.
     */
    private boolean booDispTop = false;
    /**
     * Last selector among 41, 42 and 46 seen by changeSelector; it starts at 41. A change to
     * another of these values resets the now-playing text and album art.
     */
    private int mSelector = 41;
    /***************** USBListSearch end ****************/

    // Dialog pop-up control flag
    private boolean mIsDialog = false;
    /**
     * Set by a 'P' play status and cleared by 'S' or 'E'. setView and changeList use it to decide
     * whether the Now Playing button appears and whether a top-table tap jumps to playback.
     */
    private boolean mIsNowPlaying = false;
    /**
     * Set when the top table is opened from the playback pane. While it is true, Now Playing or
     * the matching top entry re-shows the pane locally instead of sending an NTC request.
     */
    private boolean mIsToggle = false;
    /**
     * Direction passed to BitmapMakerRotation.applyRotation. Previous sets it to 2; Next and
     * initPlayback set it to 1.
     */
    private int mRotate = 1;
    /**
     * Which album-art view is on show. Each rotation draws the new bitmap on the other view and
     * flips this flag.
     */
    private boolean mIsFront = true;

    /**
     * Set in onPause. While it is set, onEconNLT skips clearAllTo, so search data gathered before
     * the pause is kept.
     */
    private boolean booOnPauseStatus = false;

    /**
     * initView must bind the views before getListInfo starts the first list request, because the
     * responses land in callbacks that use those views.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getListInfo("usb");
    }

    @Override
    protected final void onResume() {
        // On the playback layer only the NMS state is requested again; any other layer re-requests
        // the list. The first resume after onCreate still sees the initial layer 99, so it
        // requests the list a second time.
        super.onResume();
        if (3 != getLayer()) {
            getListInfo("usb");
        } else {
            this.sendNMSCommand();
        }
        // Resets the list animation to forward, so the next list appears with the forward slide
        // even if the last action was a back step.
        mAAnim = mAAnimForward;

        // Equipment information
        setInfoData();
        // A search bar that is still visible after the pause is returned to its stopped state
        // through setStatusByOnStop.
        if (mSearchBarWidget != null && mSearchBarWidget.getVisibility() == View.VISIBLE) {
            mSearchBarWidget.setStatusByOnStop();
        }
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
    }

    @Override
    protected final void onPause() {
        // Hides the menu button, rating row, seek layout and source icon. The next NMS response
        // re-shows whichever of them apply. The flag set here stops onEconNLT from clearing search
        // data.
        super.onPause();
        booOnPauseStatus = true;
        mAAnim = mAAnimForward;
        hideSoftKeyBoard();
        mBtnMenu.setVisibility(View.GONE);
        if (mLSeekBarLayout != null) {
            mLSeekBarLayout.setVisibility(View.INVISIBLE);
        }
        mLLikePlayTime.setVisibility(View.GONE);
        mImPlayerIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void onDestroy() {
        // Deletes the SD-card list cache directory. An IOException is only printed, so
        // super.onDestroy is still reached.
        mDProcessDialog = null;
        try {
            NetListInfoCacheSD.sCacheSD.deleteDir(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed (the method returns true) and handled by pressedBack, so the
        // platform's default back handling never runs for it; other keys go to the superclass.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressedBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Dialogs use the parent activity as their context. DIALOG_PROCESSING is a bare
        // transparent dialog that reports its dismissal to onDismiss. DIALOG_PROCESSING_SHOW shows
        // the connecting message. DIALOG_INFO closes on a tap on its content. Each created dialog
        // is kept in a field so dismissDialog and setInfoData can reach it. Unknown ids return
        // null.
        Dialog dialog = null;
        final LayoutInflater factory = getLayoutInflater();
        CustomDialog cdProcess;
        View layoutId;
        switch (id) {
            case DIALOG_PROCESSING:
                dialog = new Dialog(getParent(), R.style.TransparentDialog);
                dialog.setOnDismissListener(this);
                this.mDProcessDialog = dialog;
                break;
            case DIALOG_PROCESSING_SHOW:
                layoutId = factory.inflate(R.layout.dialog_processing, null);
                cdProcess = new CustomDialog.Builder(getParent()).setView(layoutId)
                        .setTitle(getString(R.string.ui_music_msg_connecting)).create();
                this.mDProcessShowDialog = cdProcess;
                dialog = cdProcess;
                break;
            case DIALOG_INFO:
                final CustomDialog dInfo = new CustomDialog.Builder(getParent())
                        .setView(getLayoutInflater().inflate(R.layout.dialog_info_usb, null))
                        .setTitle(R.string.ui_dlg_title_info).create(R.style.ThemeInfoDialog);
                final LinearLayout llInfo = (LinearLayout) dInfo
                        .findViewById(R.id.LinearLayoutInfo);
                llInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dInfo.dismiss();
                    }
                });
                this.mDInfoDialog = dInfo;
                dialog = dInfo;
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        // Each time DIALOG_PROCESSING is shown, a 5000 ms timer starts; if nothing dismisses the
        // dialog first, dispDialog's fallback runs. The info dialog is refilled from the current
        // fields before every showing.
        dialog.setOwnerActivity(this);
        switch (id) {
            case DIALOG_PROCESSING:
                mDialogFuture = mUIThreadPool.schedule(dispDialog(), 5000L, TimeUnit.MILLISECONDS);
                break;
            case DIALOG_INFO:
                setInfoData();
                break;

            default:
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the processing dialog normally cancels the pending 5-second timer. When
        // mIsDialog is set, the flag is cleared and the processing dialog is shown again, with NTC
        // code 13 sent for zone 1, since getControlZone(false) returns 1.
        if (mIsDialog) {
            mIsDialog = false;
            this.showDialog(DIALOG_PROCESSING);
            final ByteBuffer Buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone(false));
            writeSocket(Buffer);
        } else if (mDialogFuture != null) {
            mDialogFuture.cancel(false);
        }
    }

    /**
     * レスポンスデータ（リスト情報）
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconNLA(final String data) {
        // Ignored unless checkCurrentSelector accepts the current or pending selector and the
        // app's own now-playing mode (sIsMydroidNowPlay) is off.
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                dataCopy = data;
                try {
                    final PageMaker pageMaker = new PageMaker(data, this.getApplicationContext());
                    final String serviceID = mNLTItemInfo.getServiceID();
                    final String layer = String.format("%02X", mNLTItemInfo.getLayerNum());
                    // The key joins the service ID, the layer number as two hex digits and the
                    // page's sequence number. The same key indexes mResponse, the queue and the SD
                    // cache.
                    final String key = serviceID + layer + pageMaker.getSeqNo();
                    // --------------------------------------
                    // Interval機能
                    // --------------------------------------
                    if (mResponse.get(key) != null) {
                        // The request for this key stored System.nanoTime() as hex. Parsing it
                        // back and subtracting gives the round trip in milliseconds: sent at
                        // 1,000,000,000 ns and answered at 1,250,000,000 ns gives 250. That value
                        // becomes the sleep after later requests and the delay for deferred layer
                        // requests.
                        mReqInterval = (int) ((System.nanoTime() - Long.parseLong(mResponse.get(key), 16))
                                / 1000000L);
                    }
                    // The next page is prefetched only when no deferred layer request is pending.
                    // NetListOffset decides whether another page remains, and its index goes out
                    // as four hex digits as a layer request (req 0).
                    if (mIntervalFuture == null || mIntervalFuture.isDone()) {
                        if (mNetListOffset.RequestNextList()) {
                            onReceiveRequest(
                                    serviceID + layer + String.format("%04X", mNetListOffset.getReqList()), 0);
                        }
                    }
                    // データ取得
                    if (NetListInfoCacheSD.sCacheSD.isExternalStorageAble()
                            && mNLTItemInfo.getListItem() > 150) {
                        // Lists of more than 150 items are stored on the SD card when external
                        // storage is usable, minus the response's first nine characters. Otherwise
                        // the parsed page goes to the in-memory queue. requestNLA checks both
                        // stores before asking the receiver again.
                        NetListInfoCacheSD.sCacheSD.setItemSD(key, data.substring(9, data.length()),
                                this.getApplicationContext());
                    } else {
                        if (pageMaker.getPage() != null) {
                            NetListQueue.sQueueInfo.put(key, pageMaker.getPage());
                        }
                    }

                    // add the whole NLAData start
                    if (pageMaker.getPage() != null) {
                        // Every parsed page is also added to allNetItemList for local search,
                        // whichever store holds it.
                        allNetItemList = getAllNetItemList(key, pageMaker);
                    }
                    // add data end

                    final Runnable update = updateList();
                    // The adapter refresh is posted through mHandler, so it runs on the thread
                    // whose looper the handler was created with when the activity was built.
                    mHandler.post(update);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(mClassName, "onEconNLA()");
                }
            }
        }
    }

    /**
     * レスポンスデータ（アーティスト）
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconArtistChanged(final String data) {
        super.onEconArtistChanged(data);
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                // Stored as well as shown so that setInfoData can fill the info dialog with the
                // same artist.
                mArtist = data;
                mTvArtist.setText(data);
            }
        }
    }

    @Override
    protected void onEconNMSChanged(String s) {
        super.onEconNMSChanged(s);
        if (checkCurrentSelector() && !sIsMydroidNowPlay) {
            // Applied only for model type "2013" outside demo mode, and only when the text has
            // exactly nine characters. Character 0 is the menu flag, characters 1–2 and 3–4 are
            // the two rating-button codes, character 6 is the time-display mode, characters 7–8
            // are the source-icon code, and character 5 is skipped.
            if ("2013".equals(mControlInfo.getModelType()) && !mApp.isDemoMode()
                    && !s.equals("") && s.length() == 9) {
                String t_menu_Str = s.substring(0, 1);
                String t_f1_msg_Str = s.substring(1, 3);
                String t_f2_msg_Str = s.substring(3, 5);
                // 6文字目は未使用
                s.substring(5, 6);
                String t_time_msg_Str = s.substring(6, 7);
                String t_seekBar_msg_Str = s.substring(7, 9);
                // seekBar_Str is the constant "x", so setSeekAndTime always takes its non-seek
                // branch: the seek bar is hidden, and the plain time row decides which labels
                // show.
                final String seekBar_Str = "x";
                setMenuButton(t_menu_Str);

                displayLikeOrNot(t_f1_msg_Str, t_f2_msg_Str);
                setSeekAndTime(seekBar_Str, t_time_msg_Str);
                setServiceIcon(t_seekBar_msg_Str);
            }
        }
    }

    private void setMenuButton(String menu_str) {
        // Only the exact flag "M" shows the menu button; any other value hides it.
        if (menu_str.equals("M")) {
            mBtnMenu.setVisibility(View.VISIBLE);
        } else {
            mBtnMenu.setVisibility(View.GONE);
        }
    }

    private void setServiceIcon(String str_icon) {
        Drawable dr = null;
        // "F0" and "F1" both show the USB icon and "F4" shows the Bluetooth icon. Any other code
        // leaves the icon unchanged, which may mean still hidden from onPause.
        if (str_icon.equals("F0")) {
            dr = getResources().getDrawable(R.drawable.ic_selector_usb);
            mImPlayerIcon.setVisibility(View.VISIBLE);
            mImPlayerIcon.setBackgroundDrawable(dr);
        } else if (str_icon.equals("F1")) {
            dr = getResources().getDrawable(R.drawable.ic_selector_usb);
            mImPlayerIcon.setVisibility(View.VISIBLE);
            mImPlayerIcon.setBackgroundDrawable(dr);
        } else if (str_icon.equals("F4")) {
            dr = getResources().getDrawable(R.drawable.ic_selector_bluetooth);
            mImPlayerIcon.setVisibility(View.VISIBLE);
            mImPlayerIcon.setBackgroundDrawable(dr);
        }
    }

    private void setSeekAndTime(String seekBar_Str, String time_Str) {

        // SeekBar or play_time
        if (seekBar_Str.equals("S")) {
            mLSeekBarLayout.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setProgress(0);
            mLUSBPlayLayout.setVisibility(View.GONE);
        } else {
            mSeekBar.setVisibility(View.GONE);
            mLSeekBarLayout.setVisibility(View.INVISIBLE);
            mLUSBPlayLayout.setVisibility(View.VISIBLE);
        }

        // This reads the bar's visibility as just set above, so the label branch always follows
        // the layout chosen there.
        if (mSeekBar != null && mSeekBar.getVisibility() == View.VISIBLE) {
            if (time_Str.equals("1")) {
                mPlayTimeTV.setVisibility(View.VISIBLE);
                mTotalTimeTV.setVisibility(View.VISIBLE);
                mPlayTimeTV.setText("0:00");
                mTotalTimeTV.setText("00:00");
            } else if (time_Str.equals("2")) {
                mPlayTimeTV.setVisibility(View.VISIBLE);
                mPlayTimeTV.setText("0:00");
                mTotalTimeTV.setVisibility(View.GONE);
            } else {
                mPlayTimeTV.setVisibility(View.GONE);
                mTotalTimeTV.setVisibility(View.GONE);
            }
        } else {
            if (time_Str.equals("1")) {
                mUSBPlayLapTime.setVisibility(View.VISIBLE);
                mUSBPlayLine.setVisibility(View.VISIBLE);
                mUSBPlayTotalTime.setVisibility(View.VISIBLE);
            } else if (time_Str.equals("2")) {
                mUSBPlayLapTime.setVisibility(View.VISIBLE);
                mUSBPlayLine.setVisibility(View.GONE);
                mUSBPlayTotalTime.setVisibility(View.GONE);
            } else {
                mUSBPlayLapTime.setVisibility(View.GONE);
                mUSBPlayLine.setVisibility(View.GONE);
                mUSBPlayTotalTime.setVisibility(View.GONE);
            }
        }
    }

    // Display the “Like” and “Not like” buttons
    private void displayLikeOrNot(String str_msg, String str_msg_bb) {
        // The row is made visible first and hidden again at the end only if both buttons end up
        // hidden. Each button takes the drawable for its two-character code, and "xx" hides it. A
        // code with no drawing branch, such as "06", leaves that button as it was; for the second
        // button "05" behaves the same way.
        mLLikePlayTime.setVisibility(View.VISIBLE);
        Drawable dr = null;
        if (str_msg.equals("xx")) {
            mLikeBtn.setVisibility(View.GONE);
        } else if (str_msg.equals("01")) { // like
            dr = getResources().getDrawable(R.drawable.btn_like);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("02")) { // not like
            dr = getResources().getDrawable(R.drawable.btn_not_like);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("03")) { // love
            dr = getResources().getDrawable(R.drawable.btn_love);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("04")) { // ban
            dr = getResources().getDrawable(R.drawable.btn_ban);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("05")) { // episode
            dr = getResources().getDrawable(R.drawable.btn_episode);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("06")) { // others
        } else if (str_msg.equals("07")) { // ban-b
            dr = getResources().getDrawable(R.drawable.btn_banb);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("08")) { // ban-w
            dr = getResources().getDrawable(R.drawable.btn_banw);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("09")) { // favorite-b
            dr = getResources().getDrawable(R.drawable.btn_favorite_b);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("0A")) { // favorite-w
            dr = getResources().getDrawable(R.drawable.btn_favorite_w);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("0B")) { // favorite-y
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        }
        if (str_msg_bb.equals("xx")) {
            mNotLikeBtn.setVisibility(View.GONE);
        } else if (str_msg_bb.equals("01")) { // like
            dr = getResources().getDrawable(R.drawable.btn_like);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("02")) { // not like
            dr = getResources().getDrawable(R.drawable.btn_not_like);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("03")) { // love
            dr = getResources().getDrawable(R.drawable.btn_love);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("04")) { // ban
            dr = getResources().getDrawable(R.drawable.btn_ban);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("05")) { // episode
        } else if (str_msg_bb.equals("06")) { // others
        } else if (str_msg_bb.equals("07")) { // ban-b
            dr = getResources().getDrawable(R.drawable.btn_banb);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("08")) { // ban-w
            dr = getResources().getDrawable(R.drawable.btn_banw);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("09")) { // favorite-b
            dr = getResources().getDrawable(R.drawable.btn_favorite_b);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("0A")) { // favorite-w
            dr = getResources().getDrawable(R.drawable.btn_favorite_w);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("0B")) { // favorite-y
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        }
        // like or not?
        if (mNotLikeBtn.getVisibility() == View.GONE && mLikeBtn.getVisibility() == View.GONE) {
            mLLikePlayTime.setVisibility(View.GONE);
        }
    }

    /**
     * レスポンスデータ（曲名）
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconTitleChanged(final String data) {
        super.onEconTitleChanged(data);
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                // A changed title first rotates the art back to the placeholder, except right
                // after a reset, when mTitle is empty. The marquee is then restarted. The view is
                // looked up again before setText, so the field always points at the layout's
                // marquee. The info dialog is refreshed even when the title repeats.
                if (!mTitle.equals(data)) {
                    if (!mTitle.equals("")) {
                        setAlbumRotate(mBBmpBase);
                    }
                    mTitle = data;
                    mMvTitle.clearMarquee();
                    mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
                    mMvTitle.setText(data);
                    mMvTitle.setView(mMvTitle);
                    mMvTitle.startMarquee();
                }
                setInfoData();
            }
        }

    }

    /**
     * レスポンスデータ（アルバム名）
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconAlbumChanged(final String data) {
        super.onEconAlbumChanged(data);
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                // Stored as well as shown so that setInfoData can fill the info dialog with the
                // same album.
                mAlbum = data;
                mTvAlbum.setText(data);
            }
        }
    }

    /**
     * レスポンスデータ（PlayStatus)
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconPlayStatusChanged(final String data) {
        super.onEconPlayStatusChanged(data);
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                char curStatus = data.charAt(0); // Playing indication
                // Only a three-character status is applied: character 0 is the play state, 1 the
                // repeat mode and 2 the shuffle mode. A character with no branch keeps the current
                // button state.
                if (checkCurrentSelector() && !sIsMydroidNowPlay && data.length() == 3) {
                    // --- PlayStatus ---
                    if (curStatus == 'P') {
                        mIsNowPlaying = true;
                        // On the playback layer the Now Playing button is left alone, because
                        // setView(3) has already hidden it.
                        if (3 != getLayer()) {
                            mBtnNowPlay.setVisibility(View.VISIBLE);
                        }
                        mBtnPlay.setVisibility(View.GONE);
                        mBtnPause.setVisibility(View.VISIBLE);
                    } else if (curStatus == 'p') {
                        mBtnPlay.setVisibility(View.VISIBLE);
                        mBtnPause.setVisibility(View.GONE);
                    } else if (curStatus == 'S' || curStatus == 'E') {
                        mBtnPlay.setVisibility(View.VISIBLE);
                        mBtnPause.setVisibility(View.GONE);
                        mIsNowPlaying = false;
                        if (3 != getLayer()) {
                            mBtnNowPlay.setVisibility(View.INVISIBLE);
                        }
                    }

                    mLShufflePlayTime.setVisibility(View.VISIBLE);
                    // ----Repeat ----
                    curStatus = data.charAt(1); // Repeat indication
                    // Repeat 'F' draws its icon only for model "2013"; other models keep whatever
                    // icon was there. 'x' hides only the button, and the surrounding row stays
                    // visible.
                    mModeBtn.setVisibility(View.VISIBLE);
                    if (curStatus == '-') { // OFF
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_off);
                    } else if (curStatus == 'R') { // ALL
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_all);
                    } else if (curStatus == '1') { // ONCE
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_once);
                    } else if (curStatus == 'F') { // FOLDER
                        if ("2013".equals(mControlInfo.getModelType())) {
                            mLShufflePlayTime.setVisibility(View.VISIBLE);
                            mModeBtn.setVisibility(View.VISIBLE);
                            mModeBtn.setBackgroundResource(R.drawable.btn_repeat_folder);
                        }
                    } else if (curStatus == 'x') {// ERROR(cannot use this icon)
                        mModeBtn.setVisibility(View.GONE);
                    }

                    // ----Shuffle----
                    curStatus = data.charAt(2); // Shuffle indication
                    // Shuffle follows the same pattern: '-' means off, 'S' means on, and 'x' hides
                    // the button.
                    mShuffBtn.setVisibility(View.VISIBLE);
                    if (curStatus == '-') { // OFF
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mShuffBtn.setVisibility(View.VISIBLE);
                        mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_off);
                    } else if (curStatus == 'S') { // ON
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mShuffBtn.setVisibility(View.VISIBLE);
                        mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_on);
                    } else if (curStatus == 'x') {// ERROR(cannot use this icon)
                        mShuffBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * レスポンスデータ（再生時間情報）
     *
     * @param data
     *            データ
     */
    @Override
    protected void onEconDiscPlayTimeChange(String data) {
        super.onEconDiscPlayTimeChange(data);

    }

    /**
     * ISCPコマンド選択
     */
    @Override
    protected final String[] getPermissionIscpCommands() {
        // Starts from the superclass's commands, with an empty list passed to Utility.nvl as the
        // fallback, then appends the commands this screen handles. Entries already in the
        // superclass list may appear twice.
        List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
        list.add("NTC");
        list.add("NMS");
        list.add("NJA");
        list.add("NAL");
        list.add("NAT");
        list.add("NLS");
        list.add("NLT");
        list.add("NLA");
        list.add("NST");
        list.add("SLI");
        list.add("SLZ");
        list.add("SL3");
        list.add("SL4");
        list.add("NTM");
        list.add("NTI");
        list.add("PWR");
        list.add("ZPW");
        list.add("PW3");
        list.add("PW4");
        String[] result = Utility.toArray(String.class, list);
        return result;
    }

    /**
     * レスポンスデータ（アルバムアート）
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconAlbumArtChanged(final String data) {
        super.onEconAlbumArtChanged(data);
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                try {
                    // アルバムアート取得開始
                    if (data.substring(1, 2).equals("0")) {
                        mSArtData = "";
                    }
                    // 一時変数に追加
                    mSArtData += data.substring(2, data.length());
                    // アルバムアート有無
                    if (data.substring(1, 2).equals("2") && data.substring(0, 1).equals("0")) {
                        mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
                        if (!mSArtData.substring(0, 1).equals("n")) {
                            final byte[] buff = mBitmapMakerRotation.stringToByte(mSArtData);
                            mBBmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
                            if (mBBmp != null) {
                                mBBmp = mBitmapMakerRotation.bitmapMaker(mBBmp);
                            } else {
                                mBBmp = mBBmpBase;
                            }
                        }
                        // 表示
                        setAlbumRotate(mBBmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(mClassName, "onEconAlbumArtChanged()");
                }
            }
        }
    }

    /**
     * Compares the receiver's reported position (before '/') with startTime, both converted to
     * seconds. The result is false, meaning the report may be used, only when the report is at
     * least four seconds past the start position; otherwise it is true.
     */
    private boolean isShortInterval(String timeInfo, String trackTime) {
        boolean booResult = true;
        int rMinuteTime = 0, rSecendTime = 0;
        int pMinuteTime = 0, pSecendTime = 0;
        int rTimeTotal = 0;

        String[] times = timeInfo.split("/");
        String[] tTimes = times[0].split(":");
        String[] pTimes = trackTime.split(":");

        // The reported minutes are read only when they have two digits; a one-digit minute field
        // leaves them at 0.
        if (tTimes[0].length() != 1) {
            if (tTimes[0].substring(0, 1).equals("0")) {
                if (tTimes[0].substring(1, 2).equals("0")) {
                } else {
                    rMinuteTime = (Integer.parseInt(tTimes[0].substring(1, 2)) * 60);
                }
            } else {
                rMinuteTime = (Integer.parseInt(tTimes[0].substring(0, 2)) * 60);
            }
        }

        if (tTimes[1].substring(0, 1).equals("0")) {
            if (tTimes[1].substring(1, 2).equals("0")) {
            } else {
                rSecendTime = Integer.parseInt(tTimes[1].substring(1, 2));
            }
        } else {
            rSecendTime = Integer.parseInt(tTimes[1].substring(0, 2));
        }

        rTimeTotal = rMinuteTime + rSecendTime;

        // startTime comes from the label, which formatTime may have cut to a single minute digit,
        // so both one-digit and two-digit minutes are handled here.
        if (pTimes[0].length() == 1) {
            if (pTimes[0].substring(0, 1).equals("0")) {
            } else {
                pMinuteTime = (Integer.parseInt(pTimes[0]) * 60);
            }
        } else {
            if (pTimes[0].substring(0, 1).equals("0")) {
                if (pTimes[0].substring(1, 2).equals("0")) {
                } else {
                    pMinuteTime = (Integer.parseInt(pTimes[0].substring(1, 2)) * 60);
                }
            } else {
                pMinuteTime = (Integer.parseInt(pTimes[0].substring(0, 2)) * 60);
            }
        }
        if (pTimes[1].substring(0, 1).equals("0")) {
            if (pTimes[1].substring(1, 2).equals("0")) {
            } else {
                pSecendTime = Integer.parseInt(pTimes[1].substring(1, 2));
            }
        } else {
            pSecendTime = Integer.parseInt(pTimes[1].substring(0, 2));
        }
        // Example: the report "03:07/04:00" with startTime "3:05" gives 187 < 185 + 4, so the
        // result is true and the caller drops the report. The report "03:10/04:00" gives 190 ≥ 189
        // and is used.
        int tempTime = 4;
        if (rTimeTotal >= pMinuteTime + pSecendTime + tempTime) {
            booResult = false;
        }
        return booResult;
    }

    /**
     * レスポンスデータ（現在の再生時間情報）
     *
     * @param data
     *            データ
     */
    @Override
    protected void onEconTimeInfoChanged(final String data) {
        // Expects "mm:ss/mm:ss" as position/total. For "01:30/04:05", sep is 5, the total's
        // minutes are read at 6–7 and its seconds at 9–10, so mDuration = 4·60 + 5 = 245 seconds.
        // A total beginning with "--" skips the whole update.
        final int sep = data.indexOf('/');
        final int hourPos = sep + 1;
        final int secPos = hourPos + 3;
        // 総再生時間が--:--の場合は更新しない
        if (!data.substring(hourPos, hourPos + 2).contains("--")) {
            // The first report after a seek touch is dropped unless it has moved at least four
            // seconds past the position shown when the touch began, so the bar does not jump back.
            if (booSeekBar) {
                booSeekBar = false;
                if (isShortInterval(data, startTime)) {
                    return;
                }
            }
            mDuration = (Integer.valueOf(data.substring(hourPos, hourPos + 2)) * 60)
                    + Integer.valueOf(data.substring(secPos, secPos + 2));

            // While the user drags, the position label and the progress are left to the seek
            // listener; the total is still updated.
            if (!IsSeekBarTouch) {
                String time = data.substring(0, sep);
                updatePlayTime(time);
                time = formatTime(time);
                if (mSeekBar != null && mSeekBar.getVisibility() == View.VISIBLE) {
                    mPlayTimeTV.setText(time);
                } else {
                    mUSBPlayLapTime.setText(time);
                }
            }
            if (mSeekBar != null && mSeekBar.getVisibility() == View.VISIBLE) {
                mTotalTimeTV.setText(formatTime(data.substring(sep + 1)));
            } else {
                mUSBPlayTotalTime.setText(formatTime(data.substring(sep + 1)));
            }
        }
    }

    private String formatTime(final String time) {
        // Drops a single leading zero: "04:05" becomes "4:05", and "12:00" is unchanged.
        return time.charAt(0) == '0' ? time.substring(1) : time;
    }

    private void updatePlayTime(final String data) {
        // Converts "mm:ss" to seconds; "--:--" or text that cannot be parsed counts as 0.
        if (data.compareTo("--:--") == 0) {
            updatePlayTime(0);
        } else {
            // 秒に換算
            try {
                final int time = (Integer.valueOf(data.substring(0, 2)) * 60)
                        + Integer.valueOf(data.substring(3, 5));
                updatePlayTime(time);
            } catch (Exception e) {
                Logger.v(mClassName, "updatePlayTime parse error : " + data);
                updatePlayTime(0);
            }
        }
    }

    private void updatePlayTime(int time) {
        // Progress is the position as a percentage of mDuration, capped at 100. For example, 90 s
        // of 245 s gives 9000 / 245 = 36. Nothing happens while mDuration is 0, which avoids a
        // division by zero, or while the user drags.
        if (mDuration > 0) {
            time = time * 100 / mDuration;
            // progress bar check
            if (time > 100) {
                time = 100;
            }
            if (!IsSeekBarTouch) {
                mSeekBar.setProgress(time);
            }
        }
    }

    @Override
    protected void onEconSelectorChanged(final int selector) {
        // Selector reports for zones 1 to 4 all go to changeSelector with their zone number.
        changeSelector(1, selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone2(final int selector) {
        changeSelector(2, selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone3(final int selector) {
        changeSelector(3, selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone4(final int selector) {
        changeSelector(4, selector);
    }

    /**
     * 電源情報の変更通知
     *
     * @param power
     *            電源状態
     */
    @Override
    protected void onEconPowerChanged(final int power) {
        // The power value is ignored: any power report for the controlled zone makes this screen
        // go back, in each of the four zone variants.
        changePower(1);
    }

    @Override
    protected void onEconPowerChanged_Zone2(final int power) {
        changePower(2);
    }

    @Override
    protected void onEconPowerChanged_Zone3(final int power) {
        changePower(3);
    }

    @Override
    protected void onEconPowerChanged_Zone4(final int power) {
        changePower(4);
    }

    /**
     * リスト・再生情報（NLT）
     *
     * @param data
     *            データ
     */
    @Override
    protected final void onEconNLT(final String data) {
        if (checkCurrentSelector()) {
            if (!sIsMydroidNowPlay) {
                // Skipped on the playback layer when the zone's selector is 46, so list updates do
                // not disturb that pane.
                if (3 != getLayer() || 46 != getSelectorInZone(getControlZone(true))) {
                    // -----------------------
                    // 全解除
                    // -----------------------
                    if (!booOnPauseStatus) {
                        // Search data is cleared for every accepted NLT unless the activity has
                        // been paused.
                        clearAllTo();
                    }
                    try {
                        // -----------------------
                        // 新規作成
                        // -----------------------
                        String preDirStatus = "-1";
                        int preLayer = -1, preCursorPos = 0;
                        // リセット
                        initNLT();

                        // Layer有無
                        if (mNLTItemInfo != null) {
                            // The previous layer, directory status and cursor are kept to tell a
                            // new list from a refresh of the same one. With no earlier info they
                            // stay at -1, "-1" and 0.
                            preDirStatus = mNLTItemInfo.getDirStatus();
                            preCursorPos = mNLTItemInfo.getCursorPos();
                            preLayer = mNLTItemInfo.getLayerNum();
                        }

                        mNLTItemInfo = new NLTItemInfo(data);

                        // --------------------------
                        // Layerが異なる時、DirStatusが異なる時（Index)
                        // --------------------------
                        if (preLayer != mNLTItemInfo.getLayerNum()
                                || !preDirStatus.equals(mNLTItemInfo.getDirStatus()) || mNLTItemInfo.getDirStatus().equals("1")
                                || getLayer() == 0) {
                            // offset計算クラス初期化
                            mNetListOffset = new NetListOffset(mNLTItemInfo.getListItem());
                            // A new list starts when the layer or directory status changed, when
                            // the status is "1", or when on the top table. Offsets and both page
                            // stores are reset, and preCursorPos takes the new cursor so that the
                            // branches below rebuild the list and playback views.
                            totalIdx = mNetListOffset.getTotalOffset();
                            preCursorPos = mNLTItemInfo.getCursorPos();
                            // キューをクリア
                            NetListQueue.sQueueInfo.clear();
                            NetListInfoCacheSD.sCacheSD.Clear(this.getApplicationContext());
                        }

                        // --------------------------
                        // Uitypeがlist時、Layer同じ場合（cursor pos同じ時）
                        // --------------------------
                        if ((mNLTItemInfo.getUiType().equals("0"))
                                || 46 == getSelectorInZone(getControlZone(true))) {
                            // リストadaptor設定
                            final String serviceID = mNLTItemInfo.getServiceID();
                            // Kept so that an emptied search can recreate the adapter for this
                            // same list.
                            serviceID2012 = serviceID;
                            final String layer = String.format("%02X", mNLTItemInfo.getLayerNum());
                            layer2012 = layer;
                            // An unchanged cursor means a fresh list: a new adapter, the list
                            // animation, and cancellation of every outstanding page request. A
                            // changed cursor only refreshes the existing adapter.
                            if (preCursorPos == mNLTItemInfo.getCursorPos()) {
                                mLaNLAAdapter = new MusicListNLAAdapter(this, R.layout.music_list_view, mNetListOffset,
                                        serviceID, layer);
                                mLvListView.setAdapter(mLaNLAAdapter);
                                // Because && binds tighter than ||, each clause reads as non-empty
                                // data containing one of the three names. Any match hides the
                                // search bar and keeps it hidden through booSearchBar.
                                if (!data.equals("") && data.contains("USB(Rear)") || !data.equals("")
                                        && data.contains("USB(Front)") || !data.equals("") && data.contains("UBT")) {
                                    mSearchBarWidget.setVisibility(View.GONE);
                                    booSearchBar = true;
                                } else {
                                    mResultText.setVisibility(View.GONE);
                                    booSearchBar = false;
                                }
                                setView(2);
                                mLvListView.startAnimation(mAAnim);
                                // リスト初期化
                                initTask(mLayerTasks);
                                // リスト初期化
                                initTask(mPageTasks);
                            } else {
                                mLaNLAAdapter.notifyDataSetChanged();
                            }
                        }

                        // --------------------------
                        // Uitypeが再生時、Layer同じ時
                        // --------------------------
                        if (preCursorPos == mNLTItemInfo.getCursorPos()) {
                            // UI type "2" opens the playback pane and any other type hides it.
                            // This runs only when the cursor matched, which includes every new
                            // list.
                            if (mNLTItemInfo.getUiType().equals("2")) {
                                // 再生時設定
                                initPlayback();
                                if (!sIsMydroidNowPlay) {
                                    // 再生画面表示
                                    setView(3);
                                }
                            } else {
                                // 再生画面非表示
                                mLMusicPlay.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The superclass receives the NLT only when this screen accepted it.
                    super.onEconNLT(data);
                }
            }
        }
    }

    /**
     * 画面初期化.
     */
    private void initView() {
        // Binds views, builds the placeholder art and wires the listeners. All later callbacks
        // rely on these fields being non-null.
        setContentView(R.layout.activity_usb2012);

        mApp = (App) getApplication();
        mControlInfo = mApp.getControlInfo();
        mLvListView = (ListView) findViewById(R.id.MusicPlayListView01);
        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
        mAAnim = mAAnimForward;
        mLMusicPlay = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPlayer);
        mLInfoLayout = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutInfo);

        mImArtDataFront = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtFront);
        mImArtDataBack = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtBack);
        mBitmapMakerRotation = new BitmapMakerRotation(this);
        mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);

        // ひな形作成
        mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory.decodeResource(getResources(),
                R.drawable.jct_album_art));
        // mBBmpBase is the processed placeholder, reused whenever art is missing, fails to decode
        // or is reset.
        mBBmp = mBBmpBase;
        mImArtDataFront.setImageBitmap(mBBmpBase);

        mBtnBack = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonBack);
        mBtnUSBTop = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMusicTop);
        mBtnNowPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNowPlay);
        mBtnInfo = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonInfo);
        mTvArtist = (TextView) findViewById(R.id.MusicPlayTextViewArtist);
        mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
        mTvAlbum = (TextView) findViewById(R.id.MusicPlayTextViewAlbum);
        mBtnPrev = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPrevios);
        mBtnPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPlay);
        mBtnPause = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPause);
        mBtnNext = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNext);
        mImPlayerIcon = (ImageView) findViewById(R.id.MusicPlayImageViewIcon);
        mLikeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonLike);
        mNotLikeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonNotLike);
        mModeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonRepeat);
        mShuffBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonShuffle);
        mBtnMenu = (CustomImageButton) findViewById(R.id.USBMusicPlayImageButtonMenu);
        mSeekBar = (SeekBar) findViewById(R.id.USBPlayCDSeekBar01);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        mPlayTimeTV = (TextView) findViewById(R.id.USBPlayCDTextView04);
        mTotalTimeTV = (TextView) findViewById(R.id.USBPlayCDTextView05);
        mResultText = (TextView) findViewById(R.id.USBDisResultTextView);

        mUSBPlayLapTime = (TextView) findViewById(R.id.USBPlayTextViewLapTime);
        mUSBPlayLine = (TextView) findViewById(R.id.USBPlayTextViewLapLine);
        mUSBPlayTotalTime = (TextView) findViewById(R.id.USBPlayTextViewTotalTime);


        mLvListView.setOnItemClickListener(mOnClickListenerlistItem);
        mLvListView.setOnTouchListener(mOnTouchListener);
        mLShufflePlayTime = (LinearLayout) findViewById(R.id.UsbPlayLayoutShuffle);
        mLLikePlayTime = (LinearLayout) findViewById(R.id.UsbPlayLayoutLike);
        mLSeekBarLayout = (LinearLayout) findViewById(R.id.UsbPlayCDLinearLayout03);
        mLUSBPlayLayout = (LinearLayout) findViewById(R.id.USBPlayLayoutPlayTime);

        // MethodInvoker is given the method name setOnClickListener, the thirteen buttons as
        // targets and mOnClickListener as the argument; that listener branches on which view was
        // clicked.
        final MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener",
                View.OnClickListener.class);
        invoker.addTargets(new View[]{mBtnBack, mBtnUSBTop, mBtnNowPlay, mBtnInfo, mBtnPrev, mBtnPlay, mBtnPause,
                mBtnNext, mModeBtn, mShuffBtn, mBtnMenu, mLikeBtn, mNotLikeBtn});
        invoker.addParams(mOnClickListener);
        invoker.invoke();
        setScreenByNexus();
        // create SearchBar Widget
        searchBoxInit();
    }

    private void setScreenByNexus() {
        if (!mApp.mType.equals("Nexus S")) {
            if (mApp.mType.startsWith("Nexus")) {
            }
        }
    }

    /**
     * Create SearchBarWidget
     */
    private void searchBoxInit() {
        // The search bar starts hidden; updateList decides when it may appear.
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setOnSearchListener(this);
        mSearchBarWidget.setVisibility(View.GONE);
    }

    /***
     * text change implement this method search
     */
    @Override
    public void onSearchChange(String text) {
        // Filtering and adapter swaps run in a runnable posted to mHandler.
        Runnable update = getSearchListPost(text);
        mHandler.post(update);
    }

    /***
     * search item by compare
     *
     * @param text
     * @param list
     * @return
     */
    private List<NetItemInfo> getNetItemListByRearch(String text, List<NetItemInfo> list) {
        // Appends matches to the newNetItemList field and returns that same list, so callers must
        // clear it first. A title matches when it contains the trimmed query, ignoring case; a
        // blank query matches nothing.
        for (int j = 0; j < list.size(); j++) {
            if (!text.trim().equals("")
                    && list.get(j).getTitle().toLowerCase().contains(text.trim().toLowerCase())) {
                newNetItemList.add(list.get(j));
            }

        }
        return newNetItemList;
    }

    /***
     * get the whole data
     *
     * @param key
     * @param pageMaker
     * @return
     */
    private List<NetItemInfo> getAllNetItemList(String key, PageMaker pageMaker) {
        // The page's XML offset is the first absolute position, and its total-items value sets how
        // many entries the loop below reads.
        int startIdx = Integer.parseInt(pageMaker.getPage().getXmlOffset());
        int endIdx = Integer.parseInt(pageMaker.getPage().getXmlTotalItems());

        // A page is skipped when the counter already appears in offsetList, or when the response's
        // first six characters appear in offsetList2; either way the accumulated list comes back
        // unchanged.
        if (offsetList != null && offsetList.size() > 0) {
            for (int n = 0; n < offsetList.size(); n++) {
                if (offsetList.get(n) == mOffset) {
                    return netList;
                }
            }
        }

        if (offsetList2 != null && offsetList2.size() > 0) {
            for (int n = 0; n < offsetList2.size(); n++) {
                if (offsetList2.get(n).equals(dataCopy.substring(0, 6))) {
                    return netList;
                }
            }
        }

        // Each item read goes into netList, and its title is mapped to its absolute position
        // tcount, counting up from the page offset. If the page is missing, the SD cache is tried
        // for the same key.
        for (int i = 0, tcount = startIdx; i < endIdx; i++) {
            NetItemInfo item;
            String titleName;
            NetListInfo netListInfo = pageMaker.getPage();
            if (netListInfo == null && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
                netListInfo = NetListInfoCacheSD.sCacheSD.getItemSD(key, this.getApplicationContext());
            }
            if (netListInfo != null) {
                item = (NetItemInfo) netListInfo.getXmlNetList().get(i);
                titleName = item.getTitle();
                hashMap.put(String.valueOf(tcount), titleName);
                mOffset++;
                tcount++;
                netList.add(item);
            }
        }

        // Records both duplicate keys for this page, then moves the counter past it.
        offsetList2.add(dataCopy.substring(0, 6));
        offsetList.add(mOffset);
        mOffset += endIdx;
        return netList;
    }

    private Runnable getSearchListPost(String text) {
        // The query is stored in the field before the runnable is built, so the runnable reads
        // whatever text is current when it runs.
        this.queryString = text;
        Runnable result = new Runnable() {
            private final UsbActivity2012 mRoot = UsbActivity2012.this;

            @Override
            public void run() {
                // A non-empty query filters into newNetItemList and shows either the result list
                // or the no-result text. An empty query restores the paged adapter for the saved
                // service and layer, then refreshes it.
                if (!mRoot.queryString.equals("")) {
                    booSearch = true;
                    newNetItemList.clear();
                    newNetItemList = getNetItemListByRearch(mRoot.queryString, allNetItemList);
                    if (newNetItemList.size() == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                        mLvListView.setVisibility(View.GONE);
                    } else {
                        mLvListView.setVisibility(View.VISIBLE);
                        mResultText.setVisibility(View.GONE);
                        USBMusicListNLAAdapter2012 mLaNLAAdapter2012 = new USBMusicListNLAAdapter2012(mRoot,
                                R.layout.music_list_view, newNetItemList);
                        mLvListView.setAdapter(mLaNLAAdapter2012);
                        mLaNLAAdapter2012.notifyDataSetChanged();
                    }
                } else {
                    mLvListView.setVisibility(View.VISIBLE);
                    mResultText.setVisibility(View.GONE);
                    mLaNLAAdapter = new MusicListNLAAdapter(mRoot, R.layout.music_list_view, mNetListOffset,
                            serviceID2012, layer2012);
                    mLvListView.setAdapter(mLaNLAAdapter);
                    final Runnable update = updateList();
                    mHandler.post(update);
                }
            }
        };
        return result;
    }

    private void clearAllTo() {
        // Resets all search data so the next pages start a new list. It runs for each accepted NLT
        // (unless paused), on back, on the top button and after a list click.
        hashMap.clear();
        allNetItemList.clear();
        newNetItemList.clear();
        offsetList.clear();
        netList.clear();
        offsetList2.clear();
        mOffset = 0;
    }

    private void hideSoftKeyBoard() {
        // Hides the keyboard only when both static SearchBarWidget flags are set, then clears the
        // open flag. Callers set booSearchTextStatus first when they want the keyboard closed.
        if (SearchBarWidget.booSearchTextStatus) {
            if (SearchBarWidget.booOpenOrCloseSoft) {
                App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                SearchBarWidget.booOpenOrCloseSoft = false;
            }
        }
    }

    /**
     * 再生初期化設定
     */
    private void initPlayback() {
        // Shows the playback pane, animated unless already on the playback layer. It then resets
        // the rotation direction and track text and asks the receiver for artist, album, title and
        // play status.
        mLMusicPlay.setVisibility(View.VISIBLE);
        if (3 != getLayer()) {
            mLMusicPlay.startAnimation(mAAnimForward);
        }

        // rotate
        mRotate = 1;

        // 再生時初期化
        initPlaybackStatus();

        // 情報取得要求
        sendQstn();
    }

    /**
     * 再生時初期化.
     */
    private void initPlaybackStatus() {
        // アルバムアート初期化
        initAlbumArt(3);

        // 変数
        mTvArtist.setText(getString(R.string.ui_music_default_title));
        // Emptying mTitle makes the next title skip the art rotation in onEconTitleChanged.
        mTitle = "";
        mMvTitle.clearMarquee();
        mMvTitle.setText(getString(R.string.ui_music_default_title));

        mTvAlbum.setText(getString(R.string.ui_music_default_title));

        // Equipment情報
        setInfoData();
    }

    /**
     * 初期化.
     */
    private void initNLT() {
        // Processing Dialog 閉じる
        dismissDialog();

        // タイミング
        mReqInterval = 0;
    }

    /**
     * アルバムアート初期化.
     */
    private void initAlbumArt(final int disp) {
        Animation anim;
        // Looks at the animation on the view that is currently hidden. If it is still running, the
        // placeholder goes on that view and the views swap, so the incoming side shows the
        // placeholder. Otherwise the current side stays visible. A disp of 3 also puts the
        // placeholder on the current side.
        if (mIsFront) {
            anim = mImArtDataBack.getAnimation();
        } else {
            anim = mImArtDataFront.getAnimation();
        }

        // アニメーション有
        if (anim != null && !anim.hasEnded()) {
            if (mIsFront) {
                if (disp == 3) {
                    mImArtDataFront.setImageBitmap(mBBmpBase);
                }
                mImArtDataBack.setImageBitmap(mBBmpBase);
                mImArtDataFront.setVisibility(View.GONE);
                mImArtDataBack.setVisibility(View.VISIBLE);
            } else {
                if (disp == 3) {
                    mImArtDataBack.setImageBitmap(mBBmpBase);
                }
                mImArtDataFront.setImageBitmap(mBBmpBase);
                mImArtDataFront.setVisibility(View.VISIBLE);
                mImArtDataBack.setVisibility(View.GONE);
            }
        } else { // アニメーション無
            if (mIsFront) {
                // Bitmap設定
                if (disp == 3) {
                    mImArtDataFront.setImageBitmap(mBBmpBase);
                }
                mImArtDataFront.setVisibility(View.VISIBLE);
                mImArtDataBack.setVisibility(View.GONE);
            } else {
                if (disp == 3) {
                    mImArtDataBack.setImageBitmap(mBBmpBase);
                }
                mImArtDataFront.setVisibility(View.GONE);
                mImArtDataBack.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * タスク初期化.
     *
     * @param tasks
     *            Tasks
     */
    private void initTask(final HashMap<String, Future<?>> tasks) {
        // Interrupts every unfinished request and then empties the map. requestNLA's finally block
        // later removes keys that are already gone, which has no effect.
        for (final Iterator<Map.Entry<String, Future<?>>> iter = tasks.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry<String, Future<?>> entry = iter.next();
            final Future<?> future = entry.getValue();
            if (future != null) {
                if (!future.isDone()) { // 処理中断
                    future.cancel(true);
                }
            }
        }
        tasks.clear();
    }

    /**
     * リストrequest.
     *
     * @param key
     *            Key
     * @param nltItem
     *            NLTItem
     * @param req
     *            req
     * @param reqInterval
     *            Intervalリクエスト
     * @return Runnable
     */
    private final Runnable requestNLA(final String key, final NLTItemInfo nltItem, final int req,
                                      final int reqInterval) {
        // Builds the task for one page key. If the page is in neither the queue nor the SD cache,
        // an NLA request is sent for it.
        final Runnable result = new Runnable() {
            @Override
            public final void run() {
                try {
                    NetListInfo item;
                    // 同ページ
                    item = NetListQueue.sQueueInfo.get(key);
                    if (item == null && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
                        item = NetListInfoCacheSD.sCacheSD.getItemSD(key, UsbActivity2012.this.getApplicationContext());
                    }
                    // ページ単位データなし、新規request
                    if (item == null) {
                        // The request index is read from characters 4 to 8 of the key, which are
                        // the four hex digits when the service ID is two characters long.
                        final NetListOffset netListOffset = new NetListOffset(nltItem.getListItem());
                        netListOffset.requestIndex(key.substring(4, 8));
                        // The send time is stored as hex so that onEconNLA can turn the matching
                        // response into mReqInterval.
                        mResponse.put(key, String.format("%X", System.nanoTime()));
                        final ByteBuffer Buffer = ISCPFactory.makePacketNLA(0, netListOffset.getReqList(),
                                nltItem.getLayerNum(), netListOffset.getStartIdx(), netListOffset.getOffset());
                        if (Buffer != null) {
                            writeSocket(Buffer);
                            Logger.v("wirte socket in requestNLA", "+++++++ key = " + key);
                        }
                        // Sleeping for the measured interval spaces out consecutive requests on
                        // the same pool. If the sleep fails, the thread's interrupt flag is set
                        // again.
                        if (!Utility.sleep(reqInterval)) { // シーケンス確保
                            Thread.currentThread().interrupt();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The key is always removed from its task map, even after an exception, so a
                    // later request for the same page can be queued.
                    synchronized (mISCPSyncRoot) {
                        // キュー削除
                        if (req == 0) {
                            mLayerTasks.remove(key);
                        } else {
                            mPageTasks.remove(key);
                        }
                    }
                }
            }
        };
        return result;
    }

    /**
     * requestListener.
     *
     * @param req
     *            req
     */
    @Override
    public void onReceiveRequest(final String key, final int req) {
        // Only list UI types "0" and "5" request pages. req 0 uses the layer pool and map, and any
        // other value uses the page pool and map.
        if (mNLTItemInfo.getUiType().equals("0")
                || mNLTItemInfo.getUiType().equals("5")) {
            final Runnable request = requestNLA(key, mNLTItemInfo, req, mReqInterval);
            ExecutorService thread;
            HashMap<String, Future<?>> tasks;
            if (req == 0) {
                thread = mLayerThread;
                tasks = mLayerTasks;
            } else {
                thread = mPageThread;
                tasks = mPageTasks;
            }
            synchronized (mISCPSyncRoot) {
                if (!tasks.containsKey(key)) {
                    // A key already pending is not submitted again. A layer request that arrives
                    // while page requests are pending is deferred by mReqInterval ms and then
                    // retried through requestInterval, which calls this method again.
                    if (req == 0 && mPageTasks.size() != 0) { // Layer接続Interval
                        mIntervalFuture = mUIThreadPool.schedule(requestInterval(key, req), mReqInterval,
                                TimeUnit.MILLISECONDS);
                    } else {
                        final Future<?> future = thread.submit(request);
                        if (future != null) {
                            tasks.put(key, future);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the flip through BitmapMakerRotation, puts the new bitmap on the view that was hidden
     * and toggles mIsFront, so consecutive calls alternate between the two views.
     */
    private final Runnable createAlbumRotater(final Bitmap bmp) {
        final Runnable result = new Runnable() {
            @Override
            public final void run() {
                mBitmapMakerRotation.applyRotation(mIsFront, mRotate);
                if (mIsFront) {
                    mImArtDataBack.setImageBitmap(bmp);
                    mIsFront = false;
                } else {
                    mImArtDataFront.setImageBitmap(bmp);
                    mIsFront = true;
                }
            }
        };
        return result;
    }

    /**
     * Refreshes the paged adapter if one exists. The search bar is shown only for model "2013"
     * outside demo mode, once every item has arrived and the source allows search.
     */
    private final Runnable updateList() {
        final Runnable result = new Runnable() {
            @Override
            public final void run() {
                if (mLaNLAAdapter != null) {
                    mLaNLAAdapter.notifyDataSetChanged();
                    if ("2013".equals(mControlInfo.getModelType()) && !mApp.isDemoMode()) {
                        if (totalIdx == allNetItemList.size() && !booSearchBar) {
                            mSearchBarWidget.setVisibility(View.VISIBLE);
                        } else {
                            mSearchBarWidget.setVisibility(View.GONE);
                        }
                    } else {
                        mSearchBarWidget.setVisibility(View.GONE);
                    }
                }
            }
        };
        return result;
    }

    /**
     * アルバムアートrotate用.
     *
     * @param bmp
     *            Bmp
     */
    private void setAlbumRotate(final Bitmap bmp) {
        // The rotation touches views, so it runs directly on the UI thread and is posted through
        // mHandler from any other thread.
        final Runnable rotater = createAlbumRotater(bmp);
        // UIスレッドのみ制御
        final boolean isUIThread = AndroidUtility.isUIThread(this);
        if (isUIThread) {
            rotater.run();
        } else {
            mHandler.post(rotater);
        }
    }

    /**
     * Runs on the scheduling pool five seconds after the processing dialog opens and hands the
     * follow-up to mHandler.
     */
    private final Runnable dispDialog() {
        final Runnable result = new Runnable() {
            @Override
            public final void run() {
                mHandler.post(dispDialogPost());
            }
        };
        return result;
    }

    private final Runnable dispDialogPost() {
        final Runnable result = new Runnable() {
            @Override
            public final void run() {
                // If the processing dialog exists, the top table asks for the list again; any
                // other layer swaps it for the visible connecting dialog.
                if (mDProcessDialog != null) {
                    if (getLayer() == 0) {
                        getListInfo("usb");
                    } else {
                        dismissDialog();
                        showDialog(DIALOG_PROCESSING_SHOW);
                    }
                }
            }
        };
        return result;
    }

    /**
     * Retries onReceiveRequest with the same key and request kind when a deferred layer request
     * becomes due.
     */
    private final Runnable requestInterval(final String key, final int req) {
        final Runnable result = new Runnable() {
            @Override
            public final void run() {
                onReceiveRequest(key, req);
            }
        };
        return result;
    }

    /**
     * 自分セレクターかチェック.
     *
     * @return ture・false 一致しなければfalse
     */
    private boolean checkCurrentSelector() {
        // True when a pending selector change (not -1) targets 41, 42, 44 or 46. With no change
        // pending (-1), it is true when the controlled zone's current selector is one of them.
        return 41 == mApp.getNextChangeSelector()
                || 46 == mApp.getNextChangeSelector()
                || 42 == mApp.getNextChangeSelector()
                || 44 == mApp.getNextChangeSelector()
                || (41 == getSelectorInZone(getControlZone(true))
                || 46 == getSelectorInZone(getControlZone(true))
                || 42 == getSelectorInZone(getControlZone(true))
                || 44 == getSelectorInZone(getControlZone(true)))
                && -1 == mApp.getNextChangeSelector();
    }

    /**
     * 電源変更時、操作中のZoneなら画面を戻す.
     *
     * @param zoneNum
     *            Zone番号
     */
    private void changePower(final int zoneNum) {
        // Leaves the screen through the group only when the report concerns the zone being
        // controlled.
        if (getControlZone(true) == zoneNum) {
            MusicGroupActivity.group.back(this);
        }
    }

    /**
     * ダイアログ閉じる.
     */
    private void dismissDialog() {
        // Each dialog is dismissed only if it was ever created, because Activity.dismissDialog
        // throws IllegalArgumentException for an id that was never shown. The 5-second timer is
        // cancelled along with it.
        if (mDProcessDialog != null) {
            dismissDialog(DIALOG_PROCESSING);
            if (mDialogFuture != null) {
                mDialogFuture.cancel(false);
            }
            mDialogFuture = null;
        }
        if (mDProcessShowDialog != null) {
            dismissDialog(DIALOG_PROCESSING_SHOW);
        }
    }

    /**
     * backボタン処理.
     */
    private void pressedBack() {
        try {
            ByteBuffer Buffer = null;
            // Every back step uses the backward animation. The top table re-requests the list,
            // directory status "1" leaves through the group, the playback layer sends setCmdNTC's
            // code when it is not -1, and any other layer sends NTC 13. All paths except the group
            // exit show the processing dialog.
            mAAnim = mAAnimBack;
            if (getLayer() == 0) {
                getListInfo("usb");
                showDialog(DIALOG_PROCESSING);
            } else if (mNLTItemInfo.getDirStatus().equals("1")) {
                // Index画面
                MusicGroupActivity.group.back(this);
            } else if (3 == getLayer()) {
                // 再生画面からリストへ戻る
                final int cmd = ISCPCmdSelector.setCmdNTC();
                if (cmd != -1) {
                    Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                }
                showDialog(DIALOG_PROCESSING);
            } else {
                // ひとつ戻る
                Buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone(false));
                showDialog(DIALOG_PROCESSING);
            }
            if (Buffer != null) {
                writeSocket(Buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * request情報送信.
     */
    private void sendQstn() {
        // Requests artist, album, title and play status one after another; each answer arrives in
        // its own onEcon callback.
        ByteBuffer Buffer;
        // アーティスト
        Buffer = ISCPFactory.makePacketArtistQSTN();
        writeSocket(Buffer);
        // アルバム
        Buffer = ISCPFactory.makePacketAlbumNameQSTN();
        writeSocket(Buffer);
        // タイトル
        Buffer = ISCPFactory.makePacketTitleQSTN();
        writeSocket(Buffer);
        // PlayStatus
        Buffer = ISCPFactory.makePacketPlayStatusQSTN();
        writeSocket(Buffer);
    }

    /**
     * セレクター変更通知.
     *
     * @param zoneNum
     *            Zone番号
     */
    private void changeSelector(final int zoneNum, final int sel) {
        // A change in the controlled zone to a selector outside 41, 42, 44 and 46 leaves the
        // screen, with a toast when back succeeds.
        final int zone = getControlZone(true);
        if (zone == zoneNum) {
            // USB系以外のセレクターに変わった場合は戻る
            if (42 != sel && 41 != sel
                    && 44 != sel && 46 != sel) {
                // back
                if (MusicGroupActivity.group.back(this)) {
                    Toast.makeText(this.getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Any zone reporting 41, 42 or 46 that differs from the last seen value resets the track
        // display.
        if (42 == sel || 41 == sel || 46 == sel) {
            if (mSelector != sel) {
                mSelector = sel;
                initPlaybackStatus();
            }
        }
    }

    /**
     * リスト選択
     *
     * @param cursor
     *            カーソル
     */
    private void changeList(int cursor) {
        final String str;
        // A click on a search hit is mapped back by title through hashMap to its absolute position
        // before the receiver is addressed. When several entries share the title, HashMap
        // iteration order decides which position is used.
        if (booSearch) {
            if (cursor < newNetItemList.size()) {
                booSearch = false;
                final NetItemInfo item = newNetItemList.get(cursor);
                str = item.getTitle();
                // 検索結果のタイトルから元の位置を求める
                for (Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator(); iter.hasNext();) {
                    final Map.Entry<String, String> entry = iter.next();
                    final Object key = entry.getKey();
                    final Object val = entry.getValue();
                    if (val.toString().equals(str)) {
                        cursor = Integer.parseInt(key.toString());
                        break;
                    }
                }
            }
        }
        ByteBuffer Buffer = null;
        mAAnim = mAAnimForward;
        try {
            // On the top table, position 0 stands for selector 41 and any other position for 42.
            // If that selector is already playing, the pane is re-shown locally (mIsToggle) or
            // requested with NTC. If the selector is current but idle, the list is re-requested;
            // otherwise a selector change is sent.
            if (getLayer() == 0) {// TOP table
                if (cursor == 0) {// TOP table、1件目
                    if (mIsNowPlaying && (41 == getSelectorInZone(getControlZone(true)))) {
                        // toggle change
                        if (mIsToggle) {
                            mLMusicPlay.setVisibility(View.VISIBLE);
                            setView(3);
                            mLMusicPlay.startAnimation(mAAnimForward);
                        } else {
                            final int cmd = ISCPCmdSelector.setCmdNTC();
                            if (cmd != -1) {
                                Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        // USB1に移動
                        if (41 == getSelectorInZone(getControlZone(true))) {
                            getListInfo("usb");
                        } else {
                            Buffer = ISCPFactory.makePacketSelector2Zone(41,
                                    getControlZone(true));
                        }
                        showDialog(DIALOG_PROCESSING);
                    }

                } else { // TOP table、2件目
                    if (mIsNowPlaying && (42 == getSelectorInZone(getControlZone(true)))) {
                        // toggle change
                        if (mIsToggle) {
                            mLMusicPlay.setVisibility(View.VISIBLE);
                            setView(3);
                            mLMusicPlay.startAnimation(mAAnimForward);
                        } else {
                            final int cmd = ISCPCmdSelector.setCmdNTC();
                            if (cmd != -1) {
                                Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        // USB2に移動
                        if (42 == getSelectorInZone(getControlZone(true))) {
                            getListInfo("usb");
                        } else {
                            Buffer = ISCPFactory.makePacketSelector2Zone(42,
                                    getControlZone(true));
                        }
                        showDialog(DIALOG_PROCESSING);
                    }
                }
                // リスト階層へ
                setLayer(2);
            } else {
                // Inside a list the cursor is reset to 0 and an NLA request carries the clicked
                // position.
                showDialog(DIALOG_PROCESSING);
                mAAnim = mAAnimForward;
                // カーソルリセット
                mNLTItemInfo.setCursorPos(0);
                // NLA request
                Buffer = ISCPFactory.makePacketNLA(1, 0, 0, cursor, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // At most one packet is sent, after every branch has run.
        if (Buffer != null) {
            writeSocket(Buffer);
        }
    }

    /**
     * first table設定.
     */
    private void dispTop() {
        // Builds the fixed two-entry top table and switches the screen to layer 0 display.
        mLItems = new ArrayList<MusicListItemsTop>();
        mLItems.add(new MusicListItemsTop(R.drawable.ic_selector_usb, getString(R.string.ui_usb_list_top_usb1)));
        mLItems.add(new MusicListItemsTop(R.drawable.ic_selector_usb, getString(R.string.ui_usb_list_top_usb2)));

        mLaAdapter = new MusicListAdapterTop(this, R.layout.music_list_view_top, mLItems);
        ((MusicListAdapterTop) mLaAdapter).setCount(2);
        mLvListView.setAdapter(mLaAdapter);
        setView(0);
    }

    /**
     * 各画面表示、非表示取得.
     *
     * @param disp
     *            表示
     */
    private void setView(final int disp) {
        // 0 is the top table, 2 a list and 3 the playback pane. Each case sets button visibility;
        // case 2 also sets layer 2 and case 3 sets layer 3. The top button appears only when more
        // than one USB device is reported. On the playback pane, model "2013" asks for NMS, while
        // other models hide the extra controls.
        switch (disp) {
            case 0: // TOP表示
                booDispTop = true;
                mBtnBack.setVisibility(View.VISIBLE);
                mBtnUSBTop.setVisibility(View.INVISIBLE);
                if (mIsNowPlaying && !sIsMydroidNowPlay) {
                    mBtnNowPlay.setVisibility(View.VISIBLE);
                } else {
                    mBtnNowPlay.setVisibility(View.INVISIBLE);
                }
                mLInfoLayout.setVisibility(View.GONE);
                break;

            case 2: // リスト表示
                booDispTop = false;
                mBtnBack.setVisibility(View.VISIBLE);
                if (mControlInfo.getUsbCount() > 1) {
                    mBtnUSBTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnUSBTop.setVisibility(View.INVISIBLE);
                }
                if (mIsNowPlaying && !sIsMydroidNowPlay) {
                    mBtnNowPlay.setVisibility(View.VISIBLE);
                } else {
                    mBtnNowPlay.setVisibility(View.INVISIBLE);
                }
                mLInfoLayout.setVisibility(View.GONE);
                setLayer(2);
                break;

            case 3: // 再生表示
                booDispTop = true;
                mSearchBarWidget.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.VISIBLE);
                if (mControlInfo.getUsbCount() > 1) {
                    mBtnUSBTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnUSBTop.setVisibility(View.INVISIBLE);
                }
                mBtnNowPlay.setVisibility(View.GONE);
                mLInfoLayout.setVisibility(View.VISIBLE);
                // レイヤー状態change
                setLayer(3);
                if ("2013".equals(mControlInfo.getModelType())) {
                    // send nms command
                    sendNMSCommand();
                } else {
                    mBtnMenu.setVisibility(View.GONE);
                    mLShufflePlayTime.setVisibility(View.GONE);
                    mLLikePlayTime.setVisibility(View.GONE);
                    mLSeekBarLayout.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // nothing need to be done
        }
    }

    private void sendNMSCommand() {
        // Asks for the playback layout state that onEconNMSChanged decodes; nothing is sent when
        // the factory returns null.
        final ByteBuffer Buffer = ISCPFactory.makePacketNMS();
        if (Buffer != null) {
            writeSocket(Buffer);
        }
    }

    private void setInfoData() {
        // Fills the info dialog only after it has been created. When getTargetModel() is 2 the
        // zone row is hidden. The zone name comes from the controlled zone, while the source label
        // is chosen from zone 1's selector.
        if (mDInfoDialog != null) {
            TextView tvModel = (TextView) mDInfoDialog.findViewById(R.id.TextViewModelName);
            TextView tvCurrentZone = (TextView) mDInfoDialog.findViewById(R.id.TextViewCurrentZone);
            TextView tvArtist = (TextView) mDInfoDialog.findViewById(R.id.TextViewArtist);
            TextView tvUsb = (TextView) mDInfoDialog.findViewById(R.id.TextViewUsb);
            TextView tvAlbum = (TextView) mDInfoDialog.findViewById(R.id.TextViewAlbum);
            TextView tvTitle = (TextView) mDInfoDialog.findViewById(R.id.TextViewTitle);
            if (mApp.getTargetModel() == 2) {
                LinearLayout zoneLayout = (LinearLayout) mDInfoDialog.findViewById(R.id.CurrentZoneLayout);
                zoneLayout.setVisibility(View.INVISIBLE);
            }
            int zone = getControlZone(true);
            String zoneName = "";
            ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
            for (ZoneEntity ent : zoneEntity) {
                if (ent.getIdAsInt() == zone) {
                    zoneName = ent.getName();
                    break;
                }
            }

            if (41 == getSelectorInZone(getControlZone(false))) {
                tvUsb.setText(getString(R.string.ui_info_usb_front));
            } else if (42 == getSelectorInZone(getControlZone(false))) {
                tvUsb.setText(getString(R.string.ui_info_usb_rear));
            } else if (46 == getSelectorInZone(getControlZone(false))) {
                tvUsb.setText(getString(R.string.ui_info_usb_bluetooth));
            }
            tvModel.setText(getMachine().getMachineName());
            tvCurrentZone.setText(zoneName);
            tvArtist.setText(mArtist);
            tvAlbum.setText(mAlbum);
            tvTitle.setText(mTitle);
        }
    }

    /**
     * レスポンスデータ（リスト情報 NLS）
     *
     * @param listInfo
     *            データ
     */
    @Override
    protected final void onEconListInfoChanged(final String listInfo) {
        super.onEconListInfoChanged(listInfo);
        try {
            // Handles only UI type "1" off the top table. A leading "C" clears the items.
            // Otherwise character 1 is a hex item count (for example "A" sets 10), character 2 the
            // icon code and the rest the entry text, and one entry is appended per response.
            if (mNLTItemInfo != null && getLayer() != 0 && mNLTItemInfo.getUiType().equals("1")) {
                if (listInfo.substring(0, 1).equals("C")) {
                    // リストクリア
                    mLItems = new ArrayList<MusicListItemsTop>();
                    dismissDialog();
                } else {
                    final String list = listInfo.substring(3, listInfo.length());
                    mLMusicPlay.setVisibility(View.GONE);
                    setView(2);
                    final MakeListItem listitem = new MakeListItem();
                    listitem.extractListData(list);
                    mLItems.add(new MusicListItemsTop(listitem.setIconList(listInfo.substring(2, 3)),
                            listitem.getListTitle(), listitem.getListArtist(), listitem.getListAlbum(),
                            mNLTItemInfo.getServiceID()));
                    mLaAdapter = new MusicListAdapter2012(this, R.layout.music_list_view, mLItems);
                    ((MusicListAdapter2012) mLaAdapter).setCount(Integer.parseInt(listInfo.substring(1, 2), 16));
                    mLvListView.setAdapter(mLaAdapter);
                    setView(2);
                    // The animation is restarted only when none is running, so a burst of entries
                    // does not restart it on every add.
                    final Animation anim = mLvListView.getAnimation();
                    if (anim == null || anim.hasEnded()) {
                        mLvListView.startAnimation(mAAnim);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ボタンクリックListener.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        private final UsbActivity2012 mRoot = UsbActivity2012.this;

        @Override
        public final void onClick(final View v) {
            // Each branch may build one packet, and a single write at the end sends it. NTC codes
            // are fixed per button: 5 repeat, 6 shuffle, 16 menu, 17 and 18 the rating buttons, 4
            // previous, 0 play, 2 pause and 3 next.
            ByteBuffer Buffer = null;
            try {
                if (v == mBtnBack) { // バックボタン
                    // The flag is set so that hideSoftKeyBoard actually closes the keyboard.
                    // Search data is cleared after the back request has been issued.
                    SearchBarWidget.booSearchTextStatus = true;
                    pressedBack();
                    hideSoftKeyBoard();
                    if (mSearchBarWidget != null && mSearchBarWidget.getVisibility() == View.VISIBLE) {
                        mSearchBarWidget.setStatusByOnStop();
                    }
                    clearAllTo();
                } else if (v == mModeBtn) {
                    // リピートボタン
                    Buffer = ISCPFactory.makePacketNTC_2Zone(5,
                            mRoot.getControlZone(false));
                } else if (v == mShuffBtn) {
                    // シャッフルボタン
                    Buffer = ISCPFactory.makePacketNTC_2Zone(6,
                            mRoot.getControlZone(false));
                } else if (v == mBtnMenu) {
                    // メニューボタン
                    Buffer = ISCPFactory.makePacketNTC_2Zone(16,
                            mRoot.getControlZone(false));
                } else if (v == mLikeBtn) {
                    Buffer = ISCPFactory.makePacketNTC_2Zone(17,
                            mRoot.getControlZone(false));
                } else if (v == mNotLikeBtn) {
                    Buffer = ISCPFactory.makePacketNTC_2Zone(18,
                            mRoot.getControlZone(false));
                } else if (v == mBtnUSBTop) {
                    // 音楽TOP表示ボタン
                    mIsToggle = false;
                    // Remembers that the top table was opened from playback, so Now Playing or the
                    // same top entry can bring the pane back without a round trip.
                    if (3 == getLayer()) { // toggle
                        mIsToggle = true;
                    }
                    dispTop();
                    mSearchBarWidget.setVisibility(View.GONE);
                    mLMusicPlay.setVisibility(View.GONE);
                    mLvListView.startAnimation(mAAnimBack);
                    setLayer(0);
                    SearchBarWidget.booSearchTextStatus = true;
                    hideSoftKeyBoard();
                    clearAllTo();
                } else if (v == mBtnNowPlay) {
                    // 再生表示ボタン
                    if (getLayer() == 0) {
                        // From the top table after a toggle, the pane is simply re-shown;
                        // otherwise the NTC code from setCmdNTC is requested. Either way the layer
                        // becomes 3.
                        if (mIsToggle) {
                            mLMusicPlay.setVisibility(View.VISIBLE);
                            setView(3);
                            mLMusicPlay.startAnimation(mAAnimForward);
                        } else {
                            final int cmd = ISCPCmdSelector.setCmdNTC();
                            if (cmd != -1) {
                                Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        final int cmd = ISCPCmdSelector.setCmdNTC();
                        if (cmd != -1) {
                            Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                        }
                        showDialog(DIALOG_PROCESSING);
                    }
                    setLayer(3);
                } else if (v == mBtnInfo) {
                    // 情報ボタン
                    showDialog(DIALOG_INFO);
                } else if (v == mBtnPrev) {
                    // 前へボタン
                    mRotate = 2;
                    // The rotation direction is set before the track changes, so the art for the
                    // new track flips the matching way.
                    Buffer = ISCPFactory.makePacketNTC_2Zone(4, getControlZone(false));
                } else if (v == mBtnPlay) {
                    // 再生ボタン
                    Buffer = ISCPFactory.makePacketNTC_2Zone(0, getControlZone(false));
                } else if (v == mBtnPause) {
                    // 再生停止ボタン
                    Buffer = ISCPFactory.makePacketNTC_2Zone(2, getControlZone(false));
                } else if (v == mBtnNext) {
                    // 次へボタン
                    mRotate = 1;
                    Buffer = ISCPFactory.makePacketNTC_2Zone(3, getControlZone(false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Buffer != null) {
                writeSocket(Buffer);
            }
        }
    };

    /**
     * リスト選択onclickListener.
     */
    private AdapterView.OnItemClickListener mOnClickListenerlistItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // changeList must run before clearAllTo, because a search click relies on hashMap and
            // newNetItemList, which clearAllTo empties.
            changeList(position);
            clearAllTo();
            if (mSearchBarWidget != null && mSearchBarWidget.getVisibility() == View.VISIBLE) {
                mSearchBarWidget.setVisibility(View.GONE);
                mSearchBarWidget.setStatusByOnStop();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Shows the position the thumb points at. For example, 245 s at 50 % gives 122 s,
            // shown as "2:02".
            int t_dispTime = mDuration * mSeekBar.getProgress() / 100;
            String t_dispTimeMin = String.valueOf(t_dispTime / 60);
            String t_dispTimeSec = String.format("%1$02d", (t_dispTime % 60));
            mPlayTimeTV.setText(t_dispTimeMin + ":" + t_dispTimeSec);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Marks the drag so that time reports stop moving the bar, and records the shown
            // position for the isShortInterval check.
            AppUtility.executeVibration();
            IsSeekBarTouch = true;
            booSeekBar = true;
            startTime = mPlayTimeTV.getText().toString();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends the chosen position as "mm:ss" only when the minutes fit in two digits. Model
            // "2013" outside demo mode uses NTS and others use NTM. With no known duration the bar
            // snaps back to 0.
            if (mDuration > 0) {
                ByteBuffer Buffer;
                int dur = mDuration * mSeekBar.getProgress() / 100;
                if (dur / 60 < 99) {
                    String time = String.format("%1$02d:%2$02d", (dur / 60), (dur % 60));
                    if ("2013".equals(mControlInfo.getModelType()) && !mApp.isDemoMode()) {
                        Buffer = ISCPFactory.makeISCPPacket("NTS", time);
                    } else {
                        Buffer = ISCPFactory.makeISCPPacket("NTM", time);
                    }
                    mApp.writeSocket(Buffer);
                    Logger.v(null, "SeekTime = " + time);
                }
            } else {
                mSeekBar.setProgress(0);
            }
            IsSeekBarTouch = false;
        }
    };

    /**
     * リストスクロール時にソフトキーボードを閉じる。
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dragging the list closes an open soft keyboard, except on the top table or the
            // playback pane. Returning false lets the list still scroll.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (SearchBarWidget.booOpenOrCloseSoft) {
                        if (!booDispTop) {
                            SearchBarWidget.booSearchTextStatus = true;
                            hideSoftKeyBoard();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * レイヤー設定
     *
     * @param layer
     *            レイヤー
     */
    private final void setLayer(final int layer) {
        // Only 0, 2 and 3 are ever set; the field starts at 99, which matches none of the layer
        // checks.
        mLayer = layer;
    }

    /**
     * Layerget.
     *
     * @return Layer table layer
     */
    private final int getLayer() {
        return mLayer;
    }

    private final int getControlZone(boolean flag) {
        // true returns the controlled zone; false always yields zone 1, which most outgoing NTC
        // packets and the selector label use.
        return flag ? getControlZone() : 1;
    }
}
