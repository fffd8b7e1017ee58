package search;

import java.util.List;

/**
 * The hits of one document in a result list, as RecordReader.readShortArrays reads them: the
 * values of the document and its hit details (Rule).
 */
public final class DocumentHits {
	private short[] values;
	private List rules;

	public final void setValues(short[] values) {
		this.values = values;
	}

	public final List getRules() {
		return rules;
	}

	public final void setRules(List rules) {
		this.rules = rules;
	}
}
