/*
 * Runs the CD screen. Each button sends one CCD key packet through writeSocket. The receiver's
 * replies come back through the onEcon hooks overridden here, which fill the track, folder and
 * time views and swap Play for Pause. onCreate binds the views and one shared click listener, and
 * onResume asks again for the disc, play status, track and time. The info dialog is created once
 * and kept in mDInfoDialog, and setInfoData copies the disc status, total time and track into it
 * whenever one of them changes and each time it is shown.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * CD player screen of the control tab: sends the CD keys (CCD) and shows what the receiver reports
 * of the disc (DST), play status (CST), time (CTM), folder (CFS) and track (CTS).
 */
public class AudioPlayActivityCD extends ActivityBase {

	/**
	 * Id of the info dialog for showDialog, onCreateDialog and onPrepareDialog; any other id is
	 * passed on to the base class.
	 */
	private static final int DIALOG_INFO = 1;

	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnInfo = null;
	private CustomImageButton mBtnPrev = null;
	private CustomImageButton mBtnStop = null;
	private CustomImageButton mBtnPlay = null;
	private CustomImageButton mBtnPause = null;
	private CustomImageButton mBtnNext = null;

	private TextView mTvTrack = null;
	private TextView mTvFolder = null;
	private TextView mTvLapTime = null;
	private TextView mTvTotalTime = null;
	private Dialog mDInfoDialog = null;

	/**
	 * Holds the last DST status because the dialog may be created after the reply came, and
	 * setInfoData must still have it to show.
	 */
	private String mDiscStatus = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		setContentView(R.layout.audio_play_activity_cd);

		mBtnBack = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonBack);
		mBtnInfo = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonInfo);
		mBtnPrev = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonPrev);
		mBtnStop = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonStop);
		mBtnPlay = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonPlay);
		mBtnPause = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonPause);
		mBtnNext = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonNext);
		mTvTrack = (TextView) findViewById(R.id.AudioPlayCDTextView01);
		mTvFolder = (TextView) findViewById(R.id.AudioPlayCDTextView02);
		mTvLapTime = (TextView) findViewById(R.id.AudioPlayCDTextView04);
		mTvTotalTime = (TextView) findViewById(R.id.AudioPlayCDTextView05);

		// Calls setOnClickListener(mOnClickListener) on each of the seven buttons. The listener
		// field is declared below but is initialised when the instance is built, before onCreate,
		// so it is not null here.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(mBtnBack, mBtnInfo, mBtnPrev, mBtnStop, mBtnPlay, mBtnPause, mBtnNext);
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// asks for the disc, play status, track and time, as the screen may have been hidden while
		// they changed
		writeSocket(ISCPFactory.makePacketDST(ISCPFactory.ECON_MSG_QSTN));
		writeSocket(ISCPFactory.makeISCPPacket("CST", ISCPFactory.ECON_MSG_QSTN));
		writeSocket(ISCPFactory.makePacketCTS(ISCPFactory.ECON_MSG_QSTN));
		// CFS is not asked, so the folder view keeps its text until the receiver reports a folder.
		writeSocket(ISCPFactory.makePacketCTM(ISCPFactory.ECON_MSG_QSTN));
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MusicGroupActivity.group.back();
			// Returning true stops the default back handling, so the key goes only to the music
			// group.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final String[] getPermissionIscpCommands() {
		// Adds the five reply commands after whatever the base class returns, with a new ArrayList
		// given to nvl as the fallback; the method is final, so subclasses cannot change this
		// list.
		List<String> commands = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		commands.add("DST");
		commands.add("CST");
		commands.add("CTM");
		commands.add("CFS");
		commands.add("CTS");
		return Utility.toArray(String.class, commands);
	}

	/** DST: the disc status, shown as given in the info dialog */
	@Override
	protected void onEconDiscStatusResponse(final String status) {
		mDiscStatus = status;
		// The dialog shows the disc status, so it is refreshed at once if it exists.
		setInfoData();
	}

	/** CST: the first character tells the play status, 'P' playing, 'p' paused, 'S' stopped (as NST) */
	@Override
	protected void onEconDiscPlayStatusChangedProc(final String data) {
		// An empty reply is ignored and the buttons stay as they were. Only 'P' counts as playing:
		// 'P' shows Pause and hides Play, while 'p', 'S' or any other first character shows Play.
		if (data.length() > 0) {
			final boolean isPlaying = (data.charAt(0) == 'P');
			mBtnPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
			mBtnPause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}

	/** CTM: "elapsed/total", e.g. "01:05/04:30" (as NTM) */
	@Override
	protected void onEconDiscPlayTimeChange(final String data) {
		final int slash = data.indexOf('/');
		// For "01:05/04:30" the slash is at index 5, so the lap view gets "01:05" and the total
		// view gets "04:30". With no slash the whole text goes to the lap view and the total keeps
		// its old value.
		mTvLapTime.setText((slash < 0) ? data : data.substring(0, slash));
		if (slash >= 0) {
			mTvTotalTime.setText(data.substring(slash + 1));
		}
		// Runs after the views are set, because setInfoData copies the total time from
		// mTvTotalTime.
		setInfoData();
	}

	/** CFS: the current folder, shown as given */
	@Override
	protected void onEconDiscCurrentFolderInfoChange(final String data) {
		mTvFolder.setText(data);
	}

	/** CTS: the current track, shown as given */
	@Override
	protected void onEconDiscCurrentTrackInfoChange(final String data) {
		mTvTrack.setText(data);
		setInfoData();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		if (id != DIALOG_INFO) {
			return super.onCreateDialog(id);
		}
		// Built on getParent(), the activity this screen is embedded in, rather than on this
		// activity.
		final CustomDialog dInfo = new CustomDialog.Builder(getParent())
				.setView(getLayoutInflater().inflate(R.layout.dialog_info_ctrl_main_cd, null))
				.setTitle(R.string.ui_dlg_title_info)
				.create(R.style.ThemeInfoDialog);
		dInfo.findViewById(R.id.LinearLayoutInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dInfo.dismiss();
			}
		});
		// Kept so that replies arriving while or after the dialog shows can update its texts
		// through setInfoData.
		mDInfoDialog = dInfo;
		return dInfo;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		if (id == DIALOG_INFO) {
			// Fills the dialog each time it is shown, with whatever the screen holds by then.
			setInfoData();
		}
		super.onPrepareDialog(id, dialog);
	}

	private void setInfoData() {
		// Does nothing until the dialog has been created. The total time and track are read from
		// the screen's views, so the dialog always matches them.
		if (mDInfoDialog != null) {
			((TextView) mDInfoDialog.findViewById(R.id.TextViewDiscStatus)).setText(mDiscStatus);
			((TextView) mDInfoDialog.findViewById(R.id.TextViewTotalTime)).setText(mTvTotalTime.getText());
			((TextView) mDInfoDialog.findViewById(R.id.TextViewTrackNumber)).setText(mTvTrack.getText());
		}
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			// Stays null for Back and Info, so only the five key buttons write a packet; Prev
			// sends SKIP.R and Next sends SKIP.F.
			ByteBuffer buffer = null;
			if (v == mBtnBack) {
				MusicGroupActivity.group.back(AudioPlayActivityCD.this);
			} else if (v == mBtnInfo) {
				showDialog(DIALOG_INFO);
			} else if (v == mBtnPrev) {
				buffer = ISCPFactory.makePacketCCD("SKIP.R");
			} else if (v == mBtnStop) {
				buffer = ISCPFactory.makePacketCCD("STOP");
			} else if (v == mBtnPlay) {
				buffer = ISCPFactory.makePacketCCD("PLAY");
			} else if (v == mBtnPause) {
				buffer = ISCPFactory.makePacketCCD("PAUSE");
			} else if (v == mBtnNext) {
				buffer = ISCPFactory.makePacketCCD("SKIP.F");
			}
			if (buffer != null) {
				writeSocket(buffer);
			}
		}
	};
}
