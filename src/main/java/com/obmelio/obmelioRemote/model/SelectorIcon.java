/*
 * Maps each input selector to a numeric key and to the icon resource id found for that key.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.common.IconResourceMap;

/**
 * EISCPコマンドとセレクターアイコンとのマッピングを行なっておく。
 *
 */
public enum SelectorIcon {
	BD(0x00010),
	DVD(0x00105),
	CD(0x00104),
	PHONO1(0x00109),
	PHONO3(0x00022),
	TAPE(0x00020),
	MD(0x0010D),
	DAP(0x0010B),
	DOCK(0x0010C),
	GAME1(0x00002),
	GAME2(0x00004),
	GAME3(0x00107),
	PC1(0x00005),
	PC2(0x00108),
	SERVER(0x00027),
	DVR(0x00000),
	CBL(0x00001),
	TV(0x00023),
	USB(0x00029),
	TUNER(0x00026),
	SAT(0x0010A),
	AUX3(0x00101),
	NET(0x0002B),
	IRADIO(0x00028),
	OTHER(0x0010E),
	SOURCE(0x00080);

	private final IconContext mIconContext;
	
	/**
	 * Runs once per constant when the enum is initialised, so IconResourceMap must be usable by
	 * then. The key and the looked-up id are kept together in an IconContext.
	 */
	private SelectorIcon(int key) {
		int id = IconResourceMap.findId(key); 
		mIconContext = new IconContext(key, id);
	}
	
	public final IconContext getIconContext() {
		return mIconContext;
	}
}
