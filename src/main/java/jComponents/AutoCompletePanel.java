package jComponents;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JScrollBar;

/**
 * Keresősáv egy HTML-szerkesztőpanelhez (HTML dokumentum, sablonszerkesztő,
 * találati lista): a SearchPanel kezelőfelülete, a keresést a panelen egy
 * SearchBarController végzi a függőleges görgetősáv helyzetétől.
 */
public class AutoCompletePanel extends SearchPanel {

	/** A keresősáv gazdaablaka (lehet null). */
	final Component owner;

	private final SearchBarController helper;

	public AutoCompletePanel(Component owner, JEditorPane pane, JScrollBar scrollBar) {
		super();
		this.owner = owner;
		this.helper = new SearchBarController(this, this, pane, scrollBar);
		setController(this.helper);
		reset();
	}

	public final SearchBarController getHelper() {
		return helper;
	}
}
