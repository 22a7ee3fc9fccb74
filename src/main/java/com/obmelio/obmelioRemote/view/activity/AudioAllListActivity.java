/*
 * Shows every audio track in the device's external media store as a list, with an optional text
 * filter, and starts playback in AudioPlayActivity through the shared MydroidGroupActivity.group.
 * Track and album cursors are loaded in onCreate, but the adapter and item-click listener are
 * attached only in onServiceConnectedProc, once the play service is available. A tap goes to
 * audioPlayIntent, which either opens the player at once or first sends ISCP packets to switch the
 * receiver's selector and sets isPlay, so that selectorChanged starts playback when the selector
 * report arrives. Play-service callbacks pass through listener, sendIntMsg and mHandler to toggle
 * the now-playing button and keep the highlighted track ID current.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioAllAdapter;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import obmelio.upnp.DeviceProxy;

public class AudioAllListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

    /**
     * Projection for the track query; the _ID column is what sendPlayerIntent and audioPlayIntent
     * read to get the media ID handed to the player.
     */
    static final String[] audioInfo = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE };
    static final String[] albumInfo = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART };

    /**
     * Track cursor; its row order matches the list, so a clicked position indexes straight into
     * it.
     */
    private Cursor mMCursor = null;
    /** album info */
    private Cursor mACursor = null;

    /**
     * Row count of mMCursor, or 0 when the query returned null; sendPlayerIntent uses it as the
     * upper bound for mPosition.
     */
    private int mItemCount = 0;

    /**
     * Animation that onResume plays. It starts as the forward animation and is switched to the
     * back animation in onPause, so returning to this screen plays the back animation.
     */
    private Animation mAAnim = null;
    private Animation mAAnimForward = null;
    private Animation mAAnimBack = null;

    private CustomImageButton mBtnBack = null;
    private CustomImageButton mBtnMusicTop = null;
    private CustomImageButton mBtnNowPlay = null;

    /**
     * Set only after audioPlayIntent has sent a selector switch; selectorChanged plays only while
     * it is true.
     */
    private boolean isPlay = false;

    /**
     * Last clicked row, kept because sendPlayerIntent may run later from selectorChanged rather
     * than directly from the click.
     */
    private int mPosition = 0;

    private ListView mListView = null;
    private AudioAllAdapter mAudioAllAdapter = null;

    private ControlInfo mControlInfo = null;

    private SearchBarWidget mSearchBarWidget = null;

    private TextView mResultText = null;

    /**
     * Queues search updates so that each reload runs as its own message instead of inside the
     * search callback.
     */
    private Handler mHandler2 = new Handler();

    /**
     * While the list is being dragged with the keyboard open, closes the keyboard. It returns
     * false so the list still receives the event and scrolls.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_MOVE:

                    if (SearchBarWidget.booOpenOrCloseSoft) {

                        // hideSoftKeyBoard acts only when both static flags are true, so the
                        // status flag is set first.
                        SearchBarWidget.booSearchTextStatus = true;

                        hideSoftKeyBoard();

                    }

                    break;

                default:
                    break;

            }

            return false;
        }
    };

    /**
     * Hides the input method only when both SearchBarWidget flags are set, then clears the open
     * flag so repeated calls do nothing.
     */
    private void hideSoftKeyBoard() {

        if (SearchBarWidget.booSearchTextStatus && (SearchBarWidget.booOpenOrCloseSoft)) {

            App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            SearchBarWidget.booOpenOrCloseSoft = false;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, true);

        setContentView(R.layout.audio_list);

        // Cursors are loaded before any view exists; they are not shown until
        // onServiceConnectedProc builds the adapter.
        loadFromSDCard();

        App app = (App)getApplication();
        mControlInfo = app.getControlInfo();

        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
        mAAnim = mAAnimForward;

        this.mBtnBack = (CustomImageButton)this.findViewById(R.id.AudioListImageButtonBack);
        this.mBtnMusicTop = (CustomImageButton)this.findViewById(R.id.AudioListImageButtonTop);
        this.mBtnNowPlay = (CustomImageButton)this.findViewById(R.id.AudioListImageButtonNowPlay);
        mListView = (ListView)this.findViewById(R.id.AudioListView01);
        mListView.setOnTouchListener(mOnTouchListener);
        mResultText = (TextView)this.findViewById(R.id.AudioisResultTextView);

        // Reflectively calls setOnClickListener on the three buttons with one shared listener,
        // which tells them apart by view identity.
        MethodInvoker<View> invoker = new MethodInvoker<View>(
                "setOnClickListener", View.OnClickListener.class);
        invoker.addTargets(new View[] { this.mBtnBack, this.mBtnMusicTop, this.mBtnNowPlay });
        invoker.addParams(this.mOnClickListener);
        invoker.invoke();

        searchBoxInit();

    }

    private void searchBoxInit() {

        mSearchBarWidget = (SearchBarWidget)findViewById(R.id.search_bar);

        mSearchBarWidget.setOnSearchListener(this);

    }

    @Override
    public void onSearchChange(String searchQuery) {

        Runnable update = getSearchListPost(searchQuery);
        mHandler2.post(update);

    }

    private final Runnable getSearchListPost(final String searchQuery) {

        final AudioAllListActivity mRoot = this;

        Runnable result = new Runnable() {
            @Override
            public final void run() {

                // A non-empty query filters the list; an empty one reloads the full, sorted list.
                if (!searchQuery.equals("")) {

                    // search filter
                    loadFromSDCard(searchQuery);

                    // If either the album or the filtered track cursor has no rows, the "no
                    // result" text replaces the list.
                    if ((mACursor.getCount() == 0) ||
                            mMCursor.getCount() == 0) {

                        mResultText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    }
                    else {

                        mListView.setVisibility(View.VISIBLE);
                        mResultText.setVisibility(View.GONE);

                        // The new adapter highlights mediaID2, the last playing ID recorded by
                        // updateMediaId ("-1" if none).
                        mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor, mediaID2);
                        mListView.setAdapter(mAudioAllAdapter);

                    }

                }
                else {

                    loadFromSDCard();

                    mResultText.setVisibility(View.GONE);

                    mListView.setVisibility(View.VISIBLE);
                    mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor, mediaID2);
                    mListView.setAdapter(mAudioAllAdapter);

                }

            }
        };

        return result;

    }

    @Override
    protected final void onPause() {

        super.onPause();

        // The next onResume will play the back animation.
        mAAnim = mAAnimBack;

        if (SearchBarWidget.booOpenOrCloseSoft) {

            hideSoftKeyBoard();

        }

        if (mSearchBarWidget != null) {

            mSearchBarWidget.setStatusByOnStop();

        }

    }

    @Override
    protected final void onResume() {

        super.onResume();

        // Plays the forward animation on the first resume and the back animation after any pause.
        mListView.startAnimation(mAAnim);
        if (mAudioAllAdapter != null) {
            mAudioAllAdapter.notifyDataSetChanged();
        }

        // The static flag sets the button first; the service check below can only make it visible,
        // never hide it.
        if (ActivityBase.sIsMydroidNowPlay) {
            mBtnNowPlay.setVisibility(View.VISIBLE);
        }
        else {
            mBtnNowPlay.setVisibility(View.INVISIBLE);
        }

        try {

            if ((mIsPlayService != null) && (mIsPlayService.isPlaying())) {
                mBtnNowPlay.setVisibility(View.VISIBLE);
            }

        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }

    }

    @Override
    protected final void onDestroy() {

        // mAudioAllAdapter is assigned only once the service has connected, so it may still be
        // null here.
        if (mAudioAllAdapter != null) {
            mAudioAllAdapter.setMediaCount();
        }
        mListView.invalidateViews();
        mAudioAllAdapter = null;
        mListView = null;
        closeCursor(mMCursor);
        closeCursor(mACursor);

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Back goes through the group activity's own history instead of finishing this
                // activity, and the key is consumed.
                MydroidGroupActivity.group.back();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected final String[] getPermissionIscpCommands() {

        // Starts from the base class command list, or an empty list if it is null, and appends
        // four more ISCP command codes.
        List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()),
                new ArrayList<String>());

        list.add("SLI");
        list.add("SLZ");
        list.add("SL3");
        list.add("SL4");

        String[] result = Utility.toArray(String.class, list);
        return  result;
    }

    @Override
    protected void onEconSelectorChanged(int selectorType) {

        // All four zone callbacks share selectorChanged, so a report from any zone can start the
        // pending playback.
        selectorChanged(selectorType);

    }

    @Override
    protected void onEconSelectorChanged_Zone2(int selectorType) {

        selectorChanged(selectorType);

    }

    @Override
    protected void onEconSelectorChanged_Zone3(int selectorType) {

        selectorChanged(selectorType);

    }

    @Override
    protected void onEconSelectorChanged_Zone4(int selectorType) {

        selectorChanged(selectorType);

    }

    private void selectorChanged(int selectorType) {

        // start playback once the requested selector (43 or 39) has been switched to
        if (((43 == selectorType) ||
                (39 == selectorType)) &&
                (isPlay)) {

            sendPlayerIntent();

        }

        // The flag is cleared on every report, so a report with another selector cancels the
        // pending play and the user must tap again.
        isPlay = false;

    }

    /**
     * ID of the track last seen playing via updateMediaId; "-1" means none. Adapters built by a
     * search use it for highlighting.
     */
    public String mediaID2 = "-1";

    private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // A tap does anything only when the UPnP renderer has a target device; otherwise it is
            // ignored.
            UPnPManager.initialize();
            UPnPRenderer upnpRender = UPnPManager.getRenderer();
            DeviceProxy renderer = upnpRender.getTargetProxy();
            if (renderer != null) {
                audioPlayIntent(position);
            }

        }
    };

    /**
     * Receives play-service callbacks, with arg2 holding the service's "called" value. Code 1
     * hides the now-playing button and 4 shows it; 3 and 5 change nothing but still reach the
     * shared arg2 check, and other codes go to default handling. Nothing runs once the activity is
     * finishing.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (isFinishing() == false) {

                switch (msg.what) {

                    case 1:
                        mBtnNowPlay.setVisibility(View.INVISIBLE);
                        break;

                    case 3:
                    case 5:
                        break;

                    case 4:
                        mBtnNowPlay.setVisibility(View.VISIBLE);
                        if (msg.arg2 == 2) {
                            updateMediaId();
                        }
                        // Returns here so the shared arg2 check below does not call updateMediaId
                        // a second time.
                        return;

                    default:
                        super.handleMessage(msg);
                        return;
                }

                // arg2 == 2: playback was started from the audio list
                if (msg.arg2 == 2) {
                    updateMediaId();
                }
            }
        }
    };

    /**
     * Reads the play ID only while the service is playing; otherwise mediaID2 keeps its previous
     * value. The list is redrawn only when this window has focus.
     */
    private void updateMediaId() {

        try {

            if ((mIsPlayService != null) &&
                    (mIsPlayService.isPlaying())) {

                mediaID2 = mIsPlayService.getPlayID();
            }

        } catch (RemoteException e1) {
            Logger.w(mClassName, e1);
        }

        if (mAudioAllAdapter != null) {

            mAudioAllAdapter.setMediaId(mMCursor, mediaID2);

            if (this.hasWindowFocus()) {

                mAudioAllAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Accepts null and skips cursors that are already closed, so it can be called on a cursor in
     * any state.
     */
    private final void closeCursor(Cursor cursor) {

        if ((cursor != null) && (cursor.isClosed() == false)) {
            cursor.close();
        }
    }

    private void sendPlayerIntent() {

        // mPosition must be in [0, mItemCount); with 5 rows, positions 0 to 4 pass.
        if ((0 <= mPosition) && (mItemCount > mPosition) && (mMCursor != null) && (mControlInfo != null)) {

            App app = (App)getApplication();

            // With Econ supported, not in demo mode and a model type other than "xx8", waits 500
            // ms on the calling thread and then sends the "000" network-service packet before
            // opening the player.
            if ((app.isEconSupported()) &&
                    (!app.isDemoMode()) && (!"xx8".equals(mControlInfo.getModelType()))) {
                Utility.sleep(500L);
                ByteBuffer sendPacketNFSData = ISCPFactory.makePacketNWService("000");

                writeSocket(sendPacketNFSData);
            }

            mMCursor.moveToPosition(mPosition);
            String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.MediaColumns._ID));

            hideSoftKeyBoard();

            Intent intent = new Intent(this, AudioPlayActivity.class);
            intent.putExtra("MediaID", mediaID);
            // "Called" 2 tags playback as started from this list; getCalled() == 2 and arg2 == 2
            // check for the same value elsewhere.
            intent.putExtra("Called", 2);
            // CLEAR_TOP reuses an AudioPlayActivity already in the stack instead of stacking
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MydroidGroupActivity.group.startActivity(intent);
            MydroidGroupActivity.group.setPlay();
        }
    }

    public void loadFromSDCard(String querystring) {

        // Example: "Rock " becomes "%rock%", which is matched with LIKE against artist, title and
        // album. The value is bound as an argument, not spliced into the SQL. The album cursor
        // from the previous load is kept.
        String query = "%" + querystring.toLowerCase().trim() + "%";
        String query_artist_title_album = "artist like ?  OR title like ?  OR album like ? ";
        String[] queryArgs = new String[] { query, query, query };
        mMCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                audioInfo, query_artist_title_album, queryArgs, null);
        if (mMCursor != null) {
            mItemCount = mMCursor.getCount();
        }
        else {
            mItemCount = 0;
        }

    }

    private void loadFromSDCard() {

        closeCursor(mMCursor);
        // The sort order puts titles that compare below 'A' last, because that expression is 1 for
        // them and 0 otherwise, and sorts the rest case-insensitively. Example: "123", "Zoo",
        // "apple" sort as apple, Zoo, 123.
        mMCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                audioInfo, null, null, "(title<'A'),lower(title)");
        if (mMCursor != null) {
            mItemCount = mMCursor.getCount();
        }
        else {
            mItemCount = 0;
        }

        closeCursor(mACursor);
        // Album rows with all columns, which the adapter receives together with the track cursor.
        mACursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
    }

    /**
     * Records the position and highlights the row, then picks one of three paths: play directly,
     * reopen the player for the same track, or switch the receiver selector first.
     */
    public void audioPlayIntent(int position) {

        this.mPosition = position;
        mMCursor.moveToPosition(mPosition);
        String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.MediaColumns._ID));
        String mediaIDNowPlay = "";
        mAudioAllAdapter.setForcusId(mediaID);
        mListView.invalidateViews();

        try {

            if (mIsPlayService != null) {

                mediaIDNowPlay = mIsPlayService.getPlayID();
            }

        } catch (RemoteException e4) {
            Logger.w(mClassName, e4);
        }

        try {

            App app = (App)getApplication();

            // Without Econ support, or in demo mode, no receiver is involved and playback starts
            // immediately.
            if ((!app.isEconSupported()) ||
                    (app.isDemoMode())) {

                sendPlayerIntent();

            }
            else if (mediaID.equals(mediaIDNowPlay) && (mIsPlayService != null) &&
                    (mIsPlayService.getCalled() == 2)) {
                // Same track already started from this list: if it is playing, the player is only
                // brought forward; if not, it is restarted through sendPlayerIntent.
                if (mIsPlayService.isPlaying()) {
                    MydroidGroupActivity.group
                            .startActivity(new Intent(this, AudioPlayActivity.class));
                }
                else {
                    sendPlayerIntent();
                }
            }
            else {
                // Sends the NTC packet for the control zone, then checks which selector that zone
                // is on.
                ByteBuffer sendPacketData = null;

                sendPacketData = ISCPFactory.makePacketNTC_2Zone(0x01, this.getControlZone());
                writeSocket(sendPacketData);

                int sel = this.getSelectorInZone(this.getControlZone());
                // If the zone is already on selector 43 or 39 and the tab-control flag is off, no
                // switch is needed.
                if (((43 == sel) || (39 == sel)) &&
                    (!ApplicationActivity.sIsTabControl)) {

                    sendPlayerIntent();

                }
                else {
                    // switch the selector first; playback starts in selectorChanged()
                    if (mControlInfo != null) {

                        if ("xx8".equals(mControlInfo.getModelType())){
                            sendPacketData = ISCPFactory.makePacketSelector2Zone(
                                    39,
                                    getControlZone());
                        }
                        else {
                            sendPacketData = ISCPFactory.makePacketSelector2Zone(
                                    43,
                                    getControlZone());
                        }
                        writeSocket(sendPacketData);
                        // Marks a pending play so selectorChanged starts it once the receiver
                        // reports the new selector; the tab-control flag is reset.
                        isPlay = true;
                        ApplicationActivity.sIsTabControl = false;
                    }
                    else {
                        Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
                    }
                }
            }

        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {

            // Each button sets the search status flag first so hideSoftKeyBoard actually closes
            // the keyboard.
            if (v == mBtnBack) {
                SearchBarWidget.booSearchTextStatus = true;

                hideSoftKeyBoard();

                MydroidGroupActivity.group.back();
            }
            else if (v == mBtnMusicTop) {
                SearchBarWidget.booSearchTextStatus = true;

                hideSoftKeyBoard();

                MydroidGroupActivity.group.moveToTop();
            }
            else if (v == mBtnNowPlay) {

                SearchBarWidget.booSearchTextStatus = true;

                hideSoftKeyBoard();

                Intent intent = new Intent(AudioAllListActivity.this, AudioPlayActivity.class);
                MydroidGroupActivity.group.startActivity(intent);
            }
        }
    };

    /**
     * Registers the callback listener, reads the current track ID only if it is playing and was
     * started from this list, shows the search bar only for model type "2013", then builds the
     * adapter and attaches the item-click listener. Taps before this point do nothing.
     */
    @Override
    protected void onServiceConnectedProc() {

        Logger.v(mClassName, "onServiceConnectedProc()");

        try {
            if (mIsPlayService != null) {
                mIsPlayService.addPlayTimeListener(listener);
            }
        } catch (RemoteException e2) {
            Logger.w(mClassName, e2);
        }

        String mediaID = "-1";
        try {

            if ((mIsPlayService != null) &&
                    (mIsPlayService.isPlaying()) &&
                    (mIsPlayService.getCalled() == 2)) {

                mediaID = mIsPlayService.getPlayID();
            }

        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }

        if ("2013".equals(mControlInfo.getModelType())) {

            this.mSearchBarWidget.setVisibility(View.VISIBLE);

        }
        else {

            this.mSearchBarWidget.setVisibility(View.GONE);

        }

        this.mResultText.setVisibility(View.GONE);

        // The adapter highlights the track found above, or none when mediaID is still "-1".
        mAudioAllAdapter = new AudioAllAdapter(this, mMCursor, mACursor, mediaID);
        mListView.setAdapter(mAudioAllAdapter);
        mListView.setOnItemClickListener(audioItemClickListener);
        mListView.startAnimation(mAAnimForward);

    }

    @Override
    protected void onServiceDisconnectedProc() {

        // Unregisters the same listener instance that onServiceConnectedProc registered.
        Logger.v(mClassName, "onServiceDisconnectedProc()");

        try {
            if (mIsPlayService != null) {
                mIsPlayService.removePlayTimeListener(listener);
            }
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }

    }

    /**
     * Binder callback from the play service. It runs on a binder thread, so it forwards everything
     * to mHandler, which does the view work.
     */
    private ICallbackListener listener = new ICallbackListener.Stub() {

        @Override
        public void onPlayTimeNotify(int msgWhat,
                int mediaPositionOrDuration, int called) throws RemoteException {

            sendIntMsg(msgWhat, mediaPositionOrDuration, called);
        }
    };

    /**
     * Packs the callback values into a Message so mHandler processes them in order on its own
     * thread.
     */
    protected void sendIntMsg(int what, int arg1, int arg2) {

        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

}
