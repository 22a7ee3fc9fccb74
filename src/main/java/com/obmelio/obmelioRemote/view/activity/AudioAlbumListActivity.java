/*
 * Lists the device's audio albums from the MediaStore, either all of them or only those of one
 * artist passed in the launching intent, and opens a song list when an album is tapped. The album
 * cursor is the shared state: onCreate loads it, the search runnable reloads it with or without a
 * filter and swaps in a new adapter, and onDestroy closes it. A search bar appears only for one
 * model type and only when no artist is set, and static flags on SearchBarWidget decide when the
 * soft keyboard is hidden. Play-time callbacks from the bound play service arrive through an AIDL
 * listener and are handed to a main-thread Handler that shows or hides the now-playing button.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioAlbumsAdapter;
import com.obmelio.obmelioRemote.adapter.AudioAllMusicAdapter;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

public class AudioAlbumListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {
    // Member Variable
    static final String[] albumInfo = new String[] { MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Albums.ALBUM_ART,
            MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Media.ARTIST };

    /**
     * Owned by this activity: every reload closes the previous cursor before replacing it, and
     * onDestroy closes the last one.
     */
    private Cursor mAlbumCursor;
    /**
     * Null means all albums are listed; otherwise every query is limited to rows whose ARTIST
     * equals this value exactly.
     */
    private String mArtist;
    /**
     * Whichever of the two animations onResume plays next; it starts as the forward one and
     * onPause switches it to the back one.
     */
    private Animation mAAnim;
    private Animation mAAnimForward;
    private Animation mAAnimBack;

    private CustomImageButton mBtnBack;
    private CustomImageButton mBtnMusicTop;
    private CustomImageButton mBtnNowPlay;

    private AudioAlbumsAdapter mAudioAlbumsAdapter;
    private AudioAllMusicAdapter mAudioAllMusicAdapter;
    private ListView mAlbumList;
    private ListView mAllList;
    private LinearLayout mLl1;
    private LinearLayout mLl2;

    private SearchBarWidget mSearchBarWidget;
    private TextView mResultText;
    private ControlInfo mControlInfo;
    
    /**
     * Created with the activity on the main thread, so the search runnables posted to it run there
     * and may touch views.
     */
    private Handler mHandler2 = new Handler();

    /*******************************************************************
     * OverRider Interface
     ******************************************************************/
    // to override an inherited method
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The extras are read before any query, because loadFromSDCard below filters on mArtist.
        super.onCreate(savedInstanceState, true);

        // Get the artist name from the calling intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mArtist = extras.getString("Artist");
        }

        // set view
        setContentView(R.layout.audio_list);

        // Must run before the album adapter is built, since that adapter is handed mAlbumCursor.
        loadFromSDCard();

        App app = (App) getApplication();
        // Must be set before searchBoxInit at the end, which reads the model type from it.
        mControlInfo = app.getControlInfo();

        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
        mAAnim = mAAnimForward;

        mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
        mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
        mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);

        // Get the sub layout for each list
        mAlbumList = (ListView) findViewById(R.id.AudioListView01);
        mAudioAlbumsAdapter = new AudioAlbumsAdapter(this, mAlbumCursor);
        mAlbumList.setAdapter(mAudioAlbumsAdapter);

        // Register a callback to be called when an item in this AdapterView
        // has been clicked
        mAlbumList.setOnItemClickListener(audioItemClickListener);

        mLl1 = (LinearLayout) findViewById(R.id.AudioListLinearLayout01);

        mAllList = (ListView) findViewById(R.id.AudioListView00);
        mAudioAllMusicAdapter = new AudioAllMusicAdapter(this);
        mAllList.setAdapter(mAudioAllMusicAdapter);
        // Register a callback to be called when an item in the artist list
        // has been clicked
        mAllList.setOnItemClickListener(artistAllItemClickListener);

        mLl2 = (LinearLayout) findViewById(R.id.AudioListLinearLayout02);

        mAlbumList.setOnTouchListener(mOnTouchListener);

        mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

        // Set up to call setOnClickListener with mOnClickListener on all three buttons; the
        // listener tells them apart by comparing the view against each field.
        final MethodInvoker<View> invoker =
                new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
        invoker.addTargets(new View[] { mBtnBack, mBtnMusicTop, mBtnNowPlay });
        invoker.addParams(mOnClickListener);
        invoker.invoke();
        searchBoxInit();
    }

    private void searchBoxInit() {
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setOnSearchListener(this);
        // The bar is shown only when the model type is exactly "2013" and no artist is set; in
        // every other case it is GONE, so artist-filtered lists are never searched from here.
        if ("2013".equals(mControlInfo.getModelType())) {
            if (mArtist == null) {
                mSearchBarWidget.setVisibility(View.VISIBLE);
            } else {
                mSearchBarWidget.setVisibility(View.GONE);
            }
        } else {
            mSearchBarWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchChange(String searchQuery) {
        // The listener's work is posted rather than run inline, so the reload and adapter swap
        // happen on a later pass of the main looper.
        Runnable update = getSearchListPost(searchQuery);
        mHandler2.post(update);
    }

    private final Runnable getSearchListPost(final String searchQuery) {
        Runnable result = new Runnable() {
            private final AudioAlbumListActivity mRoot = AudioAlbumListActivity.this;

            @Override
            public final void run() {
                // Raising this flag lets hideSoftKeyBoard act on the next pause, touch move or
                // click.
                SearchBarWidget.booSearchTextStatus = true;
                // Any non-empty text runs the filtered query; the empty string falls through to
                // the full, sorted reload below.
                if (!searchQuery.equals("")) {
                    loadFromSDCard(searchQuery);
                    // With no matching album the result text replaces both lists; for example
                    // "zzz" matching nothing hides the album list and shows the result text.
                    if (mAlbumCursor.getCount() == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                        mAlbumList.setVisibility(View.GONE);
                        mAllList.setVisibility(View.GONE);
                    } else {
                        mResultText.setVisibility(View.GONE);
                        mAlbumList.setVisibility(View.VISIBLE);
                        mAllList.setVisibility(View.GONE);
                        // A new adapter is needed because loadFromSDCard closed the cursor the old
                        // adapter held.
                        mAudioAlbumsAdapter = new AudioAlbumsAdapter(
                                mRoot, mAlbumCursor);
                        mAlbumList.setAdapter(mAudioAlbumsAdapter);
                    }
                } else {
                    loadFromSDCard();
                    mResultText.setVisibility(View.GONE);
                    mAlbumList.setVisibility(View.VISIBLE);
                    mAllList.setVisibility(View.GONE);
                    mAudioAlbumsAdapter = new AudioAlbumsAdapter(
                            mRoot, mAlbumCursor);
                    mAlbumList.setAdapter(mAudioAlbumsAdapter);
                }
            }
        };
        return result;
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The back animation is used for the resume after returning from a pushed screen, while
        // the first resume after onCreate plays the forward one.
        mAAnim = mAAnimBack;
        if (SearchBarWidget.booOpenOrCloseSoft) {
            hideSoftKeyBoard();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the bar is normally set, but only a visible bar has its
        // status restored.
        if (mSearchBarWidget != null) {
            if (mSearchBarWidget.getVisibility() == View.VISIBLE) {
                mSearchBarWidget.setStatusByOnStop();
            }
        }
        mLl1.startAnimation(mAAnim);

        // The second list and its layout appear only in artist mode; in all-albums mode they keep
        // whatever visibility the layout gives them.
        if (mArtist != null) {
            mLl2.setVisibility(View.VISIBLE);
            mAllList.setVisibility(View.VISIBLE);
        }

        // sIsMydroidNowPlay is inherited state; the Handler below may change this button again
        // when play-time messages arrive.
        if (sIsMydroidNowPlay) {
            mBtnNowPlay.setVisibility(View.VISIBLE);
        } else {
            mBtnNowPlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final void onDestroy() {
        // Adapters and list references are released before the cursor is closed, so no list reads
        // from a closed cursor.
        mAudioAlbumsAdapter.setMediaCount();
        mAlbumList.invalidateViews();
        mAudioAlbumsAdapter = null;
        mAlbumList = null;

        // Guarded because this adapter may already be null; the click handler below checks the
        // same pair.
        if (mAudioAllMusicAdapter != null) {
            mAudioAllMusicAdapter.setMediaCount();
            mAllList.invalidateViews();
            mAudioAllMusicAdapter = null;
            mAllList = null;
        }

        // closeCursor tolerates a cursor that is null or already closed.
        closeCursor(mAlbumCursor);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to the group's own back navigation instead of
        // finishing this activity; other keys keep the default handling.
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back
            MydroidGroupActivity.group.back();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /*******************************************************************
     * Class Internal Section
     ******************************************************************/

    private void hideSoftKeyBoard() {
        // Hides only when the search text flag is set and the keyboard is marked open; clearing
        // booOpenOrCloseSoft afterwards makes repeat calls do nothing until it is set again.
        if (SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft) {
            App.imm.hideSoftInputFromWindow(
                    mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            SearchBarWidget.booOpenOrCloseSoft = false;
        }
    }

    /**
     * Builds a substring match from the search text: " Rock " becomes "%rock%", so any album
     * containing that text matches; no sort order is given, so results come in provider order.
     */
    private void loadFromSDCard(String queryString) {
        // The search text is passed as a selection argument, not spliced into the SQL
        String likeArg = "%" + queryString.toLowerCase().trim() + "%";
        String queryPatemer = MediaStore.Audio.Media.ALBUM + " like ?";
        String queryPatemer2 = MediaStore.Audio.Media.ALBUM + " like ?"
                + "  AND " + MediaStore.Audio.Media.ARTIST + "=?";
        // Closed before being replaced, so each reload leaves only one open cursor.
        this.closeCursor(this.mAlbumCursor);
        if (mArtist == null) {
            mAlbumCursor = getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo, queryPatemer, new String[] { likeArg }, null);
        } else {
            // Selection arguments bind in order: the pattern to ALBUM like ?, then the artist to
            // ARTIST=?.
            mAlbumCursor = getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo, queryPatemer2, new String[] { likeArg, mArtist }, null);
        }
    }

    /**
     * Reloads without a text filter but with a sort order, either every album or those of mArtist.
     */
    private void loadFromSDCard() {
        this.closeCursor(this.mAlbumCursor);

        // The sort key (ALBUM<'A') is 0 for names that compare at or above 'A' and 1 for names
        // below it, such as ones starting with a digit, so ascending order puts "abbey" and "Zoo"
        // before "9 Lives", and lower() orders each group case-insensitively.
        if (mArtist == null) {
            // Articles < A(Z) < a(z)
            mAlbumCursor = this.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo, null, null,
                    "(" + MediaStore.Audio.Media.ALBUM + "<'A'),lower("
                            + MediaStore.Audio.Media.ALBUM + ")");
        } else {
            // Articles < A(Z) < a(z)
            mAlbumCursor = this.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo, MediaStore.Audio.Media.ARTIST + "=?",
                    new String[] { mArtist },
                    "(" + MediaStore.Audio.Media.ALBUM + "<'A'),lower("
                            + MediaStore.Audio.Media.ALBUM + ")");
        }

    }

    /*******************************************************************
     * onTouch Interface
     ******************************************************************/
    // Call back when the screen is touched
    private View.OnTouchListener mOnTouchListener =
            new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a drag on the album list is handled, and only while the keyboard is
                    // marked open.
                    switch (event.getAction()) {
                        // getAction () returns the type of event
                        case MotionEvent.ACTION_MOVE:
                            if (SearchBarWidget.booOpenOrCloseSoft) {
                                // Raising this flag first makes hideSoftKeyBoard's condition pass.
                                SearchBarWidget.booSearchTextStatus = true;
                                hideSoftKeyBoard();
                            }
                            break;

                        default:
                            break;
                    }

                    // Returning false leaves the touch unconsumed, so the list still scrolls and
                    // receives clicks.
                    return false;
                }
            };

    /*******************************************************************
     * onClick Interface
     ******************************************************************/
    // The processing for when a button has been clicked
    private final View.OnClickListener mOnClickListener =
            new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    // Each button hides the keyboard first, so it is not left open over the next
                    // screen.
                    if (view == mBtnBack) {
                        hideSoftKeyBoard();
                        MydroidGroupActivity.group.back();
                    } else if (view == mBtnMusicTop) {
                        hideSoftKeyBoard();
                        MydroidGroupActivity.group.moveToTop();
                    } else if (view == mBtnNowPlay) {
                        hideSoftKeyBoard();
                        MydroidGroupActivity.group.startActivity(
                                new Intent(AudioAlbumListActivity.this,
                                        AudioPlayActivity.class));
                    }
                }
            };

    /*******************************************************************
     * onItemClick Interface
     ******************************************************************/
    // Artist click processing for the event, call up the Artist SongList interface
    private AdapterView.OnItemClickListener artistAllItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {
                    // The row picked on the second list is used as an index into the album cursor,
                    // and nothing below reads that cursor.
                    mAlbumCursor.moveToPosition(position);
                    // Marks this list's focus with "0" and clears the album list's focus with
                    // "-1", so the adapters draw the matching highlight.
                    mAudioAllMusicAdapter.setForcusId("0");
                    mAllList.invalidateViews();

                    mAudioAlbumsAdapter.setForcusId("-1");
                    mAlbumList.invalidateViews();

                    SearchBarWidget.booSearchTextStatus = true;
                    hideSoftKeyBoard();

                    Intent intent = new Intent(AudioAlbumListActivity.this,
                            AudioArtistSongListActivity.class);

                    // The activity's own artist is sent, not a value from the tapped row, so every
                    // row of this list opens the same artist's songs.
                    intent.putExtra("ArtistName", mArtist);
                    // CLEAR_TOP is set on each navigation intent, which then goes through the
                    // group activity rather than this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MydroidGroupActivity.group.startActivity(intent);
                }
            };

    // Album Item tap processing for the event, call up the Album SongList interface
    private AdapterView.OnItemClickListener audioItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Row positions map directly onto cursor rows because the album adapter was
                    // built from this same cursor.
                    mAlbumCursor.moveToPosition(position);
                    // The album's _ID becomes the highlight key, and invalidateViews redraws the
                    // rows so the highlight appears at once.
                    mAudioAlbumsAdapter.setForcusId(mAlbumCursor.getString(
                            mAlbumCursor.getColumnIndex(MediaStore.Audio.Albums._ID)));
                    mAlbumList.invalidateViews();

                    // Both are checked because onDestroy may already have nulled them.
                    if ((mAllList != null)
                            && (mAudioAllMusicAdapter != null)) {
                        mAudioAllMusicAdapter.setForcusId("-1");
                        mAllList.invalidateViews();
                    }

                    hideSoftKeyBoard();

                    // The album name, not its id, is what the song list receives under
                    // "AlbumName".
                    String albumName =
                            mAlbumCursor.getString(mAlbumCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                    Intent intent = new Intent(AudioAlbumListActivity.this, AudioSongListActivity.class);

                    intent.putExtra("AlbumName", albumName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MydroidGroupActivity.group.startActivity(intent);
                }
            };

    /*******************************************************************
     * handler
     ******************************************************************/
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so views are not
            // changed after the user has left.
            if (!isFinishing()) {
                switch (msg.what) {
                // The message's what field carries the first callback argument, playtime; only the
                // values 1 and 4 change the button, and any other value goes to the default
                // handling.
                case 1:
                    // hide the "now playing" button
                    mBtnNowPlay.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    // play time notification: show the "now playing" button
                    mBtnNowPlay.setVisibility(View.VISIBLE);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    };

    /* ************************************************************
     * ICallbackListener definition
     * ************************************************************ */
    private ICallbackListener listener = new ICallbackListener.Stub() {
        // Mydroid callback function-time
        @Override
        public void onPlayTimeNotify(int playtime, int playstat, int playsource)
                throws RemoteException {
            // The callback runs on a binder thread, so its three values are passed on as a Message
            // for the main thread rather than used here.
            sendIntMsg(playtime, playstat, playsource);
        }
    };

    @Override
    protected void onServiceConnectedProc() {
        // Registers the same listener object that onServiceDisconnectedProc later removes, so the
        // service can match them.
        Logger.v(mClassName, "onServiceConnectedProc()");
        try {
            if (mIsPlayService != null) {
                mIsPlayService.addPlayTimeListener(listener);
            }
        } catch (RemoteException e) {
            // A failed registration is only logged; the button then changes only through onResume.
            Logger.w(mClassName, e);
        }
    }

    @Override
    protected void onServiceDisconnectedProc() {
        Logger.v(mClassName, "onServiceDisconnectedProc()");
        try {
            if (mIsPlayService != null) {
                // Guarded so a missing service reference is skipped instead of throwing.
                mIsPlayService.removePlayTimeListener(listener);
            }
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }
    }

    protected void sendIntMsg(int what, int arg1, int arg2) {
        // obtainMessage packs what, arg1 and arg2 without building a new Message, and sendMessage
        // queues it for handleMessage on the main thread.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    /*******************************************************************
     * Basic Interface
     ******************************************************************/
    private final void closeCursor(Cursor cursor) {
        // Skips null and already-closed cursors, so it is safe to call before the first query and
        // again in onDestroy.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
