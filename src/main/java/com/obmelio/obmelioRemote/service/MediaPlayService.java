/*
 * Keeps a MediaStore audio query and plays its rows one at a time through MediaControlLib, with
 * bound clients driving it through the binder stub. setPlayList builds the cursor, and playStart,
 * next and previous pick a row. getContentInfo copies that row into the volatile m* fields, and
 * playContent submits the single PlaybackThread to a one-thread executor. That task starts the
 * item, polls the play position every 500 ms, reports to registered listeners through
 * sendPlayTimeListener, and picks the next row by play mode and shuffle mode when an item ends.
 * Binder threads and the executor thread share mMCursor, mCursorPos, mShuffPos and the content
 * fields, and setPlayList must run before any call that reads the cursor.
 */
package com.obmelio.obmelioRemote.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.MediaMetadataRetriever;
import com.obmelio.obmelioRemote.common.ScreenController;
import com.obmelio.obmelioRemote.view.activity.ApplicationActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Every renderer-facing method checks mMcl.isRendererNotNULL() first, and mMcl is only created in
 * onCreate, so these methods need onCreate to have run.
 */
public class MediaPlayService extends Service {
	
	public final static int MEDIA_AUDIO = 0;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_PLAYING = 2;
	public static final int ACT_AUDIO_SONG_LIST = 1;
    public static final int ACT_AUDIO_ALL_LIST = 2;
    public static final int ACT_AUDIO_PLAY_LIST = 3;
    public static final int ACT_AUDIO_ARTIST_ALL_LIST  = 4;
    public static final int MSG_PLAY_TIME  = 0;              //Play Current Time(lParam = Audio playing Time, Seconds  )
    public static final int MSG_PLAY_END  = 1;               //Playing End
    public static final int MSG_PLAY_ONE_REPEAT  = 2;        //Playing One Repeat Mode(lParam =  Audio Cursor NO )
    public static final int MSG_PLAY_REPEAT  = 3;            //Playing Repeat Mode (lParam = Audio Cursor NO )
    public static final int MSG_PLAY_START  = 4;            //Start Play (lParam = Audio Cursor NO )
    public static final int MSG_SKIP_START  = 5;             //Next or Prev Skip (lParam = Audio Cursor NO)
    public static final int MSG_DESTROY_DESP  = 6;           //MediaController Destroy Display (lParam:0 )
    public static final int MSG_PLAYTIME_EXCEPTION  = 7;     //Error Occuer In Playing Content     
    /**
     * MODE_ONE_TIME and MODE_REPEAT are compared against mPlayMode, and the shuffle pair against
     * mShuffMode. In call(), any mPlayMode other than these two makes the same item restart, which
     * is how MODE_ONE_REPEAT takes effect.
     */
    public final static int MODE_ONE_TIME = 0;				  //Play Mode
    public final static int MODE_REPEAT = 2;
    public final static int MODE_SHUFFLE = 1;
    public final static int MODE_ONE_REPEAT = 1;
    public final static int MODE_NO_SHUFFLE = 0;
    /**
     * Holds the simple class name. It serves both as the log tag and as the notification channel
     * ID in setStatusBar.
     */
    private final String MSG; 
    private int mListMediaType = MEDIA_AUDIO;
    private int mPlayMediaType = MEDIA_AUDIO;
    /**
     * Holds one of the STATUS_* values. play and playContentStart set PLAYING, pause sets PAUSE,
     * and stop, destroyPlayback and the end of the playback task set STOP.
     */
    private volatile int mPlayStat = 0;															//PlayState
    private volatile int mPlayMode = MODE_ONE_TIME;													//Play Mode
    private volatile int mShuffMode = MODE_NO_SHUFFLE;												//Shuffle Mode
    protected static final int STATUS_STOP = 4; 
    protected static final int STATUS_WAITING = 5; 
    protected static final int STATUS_INIT = 1; 
    protected static final int STATUS_SERVICE_STOP = 0; 
    
    /**
     * Created in onCreate and never replaced. Every call on it is guarded by isRendererNotNULL(),
     * so without a renderer the wrapper methods return their defaults.
     */
    private MediaControlLib mMcl = null;
    /**
     * mPort and mMyIP are written only by setServerInit. In this class they are only returned by
     * getters and written to log lines.
     */
    private int mPort = -1;
    private String mMyIP = null;
    /**
     * The stub holds the service through a weak reference, so once the service object is collected
     * its methods throw RemoteException instead of keeping the service alive.
     */
    private final IBinder mBinder = new MediaPlayServiceStub(this);

    /**
     * getContentInfo looks columns up by name, so the order of this projection does not matter to
     * it.
     */
    static final String[] audioInfo = new String[] {
        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATA 
    };

    /**
     * Used instead of audioInfo when the list comes from a playlist, because the rows then come
     * from the Playlists.Members URI.
     */
    static final String[] playlistInfo = new String[] {
        Playlists.Members._ID, Playlists.Members.ALBUM, Playlists.Members.ALBUM_ID, Playlists.Members.ARTIST,
        Playlists.Members.TITLE, Playlists.Members.DURATION, Playlists.Members.MIME_TYPE, Playlists.Members.DATA
    };

    /**
     * Order matters here: getAlbumArtPath reads column index 1, which is ALBUM_ART.
     */
    static final String[] albumInfo = {
        MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART
    };

    /**
     * Only one PlaybackThread.call can run at a time. A new submission queues behind a cancelled
     * run until that run notices its interrupt and exits.
     */
    private ExecutorService mExService = Executors.newSingleThreadExecutor();                           //Playing Thread
    /**
     * Owned by the service: setPlayList replaces and closes it, and onDestroy closes it. During
     * playback its position is kept equal to mCursorPos, because call() reads the content of the
     * current row.
     */
    private Cursor mMCursor = null;
    private int mMediaCount = 0;                                                                                                        //Audio or Video Count
    /**
     * Index of the playing row in mMCursor; -1 means no row has been chosen yet.
     */
    private int mCursorPos = -1;                                                                                                                    //For MediaPlayer
    /**
     * A permutation of row indexes with the playing row at index 0, built by makeShuffList.
     * mShuffPos indexes into it, and next and previous also use mShuffPos as scratch when shuffle
     * is off.
     */
    private int[] mShuffList = null;			                                                                                            //Shuffle List
    private int mShuffPos = 0;  		                                                                                                    //Shuffle List NO
    private volatile int mDuration = 0;                                                                                                     //Content's total playing time(Seconds)
    /**
     * These fields are volatile because getContentInfo may write them on a binder thread or the
     * executor thread, while setStatusBar and playContentStart read them.
     */
    private volatile String mFilePath = null;
    private volatile String mMime = null;
    private volatile String mTitle = null;
    private volatile String mArtist = null;
    private volatile String mAlbum = null;
    private volatile String mMedia_ID = null;
    private volatile String mTargetAlbumName = null;
    /**
     * One of the ACT_* values. It tells which query built the cursor, and therefore whether
     * playlist or media column names apply; it is also sent as the third argument of every
     * listener notification.
     */
    private int mCalledActivity = 0;
    private int mPlaylistID = 0;
    /**
     * RemoteCallbackList drops listeners whose process dies and supports the
     * beginBroadcast/finishBroadcast iteration used by sendPlayTimeListener.
     */
    private RemoteCallbackList<ICallbackListener> mListeners = new RemoteCallbackList<ICallbackListener>();	
	/**
	 * One instance is reused for every submission, so its fields, including the early-interrupt
	 * flag, carry over from one run to the next.
	 */
	private PlaybackThread mPlayManageTask = new PlaybackThread();					//Playing Thread
	/**
	 * Both values are in milliseconds and are divided by SLEEP_TIME (500) in call(): 1500 gives 3
	 * zero-position polls before an item counts as ended, and 12000 gives 24.
	 */
	public static final int ZEROCNT_WAITTIME_ONPLAYING = 1500; 						//1.5sec. Observe for 1.5sec.
    public static final int ZEROCNT_WAITTIME_ONSTOPPED = 12000; 					//12sec. Observe for 12sec.
    
	
	public MediaPlayService() {
		 MSG = this.getClass().getSimpleName();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        Logger.v(MSG, "onBind()");
        return mBinder;
    }
    
    @Override
    public void onCreate() {
        Logger.v(MSG, "onCreate()");
        mMcl = new MediaControlLib();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.v(MSG, "onStart()");
    }

    @Override
    public void onDestroy() {
        Logger.v(MSG, "onDestroy()");
        // shutdownNow interrupts a running call(), whose finally block then clears the
        // keep-screen-on flag and the foreground notification.
        mExService.shutdownNow();
        if (mMCursor != null) {
            mMCursor.close();
            mMCursor = null;
        }
    }
    
    
    /*
     * ======Notify Playing Info to Listeners====== 
     * MSG_PLAY_TIME : Current Palying Time 
     * MSG_PLAY_REPEAT : Playing One Info 
     * MSG_PLAY_END : Playing Stop 
     */

    private synchronized void sendPlayTimeListener(int msg, int lParam, int ObjPTR) {
        // beginBroadcast and finishBroadcast must pair up and cannot be nested. The method is
        // synchronized because both binder threads and the playback thread call it.
        int cnt = mListeners.beginBroadcast();
        for (int i = 0; i < cnt; i++) {
            try {
                // A RemoteException from one listener is logged and the loop goes on, so the other
                // listeners still receive the message.
                mListeners.getBroadcastItem(i).onPlayTimeNotify(msg, lParam, ObjPTR);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mListeners.finishBroadcast();
    }

    // Creates a full-mode Wi-Fi lock for this service
    private WifiManager.WifiLock ctrlWifiManager() {
        // Only creates the lock; acquiring and releasing it is left to the caller.
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        return wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MediaPlayService");
    }

    /*
     * =========Get Cursor Position=========
     * ----Argument: Audio ID
     * ----Return: Target Cursor Position  
     */

    private int getTargetCursorPos(String strAudioID) {
        // Scans every row and compares its _ID text with strAudioID. For example, with rows "7",
        // "12", "30" and the argument "12" it returns 1 and leaves the cursor on row 1. When
        // nothing matches it returns -1 and moves the cursor back to where it was.
        int cursorPos = -1;
        String strMediaID = null;
        int savePos = mMCursor.getPosition();
        for (int i = 0; i < mMediaCount; i++) {
            mMCursor.moveToPosition(i);
            if (mCalledActivity == ACT_AUDIO_PLAY_LIST) {
                strMediaID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
            } else {
                strMediaID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
            }
            if (strMediaID.equals(strAudioID)) {
                cursorPos = i;
                break;
            }
        }
        // Restoring the saved row matters because call() and getContentInfo read whatever row the
        // cursor is on.
        if (cursorPos < 0 && savePos >= 0)
            mMCursor.moveToPosition(savePos);
        Logger.v(MSG, "getTargetCursorPos()" + cursorPos);
        return cursorPos;
    }

    /*
     * ========Get Content Information========== 
     * ----Argument: NONE 
     * ----Return: NONE * 
     * ===Preparing: AudioInfo[]==== 
     * [Columns.MediaStore.Audio.Media.DATA] = File Path 
     * [Columns.MediaStore.Audio.Media.MIME_TYPE] = File Type 
     * [Columns.MediaStore.Audio.Media.ALBUM] = Album Info 
     * [Columns.MediaStore.Audio.Media.ARTIST] = Artist Info 
     * [Columns.MediaStore.Audio.Media.DURATION] = Time(mSeconds) 
     * [Columns.MediaStore.Audio.Media.ALBUM_ID] = Album ID
     */

    private void getContentInfo() {
        // Reads the row the cursor is currently on. If any lookup throws, the outer catch logs it,
        // and the fields assigned before the failure keep their new values while the rest keep the
        // previous item's.
        try {
            String strDurationTime = null;

            if (mCalledActivity == ACT_AUDIO_PLAY_LIST) {
                mMedia_ID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
                mFilePath = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.DATA));
                mTitle = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.TITLE));
                mMime = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.MIME_TYPE));
                mArtist = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.ARTIST));
                mAlbum = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.ALBUM));
                strDurationTime = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.DURATION));
            } else {
                mMedia_ID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                mFilePath = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                mTitle = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                mMime = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                mArtist = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                mAlbum = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                strDurationTime = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            }
            
            try {
                // DURATION is stored in milliseconds and is cut down to whole seconds, so "215999"
                // becomes 215. A null or non-numeric value gives 0.
                mDuration = Integer.valueOf(strDurationTime) / 1000;
            } catch (Exception e) {
                mDuration = 0;
            }
            // When no duration is stored, WAV files are recognised by path suffix or MIME prefix
            // and measured from the file itself. readWaveFileDuration returns milliseconds here,
            // so 90500 gives 90.
            if (mDuration == 0) {
                String filePath = mFilePath.toUpperCase();
                String mimeType = mMime.toUpperCase();
                if (filePath.endsWith("WAV") || mimeType.startsWith("AUDIO/X-MS-WAV")) {
                    int msec = MediaMetadataRetriever.readWaveFileDuration(mFilePath);
                    mDuration = msec / 1000;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * =============Playing Start==============
     * ----Argument: Cursor Position
     * ----Return: NONE
     */

    private void playContent(int pos) {
        // pos is only range-checked. The task plays whatever row the cursor is on, so callers must
        // move mMCursor to pos first; an out-of-range pos is silently ignored.
        Logger.v(MSG, "playContent(): pos = " + pos);
        if (pos >= 0 && mMediaCount > pos) {
            mPlayManageTask.execute(mExService);
        }
    }

    /*
     * =====Get Album Art Cursor From Sdcard=====
     * ----Argument: Album ID String
     * ----Return: Album Art Cursor
     */

    private Cursor getAlbumCursorFromSDCard(String string) {
        // Returns the query result moved to its first row when it has one, or null when the
        // resolver returns null. The caller must close it.
        Cursor aFileNamCursor = null;
        Cursor aCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumInfo, MediaStore.Audio.Albums._ID + "=?",
                    new String[] { string }, null);
        if (aCursor != null) {
            if (aCursor.getCount() > 0)
                aCursor.moveToFirst();
            aFileNamCursor = aCursor;
        }
        return aFileNamCursor;
    }

    /*
     * =====Album Cursor ID From Sdcard String=====
     * ----Argument: NONE
     * ----Return: Album Art Path
     */

    private String getAlbumArtPath() {
        // Reads ALBUM_ID from the current row, using the playlist column name for playlist lists.
        // It returns null when there is no album ID, no matching album row, or no stored art path.
        String albumArtPath = null;
        String albumID;

        if (mCalledActivity == ACT_AUDIO_PLAY_LIST) {
            albumID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members.ALBUM_ID));
        } else {
            albumID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        }

        if (albumID != null) {
            Cursor atAlbum = null;
            try {
                atAlbum = getAlbumCursorFromSDCard(albumID);
                if (atAlbum != null) {
                    if (0 == atAlbum.getCount())
                        return albumArtPath;

                    // Index 1 is ALBUM_ART, following the order of albumInfo.
                    albumArtPath = atAlbum.getString(1);
                }
            } finally {
                // The finally block closes the album cursor on both the early return and the
                // normal path.
                if (atAlbum != null)
                    atAlbum.close();
                atAlbum = null;
            }
        }
        return albumArtPath;
    }
    
    /**
     * Registers the channel each time it is called; registering an existing channel ID does not
     * add a second one. It then posts an ongoing notification that opens ApplicationActivity with
     * the album and media ID as extras, and puts the service in the foreground.
     */
    private void setStatusBar() {
        Logger.v(MSG, "setStatusBar : Start");
        String playTitle;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel(MSG, getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        Intent notificationIntent = new Intent(getApplicationContext(), ApplicationActivity.class);
        // SINGLE_TOP makes a tap deliver the intent to an ApplicationActivity already on top
        // instead of stacking a new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("AlbumName", mAlbum);
        notificationIntent.putExtra("MediaID", mMedia_ID);
        // The two-line text shows the title first and the artist second.
        playTitle = " " + mTitle + "\n " + mArtist;

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(getApplicationContext(), MSG)
                .setSmallIcon(R.drawable.ic_app_status).setTicker(mTitle).setOngoing(true)
                .setContentTitle(getText(R.string.app_name)).setContentText(playTitle)
                .setContentIntent(contentIntent).build();
        // The fixed ID 2 means each call replaces the same notification instead of adding another.
        startForeground(2, notification);
    }

    private void resetStatusBar() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    /*
     * =======Next or Pre play's cursor position=======
     *  ---Argument: target cursor position
     *  ---Return:  next cursor position
     */
    private int getNextContentPos(int targetPos) {
        // In MODE_REPEAT, positions past either end wrap around. In any other mode, running off an
        // end calls destroyPlayback and returns the out-of-range value so the caller can detect
        // it. With 5 rows: 5 becomes 0 and -1 becomes 4 in repeat mode; in one-time mode 5 stops
        // playback and comes back as 5. In-range positions come back unchanged.
        int nextPos = targetPos;
        if (targetPos < 0) {
            if (mPlayMode == MODE_REPEAT ) {
                nextPos = mMediaCount - 1;
            } else {
                destroyPlayback();
            }
        } else if (mMediaCount <= targetPos) {
            if (mPlayMode == MODE_REPEAT) {
                nextPos = 0;
            } else {
                destroyPlayback();
            }
        }
        return nextPos;
    }

    /*
     * =======Make Shuffle List============
     * Shuffle List Create
     * ---Argument: NONE
     * ---Return: NONE
     * ---Prepare: Shuffle List[]---
     */

    private void makeShuffList() {
        // Swaps from the end of the list down. rn runs from 0 to k-1, so each step moves the value
        // at k to a lower slot.
        int[] tmpList = new int[mMediaCount];
        int tmpVal;
        for (int i = 0; i < mMediaCount; i++)
            tmpList[i] = i;
        for (int k = (mMediaCount -  1); k > 0; k--) { 
            int rn = (int) (Math.random() *  k);
            tmpVal = tmpList[k];
            tmpList[k] = tmpList[rn];
            tmpList[rn] = tmpVal;
        }
        
        //shift Playing Media to ShuffList top
        int shiftVal = tmpList[0];
        // Puts the playing row first and swaps the old first value into the slot the playing row
        // held. For example, [3,0,2,1] with mCursorPos 2 becomes [2,0,3,1], so shuffle starts from
        // the current song.
        tmpList[0] = mCursorPos; 
        for (int k = 1; k < mMediaCount; k++) { 
            if (tmpList[k] == mCursorPos) {
                tmpList[k] = shiftVal; 
                break;
            }
        }
        mShuffList = tmpList;
        mShuffPos = 0;
    }

    /*
    * =========Next Function=========
    * ---Argument: NONE
    * ---Return: Error Info.
    */
    public int next() {
        // In shuffle mode it steps through mShuffList; otherwise it steps from the playing row and
        // reuses mShuffPos as scratch. With 4 rows, no shuffle and mCursorPos 3: repeat mode wraps
        // to 0, and one-time mode destroys playback and returns here. The result is 0 on every
        // path.
        mShuffPos = (mShuffMode == MODE_SHUFFLE ? mShuffPos : mCursorPos) + 1;
        mShuffPos = getNextContentPos(mShuffPos);
        if (mShuffPos >= mMediaCount || mShuffPos < 0)
            return 0;

        mCursorPos = (mShuffMode == MODE_SHUFFLE) ? mShuffList[mShuffPos] : mShuffPos;
        // Listeners are told about the skip before the new row is loaded and played.
        sendPlayTimeListener(MSG_SKIP_START, mCursorPos, mCalledActivity);
        mMCursor.moveToPosition(mCursorPos);
        getContentInfo();
        playContent(mCursorPos);
        return 0;
    }

    /*
    * =========Previous Function===========
    * ---Argument: NONE
    * ---Return: Error Info.
    */
    public int previous() {
        // Mirror of next stepping backwards: from row 0, repeat mode wraps to the last row and
        // other modes destroy playback.
        mShuffPos = (mShuffMode == MODE_SHUFFLE ? mShuffPos : mCursorPos) - 1;
        mShuffPos = getNextContentPos(mShuffPos);
        if (mShuffPos >= mMediaCount || mShuffPos < 0)
            return 0;

        mCursorPos = (mShuffMode == MODE_SHUFFLE) ? mShuffList[mShuffPos] : mShuffPos;
        sendPlayTimeListener(MSG_SKIP_START, mCursorPos, mCalledActivity);
        mMCursor.moveToPosition(mCursorPos);
        getContentInfo();
        playContent(mCursorPos);
        return 0;
    }

    public String getMyIP() {
        return mMyIP;
    }

    public String getPlayID() {
        return mMedia_ID;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public int getShuffMode() {
        return mShuffMode;
    }
    
    public int getMediaType() {
        return mPlayMediaType;
    }

    public int getPlayStatus() {
        return mPlayStat;
    }

    public int getPlayTime() {
        // Reads 0 unless a call() run is active.
        return mPlayManageTask.getPlayTime();
    }

    public int getPort() {
        return mPort;
    }

    public String getTargetAlbumName() {
        return mTargetAlbumName;
    }

    public int getVolume() {
        int vol = 0;
        if (mMcl.isRendererNotNULL()) {
            vol = mMcl.getVolume();
        }
        return vol;
    }

    public int getMute() {
        int mute = 0;
        if (mMcl.isRendererNotNULL()) {
            // Reduces the renderer's answer to 0 or 1, and gives 0 without a renderer.
            if (mMcl.getMute() == 1) 
                mute = 1;
        }
        return mute;
    }

    public int getStatus() {
        int status = 0;
        if (mMcl.isRendererNotNULL()) {
            status = mMcl.getStatus();
        }
        return status;
    }

    public int getCalled() {
        return mCalledActivity;
    }
    public int getPlaylistID() {
        return mPlaylistID;
    }

    public boolean isPlaying() {
        // A paused item still counts as playing.
        return (mPlayStat == STATUS_PLAYING) || (mPlayStat == STATUS_PAUSE);
    }

    public void setContinueOnError(boolean continueOnError) {
        mPlayManageTask.setContinueOnError(continueOnError);
    }

    /**
     * Only acts in STATUS_PLAYING and returns -1 otherwise. Once it acts it returns 0 even if the
     * renderer reports an error, and without a renderer the state still moves to PAUSE. The
     * foreground notification is dropped while paused.
     */
    public int pause() {
        int stat = -1;
        if (mPlayStat == STATUS_PLAYING) {
            int ret = 0;
            if (mMcl.isRendererNotNULL()) {
                ret = mMcl.pause();
            }
            if (ret == 0) {
                mPlayStat = STATUS_PAUSE;
                resetStatusBar();
            } else {
                Logger.e(MSG, "pause() : error = " + ret);
            }
            stat = 0;
        }
        return stat;
    }

    /**
     * Resumes without checking the current state and returns 0 on every path. The state becomes
     * PLAYING, with a notification, when the renderer accepts the command or when there is no
     * renderer.
     */
    public int play() {
        int ret = 0;
        if (mMcl.isRendererNotNULL()) {
            ret = mMcl.play();
        }

        if (ret == 0) {
            mPlayStat = STATUS_PLAYING;
            setStatusBar();
        }
        return 0;
    }

    /**
     * Returns the matched row or -1. getTargetCursorPos has already moved the cursor onto the
     * match, and the task reads the row's details when it starts.
     */
    public int playStart(String audioID) {
        Logger.v(MSG, "playStart() : targetID = " + audioID);
        int target = getTargetCursorPos(audioID);
        if (target >= 0) {
            mCursorPos = target;
            playContent(mCursorPos);
        }
        return target;
    }

    public int seek(String time) {
        if (mMcl.isRendererNotNULL()) {
            mMcl.seek(time);
        }
        return 0;
    }

    public void setPlayMode(int mode) {
        // Not validated. The new mode is read by the playback loop at the next end of an item and
        // by the next getNextContentPos.
        mPlayMode = mode;
        Logger.v(MSG, "setPlayMode() : Mode = " + mPlayMode);
    }

    public void setShuffMode(int mode) {
        mShuffMode = mode;
        // Turning shuffle on rebuilds the order with the current row first and restarts at its
        // head. Turning it off leaves the old list unused.
        if (mShuffMode == MODE_SHUFFLE) {
            makeShuffList();
        }
        Logger.v(MSG, "setShuffMode() : Mode = " + mShuffMode);
    }

    public void setCalled(int calledActivity) {
        mCalledActivity = calledActivity;
        Logger.v(MSG, "setCalled() : called Activity = " + calledActivity);
    }

    public void setServerInit(String address, int port) {
        mPort = port;
        mMyIP = address;
        Logger.v(MSG, "setServerInit() : [IP, Port] = [ " + mMyIP + " : " + mPort + " ]");
    }

    public int setVolume(int vol) {
        if (mMcl.isRendererNotNULL()) {
            Logger.v(MSG, "setVolume() : MP-Renderer : Vol : "  + vol);
            mMcl.setVolume(vol);
        }
        return 0;
    }

    public int setMute(boolean muteOn) {
        // Gives -1 when there is no renderer; otherwise it passes through the renderer's result.
        int stat = -1;
        if (mMcl.isRendererNotNULL()) {
            stat = mMcl.setMute(muteOn);
        }
        return stat;
    }

    public int stop() {
        // Cancelling interrupts the running loop, which then ends with MSG_PLAY_END from the task
        // itself; this method sends no notification of its own.
        mPlayManageTask.stopTask();
        if (mMcl.isRendererNotNULL()) {
            mMcl.stop();
        }
        mPlayStat = STATUS_STOP;
        return 0;
    }
    
    /**
     * Beyond what stop does, it sends MSG_DESTROY_DESP and clears mMedia_ID, so getPlayID returns
     * null. When call() reaches this through getNextContentPos, stopTask cancels the task's own
     * future, interrupting the playback thread so its loop ends at the next interrupt check.
     */
    public int destroyPlayback() {
        Logger.v(MSG, "destroy() called");
        mPlayManageTask.stopTask();
        if (mMcl.isRendererNotNULL()) {
            mMcl.stop();
        }        
        sendPlayTimeListener(MSG_DESTROY_DESP, 0, mCalledActivity);
        mPlayStat = STATUS_STOP;
        mMedia_ID = null;
        return 0;
    }

    public void setPlayList(int playType, String selectString, int called) {
        mCalledActivity = called;
        mPlaylistID = 0;
        String selection = null;
        String[] selectionArgs = null;
        String sort = null;
        Uri uri;
        String[] info;
        mListMediaType = playType;
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        info = audioInfo;
        // The ACT_* value picks the filter: album name, artist name, the whole library, or a
        // playlist given by ID.
        if (mCalledActivity == ACT_AUDIO_SONG_LIST) {
            mTargetAlbumName = selectString;
            selection = MediaStore.Audio.Media.ALBUM + "=?"; 
            selectionArgs = new String[] {mTargetAlbumName}; 
        } else if (mCalledActivity == ACT_AUDIO_ALL_LIST) {
            // In SQLite the comparison yields 0 or 1, so titles from 'A' upward sort before titles
            // below 'A' (such as ones starting with digits), each group case-insensitively. For
            // example, "abc", "Zed", "1999" sorts as abc, Zed, 1999.
            sort = "(" + MediaStore.Audio.Media.TITLE + "<'A')," + "lower(" + MediaStore.Audio.Media.TITLE + ")";
        } else if (mCalledActivity == ACT_AUDIO_ARTIST_ALL_LIST) {
            // Also overwrites mArtist, which getContentInfo later replaces with the playing row's
            // artist.
            mArtist = selectString;
            selection = MediaStore.Audio.Media.ARTIST + "=?"; 
            selectionArgs = new String[] {mArtist}; 
            sort = "(" + MediaStore.Audio.Media.TITLE + "<'A')," + "lower(" + MediaStore.Audio.Media.TITLE + ")";
        } else if (mCalledActivity == ACT_AUDIO_PLAY_LIST) {
            // selectString must be a decimal playlist ID here; otherwise parseInt throws
            // NumberFormatException to the caller before the old cursor is touched.
            mPlaylistID = Integer.parseInt(selectString);
            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", mPlaylistID);
            info = playlistInfo;
        }

        // Playback is cancelled before the cursor it reads is closed and replaced. mCursorPos and
        // the shuffle list are not reset, so callers pick a new row afterwards.
        mPlayManageTask.stopTask();
        if (mMCursor != null) {
            mMCursor.close();
            mMCursor = null;
        }
        mMCursor = getContentResolver().query(
                                    uri,
                                    info,
                                    selection,
                                    selectionArgs,
                                    sort);
        if (mMCursor != null) {
            mMediaCount = mMCursor.getCount();
        } else {
            mMediaCount = 0;
        }
        Logger.v(MSG, "initCursol() : Count = " + mMediaCount);
    }

    /**
     * Runs on the executor. TASK_RUNNING means it is polling the position, TASK_WAIT means the
     * item has ended and the next one must be chosen, and TASK_STOP makes it leave.
     */
    private class PlaybackThread implements Callable<PlaybackThread> {
        protected static final int TASK_RUNNING = 1; 
        protected static final int TASK_WAIT = 2; 
        protected static final int TASK_STOP = 3; 
        private volatile int mTaskStat = TASK_STOP;
        private final int SLEEP_TIME = 500; 
        private volatile boolean mIsRunRunning = false;
        private volatile int mPlayTime = 0;
        private volatile boolean mContinueOnError = false;
        private volatile Future<PlaybackThread> mTask = null;
        private volatile boolean mIsInterruptedEearly = false;
        public boolean isRunning() {
            return mIsRunRunning;
        }

        /**
         * synchronized together with stopTask so that replacing and cancelling mTask cannot
         * interleave. An unfinished earlier run is interrupted before the new one is queued.
         */
        public synchronized void execute(ExecutorService es) {
            if (mTask != null && !mTask.isDone()) {
                mTask.cancel(true);
            }
            mTask = es.submit(this);
        }

        public synchronized void stopTask() {
            if (mTask != null && !mTask.isDone()) {
                mTask.cancel(true);
            }
        }

        private void setTaskState(int stat) {
            mTaskStat = stat;
        }
        
        private int getPlayTime() {
            return (mIsRunRunning) ? mPlayTime : 0;
        }
        
        /**
         * Loads the current row, starts it, then loops until TASK_STOP or an interrupt. The
         * finally block undoes screen, notification and status state on every exit.
         */
        @Override
        public PlaybackThread call() {
            int orgPlayTime = 0;
            int playTime;
            int zeroCounter = 0; 
            int zCount = 0; 
            int zeroCntMax;
            // If the previous start failed, the next run first waits 600 ms. If Utility.sleep
            // returns false during that wait, the flag stays set and the run returns without
            // playing.
            if (mIsInterruptedEearly) {
                if (!Utility.sleep(600)) {
                    mIsInterruptedEearly = true;
                    return this;
                }
                mIsInterruptedEearly = false;
            }
            mIsRunRunning = true;
            getContentInfo();
            // playContentStart returns false only for renderer result -3. The failure is only
            // recorded for the next run, and this run still enters the polling loop.
            if (!playContentStart()) {
                Logger.e(MSG, "interrupt is cauesd in playContentStart");
                mIsInterruptedEearly = true;
            }
            setTaskState(TASK_RUNNING);             

            try {
                ScreenController.setKeepScreenOn(MediaPlayService.this, true);
                Thread ct = Thread.currentThread();
                Logger.v(MSG, "RUN START: totalTime = " + mDuration);
                sendPlayTimeListener(MSG_PLAY_START, mCursorPos, mCalledActivity);
                // The outer loop handles end-of-item transitions. The inner loop polls the
                // renderer every SLEEP_TIME until the state leaves TASK_RUNNING.
                while (mTaskStat != TASK_STOP && !ct.isInterrupted()) {
                    for (; mTaskStat == TASK_RUNNING && !ct.isInterrupted(); ) {
                        playTime = getPlayTimeFromDmr();
                        mPlayTime = playTime;
                        // A positive position clears both zero counters. Listeners get
                        // MSG_PLAY_TIME only when the second value changes, not on every poll.
                        if (playTime > 0) {
                            if (orgPlayTime != playTime) {
                                sendPlayTimeListener(MSG_PLAY_TIME, playTime, mCalledActivity);
                                orgPlayTime = playTime;
                                // The end is detected by position: with mDuration 215, reaching
                                // 215 waits 250 ms and then switches to TASK_WAIT. If
                                // Utility.sleep returns false, the loop stops instead.
                                if (mDuration > 0 && playTime >= mDuration) {
                                    Logger.v(MSG, "PLAY End:  playTime >= mDuration");
                                    if (!Utility.sleep(250)) {     
                                        setTaskState(TASK_STOP);
                                        continue;
                                    }
                                    setTaskState(TASK_WAIT);
                                    continue;
                                }
                            }
                            zeroCounter = 0;
                            zCount = 0;
                        } else {
                            // Zero readings are ignored while paused. Otherwise the allowance is 3
                            // polls once this item has shown a position, or 24 before that, to
                            // give the renderer time to start.
                            if (mPlayStat != STATUS_PAUSE) {
                                if (orgPlayTime > 0) {
                                    zeroCntMax = ZEROCNT_WAITTIME_ONPLAYING;
                                } else {
                                    zeroCntMax = ZEROCNT_WAITTIME_ONSTOPPED;
                                }
                                // The check is strict, so with orgPlayTime 0 the 25th consecutive
                                // zero poll ends the item, and with orgPlayTime above 0 the 4th
                                // does.
                                if (zeroCounter < zeroCntMax / SLEEP_TIME) {
                                    zeroCounter++;
                                } else {
                                    setTaskState(TASK_WAIT);
                                    Logger.v(MSG, "PLAY End: ZeroCounter = "
                                            + zeroCounter + ", "
                                            + orgPlayTime + "/" + mDuration);
                                    zeroCounter = 0;
                                    // zCount counts timeouts in a row with no positive position in
                                    // between. On the fifth, playback is destroyed unless
                                    // continue-on-error was set. Each timeout still sends
                                    // MSG_PLAYTIME_EXCEPTION with the renderer status, and break
                                    // hands control to the TASK_WAIT handling.
                                    zCount++;
                                    if (zCount > 4 && !mContinueOnError) {
                                        destroyPlayback();
                                    }
                                    sendPlayTimeListener(MSG_PLAYTIME_EXCEPTION, getStatus(), mCalledActivity);
                                    break;
                                }
                            }
                        }
                        // If Utility.sleep returns false, the state becomes TASK_STOP so both
                        // loops end.
                        if (!Utility.sleep(SLEEP_TIME)) {     
                            setTaskState(TASK_STOP);
                        }
                    }
                    if (mTaskStat == TASK_WAIT) {
                        Logger.v(MSG, "RUN : TASK_WAIT");
                        // Any mode other than MODE_REPEAT and MODE_ONE_TIME replays the same row
                        // without moving the cursor.
                        if (mPlayMode != MODE_REPEAT && mPlayMode != MODE_ONE_TIME) {
                            Logger.v(MSG, "RUN : MODE_ONE_REPEAT");
                            sendPlayTimeListener(MSG_PLAY_ONE_REPEAT, mCursorPos, mCalledActivity);
                            playContentStart();
                            setTaskState(TASK_RUNNING);
                        } else if (mPlayMode == MODE_ONE_TIME && mMediaCount <= mCursorPos + 1) {
                            Logger.v(MSG, "RUN : MODE_ONE_TIME BUT LAST ITEM");
                            if (mShuffMode ==  MODE_SHUFFLE) {
                                    setTaskShuffle();
                            } else {
                                destroyPlayback();
                            }
                        } else if (mShuffMode ==  MODE_SHUFFLE) {
                            setTaskShuffle();
                            Logger.v(MSG, "RUN : MODE_SHUFFLE : " + mCursorPos);
                        } else {
                            // Steps to the next row. In repeat mode the last row wraps to 0; in
                            // one-time mode this branch only runs when a next row exists.
                            mCursorPos = mCursorPos + 1;
                            mCursorPos = getNextContentPos(mCursorPos);
                            Logger.v(MSG, "RUN : MODE_REPEAT : " + mCursorPos);
                            mMCursor.moveToPosition(mCursorPos);
                            getContentInfo();
                            playContentStart();
                            setTaskState(TASK_RUNNING);
                            if (mCalledActivity == ACT_AUDIO_PLAY_LIST) {
                                mMedia_ID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
                            } else {
                                mMedia_ID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
                            }
                            sendPlayTimeListener(MSG_PLAY_REPEAT, mCursorPos, mCalledActivity);
                            Logger.v(MSG, "RUN Next: totalTime = " + mDuration);                         
                        }
                        // Resetting these gives the new item the longer 12 s startup allowance and
                        // a fresh MSG_PLAY_TIME baseline.
                        orgPlayTime = 0;
                        zeroCounter = 0;
                    }
                }
                // Sent only when the loops end without an exception.
                sendPlayTimeListener(MSG_PLAY_END, mCursorPos, mCalledActivity);
                mPlayStat = STATUS_STOP;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always runs. Clearing mIsRunRunning makes getPlayTime report 0 from here on.
                ScreenController.setKeepScreenOn(MediaPlayService.this, false);
                resetStatusBar();
                mPlayStat = STATUS_STOP;
                mPlayTime = 0;
                setTaskState(TASK_STOP);
                mIsRunRunning = false;
                Logger.v(MSG, "RUN: STOP");
            }
            return this;
        }

        /**
         * mPlayMediaType is copied from mListMediaType when an item starts. A known duration is
         * passed as H:MM:SS: 3725 seconds gives "1:02:05". An unknown duration is passed as null.
         */
        private boolean playContentStart() {
            mPlayMediaType = mListMediaType;
            int ret = 0;
            if (mMcl.isRendererNotNULL()) {
                String strAlbumArtPath = getAlbumArtPath();
                if (mDuration > 0) {
                    String min = String.format("%1$02d", mDuration / 60 % 60);
                    String sec = String.format("%1$02d", mDuration % 60);
                    String duration = (mDuration / 3600) + ":" + min + ":" + sec;
                    Logger.v(null, "playContentStart() " + mMyIP + ":" + mPort + ":" + mFilePath + ":" + mTitle + ":" + mMime + ":" + duration );
                    ret = mMcl.playStartEx(mFilePath, mTitle, mArtist, mAlbum, strAlbumArtPath, mMime, duration);
                    if (ret == 0) {
                        mPlayStat = STATUS_PLAYING;
                        setStatusBar();
                        return true;
                    }
                } else {
                    Logger.v(null, "playContentStart() " + mMyIP + ":" + mPort + ":" + mFilePath + ":" + mTitle + ":" + mMime );
                    ret = mMcl.playStartEx(mFilePath, mTitle, mArtist, mAlbum, strAlbumArtPath, mMime, null);
                    if (ret == 0) {
                        mPlayStat = STATUS_PLAYING;
                        setStatusBar();
                        return true;
                    }
                }
            }
            // A nonzero renderer result counts as success unless it is -3. With no renderer, ret
            // stays 0 and the method returns true.
            if (ret != -3) {
               return true; 
            } else {
                return false;
            }
        }

        /**
         * Reports 0 without a renderer, and the polling loop treats 0 as no position.
         */
        public int getPlayTimeFromDmr() {
            int playTime = 0;
            if (mMcl.isRendererNotNULL()) {
                playTime = mMcl.getPlayPosition();
            }
            return playTime;
        }

        /**
         * Advances through mShuffList. Past the end, repeat mode wraps to the head; otherwise
         * getNextContentPos destroys playback and this run stops. A negative position also stops
         * the run.
         */
        private void setTaskShuffle() {
            mShuffPos = mShuffPos + 1;
            mShuffPos = getNextContentPos(mShuffPos);
            if (mShuffPos >= mMediaCount) {
                setTaskState(TASK_STOP);
                return;
            }
            if (mShuffPos >= 0) {
                mCursorPos = mShuffList[mShuffPos];
                sendPlayTimeListener(MSG_SKIP_START, mCursorPos, mCalledActivity);
                mMCursor.moveToPosition(mCursorPos);
                getContentInfo();
                playContentStart();
                setTaskState(TASK_RUNNING);
                if (mCalledActivity == ACT_AUDIO_PLAY_LIST) {
                    mMedia_ID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
                } else {
                    mMedia_ID = mMCursor.getString(mMCursor.getColumnIndex(Playlists.Members._ID));
                }
            } else {
                setTaskState(TASK_STOP);
            }
        }

        public void setContinueOnError(boolean continueOnError) {
            mContinueOnError = continueOnError;
        }
    }

    /**
     * Every method resolves the weak reference, throws RemoteException if the service is gone, and
     * otherwise delegates. They run on binder threads, concurrently with the playback thread.
     */
    static class MediaPlayServiceStub extends IMediaPlayServiceInterface.Stub {
        WeakReference<MediaPlayService> mAMPS = null;
        MediaPlayServiceStub(MediaPlayService service) {
            mAMPS = new WeakReference<MediaPlayService>(service);
        }

        @Override
        public String getMyIP() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getMyIP();
        }

        @Override
        public String getPlayID() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getPlayID();
        }

        @Override
        public int getPlayMode() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getPlayMode();
        }

        @Override
        public int getShuffMode() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getShuffMode();
        }

        @Override
        public int getPlayStatus() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getPlayStatus();
        }

        @Override
        public int getPlayTime() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getPlayTime();
        }

        @Override
        public int getPort() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getPort();
        }

        @Override
        public String getTargetAlbumName() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getTargetAlbumName();
        }

        @Override
        public int getVolume() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getVolume();
        }

        @Override
        public int getCalled() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getCalled();
        }

        @Override
        public int getPlaylistID() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getPlaylistID();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.isPlaying();
        }

        @Override
        public void setContinueOnError(boolean continueOnError) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.setContinueOnError(continueOnError);
        }


        @Override
        public int pause() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.pause();
        }

        @Override
        public int play() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.play();
        }

        @Override
        public int next() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.next();
        }

        @Override
        public int previous() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.previous();
        }

        @Override
        public int playStart(String audioID) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.playStart(audioID);
        }

        @Override
        public int seek(String time) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.seek(time);
        }

        @Override
        public void setPlayList(int playType, String selectString, int called) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.setPlayList(playType, selectString, called);
        }

        @Override
        public void setPlayMode(int mode) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.setPlayMode(mode);
        }

        @Override
        public void setShuffMode(int mode) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.setShuffMode(mode);
        }
        
        @Override
        public void setCalled(int called) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.setCalled(called);
        }

        @Override
        public void setServerInit(String address, int port) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.setServerInit(address, port);
        }

        @Override
        public int setVolume(int vol) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.setVolume(vol);
        }

        @Override
        public int stop() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.stop();
        }

        /**
         * The remote destroy call maps to destroyPlayback, which sends MSG_DESTROY_DESP in
         * addition to stopping.
         */
        @Override
        public int destroy() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.destroyPlayback();
        }

        /**
         * Registrations go through the service, so every listener ends up in the single
         * RemoteCallbackList that sendPlayTimeListener broadcasts to.
         */
        @Override
        public void addPlayTimeListener(ICallbackListener listener) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.addPlayTimeListener(listener);
        }

        @Override
        public void removePlayTimeListener(ICallbackListener listener) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            mps.removePlayTimeListener(listener);
        }

        @Override
        public int getMediaType() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getMediaType();
        }

        @Override
        public int getMute() throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.getMute();
        }

        @Override
        public int setMute(boolean muteOn) throws RemoteException {
            MediaPlayService mps = mAMPS.get();
            if (mps == null) {
                throw new RemoteException();
            }
            return mps.setMute(muteOn);
        }
    }

    public void addPlayTimeListener(ICallbackListener listener) throws RemoteException {
        // The list is keyed by the listener's binder, and the result of register is ignored.
        mListeners.register(listener);
    }

    public void removePlayTimeListener(ICallbackListener listener) throws RemoteException {
        // After this call the listener receives no further notifications.
        mListeners.unregister(listener);
    }

}
