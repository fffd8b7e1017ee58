/*
 * Base data for reveal messages: a type, a message number and three raw collections for byte
 * values, extra byte values and integer values, which subclasses fill directly. The init methods
 * replace a collection with a new empty LinkedList and return it, so callers can add to it in
 * place. The getters return the live collections, which stay null until they are set or
 * initialized.
 */
package search;

import java.util.Collection;
import java.util.LinkedList;

public abstract class RevealRecord  {
	/**
	 * These separators match the characters RevealMessage writes and splits on.
	 */
	private static String msgNumberSeparator=":";
	private static String idSeparator=",";
	private static String countSeparator=";";
	protected RevealType type;
	protected int number;
	protected Collection byteValues;
	protected Collection extraByteValues;
	protected Collection intValues;
	
	public final int getNumber() {
		return number;
	}
	private void setNumber(int number) {
		this.number=number;
	}

	public final RevealType getType() {
		return type;
	}
	public final void setType(RevealType type) {
		this.type=type;
	}

	public final Collection getByteValues() {
		return byteValues;
	}
	public final Collection getExtraByteValues() {
		return extraByteValues;
	}
	private void setByteValues(Collection ids) {
		this.byteValues=ids;
	}
	private void setExtraByteValues(Collection ids) {
		this.extraByteValues=ids;
	}
	public final Collection initByteValues() {
		byteValues=new LinkedList();
		return byteValues;
	}
	public final Collection initExtraByteValues() {
		extraByteValues=new LinkedList();
		return extraByteValues;
	}
	public final Collection getIntValues() {
		return intValues;
	}
	private void setIntValues(Collection ids) {
		this.intValues=ids;
	}
	public final Collection initIntValues() {
		intValues=new LinkedList();
		return intValues;
	}
}
