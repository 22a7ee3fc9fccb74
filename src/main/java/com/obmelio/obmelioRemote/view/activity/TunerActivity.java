/*
 * Runs a tuner remote screen that sends ISCP packets over the base class socket and redraws from
 * the replies that arrive through the base class callbacks. Each resume queries the preset, and
 * each preset report queries the tuning, so the frequency display follows every preset change. The
 * preset buttons flip the album art with a rotation and show the now-tuning label until the next
 * frequency or station-name report arrives. The last preset, frequency and station name are kept
 * in fields that fill the info dialog, and that dialog is refreshed whenever a report comes in
 * while it is showing. A report for the controlled zone naming a selector outside isTuner sends
 * the screen back through MusicGroupActivity.group.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TunerActivity extends ActivityBase {

	// common button
	private CustomImageButton mBackBtn = null;
	private CustomImageButton mInfoBtn = null;

	private CustomImageButton mPresetDownBtn = null;
	private CustomImageButton mPresetUpBtn = null;

	private TextView mPresetView = null;
	private TextView mAmFmView = null;
	private TextView mFreqView = null;
	private TextView mFreqUnitView = null;
	private TextView mNowTuningView = null;

	private ImageView mImArtDataBase = null;
	private ImageView mImArtDataFront = null;
	private ImageView mImArtDataBack = null;
	/**
	 * Shared image that all three art views draw; it is reassigned to both faces before every
	 * flip.
	 */
	private Bitmap mBBmpBase = null;

	/**
	 * Builds the rotated art bitmap and runs the flip between the front and back image views.
	 */
	private BitmapMakerRotation mBitmapMakerRotation = null;

	// true = front / false = back
	private boolean mIsFront = true;

	/**
	 * Stays null until the first preset report, and dispTunerInfo skips the preset line while it
	 * is null.
	 */
	private String mCurrentPreset = null;
	/**
	 * Stays 0 until the first tuner report; 0 makes getFreqString return "" and leaves the info
	 * dialog's band label at its default.
	 */
	private int mCurrentFreq = 0;

	private static final int DIALOG_ID_INFO = 1;
	private static final int DIALOG_ID_FREQ = 2;

	// rotation direction: 1 = preset up, 2 = preset down
	private int mRotate = 1;

	/**
	 * Shown in the info dialog only when the zone's selector is 0x33; onEconDABStationName
	 * replaces it.
	 */
	private String mCurrentStName = "No Station";

	/**
	 * Kept so that tuner and station-name reports can refresh the info dialog while it is showing.
	 */
	private Dialog mDialogInfo = null;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);

		setViewContent();
	}

	public void onDestroy () {
		super.onDestroy();
		mImArtDataBase  = null;
		mImArtDataFront = null;
		mImArtDataBack  = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// query preset info
		sendQueryCommands();

		// Asks for the station name only when the zone's selector is 0x33; other selectors get
		// their display from the preset and tuning replies.
		sendStationNameQuestCommands();
	}

	/**
	 * set viewcontent.
	 *
	 */
	public void setViewContent() {
		setContentView(R.layout.activity_tuner);
		setViewSetting();
	}

	/**
	 * viewsetting.
	 *
	 */
	private void setViewSetting() {
		mBitmapMakerRotation = new BitmapMakerRotation(this);
		mImArtDataBase = (ImageView)findViewById(R.id.TunerImageViewAlbumArtFront);
		mImArtDataBack = (ImageView)findViewById(R.id.TunerImageViewAlbumArtBack);
		Resources r = getResources();
		Bitmap bmp;
		bmp = BitmapFactory.decodeResource(r, R.drawable.jct_radio);
		// The decoded resource is recycled once it has been converted; from here on only mBBmpBase
		// is drawn.
		mBBmpBase = mBitmapMakerRotation.bitmapMaker(bmp);
		bmp.recycle();
		mImArtDataBase.setImageBitmap(mBBmpBase);
		// The front face starts as the base view, and the back view is hidden until the first
		// flip.
		mImArtDataFront = mImArtDataBase;
		mImArtDataFront.setVisibility(View.VISIBLE);
		mImArtDataBack.setVisibility(View.GONE);
		mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);


		mBackBtn = (CustomImageButton) findViewById(R.id.TunerButton_Back);
		mBackBtn.setOnClickListener(mPresetBtnListener);
		mInfoBtn = (CustomImageButton) findViewById(R.id.TunerButton_Info);
		mInfoBtn.setOnClickListener(mPresetBtnListener);

		mPresetDownBtn = (CustomImageButton) findViewById(R.id.TunerButton_PresetDown);
		mPresetDownBtn.setOnClickListener(mPresetBtnListener);
		mPresetUpBtn = (CustomImageButton) findViewById(R.id.TunerButton_PresetUp);
		mPresetUpBtn.setOnClickListener(mPresetBtnListener);

		mPresetView	= (TextView) findViewById(R.id.TunerTextView_Preset);
		mAmFmView = (TextView) findViewById(R.id.TunerTextView_AMFM);
		mFreqView = (TextView) findViewById(R.id.TunerTextView_Freq);
		mFreqView.setOnClickListener(mPresetBtnListener);
		mFreqUnitView = (TextView) findViewById(R.id.TunerTextView_FreqUnit);
		mNowTuningView = (TextView) findViewById(R.id.TunerTextView_NowTuning);
	}

	/**
	 * sendQueryCommands.
	 *
	 */
	private void sendQueryCommands() {
		int zone = getControlZone();
		ByteBuffer buf = ISCPFactory.makePacketPresetQSTN2Zone(zone);
		writeSocket(buf);
	}


	private void sendStationNameQuestCommands() {
		// 0x33 is the selector that the info dialog labels DAB, where the display shows a station
		// name instead of a frequency.
		if (0x33 == getSelectorInZone(getControlZone())) {
			ByteBuffer buf = ISCPFactory.makePacketDSN();
			writeSocket(buf);
		}
	}


	/**
	 * One listener serves both preset buttons, the info button, the back button and the frequency
	 * text, telling them apart by view identity.
	 */
	private View.OnClickListener mPresetBtnListener = new View.OnClickListener() {
		private final TunerActivity mRoot = TunerActivity.this;

		public void onClick(View v) {
			int zone = mRoot.getControlZone();

			// change AlbumArt or not
			boolean doAnimation = false;

			if (v.equals(mPresetUpBtn)) {
				ByteBuffer buf = ISCPFactory.makePacketPresetUP2Zone(zone);
				writeSocket(buf);
				// The name query goes out right after the step, so a 0x33 selector gets its new
				// station name without waiting for a preset report.
				mRoot.sendStationNameQuestCommands();
				doAnimation = true;
				mRotate = 1;

			} else if (v.equals(mPresetDownBtn)) {
				ByteBuffer buf = ISCPFactory.makePacketPresetDOWN2Zone(zone);
				writeSocket(buf);
				mRoot.sendStationNameQuestCommands();
				doAnimation = true;
				mRotate = 2;

			} else if (v.equals(mInfoBtn)) {
				showDialog(DIALOG_ID_INFO);

			} else if (v.equals(mFreqView)) {
				// Model specific setting
				App app = (App)getApplication();
				ControlInfo controlInfo = app.getControlInfo();

				// The frequency entry dialog opens only for these three device categories and only
				// while the zone's selector is not 0x33.
				if (("AV Receiver".equals(controlInfo.getCategory()) ||
						"TUNER".equals(controlInfo.getCategory()) ||
						"CD_RECEIVER".equals(controlInfo.getCategory()))
						&& (0x33 != getSelectorInZone(getControlZone()))) {
					showDialog(DIALOG_ID_FREQ);

					if("2013".equals(controlInfo.getModelType())) {
						if (controlInfo.ismHasTuner() && controlInfo.ismHasTunerFreq()) {
							if (0x33 != getSelectorInZone(getControlZone())) {
								showDialog(DIALOG_ID_FREQ);
							}
						}
					}else {
						if (("TUNER".equals(controlInfo.getCategory()) ||
								"CD_RECEIVER".equals(controlInfo.getCategory()))
								&& (0x33 != getSelectorInZone(getControlZone()))) {
							showDialog(DIALOG_ID_FREQ);
						}
					}
				}

			} else if (v.equals(mBackBtn)) {
				MusicGroupActivity.group.back(mRoot);

			}

			if (doAnimation) {
				App app = (App)getApplication();
				if(app.isDemoMode()) {
					// In demo mode the now-tuning label stays hidden.
					mRoot.mNowTuningView.setVisibility(View.INVISIBLE);
				} else {
					mRoot.mNowTuningView.setVisibility(View.VISIBLE);
				}

				// The frequency text stays hidden until onEconTunerChanged or onEconDABStationName
				// shows it again and hides the now-tuning label.
				mRoot.mFreqView.setVisibility(View.GONE);

				mRoot.mImArtDataBack.setImageBitmap(mBBmpBase);
				mRoot.mImArtDataFront.setImageBitmap(mBBmpBase);
				// The flip starts from whichever face is current and turns in the mRotate
				// direction (1 for up, 2 for down). mIsFront is then toggled, so the next flip
				// starts from the other face.
				mRoot.mBitmapMakerRotation.applyRotation(mIsFront, mRotate);

				if (mIsFront) {
					mIsFront = false;
				}else{
					mIsFront = true;
				}
			}
		}
	};

	@Override
	protected final String[] getPermissionIscpCommands () {
		// Starts from the base class's permitted commands, with a new empty list given as the
		// fallback, and then adds the codes this screen sends and receives.
		List<String> list = Utility.nvl (Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("DSN");
		list.add("PRS");
		list.add("PRZ");
		list.add("PR3");
		list.add("PR4");
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		list.add("TUN");
		list.add("TUZ");
		list.add("TU3");
		list.add("TU4");
		String[] result = Utility.toArray (String.class, list);
		return result;
	}


	@Override
	protected void onEconPresetChanged(int presetNo) {
		// Preset numbers are shown as plain decimal, so preset 5 is shown as "5".
		mCurrentPreset = String.valueOf(presetNo);
		mPresetView.setText(mCurrentPreset);
		mPresetView.invalidate();

		// Send packet for getting tuner info
		int zone = getControlZone();
		// Every preset report triggers a tuning query, and its reply reaches onEconTunerChanged,
		// which updates the frequency display.
		ByteBuffer buf = ISCPFactory.makePacketTuningQSTN2Zone(zone);
		writeSocket(buf);
	}

	@Override
	protected void onEconPresetChanged_Zone2 (int presetNo) {
		// Every zone feeds the same display; which zone is being controlled decides only what the
		// outgoing packets target.
		onEconPresetChanged(presetNo);
	}

	@Override
	protected void onEconPresetChanged_Zone3 (int presetNo) {
		onEconPresetChanged(presetNo);
	}

	@Override
	protected void onEconPresetChanged_Zone4 (int presetNo) {
		onEconPresetChanged(presetNo);
	}



	protected void onEconSelectorChanged (int selector) {
		// Only a report for the zone this screen controls counts. A toast appears only when the
		// group navigation actually went back.
		if (getControlZone() == 1 && !isTuner(selector)) {
			if (MusicGroupActivity.group.back(this)) {
				Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
				return ;
			}
		}
	}

	@Override
	protected void onEconSelectorChanged_Zone2(int selector) {
		if (getControlZone() == 2 && !isTuner(selector)) {
			if (MusicGroupActivity.group.back(this)) {
				Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
				return ;
			}
		}
	}

	@Override
	protected void onEconSelectorChanged_Zone3(int selector) {
		if (getControlZone() == 3 && !isTuner(selector)) {
			if (MusicGroupActivity.group.back(this)) {
				Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
				return ;
			}
		}
	}

	@Override
	protected void onEconSelectorChanged_Zone4(int selector) {
		if (getControlZone() == 4 && !isTuner(selector)) {
			if (MusicGroupActivity.group.back(this)) {
				Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
				return ;
			}
		}
	}

	/**
	 * The four selector values this screen treats as tuner sources; any other value on the
	 * controlled zone closes the screen.
	 */
	private boolean isTuner(int sel) {
		return 0x24 == sel
			|| 0x25 ==sel
			|| 0x33 == sel
			|| 0x26 == sel;
	}


	@Override
	protected void onEconTunerChanged(int frequency) {
		mCurrentFreq = frequency;

		// The number alone decides the band. For example, 120 is shown as "120 ch", 1000 as "1000
		// kHz", and 8930 as "89.30 MHz", because values of 2000 and up are hundredths of a MHz.
		if (frequency <= 255) {
			String freqStr = String.valueOf(frequency);
			mAmFmView.setText("SIRIUS");
			mFreqView.setText(freqStr);
			mFreqUnitView.setText("ch");
			mAmFmView.invalidate();
			mFreqView.invalidate();
			mFreqUnitView.invalidate();

		} else if (frequency < 2000) {
			String freqStr = String.valueOf(frequency);
			mAmFmView.setText("AM");
			mFreqView.setText(freqStr);
			mFreqUnitView.setText("kHz");
			mAmFmView.invalidate();
			mFreqView.invalidate();
			mFreqUnitView.invalidate();

		} else {
			String freqStr = String.format("%.2f", ((double) frequency) / 100);
			mAmFmView.setText("FM");
			mFreqView.setText(freqStr);
			mFreqUnitView.setText("MHz");
			mAmFmView.invalidate();
			mFreqView.invalidate();
			mFreqUnitView.invalidate();
		}

		// A report ends the now-tuning state that a preset step started.
		mNowTuningView.setVisibility(View.GONE);
		mFreqView.setVisibility(View.VISIBLE);

		// The info dialog is refreshed live so that it does not keep showing the values from when
		// it was opened.
		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispTunerInfo(mDialogInfo);
		}
	}

	@Override
	protected void onEconTunerChanged_Zone2(int frequency) {
		onEconTunerChanged(frequency);
	}

	@Override
	protected void onEconTunerChanged_Zone3(int frequency) {
		onEconTunerChanged(frequency);
	}

	@Override
	protected void onEconTunerChanged_Zone4(int frequency) {
		onEconTunerChanged(frequency);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.activity.base.ActivityBase#onEconDABStationName(java.lang.String)
	 */
	@Override
	protected void onEconDABStationName(String stationName) {
		mCurrentStName = stationName;

		// The band and unit labels are cleared so that the station name takes the whole line.
		mAmFmView.setText("");
		mFreqView.setText(mCurrentStName);
		mFreqUnitView.setText("");
		mAmFmView.invalidate();
		mFreqView.invalidate();
		mFreqUnitView.invalidate();

		mNowTuningView.setVisibility(View.GONE);
		mFreqView.setVisibility(View.VISIBLE);

		// マーキー設定
        mFreqView.setFocusableInTouchMode(true);
        // The marquee lets long station names scroll in a single-line field; a repeat limit of -1
        // makes it scroll with no limit.
        mFreqView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mFreqView.setMarqueeRepeatLimit(-1);

		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispTunerInfo(mDialogInfo);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed here, so the default handling, which would finish this
			// activity, never runs.
			MusicGroupActivity.group.back();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	public Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;

		switch (dialogId) {
		case DIALOG_ID_INFO:
			// Both dialogs are built on the parent activity's context, as are the toasts on this
			// screen.
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(getParent());

			customBuilder.setTitle(getString(R.string.ui_dlg_title_info));

			final View infoView = getLayoutInflater().inflate(R.layout.dialog_info_tuner, null);
			customBuilder.setContentView(infoView);

			dialog = customBuilder.create(R.style.ThemeInfoDialog);
			// Stored before the click listener is attached, because the listener dismisses it
			// through this field.
			mDialogInfo = dialog;

			infoView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialogInfo.dismiss();
				}
			});
			break;

		case DIALOG_ID_FREQ:
			CustomDialog.Builder cBuilder = new CustomDialog.Builder(getParent());

			cBuilder.setTitle(R.string.ui_dlg_title_edit_frequency);

			final View freqView = getLayoutInflater().inflate(R.layout.dialog_edit_freq,	null);
			cBuilder.setContentView(freqView);

			cBuilder.setPositiveButton(R.string.ui_button_ok,
					new DialogInterface.OnClickListener() {
				private final TunerActivity mRoot = TunerActivity.this;
				public void onClick(DialogInterface dialog, int which) {
					// Get the data from the EditText
					EditText et = (EditText)freqView.findViewById(R.id.EditText_NewFreq);
					// The entered text is read when OK is pressed. Text that fails to parse as a
					// number makes the handler return without sending anything.
					SpannableStringBuilder sb = (SpannableStringBuilder) et.getText();
					String freqStr = sb.toString();
					double newFreqD;
					try {
						newFreqD = Double.valueOf(freqStr);
					} catch (Exception e) {
						return;
					}

					// Frequency range check
					int newFreqI = 0;
					if (0x25 == getSelectorInZone(getControlZone())) {
						newFreqI = (int)newFreqD;
						// For selector 0x25 the value is taken as whole units and must lie between
						// 255 and 2000 inclusive. For example, 1000 passes, and 100 is logged and
						// dropped.
						if (newFreqI > 2000 || newFreqI < 255) {
							Logger.v("TunerActivity", "Outside of the range : " + freqStr);
							return;
						}
					} else if (0x24 == getSelectorInZone(getControlZone())) {
						// FM input is typed in MHz and sent in hundredths: 89.3 becomes 8930. Extra
						// decimals are dropped (after rounding off the binary error: 80.1 * 100 is
						// 8009.99...), and the bounds match the FM band used by onEconTunerChanged.
						newFreqI = (int)(Math.round(newFreqD * 1000) / 10);
						if (newFreqI >= 100000 || newFreqI <= 2000) {
							Logger.v("TunerActivity", "Outside of the range : " + freqStr);
							return;
						}
					}

					// Send to ISCP
					ByteBuffer buf = ISCPFactory.makePacketTuningFREQ(String.format("%05d", newFreqI));
					mRoot.writeSocket(buf);
				}
			});
			cBuilder.setNegativeButton(R.string.ui_button_cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Cancel has an empty handler, so the dialog just closes.
			dialog = cBuilder.create(R.style.ThemeInfoDialog);
			break;

		default:
			break;
		}
		return dialog;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onPrepareDialog(int,
	 * android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ID_INFO:
			// onCreateDialog builds each dialog id once, so the contents are filled in here each
			// time the dialog is shown.
			dispTunerInfo(dialog);
			break;

		case DIALOG_ID_FREQ:
			dispFreqSetting(dialog);
			break;
		}
	}

	private void dispTunerInfo(Dialog dialog) {
		View infoView = null;

		try {
			// A dialog that is not a CustomDialog raises ClassCastException, which is caught
			// below, and nothing is filled in.
			CustomDialog cdialog = (CustomDialog) dialog;
			infoView = cdialog.getView();

			if (infoView != null) {
				// Get Current Zone Name
				int zone = getControlZone();
				String zoneName = "";
				// The zone name stays empty when no zone entity matches the controlled zone's id.
				ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
				for (ZoneEntity ent : zoneEntity) {
					if (ent.getIdAsInt() == zone) {
						zoneName = ent.getName();
						break;
					}
				}

				TextView modelView = (TextView)infoView.findViewById(R.id.TextView_ModelName);
				modelView.setText(getMachine().getMachineName());

				TextView zoneView = (TextView)infoView.findViewById(R.id.TextView_CurrentZone);
				zoneView.setText(zoneName);

				TextView presetView = null;
				if (mCurrentPreset != null) {
					presetView = (TextView)infoView.findViewById(R.id.TextView_Preset);
					presetView.setText(mCurrentPreset + " ch");
				}

				String AmFm = "AM";
				String freqText = "";
				if (0x33 == getSelectorInZone(getControlZone())) {
					freqText = mCurrentStName;
					AmFm = "DAB";
				} else {
					int freq = mCurrentFreq;
					// With no frequency report yet (0), the band label stays "AM" and the
					// frequency text stays empty.
					if (freq != 0) {
						freqText = getFreqString(freq);
						if (freq <= 255) {
							AmFm = "SIRIUS";
						} else if (freq < 2000) {
							AmFm = "AM";
						} else {
							AmFm = "FM";
						}
					}
				}
				TextView amFmView = (TextView)infoView.findViewById(R.id.TextView_AMFM);
				amFmView.setText(AmFm);

				TextView tuningFreqView = (TextView)infoView.findViewById(R.id.TextView_TuningFreq);
				tuningFreqView.setText(freqText);
			}
		} catch (ClassCastException e) {
			return;
		}
	}

	private void dispFreqSetting(Dialog dialog) {
		View infoView = null;

		try {
			CustomDialog cdialog = (CustomDialog) dialog;
			infoView = cdialog.getView();

			if (infoView != null) {
				TextView nowFreqView = (TextView)infoView.findViewById(R.id.TextView_NowFreq);
				nowFreqView.setText(getFreqString(mCurrentFreq));

				// Set length filter
				EditText et = (EditText)infoView.findViewById(R.id.EditText_NewFreq);
				// Each opening clears the previous entry and resets the length limit for the
				// current selector. The limit is 4 characters for 0x25 (for example "1000") and 6
				// for 0x24 (for example "107.90").
				et.setText("");
				int maxLength = 0;
				if (0x25 == getSelectorInZone(getControlZone())) {
					maxLength = 4;
				} else if (0x24 == getSelectorInZone(getControlZone())) {
					maxLength = 6;
				}
				InputFilter []inputFilter = new InputFilter[1];
				inputFilter[0] = new InputFilter.LengthFilter(maxLength);
				et.setFilters(inputFilter);
			}
		} catch (ClassCastException e) {
			return;
		}
	}

	/**
	 * Uses the same band thresholds as onEconTunerChanged but puts the unit in the string. For
	 * example, 8930 gives "89.30 MHz", and 0 gives "".
	 */
	private String getFreqString(int freq) {
		String freqStr = "";
		if (freq != 0) {
			if (freq <= 255) {
				freqStr = String.format("%d ch", freq);
			} else if (freq < 2000) {
				freqStr = String.format("%d kHz", freq);
			} else {
				freqStr = String.format("%.2f MHz", ((double)freq) / 100);
			}
		}
		return freqStr;
	}

}
