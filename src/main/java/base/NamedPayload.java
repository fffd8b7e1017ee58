package base;

/** Named payload with id and offset arrays */
public final class NamedPayload {
	/**
	 * Setters store the caller's array reference and getters hand it back. Changes made through
	 * either side show up in the other.
	 */
	private String name;
	private int ids[];
	private int offsets[];
	private byte payload[];

	/** getName */
	public final String getName() {
		return name;
	}

	/** setName */
	public final void setName(String value) {
		name = value;
	}

	/** getIds */
	public final int[] getIds() {
		return ids;
	}

	/** setIds */
	public final void setIds(int[] value) {
		ids = value;
	}

	/** getOffsets */
	public final int[] getOffsets() {
		return offsets;
	}

	/** setOffsets */
	public final void setOffsets(int[] value) {
		offsets = value;
	}

	/** getPayload */
	public final byte[] getPayload() {
		return payload;
	}

	/** setPayload */
	public final void setPayload(byte[] value) {
		payload = value;
	}
}
