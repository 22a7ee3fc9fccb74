/*
 * Static helpers for null fallbacks, membership tests, sleeping, bit flags and copying between
 * arrays and collections. Most return null or false on null input instead of throwing; sleep is
 * the exception and throws CommonRuntimeException for a null unit.
 */
package com.obmelio.commonLib;

import com.obmelio.commonLib.exception.CommonRuntimeException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class Utility
{
	private static final String CLS_NM = Utility.class.getSimpleName ();
	
	public static final <T> T nvl (final T value, final T substitute)
	{
		T result = value;
		if (null == result)
		{
			result = substitute;
		}
		
		return result;
	}
	
	public static final <T> boolean isContain (final T target, final T... values)
	{
		boolean result = false;
		// A null target, or null or empty values, yields false; matching uses target.equals, so
		// under the equals contract a null entry never matches, and the loop stops at the first
		// match.
		if (null != target && null != values && values.length > 0)
		{
			for (int i = 0; i < values.length; ++i)
			{
				final T tmp = values[i];
				if (target.equals (tmp))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	public static final String getGuid ()
	{
		final String result = UUID.randomUUID ().toString ();
		
		return result;
	}
	
	public static final boolean sleep (final long millisecondsTimeout)
	{
		final boolean result = sleep (TimeUnit.MILLISECONDS, millisecondsTimeout);
		
		return result;
	}
	
	public static final boolean sleep (final TimeUnit timeUnit, final long timeout)
	{
		if (null == timeUnit)
		{
			final String ERR_MSG = "TimeUnit Object is null.";
			throw new CommonRuntimeException (ERR_MSG);
		}
		
		boolean result = true;
		try
		{
			// A timeout of zero or less returns at once without sleeping.
			timeUnit.sleep (timeout);
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the wait early and is reported as false instead of being rethrown.
			result = false;
		}
		
		return result;
	}
	
	public static final <T> T[] ary (final T... args)
	{
		return args;
	}
	
	public static final boolean hasFlag (final int value, final int flag)
	{
		// True only when every bit of flag is set in value: value 6 (0b110) has flag 2 but not
		// flag 3 (0b011); a flag of 0 always gives true.
		final boolean result = (value & flag) == flag;
		
		return result;
	}
	
	public static final <T> List<T> copyList (final Collection<T> collection)
	{
		List<T> result = null;
		if (null != collection)
		{
			// Shallow copy: the new list can change independently but shares the element objects.
			result = new ArrayList<T>(collection);
		}
		return result;
	}
	
	@SuppressWarnings ("unchecked")
	public static final <T> T [] copyArray (final Class<T> cls, final T... items)
	{
		T[] result = null;
		if (null != cls && null != items)
		{
			// The array is created with component type cls rather than the varargs type; arraycopy
			// throws ArrayStoreException for an element that is not a cls.
			result = (T[])Array.newInstance (cls, items.length);
			
			System.arraycopy (items, 0, result, 0, items.length);
		}
		
		return (T[])result;
	}
	
	public static final <T> List<T> asList (final T... items)
	{
		List<T> result = null;
		if (null != items)
		{
			final List<T> readOnlyList = Arrays.asList (items);
			// Copied into an ArrayList because Arrays.asList is fixed-size and backed by items;
			// the result can grow and does not write through to the array.
			result = new ArrayList<T> (readOnlyList);
		}
		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static final <T> T [] toArray (final Class<T> cls, final Collection<T> collection)
	{
		T[] result = null;
		if (null != cls && null != collection)
		{
			// Sized exactly to the collection so toArray fills this array in place.
			result = (T[])Array.newInstance (cls, collection.size ());
			
			collection.toArray (result);
		}
		
		return (T[])result;
	}
	
	private Utility () { }
}
