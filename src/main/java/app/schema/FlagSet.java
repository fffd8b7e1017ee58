/*
 * Holds five independent boolean flags for a schema item, all false at construction, with a getter
 * and setter for each. Flags from another set are combined with mergeFrom, which ORs them in, so a
 * flag once set stays set. toString prints them space-separated in a fixed order: required,
 * unique, nillable, fixed, readOnly.
 */
package app.schema;

final class FlagSet {

	private boolean required = false;
	private boolean unique = false;
	private boolean nillable = false;
	private boolean fixed = false;
	private boolean readOnly = false;

	private SchemaXmlBuilder owner;

	public FlagSet(SchemaXmlBuilder owner) {
	}

	private void copyFrom(FlagSet f) {
		fixed = f.fixed;
		unique = f.unique;
		required = f.required;
		nillable = f.nillable;
		readOnly = f.readOnly;
	}

	/**
	 * Logical OR per flag: merging {required=true} into {unique=true} leaves both true, and
	 * merging never clears a flag.
	 */
	public final void mergeFrom(FlagSet f) {
		fixed |= f.fixed;
		unique |= f.unique;
		required |= f.required;
		nillable |= f.nillable;
		readOnly |= f.readOnly;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(required).append(" ");
		builder.append(unique).append(" ");
		builder.append(nillable).append(" ");
		builder.append(fixed).append(" ");
		builder.append(readOnly);
		return builder.toString();
	}

	public final boolean getRequired() {
		return required;
	}

	public final void setRequired(boolean required) {
		this.required = required;
	}

	boolean getUnique() {
		return unique;
	}

	public final void setUnique(boolean unique) {
		this.unique = unique;
	}

	public final boolean getNillable() {
		return nillable;
	}

	public final void setNillable(boolean nillable) {
		this.nillable = nillable;
	}

	public final boolean getFixed() {
		return fixed;
	}

	public final void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public final boolean getReadOnly() {
		return readOnly;
	}

	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
