/*
 * Static string helpers: null and blank checks, joining, membership tests, radix parsing into a
 * MutableInt out-parameter, and cutting text at its first NUL character. The methods are
 * independent and keep no state.
 */
package com.obmelio.commonLib;

import com.obmelio.commonLib.mutable.MutableInt;

public final class StringUtility
{
	private StringUtility ()
	{
	}

	public static final boolean isNullOrEmpty (final String value)
	{
		return null == value || value.length () == 0;
	}

	public static final boolean isNullOrWhiteSpace (final String value)
	{
		// trim drops only characters at or below U+0020, so a string made only of such characters
		// counts as blank, while other Unicode spaces do not.
		return null == value || value.trim ().length () == 0;
	}

	/**
	 * Joins the parts with the separator; a null part is joined as "null", as String.valueOf does.
	 */
	public static final String join (final String separator, final String... parts)
	{
		final StringBuilder builder = new StringBuilder ();
		// parts must not be null, or parts.length throws NullPointerException. With no parts the
		// result is empty, and the separator goes only between parts: join(",", "a", "b") gives
		// "a,b".
		for (int i = 0; i < parts.length; ++i)
		{
			if (i > 0)
			{
				builder.append (separator);
			}
			builder.append (parts[i]);
		}

		return builder.toString ();
	}

	/**
	 * Returns true when one of the values equals the target; with caseSensitive false the case is
	 * ignored.
	 */
	public static final boolean isContain (final String target, final boolean caseSensitive, final String... values)
	{
		if (null == target || null == values)
		{
			return false;
		}
		for (final String value : values)
		{
			// A null entry in values never matches, because equals and equalsIgnoreCase return
			// false for null.
			if (caseSensitive ? target.equals (value) : target.equalsIgnoreCase (value))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Parses the value in the radix into result. On failure it returns false and sets 0, since
	 * callers read the result without checking.
	 */
	public static final boolean tryParseInt (final String value, final int radix, final MutableInt result)
	{
		try
		{
			// A null value, or a radix outside Character.MIN_RADIX to MAX_RADIX, also raises
			// NumberFormatException and so returns false.
			result.setValue (Integer.valueOf (Integer.parseInt (value, radix)));
			return true;
		}
		catch (final NumberFormatException e)
		{
			result.setValue (Integer.valueOf (0));
			return false;
		}
	}

	/**
	 * Cuts the value at its first NUL character, which ends the text of an ISCP reply.
	 */
	public static final String cutNull (final String value)
	{
		if (null == value)
		{
			return null;
		}
		final int index = value.indexOf ('\0');

		return index < 0 ? value : value.substring (0, index);
	}
}
