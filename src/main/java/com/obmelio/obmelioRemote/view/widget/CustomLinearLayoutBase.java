/*
 * Serves as a base layout that receives ISCP packets and turns them into typed callbacks for
 * subclasses. A subclass names the commands it wants in getPermissionIscpCommands and calls
 * addPacketHandler and removePacketHandler to register and unregister. Each packet reaches
 * mIscpPacketHandler, which forwards it as a Message to mIscpCallbackHandler. That handler runs on
 * the looper of the thread that built the layout and dispatches on the command name to one of the
 * no-op hooks. Power and selector commands are first parsed as integers in radix 16; all other
 * commands pass the raw data string.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;

public class CustomLinearLayoutBase extends LinearLayout {

	protected final String mClassName = this.getClass().getSimpleName();
	
	/**
	 * Holds the registration currently given to the app, so later calls can remove that same
	 * object.
	 */
	private ReceiveInfo mReceiveinfo = null;
	
	/**
	 * Only posts to the Handler and does no work itself; the Handler field is read at call time,
	 * so it is already initialised when packets arrive even though it is declared below.
	 */
	private final IPacketHandler mIscpPacketHandler = new IPacketHandler() {

		private final CustomLinearLayoutBase mRoot = CustomLinearLayoutBase.this;

		public final void onReceivePacket(ISCPPacketInfo packetInfo) {

			if (packetInfo != null) {
				Handler handler = mRoot.mIscpCallbackHandler;
				Message msg = handler.obtainMessage(0, packetInfo);

				handler.sendMessage(msg);
			}
		}

	};

	/**
	 * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
	 * created this layout; the callbacks therefore run there too.
	 */
	private final Handler mIscpCallbackHandler = new Handler() {

		private final CustomLinearLayoutBase mRoot = CustomLinearLayoutBase.this;

		@Override
		public final void handleMessage(Message msg) {
			
			// Messages whose obj is not an ISCPPacketInfo are ignored, as are commands matching
			// none of the branches below.
			if (msg.obj instanceof ISCPPacketInfo) {
				ISCPPacketInfo piObj = (ISCPPacketInfo) msg.obj;
				String command = piObj.getCommand();
				String data = piObj.getDataString();
				MutableInt mutableInt = null;
				
				// Command names are compared ignoring case, so "pwr" and "PWR" take the same
				// branch.
				if ("PWR".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					// If the data cannot be parsed as a radix-16 integer, the callback is skipped
					// entirely rather than called with a default value.
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconPowerChanged(mutableInt.getValue());
					}
				
				} else if ("TFR".equalsIgnoreCase(command)) {
					
					mRoot.onEconToneChanged(data);
				} else if ("SWL".equalsIgnoreCase(command)) {
					
					mRoot.onEconSubwooferLevelChanged(data);
				} else if ("CTL".equalsIgnoreCase(command)) {
					
					mRoot.onEconCenterLevelChanged(data);
				} else if ("SLI".equalsIgnoreCase(command)) {
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconSelectorChanged(mutableInt.getValue());
					}
					
				} else if ("LMD".equalsIgnoreCase(command)) {
					
					mRoot.onEconListeningModeChanged(data);
				} else if ("PMB".equalsIgnoreCase(command)) {
					
					mRoot.onEconPhaseMatchingBassChanged(data);
				} else if ("DIR".equalsIgnoreCase(command)) {
					
					mRoot.onEconToneDirectChanged(data);
				} else if ("kXB".equalsIgnoreCase(command)) {
					
					mRoot.onEconKenwoodExBassChanged(data);
				} else if ("kK2".equalsIgnoreCase(command)) {
					
					mRoot.onEconKenwoodK2Changed(data);
				} else if ("DST".equalsIgnoreCase(command)) {
					
					mRoot.onEconDiscStatusResponse(data);
				} else if ("ZPW".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconPowerChanged_Zone2(mutableInt.getValue());
					}
				} else if ("SLZ".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconSelectorChanged_Zone2(mutableInt.getValue());
					}
				} else if ("PW3".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconPowerChanged_Zone3(mutableInt.getValue());
					}
				} else if ("SL3".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconSelectorChanged_Zone3(mutableInt.getValue());
					}
				} else if ("PW4".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconPowerChanged_Zone4(mutableInt.getValue());
					}
				} else if ("SL4".equalsIgnoreCase(command)) {
					
					mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutableInt)) {
						mRoot.onEconSelectorChanged_Zone4(mutableInt.getValue());
					}
				}
			}

		}

	};
	
	public CustomLinearLayoutBase(Context context) {
		super(context);
	}
	
	/**
	 * Registration only happens with a non-empty command list from getPermissionIscpCommands; any
	 * earlier ReceiveInfo is removed before being replaced with one built from the current list.
	 */
	public void addPacketHandler() {
		String[] permissionIscpCommands = getPermissionIscpCommands();
		
		if ( (permissionIscpCommands != null) &&
			 (permissionIscpCommands.length > 0) ) 
		{
			AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
			
			mReceiveinfo = new ReceiveInfo(mIscpPacketHandler, permissionIscpCommands);
			AppUtility.getApp().addReceiveInfo(mReceiveinfo);
		}
		
		AppUtility.getApp().addReceiveInfo(mReceiveinfo);
		// Pair every call with removePacketHandler, which undoes both the app registration and
		// this DummyPacketHelper one.
		DummyPacketHelper.addHandler(mIscpCallbackHandler);
	}

	public void removePacketHandler() {
		AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
		DummyPacketHelper.removeHandler(mIscpCallbackHandler);    						
	}

	/**
	 * Returns null here, so a subclass that does not override it gets no new ReceiveInfo built.
	 */
	protected String[] getPermissionIscpCommands() {
		return null;
	}
	
	
	/**
	 * The hooks below are empty by default; subclasses override only the ones for the commands
	 * they requested.
	 */
	protected void onEconToneChanged(String strTone) {};
	
	protected void onEconSubwooferLevelChanged(String strTone) {};
	
	protected void onEconCenterLevelChanged(String strTone) {};

	protected void onEconPhaseMatchingBassChanged(String strTone) {};

	protected void onEconToneDirectChanged(String strTone) {};
	
	protected void onEconKenwoodExBassChanged(String strTone) {};

	protected void onEconKenwoodK2Changed(String strTone) {};

	protected void onEconDiscStatusResponse(String strTone) {};
	
	protected void onEconListeningModeChanged(String strMode) {};
	
	protected void onEconPowerChanged(int powerStatus) {};

	protected void onEconSelectorChanged(int change) {};	

	protected void onEconPowerChanged_Zone2(int powerStatus) {};
	
	protected void onEconSelectorChanged_Zone2(int change) {};
	
	protected void onEconPowerChanged_Zone3(int powerStatus) {};
	
	protected void onEconSelectorChanged_Zone3(int change) {};
	
	protected void onEconPowerChanged_Zone4(int powerStatus) {};
	
	protected void onEconSelectorChanged_Zone4(int change) {};
	

}
