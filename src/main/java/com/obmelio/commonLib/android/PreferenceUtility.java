/*
 * Typed read and write wrappers over the default SharedPreferences of the application context.
 * Every call resolves the store afresh through getPref, and each write uses a new editor from
 * getPrefEditor, so no editor is shared between calls. A null Context throws
 * CommonRuntimeException instead of yielding a default. Writes use commit, which persists
 * synchronously and returns whether the write succeeded; setString alone adds an apply fallback
 * when commit reports failure.
 */
package com.obmelio.commonLib.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmelio.commonLib.exception.CommonRuntimeException;

public final class PreferenceUtility
{
	public static final boolean contains (final Context context, final String key)
	{
		boolean result = false;
		
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			result = sp.contains (key);
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean clear (final Context context)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			// Removes every key in the default store, not only keys written through this class.
			result = edit.clear ().commit ();
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean remove (final Context context, final String key)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			// Removing a key that is absent changes nothing but still runs a commit.
			result = edit.remove (key).commit ();
		}
		
		return result;
	}
	
	public static final String getString (final Context context, final String key)
	{
		// An absent key yields null.
		final String result = getString (context, key, null);
		return result;
	}
	
	public static final String getString (final Context context, final String key, final String defValue)
	{
		String result = defValue;
		
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			// Returns defValue when the key is absent; a value stored under another type throws
			// ClassCastException.
			result = sp.getString (key, defValue);
		}
		
		return result;
	}
	
	public static final boolean getBool (final Context context, final String key)
	{
		// An absent key yields false.
		final boolean result = getBool (context, key, false);
		return result;
	}
	
	public static final boolean getBool (final Context context, final String key, final boolean defValue)
	{
		boolean result = defValue;
		
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			result = sp.getBoolean (key, defValue);
		}
		
		return result;
	}
	
	public static final float getFloat (final Context context, final String key)
	{
		// An absent key yields 0.
		final float result = getFloat (context, key, 0.0f);
		return result;
	}
	
	public static final float getFloat (final Context context, final String key, final float defValue)
	{
		float result = defValue;
		
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			result = sp.getFloat (key, defValue);
		}
		
		return result;
	}
	
	public static final int getInt (final Context context, final String key)
	{
		final int result = getInt (context, key, 0);
		return result;
	}
	
	public static final int getInt (final Context context, final String key, final int defValue)
	{
		int result = defValue;
		
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			result = sp.getInt (key, defValue);
		}
		
		return result;
	}
	
	public static final long getLong (final Context context, final String key)
	{
		final long result = getLong (context, key, 0);
		return result;
	}
	
	public static final long getLong (final Context context, final String key, final long defValue)
	{
		long result = defValue;
		
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			result = sp.getLong (key, defValue);
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean setString (final Context context, final String key, final String value)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			// commit writes synchronously and reports a failed write as false.
			result = edit.putString (key, value).commit ();
			if (!result)
			{
				// When commit fails, the same value is queued again with apply, which writes
				// asynchronously and reports nothing; the method then returns true whatever that
				// write's outcome.
				edit.putString (key, value).apply ();
				result = true;
			}
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean setBool (final Context context, final String key, final boolean value)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			// Unlike setString, a failed commit here is returned as false with no second attempt.
			result = edit.putBoolean (key, value).commit ();
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean setFloat (final Context context, final String key, final float value)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			result = edit.putFloat (key, value).commit ();
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean setInt (final Context context, final String key, final int value)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			result = edit.putInt (key, value).commit ();
		}
		
		return result;
	}
	
	@SuppressLint ("CommitPrefEdits")
	public static final boolean setLong (final Context context, final String key, final long value)
	{
		boolean result = false;
		
		final SharedPreferences.Editor edit = getPrefEditor (context);
		if (null != edit)
		{
			result = edit.putLong (key, value).commit ();
		}
		
		return result;
	}
	
	private static final SharedPreferences getPref (final Context context)
	{
		if (null == context)
		{
			final String ERR_MSG = "Context Object is null.";
			throw new CommonRuntimeException (ERR_MSG);
		}
		
		// Using the application context ties the store to the app rather than the caller, so every
		// Activity or Service reads the same preferences file.
		final Context appCtx = context.getApplicationContext ();
		final SharedPreferences result = PreferenceManager.getDefaultSharedPreferences (appCtx);
		return result;
	}
	
	private static final SharedPreferences.Editor getPrefEditor (final Context context)
	{
		SharedPreferences.Editor result = null;
		final SharedPreferences sp = getPref (context);
		if (null != sp)
		{
			// Each call gets a fresh editor, and its changes reach storage only when the caller's
			// commit or apply runs.
			result = sp.edit ();
		}
		return result;
	}
	
	private PreferenceUtility () { }
}
