package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A reveal request's text form (DocumentStore.buildMap writes it, FileCache reads it back). */
public class RevealMessageTest {

	@Test
	public void aMessageWithoutByteValuesReadsBack() {
		RevealMessage msg = new RevealMessage(7, null, null, null);
		msg.setType(RevealType.IDS_ONLY);
		RevealMessage back = RevealMessage.parse(msg.serialize());
		assertEquals(7, back.getNumber());
		assertTrue(back.getByteValues().isEmpty());
	}
}
