package jComponents;

/**
 * Ablak, amelyet a keresősáv szerkesztése frissít (mentett keresés módban
 * újraindítja a frissítés időzítőjét).
 */
public interface Refreshable {

	void searchTextEdited();
}
