/*
 * Builds replies of the document server protocol with RecordWriter or by hand and decodes them
 * with RecordReader. medium writes a three-byte big-endian value, and text writes UTF-8 bytes
 * after their medium length; the hand-built formats are made from these. The tests cover document
 * rows with their link chains, result-list hit details through readShortArrays, suggestion frames
 * through readCodes and next-term lists through readStrings.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import base.DocumentNode;
import base.Link2;
import base.LinkType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Replies of the document server protocol as the client decodes them: rows the LAN server writes,
 * hit details of a result list and suggestions of the search fields.
 */
public class RecordReaderTest {

	/**
	 * Writes the most significant byte first. Values must fit in 24 bits (0 to 16777215) because
	 * higher bits are dropped; 300 gives 0x00, 0x01, 0x2C.
	 */
	private static void medium(DataOutputStream out, int v) throws IOException {
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write(v & 0xFF);
	}

	/**
	 * The length is the UTF-8 byte count, not the char count: "munkabér" has 8 chars but 9 bytes.
	 */
	private static void text(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		medium(out, b.length);
		out.write(b);
	}

	@Test
	public void rowWrittenByTheLanServerReadsBack() throws IOException {
		// The second constructor argument is the tag, read back by getTag.
		DocumentNode row = new DocumentNode("1. § A törvény hatálya", (byte) 45);
		row.setLineNumber(12);
		row.setStartOffset((short) 3);
		row.setEndOffset((short) 9);
		row.setDepth((short) 2);
		row.setSubtype((byte) 5);
		row.lock(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RecordWriter writer = new RecordWriter(bytes);
		// Two rows are written back to back; the reader returns them in order, then null at end of
		// stream.
		writer.writeItemBody(row, true, true);
		writer.writeItemBody(new DocumentNode("második", (byte) 1), true, true);
		writer.close();

		RecordReader reader = new RecordReader(new ByteArrayInputStream(bytes.toByteArray()));
		DocumentNode back = reader.readRecord();
		assertEquals("1. § A törvény hatálya", back.getText());
		assertEquals(12, back.getLineNumber());
		assertEquals(3, back.getStartOffset());
		assertEquals(9, back.getEndOffset());
		assertEquals(45, back.getTag());
		assertTrue(back.isLocked());
		assertEquals(2, back.getDepth());
		assertEquals(5, back.getSubtype());
		DocumentNode second = reader.readRecord();
		assertEquals("második", second.getText());
		assertEquals(1, second.getTag());
		assertFalse(second.isLocked());
		assertEquals(null, reader.readRecord());
	}

	@Test
	public void linksOfARowReadBackWithTheirTypes() throws IOException {
		DocumentNode row = new DocumentNode("lásd a 2. §-t", (byte) 1);
		// The constructor takes depth, type, order, page and line in that order, as the read-back
		// second link shows with 4, 7, 815 and 12.
		Link2 reverse = new Link2((short) 0, LinkType.REVERSE_LAW_LINK, 0, 4711, 3);
		reverse.setAnchor("Mt.");
		reverse.setWeight((short) 1);
		Link2 normal = new Link2((short) 4, LinkType.NORMAL_LINK, 7, 815, 12);
		normal.setAnchor("2. §");
		normal.setWeight((short) 1);
		// Links form a singly linked chain from the row's owner; the writer and reader keep its
		// order, and the chain ends in null.
		reverse.setNext(normal);
		row.setOwner(reverse);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RecordWriter writer = new RecordWriter(bytes);
		writer.writeItemBody(row, true, true);
		writer.close();

		// Weights (end dates) long past keep the links inactive, so no document is looked up.
		Link2 first = new RecordReader(new ByteArrayInputStream(bytes.toByteArray())).readRecord().getOwner();
		assertEquals(LinkType.REVERSE_LAW_LINK, first.getLinkType());
		assertEquals(4711, first.getPage());
		assertEquals(3, first.getLine());
		assertEquals("Mt.", first.getAnchor());
		assertFalse(first.isActive());
		Link2 second = first.getNext();
		assertEquals(LinkType.NORMAL_LINK, second.getLinkType());
		assertEquals(7, second.getOrder());
		assertEquals(4, second.getDepth());
		assertEquals(815, second.getPage());
		assertEquals(12, second.getLine());
		assertEquals("2. §", second.getAnchor());
		assertEquals(null, second.getNext());
	}

	@Test
	public void hitDetailsOfAResultList() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(4711);
		out.write(2);
		out.writeShort(10);
		out.writeShort(11);
		out.write(2);
		out.write(1);
		out.writeShort(100);
		out.writeShort(200);
		medium(out, 3);
		// Each rule is a flag byte, a from short, a to short, a three-byte row id and UTF-16 chars
		// ending in a newline; the newline ends the content and is not kept.
		out.writeChars("szöveg\t?\tLink\n");
		out.write(0);
		out.writeShort(300);
		out.writeShort(250);
		medium(out, 1);
		out.writeChars("más\n");
		// The returned map is keyed by Integer document id.
		Map hits = RecordReader.readShortArrays(new HashMap(), bytes.toByteArray());

		List rules = ((DocumentHits) hits.get(Integer.valueOf(4711))).getRules();
		assertEquals(2, rules.size());
		Rule first = (Rule) rules.get(0);
		assertTrue(first.isGazetteState());
		assertEquals(3, first.getRowId());
		assertEquals(100, first.getValidFrom());
		assertEquals(200, first.getValidTo());
		assertEquals("szöveg\t?\tLink", first.getContent());
		Rule second = (Rule) rules.get(1);
		assertFalse(second.isGazetteState());
		// The second rule's from value, 300, is after its to value, 250, and the reader keeps them
		// as given instead of swapping them.
		assertTrue(second.getValidFrom() > second.getValidTo());
	}

	@Test
	public void suggestionsEndAtTheEndRecord() throws IOException {
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(record);
		medium(r, 12);
		medium(r, 3);
		text(r, "munkaviszony");
		text(r, "Mt. 42. §");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Each frame is a type byte and a three-byte length followed by that many bytes; type 1 is
		// the value getType returns for the item.
		out.write(1);
		medium(out, record.size());
		out.write(record.toByteArray());
		// A type 6 frame with length 0 ends the reply: readCodes stops here and marks the handler
		// complete, so the identical frame after it is never added.
		out.write(6);
		medium(out, 0);
		out.write(1);
		medium(out, record.size());
		out.write(record.toByteArray());

		SuggestMessageHandler handler = new RecordReader(new ByteArrayInputStream(bytes.toByteArray())).readCodes();
		assertTrue(handler.isComplete());
		assertEquals(1, handler.getItems().size());
		SuggestionItem item = (SuggestionItem) handler.getItems().get(0);
		assertEquals(1, item.getType());
		assertEquals(12, item.getItemId());
		assertEquals("munkaviszony", item.getTitle());
	}

	@Test
	public void nextTermsOfTheLookupField() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		text(out, "munka");
		text(out, "12 találat");
		text(out, "munkabér");
		text(out, "");
		// Texts are taken in pairs, title then tooltip, which gives two items from four texts; the
		// last item's tooltip is not checked.
		List list = new RecordReader(new ByteArrayInputStream(bytes.toByteArray())).readStrings().getList();
		assertEquals(2, list.size());
		assertEquals("munka", ((NextTermResult) list.get(0)).getTitle());
		assertEquals("12 találat", ((NextTermResult) list.get(0)).getTooltip());
		assertEquals("munkabér", ((NextTermResult) list.get(1)).getTitle());
	}
}
