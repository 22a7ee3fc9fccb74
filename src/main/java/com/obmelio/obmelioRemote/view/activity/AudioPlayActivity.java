/*
 * Play screen that, once MediaPlayService is bound, either starts the song passed in the intent
 * extras or shows the song the service already plays. The service reports through mListener;
 * mHandler carries each report to the UI thread. There, updateSong compares the service's play ID
 * with mMediaID, and showSong reads a new song from MediaStore and flips the album art. Buttons
 * and the seek bar send commands to the service, and repeat and shuffle modes are kept in
 * AppSetting and pushed to it. Most actions need the service, so handlers check mIsPlayService
 * first.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.io.File;

/**
 * Play screen of the Mydroid tab: plays a song of the phone on the receiver's renderer through
 * MediaPlayService and shows the song that the service plays.
 */
public class AudioPlayActivity extends ActivityBase {

	/**
	 * ID passed to showDialog; onCreateDialog builds the info dialog only for it, and
	 * onPrepareDialog refreshes its text on each show.
	 */
	private static final int DIALOG_INFO = 1;

	/** the repeat mode after each mode, by index: off to all, one to off, all to one */
	private static final int[] REPEAT_NEXT = { MediaPlayService.MODE_REPEAT, MediaPlayService.MODE_ONE_TIME, MediaPlayService.MODE_ONE_REPEAT };

	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnTop = null;
	private CustomImageButton mBtnInfo = null;
	private CustomImageButton mBtnRepeat = null;
	private CustomImageButton mBtnShuffle = null;
	private CustomImageButton mBtnPrev = null;
	private CustomImageButton mBtnPlay = null;
	private CustomImageButton mBtnPause = null;
	private CustomImageButton mBtnNext = null;

	private ImageView mImArtDataFront = null;
	private ImageView mImArtDataBack = null;
	private MarqueeView mMvTitle = null;
	private TextView mTvArtist = null;
	private TextView mTvAlbum = null;
	private TextView mTvLapTime = null;
	private TextView mTvTotalTime = null;
	private SeekBar mSeekBar = null;
	private Dialog mDInfoDialog = null;

	private BitmapMakerRotation mBitmapMakerRotation = null;
	/**
	 * Default art after bitmapMaker, shown whenever a song has no album art of its own.
	 */
	private Bitmap mBBmpBase = null;
	/**
	 * Which of the two stacked art views is showing; each flip puts new art on the hidden one and
	 * toggles this.
	 */
	private boolean mIsFront = true;
	/** flip direction: 1 next, 2 previous */
	private int mRotate = 1;
	/**
	 * True while the user drags the seek bar; dispTime then leaves the progress alone so the thumb
	 * does not jump under the finger.
	 */
	private boolean mIsSeekBarTouch = false;

	/** the song shown */
	private String mMediaID = null;
	/**
	 * Null until a song is read; dispSong shows the default title string for null fields.
	 */
	private String mTitle = null;
	private String mArtist = null;
	private String mAlbum = null;
	private String mFile = null;
	/** seconds */
	private int mDuration = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		setContentView(R.layout.audio_play_activity);

		mBtnBack = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonBack);
		mBtnTop = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonTop);
		mBtnInfo = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonInfo);
		mBtnRepeat = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonRepeat);
		mBtnShuffle = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonShuffle);
		mBtnPrev = (CustomImageButton) findViewById(R.id.AudioPlayImageButton02);
		mBtnPlay = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonPlay);
		mBtnPause = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonPause);
		mBtnNext = (CustomImageButton) findViewById(R.id.AudioPlayImageButton04);
		mImArtDataBack = (ImageView) findViewById(R.id.AudioPlayImageViewAlbumArtBack);
		mImArtDataFront = (ImageView) findViewById(R.id.AudioPlayImageViewAlbumArtFront);
		mTvArtist = (TextView) findViewById(R.id.AudioPlayTextView01);
		mTvAlbum = (TextView) findViewById(R.id.AudioPlayTextView03);
		mMvTitle = (MarqueeView) findViewById(R.id.AudioPlayMarqueeViewTitle);
		mTvLapTime = (TextView) findViewById(R.id.AudioPlayTextView04);
		mSeekBar = (SeekBar) findViewById(R.id.AudioPlaySeekBar01);
		mTvTotalTime = (TextView) findViewById(R.id.AudioPlayTextView05);

		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(mBtnBack, mBtnTop, mBtnInfo, mBtnRepeat, mBtnShuffle, mBtnPrev, mBtnPlay, mBtnPause, mBtnNext);
		invoker.addParams(mOnClickListener);
		invoker.invoke();
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		mBitmapMakerRotation = new BitmapMakerRotation(this);
		mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
		mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory.decodeResource(getResources(), R.drawable.jct_album_art));
		mImArtDataFront.setImageBitmap(mBBmpBase);

		// Shows defaults before the service is bound: default texts, a 0:00 length and the Play
		// button.
		dispModes();
		dispSong();
		dispPlaying(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The group may show this screen again without creating it, so the song is read anew.
		if (mIsPlayService != null) {
			// On the first show the service is not bound yet, and onServiceConnectedProc does this
			// work instead.
			updateSong();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the title's posted scroll frames; the listener is then removed so the service no
		// longer calls into this activity.
		mMvTitle.clearMarquee();
		try {
			if (mIsPlayService != null) {
				mIsPlayService.removePlayTimeListener(mListener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MydroidGroupActivity.group.back();
			// The group handles back; returning true marks the key as consumed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the song of the extras when the list screen asked for it (the group's play flag is set
	 * after this screen was created, so it is read here); otherwise shows what the service plays.
	 */
	@Override
	protected void onServiceConnectedProc() {
		super.onServiceConnectedProc();
		try {
			// Registered first so reports from the playback started below are not missed.
			mIsPlayService.addPlayTimeListener(mListener);

			final Bundle extras = getIntent().getExtras();
			if (MydroidGroupActivity.group.getPlay() && extras != null && extras.getString("MediaID") != null) {
				final int called = extras.getInt("Called");
				// The list selection key depends on where the song was chosen: the album name by
				// default, the playlist ID as a string for a playlist (Playlist 7 gives "7"), and
				// the artist name for the artist's all-songs list.
				String select = extras.getString("AlbumName");
				if (called == MediaPlayService.ACT_AUDIO_PLAY_LIST) {
					select = String.valueOf(extras.getInt("Playlist"));
				} else if (called == MediaPlayService.ACT_AUDIO_ARTIST_ALL_LIST) {
					select = extras.getString("ArtistName");
				}
				mIsPlayService.setPlayList(MediaPlayService.MEDIA_AUDIO, select, called);
				// A negative result is taken as failure; the code then falls through to updateSong
				// and shows whatever the service plays.
				if (mIsPlayService.playStart(extras.getString("MediaID")) >= 0) {
					// the shuffle list starts from the song just set, so the modes follow playStart
					mIsPlayService.setPlayMode(AppSetting.getRepeatMode());
					mIsPlayService.setShuffMode(AppSetting.getShuffleMode());
					// Shows the requested ID at once instead of waiting for the next report.
					showSong(extras.getString("MediaID"));
					dispPlaying(true);
					return;
				}
			}
			updateSong();
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	@Override
	protected void onServiceDisconnectedProc() {
		super.onServiceDisconnectedProc();
		try {
			mIsPlayService.removePlayTimeListener(mListener);
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		if (id != DIALOG_INFO) {
			return super.onCreateDialog(id);
		}
		// Built on getParent(), the activity hosting this screen, and kept in mDInfoDialog so
		// setInfoData can refresh it when the song changes.
		final CustomDialog dInfo = new CustomDialog.Builder(getParent())
				.setView(getLayoutInflater().inflate(R.layout.dialog_info_mydroid, null))
				.setTitle(R.string.ui_dlg_title_info)
				.create(R.style.ThemeInfoDialog);
		dInfo.findViewById(R.id.LinearLayoutInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dInfo.dismiss();
			}
		});
		mDInfoDialog = dInfo;
		return dInfo;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		if (id == DIALOG_INFO) {
			setInfoData();
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Shows the song that the service plays now, with a flip of the art when it changed.
	 */
	private void updateSong() {
		try {
			final String mediaID = mIsPlayService.getPlayID();
			// Time reports call this on every tick, so MediaStore is read and the art flipped only
			// when the ID differs; a null ID leaves the last song shown.
			if (mediaID != null && !mediaID.equals(mMediaID)) {
				showSong(mediaID);
			}
			dispPlaying(mIsPlayService.getPlayStatus() == MediaPlayService.STATUS_PLAYING);
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * Reads title, artist, album, duration, file and album art of the song from MediaStore. The ID
	 * is a row of the list the service plays (for a playlist a row of its members).
	 */
	private void showSong(final String mediaID) throws RemoteException {
		// No flip for the first song shown on this screen; later changes animate.
		final boolean isFirst = (mMediaID == null);
		mMediaID = mediaID;
		// Cleared first so a missing row leaves defaults rather than the previous song's data.
		mTitle = null;
		mArtist = null;
		mAlbum = null;
		mFile = null;
		mDuration = 0;
		String albumID = null;

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		if (mIsPlayService.getCalled() == MediaPlayService.ACT_AUDIO_PLAY_LIST) {
			uri = MediaStore.Audio.Playlists.Members.getContentUri("external", mIsPlayService.getPlaylistID());
		}
		final String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };
		// Matches one row by _id; the six columns are read back by their index in projection.
		Cursor cursor = getContentResolver().query(uri, projection, "_id=?", new String[] { mediaID }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mTitle = cursor.getString(0);
				mArtist = cursor.getString(1);
				mAlbum = cursor.getString(2);
				albumID = cursor.getString(3);
				// MediaStore duration is in milliseconds and is truncated to whole seconds: 185999
				// gives 185.
				mDuration = cursor.getInt(4) / 1000;
				// Only the last path element is kept, for the info dialog.
				mFile = (cursor.getString(5) == null) ? null : new File(cursor.getString(5)).getName();
			}
			cursor.close();
		}

		Bitmap bmp = null;
		if (albumID != null) {
			// A second query finds the album's art file path; a missing row or null path leaves
			// the default art.
			cursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Albums.ALBUM_ART },
					MediaStore.Audio.Albums._ID + "=?", new String[] { albumID }, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					bmp = BitmapFactory.decodeFile(cursor.getString(0));
				}
				cursor.close();
			}
		}
		// Song art goes through bitmapMaker as the default art did, so both kinds are prepared the
		// same way.
		bmp = (bmp == null) ? mBBmpBase : mBitmapMakerRotation.bitmapMaker(bmp);
		if (isFirst) {
			(mIsFront ? mImArtDataFront : mImArtDataBack).setImageBitmap(bmp);
		} else {
			// Turns the face shown away and brings the new art in on the other one.
			mBitmapMakerRotation.applyRotation(mIsFront, mRotate);
			(mIsFront ? mImArtDataBack : mImArtDataFront).setImageBitmap(bmp);
			mIsFront = !mIsFront;
		}
		// Reset so the next change not started by Prev flips as a next.
		mRotate = 1;
		dispSong();
		dispTime(0);
	}

	private void dispSong() {
		final String none = getString(R.string.ui_music_default_title);
		mTvArtist.setText((mArtist == null) ? none : mArtist);
		mTvAlbum.setText((mAlbum == null) ? none : mAlbum);
		// Stopping first ends the old title's scroll; startMarquee then restarts from offset 0
		// with a fresh repeat count for the new text.
		mMvTitle.clearMarquee();
		mMvTitle.setText((mTitle == null) ? none : mTitle);
		// Points redraws back at the title view itself.
		mMvTitle.setView(mMvTitle);
		mMvTitle.startMarquee();
		mTvTotalTime.setText(timeString(mDuration));
		// The bar counts seconds, matching dispTime and the seek handler.
		mSeekBar.setMax(mDuration);
		setInfoData();
	}

	private void dispTime(final int seconds) {
		mTvLapTime.setText(timeString(seconds));
		if (!mIsSeekBarTouch) {
			mSeekBar.setProgress(seconds);
		}
	}

	/** Play shows while the service does not play, Pause while it does. */
	private void dispPlaying(final boolean isPlaying) {
		mBtnPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		mBtnPause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	}

	private void dispModes() {
		// Reads the saved modes, not the service, so the buttons match what was last chosen here.
		final int repeat = AppSetting.getRepeatMode();
		if (repeat == MediaPlayService.MODE_REPEAT) {
			mBtnRepeat.setBackgroundResource(R.drawable.btn_repeat_all);
		} else if (repeat == MediaPlayService.MODE_ONE_REPEAT) {
			mBtnRepeat.setBackgroundResource(R.drawable.btn_repeat_once);
		} else {
			mBtnRepeat.setBackgroundResource(R.drawable.btn_repeat_off);
		}
		mBtnShuffle.setBackgroundResource((AppSetting.getShuffleMode() == MediaPlayService.MODE_SHUFFLE) ? R.drawable.btn_shuffle_on : R.drawable.btn_shuffle_off);
	}

	private void setInfoData() {
		// Null until the dialog has been created once.
		if (mDInfoDialog != null) {
			((TextView) mDInfoDialog.findViewById(R.id.TextViewTitle)).setText(mTitle);
			((TextView) mDInfoDialog.findViewById(R.id.TextViewArtist)).setText(mArtist);
			((TextView) mDInfoDialog.findViewById(R.id.TextViewAlbum)).setText(mAlbum);
			((TextView) mDInfoDialog.findViewById(R.id.TextViewFileName)).setText(mFile);
		}
	}

	/** "m:ss" */
	private static String timeString(final int seconds) {
		// 125 seconds gives "2:05"; minutes are not wrapped into hours, so 3725 gives "62:05".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/** messages of onPlayTimeNotify: what, arg1 (seconds for 0), called */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Reports queued before finishing or a disconnect are dropped.
			if (isFinishing() || mIsPlayService == null) {
				return;
			}
			// what codes are routed as the service sends them: 0 moves the time and checks for a
			// new song, 2 to 5 only check the song, and 1 and 6 reset the time and show Play.
			switch (msg.what) {
			case 0:
				dispTime(msg.arg1);
				updateSong();
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				updateSong();
				break;
			case 1:
			case 6:
				dispTime(0);
				dispPlaying(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * mHandler was created with the activity on the UI thread, so sending through it moves each
	 * report there from the calling thread.
	 */
	private final ICallbackListener mListener = new ICallbackListener.Stub() {
		@Override
		public void onPlayTimeNotify(final int what, final int arg1, final int called) throws RemoteException {
			// comes from the playback thread
			mHandler.sendMessage(mHandler.obtainMessage(what, arg1, called));
		}
	};

	private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			if (fromUser) {
				// While dragging, the label follows the thumb; the service is told only when the
				// drag ends.
				mTvLapTime.setText(timeString(progress));
			}
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			mIsSeekBarTouch = true;
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			mIsSeekBarTouch = false;
			final int t = seekBar.getProgress();
			try {
				if (mIsPlayService != null && mIsPlayService.isPlaying()) {
					// The seek target is written as h:mm:ss, so 3725 s gives "1:02:05". It is sent
					// only while playing; a drag while paused or stopped changes nothing in the
					// service.
					mIsPlayService.seek(String.format("%d:%02d:%02d", t / 3600, t / 60 % 60, t % 60));
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		}
	};

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (v == mBtnBack) {
				MydroidGroupActivity.group.back();
				return;
			} else if (v == mBtnTop) {
				MydroidGroupActivity.group.moveToTop();
				return;
			} else if (v == mBtnInfo) {
				showDialog(DIALOG_INFO);
				return;
			}
			// Back, Top and Info work without the service; the other buttons need it.
			if (mIsPlayService == null) {
				return;
			}
			try {
				if (v == mBtnRepeat) {
					// The stored repeat mode is used as the array index, so it must be 0, 1 or 2;
					// any other value throws ArrayIndexOutOfBoundsException.
					AppSetting.setRepeatMode(REPEAT_NEXT[AppSetting.getRepeatMode()]);
					mIsPlayService.setPlayMode(AppSetting.getRepeatMode());
					dispModes();
				} else if (v == mBtnShuffle) {
					// Toggles between 0 and 1: 1 gives 0, and 0 gives 1.
					AppSetting.setShuffleMode(1 - AppSetting.getShuffleMode());
					// the service builds its shuffle list from the song it holds, so it waits for one
					if (mMediaID != null) {
						mIsPlayService.setShuffMode(AppSetting.getShuffleMode());
					}
					dispModes();
				} else if (v == mBtnPlay) {
					// Resumes when paused; otherwise restarts the shown song with playStart, and
					// with no song shown nothing is sent.
					if (mIsPlayService.getPlayStatus() == MediaPlayService.STATUS_PAUSE) {
						mIsPlayService.play();
					} else if (mMediaID != null) {
						mIsPlayService.playStart(mMediaID);
					}
					dispPlaying(true);
				} else if (v == mBtnPause) {
					mIsPlayService.pause();
					// The button state follows the status read back after the pause, not an
					// assumed one.
					dispPlaying(mIsPlayService.getPlayStatus() == MediaPlayService.STATUS_PLAYING);
				} else if (v == mBtnPrev) {
					// The flip direction is set before the request so the showSong that follows
					// the service's report turns the art the right way.
					mRotate = 2;
					mIsPlayService.previous();
				} else if (v == mBtnNext) {
					mRotate = 1;
					mIsPlayService.next();
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		}
	};
}
