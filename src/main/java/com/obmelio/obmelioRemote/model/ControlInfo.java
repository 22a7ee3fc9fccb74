/*
 * Collects what one receiver supports, one parsed line at a time, and hands it back through public
 * getters. Code in this package feeds each line to one of six package-private setControl
 * overloads, chosen by argument count and, in two of them, by a machine value of 2013. Labels that
 * the two-argument form and the 2013 flag form do not recognise land in a property map, which get
 * and getBoolean read. A MODEL_TYPE line also rewrites static labels shared by every instance.
 * Four of the overloads swallow any exception, so bad numbers leave earlier values in place.
 */
package com.obmelio.obmelioRemote.model;

import java.util.HashMap;

/**
 * 
 * available control command for a receiver must be dynamically made.
 * some receiver may support a special control but some may not support.
 * 
 * The supported controls are set line by line through setControl(),
 * then they can be queried from this object.
 *
 */
public final class ControlInfo {

	/**
	 * Set by a two-argument TUNER line when its value is anything but "0", or by a 2013 "TUNER
	 * Control" line when its value is exactly "1"; hasTuner and ismHasTuner both return it.
	 */
	private boolean mHasTuner = false;
	private boolean mHasHome  = false;
	
	private boolean mHasInfo  = false;
	private boolean mHasTone = false;
	/**
	 * The LMD mode flags start true. A two-argument line with "0" can clear them, but the 2013
	 * five-argument form only ever sets them to true.
	 */
	private boolean mLmdMovie = true;
	private boolean mLmdMusic = true;
	private boolean mLmdGame = true;
	private boolean mThx    = false;
	private boolean mPureAudio = false;

	/**
	 * Kept as the strings "on" or "off", and "off" until a matching line arrives with exactly "1".
	 */
	private String  mPhaseMatchingBassStatus = "off";
	private String mToneDirect = "off";
	/**
	 * Min and max stay as raw strings and are null until a supported line sets them; the range
	 * getters parse them only when called.
	 */
	private String	mBassMin =null;
	private String	mBassMax =null;
	private String  mTrebleMin =null;
	private String  mTrebleMax =null;
	/**
	 * A VOLUME_STEP line replaces these defaults of 80 and 1.
	 */
	private int mMaxVolume = 80;
	private int mVolStep = 1;
	private int mUsbCount = 0;
	/**
	 * Each step stays 0 until a supported line is parsed, so 0 also means the control was never
	 * reported.
	 */
	private int mBassStep = 0;
	private int mTrebleStep = 0;
	private int mCenterLevStep = 0;
	private int mSubwooferlevStep = 0;
	private int mSubwoofer1levStep = 0;
	private int mSubwoofer2levStep = 0;
	/**
	 * The positions stay 0 and the codes below stay null until a 2013 five-argument line with flag
	 * "1" fills them.
	 */
	private int mLmdMoviePosition = 0;
	private int mLmdMusicPosition = 0;
	private int mLmdGamePosition = 0;
	private int mLmdThxPosition = 0;
	private int mLmdStereoPosition = 0;
	private int mLmdDirectPosition = 0;
	private int mLmdPureAudioPosition = 0;
	private int mMenuPosition = 0;
	private int mHomePosition = 0;
	private int mQuickPositon = 0;
	
	private String mCenterLevMin =null;
	private String mCenterLevMax=null;
	private String mSubwooferlevMin=null;
	private String mSubwooferlevMax=null;
	private String mSubwoofer1levMin=null;
	private String mSubwoofer1levMax=null;
	private String mSubwoofer2levMin=null;
	private String mSubwoofer2levMax=null;
	private String mLmdMovieCode=null;
	private String mLmdMusicCode=null;
	private String mLmdGameCode=null;
	private String mLmdThxCode=null;
	private String mLmdStereoCode=null;
	private String mLmdDirectCode=null;
	private String mLmdPureAudioCode=null;
	private String mHomeCode=null;
	private String mQuickCode=null;
	private String mMenuCode=null;
	private boolean mHasTunerFreq = false;
	private boolean mLmdStereo    = false;
	private boolean mLmdDirect    = false;
	private boolean mHasCursor    = false;
	private boolean mHasQuick    = false;
	private boolean mHasMenu    = false;
	
	/**
	 * Stay xx9 and AV_RECEIVER until a two-argument MODEL_TYPE or CATEGORY line replaces them with
	 * whatever text it carries.
	 */
	private String	mModelType = MODEL_TYPE_9;
	private String	mCategory = CATEGORY_AV_RECEIVER;
	/**
	 * Keyed by the exact label text, so a later line with the same label overwrites the earlier
	 * value.
	 */
	private HashMap<String, String> mProperties = new HashMap<String, String>();
	/**
	 * 2012 type model names
	 */
	public static final String kTunerId = "TUNER";
	/**
	 * These labels are compared case-sensitively by the two-argument form and the VOLUME_STEP
	 * form.
	 */
	public static final String kHomeId = "HOME";
	public static final String kToneId = "TONE";
	public static final String kInfoId = "INFO";
	public static final String kVolumeStepId = "VOLUME_STEP";
	public static final String kLmdMusicId = "LMD_MUSIC";
	public static final String kLmdMovieId = "LMD_MOVIE";
	public static final String kLmdGameId = "LMD_GAME";
	public static final String kThxId = "THX";
	public static final String kPureAudioId = "PUREAUDIO";

	public static final String kUsbCount = "USB_COUNT";

	public static final String kModelType = "MODEL_TYPE";

	public static final String kCategory = "CATEGORY";

	public static final String kPhase_matching_bass = "PHASE_MATCHING_BASS";
	public static final String kTone_direct = "TONE_DIRECT";
	
	
	/**
	 * 2013 type model names
	 */
	public static final String kBass = "BASS";
	/**
	 * The six-argument and five-argument forms compare these labels ignoring case, so "bass"
	 * matches; the four-argument form uses kBass and kTreble case-sensitively.
	 */
	public static final String kTreble = "TREBLE";
	public static final String kCenterLevel = "Center level";
	public static final String kSubwooferLevel = "Subwoofer Level";
	public static final String kSubwoofer1Level = "Subwoofer1 Level";
	public static final String kSubwoofer2Level = "Subwoofer2 Level";
	public static final String kLmdMovieId_2013 = "LMD Movie/TV";
	public static final String kLmdMusicId_2013 = "LMD Music";
	public static final String kLmdGameId_2013 = "LMD Game";
	public static final String kThxId_2013 = "LMD THX";
	public static final String kLmdStereo = "LMD Stereo";
	public static final String kLmdDirect = "LMD Direct";
	public static final String kLmdPureAudio = "LMD Pure Audio";
	public static final String kQuick = "Quick";
	public static final String kMenu = "Menu";
	public static final String kTuerControl = "TUNER Control";
	public static final String kTunerFreqControl = "TUNER Freq Control";
	public static final String kCursor = "Cursor";
	public static final String kPhase_matching_bass_2013 = "Phase Matching Bass";
	
	
	/**
	 * These are not final, because updateControlString reassigns them. Being static, every
	 * instance sees the labels chosen by the last MODEL_TYPE line processed anywhere.
	 */
	public static String kAMPControlRI = "AMP Control(RI)";
	public static String kCDControlRI = "CD Control(RI)";
	public static String kCDControl = "CD Control";
	public static String kBDControlCEC = "BD Control(CEC)";
	public static String kTVControlCEC = "TV Control(CEC)";
	
	/**
	 * Of these, only MODEL_TYPE_2013 is compared anywhere in this class; MODEL_TYPE_9 serves as
	 * the default.
	 */
	public static final String MODEL_TYPE_2012 = "2012";
	public static final String MODEL_TYPE_2013 = "2013";
	public static final String MODEL_TYPE_8 = "xx8";
	public static final String MODEL_TYPE_9 = "xx9";
	
	/**
	 * This class compares none of these categories; getCategory returns the CATEGORY line's text
	 * as is.
	 */
	public static final String CATEGORY_STEREO_RECEIVER = "STEREO_RECEIVER";
	public static final String CATEGORY_STEREO_RECEIVER_2013 = "STEREO Receiver";
	public static final String CATEGORY_AV_RECEIVER = "AV_RECEIVER";
	public static final String CATEGORY_NETWORK_RECEIVER = "Network Receiver";
	public static final String CATEGORY_AV_RECEIVER_2013 = "AV Receiver";
	public static final String CATEGORY_AV_CENTER = "AV_CENTER";	
	public static final String CATEGORY_AV_CENTER_2013 = "AV Center";	
	public static final String CATEGORY_AV_RECEIVER_TEAC = "AV_RECEIVER(TEAC)";
	public static final String CATEGORY_AV_RECEIVER_TEAC_2013 = "AV Receiver(TEAC)";
	public static final String CATEGORY_AV_RECEIVER_TASCAM = "AV_RECEIVER(TASCAM)";
	public static final String CATEGORY_AV_RECEIVER_TASCAM_2013 = "AV Receiver(TASCAM)";
	public static final String CATEGORY_CD_RECEIVER = "CD_RECEIVER";
	public static final String CATEGORY_TUNER = "TUNER";
	
	
	/**
	 * Package-private, so instances are created and filled only from this package.
	 */
	ControlInfo() {};
	
	/**
	 * For "2013" it picks the spaced labels; any other type picks underscore forms, and
	 * kCDControlRI ends up the same either way. A null modelType throws, which the two-argument
	 * caller swallows after it has already stored null as the model type.
	 */
	final void updateControlString(String modelType)
	{
		
		if(modelType.equals(MODEL_TYPE_2013))
		{
			kAMPControlRI = "AMP Control(RI)";
			kCDControlRI = "CD Control(RI)";
			kCDControl = "CD Control";
			kBDControlCEC = "BD Control(CEC)";
			kTVControlCEC = "TV Control(CEC)";		
			
		}
		else
		{
			kAMPControlRI = "AMP_CONTROL";
			kCDControlRI = "CD Control(RI)";
			kCDControl = "CD_CONTROL";
			kBDControlCEC = "BD_CONTROL";
			kTVControlCEC = "TV_CONTROL";				
		}
		
		
		
	}
	/**
	 * 
	 * set 1 line information such as Bass, Treble, Center level or Subwoofer level.
	 * If the line has given information, it means receiver supports the control.
	 *  
	 * @param id - label. 
	 * @param disableFlag : "1" if the control is supported.
	 * @param zone : available zone which this control can control.
	 * @param min: min value.
	 * @param max: max value.
	 * @param step: step value.
	 */
	final void setControl(String id, String disableFlag, String zone, String min, String max, String step)
	{
		// The control counts as supported only when the flag is exactly "1"; other flags leave
		// earlier values untouched rather than clearing them. Max and min are stored before step
		// is parsed. For example, ("Bass","1","Main","-6","6","x") keeps "-6" and "6" and the
		// previous step.
		try
		{		
			if(id.equalsIgnoreCase(kBass))
			{
				if(disableFlag.equals("1"))
				{
					mBassMax = max;
					mBassMin = min;
					mBassStep = Integer.parseInt(step);
				}
			}
			else if(id.equalsIgnoreCase(kTreble))
			{
				if(disableFlag.equals("1"))
				{				
					mTrebleMax =  max;
					mTrebleMin =  min;
					mTrebleStep = Integer.parseInt(step);
				}
			}
			else if(id.equalsIgnoreCase(kCenterLevel))
			{
				if(disableFlag.equals("1"))
				{
					mCenterLevMax = max;
					mCenterLevMin = min;
					mCenterLevStep = Integer.parseInt(step);
				}
			}
			else if(id.equalsIgnoreCase(kSubwooferLevel))
			{
				if(disableFlag.equals("1"))
				{
					mSubwooferlevMax = max;
					mSubwooferlevMin = min;
					mSubwooferlevStep = Integer.parseInt(step);
				}
			}
			else if(id.equalsIgnoreCase(kSubwoofer1Level))
			{
				if(disableFlag.equals("1"))
				{
					mSubwoofer1levMax = max;
					mSubwoofer1levMin = min;
					mSubwoofer1levStep = Integer.parseInt(step);
				}
			}		
			else if(id.equalsIgnoreCase(kSubwoofer2Level))
			{
				if(disableFlag.equals("1"))
				{
					mSubwoofer2levMax = max;
					mSubwoofer2levMin = min;
					mSubwoofer2levStep = Integer.parseInt(step);
				}
			}
		}
		catch(Exception e)
		{
			/* anyway catch exception */
		}
	}
	
	/**
	 * 
	 * set 1 line information such as Bass, Treble
	 * If the line has given information, it means receiver supports the control.
	 *  
	 * @param id - label. 
	 * @param min: min value.
	 * @param max: max value.
	 * @param step: step value.
	 */
	final void setControl(String id, String min, String max, String step)
	{
		// Takes no flag and matches case-sensitively, so "BASS" is stored but "Bass" is ignored.
		// As in the six-argument form, min and max are stored before a bad step aborts the line.
		try
		{
		    if(id.equals(kBass))
		    {
			    mBassMax = max;
			    mBassMin = min;
			    mBassStep = Integer.parseInt(step);
		    }
		    else if(id.equals(kTreble))
		    {
			    mTrebleMax =  max;
				mTrebleMin =  min;
				mTrebleStep = Integer.parseInt(step);
		    }
		}
		catch(Exception e)
		{
			/* anyway catch exception */
		}
	}
	
	/**
	 * set 1 line information of LMD mode, Home, Quick or Menu.
	 * @param position 
	 */
	final void setControl(String id, String disableFlag, String code, String position, int machine)
	{
		// Lines for any machine other than 2013 are ignored. Nothing is caught here: a non-numeric
		// position throws after the flag and code have already been set. For example,
		// ("Quick","1","Q1","abc",2013) sets mHasQuick and mQuickCode, then throws.
		if(machine == 2013)
		{
			if(id.equalsIgnoreCase(kLmdMovieId_2013) && disableFlag.equals("1"))
			{
				mLmdMovie = true;
				mLmdMovieCode = code;
				mLmdMoviePosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kLmdMusicId_2013) && disableFlag.equals("1"))
			{
				mLmdMusic = true;
				mLmdMusicCode = code;
				mLmdMusicPosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kLmdGameId_2013) && disableFlag.equals("1"))
			{
				mLmdGame = true;
				mLmdGameCode = code;
				mLmdGamePosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kThxId_2013) && disableFlag.equals("1"))
			{
				mThx = true;
				mLmdThxCode = code;
				mLmdThxPosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kLmdStereo) && disableFlag.equals("1"))
			{
				mLmdStereo = true;
				mLmdStereoCode = code;
				mLmdStereoPosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kLmdDirect) && disableFlag.equals("1"))
			{
				mLmdDirect = true;
				mLmdDirectCode = code;
				mLmdDirectPosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kLmdPureAudio) && disableFlag.equals("1"))
			{
				mPureAudio = true;
				mLmdPureAudioCode = code;
				mLmdPureAudioPosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kHomeId) && disableFlag.equals("1"))
			{
				mHasHome = true;
				mHomeCode = code;
				mHomePosition = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kQuick) && disableFlag.equals("1"))
			{
				mHasQuick = true;
				mQuickCode = code;
				mQuickPositon = Integer.parseInt(position);
			}
			else if(id.equalsIgnoreCase(kMenu) && disableFlag.equals("1"))
			{
				mHasMenu = true;
				mMenuCode = code;
				mMenuPosition = Integer.parseInt(position);
			}
		}
	}	
	
	/**
	 * Max is parsed before step. For example, ("VOLUME_STEP","100","x") sets max volume to 100 and
	 * keeps step at 1.
	 */
	final void setControl(String id, String max, String step)
	{
		try
		{
		    if(id.equals(kVolumeStepId))
		    {
			    mMaxVolume = Integer.parseInt(max);
			    mVolStep = Integer.parseInt(step);
		    }
		}
		catch(Exception e)
		{
			/* anyway catch exception */
		}
	}
	
	/**
	 * Applies only when machine is 2013. For the labels it recognises, any flag other than "1"
	 * turns the feature off, unlike the two-argument form, where only "0" does. There is no catch,
	 * so a null id or flag throws to the caller.
	 */
	final void setControl(String id, String disableFlag, int machine)
	{
		if(machine == 2013)
		{
			if(id.equalsIgnoreCase(kPhase_matching_bass_2013))
			{
				if(disableFlag.equals("1"))
				{
					mPhaseMatchingBassStatus = "on";
				}
				else
				{
					mPhaseMatchingBassStatus = "off";
				}
			}
			else if(id.equalsIgnoreCase(kTuerControl))
			{
				mHasTuner = disableFlag.equals("1") ? true : false;
			}
			else if(id.equalsIgnoreCase(kTunerFreqControl))
			{
				mHasTunerFreq = disableFlag.equals("1") ? true : false;
			}
			else if(id.equalsIgnoreCase(kInfoId))
			{
				mHasInfo = disableFlag.equals("1") ? true : false;
			}
			else if(id.equalsIgnoreCase(kCursor))
			{
				mHasCursor = disableFlag.equals("1") ? true : false;
			}
			else
			{
				// Unrecognised 2013 labels go into the property map with their raw flag, for
				// getBoolean to read.
				mProperties.put(id, disableFlag);
			}
		}
	}
	
    /**
     * 
     * set 1 line information
     *  
     * @param id
     * @param disableFlag : "0": not supported, otherwise supported (or the value for numeric labels)
     */
	final void setControl(String id, String disableFlag)
    {
		// Feature flags are cleared only by exactly "0", so "2" or "" count as supported. Phase
		// matching bass and tone direct turn on only for "1". For example, ("TONE","2") makes
		// hasTone true, while ("TONE_DIRECT","2") sets tone direct to "off".
		try
		{		
			if(id.equals(kPhase_matching_bass))
			{
				boolean ison = disableFlag.equals("1");
				if(ison)
				{
					mPhaseMatchingBassStatus = "on";
				}
				else
				{
					mPhaseMatchingBassStatus = "off";
				}
			}			
			else if(id.equals(kTone_direct))
			{
				boolean ison = disableFlag.equals("1");
				if(ison)
				{
					mToneDirect = "on";
				}
				else
				{
					mToneDirect = "off";
				}
			}			
			else if(id.equals(kTunerId))
			{
				mHasTuner = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kHomeId))
			{
				mHasHome = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kInfoId))
			{
				mHasInfo = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kToneId))
			{
				mHasTone = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kVolumeStepId))
			{
				// In this form VOLUME_STEP carries only the maximum; the step is left as it was.
				mMaxVolume = Integer.parseInt(disableFlag);
			}
			else if(id.equals(kLmdMusicId))
			{
				mLmdMusic = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kLmdMovieId))
			{
				mLmdMovie = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kLmdGameId))
			{
				mLmdGame = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kThxId))
			{
				mThx = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kPureAudioId))
			{
				mPureAudio = disableFlag.equals("0") ? false : true;
			}
			else if(id.equals(kUsbCount))
			{
				mUsbCount = Integer.parseInt(disableFlag);
			}
			else if(id.equals(kModelType))
			{
				mModelType = disableFlag;
				// Rewrites the shared static control labels to match the new type.
				updateControlString(mModelType);
			}
			else if(id.equals(kCategory))
			{
				mCategory = disableFlag;
			}
			else
			{
				// Any label not matched above is kept in the property map with its raw value.
				mProperties.put(id, disableFlag);
			}
		}
		catch(Exception e)
		{
			/* anyway catch exception */
		}
    }

	/**
	 * if this you has Tuner device, it returns true otherwise false.
	 * @return
	 */
	public final boolean hasTuner()
    {
	    return mHasTuner;
    }
	public final boolean hasTone()
	{
		return mHasTone;
	}

	public final boolean hasHome()
    {
	    return mHasHome;
    }
	
	public final boolean hasInfo()
	{
		return mHasInfo;
	}
	/**
	 * Returns 80 unless a VOLUME_STEP line supplied a number.
	 */
	public final int getMaxVolume()
    {
	    return mMaxVolume;
    }
	public final boolean hasLmdMusic()
    {
	    return mLmdMusic;
    }
	public final boolean hasLmdMovie()
    {
	    return mLmdMovie;
    }
	public final boolean hasLmdGame()
    {
	    return mLmdGame;
    }
	public final boolean hasThx()
    {
	    return mThx;
    }
	public final boolean hasPureAudio()
    {
	    return mPureAudio;
    }
	public final int getUsbCount()
    {
	    return mUsbCount;
    }


	public final String getModelType()
	{
	    return mModelType;
	}

	public final String getCategory()
	{
	    return mCategory;
	}
	
	/**
	 * get any propreties which is not yet implemented.
	 * @param key label name
	 */
	public final String get(String key)
	{
		// Returns the raw stored text, or null for a label that was never seen.
		return mProperties.get(key);
	}
	
	/**
	 * get any propreties which is not yet implemented.
	 * @param key label name
	 */
	public final boolean getBoolean(String key)
	{
		return getBoolean(key, false);
	}

	/**
	 * get any propreties which is not yet implemented.
	 * @param key label name
	 */
	public final boolean getBoolean(String key, boolean defaultValue)
	{
		String v = mProperties.get(key);
		// Only exactly "1" gives true, so "0" and "2" both give false; a label never stored gives
		// defaultValue.
		return v != null ? v.equals("1") : defaultValue;
	}
	
	/* 2013 */
	
	public boolean ismHasCursor() {
		return mHasCursor;
	}

	

	public boolean ismHasQuick() {
		return mHasQuick;
	}

	public boolean ismHasMenu() {
		return mHasMenu;
	}
	
	/**
	 * Returns the same field as hasTuner.
	 */
	public boolean ismHasTuner() {
		return mHasTuner;
	}

	

	public String getmBassMin() {
		return mBassMin;
	}

	public String getmBassMax() {
		return mBassMax;
	}
	
	public int getmBassRange() {
		// Parses both ends on each call. For example, min "-6" and max "6" give 12. Before any
		// Bass line both are null, and Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(mBassMax) - Integer.parseInt(mBassMin);
	}

	public String getmTrebleMin() {
		return mTrebleMin;
	}

	public String getmTrebleMax() {
		return mTrebleMax;
	}
	
	public int getmTrebleRange() {
		// Parsed the same way as the bass range, so it throws NumberFormatException until a Treble
		// line has set both ends.
		return Integer.parseInt(mTrebleMax) - Integer.parseInt(mTrebleMin);
	}

		/**
		 * Returns 0 when no supported Bass line arrived or its step failed to parse.
		 */
		public int getmBassStep() {
		return mBassStep;
	}

	public int getmTrebleStep() {
		return mTrebleStep;
	}



	/**
	 * Returns 0 until a supported Center level line arrives; the min and max getters below return
	 * null until then.
	 */
	public int getmCenterLevStep() {
		return mCenterLevStep;
	}

	public String getmCenterLevMin() {
		return mCenterLevMin;
	}

	public String getmCenterLevMax() {
		return mCenterLevMax;
	}

	

	public boolean ismHasTunerFreq() {
		return mHasTunerFreq;
	}





	/**
	 * Each subwoofer step stays 0, and each min and max stays null, until a line with flag "1"
	 * arrives for that exact subwoofer label.
	 */
	public int getmSubwooferlevStep() {
		return mSubwooferlevStep;
	}



	public int getmSubwoofer1levStep() {
		return mSubwoofer1levStep;
	}



	public int getmSubwoofer2levStep() {
		return mSubwoofer2levStep;
	}



	public String getmSubwooferlevMin() {
		return mSubwooferlevMin;
	}



	public String getmSubwooferlevMax() {
		return mSubwooferlevMax;
	}



	public String getmSubwoofer1levMin() {
		return mSubwoofer1levMin;
	}



	public String getmSubwoofer1levMax() {
		return mSubwoofer1levMax;
	}



	public String getmSubwoofer2levMin() {
		return mSubwoofer2levMin;
	}



	public String getmSubwoofer2levMax() {
		return mSubwoofer2levMax;
	}
	
	
	
	
	
}
