/*
 * Stores up to five byte buffers, each paired by slot number with a short, plus four standalone
 * ints. setBufferSlot, getBufferAt and getShortAt share one slot-to-short mapping (0 to shortA, 1
 * to shortC, 2 to shortD, 3 to shortE, 4 to shortB). A value written through a slot must therefore
 * be read back through the same slot, not through the matching lettered accessor. The lettered
 * getters and setters reach each field directly.
 */
package base;

import codec.DateFormatter;

/** Slots for five byte buffers with associated short and int values */
public final class Buffers {
	private byte bufA[], bufB[], bufC[], bufD[], bufE[];
	private short shortA, shortB, shortC, shortD, shortE;
	private int intA, intB, intC, intD;

	public Buffers() {
	}

	/**
	 * Sets only intA; every other field keeps its Java default of null or zero.
	 */
	private Buffers(int parm) {
		intA = parm;
	}

	/**
	 * An offset outside 0 to 4 matches no branch, so the call changes nothing.
	 */
	private void setBuffer(final byte[] parm, int offset) {
		if (offset == 0)
			bufA = parm;
		if (offset == 1)
			bufB = parm;
		if (offset == 2)
			bufC = parm;
		if (offset == 3)
			bufD = parm;
		if (offset == 4)
			bufE = parm;
	}

	/** setBufferSlot */
	private void setBufferSlot(final byte[] bytes, final int offset, final long val) {
		// The long is converted before the slot is chosen; for an offset outside 0 to 4 the result
		// is dropped and no field changes.
		short sh = DateFormatter.toShort(val);
		if (offset == 0) {
			bufA = bytes;
			shortA = sh;
		}
		if (offset == 1) {
			bufB = bytes;
			shortC = sh;
		}
		if (offset == 2) {
			bufC = bytes;
			shortD = sh;
		}
		if (offset == 3) {
			bufD = bytes;
			shortE = sh;
		}
		if (offset == 4) {
			bufE = bytes;
			shortB = sh;
		}
	}

	/** resetBuffers */
	private void resetBuffers() {
		// Only the five buffers are cleared; the shorts and ints keep their values.
		bufA = null;
		bufE = null;
		bufB = null;
		bufC = null;
		bufD = null;
	}

	/** getBufferAt */
	private byte[] getBufferAt(final int offset) {
		byte[] bytes = null;
		// Any offset other than 0, 1, 2 or 4, including negative or larger ones, falls through to
		// bufD, so slot 3 and out-of-range slots read the same buffer.
		if (offset == 0)
			bytes = bufA;
		else if (offset == 1)
			bytes = bufB;
		else if (offset == 2)
			bytes = bufC;
		else if (offset == 4)
			bytes = bufE;
		else
			bytes = bufD;
		return bytes;
	}

	/** getShortAt */
	private short getShortAt(final int offset) {
		short sh = 0;
		// Uses the same slot mapping as setBufferSlot; any offset not 0, 1, 2 or 4 returns shortE,
		// so offset 7 yields the value stored for slot 3.
		if (offset == 0)
			sh = shortA;
		else if (offset == 1)
			sh = shortC;
		else if (offset == 2)
			sh = shortD;
		else if (offset == 4)
			sh = shortB;
		else
			sh = shortE;
		return sh;
	}

	/** getBufA */
	private byte[] getBufA() {
		return bufA;
	}

	/** setBufA */
	private void setBufA(byte[] value) {
		bufA = value;
	}

	/** getBufB */
	private byte[] getBufB() {
		return bufB;
	}

	/** setBufB */
	private void setBufB(byte[] value) {
		bufB = value;
	}

	/** getBufC */
	private byte[] getBufC() {
		return bufC;
	}

	/** setBufC */
	private void setBufC(byte[] value) {
		bufC = value;
	}

	/** getBufD */
	private byte[] getBufD() {
		return bufD;
	}

	/** setBufD */
	private void setBufD(byte[] value) {
		bufD = value;
	}

	/** getBufE */
	private byte[] getBufE() {
		return bufE;
	}

	/** setBufE */
	private void setBufE(byte[] value) {
		bufE = value;
	}

	/** getShortA */
	private short getShortA() {
		return shortA;
	}

	/** setShortA */
	private void setShortA(short pint) {
		shortA = pint;
	}

	/** getShortB */
	private short getShortB() {
		return shortB;
	}

	/** setShortB */
	private void setShortB(short pint) {
		shortB = pint;
	}

	/** getShortC */
	private short getShortC() {
		return shortC;
	}

	/** setShortC */
	private void setShortC(short pint) {
		shortC = pint;
	}

	/** getShortD */
	private short getShortD() {
		return shortD;
	}

	/** setShortD */
	private void setShortD(short pint) {
		shortD = pint;
	}

	/** getShortE */
	private short getShortE() {
		return shortE;
	}

	/** setShortE */
	private void setShortE(short pint) {
		shortE = pint;
	}

	/** getIntA */
	private int getIntA() {
		return intA;
	}

	/** setIntA */
	private void setIntA(int pint) {
		intA = pint;
	}

	/** getIntB */
	private int getIntB() {
		return intB;
	}

	/** setIntB */
	private void setIntB(int pint) {
		intB = pint;
	}

	/** getIntC */
	private int getIntC() {
		return intC;
	}

	/** setIntC */
	private void setIntC(int pint) {
		intC = pint;
	}

	/** getIntD */
	private int getIntD() {
		return intD;
	}

	/** setIntD */
	private void setIntD(int pint) {
		intD = pint;
	}
}
