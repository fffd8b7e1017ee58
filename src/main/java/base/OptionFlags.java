package base;

/**
 * Set of boolean option flags.
 */
public final class OptionFlags {

	public boolean flagD;

	public boolean flagB;

	/** The document is printed in time-state compare mode (two columns). */
	public boolean compareMode;

	public boolean flagE;

	public boolean flagC;

	/**
	 * Set explicitly, though every flag here already starts false.
	 */
	public boolean flagF = false;
}
