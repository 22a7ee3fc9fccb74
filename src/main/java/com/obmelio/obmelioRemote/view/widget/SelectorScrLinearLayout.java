/*
 * Builds the remote's control bar: power, zone and selector buttons, a play button that opens the
 * screen for the current source, and four listening mode buttons. Taps send packets from
 * ISCPFactory through the app's socket, or open the zone and selector dialogs of the hosting
 * ControlActivity. Power and selector notifications arrive through one overridden callback per
 * zone and are dropped unless they belong to the app's controlled zone. Accepted ones update the
 * power icon, the selector label and the play button. A selector notification also opens a screen
 * when the root activity has set its transition flag, and the flag is then reset.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.AudioPlayActivityCD;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;
import com.obmelio.obmelioRemote.view.activity.MusicActivity;
import com.obmelio.obmelioRemote.view.activity.MusicActivity2012;
import com.obmelio.obmelioRemote.view.activity.MusicGroupActivity;
import com.obmelio.obmelioRemote.view.activity.TunerActivity;
import com.obmelio.obmelioRemote.view.activity.UsbActivity;
import com.obmelio.obmelioRemote.view.activity.UsbActivity2012;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Zone/Selector操作用のカスタムレイアウトです。<br>
 * 
 */
public class SelectorScrLinearLayout extends CustomLinearLayoutBase
{
	/**
	 * Request codes passed to the root activity's showDialog from the Zone and Selector clicks.
	 */
	private static final int DIALOG_ZONE = 0;
	private static final int DIALOG_SELECTOR = 1;

	// 操作を受け付けるActivity
	private ControlActivity	mRootAct		= null;
	private App				mApp			= null;
	private ControlInfo		mControlInfo	= null;

	// コントロールエリア
	private LinearLayout		mLLZone			= null;
	private LinearLayout		mLLSelector		= null;
	private ImageButton			mBtnPower		= null;
	private Button				mBtnZone		= null;
	private Button				mBtnSelector	= null;
	private ImageButton			mBtnNetwork		= null;
	private CustomImageButton	mBtnMovie	= null;
	private CustomImageButton	mBtnThx		= null;
	private CustomImageButton	mBtnMusic	= null;
	private CustomImageButton	mBtnGame	= null;

	// Power On/Off フラグ
	private boolean			mIsPowerOn		= true;

	// BD Control enable flag
	private boolean isBdControlEnable;
	// CD control Enable flag
	private boolean isCdControlEnable;

	// セレクターごとの各画面
	private Intent			mIntentMusic				= null;	// 音楽selecotr
	private Intent			mIntentTuner				= null;	// チューナーselecotr
	private Intent			mIntentUSB					= null;	// USBselecotr
	private Intent			mIntentHdmi					= null;	// HDMI selector
	private Intent			mIntentCDReceiver			= null;	// CD Receiver selector


	//Zoneの背景明滅（TransitionDrawable）
	private TransitionDrawable mTDZoneBtnOn = null;
	private TransitionDrawable mTDZoneBtnOff = null;

	//Selectorの背景明滅（TransitionDrawable）
	private TransitionDrawable mTDSelBtnOn = null;
	private TransitionDrawable mTDSelBtnOff = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public SelectorScrLinearLayout( Context context )
	{
		super( context );

		// The context must be a ControlActivity and its application an App, or these casts throw
		// ClassCastException. Dialogs, selector filtering and the transition flag all go through
		// this activity.
		mRootAct = (ControlActivity)context;
		mApp = (App)mRootAct.getApplication();
		mControlInfo = mApp.getControlInfo();

		LayoutInflater layoutInflater = (LayoutInflater)mRootAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout inflates control_main into itself, so every findViewById below searches that
		// tree.
		layoutInflater.inflate(R.layout.control_main, this);
		
		// コントロールエリア
		mBtnPower = (ImageButton)findViewById(R.id.ImageButtonPower);
		mBtnZone = (Button)findViewById(R.id.ButtonZone);
		mBtnSelector = (Button)findViewById(R.id.ButtonSelector);
		mBtnNetwork = (ImageButton)findViewById(R.id.ImageButtonSelectorOption);
		mBtnMovie = (CustomImageButton)findViewById(R.id.ImageButtonMOVIE);
		mBtnThx = (CustomImageButton)findViewById(R.id.ImageButtonTHX);
		mBtnMusic = (CustomImageButton)findViewById(R.id.ImageButtonMUSIC);
		mBtnGame = (CustomImageButton)findViewById(R.id.ImageButtonGAME);

		// コントロールエリア ボタンListener
		MethodInvoker<View> mi = new MethodInvoker<>("setOnClickListener", View.OnClickListener.class);
		// One MethodInvoker call sets the same mOnClickListener on all eight buttons, and the
		// listener tells them apart by identity.
		mi.addTargets(new View[]{mBtnPower, mBtnZone, mBtnSelector, mBtnNetwork, mBtnMovie, mBtnThx, mBtnMusic, mBtnGame});
		mi.addParams(mOnClickListener);
		mi.invoke();
		
		//各種ボタンをタッチ処理用のリスナーを登録する
		mBtnZone.setOnTouchListener(mImgBtnOnTouchListener);
		// Only the Zone and Selector buttons get the touch listener, which flashes the background
		// of the layout around each of them.
		mBtnSelector.setOnTouchListener(mImgBtnOnTouchListener);

		//TransitionDrawableの作成
		Resources rs = this.getResources();
		// On and off drawables are fetched separately for the zone layout and for the selector
		// layout, so each layout holds its own drawable objects.
		mTDZoneBtnOn = (TransitionDrawable) rs.getDrawable(R.drawable.transition_sq_btn_on);
		mTDZoneBtnOff = (TransitionDrawable) rs.getDrawable(R.drawable.transition_sq_btn_off);

		mTDSelBtnOn = (TransitionDrawable) rs.getDrawable(R.drawable.transition_sq_btn_on);
		mTDSelBtnOff = (TransitionDrawable) rs.getDrawable(R.drawable.transition_sq_btn_off);

		//Zone/Selectorのレイアウト取得
		mLLZone = (LinearLayout) findViewById(R.id.LinearLayoutZone);
		mLLSelector = (LinearLayout) findViewById(R.id.LinearLayoutSelector);


		// 各Intenのセット(音楽)
		if( "2012".equals( mControlInfo.getModelType()) || "2013".equals( mControlInfo.getModelType()) ) {
			// Model types "2012" and "2013" use the newer music and USB screens unless demo mode
			// is on. Demo mode and every other model type use the older screens.
			if( mApp.isDemoMode() ) {
				mIntentMusic = new Intent( mRootAct, MusicActivity.class );
			}
			else {
				mIntentMusic = new Intent( mRootAct, MusicActivity2012.class );
			}
		}
		else{
			mIntentMusic = new Intent( mRootAct, MusicActivity.class );
		}
		// 各Intenのセット(チューナ)
		mIntentTuner = new Intent( mRootAct, TunerActivity.class );	
		// 各Intenのセット(USBデバイス)
		if( "2012".equals( mControlInfo.getModelType()) || "2013".equals( mControlInfo.getModelType()) ) {
			if( mApp.isDemoMode() ) {
				mIntentUSB = new Intent( mRootAct, UsbActivity.class );
			}
			else {
				mIntentUSB = new Intent( mRootAct, UsbActivity2012.class );
			}
		}
		else {
			mIntentUSB = new Intent( mRootAct, UsbActivity.class );
		}

		// 各Intenのセット(HDMI入力)
		mIntentHdmi = new Intent(mRootAct, HdmiTvControlActivity.class );
		
		// 各Intenのセット(CD Receiver)
		mIntentCDReceiver = new Intent(mRootAct, AudioPlayActivityCD.class );
		
		// ゾーンボタン表示の初期化
		dispZoneBtn();
		
		// These flags are read after dispZoneBtn has run. Only isSelectorPlayBtnDisp reads them,
		// and it runs only through dispSelectorBtn, which the constructor does not call.
		isBdControlEnable = mApp.getControlInfo().getBoolean(ControlInfo.kBDControlCEC,false);
		isCdControlEnable = mApp.getControlInfo().getBoolean(ControlInfo.kCDControl,false);
	}

	/***********************************
	 * Zoneボタンは自分で処理
	 ***********************************/

	public void setZoneName(String name) {
		mBtnZone.setText(name);
	}

	/***********************************
	 * Selectorボタンは親に処理させる
	 ***********************************/

	public void setSelectorName(String name) {
		mBtnSelector.setText(name);
	}

	public void setSelectorIcon(int iconId) {
		// Icon ids of zero or below fall back to the generic source icon, the same rule
		// dispSelectorBtn applies to an entity's icon.
		if (iconId > 0) {
			mBtnSelector.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		}else{
			mBtnSelector.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selector_source, 0, 0, 0);
		}
	}
	
	/**
	 * ＵＩアクセスが可能なECONコマンドの実装
	 */
	@Override
	protected final String[] getPermissionIscpCommands()
	{
		// ＵＩアクセスが可能なECONコマンドを示す。
		// 下記以外はＵＩアクセスが無視される様になります

		final List<String> commands = Utility.nvl( Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>() );
		
		// The power and selector commands below are added to the list the base class already
		// allows. Utility.nvl is given a new empty ArrayList as the alternative to that list.
		commands.add("PWR");
		commands.add("ZPW");
		commands.add("PW3");
		commands.add("PW4");
		commands.add("SLI");
		commands.add("SLZ");
		commands.add("SL3");
		commands.add("SL4");

		final String[] result = Utility.toArray(String.class, commands);
		return result;
	}

	/***********************************
	 * 現在のゾーン、セレクタ受信時の処理
	 ***********************************/

	/**
	 * パワー状態受信 (Zone1) 
	 */
	@Override
	protected final void onEconPowerChanged( int powerStatus )
	{
		// Each zone's power callback forwards only when its zone number equals the app's control
		// zone, so the power button reflects just the controlled zone.
		if( 1 == mApp.getControlZone() ) {
			onEconPowerChangedDisp( powerStatus );
		}
	}

	/**
	 * パワー状態受信 (Zone2) 
	 */
	@Override
	protected final void onEconPowerChanged_Zone2( int powerStatus )
	{
		if( 2 == mApp.getControlZone() ) {
			onEconPowerChangedDisp( powerStatus );
		}
	}

	/**
	 * パワー状態受信 (Zone3) 
	 */
	@Override
	protected final void onEconPowerChanged_Zone3( int powerStatus )
	{
		if( 3 == mApp.getControlZone() ) {
			onEconPowerChangedDisp( powerStatus );
		}
	}

	/**
	 * パワー状態受信 (Zone4) 
	 */
	@Override
	protected final void onEconPowerChanged_Zone4( int powerStatus )
	{
		if( 4 == mApp.getControlZone() ) {
			onEconPowerChangedDisp( powerStatus );
		}
	}

	/**
	 * パワー状態受信 
	 */
	protected final void onEconPowerChangedDisp( int powerStatus )
	{
		// Power状態の戻り値
		if( 0 == powerStatus ) {
			// Off of Power
			mIsPowerOn = false;
			// Only a status of 0 counts as off, and any other value is treated as on. mIsPowerOn
			// picks the packet the power button sends next: when on it sends standby, when off it
			// sends power on.
			mBtnPower.setImageResource( R.drawable.ic_power_off );
		}
		else {
			// On of Power
			mIsPowerOn = true;
			mBtnPower.setImageResource( R.drawable.ic_power_on );
		}
	}

	/**
	 * セレクタ受信 (Zone1) 
	 */
	@Override
	protected final void onEconSelectorChanged( int selector )
	{
		// Selector callbacks use the same zone filter as the power callbacks, and only the
		// controlled zone's selector reaches the shared handler.
		if( 1 == mApp.getControlZone() ) {
			onEconSelectorChangedProc( selector );
		}
	}

	/**
	 * セレクタ受信 (Zone2) 
	 */
	@Override
	protected final void onEconSelectorChanged_Zone2( int selector )
	{
		if( 2 == mApp.getControlZone() ) {
			onEconSelectorChangedProc( selector );
		}
	}

	/**
	* セレクタ受信 (Zone3) 
	*/
	@Override
	protected final void onEconSelectorChanged_Zone3( int selector )
	{
		if( 3 == mApp.getControlZone() ) {
			onEconSelectorChangedProc( selector );
		}
	}

	/**
	* セレクタ受信 (Zone4) 
	*/
	@Override
	protected final void onEconSelectorChanged_Zone4( int selector )
	{
		if( 4 == mApp.getControlZone() ) {
			onEconSelectorChangedProc( selector );
		}
	}

	/**
	*セレクタ受信 (共通処理) 
	*/
	protected final void onEconSelectorChangedProc( int selector )
	{
		// Selectorを変換
		selector = mRootAct.selectorIDFilter(selector);
		
		// 選択されたセレクタのチェック(遷移フラグに応じて画面遷移)
		switch( selector ) {
			// HDMI系セレクタ
			case 0x00:
			case 0x01:
			case 0x02:
			case 0x03:
			case 0x04:
			case 0x05:
			case 0x10:
			case 0x20:
			case 0x22:
			case 0x23:
			case 0x40:
				// The root activity's transition flag chooses the screen. Flag 5 with 0x23 opens
				// the CD screen, and flag 4 opens the HDMI screen for any selector in this group.
				// Other values, including 5 with another HDMI selector, open nothing. For example,
				// 0x23 with flag 4 opens HDMI, not CD.
				if (mRootAct.getTransitionIntentFlag() == 5 && selector==0x23) {
					// CD Control
					MusicGroupActivity.group.startActivity(mIntentCDReceiver);
					break;
				}
				if (mRootAct.getTransitionIntentFlag() == 4) {
					// HDMI Control Available
					mIntentHdmi.putExtra("RemoteType", 1);
					// The extra and the flags are set on the shared mIntentHdmi each time, just
					// before it starts.
					mIntentHdmi.setFlags(0x04000000);
					MusicGroupActivity.group.startActivity(mIntentHdmi);
				}

				break;
			// チューナー系セレクタ
			case 0x24:
			case 0x25:
			case 0x26:
			case 0x32:
			case 0x33:
				// The tuner, music and USB groups open their screens only for flags 2, 1 and 3
				// respectively. Any other flag leaves just the display update below.
				if( mRootAct.getTransitionIntentFlag() == 2) {
					MusicGroupActivity.group.startActivity(mIntentTuner);
				}
				break;
			// 音楽再生系セレクタ
			case 0x27:
			case 0x28:
			case 0x2B:
			case 0x2D:
				if( mRootAct.getTransitionIntentFlag() == 1) {
					MusicGroupActivity.group.startActivity(mIntentMusic);
				}
				break;
			// USB系セレクタ
			case 0x29:
			case 0x2A:
			case 0x2C:
			case 0x2E:
				if( mRootAct.getTransitionIntentFlag() == 3) {
					MusicGroupActivity.group.startActivity(mIntentUSB);
				}
				break;
			// Every selector then reaches the same steps, matched or not. The flag is reset to 0
			// and the pending next selector to -1, so a later notification opens nothing until a
			// flag is set again. Then dispSelectorBtn shows the filtered value.
			default :
				break;
		}
		// セレクタのフラグをリセットする。
		mRootAct.setTransitionIntentFlag( 0 );
		// セレクタの遷移を停止する
		mApp.setNextChangeSelector( -1 );

        // コントロールエリアの表示を選択されたセレクタに合わせる
		dispSelectorBtn( selector );
	}

	/*********************
	 * コントロールエリア表示用
	 *********************/
	/**
	 * コントロールエリアコントロール可能状態の設定
	 */
	public final void dispZoneControlEnable( boolean isEnable )
	{
		LinearLayout llListeningMode = (LinearLayout)findViewById( R.id.LinearLayoutListeningMode );
		// STEREO RECEIVER, TUNER, CD_RECEIVER, Network ReceiverではLISTENING MODEを表示しない
		if( "STEREO_RECEIVER".equals( mControlInfo.getCategory() ) 
			|| 	"TUNER".equals( mControlInfo.getCategory() )
			|| "CD_RECEIVER".equals( mControlInfo.getCategory() )
			|| "Network Receiver".equals(mControlInfo.getCategory()) ) {
			// These four categories hide both the listening mode area and its row, and they change
			// no button state or image.
			LinearLayout llListeningModeArea = (LinearLayout)findViewById( R.id.LinearLayoutListeningModeArea );
			llListeningModeArea.setVisibility( View.GONE );
			llListeningMode.setVisibility( View.GONE );
		}
		// Zone2, 3, 4で無効の場合、Listening Modeは無効表示
		else {
			// Buttons are disabled only when isEnable is false and the controlled zone is not 1.
			// In zone 1, dispZoneControlEnable(false) still takes the normal branch and enables
			// them, though dispTHXListeningMode still receives false.
			if( false == isEnable && 1 != mApp.getControlZone() ) {
				mBtnMovie.setImageResource( R.drawable.btn_movie_disable );
				mBtnMusic.setImageResource( R.drawable.btn_music_disable );
				mBtnGame.setImageResource( R.drawable.btn_game_disable );
				dispTHXListeningMode( isEnable );
				mBtnMovie.setEnabled( false );
				mBtnMusic.setEnabled( false );
				mBtnGame.setEnabled( false );
				mBtnThx.setEnabled( false );
				llListeningMode.setBackgroundResource( R.drawable.bg_listening_mode_disable );
			}
			else {
				mBtnMovie.setImageResource( R.drawable.btn_movie_normal );
				mBtnMusic.setImageResource( R.drawable.btn_music_normal );
				mBtnGame.setImageResource( R.drawable.btn_game_normal );
				dispTHXListeningMode( isEnable );
				// For category "2013", Movie follows hasLmdMovie, Music and Game follow
				// hasLmdMusic, and THX follows hasThx. Every other category enables all four
				// buttons.
				if ( "2013".equals( mControlInfo.getCategory() ) ) {
					mBtnMovie.setEnabled( mControlInfo.hasLmdMovie() );
					mBtnMusic.setEnabled( mControlInfo.hasLmdMusic() );
					mBtnGame.setEnabled( mControlInfo.hasLmdMusic() );
					mBtnThx.setEnabled( mControlInfo.hasThx() );
				}
				else{
					mBtnMovie.setEnabled( true );
					mBtnMusic.setEnabled( true );
					mBtnGame.setEnabled( true );
					mBtnThx.setEnabled( true );
				}
				llListeningMode.setBackgroundResource( R.drawable.bg_listening_mode_normal );
			}
		}
	}

	/**
	 * THX Listening Mode表示切替
	 * @param isEnable THX Listening Modeボタンの表示切替(有効/無効)
	 */
	private final void dispTHXListeningMode( boolean isEnable )
	{
		// THX対応有無で切替
		if( mControlInfo.hasThx() ) {
			// With THX support the image depends only on isEnable. Without it, the stereo image is
			// disabled only when isEnable is false outside zone 1, the same test the other
			// listening buttons use.
			if( isEnable ) {
				mBtnThx.setImageResource( R.drawable.btn_thx_normal );
			}
			else {
				mBtnThx.setImageResource( R.drawable.btn_thx_disable );
			}
			mBtnThx.setTransitionNormalResources( R.drawable.btn_thx_normal );
			mBtnThx.setTransitionPressedResources( R.drawable.btn_thx_pressed );
		}
		else {
			if( false == isEnable && 1 != mApp.getControlZone() ) {
				mBtnThx.setImageResource( R.drawable.btn_stereo_disable );
			}
			else {
				mBtnThx.setImageResource( R.drawable.btn_stereo_normal );
			}
			mBtnThx.setTransitionNormalResources( R.drawable.btn_stereo_normal );
			mBtnThx.setTransitionPressedResources( R.drawable.btn_stereo_pressed );
		}
	}

	/**
	 *セレクタ選択振替処理
	 */
	public final void dispSelectorBtn( int selector )
	{
		// %02X gives at least two uppercase hex digits: 0x2B becomes "2B" and 5 becomes "05". A
		// negative value such as -1 becomes "FFFFFFFF", which cannot equal a two-character id.
		String targetSelectorID = String.format("%02X", selector);

		//SELECTORリストを取得する
		SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors("", mApp.getControlZone(), true);
		// If the zone has no selectors, or none matches, the button text, icon and play button
		// visibility all keep their previous state.
		if (selectorEntity.length > 0) {

			//各セレクタからIDが一致するものをさがす
			for (int i = 0; i < selectorEntity.length; i++) {

				// Both sides are lowercased, so an id read as "2b" or "2B" matches the same
				// target, and the loop stops at the first match.
				if (String.valueOf(selectorEntity[i].getId()).toLowerCase().equals(targetSelectorID.toLowerCase())) {
					mBtnSelector.setText(selectorEntity[i].getName().trim());
					int selectorImageResID = selectorEntity[i].getIcoId();

					if (selectorImageResID > 0) {
						mBtnSelector.setCompoundDrawablesWithIntrinsicBounds(selectorImageResID, 0, 0, 0);
					}else{
						mBtnSelector.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selector_source, 0, 0, 0);
					}

					//選択されたSelectorにあわせてPlayボタンの表示もあわせます
					if ( isSelectorPlayBtnDisp(selector) ) {
						mBtnNetwork.setVisibility(View.VISIBLE);
					}
					else {
						mBtnNetwork.setVisibility(View.INVISIBLE);
					}

					break;
				}
			}
		}
	}

	/**
	 * プレイボタンが表示可能かを選択されたSELECTORから判断する
	 * @return true - Play ボタン可, false - Play ボタン不可
	 */
	private final boolean isSelectorPlayBtnDisp( int selector )
	{
		// The 24 listed values are exactly the cases of the four selector groups in both switches.
		// Any other value, including -1, hides the play button.
		boolean isDisp = false;
		if ( (selector == 0x2B) || (selector == 0x28) || (selector == 0x27) || (selector == 0x26) || (selector == 0x25) ||
				(selector == 0x24) || (selector == 0x33) || (selector == 0x2C) || (selector == 0x10) || (selector == 0x00) ||
				(selector == 0x01) || (selector == 0x02) || (selector == 0x04) || (selector == 0x05) || (selector == 0x03) ||
				(selector == 0x20) || (selector == 0x23) || (selector == 0x22) || (selector == 0x2D) || (selector == 0x32) ||
				(selector == 0x40) || (selector == 0x29) || (selector == 0x2A) || (selector == 0x2E) ) {
			// The checks run in order. 0x26 without a tuner is hidden first, then BD or CD control
			// in zone 1 shows every other listed value, and only after that are HDMI selectors
			// hidden. So 0x23 shows in zone 1 with CD control on, but hides in zone 2, while 0x2B
			// always shows.
			isDisp = true;
			// チューナー非搭載の場合は表示しない
			if( (selector == 0x26) && (mControlInfo.hasTuner() == false) ) {
				isDisp = false;
			}
			// BD/CD連動が有効でZone1の場合は表示
			else if(( isBdControlEnable || isCdControlEnable ) && (mApp.getControlZone() == 1) ) {
				isDisp = true;
			}
			// Check HDMI(BD)
			else if( isSelectorHdmi(selector) ) {
				isDisp = false;
			}
		}
		return isDisp;
	}

	/**
	 *ゾーンの表示
	 */
	private final void dispZoneBtn()
	{
		//連動可能なゾーンをリストアップして
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones( true );
		// Starts at zone 1, which stays the zone whose name is looked up when only one zone
		// exists.
		int targetZone = 1;
		if (zoneEntity.length > 0 ) {
			//ゾーンの項目が1つだけならゾーンの選択を消す
			if( zoneEntity.length == 1 ) {
				// With one zone, the button is disabled and the controls are enabled whatever the
				// app's control zone is. The name is shown only if that zone's id is 1.
				mBtnZone.setEnabled(false);
				dispZoneControlEnable(true);
			}
			//複数あるようなので選択可能にして
			else {
				mBtnZone.setEnabled( true );
				// With several zones, the controlled zone decides both the label and whether the
				// listening mode buttons are enabled.
				targetZone = mApp.getControlZone();
				//制御対象リモートコントロールのゾーンがZONE1の場合はすべてのリモコンの有効化
				if ( 1 == targetZone ){
					dispZoneControlEnable(true);
				}
				//ZONE2以降は無効化
				else{
					dispZoneControlEnable(false);
				}
			}
			for( int i=0; i<zoneEntity.length; i++ ) {
				// If no entity has the target id, the button keeps its previous text.
				if( targetZone == zoneEntity[i].getIdAsInt() ) {
					mBtnZone.setText(zoneEntity[i].getName());
					break;
				}
			}
		}
		else{
			// An empty zone list leaves the button's enabled state, its text and the listening
			// mode buttons untouched.
			Logger.e( mClassName, "dispZoneBtn() : Nothing ZoneEntity data!" );
		}
	}

	/**
	 * HDMI系セレクタかを判断する
	 */
	private final boolean isSelectorHdmi( int selector )
	{
		// The eleven values are the same as the HDMI group cases in both selector switches.
		boolean isHdmi = false;
		if( (selector == 0x10) || (selector == 0x00) || (selector == 0x01) || (selector == 0x02) || (selector == 0x04) ||
				(selector == 0x05) || (selector == 0x03) || (selector == 0x20) || (selector == 0x23) || (selector == 0x22) ||
				(selector == 0x40) )
		{
			isHdmi = true;
		}
		return isHdmi;
	}

	/***********************************
	 * イベントハンドラ
	 ***********************************/

	//イベント発送用
	private final View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public final void onClick( View v )
		{
			// The power packet targets the app's control zone. The icon does not change here, only
			// when the next power notification arrives.
			if( v == mBtnPower ) {
                // 振動実行
                AppUtility.executeVibration();
                ByteBuffer pack;	//送信用
                if( mIsPowerOn ) {
                	pack = ISCPFactory.makePacketPowerStanby2Zone( mApp.getControlZone() );
                }
                else {
                	pack = ISCPFactory.makePacketPowerON2Zone( mApp.getControlZone() );
                }
                AppUtility.getApp().writeSocket( pack );
			}
			else if( v == mBtnZone ) {
				// 振動実行
                AppUtility.executeVibration();
				// Zone selection is left to the root activity's dialog; this layout only updates
				// its label through setZoneName or dispZoneBtn.
				mRootAct.showDialog( DIALOG_ZONE );
			}
			else if( v == mBtnSelector ) {
				// 振動実行
                AppUtility.executeVibration();
                //セレクタ選択時にPlayボタンを消す
				mBtnNetwork.setVisibility( View.INVISIBLE );
				// The play button is hidden before the dialog opens, and it reappears only when
				// dispSelectorBtn matches a listed selector.
				mRootAct.showDialog( DIALOG_SELECTOR );
			}
			else if( v == mBtnNetwork ) {
				// 振動実行
                AppUtility.executeVibration();
				int selector;
				// 連動取得可能なモデル、またはデモモード
				if( mApp.isEconSupported() || mApp.isDemoMode() ) {	
					// Models that report selectors, and demo mode, use the stored selector of the
					// controlled zone. A zone outside 1 to 4 gives -1, which falls to default and
					// opens nothing.
					switch( mApp.getControlZone() ) {
						case 1:
							selector = mApp.getZone1Selector();
							break;
						case 2:
							selector = mApp.getZone2Selector();
							break;
						case 3:
							selector = mApp.getZone3Selector();
							break;
						case 4:
							selector = mApp.getZone4Selector();
							break;
						default:
							selector = -1;
							break;
					}
				}
				// 連動取得できないモデルの場合は固定値
				else {
					// Models that cannot report selectors always use 0x2B, which falls in the
					// music group and opens the music screen.
					selector = 0x2B;
				}

				// Unlike onEconSelectorChangedProc, this switch ignores the transition flag and
				// applies no selectorIDFilter, so a tap opens the group's screen directly.
				switch( selector ) {
					// HDMI系セレクタ
					case 0x00:
					case 0x01:
					case 0x02:
					case 0x03:
					case 0x04:
					case 0x05:
					case 0x10:
					case 0x20:
					case 0x22:
					case 0x23:
					case 0x40:
						//CD連動
						if( isCdControlEnable == true && selector == 0x23 ) {
							// 0x23 opens the CD screen only when CD control is enabled. Otherwise
							// it goes to the HDMI screen like the other HDMI selectors.
							MusicGroupActivity.group.startActivity(mIntentCDReceiver);
							break;
						}
						mIntentHdmi.putExtra("RemoteType", 1);
						mIntentHdmi.setFlags(0x04000000);

						//HDMI Back
						MusicGroupActivity.group.startActivity(mIntentHdmi);
						break;
					// チューナー系セレクタ
					case 0x24:
					case 0x25:
					case 0x26:
					case 0x32:
					case 0x33:
						MusicGroupActivity.group.startActivity(mIntentTuner);
						break;
					// 音楽再生系セレクタ
					case 0x27:
					case 0x28:
					case 0x2B:
					case 0x2D:
						//音楽再生画面に遷移
						MusicGroupActivity.group.startActivity( mIntentMusic );
						break;
					// USB系セレクタ
					case 0x29:
					case 0x2A:
					case 0x2C:
					case 0x2E:
						MusicGroupActivity.group.startActivity( mIntentUSB );
						break;
					default:
						break;
				}
			}

			// ListeningMode
			else if( v == mBtnMovie ) {
				ByteBuffer pack;	//送信用
				pack = ISCPFactory.makePacketListeningModeMOVIE();
				AppUtility.getApp().writeSocket( pack );
			}
			else if( v == mBtnThx ) {
				ByteBuffer pack;	//送信用
				// THX or STEREO is chosen by the same hasThx test that picked the button's image
				// in dispTHXListeningMode.
				if( mControlInfo.hasThx() ) {
					pack = ISCPFactory.makePacketListeningModeTHX();
				}
				else {
					pack = ISCPFactory.makePacketListeningModeSTEREO();
				}
				AppUtility.getApp().writeSocket( pack );
			}
			else if( v == mBtnMusic ) {
				ByteBuffer pack;	//送信用
				pack = ISCPFactory.makePacketListeningModeMUSIC();
				AppUtility.getApp().writeSocket( pack );
			}
			else if( v == mBtnGame ) {
				ByteBuffer pack;	//送信用
				pack = ISCPFactory.makePacketListeningModeGAME();
				AppUtility.getApp().writeSocket( pack );
			}
		}
	};

	//Zone/Selectボタンのタッチイベント用
	private final View.OnTouchListener mImgBtnOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN puts the on drawable behind the pressed button's layout, and UP or
			// CANCEL puts the off drawable there. Other actions, such as MOVE, leave change null
			// and start nothing.
			TransitionDrawable change = null;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v == mBtnZone) {
						change = mTDZoneBtnOn;
						mLLZone.setBackgroundDrawable(change);
					} else if (v == mBtnSelector) {
						change = mTDSelBtnOn;
						mLLSelector.setBackgroundDrawable(change);
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (v == mBtnZone) {
						change = mTDZoneBtnOff;
						mLLZone.setBackgroundDrawable(change);
					} else if (v == mBtnSelector) {
						change = mTDSelBtnOff;
						mLLSelector.setBackgroundDrawable(change);
					}

					break;
			}
			if (change != null) {
				// Each newly set background cross-fades over 500 ms.
				change.setCrossFadeEnabled(true);
				change.startTransition(500);
			}
			// Returning false leaves the event unconsumed, so the button still handles the press
			// and its click listener still runs.
			return false;
		}
	};
}
