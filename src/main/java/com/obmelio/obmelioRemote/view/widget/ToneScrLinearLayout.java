/*
 * Builds the tone screen with four ToneCtrlBar sliders (treble, bass, center level, subwoofer) and
 * converts between bar positions and signed device levels in both directions. Level reports arrive
 * through the onEcon callbacks as text. Each value is divided by that bar's step, added to the
 * bar's midpoint and applied with setProgressLazy, so a report does not yank a bar the user is
 * holding. User drags go the other way: the offset from the midpoint times the step is packed by
 * ISCPFactory and written through one shared CommandThinOuter. A touch listener lets a bar handle
 * only touches that land near its thumb.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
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

public class ToneScrLinearLayout extends CustomLinearLayoutBase {

	// Activity避難所
	private ControlActivity		mRootAct = null;

	// ダイアログ
	private ToneCtrlBar			mSeekBarTreble = null;
	private ToneCtrlBar			mSeekBarBass = null;
	private ToneCtrlBar			mSeekBarCenterLv = null;
	private ToneCtrlBar			mSeekBarSubwoofer = null;

	// シーク関係
	private CommandThinOuter	mThinOuter = null;
	
	/**
	 * Device level units per bar notch; both the inbound and outbound conversions use these, and
	 * the defaults hold unless the 2013 branch below replaces them.
	 */
	int	mTrebleStep = 2;
	int	mBassStep = 2;
	int	mCenterlvStep = 1;
	int	mSubwooferStep = 1;

	public ToneScrLinearLayout( final Context context ) {
		super(context);

		// 避難所セット
		mRootAct = (ControlActivity) context;

		// XMLから ダイアログ作成
		LayoutInflater	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_tone, this );

		// Findされたら、インスタンス保持(Set? Create?)
		mSeekBarTreble			= (ToneCtrlBar) findViewById( R.id.ToneCtrlBarTrebleLv );
		mSeekBarBass			= (ToneCtrlBar) findViewById( R.id.ToneCtrlBarBassLv );
		mSeekBarCenterLv		= (ToneCtrlBar) findViewById( R.id.ToneCtrlBarCenterLv );
		mSeekBarSubwoofer		= (ToneCtrlBar) findViewById( R.id.ToneCtrlBarSubwooferLv );

		App						app	= (App)mRootAct.getApplication();
		ControlInfo				controlInfo = app.getControlInfo();

		// For the "2013" model type each bar starts at its midpoint, which stands for level zero,
		// and the steps come from ControlInfo; other model types keep the field defaults.
		if ("2013".equals(controlInfo.getModelType())) {
			mSeekBarTreble.setProgress(mSeekBarTreble.getMax()/2);
			mTrebleStep = controlInfo.getmTrebleStep();
			mSeekBarBass.setProgress(mSeekBarBass.getMax()/2);
			mBassStep = controlInfo.getmBassStep();
			mSeekBarCenterLv.setProgress(mSeekBarCenterLv.getMax()/2);
			mCenterlvStep = controlInfo.getmCenterLevStep();
			// The subwoofer step comes from the first of the three subwoofer channels whose max is
			// non-null; if all three are null the default of 1 stays.
			if (controlInfo.getmSubwooferlevMax() != null) {
				mSubwooferStep = controlInfo.getmSubwooferlevStep();
			} else if (controlInfo.getmSubwoofer1levMax() != null) {
				mSubwooferStep = controlInfo.getmSubwoofer1levStep();
			} else if (controlInfo.getmSubwoofer2levMax() != null) {
				mSubwooferStep = controlInfo.getmSubwoofer2levStep();
			}
			mSeekBarSubwoofer.setProgress(mSeekBarSubwoofer.getMax()/2);
		}

		// 各SeekBar イベントリスナーセット
		mSeekBarTreble.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarBass.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarCenterLv.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarSubwoofer.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarTreble.setOnSeekBarChangeListener(mSeekChangeListener);
		mSeekBarBass.setOnSeekBarChangeListener(mSeekChangeListener);
		mSeekBarCenterLv.setOnSeekBarChangeListener(mSeekChangeListener);
		mSeekBarSubwoofer.setOnSeekBarChangeListener(mSeekChangeListener);

		mThinOuter = new CommandThinOuter( mRootAct, 500 );
	}

	@Override
	protected final String[] getPermissionIscpCommands() {
		// The base class's command codes are copied into a list, and Utility.nvl swaps in a fresh
		// list if that yields null, so the three codes below can be appended.
		List<String>	commands = Utility.asList(super.getPermissionIscpCommands());
		commands = Utility.nvl( commands, new ArrayList<String>() );
		commands.add("CTL");
		commands.add("SWL");
		commands.add("TFR");
		
		final String[]	result = Utility.toArray(String.class, commands);
		return result;
	}

	//! Tone の変化を通知
	@Override
	protected final void onEconToneChanged( String toneInfo ) {
		// Expects B, two bass characters, T, two treble characters. A leading "-" keeps the sign
		// with one digit; otherwise only the second character is used, so "B04T+6" gives bass "4"
		// and treble "6".
		if("B".equals(toneInfo.substring( 0 ,1)) && "T".equals(toneInfo.substring( 3 ,4))
		) {
		String BassStr ="";
		String TrebleStr ="";
			if( "-".equals(toneInfo.substring( 1 ,2)) ) {
				BassStr =toneInfo.substring( 1 ,3 );
			} else {
				BassStr =toneInfo.substring( 2 ,3 );
			}
			if( "-".equals(toneInfo.substring( 4 ,5)) ) {
				TrebleStr =toneInfo.substring( 4 ,6 );
			} else {
				TrebleStr =toneInfo.substring( 5 ,6 );
			}
			MutableInt	tmpByteBass = new MutableInt();
			if (StringUtility.tryParseInt(BassStr, 16, tmpByteBass)) {
				int max = mSeekBarBass.getMax();
				// Integer division by the step: with max 20 and step 2, bass "4" gives 10 + 2 =
				// 12, and "3" gives 10 + 1 = 11.
				int BassPos = max/2 + tmpByteBass.getValue()/mBassStep;
				mSeekBarBass.setProgressLazy(BassPos);
			}
			MutableInt	tmpByteTreble = new MutableInt();
			if (StringUtility.tryParseInt(TrebleStr, 16, tmpByteTreble)) {
				int max = mSeekBarTreble.getMax();
				int TreblePos = max/2 + tmpByteTreble.getValue()/mTrebleStep;
				mSeekBarTreble.setProgressLazy(TreblePos);
			}
		}
	}

	//! Subwoofer Level Changed
	@Override
	protected final void onEconSubwooferLevelChanged( String SubwooferLevel ) {

		String		TmpSubwooferLevel = "";

		// "-" keeps two characters such as "-A", while "+" or the exact string "00" drops the
		// first. Anything else recenters the bar and stops.
		if( "-".equals(SubwooferLevel.substring( 0 ,1)) ) {
			TmpSubwooferLevel= SubwooferLevel.substring( 0 ,2 );
		} else if( "+".equals(SubwooferLevel.substring( 0 ,1)) ||
					"00".equals(SubwooferLevel )
				) {
			TmpSubwooferLevel= SubwooferLevel.substring( 1 ,2 );
		} else {
			// 想定外の値なら中央位置に戻す
			mSeekBarSubwoofer.setProgress(mSeekBarCenterLv.getMax()/2);
			return;
		}

		MutableInt	tmpByteSubwwofer = new MutableInt();
		if (StringUtility.tryParseInt(TmpSubwooferLevel, 16, tmpByteSubwwofer)) {
			int max = mSeekBarSubwoofer.getMax();
			// E.g. max 24, step 1, "-A" read as hex -10 gives position 2; the clamp below keeps a
			// larger negative offset from going below zero.
			int SubwooferPos = max/2 + tmpByteSubwwofer.getValue()/mSubwooferStep;
			// 負の位置にならないよう補正
			if (SubwooferPos < 0) {
				SubwooferPos = 0;
			}
			mSeekBarSubwoofer.setProgressLazy(SubwooferPos);
		}
	}

	//! Center Level Changed
	@Override
	protected final void onEconCenterLevelChanged( String CenterLevel ) {

		String		TmpCenterLevel = "";

		if( "-".equals(CenterLevel.substring( 0 ,1)) ) {
			TmpCenterLevel= CenterLevel.substring( 0 ,2 );
		} else if( "+".equals(CenterLevel.substring( 0 ,1)) ||
					"00".equals(CenterLevel )
				) {
			TmpCenterLevel= CenterLevel.substring( 1 ,2 );
		} else {
			// 想定外の値なら中央位置に戻す
			mSeekBarCenterLv.setProgress(mSeekBarCenterLv.getMax()/2);
			return;
		}

		MutableInt	tmpByteCenter = new MutableInt();
		if (StringUtility.tryParseInt(TmpCenterLevel, 16, tmpByteCenter)) {
			int max = mSeekBarCenterLv.getMax();
			int CenterPos = max/2 + tmpByteCenter.getValue()/mCenterlvStep;
			mSeekBarCenterLv.setProgressLazy(CenterPos);
		}
	}
	
	// シーク イベントリスナ<br>
	// ※１つのListenerで照会するための型変数定義(final)
	private final SeekBar.OnSeekBarChangeListener	mSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// 自分のInterface(OuterClass)ポインタ
		private final ToneScrLinearLayout mRoot = ToneScrLinearLayout.this;
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// 変化したなら
			if( fromUser == true ) {
				// Reverse of the inbound mapping: with max 20, progress 13 and step 2 the value
				// sent is 6, and progress 10 sends 0. Only fromUser changes are sent, so
				// setProgress calls made for device reports are not echoed back.
				int	max = seekBar.getMax(); 
				int	tmp = 0;

				if( mRoot.mSeekBarTreble.equals(seekBar) ) {
					final int val = ( (progress-(max/2)) * mTrebleStep );
					tmp = val;
					final ByteBuffer	buff = ISCPFactory.makePacketToneTreble(val);
					mThinOuter.writeSocket(buff, false /* don't force send */);

				} else if( mRoot.mSeekBarBass.equals(seekBar) ){
					final int val = ( (progress-(max/2)) * mBassStep );
					tmp = val;
					final ByteBuffer	buff = ISCPFactory.makePacketToneBass(val);
					mThinOuter.writeSocket(buff, false /* don't force send */);

				} else if( mRoot.mSeekBarCenterLv.equals(seekBar) ) {
					final int val = ( (progress-(max/2)) * mCenterlvStep );
					tmp = val;
					final ByteBuffer	buff = ISCPFactory.makePacketCTL_Set(val);
					mThinOuter.writeSocket(buff, false /* don't force send */);

				} else if( mRoot.mSeekBarSubwoofer.equals(seekBar) ){
					final int val = ( (progress-(max/2)) * mSubwooferStep );
					tmp = val;
					final ByteBuffer buff = ISCPFactory.makePacketSWL_Set(val);
					mThinOuter.writeSocket(buff, false /* don't force send */);

				}
				Logger.v(mRoot.mClassName,"SeekBar change value at : "+tmp);
			}
		}

	};


	private final View.OnTouchListener		mSeekOnTouchListener = new View.OnTouchListener() {
		// 自分のInterface(OuterClass)ポインタ
		private final ToneScrLinearLayout mRoot = ToneScrLinearLayout.this;
		int	BEFORE = 75;
		int	AFTER  = 75;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event before the bar's own onTouchEvent sees it; false
			// lets the SeekBar handle it, so only touches near the thumb move the bar.
			Boolean ret =Boolean.TRUE;
			
			SeekBar sb =(SeekBar)v;
			int SeekBarPos = sb.getProgress();
			int SeekBarMax =sb.getMax();
			// SeekBarの幅を取得
			int SeekBarWidth = sb.getWidth()-(sb.getPaddingLeft()+sb.getPaddingRight());
			// タッチデータ取得
			int TouchX = (int)event.getX()-sb.getPaddingLeft();
			
			// タッチ範囲計算
			int ThumOffsetMax = (((SeekBarPos*SeekBarWidth)/SeekBarMax)+AFTER);
			// The thumb's pixel is progress × usable width / max. With width 400, max 20 and
			// progress 10 it is 200, and the grab zone spans 125 to 275 from the left padding.
			int ThumOffsetMin = (((SeekBarPos*SeekBarWidth)/SeekBarMax)-BEFORE);
			// タッチ範囲内ならば、OnTouchListenerを実行しない
			if( ThumOffsetMin <= TouchX && TouchX <= ThumOffsetMax ) {
				// 実行しない
				ret =Boolean.FALSE;
				// 背景色変更切り替え
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Stops the horizontal scroll view from intercepting, so sideways drags
						// move the bar instead of paging the screen.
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
				// Up and cancel reach a pressed bar even outside the zone, so ToneCtrlBar still
				// sees the release and starts its hold-off timer.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					sb.setBackgroundResource(0);
					if (sb.isPressed()) {
						ret =Boolean.FALSE;
					}
					break;
				default:
					// nop
					break;
			}

			
			return ret;
		}
	};
	
}
