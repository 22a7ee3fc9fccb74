/*
 * Drives a screen for browsing and playing USB music on a receiver. It asks for list data and
 * turns the ISCP notifications received through the ActivityBase callback overrides (NLS, NLT,
 * NAT, NAL, NTM, NST, NJA, NTI and the per-zone selector changes) into either a paged list or a
 * now-playing panel. Taps, list clicks and the BACK key become NTC or selector packets passed to
 * writeSocket, often together with a waiting dialog that a 5-second timer on a pool thread
 * escalates through the main-thread Handler. Flags such as mIsTopDir, mIsPlayer, mIsZone and
 * mListCnt record which screen is showing, and they steer how each notification is handled.
 * setView(0/2/3/4) sets button and panel visibility for each screen, while album art is rebuilt
 * from chunked NJA text and flipped between two ImageViews.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapter;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.ISCPCmdSelector;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Declared final, so none of the lifecycle and callback overrides below can be overridden again.
 * It implements OnDismissListener so that onDismiss can react when a dialog closes.
 */
public final class UsbActivity extends ActivityBase implements DialogInterface.OnDismissListener {
	/*************************************************
	 *	constants
	 *************************************************/
	/**
	 *	constants - identifier for dialog.
	 */
	private final static int DIALOG_PROCESSING = 0;
	/**
	 * onCreateDialog builds a dialog only for ids 0, 1 and 5. Any other id gets null.
	 */
	private final static int DIALOG_INFO = 1;
	private final static int DIALOG_PROCESSING_SHOW = 5;

	/*************************************************
	 *	instance variables
	 *************************************************/
	private ListView					mLvListView					= null;
	private ImageView					mImArtDataFront				= null;
	private ImageView					mImArtDataBack				= null;
	private MarqueeView					mMvTitle					= null;
	private TextView					mTvArtist					= null;
	private TextView					mTvAlbum					= null;
	/**
	 * A new adapter is assigned every time a list row arrives or the USB top list is built.
	 */
	private ListAdapter					mLaAdapter					= null;
	/**
	 * While browsing, entry 0 is the "previousPage" row and the last entry is the "nextPage" row.
	 * Rows received through NLS are inserted between them, so mListCnt is also the index of the
	 * "nextPage" row.
	 */
	private List<MusicListItemsTop>		mLItems						= null;

	/** App */
	private App							mApp						= null;

	/** ControlInfo */
	private ControlInfo					mControlInfo				= null;

	/**	Dialog						*/
	private Handler						mHandler					= new Handler();

	/**
	 * Holds the pending 5-second timeout that starts when the waiting dialog is prepared.
	 * dismissDialog() cancels it and clears it.
	 */
	private ScheduledFuture<?>			mDialogFuture				= null;

	/**
	 * Tasks on this pool run off the main thread, so they only post work to mHandler and never
	 * touch views directly.
	 */
	private ScheduledThreadPoolExecutor	mUIThreadPool				= ThreadPoolManager.getThreadPool(0);

	/**
	 * Set when DIALOG_PROCESSING is first built and cleared in onDestroy. dismissDialog() and
	 * dispDialogPost use a non-null value as the sign that the waiting dialog exists.
	 */
	private Dialog						mDProcessDialog				= null;
	private Dialog						mDInfoDialog				= null;
	private Dialog						mDProcessShowDialog			= null;

	/**
	 * mAAnim is the animation applied to the list when the next NLS row arrives. The action that
	 * caused the request (forward, back, scroll up or scroll down) chooses it.
	 */
	private Animation					mAAnim						= null;
	private Animation					mAAnimForward				= null;
	private Animation					mAAnimBack					= null;
	private Animation					mAAnimUp					= null;
	private Animation					mAAnimDown					= null;

	private LinearLayout				mLMusicPlay					= null;
	private LinearLayout				mLInfoLayout				= null;

	/**
	 * Both art ImageViews are handed to this helper, which also decodes NJA text and runs the flip
	 * animation.
	 */
	private BitmapMakerRotation			mBitmapMakerRotation		= null;
	/**
	 * The default album art, processed once by bitmapMaker in initView and reused as the
	 * placeholder.
	 */
	private Bitmap						mBBmpBase					= null;
	/**
	 * The most recently decoded album art. It falls back to mBBmpBase when decoding yields null.
	 */
	private Bitmap						mBBmp						= null;

															/**	Song Data			*/
	private String						mArtist						= null;
	private String						mAlbum						= null;
	/**
	 * Starts as "" rather than null because onEconTitleChanged calls mTitle.equals(str). "" also
	 * marks "no title yet", so the first title to arrive does not trigger an art flip.
	 */
	private String						mTitle						= "";
	/**
	 * Collects NJA chunks until the final chunk arrives and the text is decoded.
	 */
	private String						mSArtData					= null;

	/* customeImageButton */
	/**	UI parts					*/
	private CustomImageButton			mBtnInfo					= null;
	private CustomImageButton			mBtnBack					= null;
	private CustomImageButton			mBtnUSBTop					= null;
	private CustomImageButton			mBtnNowPlay					= null;
	private CustomImageButton			mBtnPrev					= null;
	private CustomImageButton			mBtnPlay					= null;
	private CustomImageButton			mBtnPause					= null;
	private CustomImageButton			mBtnNext					= null;

	/** Selector info */
	private int							mSelector					= 0x29;

	private boolean						mIsDialog					= false;
	/**
	 * Set by an NST payload starting with 'P' and cleared by one starting with 'S'. It decides
	 * whether the Now Playing button shows on list screens for zone 1.
	 */
	private boolean						mIsNowPlaying				= false;
	/**
	 * True when the USB top list was opened while the playback panel was visible. A later Now
	 * Playing tap or USB row tap then simply re-shows the panel without sending a packet.
	 */
	private boolean						mIsToggle					= false;


																/** Album Art info		*/
	private int							mRotate						= 1;
	/**
	 * Tells which of the two art ImageViews is in front. New art is drawn on the hidden one, which
	 * then becomes the front.
	 */
	private boolean						mIsFront					= true;


	/**
	 * A value of 0 means no list reset ("C" payload) has arrived yet. Example: after a reset the
	 * list is [previousPage, nextPage] with mListCnt 1; after two rows it is [previousPage, A, B,
	 * nextPage] with mListCnt 3.
	 */
	private int							mListCnt					= 0;
	/**
	 * True while the two-entry USB choice list from dispTop is showing. This changes what a row
	 * tap and BACK do, and it stops NLS rows from being added.
	 */
	private boolean						mIsTopDir					= false;
	/**
	 * When true in zone 1, BACK leaves this screen through MusicGroupActivity instead of sending
	 * an NTC packet.
	 */
	private boolean						mIsUSBTop					= false;
	/**
	 * Mirrors mIsNowPlaying for zones other than 1, where the Now Playing button in setView(0)
	 * follows this flag.
	 */
	private boolean						mIsNowPlayingZone			= false;
	/**
	 * True while the playback panel is shown by setView(3) or setView(4), and false after
	 * setView(0) or setView(2).
	 */
	private boolean						mIsPlayer					= false;
	/**
	 * Set when a playback screen for a zone other than 1 is shown. onResume compares it with the
	 * current zone to decide whether to reload the list.
	 */
	private boolean						mIsZone						= false;
	/**
	 * Set by a "C" reset and cleared by the next row. Only the first row after a reset can
	 * therefore mark mIsUSBTop through its "V8" prefix.
	 */
	private boolean						mIsListTop					= false;


	/*************************************************
	 *	SystemCallback
	 *************************************************/
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		// initView must run first, because the callbacks triggered by the list request write into
		// the views and mApp that it sets up.
		super.onCreate(savedInstanceState);
														// initialize the view parts.
		initView();
														// get list information.
		getListInfo("usb");
	}

	@Override
	protected final void onResume()
	{
		super.onResume();

		// There are three cases. Moving to a zone other than 1 sets mIsZone and reloads. Returning
		// to zone 1 after a zone screen hides the panel, resets the flags and reloads. Otherwise
		// the list reloads only when no playback panel is showing.
		if((!mIsZone) && (1 != getControlZone()))
		{
			mIsZone = true;
			getListInfo("usb");
		}
		else if((mIsZone) && (1 == getControlZone()))
		{
			mLMusicPlay.setVisibility(View.GONE);
			mIsPlayer = false;
			mIsZone = false;
			getListInfo("usb");
		}

		else if(!mIsPlayer)
		{
			getListInfo("usb");
		}
		// The next list refresh slides forward, whatever action came last.
		mAAnim = mAAnimForward;
		setInfoData();
	}

	@Override
	protected final void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected final void onPause()
	{
		super.onPause();

		mAAnim = mAAnimForward;
	}

	@Override
	protected final void onDestroy()
	{
		// Clearing this makes a late timer run of dispDialogPost, and any later dismissDialog()
		// call, treat the waiting dialog as absent.
		mDProcessDialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int KeyCode, final KeyEvent msg)
	{
    	// BACK is consumed by returning true, so super.onKeyDown never handles it. pressedBack
    	// chooses where to go.
    	boolean result = false;
    	if (KeyEvent.KEYCODE_BACK == KeyCode)
    	{
    														// push hardkey "BACK".
    		pressedBack();
    		result = true;
    	}
    	else
    	{
    		result = super.onKeyDown(KeyCode, msg);
    	}
    	return result;

    }

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// Every dialog is built with getParent() as its context, so this activity is expected to
		// run inside a parent activity.
		Dialog dialog = null;
		final LayoutInflater factory = this.getLayoutInflater();
		switch (id)
		{
														/**	waiting dialog	*/
			case DIALOG_PROCESSING:
			{
				// No view is set on it, so it shows only the transparent style while a reply is
				// awaited.
				dialog = new Dialog(getParent(), R.style.TransparentDialog);
				mDProcessDialog = dialog;
				break;
			}

			case DIALOG_INFO:
			{
				final CustomDialog dInfo = new CustomDialog.Builder(getParent())
												.setView(getLayoutInflater().inflate(R.layout.dialog_info_usb, null))
												.setTitle(R.string.ui_dlg_title_info)
												.create(R.style.ThemeInfoDialog);

				// A tap anywhere on the info layout closes the dialog.
				final LinearLayout llInfo = (LinearLayout)dInfo.findViewById(R.id.LinearLayoutInfo);
				llInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v)
					{
						dInfo.dismiss();
					}
				});

				// Kept so that setInfoData can refresh the dialog's text views whenever new song
				// data arrives.
				mDInfoDialog = dInfo;

				dialog = dInfo;
				break;
			}
																/**	waiting dialog	*/
			case DIALOG_PROCESSING_SHOW:
			{
				final View dialogView = factory.inflate(R.layout.dialog_processing, null);

				// Replaces the waiting dialog when the 5-second timeout passes outside the USB top
				// list.
				final CustomDialog cdProcess = new CustomDialog.Builder(getParent()).setView(dialogView).setTitle(getString(R.string.ui_music_msg_connecting)).create();

				mDProcessShowDialog = cdProcess;

				dialog = cdProcess;
				break;
			}

		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog)
	{
		// This runs on every showDialog call, not only the first, so each showing of the waiting
		// dialog starts a fresh timeout.
		dialog.setOwnerActivity(this);
		switch (id)
		{
														/**	waiting dialog	*/
			case DIALOG_PROCESSING:
			{
				// Example: showDialog(DIALOG_PROCESSING) at t=0. At t=5000 ms, dispDialog posts
				// dispDialogPost to the main thread unless dismissDialog() cancelled the future
				// first.
				mDialogFuture = mUIThreadPool.schedule(dispDialog(), 5000L, TimeUnit.MILLISECONDS);
				break;
			}
			case DIALOG_INFO:
			{
				// The info dialog is refilled with the current zone, USB input and song data each
				// time it opens.
				setInfoData();
				break;
			}
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		// Acts only when mIsDialog is set, and clears it first so that one dismissal sends at most
		// one NTC 13 packet for the control zone.
		if(mIsDialog)
		{
			mIsDialog = false;
			showDialog(DIALOG_PROCESSING);										// waiting dialog.
			final ByteBuffer Buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone());			// create the packet.
			// send packet.
			writeSocket(Buffer);
		}
	}

	/*************************************************
	 *	NetStatusCallback
	 *************************************************/

	/*-----------------------------------
	 *	callback: NLT
	 *-----------------------------------*/
	/**
	 *	notified : when notified 'NLT'.
	 *
	 *	@param (NLT)packet data.
	 */
	@Override
	protected final void onEconNLT(final String str)									//	receive data.
	{
		// Reads the character at index 3 of the NLT payload; "1" while in zone 1 marks the USB
		// top. A payload shorter than 4 characters throws, leaves mIsUSBTop unchanged, and super
		// still runs afterwards.
		try
		{
														// -- receive data --
			if(str.substring(3, 4).equals("1") && (1 == getControlZone()))				// screen flag
			{
				mIsUSBTop = true;
			}
			else
			{
				mIsUSBTop = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.e(mClassName, "onEconNLT()");
		}
		super.onEconNLT(str);
	}

	/**
	 *	notified : when notified 'NLS'.
	 *
	 *	@param (NLS)packet data.
	 */
	@Override
	protected final void onEconListInfoChanged(final String str)									//	receive data.
	{
		// super runs first. The rest runs only while checkCurrentSelector() holds, so list data
		// for other inputs is ignored.
		super.onEconListInfoChanged(str);
		if(checkCurrentSelector())
		{
			try
			{
														// -- receive data --
														// there is no list.
				if(str.substring(0, 1).equals("C"))
				{
					// A payload starting with "C" resets the list to just the two paging rows,
					// ready for the rows that follow.
					mLItems = new ArrayList<MusicListItemsTop>();
					mLItems.add(new MusicListItemsTop(R.drawable.ic_app, "previousPage", "0"));
					mLItems.add(new MusicListItemsTop(R.drawable.ic_app, "nextPage", "0"));
					mListCnt = 1;
					mIsTopDir = false;
					mIsListTop = true;

					// In demo mode a reset never leaves the screen marked as the USB top.
					if (mApp.isDemoMode())	mIsUSBTop = false;

					// A reset counts as the reply to the pending request, so the waiting dialog
					// and its timer are cleared here.
					dismissDialog();

					// "-P" in characters 1–2 of a reset switches to playback. Zones other than 1
					// get the zone panel, and zone 1 gets initPlayback plus setView(3).
					if(str.substring(1, 3).equals("-P") && !UsbActivity.sIsMydroidNowPlay)
					{

						if(1 != getControlZone())							// There is no control zone.
						{
							dispZonePlayback();
						}
						else{												// If there is control zone, I render the playback screen.
							initPlayback();
							setView(3);
							mIsTopDir	= false;
						}
					}
				}
														// there is list items, then display it.
				else
				{
					// The row text is everything after the first three characters. For example,
					// "ABCfolder" yields "folder".
					final String List = str.substring(3, str.length());
					mLMusicPlay.setVisibility(View.GONE);
					// Only the first row after a reset can set mIsUSBTop, and only when the
					// payload starts with "V8".
					if(mIsListTop && str.substring(0, 2).equals("V8"))	mIsUSBTop = true;

					mIsListTop = false;

														// There is no control zone.
					if(1 != getControlZone())
					{
						// For zones other than 1, every row payload leads to the zone playback
						// panel rather than a list entry.
						initPlayback();
						dispZonePlayback();
					}
														// control zone: update the list.
					else
					{
						// While the USB top list is showing, rows are not added, but the list
						// animation still runs.
						if(!mIsTopDir)
						{
							// Without a prior reset there are no paging rows to insert between, so
							// the method only switches to list buttons and stops.
							if(mListCnt == 0)
							{
								setView(2);
								return;
							}
														// add list.
							else if(mListCnt == 1)
							{
								// The first row after a reset switches the buttons to list mode
								// before the row is inserted.
								setView(2);
							}
														// remove "nextPage".
							mLItems.remove(mListCnt);
														// additions.
							mLItems.add(new MusicListItemsTop(R.drawable.ic_app, List,"0"));
														// add "nextPage".
							mLItems.add(new MusicListItemsTop(R.drawable.ic_app, "nextPage","0"));
														// update list.
							mLaAdapter = new MusicListAdapter(this, R.layout.music_list_view, mLItems);
							// The adapter is rebuilt for every row. Trace: [previousPage,
							// nextPage] with count 1; row "A" removes index 1, then appends "A"
							// and "nextPage", giving [previousPage, A, nextPage].
							mLvListView.setAdapter(mLaAdapter);
							// mListCnt now equals the index of the "nextPage" row. changeList
							// compares tap positions against it.
							mListCnt ++ ;
						}
						mLvListView.startAnimation(mAAnim);
					}
				}
			}
			catch(Exception e)
			{
				// Substring calls on a short payload throw here. The list may be left partly
				// updated, since steps already done are not undone.
				e.printStackTrace();
				Logger.e(mClassName, "onEconListInfoChanged()");
			}
		}
	}

	/**
	 *	notified : when notified 'NAT'.
	 *
	 *	@param (NAT)packet data.
	 */
	@Override
	protected final void onEconArtistChanged(final String str)									//	receive data.
	{
		super.onEconArtistChanged(str);
		if(checkCurrentSelector())
		{
			if(!UsbActivity.sIsMydroidNowPlay)
			{
				// Stored so the info dialog can show it. Updates are skipped while the static
				// sIsMydroidNowPlay flag is set.
				mArtist = str;
				mTvArtist.setText(str);
			}
		}
	}

	/**
	 *	notified : when notified 'NTM'.
	 *
	 *	@param (NTM)packet data.
	 */
	@Override
	protected final void onEconTitleChanged(final String str)
	{
		super.onEconTitleChanged(str);

		if(checkCurrentSelector())
		{
			if(!UsbActivity.sIsMydroidNowPlay)
			{
														// if the title name is different, then update it
				if(!mTitle.equals(str))
				{
					// A change of title after an earlier non-empty one flips the placeholder art
					// in, so a new song shows default art until its NJA data arrives.
					if(!mTitle.equals("")) setAlbumRotate(mBBmpBase);
					mTitle = str;
					mMvTitle.clearMarquee();
					// The marquee is cleared, then looked up again by id and handed itself through
					// setView before it restarts with the new text.
					mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
					mMvTitle.setText(str);
					mMvTitle.setView(mMvTitle);
					mMvTitle.startMarquee();
				}
				setInfoData();
			}
		}
	}

	/**
	 *	notified : when notified 'NAL'.
	 *
	 *	@param (NAL)packet data.
	 */
	@Override
	protected final void onEconAlbumChanged(final String str)									//	receive data.
	{
		super.onEconAlbumChanged(str);
		if(checkCurrentSelector())
		{
			if(!UsbActivity.sIsMydroidNowPlay)
			{
				// Stored for the info dialog as well as shown on the panel.
				mAlbum = str;
				mTvAlbum.setText(str);
			}
		}
	}

	/**
	 *	notified : when notified 'NST'.
	 *
	 *	@param (NST)packet data.
	 */
	@Override
	protected final void onEconPlayStatusChanged(final String str)									//	receive data.
	{
		super.onEconPlayStatusChanged(str);
		if(checkCurrentSelector())
		{
			if(!UsbActivity.sIsMydroidNowPlay)
			{
	    														// --- receive data ---
	    														// PLAY
				if(str.length() == 3)
				{
					if(str.charAt(0) == 'P')
					{
						mIsNowPlaying = true;
						// The Now Playing button is left alone while the playback panel shows,
						// because setView(3) and setView(4) hide it.
						if(!mIsPlayer)
							mBtnNowPlay.setVisibility(View.VISIBLE);
						mIsNowPlayingZone = true;
						mBtnPlay.setVisibility(View.GONE);
						mBtnPause.setVisibility(View.VISIBLE);
					}
					else if(str.charAt(0) == 'p')
					{
						mBtnPlay.setVisibility(View.VISIBLE);
						mBtnPause.setVisibility(View.GONE);
					}

					else if(str.charAt(0) == 'S')
					{
						mBtnPlay.setVisibility(View.VISIBLE);
						mBtnPause.setVisibility(View.GONE);
						mIsNowPlaying = false;
						if(!mIsPlayer)
							mBtnNowPlay.setVisibility(View.INVISIBLE);
						mIsNowPlayingZone = false;
					}

				}
			}
		}
	}


	/**
	 * @see com.obmelio.obmelioRemote.view.activity.base.ActivityBase#getPermissionIscpCommands()
	 */
	@Override
	protected final String[] getPermissionIscpCommands() {
		// Extends the base class's command list with the twelve codes this screen handles: the
		// notification codes behind the callbacks here plus four selector codes.
		final List<String> cmds = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());

		cmds.add("NJA");
		cmds.add("NAL");
		cmds.add("NAT");
		cmds.add("NLS");
		cmds.add("NLT");
		cmds.add("NST");
		cmds.add("SLI");
		cmds.add("SLZ");
		cmds.add("SL3");
		cmds.add("SL4");

		cmds.add("NTM");
		cmds.add("NTI");

		return Utility.toArray(String.class, cmds);
	}

	/** 
	 *	notified : when notified 'NJA'. 
	 * 
	 *	@param (NJA)packet data. 
	 */
	@Override
	protected final void onEconAlbumArtChanged(final String str)								//	receive data.
	{
		// Character 1 of each chunk controls buffering: "0" starts a new buffer, text from index 2
		// is appended, and "2" with character 0 equal to "0" ends it. Example: "00AB", "01CD",
		// "02EF" build "ABCDEF", which is decoded on the third chunk.
		super.onEconAlbumArtChanged(str);
		if(checkCurrentSelector())
		{
			if(!UsbActivity.sIsMydroidNowPlay)
			{
				try
				{
					if(str.substring(1, 2).equals("0"))
					{
						mSArtData = "";
					}
					mSArtData += str.substring(2, str.length());
					if(str.substring(1, 2).equals("2") && str.substring(0, 1).equals("0"))
					{
						// The ImageViews are rebound before decoding so the rotation acts on the
						// current pair.
						mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
						// Text starting with "n" is not decoded, and the previous mBBmp is flipped
						// in again.
						if(!mSArtData.substring(0, 1).equals("n"))
						{
							byte[] bytes = mBitmapMakerRotation.stringToByte(mSArtData);
							mBBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							// If decoding fails and returns null, the placeholder art is shown
							// instead.
							if(mBBmp != null) mBBmp = mBitmapMakerRotation.bitmapMaker(mBBmp);
							else mBBmp = mBBmpBase;
						}
						setAlbumRotate(mBBmp);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logger.e(mClassName, "onEconAlbumArtChanged()");
				}
			}
		}
	}

	/**
	 *	notified : when notified 'NTI'.
	 *
	 *	@param (NTI)packet data.
	 */
	@Override
	protected void onEconTimeInfoChanged(final String str)
	{
			// When the elapsed time reads "00:01", mRotate, the value passed to applyRotation,
			// returns to 1 (the Next-button value). A value of 2 set by Prev therefore lasts only
			// until the new track starts.
			try
			{
														// --- receive data ----
														// get the music playing time.
				if(str.substring(0, 5).equals("00:01"))							// time
				{
					mRotate = 1;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Logger.e(mClassName, "onEconTimeInfoChanged()");
			}
	}

	/**
	 *	notified change selector.
	 *
	 *	@param (ZonePower)after selector setting.
	 */
	@Override
	protected void onEconSelectorChanged(final int selector)
	{
		// Each zone's selector callback funnels into changeSelector with its zone number, 1 to 4.
		changeSelector(1, selector);
	}

	/**
	 *	notified change selector.
	 *
	 *	@param (ZonePower)after selector setting.
	 */
	@Override
	protected void onEconSelectorChanged_Zone2(final int selector)
	{
		changeSelector(2, selector);
	}

	/**
	 *	notified change selector.
	 *
	 *	@param (ZonePower)after selector setting.
	 */
	@Override
	protected void onEconSelectorChanged_Zone3(final int selector)
	{
		changeSelector(3, selector);
	}

	/**
	 *	notified change selector.
	 *
	 *	@param (ZonePower)after selector setting.
	 */
	@Override
	protected void onEconSelectorChanged_Zone4(final int selector)
	{
		changeSelector(4, selector);
	}


	/*************************************************
	 *	private methods
	 *************************************************/

	/**
	 * initialize.
	 */
	private void initView()
	{
		setContentView(R.layout.activity_usb);
		// mApp and mControlInfo must be set before any callback runs, because checkCurrentSelector
		// and setView read them.
		mApp = (App)getApplication();
		mControlInfo = mApp.getControlInfo();

		mLvListView = (ListView)findViewById(R.id.MusicPlayListView01);

		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);

		mAAnimUp = AnimationUtils.loadAnimation(this, R.anim.music_play_down);
		mAAnimDown = AnimationUtils.loadAnimation(this, R.anim.music_play_up);
		mAAnim = mAAnimForward;

		mLMusicPlay = (LinearLayout)findViewById(R.id.MusicPlayLinearLayoutPlayer);
		mLInfoLayout = (LinearLayout)findViewById(R.id.MusicPlayLinearLayoutInfo);
		mImArtDataFront = (ImageView)findViewById(R.id.MusicPlayImageViewAlbumArtFront);
		mImArtDataBack = (ImageView)findViewById(R.id.MusicPlayImageViewAlbumArtBack);

														// File Rotation class
		mBitmapMakerRotation = new BitmapMakerRotation(this);
		// The helper needs both views before it processes the default art below.
		mBitmapMakerRotation.setBmpImage(mImArtDataFront,mImArtDataBack);

														// default image.
		mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory.decodeResource(this.getResources(), R.drawable.jct_album_art));
		mBBmp = mBBmpBase;
		mImArtDataFront.setImageBitmap(mBBmpBase);

		mBtnBack = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonBack);
		mBtnUSBTop = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonMusicTop);
		mBtnNowPlay = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonNowPlay);
		mBtnInfo = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonInfo);

		mTvArtist = (TextView)findViewById(R.id.MusicPlayTextViewArtist);
		mMvTitle = (MarqueeView)findViewById(R.id.MusicPlayMarqueeViewTitle);
		mTvAlbum = (TextView)findViewById(R.id.MusicPlayTextViewAlbum);
		mBtnPrev = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonPrevios);
		mBtnPlay = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonPlay);
		mBtnPause = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonPause);
		mBtnNext = (CustomImageButton)findViewById(R.id.MusicPlayImageButtonNext);

		mLvListView.setOnItemClickListener(mOnClickListenerlistItem);

		// Calls setOnClickListener(mOnClickListener) on all eight buttons by reflection. One
		// shared listener tells them apart by identity; the field initializer runs during
		// construction, so mOnClickListener is already set here.
		final MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[]{mBtnBack, mBtnUSBTop, mBtnNowPlay, mBtnInfo, mBtnPrev, mBtnPlay, mBtnPause, mBtnNext});
		invoker.addParams(mOnClickListener);
		invoker.invoke();

	}

	/**
	 * show the playback screen and request the current song data.
	 */
	private void initPlayback()
	{
		// The panel animates in only when it is not already showing.
		mLMusicPlay.setVisibility(View.VISIBLE);
		if( !mIsPlayer ) mLMusicPlay.startAnimation(mAAnimForward);

		mRotate = 1;

		// The display is cleared before the queries go out, so the replies refill it from a known
		// default state.
		initPlaybackStatus();
														// sent query.
		sendQstn();
	}

	/**
	 * reset the playback screen to its default contents.
	 */
	private final void initPlaybackStatus()
	{
														// default AlbumArt.
		initAlbumArt(3);
														// default info.
		mTvArtist.setText(getString(R.string.ui_music_default_title));
		// Reset to "" so the next NTM title counts as new without flipping the art.
		mTitle = "";
		mMvTitle.clearMarquee();
		mMvTitle.setText(getString(R.string.ui_music_default_title));
		mTvAlbum.setText(getString(R.string.ui_music_default_title));
		setInfoData();
	}

	/**
	 * 	base Album Art.
	 */
	private void initAlbumArt(final int disp)
	{
		// Looks at the animation on the view that would be revealed. If a flip is still running,
		// the hidden side is made visible with the placeholder. Otherwise the current front stays
		// visible. Only disp 3 also resets the current front image to the placeholder.
		Animation anim;
		if (mIsFront){
			anim = mImArtDataBack.getAnimation();
		}
		else{
			anim = mImArtDataFront.getAnimation();
		}

		if ((anim != null) && (!anim.hasEnded())){
			if( mIsFront )
			{
				if(disp == 3) 		mImArtDataFront.setImageBitmap(mBBmpBase);
				mImArtDataBack.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			}
			else
			{
				if(disp == 3)		mImArtDataBack.setImageBitmap(mBBmpBase);
				mImArtDataFront.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			}
		}
		else{
			if( mIsFront )
			{
				if(disp == 3)		mImArtDataFront.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			}
			else
			{
				if(disp == 3)		mImArtDataBack.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * @param bmp
	 * @return
	 */
	private final Runnable createAlbumRotater(final Bitmap bmp)
	{
		// applyRotation gets the current side and mRotate. The bitmap then goes on the side that
		// becomes the front, and mIsFront toggles. This touches views, so setAlbumRotate must run
		// it on the UI thread.
		final Runnable result = new Runnable() {

			@Override
			public final void run() {
				UsbActivity.this.mBitmapMakerRotation.applyRotation(UsbActivity.this.mIsFront, UsbActivity.this.mRotate);
				if( UsbActivity.this.mIsFront ) {
					UsbActivity.this.mImArtDataBack.setImageBitmap(bmp);
					UsbActivity.this.mIsFront = false;
				}
				else {
					UsbActivity.this.mImArtDataFront.setImageBitmap(bmp);
					UsbActivity.this.mIsFront = true;
				}
			}
		};
		return result;
	}

	/**
	 * @return
	 */
	private final Runnable dispDialog()
	{
		// Runs on a pool thread and only posts dispDialogPost to the main thread.
		final Runnable result = new Runnable() {

			@Override
			public final void run() {
				UsbActivity.this.mHandler.post(UsbActivity.this.dispDialogPost());
			}
		};
		return result;
	}

	/**
	 * @return
	 */
	private final Runnable dispDialogPost()
	{
		// Acts only if the waiting dialog exists. On the USB top list it requests the list again
		// and leaves the dialog up. Elsewhere it swaps the dialog for the "connecting" dialog.
		final Runnable result = new Runnable() {

			@Override
			public final void run() {
				if(mDProcessDialog != null)
				{

					if(mIsTopDir)
					{
						getListInfo("usb");
					}
					else
					{
						dismissDialog();
						showDialog(DIALOG_PROCESSING_SHOW);									// waiting dialog.
					}
				}
			}
		};
		return result;
	}

	private boolean checkCurrentSelector()
	{
		// A pending selector change (41, 42 or 44) decides the answer. If none is pending (-1),
		// the control zone's current selector decides. Example: pending -1 with selector 41 gives
		// true, while pending 35 gives false even when the selector is 41.
		return (41 == mApp.getNextChangeSelector())
			|| (42 == mApp.getNextChangeSelector())
			|| (44 == mApp.getNextChangeSelector())
			|| (((41 == getSelectorInZone(getControlZone())) || (42 == getSelectorInZone(getControlZone()))
					|| (44 == getSelectorInZone(getControlZone())))
					&& (-1 == mApp.getNextChangeSelector()));
	}

	private void dismissDialog()
	{
		if(mDProcessDialog != null)
		{
			dismissDialog(DIALOG_PROCESSING);
			// cancel(false) lets a timer run that has already started finish, so dispDialogPost
			// still checks mDProcessDialog.
			if(mDialogFuture != null)		mDialogFuture.cancel(false);																				// cancel UI thread timer.
			mDialogFuture = null;
		}
		if(mDProcessShowDialog != null)       dismissDialog(DIALOG_PROCESSING_SHOW);
	}

	/**
	 * push hardkey "BACK".
	 */
	private void pressedBack()
	{
		// There are three routes. On the USB top list it reloads with a wait. In zone 1 away from
		// the USB top it sends an NTC packet with a wait. In every other case it leaves this
		// screen through the music group.
		ByteBuffer Buffer = null;
		mAAnim = mAAnimBack;

		if(mIsTopDir)
		{
			getListInfo("usb");
			showDialog(DIALOG_PROCESSING);										// waiting dialog.
		}

		else if(!mIsUSBTop && 1 == getControlZone())
		{

			if(mIsPlayer) {
				// When setCmdNTC returns -1, no packet is built, but the waiting dialog still
				// shows.
				final int cmd = ISCPCmdSelector.setCmdNTC();
				if (-1 != cmd)	Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone());
				showDialog(DIALOG_PROCESSING);										// waiting dialog.
			}
			else{
				Buffer = ISCPFactory.makePacketNTC_2Zone(13, getControlZone());
				showDialog(DIALOG_PROCESSING);										// waiting dialog.
			}
		}

		else														// back music top.
		{
			MusicGroupActivity.group.back(this);
		}

		// At most one packet is sent, after the dialog state is set.
		if(Buffer != null) writeSocket(Buffer);							// packet sending.
	}

	/**
	 *	sent query.
	 */
	private void sendQstn()
	{
		// Each query's reply arrives through the matching onEcon callback, which refills the panel
		// fields.
		ByteBuffer Buffer = null;
														// sent query. "Artist"
		Buffer = ISCPFactory.makePacketArtistQSTN();
		writeSocket(Buffer);
														// sent query. "Album"
		Buffer = ISCPFactory.makePacketAlbumNameQSTN();
		writeSocket(Buffer);
														// sent query. "Title"
		Buffer = ISCPFactory.makePacketTitleQSTN();
		writeSocket(Buffer);
														// sent query "PlayStatus"
		Buffer = ISCPFactory.makePacketPlayStatusQSTN();
		writeSocket(Buffer);
	}

	/**
		 * 	changeSelector
		 *
		 * 	@param zoneNum
		 * 	@param sel
		 */
		private void changeSelector(final int zoneNum, final int sel)
		{
			// If the control zone's selector moves to anything other than 41, 42 or 44, the screen
			// is left. The toast shows only when back() reports true.
			final int zone = getControlZone();

			// Change the selector of "control zone" to other input
			if(zone == zoneNum)
			{
				if(!(42 == sel || 41 == sel || 44 == sel))
				{
					if(MusicGroupActivity.group.back(this))
					{
						Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
					}
				}
			}
	
			// This applies to any zone. Example: mSelector starts at 0x29 (41); a change to 42
			// stores 42 and resets the panel, and a repeat of 42 does nothing.
			if(((42 == sel) || (41 == sel)) && (mSelector != sel))
			{
				mSelector = sel;
				initPlaybackStatus();
			}
		}

	/**
	 *	when push list.
	 *
	 *	@param int (when push list).
	 */
	private void changeList(final int position)
	{
		ByteBuffer Buffer = null;
		// Meaning depends on mIsTopDir. On the top list, position 0 picks selector 41 and any
		// other position picks 42. Otherwise, row 0 is previousPage, row mListCnt is nextPage, and
		// other rows are selected.
		mAAnim = mAAnimForward;
		try
		{
			int cmd;
			if(mIsTopDir)
			{
				if(position == 0)
				{

					// There is no control zone.
					if(1 != getControlZone())
					{
						// The empty branch skips the switch when this zone already plays on 41,
						// and only the panel is shown.
						if (((41 == getSelectorInZone(getControlZone())) && mIsNowPlayingZone)){
						}
						else{
						Buffer = ISCPFactory.makePacketSelector2Zone(41, getControlZone());
						// The selector packet goes out now. The NTC 0 packet built next is sent at
						// the end of the method.
						writeSocket(Buffer);
						Buffer = ISCPFactory.makePacketNTC_2Zone(0, getControlZone());
						initPlayback();
						}
						dispZonePlayback();
					}
					else if(mIsNowPlaying && (41 == getSelectorInZone(getControlZone())))
					{
						// When entered from the playback panel, the panel is simply shown again
						// and no packet is sent.
						if(mIsToggle)
						{
							mLMusicPlay.setVisibility(View.VISIBLE);
							setView(3);
							mLMusicPlay.startAnimation(mAAnimForward);
						}
						else
						{
							cmd = ISCPCmdSelector.setCmdNTC();
							if (-1 != cmd)	Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone());
							showDialog(DIALOG_PROCESSING);					// waiting dialog.
						}
					}
					else
					{
							// USB for the front panel.
						if(41 == getSelectorInZone(getControlZone()))
						{
							// Already on 41, so only the list is requested. Otherwise a selector
							// packet is sent to switch to it.
							getListInfo("usb");
						}
														// switch the input to this USB.
						else{
							Buffer = ISCPFactory.makePacketSelector2Zone(41, getControlZone());
						}
						showDialog(DIALOG_PROCESSING);										// waiting dialog.
					}
				}


				// There is no control zone.
				else if(1 != getControlZone())
				{
					// Same as position 0, but for selector 42.
					if ((42 == getSelectorInZone(getControlZone())) && mIsNowPlayingZone){
					}
					else{
					Buffer = ISCPFactory.makePacketSelector2Zone(42, getControlZone());
					writeSocket(Buffer);
					Buffer = ISCPFactory.makePacketNTC_2Zone(0, getControlZone());
					initPlayback();
					}
					dispZonePlayback();
				}
				else if(mIsNowPlaying && (42 == getSelectorInZone(getControlZone())))
				{
					if(mIsToggle)
					{
						mLMusicPlay.setVisibility(View.VISIBLE);
						setView(3);
						mLMusicPlay.startAnimation(mAAnimForward);
					}
					else
					{
						cmd = ISCPCmdSelector.setCmdNTC();
						if (-1 != cmd)	Buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone());
						showDialog(DIALOG_PROCESSING);					// waiting dialog.
					}
				}
				else
				{
							// USB for the rear panel.
						if(42 == getSelectorInZone(getControlZone()))
						{
							// Already on 42, so only the list is requested.
							getListInfo("usb");
						}
														// switch the input to this USB.
						else Buffer = ISCPFactory.makePacketSelector2Zone(42, getControlZone());

					showDialog(DIALOG_PROCESSING);										// waiting dialog.
				}
														// It is currently not in the top dir.
				mIsTopDir = false;
			}
														// up the scroll notification.
			else if(position == 0)
			{
				// Row 0 is the "previousPage" row.
				Buffer = ISCPFactory.makePacketNTC_2Zone(9, getControlZone());
				mAAnim = mAAnimUp;
			}
														// down the scroll notification.
			else if(mListCnt == position)
			{
				// Example: in [previousPage, A, B, nextPage], mListCnt is 3, so a tap on row 3
				// sends NTC 8.
				Buffer = ISCPFactory.makePacketNTC_2Zone(8, getControlZone());
				mAAnim = mAAnimDown;
			}
			else
			{
														// it is selecting a list.
				showDialog(DIALOG_PROCESSING);											// waiting dialog.
				mAAnim = mAAnimForward;
				// Positions are shifted by one to skip the "previousPage" row. For example,
				// tapping row 2 ("B") selects index 1.
				Buffer = ISCPFactory.makePacketPlayListSelect(0, position - 1);
			}
		}
		catch (final Exception e) {
			// The exception is only printed. Any packet built before it is still sent below.
			e.printStackTrace();
		}
		// write buffer.
		if(Buffer != null) writeSocket(Buffer);
	}

	/**
	 * top list.
	 */
	private void dispTop()
	{
		mLItems = new ArrayList<MusicListItemsTop>();
		mLItems.add(new MusicListItemsTop(R.drawable.ic_selector_usb, getString(R.string.ui_usb_list_top_usb1)));
		mLItems.add(new MusicListItemsTop(R.drawable.ic_selector_usb, getString(R.string.ui_usb_list_top_usb2)));
		mLaAdapter = new MusicListAdapterTop(this, R.layout.music_list_view_top, mLItems);
		MusicListAdapterTop adapter = ((MusicListAdapterTop)mLaAdapter);
		// The adapter count is fixed at the two USB rows.
		adapter.setCount(2);
		mLvListView.setAdapter(mLaAdapter);

		setView(0);
	}

	/**
	 * not control zone display.
	 */
	private void dispZonePlayback()
	{
		mLMusicPlay.setVisibility(View.VISIBLE);
		if( !mIsPlayer ) mLMusicPlay.startAnimation(mAAnimForward);

		// disp 4 keeps the current front image and shows the placeholder only on the side being
		// revealed.
		initAlbumArt(4);									// default AlbumArt.
		setView(4);
	}

	/**
	 *	default view setting.
	 */
	private void setView(final int disp)
	{

		// Case 0 is the USB top list, 2 a browsed list, 3 the playback panel for zone 1, and 4 the
		// panel for other zones; any other value changes nothing. The USB-top button shows only
		// when ControlInfo reports more than one USB.
		switch(disp)
		{
			case 0:
				mBtnBack.setVisibility(View.VISIBLE);
				mBtnUSBTop.setVisibility(View.INVISIBLE);

				if(1 != getControlZone())
				{
					if (mIsNowPlayingZone && !UsbActivity.sIsMydroidNowPlay){
						mBtnNowPlay.setVisibility(View.VISIBLE);					// button UI setting.
					}
					else{
						mBtnNowPlay.setVisibility(View.INVISIBLE);					// button UI setting.
					}
				}
				else if(mIsNowPlaying && !UsbActivity.sIsMydroidNowPlay)
				{
														// button UI setting.
					mBtnNowPlay.setVisibility(View.VISIBLE);
				}
				else mBtnNowPlay.setVisibility(View.INVISIBLE);					// button UI setting.
				mLInfoLayout.setVisibility(View.GONE);									// playback screen.
				mIsPlayer = false;												// not displaying playback screen.
				break;

			case 2:
				mBtnBack.setVisibility(View.VISIBLE);
				if(mControlInfo.getUsbCount() > 1)
						mBtnUSBTop.setVisibility(View.VISIBLE);
				else	mBtnUSBTop.setVisibility(View.INVISIBLE);

				if(mIsNowPlaying && !UsbActivity.sIsMydroidNowPlay) mBtnNowPlay.setVisibility(View.VISIBLE);				// when it was true.
				else	mBtnNowPlay.setVisibility(View.INVISIBLE);

				mLInfoLayout.setVisibility(View.GONE);									// playback screen.
				mIsPlayer = false;												// not displaying playback screen.
				break;
			case 3:
				mBtnBack.setVisibility(View.VISIBLE);
				if(mControlInfo.getUsbCount() > 1)
						mBtnUSBTop.setVisibility(View.VISIBLE);
				else	mBtnUSBTop.setVisibility(View.INVISIBLE);
				mBtnNowPlay.setVisibility(View.GONE);									// now playing button hidden.
				mLInfoLayout.setVisibility(View.VISIBLE);								// display the playback screen.
				// Demo mode marks playback as active whenever the panel is shown.
				if(mApp.isDemoMode())	mIsNowPlaying = true;

				mIsPlayer = true;
				break;
			case 4:
				mBtnBack.setVisibility(View.VISIBLE);
				if(mControlInfo.getUsbCount() > 1)
						mBtnUSBTop.setVisibility(View.VISIBLE);
				else	mBtnUSBTop.setVisibility(View.INVISIBLE);
				mBtnNowPlay.setVisibility(View.GONE);									// now playing button hidden.
				mLInfoLayout.setVisibility(View.VISIBLE);								// display the playback screen.
				mIsPlayer = true;
				// This lets onResume notice a later return to zone 1.
				mIsZone = true;
				break;
		}
	}


	/**
	 * @param bmp
	 */
	private void setAlbumRotate(final Bitmap bmp)
	{
		final Runnable rotater = createAlbumRotater(bmp);
		// Callbacks may arrive off the main thread, so the rotation runs at once on the UI thread
		// and is posted otherwise.
		final boolean isUIThread = AndroidUtility.isUIThread(this);
		if (isUIThread) {
			rotater.run();
			Logger.v(UsbActivity.this.mClassName, "setAlbumRotate(): main.");
		} else {
			mHandler.post(rotater);
			Logger.v(UsbActivity.this.mClassName, "setAlbumRotate(): background thread.");
		}
	}

	/**
	 * 	infomation Update.
	 */
	private void setInfoData()
	{
		// Does nothing until the info dialog has been created once.
		if(mDInfoDialog != null)
		{
			final TextView tvModel = (TextView)mDInfoDialog.findViewById(R.id.TextViewModelName);
			final TextView tvCurrentZone = (TextView)mDInfoDialog.findViewById(R.id.TextViewCurrentZone);
			final TextView tvArtist = (TextView)mDInfoDialog.findViewById(R.id.TextViewArtist);
			final TextView tvUsb = (TextView)mDInfoDialog.findViewById(R.id.TextViewUsb);
			final TextView tvAlbum = (TextView)mDInfoDialog.findViewById(R.id.TextViewAlbum);
			final TextView tvTitle = (TextView)mDInfoDialog.findViewById(R.id.TextViewTitle);

			// For target model 2 the current-zone row is hidden.
			if(mApp.getTargetModel() == 2)
			{
				final LinearLayout zoneLayout = (LinearLayout)mDInfoDialog.findViewById(R.id.CurrentZoneLayout);
				zoneLayout.setVisibility(View.INVISIBLE);
			}

			final int zone = getControlZone();
			String zoneName = "";

			// zoneName stays "" when no zone entity matches the control zone.
			final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
			for( ZoneEntity ent : zoneEntity ) {
				if (ent.getIdAsInt() == zone) {
					zoneName = ent.getName();
					break;
				}
			}
			// If the selector is neither 41 nor 42, tvUsb keeps its previous text.
			if (41 == getSelectorInZone(getControlZone()))	/* set USB input name */
			{
				tvUsb.setText(getString(R.string.ui_info_usb_front));
			}
			else if (42 == getSelectorInZone(getControlZone()))
			{
				tvUsb.setText(getString(R.string.ui_info_usb_rear));
			}
			tvModel.setText(getMachine().getMachineName());
			tvCurrentZone.setText(zoneName);
			tvArtist.setText(mArtist);
			tvAlbum.setText(mAlbum);
			tvTitle.setText(mTitle);
		}
	}

	/*************************************************
	 *	Listener
	 *************************************************/
	/**	onClickListener				*/
	private final View.OnClickListener
		mOnClickListener = new View.OnClickListener() {
		private final UsbActivity mRoot = UsbActivity.this;

		@Override
		public final void onClick(View v) {
			ByteBuffer Buffer = null;
			try {

			// Each branch may set Buffer, and the single send at the end handles all of them.
			if(v == mBtnBack)
			{
				pressedBack();

			}
			else if(v == mBtnUSBTop)
			{
				mIsToggle = false;									// New menu is not displayed.
				// Remembers whether playback was showing, so that Now Playing or a USB row can
				// bring the panel back without a request.
				if(mIsPlayer)	mIsToggle = true;

				dispTop();
														// set the button to the default condition.
				mLMusicPlay.setVisibility(View.GONE);
				// mIsTopDir is set after dispTop so that later taps and BACK use the top-list
				// meaning.
				mLvListView.startAnimation(mAAnimBack);					// music list fade-out.
				mIsTopDir = true;								// top dir is true.
				mIsUSBTop = false;
			}
			else if(v == mBtnNowPlay)
			{
				// Demo mode shows the panel directly. Zones other than 1 get the zone panel. On
				// the top list, the panel is re-shown if it was open before. Otherwise an NTC
				// command from setCmdNTC is sent with a wait.
				if(mApp.isDemoMode()) {									// demo
					{	mLMusicPlay.setVisibility(View.VISIBLE);
						mLMusicPlay.startAnimation(mAAnimForward);
						setView(3);
					}
				}

				else if(1 != getControlZone()) {// not currently control zone.

					dispZonePlayback();
				}
				else if(mIsTopDir) {								// top directly.
					if(mIsToggle) {									// new menu display.
						mLMusicPlay.setVisibility(View.VISIBLE);
						setView(3);
						mLMusicPlay.startAnimation(mAAnimForward);
					}

					else {											// there is no new menu.
						final int status = ISCPCmdSelector.setCmdNTC();
						if(-1 != status) Buffer = ISCPFactory.makePacketNTC_2Zone(status, getControlZone());

						showDialog(DIALOG_PROCESSING);					// waiting dialog.
					}
				}
				else {
														// -- media button --
					final int status = ISCPCmdSelector.setCmdNTC();
					if(-1 != status) Buffer = ISCPFactory.makePacketNTC_2Zone(status, getControlZone());

					showDialog(DIALOG_PROCESSING);			// waiting dialog.
				}

				// Any Now Playing tap leaves both the top list and the USB-top state.
				mIsTopDir = false;
				mIsUSBTop = false;
			}
			else if(v == mBtnInfo)
			{
				showDialog(DIALOG_INFO);
			}
			else if(v == mBtnPrev)
			{
				// mRotate is set before sending so the art flip uses 2 after Prev. Next sets 1
				// below.
				mRotate = 2;
				Buffer = ISCPFactory.makePacketNTC_2Zone(4, mRoot.getControlZone());
			}
			else if(v == mBtnPlay)
			{
				Buffer = ISCPFactory.makePacketNTC_2Zone(0,mRoot.getControlZone());
			}
			else if(v == mBtnPause)
			{
				Buffer = ISCPFactory.makePacketNTC_2Zone(2, mRoot.getControlZone());
			}
			else if(v == mBtnNext)
			{
				mRotate = 1;
				Buffer = ISCPFactory.makePacketNTC_2Zone(3, mRoot.getControlZone());
			}
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// Exceptions above are only printed, and any packet already built is still sent.
			if(Buffer != null) writeSocket(Buffer);
		}
	};

	/**
	 * listener for button. touch Icon.
	 */
	private AdapterView.OnItemClickListener mOnClickListenerlistItem = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
		{
			// The adapter position goes straight to changeList, where row 0 is the previous-page
			// or first-USB entry.
			changeList(position);
		}
	};




}
