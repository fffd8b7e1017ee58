/*
 * Represents a span between two short date values whose ends may be the sentinel constants below,
 * with flags for invalid and comparative ranges and an optional defining Document2. toString turns
 * the flags and sentinels into a label. compareRange and compareTo order ranges by start, then by
 * end. closestRange picks from a Vector the range that best overlaps a given one. equals and
 * hashCode use only from, to and invalid, so label, comparative and measure never affect set or
 * map membership.
 */
package app.loader;

import base.Document2;

import codec.DateFormatter;

import app.log.AppUtils;

import java.util.Iterator;
import java.util.Vector;

/**
 * Évhatárokkal megadott időtartomány, amelynek a végei bizonytalanok vagy nyitottak is lehetnek.
 */
public final class FuzzyDateRange implements Cloneable, Comparable
{
	/**
	 * Bizonytalan záró év jelölése.
	 */
	private static short	OPEN_END		= 32765;

	/**
	 * Bizonytalan kezdő év jelölése.
	 */
	private static short	UNCERTAIN		= 32766;

	/**
	 * Nyitott záró év jelölése.
	 */
	private static short	UNBOUNDED		= 32767;

	/**
	 * Hatálybalépés előtti kezdet jelölése.
	 */
	private static short	UNBOUNDED_START	= -32768;

	/**
	 * Evtol indul.
	 */
	private short			from;

	/**
	 * evtol zarul.
	 */
	private short			to;

	private String			label	= null;

	private boolean			invalid			= false;

	private boolean			comparative		= false;

	/**
	 * az a dokumentum amelyik ezt definiálja
	 */
	private Document2		measure;

	/**
	 * @param from kezdő év
	 * @param to záró év
	 */
	public FuzzyDateRange(short from, short to)
	{
		this.from = from;
		this.to = to;
	}

	/**
	 * Időtartomány a definiáló dokumentummal együtt.
	 */
	public FuzzyDateRange(short from, short to, Document2 measure)
	{
		this.from = from;
		this.to = to;
		this.measure = measure;
	}

	/**
	 * The checks run in a fixed order, so invalid outranks every other case. Because to ==
	 * OPEN_END is tested before from == UNCERTAIN, a range with both sentinels prints its
	 * formatted start followed by the open-end text.
	 */
	@Override
	public final String toString()
	{
		if (invalid)
			if (label == null)
				return "Közlönyáll.: ".concat(DateFormatter.formatDate(from));
			else
				return "Közlönyáll.: " + label;
		else if (from == -31)
		{
			// A title longer than four characters yields its first four characters plus ".01.01";
			// a shorter or null title falls back to the fixed text.
			if (measure.getTitle() != null && measure.getTitle().length() > 4)
				return measure.getTitle().substring(0, 4) + ".01.01"; //$NON-NLS-1$
			else
				return "1945 előtti";
		}
		else if (comparative)
			return "Összehasonlítás";
		else if (from == UNBOUNDED_START)
			return "hatálybalépés előtt";
		else if (to == OPEN_END)
			return DateFormatter.formatDate(from).concat(" - bizonytalan");
		else if (from == UNCERTAIN)
			return "bizonytalan - ".concat(DateFormatter.formatDate(to));
		else
			return DateFormatter.formatDate(from).concat(" - ").concat(DateFormatter.formatDate(to));
	}

	/**
	 * Both ends are inclusive, so with to == UNBOUNDED (Short.MAX_VALUE) every value from the
	 * start onward matches.
	 */
	public final boolean contains(short year)
	{
		return (from <= year && year <= to);
	}

	/**
	 * Megvizsgalja, hogy a ket ido intervallum hogyan viszonyul egymashoz.
	 */
	public final int compareRange(FuzzyDateRange two)
	{
		if (from == two.from && to == two.to)
			return 0;
		// With equal starts, an end of UNBOUNDED_START sorts last: for from 5, this end 10 against
		// that sentinel returns -1 here.
		if (from == two.from && two.to == UNBOUNDED_START)
			return -1;
		if (from == two.from && to == UNBOUNDED_START)
			return 1;
		if (from == two.from && to > two.to && two.to != UNBOUNDED_START)
			return 1;
		if (from == two.from && to < two.to)
			return -1;
		// Equal starts always return above, so only the starts decide from here on, and the final
		// -1 means from < two.from.
		if (from > two.from)
			return 1;
		return -1;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public final short getFrom()
	{
		return from;
	}

	public final short getTo()
	{
		return to;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final boolean isInvalid()
	{
		return invalid;
	}

	public final void markInvalid(boolean invalid)
	{
		this.invalid = invalid;
	}

	public final boolean isComparative()
	{
		return comparative;
	}

	public final void markComparative(boolean comparative)
	{
		this.comparative = comparative;
	}

	public final Document2 getMeasure()
	{
		return measure;
	}

	private void setMeasure(Document2 measure)
	{
		this.measure = measure;
	}

	/**
	 * Visszaadja azt a vector elemet, amely a paraméterként megadott t-re a
	 * legjobban(leghosszabb időszakon) illeszkedik
	 */
	public static FuzzyDateRange closestRange(FuzzyDateRange t, Vector vector, boolean overlap)
	{
		// An equal range, with the same from, to and invalid, is returned as it is, without
		// measuring.
		if (vector.contains(t))
			return t;
		
		FuzzyDateRange next = null, nextDelta = null;
		
		long max = 0;
		long delta;
		short current = DateFormatter.today(); 
		
		long tFrom = DateFormatter.toOrdinal(t.from);
		// An UNBOUNDED end of t becomes its own start when overlap is set, or today otherwise. A
		// candidate's UNBOUNDED end becomes Long.MAX_VALUE.
		long tTo = DateFormatter.toOrdinal(t.to == UNBOUNDED ? (overlap ? t.from : current) : t.to);

		for (Iterator i = vector.iterator(); i.hasNext();)
		{
			nextDelta = (FuzzyDateRange) i.next();
			
			long nextFrom = DateFormatter.toOrdinal(nextDelta.from);
			long nextTo = nextDelta.to == UNBOUNDED ? Long.MAX_VALUE : DateFormatter.toOrdinal(nextDelta.to);
			// The first overlapping candidate that contains today wins at once, so vector order
			// matters.
			if (AppUtils.rangesOverlapLong(tFrom, tTo, nextFrom, nextTo))
				if (nextDelta.contains(current))
					return nextDelta;
				else
				{
					// delta is the overlap length, and each case covers one way the spans can
					// overlap. For t 100..200 and a candidate 150..300, the first case gives 200 -
					// 150 = 50.
					delta = 0;
					if (tFrom < nextFrom && nextFrom <= tTo && tTo <= nextTo)
						delta = tTo - nextFrom;
					if (nextFrom < tFrom && tTo < nextTo)
						delta = tTo - tFrom;
					if (tFrom < nextFrom && nextTo < tTo)
						delta = nextTo - nextFrom;
					if (nextFrom <= tFrom && tFrom <= nextTo && nextTo < tTo)
						delta = nextTo - tFrom;
	
					// Using >= lets a later candidate replace an equal one and keeps even a zero
					// delta, so any overlapping candidate makes the result non-null.
					if (delta >= max)
					{
						max = delta;
						next = nextDelta;
					}
				}
		}
		
		// When overlap is set and nothing overlapped, a second pass takes the first range that
		// contains today; otherwise null can be returned.
		if (overlap && next == null)
			for (Iterator i = vector.iterator(); i.hasNext();)
				if ((nextDelta = (FuzzyDateRange) i.next()).contains(current))
					return nextDelta;
				
		return next;
	}

	@Override
	public final boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		
		if (obj == null || getClass() != obj.getClass())
			return false;
		
		FuzzyDateRange range = (FuzzyDateRange) obj;
		 
		if (from != range.from)
			return false;
		
		if (to != range.to)
			return false;
		
		if (invalid != range.invalid)
			return false;
		
		return true;
	}
	 
	@Override
	public final int hashCode() 
	{
		int result;
		 
		// Mixes the same three fields that equals compares: from 1, to 2 and not invalid give
		// (1*31+2)*31+1237 = 2260.
		result = from * 31 + to;
		result = result * 31 + (invalid ? 1231 : 1237);
		
		return result;
	}

	/**
	 * mostani allapotban hat vagy sem
	 */
	public final boolean isCurrent()
	{
		final short current = DateFormatter.today();
		
		return from <= current && to >= current;
	}

	@Override
	public final int compareTo(Object obj)
	{
		FuzzyDateRange me = this;
		FuzzyDateRange him = (FuzzyDateRange) obj;
		
		return me.compareRange(him);
	}
}
