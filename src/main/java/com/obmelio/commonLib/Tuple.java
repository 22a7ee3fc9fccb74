/*
 * Immutable value tuples of two to five typed elements, built as a chain in which each arity
 * extends the one below and adds one final field. Equality, hashing and text are layered: each
 * level handles only its own field and then defers to its superclass, so Quintet's checks walk
 * down through Quartet and Trio to Duo. Whenever the own fields match, that chain ends in Duo's
 * exact-class check, which keeps tuples of different arity unequal. Null elements are allowed at
 * every position.
 */
package com.obmelio.commonLib;

import java.util.Arrays;

public final class Tuple
{
	public static class Duo<A, B>
	{
		private final A mA;
		private final B mB;
	
		public Duo (final A a, final B b)
		{
			mA = a;
			mB = b;
		}
		
		public final A getA ()
		{
			return mA;
		} 
		
		public final B getB ()
		{
			return mB;
		} 
		
		@Override
		public boolean equals (Object obj)
		{
			boolean result = false;
			// Uses getClass rather than instanceof, so a Duo never compares equal to a Trio with
			// the same first two values, keeping equality symmetric.
			if (null != obj && getClass () == obj.getClass ())
			{
				// Both sides go through getValues so Arrays.deepEquals compares element by
				// element, treating two nulls as equal and comparing nested arrays by content.
				final Object [] that = getValues ((Duo<?,?>)obj);
				result = Arrays.deepEquals (that, getValues (this));
			}
			
			return result;
		} 
	
		@Override
		public int hashCode ()
		{
			// For Duo(1, 2) with Integer elements, deepHashCode gives 31*(31+1)+2 = 994; a null
			// element contributes 0.
			int result = Arrays.deepHashCode (getValues (this));
			return result;
		} 
		
		@Override
		public String toString ()
		{
			final StringBuilder result = new StringBuilder ();
			// Elements are joined by commas with no brackets, and a null element prints as "null",
			// so Duo(1, null) gives "1,null".
			result.append (mA).append (",");
			result.append (mB);
			return result.toString ();
		} 
		
		private static final <A, B> Object [] getValues (final Duo<A,B> value)
		{
			return new Object [] {value.mA, value.mB};
		}
	}
	
	public static class Trio<A, B, C> extends Duo<A, B>
	{
		private final C mC;
	
		public Trio (final A a, final B b, final C c)
		{
			super (a, b);
			mC = c;
		}
		
		public final C getC ()
		{
			return mC;
		} 
		
		@Override
		public boolean equals (Object obj)
		{
			boolean result = false;
			// Only mC is compared here; super.equals then checks the first two elements and,
			// through Duo, that both objects have the same class, so a Trio never equals a
			// Quartet.
			if (null != obj && obj instanceof Trio)
			{
				final Object [] that = getValues ((Trio<?,?,?>)obj);
				result = Arrays.deepEquals (that, getValues (this)) && super.equals (obj);
			}
			
			return result;
		} 
	
		@Override
		public int hashCode ()
		{
			// Own field hash plus 37 times the parent hash: Trio(1, 2, 3) gives (31+3) + 37*994 =
			// 36812.
			int result = Arrays.deepHashCode (getValues (this)) + super.hashCode () * 37;
			return result;
		} 
		
		@Override
		public String toString ()
		{
			final StringBuilder result = new StringBuilder ();
			// Appends to the parent's text, so Trio(1, 2, 3) prints "1,2,3".
			result.append (super.toString ()).append (",");
			result.append (mC);
			return result.toString ();
		} 
		
		private static final <A, B, C> Object [] getValues (final Trio<A,B,C> value)
		{
			// Returns only this level's field; calls to getValues inside Trio resolve here rather
			// than to Duo's private method, so equals and hashCode at this level see mC alone.
			return new Object [] {value.mC};
		}
	}
	
	public static class Quartet<A, B, C, D> extends Trio<A, B, C>
	{
		private final D mD;
	
		public Quartet (final A a, final B b, final C c, final D d)
		{
			super (a, b, c);
			mD = d;
		}
		
		public final D getD ()
		{
			return mD;
		} 
		
		@Override
		public boolean equals (Object obj)
		{
			boolean result = false;
			if (null != obj && obj instanceof Quartet)
			{
				final Object [] that = getValues ((Quartet<?,?,?,?>)obj);
				// Same layering as Trio: mD is compared here and the rest down the chain.
				result = Arrays.deepEquals (that, getValues (this)) && super.equals (obj);
			}
			
			return result;
		} 
	
		@Override
		public int hashCode ()
		{
			int result = Arrays.deepHashCode (getValues (this)) + super.hashCode () * 37;
			return result;
		} 
		
		@Override
		public String toString ()
		{
			final StringBuilder result = new StringBuilder ();
			result.append (super.toString ()).append (",");
			result.append (mD);
			return result.toString ();
		} 
		
		private static final <A, B, C, D> Object [] getValues (final Quartet<A,B,C,D> value)
		{
			return new Object [] {value.mD};
		}
	}
	
	public static class Quintet<A, B, C, D, E> extends Quartet<A, B, C, D>
	{
		private final E mE;
	
		public Quintet (final A a, final B b, final C c, final D d, final E e)
		{
			super (a, b, c, d);
			mE = e;
		}
		
		public final E getE ()
		{
			return mE;
		} 
		
		@Override
		public boolean equals (Object obj)
		{
			boolean result = false;
			if (null != obj && obj instanceof Quintet)
			{
				final Object [] that = getValues ((Quintet<?,?,?,?,?>)obj);
				result = Arrays.deepEquals (that, getValues (this)) && super.equals (obj);
			}
			
			return result;
		} 
	
		@Override
		public int hashCode ()
		{
			int result = Arrays.deepHashCode (getValues (this)) + super.hashCode () * 37;
			return result;
		} 
		
		@Override
		public String toString ()
		{
			final StringBuilder result = new StringBuilder ();
			result.append (super.toString ()).append (",");
			result.append (mE);
			return result.toString ();
		} 
		
		private static final <A, B, C, D, E> Object [] getValues (final Quintet<A,B,C,D,E> value)
		{
			return new Object [] {value.mE};
		}
	}

	/**
	 * The private constructor leaves Tuple as a namespace for the nested types only.
	 */
	private Tuple (){}
}
