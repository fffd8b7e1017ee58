package app.form;

/**
 * Egy szamozott, leirassal ellatott elem.
 */
public final class TrackedItem {
	
	/**
	 * Az elo peldanyok szama.
	 */
	private static int liveCount = 0;
	
	/**
	 * Az elem sorszama.
	 */
	private int number;
	
	/**
	 * Az elem leirasa.
	 */
	private String label;
	
	/**
	 * Az objektum letrehozasa es peldanyszamanak novelese.
	 */
	public TrackedItem() {
		// Counts constructed instances minus finalized ones. Finalization runs only when the
		// garbage collector reaches an object, so the count can exceed the number of reachable
		// items.
		liveCount++;
	}
	
	/**
	 * Decrements the live count when the collector finalizes this item.
	 */
	protected final void finalize() {
		liveCount--;
	}
	
	/**
	 * Visszaadja az elem sorszamat.
	 * 
	 * @return a sorszam
	 */
	public final int getNumber() {
		return number;
	}
	
	/**
	 * Beallitja az elem sorszamat.
	 * 
	 * @param number a beallitando sorszam
	 */
	public final void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * Visszaadja az elem leirasat.
	 * 
	 * @return a leiras
	 */
	public final String getLabel() {
		return label;
	}
	
	/**
	 * Beallittja az elem leirasat.
	 * 
	 * @param label a beallitando leiras
	 */
	public final void setLabel(String label) {
		this.label = label;
	}
}
