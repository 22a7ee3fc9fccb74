/*
 * Shows a tone screen with treble and bass bars plus ExBass and K2 toggle buttons, kept in step
 * with the device in both directions. Incoming tone strings are parsed by onEconToneChanged into
 * bar positions. Incoming ExBass and K2 statuses repaint the indicator buttons and are stored in
 * their tags. User drags on a bar are turned back into signed tone values. Clicks on the image
 * buttons read those tags to send the opposite state, and every packet this screen sends goes
 * through mThinOuter.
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

public class ToneScrLinearLayoutKW extends CustomLinearLayoutBase
{
	private ControlActivity mRootAct = null;
	
	private ToneCtrlBar mSeekBarTreble = null;
	private ToneCtrlBar mSeekBarBass = null;
	
	private CustomImageButton mImageButtonExBass = null;
	private Button mButtonExBass = null;
	private CustomImageButton mImageButtonK2 = null;
	private Button mButtonK2 = null;

	/**
	 * Created at the end of the constructor and shared by onEconToneChanged and the listeners, so
	 * every outgoing packet on this screen passes through it.
	 */
	private CommandThinOuter mThinOuter = null;
	
	public ToneScrLinearLayoutKW(Context context)
	{
		super(context);
		
		mRootAct = (ControlActivity)context;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		layoutInflater.inflate( R.layout.control_tone_kw, this );
        
		mSeekBarTreble = (ToneCtrlBar)findViewById( R.id.ToneCtrlBarTrebleLvCD );
		mSeekBarBass = (ToneCtrlBar)findViewById( R.id.ToneCtrlBarBassLvCD );
		mImageButtonExBass = (CustomImageButton)findViewById( R.id.ImageButtonExBass );
		mImageButtonK2 = (CustomImageButton)findViewById( R.id.ImageButtonK2 );
		mButtonExBass = (Button)findViewById( R.id.ButtonExBassTag );
		mButtonK2 = (Button)findViewById( R.id.ButtonK2Tag );
		

		App app = (App)mRootAct.getApplication();
		ControlInfo controlInfo = app.getControlInfo();
		
		// For the "2013" model type the bar range comes from ControlInfo; for any other model the
		// layout's own max stays, and the conversions below use a step of 1.
		if( "2013".equals( controlInfo.getModelType() ) )
		{
			mSeekBarTreble.setMax( controlInfo.getmTrebleRange() );
			mSeekBarBass.setMax( controlInfo.getmBassRange() );
		}

		mSeekBarTreble.setOnTouchListener( mSeekOnTouchListener );
		mSeekBarBass.setOnTouchListener( mSeekOnTouchListener );
		mImageButtonExBass.setOnClickListener( mImageButtonOnClickListener );
		mImageButtonK2.setOnClickListener( mImageButtonOnClickListener );
		mSeekBarTreble.setOnSeekBarChangeListener( mSeekChangeListener );
		mSeekBarBass.setOnSeekBarChangeListener( mSeekChangeListener );		

		// Tags start empty, not "00", so a click before any status has arrived counts as on and
		// sends "00".
		mButtonExBass.setTag( "" );
		mButtonK2.setTag( "" );
		
		//ThinOuter
		mThinOuter = new CommandThinOuter( mRootAct, 500 );
		
	}
	
	/*
	 * (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase#getPermissionIscpCommands()
	 */
	@Override
	protected final String[] getPermissionIscpCommands()
    {
		// Adds the ExBass, K2 and TFR commands to the parent's list; Utility.nvl supplies a fresh
		// list as the fallback so the three adds always have a list to go into.
		List<String> list = Utility.nvl( Utility.asList( super.getPermissionIscpCommands() ), new ArrayList<String>() );
		list.add( "kXB" );
		list.add( "kK2" );
		list.add( "TFR" );
		String[] result = Utility.toArray( String.class, list );
		return result;
	}

	/*
	 * (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase#onEconToneChanged(java.lang.String)
	 */
	@Override
	protected final void onEconToneChanged( String toneInfo )
	{
		//Bxx/Txx <-xxの部分からシークバーの値を決定する。
		//xxは16進数で表現されているのでInt型に変換しシークバーの座標に持っていく。
		if( "B".equals( toneInfo.substring( 0, 1 ) ) && "T".equals( toneInfo.substring( 3, 4 ) ) ) {
			// Expects six characters laid out as B, sign or 0, hex digit, T, sign or 0, hex digit,
			// and shorter input starting with B throws from substring. A leading '-' is kept so
			// the parse is negative, e.g. "B-2T03" gives bass "-2" and treble "3".
			String bassStr, trebleStr;
			if( "-".equals( toneInfo.substring( 1, 2 ) ) ) {
				bassStr = toneInfo.substring(1, 3);
			} else {
				bassStr = toneInfo.substring(2, 3);
			}
			if( "-".equals( toneInfo.substring( 4, 5 ) ) ) {
				trebleStr = toneInfo.substring( 4, 6 );
			} else {
				trebleStr = toneInfo.substring( 5, 6 );
			}
			
			int trebleStep = 1;
			int bassStep = 1;
			ControlInfo controlInfo = ((App)mRootAct.getApplication()).getControlInfo();
			if( "2013".equals( controlInfo.getModelType() ) )
			{
				trebleStep = controlInfo.getmTrebleStep();
				bassStep = controlInfo.getmBassStep();
			}
			
			//Int型へ型変換
			MutableInt mutableBass = new MutableInt();
			// A part that is not valid hex leaves only that bar unchanged. The position is max/2
			// plus value/step, truncated toward zero: with max 20 and step 2, "-3" gives 10 + (-1)
			// = 9.
			if( StringUtility.tryParseInt( bassStr, 16, mutableBass) ) {
				int intBass = Integer.parseInt( bassStr, 16 );
				int pos = mSeekBarBass.getMax() / 2 + intBass / bassStep;	//シークバーの座標に直す
				mSeekBarBass.setProgressLazy( pos ); //座標に配置
			}
			
			MutableInt mutableTreble = new MutableInt();
			if( StringUtility.tryParseInt( trebleStr, 16, mutableTreble) ) {
				int intTreble = Integer.parseInt( trebleStr, 16 );
				int pos = mSeekBarTreble.getMax() / 2 + intTreble / trebleStep;	//シークバーの座標に直す
				mSeekBarTreble.setProgressLazy( pos ); //座標に配置
			}
		}
		
		//トーンが初期値のときはExBassの状態を問い合わせる
		if( toneInfo.equals("B00T00") ){
			ByteBuffer buffer = ISCPFactory.makeISCPPacket( "kXB", "QSTN" );
			mThinOuter.writeSocket( buffer, false );
		}
	}
	
	@Override
	protected void onEconKenwoodExBassChanged( String status )
	{
		// Only "00", in any case, counts as off, and any other status shows the on icon. The raw
		// status goes into the tag, which the click listener reads to choose the toggle direction.
		if( status.equalsIgnoreCase( "00" ) ){
			mButtonExBass.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_btn_ind_off, 0, 0, 0 );
		} else {
			mButtonExBass.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_btn_ind_on, 0, 0, 0 );
		}
		mButtonExBass.setTag( status );
	}
	
	@Override
	protected void onEconKenwoodK2Changed( String status )
	{
		// Same rule as ExBass, and this tag drives the K2 toggle.
		if( status.equalsIgnoreCase( "00" ) ){
			mButtonK2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_btn_ind_off, 0, 0, 0 );
		} else {
			mButtonK2.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_btn_ind_on, 0, 0, 0 );
		}
		mButtonK2.setTag( status );
	}
	
	
	/**
	 * Reverses the mapping in onEconToneChanged and sends the signed tone value for changes made
	 * by the user.
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		private final ToneScrLinearLayoutKW mRoot = ToneScrLinearLayoutKW.this;
		@Override
		public void onStopTrackingTouch( SeekBar seekBar ){}
		
		@Override
		public void onStartTrackingTouch( SeekBar seekBar ){}
			
		@Override
		public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
		{
			
			// Progress set from code arrives with fromUser false and sends nothing, so moving a
			// bar to match device data is not sent back.
			if( fromUser )
			{
				int TrebleStep = 1;
				int BassStep = 1;
				
				App app = (App)mRootAct.getApplication();
				ControlInfo controlInfo = app.getControlInfo();
				
				if( "2013".equals( controlInfo.getModelType() ) )
				{
					TrebleStep = controlInfo.getmTrebleStep();
					BassStep = controlInfo.getmBassStep();
				}
				
				if( mRoot.mSeekBarTreble.equals( seekBar ) ){
					// The centre is max/2: with max 20, progress 14 and step 2 this sends (14 -
					// 10) * 2 = 8, while progress 10 sends 0.
					int val = ( progress - seekBar.getMax() / 2 )* TrebleStep;
					ByteBuffer buffer = ISCPFactory.makePacketToneTreble( val );	
					mRoot.mThinOuter.writeSocket( buffer, false );
				}else if( mRoot.mSeekBarBass.equals( seekBar ) ){
					int val = ( progress - seekBar.getMax() / 2 ) * BassStep;
					ByteBuffer buffer = ISCPFactory.makePacketToneBass( val );	
					mRoot.mThinOuter.writeSocket( buffer, false );
				}
			}
		}
	};
	
	/**
	 * Lets a touch drive the bar only near the current thumb, so tapping elsewhere on the track
	 * does not make the value jump.
	 */
	private final OnTouchListener mSeekOnTouchListener = new OnTouchListener()
	{
		private final ToneScrLinearLayoutKW mRoot = ToneScrLinearLayoutKW.this;
		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			Boolean ret = true;
			
			SeekBar sb = (SeekBar)v;
			int pos = sb.getProgress();
			int max = sb.getMax();
			int width = sb.getWidth()-(sb.getPaddingLeft()+sb.getPaddingRight());
			
			int touchX = (int)event.getX() - (int) sb.getPaddingLeft();
			// The thumb pixel is pos*width/max, with width measured inside the padding, and the
			// tolerance is two steps each side. For example, width 400, max 20 and pos 10 give
			// thumb 200 and a window of 160 to 240. Integer division makes the tolerance 0 when
			// width is less than max, and max must not be 0.
			int Max = ((pos)*width/max) + ( width/max*2 );
			int Min = ((pos)*width/max) - ( width/max*2 );
			
			if( Min <= touchX && touchX <= Max )
			{
				switch( event.getAction() )
				{
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					sb.setBackgroundResource( 0 );
					break;
				case MotionEvent.ACTION_DOWN:
					// On a press inside the window the activity is asked to stop the horizontal
					// scroll view intercepting, so the drag stays with the bar. The phone then
					// vibrates and the pressed background is shown.
					mRoot.mRootAct.disallowInterceptAtHorizontalScrollView( true );
					AppUtility.executeVibration();
					sb.setBackgroundResource( R.drawable.seekbar_bg_pressed );
					break;
				case MotionEvent.ACTION_CANCEL:
					sb.setBackgroundResource( 0 );
					break;
				}

				// Returning false lets the SeekBar handle the event itself, while touches outside
				// the window keep true and are consumed here.
				ret = false;
			}
			
			// Runs for every touch, inside the window or not. UP and CANCEL always clear the
			// background, and while the bar is still pressed the event is passed on, so a drag
			// that moved outside the window still reaches the SeekBar.
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				sb.setBackgroundResource( 0 );
				if( sb.isPressed() ) {
					ret = false;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			}

			return ret;
		}
	};
	
	private final OnClickListener mImageButtonOnClickListener = new OnClickListener()
	{
		private final ToneScrLinearLayoutKW mRoot = ToneScrLinearLayoutKW.this;
		@Override
		public void onClick( View v )
		{
			// A tag of "00" sends "01", and any other tag, including the initial empty one, sends
			// "00". The tag itself changes only when the device reports back through
			// onEconKenwoodExBassChanged.
			if( mRoot.mImageButtonExBass.equals( v ) )
			{
				if( ((String)mRoot.mButtonExBass.getTag()).equalsIgnoreCase( "00" ) ){
					ByteBuffer buffer = ISCPFactory.makeISCPPacket( "kXB", "01" );
					mRoot.mThinOuter.writeSocket( buffer, false );
				} else {
					ByteBuffer buffer = ISCPFactory.makeISCPPacket( "kXB", "00" );
					mRoot.mThinOuter.writeSocket( buffer, false );
				}
				
			}
			else if( mRoot.mImageButtonK2.equals( v ) )
			{
				
				// Same toggle rule, reading the tag set in onEconKenwoodK2Changed.
				if( ((String)mRoot.mButtonK2.getTag()).equalsIgnoreCase( "00" ) ){
					ByteBuffer buffer = ISCPFactory.makeISCPPacket( "kK2", "01" );
					mRoot.mThinOuter.writeSocket( buffer, false );
				} else {
					ByteBuffer buffer = ISCPFactory.makeISCPPacket( "kK2", "00" );
					mRoot.mThinOuter.writeSocket( buffer, false );
				}
			}
		}
	};

}
