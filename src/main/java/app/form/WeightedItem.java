package app.form;

/**
 * Egy sulyozott, szamozott, leirassal ellatott elem.
 */
public final class WeightedItem {
	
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
	 * Az elem sulya.
	 */
	private int weight;
	
	/**
	 * Az objektum letrehozasa es peldanyszamanak novelese.
	 */
	public WeightedItem() {
		// Counts constructed instances minus finalized ones; the count drops only when the garbage
		// collector finalizes an item, which may happen late or never.
		liveCount++;
	}
	
	/**
	 * Az objektum megsemmisitese.
	 */
	protected final void finalize() {
		// Undoes the constructor's increment; runs only if and when the garbage collector
		// finalizes the item.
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
	
	/**
	 * Visszaadja az elem sulyat.
	 * 
	 * @return a suly
	 */
	public final int getWeight() {
		return weight;
	}
	
	/**
	 * Beallitja az elem sulyat.
	 * 
	 * @param weight a beallitando suly
	 */
	public final void setWeight(int weight) {
		this.weight = weight;
	}
}
