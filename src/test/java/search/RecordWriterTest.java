package search;

import static org.junit.Assert.assertEquals;

import base.Link2;
import base.LinkType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class RecordWriterTest {

	@Test
	public void chainLengthCountsTheAnchorsOfEveryLink() throws IOException {
		Link2 first = new Link2((short) 0, LinkType.NORMAL_LINK, 0, 4711, 3);
		first.setAnchor("Mt.");
		Link2 second = new Link2((short) 4, LinkType.NORMAL_LINK, 7, 815, 12);
		second.setAnchor("2. §");
		first.setNext(second);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RecordWriter writer = new RecordWriter(bytes);
		int length = writer.writeChainLinks(first, true);
		writer.close();

		assertEquals(bytes.size(), length);
	}
}
