package base;

/**
 * Set of boolean option flags.
 */
public final class OptionFlags {

	public boolean flagD;

	public boolean flagB;

	public boolean flagA;

	public boolean flagE;

	public boolean flagC;

	/**
	 * Set explicitly, though every flag here already starts false.
	 */
	public boolean flagF = false;
}
