/*
 * Shows the songs of one album from the device media store, filters them by title through the
 * search bar, and starts playback when the user taps a row. onCreate queries the album into
 * mMCursor, but the list adapter is only built in onServiceConnectedProc, once the play service is
 * bound. A tap goes to audioPlayIntent, which may open the player at once or first send ISCP
 * packets to switch the selector. In that second case it sets isPlay, and the selector-change
 * callbacks call sendPlayerIntent later. Play-time callbacks from the service are passed through
 * mHandler, which moves the now-playing highlight.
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
import com.obmelio.obmelioRemote.adapter.AudioSongsAdapter;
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

/**
 * Class of view the song list
 */
public class AudioSongListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

    /**
     * Projection for every song query; sendPlayerIntent and audioPlayIntent read the ALBUM and _ID
     * columns by name, so both must stay in this array.
     */
    static final String audioInfo[] = {
    	MediaStore.Audio.Media._ID,           //int
    	MediaStore.Audio.Media.ALBUM,         //String
    	MediaStore.Audio.Media.ALBUM_ID,      //int
        MediaStore.Audio.Media.ARTIST,        //String
        MediaStore.Audio.Media.TITLE,         //String
        MediaStore.Audio.Media.DURATION,      //int
        MediaStore.Audio.Media.MIME_TYPE};     //String
    static final String albumInfo[] = {
        MediaStore.Audio.Albums._ID, 			//int
        MediaStore.Audio.Albums.ALBUM_ART}; 	//String

    /** Cursor used to search in SD card*/
    private Cursor mMCursor = null;

    /** Count of items shown in list*/
    private int mItemCount = 0;

    /** Name of album*/
    private String mAlbumName = null;

    /** Animation of list to play on resume */
    private Animation mAAnim = null;

    /** Animation of list when going forward */
    private Animation mAAnimForward = null;

    /** Animation of list when going back */
    private Animation mAAnimBack    = null;

    /** Back button*/
    private CustomImageButton mBtnBack = null;

    /** Home button*/
    private CustomImageButton mBtnMusicTop = null;

    /** Now play button*/
    private CustomImageButton mBtnNowPlay = null;

    /** Flag to start playback once the selector has switched */
    private boolean isPlay = false;

    /** Position in list of the item which was clicked */
    private int mPosition = 0;

    /** List view showing song list*/
    private ListView mListView = null;

    /** Adapter of audio songs list */
    private AudioSongsAdapter mAudioSongsAdapter = null;

    /** Object controlling data related to iscp commands*/
    private ControlInfo mControlInfo = null;

    /** Search bar */
    private SearchBarWidget mSearchBarWidget = null;

    /** Result text which show when no data found */
    private TextView mResultText = null;

    /**
     * Runs the search requery tasks posted by onSearchChange; it is created with the activity, so
     * it uses the main thread's looper and the tasks may touch views.
     */
    private Handler mHandler2 = new Handler();

    /** Touch listener hiding the soft keyboard on move */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event){
            // Only ACTION_MOVE hides the keyboard, so dragging closes it while a plain tap leaves
            // it open.
            switch(event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    hideSoftKeyBoard();
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own scrolling and click
            // handling still run.
            return false;
        }
    };

    /**
     * Call when creating view
     * @param bundle Information for setup view
     */
    @Override
    public final void onCreate(Bundle bundle){
        super.onCreate(bundle, true);

        // The launching intent must carry an AlbumName extra; every query in this class filters on
        // it with album=?.
        Bundle extras = getIntent().getExtras();
        mAlbumName = extras.getString("AlbumName");

        setContentView(R.layout.audio_list);

        // The cursor is ready here, but nothing is shown until onServiceConnectedProc wraps it in
        // an adapter, so the list stays empty until the service connects.
        loadFromSDCard();

        App app = (App) getApplication();
        mControlInfo = app.getControlInfo();

        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack    = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
        // The first resume plays the forward animation; onPause switches it to the back animation
        // for later resumes.
        mAAnim = mAAnimForward;

        mBtnBack    = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
        mBtnMusicTop= (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
        mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);
        mListView   = (ListView) findViewById(R.id.AudioListView01);
        // Calls setOnClickListener(mOnClickListener) on each of the three buttons by reflection;
        // it must run after findViewById, or the targets would be null.
        MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
        invoker.addTargets(mBtnBack, mBtnMusicTop, mBtnNowPlay);
        invoker.addParams(mOnClickListener);
        invoker.invoke();

        mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

        searchBoxInit();
    }

    /** Initialize the search bar, hidden at first */
    private void searchBoxInit() {
        // initialize the widget
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setOnSearchListener(this);
        // The search bar starts hidden; onSearchChange only fires once it has been shown and
        // edited.
        mSearchBarWidget.setVisibility(View.GONE);
    }

    /**
     * Call when search string had changed
     * @param searchQuery Query string
     */
    @Override
    public void onSearchChange(final String searchQuery) {
        Runnable mRunnable;
        mRunnable = getSearchListPost(searchQuery);

        // The requery is posted rather than run at once, so it runs after the current search
        // callback has returned.
        mHandler2.post(mRunnable);
    }

    /**
     * Build the task updating the list for a search string
     * @param searchQuery Query string
     * @return Runnable to post to the handler
     */
    private final Runnable getSearchListPost(final String searchQuery) {

        Runnable mRunnable = new Runnable() {

            private final AudioSongListActivity mRoot = AudioSongListActivity.this;

            @Override
            public final void run() {
                // Setting this shared flag is what lets hideSoftKeyBoard act on later list drags.
                SearchBarWidget.booSearchTextStatus = true;

                // An empty query reloads the whole album. A query of spaces is not empty here, but
                // the search loader trims it, e.g. "  " becomes the pattern "%%", which matches
                // every title.
                if (!searchQuery.equals("")) {

                    loadFromSDCard(searchQuery);

                    // A zero count swaps the list for the "no result" text instead of showing an
                    // empty list.
                    if (mItemCount == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mResultText.setVisibility(View.GONE);

                        //Create adapter, link with view
                        mAudioSongsAdapter = new AudioSongsAdapter(mRoot, mMCursor,mediaID2);
                        mListView.setAdapter(mAudioSongsAdapter);
                    }
                } else {

                    loadFromSDCard();
                    mResultText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    mAudioSongsAdapter = new AudioSongsAdapter(mRoot, mMCursor, mediaID2);
                    mListView.setAdapter(mAudioSongsAdapter);
                }
            }
        };

        return mRunnable;
    }

    /** hide soft keyboard */
    private void hideSoftKeyBoard(){
        // Both shared flags must be true; clearing booOpenOrCloseSoft afterwards means a run of
        // move events hides the keyboard only once.
        if (SearchBarWidget.booSearchTextStatus == true
                && SearchBarWidget.booOpenOrCloseSoft == true) {
                    App.imm.hideSoftInputFromWindow(mSearchBarWidget
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    SearchBarWidget.booOpenOrCloseSoft = false;
        }
    }
    /**
     * Call when view is pausing
     */
    @Override
    protected final void onPause(){
        super.onPause();

        // Coming back from another screen therefore plays the back animation.
        mAAnim = mAAnimBack;
    }

    /**
     * Call when view is resuming
     */
    @Override
    protected final void onResume(){
        super.onResume();
        mListView.startAnimation(mAAnim);

        if(mAudioSongsAdapter != null)
        {
            // Redraws the rows so a highlight changed while paused is shown.
            mAudioSongsAdapter.notifyDataSetChanged();
        }

        // The base flag sets the first visibility; a playing service can then force the button
        // visible, but never hides it.
        if (sIsMydroidNowPlay) {
            mBtnNowPlay.setVisibility(View.VISIBLE);
        } else {
            mBtnNowPlay.setVisibility(View.INVISIBLE);
        }

        try{
            if ((mIsPlayService != null)&&(mIsPlayService.isPlaying())){
                mBtnNowPlay.setVisibility(View.VISIBLE);
            }
        }catch(RemoteException e){
            Logger.w(mClassName, e);
        }
    }

    /**
     * Call when view is destroying
     */
    @Override
    protected final void onDestroy(){
        if(mAudioSongsAdapter != null)
        {
            mAudioSongsAdapter.setMediaCount();
        }

        // Views are invalidated before the adapter and list are dropped; the cursor is closed
        // last, after nothing refers to it.
        mListView.invalidateViews();

        mAudioSongsAdapter = null;
        mListView = null;

        closeCursor(mMCursor);

        super.onDestroy();
    }

    /**
     * Call when press the key
     * @param keyCode Code of key that is pressed
     * @param event Event of key that is pressed
     * @return Key that is dispatched successfully or not
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is routed to the group's own back navigation and consumed, so the default handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            MydroidGroupActivity.group.back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Get the list of essential commands of this view
     * @return List of essential commands of this view
     */
    @Override
    protected final String[] getPermissionIscpCommands() {
        // nvl turns a null base list into an empty one before the four selector commands are
        // appended.
        List<String> commands = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
        commands.add("SLI");
        commands.add("SLZ");
        commands.add("SL3");
        commands.add("SL4");

        return Utility.toArray(String.class, commands);
    }

    /**
     * Call when the selector had changed
     */
    @Override
    protected void onEconSelectorChanged(int selector) {
        selectorChanged(selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone2(int selector) {
        selectorChanged(selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone3(int selector) {
        selectorChanged(selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone4(int selector) {
        selectorChanged(selector);
    }

    private void selectorChanged(int selector) {
        // Playback only follows a switch to selector 43 or 39 that a tap requested. isPlay is
        // cleared on every selector change, so a change to any other value cancels the pending
        // request.
        if (selector == 43 || selector == 39) {
            if (isPlay) {
                sendPlayerIntent();
            }
        }
        isPlay = false;
    }

    /** String value of media ID*/
    private String mediaID2 = "-1";

    /**
     * Update the state of playing song
     */
    private void updateMediaId(){
        if(mMCursor != null){
            // Stays "-1" when nothing is playing or the service call fails, and that value goes to
            // the adapter.
            String mediaID = "-1";
            try {
                if((mIsPlayService != null)&&(mIsPlayService.isPlaying())) {
                    mediaID = mIsPlayService.getPlayID();
                }
            }catch(RemoteException e){
                Logger.w(mClassName, e);
            }

            if(mAudioSongsAdapter != null){
                mAudioSongsAdapter.setMediaId(mMCursor, mediaID);

                // update adapter view
                if(hasWindowFocus()){
                    mAudioSongsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Send intent to AudioPlayActivity
     */
    private void sendPlayerIntent(){
        // Guards against a stale position, e.g. after a search shrank the list. With 5 items,
        // positions 0 to 4 pass and 5 returns.
        if ((mPosition < 0) || (mItemCount <= mPosition)) {
            return;
        }

        if (mMCursor == null) {
            return;
        }

        if ( mControlInfo == null) {
            return;
        }

        App app = (App)getApplication();
        // Only for econ-enabled, non-demo devices whose model type is not "xx8": after a 500 ms
        // Utility.sleep, an NW service packet built from "000" is written to the socket.
        if ((app.isEconSupported()) && (!app.isDemoMode()) && (!"xx8".equals(mControlInfo.getModelType()))){
            Utility.sleep(500);
            ByteBuffer bytes4 = ISCPFactory.makePacketNWService("000");
            writeSocket(bytes4);
        }

        // The cursor is shared with the adapter, so it is repositioned here before the row's
        // columns are read.
        mMCursor.moveToPosition(mPosition);

        String album   = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM ));
        String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID  ));

        //start playing activity
        Intent intent = new Intent(AudioSongListActivity.this, AudioPlayActivity.class);
        intent.putExtra("AlbumName", album);
        intent.putExtra("MediaID"  , mediaID);
        // Called is set to 1, the same value that audioPlayIntent and onServiceConnectedProc
        // compare against getCalled().
        intent.putExtra("Called", 1);
        // CLEAR_TOP reuses an AudioPlayActivity already on the stack and drops the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        MydroidGroupActivity.group.startActivity(intent);
        MydroidGroupActivity.group.setPlay();
    }

    /**
     * Load audio data from SD card
     */
    private void loadFromSDCard(){
        // Loads every song of the album in the provider's default order, since the sort argument
        // is null.
        Logger.v(mClassName, "is called, " + mAlbumName);

        try{
            //Read song information from media file (Media provider) in SD card
            closeCursor(mMCursor);
            // If the query returns null, moveToFirst throws; the catch then leaves mMCursor null,
            // and clicks and sendPlayerIntent ignore a null cursor.
            mMCursor = getContentResolver().query(
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                        ,audioInfo
                                        ,"album=?"
                                        , new String[] {mAlbumName}
                                        ,null
                                        );
            mMCursor.moveToFirst();
            mItemCount = mMCursor.getCount();
            Logger.v(mClassName, "mItemCount: " + mItemCount);

        }catch(Exception e){
            mMCursor = null;
        }
    }

    /**
     * Load audio data from SD card
     * @param queryString Query string get from search
     */
    private void loadFromSDCard(String queryString){
        Logger.v(mClassName, "is called, " + mAlbumName);

        // Both values are bound as arguments, so quotes in the user's text cannot change the SQL.
        String queryPatemer = "title LIKE ? AND album=?";
        // E.g. " Love " becomes "%love%". SQLite LIKE ignores ASCII case, so titles such as
        // "Lovely" still match.
        String[] queryArgs = new String[] {"%" + queryString.toLowerCase().trim() + "%", mAlbumName};
        try{
                //Read song information from media file (Media provider) in SD card
                closeCursor(mMCursor);

                 mMCursor = getContentResolver().query(
                                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                            ,audioInfo
                                            ,queryPatemer
                                            ,queryArgs
                                            ,null);
                mMCursor.moveToFirst();
                mItemCount = mMCursor.getCount();
                Logger.v(mClassName, "mItemCount: " + mItemCount);

        }catch(Exception e){
            mMCursor = null;
        }
    }

    /**
     * Play the music which user selected
     * @param position Position of the music in list
     */
    public void audioPlayIntent(int position){
        // With no cursor, the tap does nothing.
        if(mMCursor != null){

            // Saved so that sendPlayerIntent, possibly called later from selectorChanged, plays
            // this row.
            mPosition = position;
            mMCursor.moveToPosition(mPosition);

            String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID  ));
            // Starts as "" so the same-song check below fails when there is no service.
            String mediaIDNowPlay = "";
            // The tapped row is marked and redrawn at once, before any packet or activity change.
            mAudioSongsAdapter.setForcusId(mediaID);
            mListView.invalidateViews();

            try{
                if(mIsPlayService != null)
                {
                    mediaIDNowPlay = mIsPlayService.getPlayID();
                }
            }catch(RemoteException e){
                Logger.w(mClassName, e);
            }

            try{

                App app = (App)getApplication();
                // Demo mode and devices without econ support skip all ISCP traffic and open the
                // player directly.
                if ((app.isEconSupported()) && (!app.isDemoMode())){
                    // If the tapped song is the one the service holds and getCalled() is 1, a
                    // playing song just brings the player forward, while a stopped one is
                    // restarted through sendPlayerIntent.
                    if ((mediaID.equals(mediaIDNowPlay))&&
                        (mIsPlayService!= null)&&
                        (mIsPlayService.getCalled() == 1)){
                        if ((mIsPlayService.isPlaying())){
                            MydroidGroupActivity.group.startActivity(new Intent(this, AudioPlayActivity.class));
                            return;
                        } else {
                            sendPlayerIntent();
                        }
                    } else {
                        // For a different song, an NTC packet with 1 is sent for the controlled
                        // zone first. Playback then starts at once if that zone's selector is
                        // already 43 or 39 and sIsTabControl is false.
                        ByteBuffer bytes = ISCPFactory.makePacketNTC_2Zone(1, getControlZone());
                        writeSocket(bytes);
                        if (((43 == getSelectorInZone(getControlZone()))||(39 == getSelectorInZone(getControlZone())))&&
                            (!ApplicationActivity.sIsTabControl)){
                            sendPlayerIntent();
                        } else if (mControlInfo != null) {
                            // switch the selector first; playback starts in selectorChanged()
                            if ("xx8".equals(mControlInfo.getModelType())){
                                // Model type "xx8" switches to selector 39, all others to 43;
                                // these are the same two values selectorChanged accepts.
                                bytes = ISCPFactory.makePacketSelector2Zone(39,getControlZone());
                            } else {
                                bytes = ISCPFactory.makePacketSelector2Zone(43,getControlZone());
                            }
                            writeSocket(bytes);
                            ApplicationActivity.sIsTabControl = false;
                            // Playback is left to selectorChanged, which runs when the receiver
                            // reports the new selector.
                            isPlay = true;
                        } else {
                            Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
                        }
                    }
                } else {
                    sendPlayerIntent();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call when service connected procedure
     */
    @Override
    protected void onServiceConnectedProc(){
        Logger.v(mClassName, "onServiceConnectedProc()");

        try{
            if((mIsPlayService != null))
            {
                // Registering here routes the service's play-time callbacks into sendIntMsg and so
                // into mHandler.
                mIsPlayService.addPlayTimeListener(listener);
            }
        }catch(RemoteException e){
            Logger.w(mClassName, e);
        }

        // Without a cursor no adapter is made, and item clicks are never enabled.
        if(mMCursor != null) {

            try{
                if((mIsPlayService != null)&&(mIsPlayService.isPlaying())
                        && (mIsPlayService.getCalled() == 1))
                {
                    // mediaID2 is only replaced when a song started from this screen (getCalled()
                    // == 1) is playing; otherwise it keeps its value, initially "-1".
                    mediaID2 = mIsPlayService.getPlayID();
                }
            }catch(RemoteException e){
                Logger.w(mClassName, e);
            }

            //Create adapter, link with view
            mAudioSongsAdapter = new AudioSongsAdapter(this, mMCursor, mediaID2);
            mListView.setAdapter(mAudioSongsAdapter);
            // The click listener is attached only here, so taps do nothing before the service
            // connects.
            mListView.setOnItemClickListener(audioItemClickListener);
            mListView.startAnimation(mAAnim);
        }
    }

    /**
     * Call when disconnected procedure
     */
    @Override
    protected void onServiceDisconnectedProc(){
        Logger.v(mClassName, "onServiceDisconnectedProc()");

        try{
            if((mIsPlayService != null))
            {
                // Paired with the registration in onServiceConnectedProc, so the service stops
                // calling this activity's listener.
                mIsPlayService.removePlayTimeListener(listener);
            }
        }catch(RemoteException e){
            Logger.w(mClassName, e);
        }
    }

    /** Listener of list items */
    private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){

            // A tap only plays when UPnPManager has a target renderer; otherwise it is ignored.
            UPnPManager.initialize();
        	UPnPRenderer upnpRender = UPnPManager.getRenderer();
        	DeviceProxy renderer = upnpRender.getTargetProxy();

        	if (renderer != null) {
        		AudioSongListActivity.this.audioPlayIntent(position);
            }
        }
    };

    /** Send message to handler */
    protected void sendIntMsg(int what, int arg1, int arg2){
        // The three values are packed in order as what, arg1 and arg2; the handler reads only what
        // and arg2.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    /** Handler controlling how to show view */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // ignore messages once the activity is finishing
            if (isFinishing()) {
                return;
            }

            // Type 1 hides the now-play button and 4 shows it, while 3 and 5 change only the
            // highlight; in each case the highlight is updated only when arg2, the called value,
            // is 1.
            switch(msg.what){
                case 1:
                    mBtnNowPlay.setVisibility(View.INVISIBLE);
                    if(msg.arg2 == 1){
                        updateMediaId();
                    }
                    return;

                case 4:
                    mBtnNowPlay.setVisibility(View.VISIBLE);
                    if(msg.arg2 == 1){
                        updateMediaId();
                    }
                    return;

                case 3:
                case 5:
                    if(msg.arg2 == 1){
                        updateMediaId();
                    }
                    return;

                default:
                    break;
            }

            // Unknown types fall through to the default Handler processing.
            super.handleMessage(msg);
        }
    };

    /**
     * Close the cursor connected to SD card (SQlite Database)
     * @param cursor Cursor that connected to SD card
     */
    private final void closeCursor(Cursor cursor){
        if( cursor != null){
            // Skips cursors that are already closed, so the same cursor can be passed again
            // without an error.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /** listener listening time change*/
    private ICallbackListener listener = new ICallbackListener.Stub(){

        @Override
        public void onPlayTimeNotify(int type, int time, int called) throws RemoteException
        {
            // This is a binder callback and may run off the main thread; sending a message moves
            // the work to mHandler on the main thread before any view is touched.
            sendIntMsg(type, time, called);
        }
    };

    /** Listener of clicking button */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public final void onClick(View v){
            // The three buttons share this one listener, which tells them apart by identity.
            if(v == mBtnBack){
                MydroidGroupActivity.group.back();
            }else if(v == mBtnMusicTop){
                MydroidGroupActivity.group.moveToTop();
            }else if(v == mBtnNowPlay){
                // Opens the player with no extras; in audioPlayIntent the same is done for a song
                // that is already playing.
                MydroidGroupActivity.group.startActivity(new Intent(AudioSongListActivity.this, AudioPlayActivity.class));
            }
        }
    };
}
