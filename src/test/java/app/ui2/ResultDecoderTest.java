/*
 * Feeds ResultDecoder.setTypeAndFlags one field at a time, each a type code plus a raw payload. It
 * checks which getter each code fills, that text is trimmed or turned to null, that unknown codes
 * are passed over, and that a too-short integer payload raises instead of being dropped.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * A search answer is decoded field by field into the record the result frames read.
 */
public class ResultDecoderTest {

	private static byte[] utf8(String s) throws Exception {
		return s.getBytes("UTF-8");
	}

	/**
	 * Four bytes, most significant first, as ByteBuffer writes by default; for example 1234
	 * becomes 0, 0, 4, 210.
	 */
	private static byte[] int32(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	@Test
	public void answerFieldsLandWhereTheResultFramesReadThem() throws Exception {
		ResultDecoder rec = new ResultDecoder();
		rec.setTypeAndFlags((byte) 0, utf8("  adótörvény "));
		rec.setTypeAndFlags((byte) 3, utf8("Hibás kérés"));
		rec.setTypeAndFlags((byte) 14, utf8("cím"));
		rec.setTypeAndFlags((byte) 16, int32(1234));
		rec.setTypeAndFlags((byte) 17, int32(40));
		// The test expects these eight bytes back as the two values 7 and 256, so code 9 is read
		// as consecutive 4-byte integers.
		rec.setTypeAndFlags((byte) 9, new byte[] { 0, 0, 0, 7, 0, 0, 1, 0 });
		// An empty payload under code 27 is enough to set the archived flag; published stays
		// false.
		rec.setTypeAndFlags((byte) 27, new byte[0]);

		assertEquals("adótörvény", rec.getTitle());
		assertEquals("Hibás kérés", rec.getNotes());
		assertEquals("cím", rec.getLink());
		assertEquals(1234, rec.getCount());
		assertEquals(40, rec.getOffset());
		assertEquals(Arrays.asList(7, 256), Arrays.asList(rec.getValues().toArray()));
		assertTrue(rec.isArchived());
		assertFalse(rec.isPublished());
	}

	@Test
	public void blankTextBecomesNullAndUnknownCodesAreSkipped() throws Exception {
		ResultDecoder rec = new ResultDecoder();
		rec.setTypeAndFlags((byte) 2, utf8("   "));
		// Code 99 must be skipped without an exception and must fill no getter, which is why the
		// title is still null.
		rec.setTypeAndFlags((byte) 99, utf8("x"));
		assertNull(rec.getSummary());
		assertNull(rec.getTitle());
	}

	@Test(expected = BufferUnderflowException.class)
	public void shortIntegerFieldIsNotSwallowed() {
		new ResultDecoder().setTypeAndFlags((byte) 16, new byte[] { 1, 2 });
	}
}
