/*
 * Builds the CD tone screen: treble and bass ToneCtrlBar sliders plus two on/off toggles driven by
 * the PMB and DIR commands. Tone reports are turned into bar positions and applied with
 * setProgressLazy. Toggle reports set an indicator icon and are stored in each label button's tag.
 * A click on an image button reads that tag and sends the opposite state. User drags on the bars
 * send the offset from the midpoint times the step. All packets go through one CommandThinOuter.
 * Steps come from ControlInfo for the "2013" model type and are 1 otherwise.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.CommandThinOuter;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ToneScrLinearLayoutCD extends CustomLinearLayoutBase {

	// Activity避難所
	private ControlActivity		mRootAct = null;

	// ダイアログ
	private ToneCtrlBar			mSeekBarTreble = null;
	private ToneCtrlBar			mSeekBarBass = null;
	private CustomImageButton	mImageButtonPhaseMatchingBass = null;
	private Button				mButtonPhaseMatchingBass = null;
	private CustomImageButton	mImageButtonToneDirect = null;
	private Button				mButtonToneDirect = null;

	// シーク関係
	private CommandThinOuter	mThinOuter = null;

	public ToneScrLinearLayoutCD(final Context context) {
		super(context);

		// 避難所セット
		mRootAct = (ControlActivity) context;

		// XMLから ダイアログ作成
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_tone_cd, this);

		// Findされたら、インスタンス保持(Set? Create?)
		mSeekBarTreble = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarTrebleLvCD);
		mSeekBarBass = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarBassLvCD);
		mImageButtonPhaseMatchingBass = (CustomImageButton) findViewById(R.id.ImageButtonPhaseMatchingBass);
		mImageButtonToneDirect = (CustomImageButton) findViewById(R.id.ImageButtonToneDirect);
		mButtonPhaseMatchingBass = (Button) findViewById(R.id.ButtonPhaseMatchingBassTag);
		mButtonToneDirect = (Button) findViewById(R.id.ButtonToneDirectTag);

		App app = (App)mRootAct.getApplication();
		ControlInfo controlInfo = app.getControlInfo();

		// For the "2013" model the ranges come from ControlInfo strings; Integer.parseInt throws
		// NumberFormatException if either is not a decimal number. Other models keep the layout's
		// max.
		if ("2013".equals(controlInfo.getModelType())) {
			mSeekBarTreble.setMax(Integer.parseInt(controlInfo.getmTrebleMax()));
			mSeekBarBass.setMax(Integer.parseInt(controlInfo.getmBassMax()));
		}

		// 各SeekBar イベントリスナーセット
		mSeekBarTreble.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarBass.setOnTouchListener(mSeekOnTouchListener);
		mImageButtonPhaseMatchingBass.setOnClickListener(mImageButtonOnClickListener);
		mImageButtonToneDirect.setOnClickListener(mImageButtonOnClickListener);
		mSeekBarTreble.setOnSeekBarChangeListener(mSeekChangeListener);
		mSeekBarBass.setOnSeekBarChangeListener(mSeekChangeListener);
		// An empty tag stands for a state not yet reported. Because "" differs from "00", a click
		// before any report sends "00".
		mButtonPhaseMatchingBass.setTag("");
		mButtonToneDirect.setTag("");

		mThinOuter = new CommandThinOuter( mRootAct, 500 );
	}

	@Override
	protected final String[] getPermissionIscpCommands() {
		// The base class's codes are copied into a list, and Utility.nvl substitutes a fresh list
		// if that yields null, so DIR, PMB and TFR can be appended.
		List<String>	commands = Utility.asList(super.getPermissionIscpCommands());
		commands = Utility.nvl( commands, new ArrayList<String>() );
		commands.add("DIR");
		commands.add("PMB");
		commands.add("TFR");

		final String[] result = Utility.toArray(String.class, commands);
		return result;
	}

	//! Tone の変化を通知
	@Override
	protected final void onEconToneChanged( String toneInfo ) {
		String BassStr = "";
		String TrebleStr = "";
		int BassPos = 0;
		int TreblePos = 0;
		// Steps are re-read from ControlInfo on each report and stay 1 outside the "2013" model.
		int TrebleStep = 1;
		int BassStep = 1;
		App app = (App)mRootAct.getApplication();
		ControlInfo controlInfo = app.getControlInfo();
		if ("2013".equals(controlInfo.getModelType())) {
			TrebleStep = controlInfo.getmTrebleStep();
			BassStep = controlInfo.getmBassStep();
		}

		// Same B??T?? layout as the main tone page; the hex value is divided by the step and
		// added as bar positions.
		if("B".equals(toneInfo.substring( 0 ,1)) && "T".equals(toneInfo.substring( 3 ,4))
		) {
			if( "-".equals(toneInfo.substring( 1 ,2)) ) {
				BassStr = toneInfo.substring( 1 ,3 );
			} else {
				BassStr = toneInfo.substring( 2 ,3 );
			}
			if( "-".equals(toneInfo.substring( 4 ,5)) ) {
				TrebleStr = toneInfo.substring( 4 ,6 );
			} else {
				TrebleStr = toneInfo.substring( 5 ,6 );
			}
			MutableInt tmpByteBass = new MutableInt();
			if (StringUtility.tryParseInt(BassStr, 16, tmpByteBass)) {
				// The sign is handled here rather than by the parse, and tryParseInt only decides
				// whether the string is accepted. "-6" is read as 6 and subtracted, so with max 20
				// and step 2 the position is 10 − 3 = 7, while "6" gives 13.
				if (BassStr.contains("-")) {
					int intBass =Integer.parseInt(BassStr.substring(1, BassStr.length()), 16);
					BassPos = mSeekBarBass.getMax()/2 - intBass / BassStep;
				} else {
					int intBass =Integer.parseInt(BassStr, 16);
					BassPos = mSeekBarBass.getMax()/2 + intBass / BassStep;

				}
				// While the bar is held or its hold-off timer runs, this only caches the position;
				// ToneCtrlBar applies it when the timer ends.
				mSeekBarBass.setProgressLazy(BassPos);
			}
			MutableInt tmpByteTreble = new MutableInt();
			if (StringUtility.tryParseInt(TrebleStr, 16, tmpByteTreble)) {
				if (TrebleStr.contains("-")) {
					int intTreble = Integer.parseInt(TrebleStr.substring(1, TrebleStr.length()), 16);
					TreblePos = mSeekBarTreble.getMax()/2 - intTreble / TrebleStep;
				} else {
					final int intTreble = Integer.parseInt(TrebleStr, 16);
					TreblePos = mSeekBarTreble.getMax()/2 + intTreble / TrebleStep;
				}
				mSeekBarTreble.setProgressLazy(TreblePos);
			}
		}
	}

	@Override
	protected void onEconPhaseMatchingBassChanged( String status ) {
		// "00" in any letter case shows the off icon, and every other status shows on. The raw
		// status kept in the tag is what the click listener compares against.
		if (status.equalsIgnoreCase("00")) {
			mButtonPhaseMatchingBass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		} else {
			mButtonPhaseMatchingBass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		mButtonPhaseMatchingBass.setTag(status);
	}

	@Override
	protected void onEconToneDirectChanged( String status ) {
		if (status.equalsIgnoreCase("00")) {
			mButtonToneDirect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		} else {
			mButtonToneDirect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		mButtonToneDirect.setTag(status);
	}

	// シーク イベントリスナ<br>
	// ※１つのListenerで照会するための型変数定義(final)
	private final SeekBar.OnSeekBarChangeListener	mSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// 自分のInterface(OuterClass)ポインタ
		private final ToneScrLinearLayoutCD mRoot = ToneScrLinearLayoutCD.this;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Steps default to 1 and are fetched only for user changes, matching the inbound
			// mapping. E.g. max 12, progress 4, step 3 sends (4 − 6) × 3 = −6.
			int TrebleStep = 1;
			int BassStep = 1;

			// 変化したなら
			if( fromUser == true ) {
				App app = (App)mRootAct.getApplication();
				ControlInfo controlInfo = app.getControlInfo();

				if ("2013".equals(controlInfo.getModelType())) {
					TrebleStep = controlInfo.getmTrebleStep();
					BassStep = controlInfo.getmBassStep();
				}

				if( mRoot.mSeekBarTreble.equals(seekBar) ) {
					final int val = ((progress -(seekBar.getMax()/2))* TrebleStep );
					final ByteBuffer buff = ISCPFactory.makePacketToneTreble(val);
					mThinOuter.writeSocket(buff, false /* don't force send */);

				} else if( mRoot.mSeekBarBass.equals(seekBar) ){
					final int val = ((progress -(seekBar.getMax()/2))* BassStep );
					final ByteBuffer buff = ISCPFactory.makePacketToneBass(val);
					mThinOuter.writeSocket(buff, false /* don't force send */);

				}
			}
		}

	};


	private final View.OnTouchListener mSeekOnTouchListener = new View.OnTouchListener() {
		// 自分のInterface(OuterClass)ポインタ
		private final ToneScrLinearLayoutCD mRoot = ToneScrLinearLayoutCD.this;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// True consumes the event so the bar's onTouchEvent never runs; false hands it to the
			// SeekBar, which is how only touches near the thumb move the bar.
			Boolean ret = Boolean.TRUE;
			int before = 0;
			int after = 0;
			SeekBar sb = (SeekBar)v;
			int SeekBarPos = sb.getProgress();
			int SeekBarMax = sb.getMax();
			// SeekBarの幅を取得
			int SeekBarWidth = sb.getWidth()-(sb.getPaddingLeft()+sb.getPaddingRight());
			// タッチデータ取得
			int TouchX = (int)event.getX()-sb.getPaddingLeft();

			// タッチ範囲計算
			before = (SeekBarWidth/SeekBarMax)*2;
			// The grab zone is two notches wide in pixels on each side, so it scales with the bar.
			// Width 400 and max 20 give 20 px per notch and ±40 around the thumb. Because the
			// division is integer, a max larger than the width shrinks the zone to the thumb's
			// pixel.
			after = (SeekBarWidth/SeekBarMax)*2;
			int ThumOffsetMax = (((SeekBarPos*SeekBarWidth)/SeekBarMax)+after);
			int ThumOffsetMin = (((SeekBarPos*SeekBarWidth)/SeekBarMax)-before);
			// タッチ範囲内ならば、OnTouchListenerを実行しない
			if( ThumOffsetMin <= TouchX && TouchX <= ThumOffsetMax ) {
				// 実行しない
				ret = Boolean.FALSE;
				// 背景色変更切り替え
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// On a grab, horizontal scrolling is blocked so sideways drags go to the
						// bar, with vibration and the pressed background as feedback.
						mRoot.mRootAct.disallowInterceptAtHorizontalScrollView(true);
						AppUtility.executeVibration();
						sb.setBackgroundResource(R.drawable.seekbar_bg_pressed);
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						sb.setBackgroundResource(0);
						break;
					default:
						// nop
						break;
				}
			}

			// 背景色変更切り替え
			switch (event.getAction()) {
				// Release events still reach a pressed bar even when outside the zone, so
				// ToneCtrlBar can start its hold-off timer; the pressed background is cleared
				// either way.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					sb.setBackgroundResource(0);
					if (sb.isPressed()) {
						ret = Boolean.FALSE;
					}
					break;
				default:
				// nop
				break;
			}
			return ret;
		}
	};


	private final View.OnClickListener mImageButtonOnClickListener = new View.OnClickListener() {
		// 自分のInterface(OuterClass)ポインタ
		private final ToneScrLinearLayoutCD mRoot = ToneScrLinearLayoutCD.this;

		@Override
		public void onClick(final View v) {
			if( mRoot.mImageButtonPhaseMatchingBass.equals(v) ) {
				// The tag is a String set in the constructor and in the state callbacks. "00"
				// (off) sends "01"; any other tag sends "00", so each click requests the opposite
				// of the last reported state.
				if(((String)mRoot.mButtonPhaseMatchingBass.getTag()).equalsIgnoreCase("00")) {
					final ByteBuffer	buff = ISCPFactory.makeISCPPacket("PMB", "01");
					mThinOuter.writeSocket(buff, false);
				} else {
					final ByteBuffer	buff = ISCPFactory.makeISCPPacket("PMB", "00");
					mThinOuter.writeSocket(buff, false);
				}
			} else if( mRoot.mImageButtonToneDirect.equals(v) ) {
				if(((String)mRoot.mButtonToneDirect.getTag()).equalsIgnoreCase("00")) {
					final ByteBuffer	buff = ISCPFactory.makeISCPPacket("DIR", "01");
					mThinOuter.writeSocket(buff, false);
				} else {
					final ByteBuffer	buff = ISCPFactory.makeISCPPacket("DIR", "00");
					mThinOuter.writeSocket(buff, false);
				}
			}
		}
	};

}
