package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.R;

/**
 * constant value
 */
public interface IConst {
	
	// -----------------------------------------------------------------------------------------------------
	// Values
	// -----------------------------------------------------------------------------------------------------
	
	/** Value for trying the connection to a server  */
	int SO_CONN_TRY_CNT = 3;
	
	/** Value for the connection timeout  */
	int SO_CONN_TIMEOUT = 2500;
	
	/** Value for an effective value of the bar  */
	int EFFECTIVE_BAR_WIDTH = 75;
	
	/** Value for time of the button animation  */
	int BTN_ANIM_TIME = 500;
	
	/** Value for time to press the control button	 */
	int CTRL_BTN_ANIM_TIME = 200;
	
	/** Value for a repeat interval of control button   */
	int CTRL_BTN_REPEAT_INTERVAL = 500;
	
	/** return value of activity result  */
	int ACTIVITY_RESULT_OK = 0;
	/**
	 * Result codes, compared with ACTIVITY_RESULT_OK; the values only need to be distinct.
	 */
	int ACTIVITY_RESULT_RESTART = 100;
	int ACTIVITY_RESULT_DEMO = 200;
	
	/** no action is needed when the configuration is changed */
	int CONF_CHANGED_ACT_NONE = 0;
	
	/** it needs to reconstruct an activity when value of ConfigurationChanged is changed */
	int CONF_CHANGED_ACT_RESTART = 1;
	
	/** display rotation */
	int ROTATE_NO = 0;
	/**
	 * Rotation states, which must stay distinct from ROTATE_NO.
	 */
	int ROTATE_RIGHT = 1;
	int ROTATE_LEFT = 2;
	
	/** interval of seek changes */
	int SEEK_CHANGE_INTERVAL = 500;

	/** Library of a technical information */
	String TECH_INFO_URL = "http://techinfo.example/iphone/TechInfoMovieList.plist";
	
	/** save state */
	String SAVE_STATE_KEY_CONFIGURATION = "Configuration";
	
	/** Message direction string   */
	String DIR_NETTOP = "0";
	/**
	 * String codes, compared by content rather than parsed as numbers.
	 */
	String DIR_SERVICETOP = "1";
	String DIR_NOTOP = "2";
	String DIR_INIT = "-1";
	
	/** for vibration   */
	long VIBRAT_PATTERN[]={ 0, 40 };
	/**
	 * Five seconds, expressed as 5 * 1000 milliseconds.
	 */
	int DIALOG_DESTROY_TIME = 5 * 1000;		//msec
	
	/** List of NetListArray. Value of maximum. */
	int NLA_LIST_MAX_ITEM = 20000;
	
	/** The type of the request. */
	int NLA_REQUEST_ALL = 0;
	int NLA_REQUEST_INDEX = 1;
	
	/** List of NetListArray. Value to wait the maximum. */
	int NLA_LIST_REQUEST_ALLTIME = 500;
	
	/** List of NetListArray. Value to wait the maximum. */
	int NLA_LIST_REQUEST_INDEXTIME = 300;
	
	/** List of NetListArray. Number of items per request. */
	int NLA_LIST_REQUEST_ITEM =30;
	
	/** List of NetListArray. Maximum queue number. */
	int NLA_LIST_QUEUE = 5;
	
	/** DisplayObject. The string DisplayObject screen type. */
	int DISP_TOP	= 0;
	/**
	 * Screen-type codes; DISP_UNKNWON sits apart from the sequential range as a fallback.
	 */
	int DISP_POPUP  = 1;
	int DISP_LIST 	= 2;
	int DISP_PLAY 	= 3;
	int DISP_PLAY_ZONE	= 4;
	int DISP_UNKNWON 	= 99;
	
	/** UI information. String UI classification. */
	String UITYPE_RESERVED	= "0";
	/**
	 * UI classifications, held as single-digit strings.
	 */
	String UITYPE_MENU 		= "1";
	String UITYPE_PLAYBACK 	= "2";
	String UITYPE_POPUP 	= "3";
	String UITYPE_KEYBOARD 	= "4";
	String UITYPE_MENULIST 	= "5";
	
	// -----------------------------------------------------------------------------------------------------
	//  Resource
	// -----------------------------------------------------------------------------------------------------
	
	int ICON_DEFAULT				= R.drawable.ic_app;
	int ICON_SERVER					= R.drawable.ic_server;
	int ICON_PLAY_SP				= R.drawable.ic_play_sp;
	int ICON_PRGM_AUPEO				= R.drawable.ic_pram_aupeo;
	int ICON_PROGRAM				= R.drawable.ic_program;
	int ICON_BROADCAST				= R.drawable.ic_broadcast;
	int ICON_USB					= R.drawable.ic_usb;
	int ICON_SETUP					= R.drawable.ic_setup;
	int ICON_NETWORK				= R.drawable.ic_network;
	int ICON_COMPANY				= R.drawable.ic_company;
	int ICON_INFO					= R.drawable.ic_info;
	int ICON_PLAY					= R.drawable.ic_play;
	int ICON_MULTI_ACCOUNT			= R.drawable.ic_multi_account;
	int ICON_ACCOUNT				= R.drawable.ic_account;
	int ICON_ALBUM					= R.drawable.ic_album;
	int ICON_PLAYLIST				= R.drawable.ic_playlist;
	int ICON_PLAYLIST_C				= R.drawable.ic_playlist_collab;
	int ICON_STARRED				= R.drawable.ic_starred;
	int ICON_WHATS_NEW				= R.drawable.ic_whats_new;
	int ICON_TRACK					= R.drawable.ic_track;
	int ICON_ARTIST					= R.drawable.ic_artist;
	int ICON_PLAYING				= R.drawable.ic_now_playing;
	int ICON_SEARCH					= R.drawable.ic_search;
	int ICON_FOLDER_SP				= R.drawable.ic_playlist_folder;
	int ICON_FOLDER_X				= R.drawable.ic_folder_x;
	int ICON_TITLE_X				= R.drawable.ic_title_x;
	int ICON_INBOX_SP				= R.drawable.ic_inbox_sp;
	int ICON_TITLE					= R.drawable.ic_title;
	int ICON_FOLDER					= R.drawable.ic_folder;
	int ICON_SERVER_X				= R.drawable.ic_server_x;
	int ICON_CHECK					= R.drawable.ic_check;
	int ICON_UNSTARRED				= R.drawable.ic_star;
	
	// -----------------------------------------------------------------------------------------------------
	//  IL Icon list
	// -----------------------------------------------------------------------------------------------------
	// list icon resource
	String IL_NONE 				= "FF";
	/**
	 * Two-character hexadecimal codes; the values jump from "06" to "10".
	 */
	String IL_INTERNET_RADIO 	= "00";	
	String IL_SERVER	 		= "01";
	String IL_USB		 		= "02";
	String IL_IPOD		 		= "03";
	String IL_DLNA		 		= "04";
	String IL_WIFI				= "05";
	String IL_FAVORITE	 		= "06";
	String IL_ACCOUNT 			= "10";
	String IL_ALBUM				= "11";
	String IL_PLAYLIST			= "12";
	String IL_PLAYLIST_C		= "13";
	String IL_STARRED			= "14";
	String IL_WHATS_NEW			= "15";
	String IL_TRACK				= "16";
	String IL_ARTIST			= "17";
	String IL_PLAY				= "18";
	String IL_SEARCH			= "19";
	String IL_FOLDER			= "1A";

	/**
	 * The left-icon string and int tables are parallel: the code at index i maps to the resource
	 * at index i, so both must keep the same length and order.
	 */
	String[] sIconLeftIDString = { 
			IL_INTERNET_RADIO, IL_SERVER, IL_USB, 
			IL_IPOD, IL_DLNA, IL_WIFI, IL_FAVORITE, IL_ACCOUNT, IL_ALBUM,
			IL_PLAYLIST, IL_PLAYLIST_C, IL_STARRED, IL_WHATS_NEW, IL_TRACK,
			IL_ARTIST, IL_PLAY, IL_SEARCH, IL_FOLDER, IL_NONE
	};
	
	/**
	 * Several codes (USB, iPod, DLNA and others) share ICON_DEFAULT; the last entry pairs IL_NONE
	 * with the default icon.
	 */
	int[] sIconLeftIDInt = { 
			ICON_DEFAULT, ICON_SERVER, ICON_DEFAULT, 
			ICON_DEFAULT, ICON_DEFAULT, ICON_DEFAULT, ICON_DEFAULT, ICON_ACCOUNT, ICON_ALBUM,
			ICON_PLAYLIST, ICON_PLAYLIST_C, ICON_STARRED, ICON_WHATS_NEW, ICON_TRACK,
			ICON_ARTIST, ICON_PLAYING, ICON_SEARCH, ICON_FOLDER_SP, ICON_DEFAULT
	};
	
	// right icon list 
	String[] sIconListIDString = { 
		"0", "A", "B", "F", "M", "P", "S", "T", "a", "b", "c", "d", "e"
	};
	
	/**
	 * Parallel to sIconListIDString; lookups are case-sensitive, so "A" and "a" map to different
	 * icons.
	 */
	int[] sIconListIDInt = { 
		ICON_PLAYING, ICON_ARTIST, ICON_ALBUM, ICON_FOLDER_SP, ICON_TRACK, ICON_PLAYLIST, ICON_SEARCH, ICON_TRACK,
		ICON_ACCOUNT, ICON_PLAYLIST_C, ICON_STARRED, ICON_UNSTARRED, ICON_WHATS_NEW
	};
	
	// icon ID list
	String[] sNewIconListIDString = {
			"29", "2a", "2b", "2c", "2d", "2e", "2f",
			"30", "31", "32", "33", "34", "35", "36",
			"37", "38", "39", "3a", "3b", "3c", "3d",
			"3e", "3f", "40", "41", "42", "43", "44",
			"45", "46", "ff"};
	
	/**
	 * Parallel to sNewIconListIDString: 31 codes and 31 resources, ending with "ff" paired with
	 * ICON_DEFAULT.
	 */
	int[] sNewIconListIDInt = {
			ICON_FOLDER, ICON_FOLDER_X, ICON_SERVER, ICON_SERVER_X, ICON_TITLE,
			ICON_TITLE_X, ICON_PROGRAM, ICON_BROADCAST, ICON_USB, ICON_SETUP,
			ICON_NETWORK, ICON_COMPANY, ICON_INFO, ICON_PLAY, ICON_MULTI_ACCOUNT,
			ICON_ACCOUNT, ICON_ALBUM, ICON_PLAYLIST, ICON_PLAYLIST_C, ICON_STARRED,
			ICON_WHATS_NEW, ICON_ARTIST, ICON_TRACK, ICON_UNSTARRED, ICON_PLAY_SP,
			ICON_PRGM_AUPEO, ICON_SEARCH, ICON_FOLDER_SP, ICON_INBOX_SP,ICON_CHECK,
			ICON_DEFAULT
	};
	
	// -----------------------------------------------------------------------------------------------------
	//  Demo play list
	// -----------------------------------------------------------------------------------------------------	
	int DEMO_LIST_CNT = 10;
	int DEMO_PLAY_TITLE_CNT = 10;
	/**
	 * DEMO_LIST_CNT must match this array's length.
	 */
	String DEMO_LIST[] = { "C0P",
			"V8-Rock Channnel",
			"U0-Jazz Channel",
			"U0-Classic Channel",
			"U0-Latin Channel",
			"U0-Easy Listening Channel",
			"U0-Oldies Channel",
			"U0-News Channel",
			"U0-Weather Report Channel",
			"U0-Traffic Information Channel"};
	
	/**
	 * DEMO_PLAY_TITLE_CNT must match this array's length.
	 */
	String DEMO_PLAY_TITLE[] = {
			"Lazy Classic Ver.",
			"Base Line Loudness Ver.",
			"Electronical Technology Ver.",
			"Jazz Drive Mix Ver.",
			"Common Sense Ver.",
			"Instrumental Ver.",
			"Water Silence Ver.",
			"Calfornia Remix Ver.",
			"Radio Edit Ver.",
			"Street Anthem Ver.",
	};
}
