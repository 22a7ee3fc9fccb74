/*
 * Translates numeric input-selector ids into drawable resource ids for their icons. The ids are
 * int constants in a base range and in an extended range from 0x100 up, and findId switches over
 * them to pick a drawable. The class keeps no state, so calls can come in any order. Several ids
 * share one drawable, and any id without a case yields INVALID instead of a resource.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.R;

public class IconResourceMap {
	//input
	public static final int INVALID = -1;
	/**
	 * DVR is 0, so an id of 0 resolves to the DVR icon rather than INVALID; gaps in the numbering,
	 * such as 0x06 to 0x0F, have no case in findId and resolve to INVALID.
	 */
	public static final int DVR = 0;
	public static final int CBL = 0x01;
	public static final int GAME1 = 0x02;
	public static final int AUX1 = 0x03;
	public static final int GAME2 = 0x04;
	public static final int PC1 = 0x05;
	public static final int BD = 0x10;
	public static final int TAPE = 0x20;
	public static final int PHONO3 = 0x22;
	public static final int TV = 0x23;
	public static final int AM=0x24;
	public static final int FM=0x25;
	public static final int TUNER=0x26;
	public static final int SERVER=0x27;
	public static final int IRADIO=0x28;
	public static final int USB = 0x29;
	public static final int USBRear = 0x2A;
	public static final int NET = 0x2B;
	public static final int BLUETOOTH = 0x2E;
	public static final int PORT = 0x40;
	public static final int LINE1 = 0x41;
	public static final int LINE2 = 0x42;
	public static final int OPTICAL = 0x44;
	public static final int COAXIAL = 0x45;
	//Extended input
	public static final int SOURCE = 0x80;
	public static final int AUX2 = 0x100;
	public static final int AUX3 = 0x101;
	public static final int AUX4 = 0x102;
	public static final int AUX5 = 0x103;
	public static final int CD = 0x104;
	public static final int DVD = 0x105;
	public static final int GAME3=0x107;
	public static final int PC2 = 0x108;
	public static final int PHONO1=0x109;
	public static final int SAT=0x10A;
	public static final int DAP=0x10B;
	public static final int DOCK=0x10C;
	public static final int MD=0x10D;
	public static final int OTHER=0x10E;
	/**
	 * resolves the resource id of the expected correct icon based on the given id
	 *
	 * @param id	the queried input id
	 *
	 * @return		the expected icon resource id if the provided id was valid, -1 otherwise
	 */
	public static final int findId(int id){
		int result = R.drawable.ic_selector_dvr;
		// A new input needs both a constant above and a case here, otherwise findId returns
		// INVALID for it; case labels must stay distinct constants.
		switch (id){
			case DVR:	result = R.drawable.ic_selector_dvr;	break;
			case CBL:	result = R.drawable.ic_selector_cbl;	break;
			case GAME1:	result = R.drawable.ic_selector_game1;	break;
			case AUX1:	result = R.drawable.ic_selector_aux1;	break;
			case GAME2:	result = R.drawable.ic_selector_game2;	break;
			case PC1:	result = R.drawable.ic_selector_pc1;	break;
			case BD:	result = R.drawable.ic_selector_bd;		break;
			case TAPE:	result = R.drawable.ic_selector_tape;	break;
			case PHONO3:result = R.drawable.ic_selector_phono3;	break;
			case TV:	result = R.drawable.ic_selector_tv;		break;
			// AM, FM and TUNER share the tuner drawable, so the icon alone does not tell these
			// inputs apart.
			case AM:	result = R.drawable.ic_selector_tuner;	break;
			case FM:	result = R.drawable.ic_selector_tuner;	break;
			case TUNER:	result = R.drawable.ic_selector_tuner;	break;
			case SERVER:result = R.drawable.ic_selector_server;	break;
			case IRADIO:result = R.drawable.ic_selector_iradio;	break;
			case USB:	result = R.drawable.ic_selector_usb;	break;
			// USB and USBRear both resolve to the same usb drawable.
			case USBRear:result = R.drawable.ic_selector_usb;	break;
			case NET:	result = R.drawable.ic_selector_net;	break;
			case BLUETOOTH:result = R.drawable.ic_selector_bluetooth;break;
			case PORT:	result = R.drawable.ic_selector_port;	break;
			// LINE1 and LINE2 reuse the aux3 drawable, the same one AUX3 (0x101) returns further
			// down.
			case LINE1:	result = R.drawable.ic_selector_aux3;	break;
			case LINE2:	result = R.drawable.ic_selector_aux3;	break;
			case OPTICAL:result = R.drawable.ic_selector_dvr;	break;
			case COAXIAL:result = R.drawable.ic_selector_other;	break;
			case OTHER:	result = R.drawable.ic_selector_other;	break;
			case SOURCE:result = R.drawable.ic_selector_source;	break;
			case AUX2:	result = R.drawable.ic_selector_aux2;	break;
			case AUX3:	result = R.drawable.ic_selector_aux3;	break;
			case AUX4:	result = R.drawable.ic_selector_aux4;	break;
			case AUX5:	result = R.drawable.ic_selector_aux5;	break;
			case CD:	result = R.drawable.ic_selector_cd;		break;
			case DVD:	result = R.drawable.ic_selector_dvd;	break;
			case GAME3:	result = R.drawable.ic_selector_game3;	break;
			case PC2:	result = R.drawable.ic_selector_pc2;	break;
			case PHONO1:result = R.drawable.ic_selector_phono1;	break;
			case SAT:	result = R.drawable.ic_selector_sat;	break;
			case DAP:	result = R.drawable.ic_selector_dap;	break;
			case DOCK:	result = R.drawable.ic_selector_dock;	break;
			case MD:	result = R.drawable.ic_selector_md;		break;
			// Any unmatched id, for example 0x2C or a negative value, returns INVALID (-1), so a
			// caller passing the result on as a drawable id needs to check for it first.
			default: result = INVALID; break;
				
		}

	return result;
	}
}
