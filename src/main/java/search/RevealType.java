package search;

public enum RevealType {
	IDS_WITH_TEXT("REVLT"),
	
	/** Count of reveleadable ids only */
	COUNT("REVLC"),  
	
	/** List of reveleadable ids */
	IDS_ONLY("REVL");
	
	private String prefix;
	RevealType(String prefix) {
		this.prefix=prefix;
	}
	public final String getPrefix() {
		return prefix;
	}
	/**
	 * REVL is a prefix of REVLT and REVLC, so it must stay last. No match returns null.
	 */
	public static RevealType fromString(String s) {
		for(RevealType type:values()) {
			 if(s.startsWith(type.prefix)) return type;
		}
        return null;
    }
}
