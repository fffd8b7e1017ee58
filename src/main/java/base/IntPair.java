/*
 * Serializable pair of ints created only through the private constructor; first can only be read,
 * and second can be replaced through setSecond.
 */
package base;

import java.io.Serializable;

/**
 * Convenience tuple for int values
 */
public final class IntPair implements Serializable {

	private int first;
	private int second;

	private IntPair(final int first, final int second) {
		this.first = first;
		this.second = second;
	}

	public final int getFirst() {
		return first;
	}

	private int getSecond() {
		return second;
	}

	public final void setSecond(final int value) {
		second = value;
	}
}
