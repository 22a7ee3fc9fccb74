/*
 * Static helpers over an Android Context: screen size class, UI-thread check, dp/px conversion,
 * toasts, package version and debug flag, and external storage state. Lookups that need a Context
 * fall back to false, -1 or the input value when it is null, and package lookups swallow
 * NameNotFoundException and return null the same way. The private getApplicationInfo,
 * getPackageInfo and getDensity are the sources the public methods read from. Storage checks
 * compare the current external storage state with one expected state string.
 */
package com.obmelio.commonLib.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obmelio.commonLib.Utility;

public final class AndroidUtility
{
	public static final boolean isTablet (final Context context, final int threshold)
	{
		boolean result = false;
		
		if (null != context)
		{
			final Resources res = context.getResources ();
			if (null != res)
			{
				final Configuration config = res.getConfiguration ();
				if (null != config)
				{
					// The masked value is the screen size class (small 1, normal 2, large 3,
					// xlarge 4), so a threshold of 3 treats large and xlarge screens as tablets.
					final int size = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
					if (size >= threshold)
					{
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	public static final boolean isUIThread (final Context context)
	{
		boolean result = false;
		
		if (null != context)
		{
			final Thread current = Thread.currentThread ();
			if (null != current)
			{
				// The main looper's thread is the UI thread; comparing it with the current thread
				// decides the answer.
				final Thread ui = context.getMainLooper ().getThread ();
				result = current.equals (ui);
			}
		}
		
		return result;
	}
	
	public static final float toPx (final Context context, final float dp)
	{
		float result = dp;
		
		final float density = getDensity (context);
		// getDensity returns 0 for a null context, in which case dp comes back unscaled; with
		// density 2.0, 16 dp becomes 32 px.
		if (density > 0)
		{
			result = dp * density;
		}
		
		return result;
	}
	
	public static final float toDp (final Context context, final float px)
	{
		float result = px;
		
		final float density = getDensity (context);
		if (density > 0)
		{
			// Inverse of toPx: 32 px at density 2.0 gives 16 dp, and a density of 0 leaves px
			// unchanged.
			result = px / density;
		}
		
		return result;
	}
	
	public static final Toast makeToastLong (final Context context, final CharSequence text)
	{
		final int length = Toast.LENGTH_LONG;
		// The toast is created but not shown; the caller decides when to call show.
		final Toast result = Toast.makeText (context, text, length);
		return result;
	}
	
	public static final Toast makeToastLong (final Context context, final int resId)
	{
		final int length = Toast.LENGTH_LONG;
		final Toast result = Toast.makeText (context, resId, length);
		return result;
	}
	
	public static final Toast makeToastShort (final Context context, final CharSequence text)
	{
		final int length = Toast.LENGTH_SHORT;
		final Toast result = Toast.makeText (context, text, length);
		return result;
	}
	
	public static final Toast makeToastShort (final Context context, final int resId)
	{
		final int length = Toast.LENGTH_SHORT;
		final Toast result = Toast.makeText (context, resId, length);
		return result;
	}
	
	public static final void showToastLong (final Context context, final CharSequence text)
	{
		// Builds and shows in one step; the Toast is not returned, so it cannot be cancelled from
		// here.
		makeToastLong (context, text).show ();
	}
	
	public static final void showToastLong (final Context context, final int resId)
	{
		makeToastLong (context, resId).show ();
	}
	
	public static final void showToastShort (final Context context, final CharSequence text)
	{
		makeToastShort (context, text).show ();
	}
	
	public static final void showToastShort (final Context context, final int resId)
	{
		makeToastShort (context, resId).show ();
	}
	
	public static final int getVersionCode (final Context context)
	{
		final PackageInfo info = getPackageInfo (context);
		// -1 marks that package info could not be read.
		final int result = (null != info ? info.versionCode : -1);
		return result;
	}
	
	public static final String getVersionName (final Context context)
	{
		final PackageInfo info = getPackageInfo (context);
		final String result = (null != info ? info.versionName : "");
		return result;
	}
	
	public static final boolean isDebuggable (final Context context)
	{
		final ApplicationInfo info = getApplicationInfo (context);
		// Tests the FLAG_DEBUGGABLE bit of the application flags; missing info counts as not
		// debuggable.
		final boolean result = ((null != info) && (Utility.hasFlag (info.flags, ApplicationInfo.FLAG_DEBUGGABLE)));
		return result;
	}
	
	public static final boolean isStorageWriteable ()
	{
		// MEDIA_MOUNTED means the storage is mounted with read and write access.
		final boolean result = isStorageValid (Environment.MEDIA_MOUNTED);
		return result;
	}
	
	public static final boolean isStorageReadOnly ()
	{
		// True only for a read-only mount, so a writable mount returns false here.
		final boolean result = isStorageValid (Environment.MEDIA_MOUNTED_READ_ONLY);
		return result;
	}
	
	private static final ApplicationInfo getApplicationInfo (final Context context)
	{
		ApplicationInfo result = null;
		
		if (null != context)
		{
			final PackageManager pm = context.getPackageManager ();
			final String name = context.getPackageName ();
			try 
			{
				// A NameNotFoundException is swallowed, leaving null so the public callers use
				// their fallbacks.
				result = pm.getApplicationInfo (name, 0);
			}
			catch (PackageManager.NameNotFoundException e) { }
		}
		
		return result;
	}
	
	private static final PackageInfo getPackageInfo (final Context context)
	{
		PackageInfo result = null;
		
		if (null != context)
		{
			final PackageManager pm = context.getPackageManager ();
			final String name = context.getPackageName ();
			try
			{
				// GET_ACTIVITIES also fills the activities array, though the callers here read
				// only the version fields.
				result = pm.getPackageInfo (name, PackageManager.GET_ACTIVITIES);
			}
			catch (PackageManager.NameNotFoundException e) { }
		}
		
		return result;
	}
	
	private static final boolean isStorageValid (final String target)
	{
		final String state = Environment.getExternalStorageState ();
		// nvl turns a null target into "", so a null argument compares unequal instead of
		// throwing.
		final boolean result = (((String)Utility.nvl (target, "")).equals (state));
		return result;
	}
	
	private static final float getDensity (final Context context)
	{
		// 0 is the value toPx and toDp check to skip scaling.
		float result = 0.0f;
		
		if (null != context)
		{
			final Resources res = context.getResources ();
			final DisplayMetrics dm = res.getDisplayMetrics ();
			result = dm.density;
		}
		
		return result;
	}
	
	private AndroidUtility () { }
}
