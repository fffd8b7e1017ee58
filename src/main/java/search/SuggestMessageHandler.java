package search;

/**
 * Collects the suggestions of a reply read by RecordReader.readCodes: records of types 1 to 5
 * and 8 become SuggestionItems, type 7 SearchSuggestions; type 6 ends the reply.
 */
public final class SuggestMessageHandler extends AbstractResponseParser {

	@Override
	public final boolean handleRecord(byte type, byte[] body) {
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
			RecordReader.parseRecords(type, body, getItems());
			return true;
		case 7:
			RecordReader.parseLinks(body, getItems());
			return true;
		case 6:
			markComplete();
			return false;
		}
		return true;
	}
}
