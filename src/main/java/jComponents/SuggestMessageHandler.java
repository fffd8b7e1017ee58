package jComponents;

import java.util.ArrayList;
import java.util.List;

/**
 * A javaslat-üzenet (RecordReader.readCodes) olvasásának eredménye: a
 * beolvasott javaslatelemek listája, és hogy a záró rekord megérkezett-e.
 */
public final class SuggestMessageHandler {

	private final List items = new ArrayList();

	private boolean complete;

	public final List getItems() {
		return items;
	}

	/**
	 * A záró (6-os típusú) rekordnál hívódik: az üzenet véget ért.
	 */
	public final void reset() {
		complete = true;
	}

	public final boolean isComplete() {
		return complete;
	}
}
