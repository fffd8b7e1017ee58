/*
 * Decodes the application's binary streams and byte payloads into search results, suggestions,
 * link chains, document nodes, metadata records and number lists, building on DataInputStream.
 * Most formats share two building blocks: readMedium for three-byte big-endian integers and
 * readTrimmedString for length-prefixed text. Instance methods consume the wrapped stream strictly
 * in sequence, so each call must match the writer's field order exactly. The static helpers wrap a
 * byte array in a fresh reader, fill the caller's collection or map and return it. Lists end on a
 * sentinel such as -1 or a null entry, or by catching EOFException.
 */
package search;

import app.SelectionRange;
import app.log.AppUtils;
import app.search.MemberInfo;
import app.config.DocumentEntry;
import app.config.TreeItemData;
import app.data.FilterState;
import app.ui.CaseRecord;
import app.ui2.MessageDecoder;
import app.ui2.ResultDecoder;
import base.Document2;
import base.DocumentNode;
import base.FontFile;
import base.IntPair;
import base.Link2;
import base.LinkType;
import base.MetadataRecord;
import base.SortKey2;
import base.TrackedItem;
import codec.DateFormatter;
import enter.AppStart;
import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordReader extends DataInputStream {

	public RecordReader(InputStream input) {
		super(input);
	}

	/**
	 * Returns {first short, medium}, then skips a further short and a string so the stream is
	 * positioned after the whole header. Returns null only when the stream ends before the first
	 * field; a later end still throws.
	 */
	public final int[] readHeader() throws IOException {
		int[] data = new int[2];
		try {
			data[0] = readShort();
		} catch (EOFException ex) {
			return null;
		}
		data[1] = this.readMedium();
		readShort();
		readTrimmedString(true);
		return data;
	}

	/**
	 * The two flag bytes count as true only when exactly 1. Name and descriptor use the standard
	 * modified-UTF-8 readUTF rather than readTrimmedString.
	 */
	public final MemberInfo readTokenInfo() throws IOException {
		MemberInfo ti = new MemberInfo();
		ti.setFinal(readByte() == 1);
		ti.setStatic(readByte() == 1);
		ti.setName(readUTF());
		ti.setDescriptor(readUTF());
		return ti;
	}

	/**
	 * Same field layout as readHeader, but the values are kept in a TreeItemData. End of stream
	 * before the level gives null, which callers can use to stop a loop.
	 */
	public final TreeItemData readLink() throws IOException {
		TreeItemData lnk = new TreeItemData();
		try {
			lnk.setLevel(readShort());
		} catch (EOFException ex) {
			return null;
		}
		lnk.setCount(readMedium());
		lnk.setRank(readShort());
		lnk.setTitle(readTrimmedString(true));
		return lnk;
	}

	/**
	 * A rank of -1 is the list terminator, and readMedium also yields it at a clean end of stream.
	 */
	private TrackedItem readItem() throws IOException {
		TrackedItem item = new TrackedItem();
		item.setRank(readMedium());
		if (item.getRank() == -1) {
			return null;
		}
		item.setTimestamp(readLong());
		item.setCount(readMedium());
		item.setLevel(readShort());
		return item;
	}

	/**
	 * Reads tagged records until the stream ends. Type 4 starts the document list, which runs
	 * until readEntry yields null; the decoder is then returned at once, so nothing after that
	 * list is read. Any other type is followed by a medium length and that many payload bytes for
	 * the decoder.
	 */
	public final MessageDecoder readAllRecords() throws IOException {
		MessageDecoder decoder = new MessageDecoder();
		try {
			while (true) {
				byte type = readByte();
				switch (type) {
				case 4:
					while (true) {
						Document2 doc = readEntry(true, null);
						if (doc == null) {
							return decoder;
						}
						decoder.addResult(doc);
					}
				default:
					byte[] rawData = readBytes(readMedium());
					decoder.handleRecord(type, rawData);
				}
			}
		} catch (EOFException ex) {
			// finished
		}
		return decoder;
	}

	/**
	 * Each record is a type byte plus a medium-length payload. The loop stops as soon as the
	 * handler returns false or the stream ends.
	 */
	public final SuggestMessageHandler readCodes() throws IOException {
		SuggestMessageHandler handler = new SuggestMessageHandler();
		try {
			boolean anyData = true;
			do {
				byte type = readByte();
				byte[] data = readBytes(readMedium());
				anyData = handler.handleRecord(type, data);
			} while (anyData);
		} catch (EOFException ex) {
		}
		return handler;
	}

	/**
	 * Each item holds id, ssz, title and tooltip, then a background colour name whenever bytes
	 * remain after the tooltip. As a result, an item that is followed by another is read with a
	 * colour field. The loop has no normal exit. Reading stops on EOFException or any other
	 * throwable, and the items collected so far are returned.
	 */
	public static List parseRecords(byte type, byte[] data, List out) {
		RecordReader rr = new RecordReader(new ByteArrayInputStream(data));
		try {
			while (true) {
				SuggestionItem item = new SuggestionItem();
				item.setType(type);
				item.setItemId(rr.readMedium());
				item.setSsz(rr.readMedium());
				item.setTitle(new String(rr.readBytes(rr.readMedium()), "UTF-8"));
				item.setTooltip(new String(rr.readBytes(rr.readMedium()), "UTF-8"));
				if (rr.available() > 0) {
					item.setBackgroundColorName(new String(rr.readBytes(rr.readMedium()), "UTF-8"));
				}
				out.add(item);
			}
		} catch (EOFException ex) {
			AppUtils.closeStream(rr);
		} catch (Throwable ex) {
			AppUtils.closeStream(rr);
		}
		return out;
	}

	/**
	 * Each suggestion holds a type count, a byte length of years, a byte length of issuers, then
	 * title and tooltip. A negative type count, which is readMedium's end-of-stream value, ends
	 * the list.
	 */
	public static List parseLinks(byte[] data, List out) {
		RecordReader rr = new RecordReader(new ByteArrayInputStream(data));
		try {
			while (true) {
				SearchSuggestion lnk = new SearchSuggestion();
				int typeCount = rr.readMedium();
				if (typeCount < 0) {
					throw new EOFException();
				}
				for (int i = 0; i < typeCount; i++) {
					lnk.addType(rr.readByte());
				}
				// The medium holds a byte length and each year is a two-byte short, so a length of
				// 6 gives 3 years. The same holds for issuers below.
				int yearCount = rr.readMedium() / 2;
				for (int i = 0; i < yearCount; i++) {
					lnk.addYear(rr.readShort());
				}
				int issuerCount = rr.readMedium() / 2;
				for (int i = 0; i < issuerCount; i++) {
					lnk.addIssuer(rr.readShort());
				}
				lnk.setTitle(new String(rr.readBytes(rr.readMedium()), "UTF-8"));
				lnk.setTooltip(new String(rr.readBytes(rr.readMedium()), "UTF-8"));

				out.add(lnk);
			}

		} catch (EOFException ex) {
			AppUtils.closeStream(rr);
		} catch (Throwable ex) {
			AppUtils.closeStream(rr);
		}
		return out;
	}

	/**
	 * Same record layout as readAllRecords, but documents and tagged payloads go to a
	 * ResultDecoder.
	 */
	public final ResultDecoder readTable() throws IOException {
		ResultDecoder resultDecoder = new ResultDecoder();
		try {
			while (true) {
				byte type = readByte();
				switch (type) {
				case 4:
					while (true) {
						Document2 doc = readEntry(true, null);
						if (doc == null) {
							return resultDecoder;
						}
						resultDecoder.addDocument(doc);
					}
				default:
					resultDecoder.setTypeAndFlags(type, readBytes(readMedium()));
				}
			}
		} catch (EOFException ex) {
			// finished
		}
		return resultDecoder;
	}

	/**
	 * Pairs of medium-length UTF-8 strings (title, tooltip) are read until a length comes back
	 * negative, which happens at end of stream.
	 */
	public final ListSearchRequest readStrings() throws IOException {
		ListSearchRequest req = new ListSearchRequest();
		try {
			List items = req.getList();
			while (true) {
				NextTermResult nti = new NextTermResult();
				int length = readMedium();
				if (length < 0) {
					throw new EOFException();
				}
				byte[] data = readBytes(length);
				nti.setTitle(new String(data, "UTF-8"));
				length = readMedium();
				if (length < 0) {
					throw new EOFException();
				}
				nti.setTooltip(new String(readBytes(length), "UTF-8"));
				items.add(nti);
			}
		} catch (EOFException ex) {
			// finish here
		}
		return req;
	}

	/**
	 * Entries are an int key, an int count, then that many shorts, repeated until the payload is
	 * exhausted.
	 */
	public static Map readIntShortLists(Map target, byte[] payload) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
		try {
			while (true) {
				int index = in.readInt();
				int count = in.readInt();
				// The capacity is capped by the bytes actually left, so a corrupt count of 1000
				// with 10 bytes remaining preallocates only 5 slots.
				List list = new ArrayList(Math.min(count, in.available() / 2));
				for (int i = 0; i < count; i++) {
					list.add(Short.valueOf(in.readShort()));
				}
				target.put(index, list);
			}
		} catch (EOFException ex) {
		} finally {
			SelectionRange.closeQuietly(in);
		}
		return target;
	}

	/**
	 * Starts with an int entry count. Each entry holds a type byte, enabled and hidden flags, and
	 * a string-list table. Entries are keyed by the boxed type byte.
	 */
	public static Map readNamedSettings(Map target, byte[] data) throws IOException {
		final RecordReader in = new RecordReader(new ByteArrayInputStream(data));
		try {
			final int count = in.readInt();
			for (int i = 0; i < count; i++) {
				final byte type = in.readByte();
				final boolean enabled = in.readBoolean();
				final boolean hidden = in.readBoolean();
				final GridLayoutUtils gridLayoutUtils = new GridLayoutUtils(enabled, hidden);
				// The table is read only to move the stream past it; its contents are not stored.
				readStringLists(new Hashtable(), in);
				target.put(type, gridLayoutUtils);
			}
		} catch (EOFException ex) {
			// finished
		} finally {
			SelectionRange.closeQuietly(in);
		}
		return target;
	}

	/**
	 * A LinkedHashMap per type keeps the lists in the order they appear in the payload.
	 */
	public static Map readLinkedMaps(Map target, byte[] data) throws IOException {
		final RecordReader in = new RecordReader(new ByteArrayInputStream(data));
		try {
			final int count = in.readInt();
			for (int i = 0; i < count; i++) {
				final byte type = in.readByte();
				LinkedHashMap lcMap = new LinkedHashMap();
				readStringLists(lcMap, in);
				target.put(type, lcMap);
			}
		} catch (EOFException ex) {
			// finished
		} finally {
			SelectionRange.closeQuietly(in);
		}
		return target;
	}

	/**
	 * An int count of keys follows. Each key comes from readTrimmedString with a leading '~'
	 * removed, then an int value count, then the values. A repeated key replaces the earlier list.
	 */
	private static Map readStringLists(Map target, RecordReader in) throws IOException {
		final int count = in.readInt();
		String cx;
		List kList;
		int kcount;
		String kx;
		for (int i = 0; i < count; i++) {
			cx = in.readTrimmedString(true);
			kcount = in.readInt();
			// The capacity is capped by the remaining bytes, so a corrupt count cannot force a
			// huge allocation.
			kList = new ArrayList(Math.min(kcount, in.available()));
			for (int j = 0; j < kcount; j++) {
				kx = in.readStringValue();
				kList.add(kx);
			}
			target.put(cx, kList);
		}
		return target;
	}

	/**
	 * Each entry is an int key, a one-byte count of shorts, the shorts, a one-byte rule count and
	 * the rules. Each rule is a state byte (1 means true), from and to shorts, a medium row id and
	 * a text line.
	 */
	public static Map readShortArrays(Map target, byte[] payload) throws IOException {
		RecordReader in = new RecordReader(new ByteArrayInputStream(payload));
		try {
			while (true) {
				int index = in.readInt();
				DocumentHits hits = new DocumentHits();
				int count = in.read();
				short[] nums = new short[count];
				for (int i = 0; i < count; i++) {
					nums[i] = in.readShort();
				}
				hits.setValues(nums);
				count = in.read();
				List rules = new ArrayList(count);
				for (int i = 0; i < count; i++) {
					Rule rule = new Rule();
					rule.setGazetteState(in.read() == 1);
					rule.setValidFrom(in.readShort());
					rule.setValidTo(in.readShort());
					rule.setRowId(in.readMedium());
					rule.setContent(in.readTextLine());
					rules.add(rule);
				}
				hits.setRules(rules);
				target.put(index, hits);
			}
		} catch (EOFException ex) {
		} finally {
			SelectionRange.closeQuietly(in);
		}
		return target;
	}

	/**
	 * Reads one half-open range: start 3 and end 6 add 3, 4 and 5. An empty or truncated payload
	 * adds nothing.
	 */
	private static Collection readShortRange(Collection target, byte[] data) throws IOException {
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			final short start = in.readShort();
			final short end = in.readShort();
			for (short s = start; s < end; s++) {
				target.add(s);
			}
		} catch (EOFException ex) {
			// finished
		}
		return target;
	}

	public static Collection readIntegers(Collection target, byte[] data) throws IOException {
		return readNumberRanges(target, data, Integer.class);
	}

	public static Collection readShorts(Collection target, byte[] data) throws IOException {
		return readNumberRanges(target, data, Short.class);
	}

	/**
	 * Reads start/end pairs until the payload ends, adding every value in each half-open range.
	 * For example, the pair (2, 5) adds 2, 3 and 4 boxed as numClass. A pair with end not above
	 * start adds nothing.
	 */
	private static Collection readNumberRanges(Collection target, byte[] data, Class numClass) throws IOException {
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int start;
			int end;
			while (true) {
				start = toInt(readNumber(in, numClass));
				end = toInt(readNumber(in, numClass));
				for (int i = start; i < end; i++) {
					target.add(numClass == Integer.class ? Integer.valueOf(i) : (numClass == Short.class ? Short.valueOf((short) i) : Byte.valueOf((byte) i)));
				}
			}
		} catch (EOFException ex) {
			// finished
		}
		return target;
	}

	/**
	 * Unboxes whichever Number readNumber produced; any type other than Integer or Short is
	 * treated as a byte.
	 */
	private static int toInt(Object value) {
		final int n;
		if (value instanceof Integer) {
			n = Number.class.cast(value).intValue();
		} else if (value instanceof Short) {
			n = Number.class.cast(value).shortValue();
		} else {
			n = Number.class.cast(value).byteValue();
		}
		return n;
	}

	/**
	 * For bytes, read() returning -1 is turned into EOFException so every numeric type ends the
	 * callers' loops the same way. Ints and shorts get that exception from DataInputStream itself.
	 */
	private static Object readNumber(DataInputStream in, Class numClass) throws IOException {
		Number n = null;
		if (numClass == Integer.class) {
			n = in.readInt();
		} else if (numClass == Short.class) {
			n = in.readShort();
		} else if (numClass == Byte.class) {
			int d = in.read();
			if (d == -1) {
				throw new EOFException();
			}
			n = (byte) d;
		}
		return n;
	}

	public static Collection readIntValues(Collection target, byte[] data) throws IOException {
		return readTypedValues(target, data, Integer.class);
	}

	public static Collection readShortValues(Collection target, byte[] data) throws IOException {
		return readTypedValues(target, data, Short.class);
	}

	public static Collection readByteValues(Collection target, byte[] data) throws IOException {
		return readTypedValues(target, data, Byte.class);
	}

	/**
	 * Adds boxed values one after another until the payload ends; a trailing partial value is
	 * dropped.
	 */
	private static Collection readTypedValues(Collection target, byte[] data, Class numClass) throws IOException {
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			while (true) {
				target.add(readNumber(in, numClass));
			}
		} catch (EOFException ex) {
		}
		return target;
	}

	/**
	 * Reads byte by byte through readByte, so a stream shorter than length throws EOFException
	 * part way through.
	 */
	public final byte[] readBytes(int length) throws IOException {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = readByte();
		}
		return data;
	}

	/**
	 * Four-byte big-endian int that returns -1 when no byte is left at all. If the stream ends
	 * after the first byte, it throws EOFException.
	 */
	private static int readInt32(InputStream in) throws IOException {
		int b1 = in.read();
		if (b1 == -1) {
			return -1;
		}
		int b2 = in.read();
		int b3 = in.read();
		int b4 = in.read();
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException();
		}
		return ((b1 << 24) + (b2 << 16) + (b3 << 8) + b4);
	}

	// three-byte big-endian value; -1 when the stream is already at its end
	@SneakyThrows
	public final int readMedium() {
		// An example of the byte order: 0x01 0x02 0x03 gives 66051. The result is always in
		// 0..16777215 or -1, because no sign extension happens.
		int b1 = read();
		if (b1 == -1) {
			return -1;
		}
		int b2 = read();
		int b3 = read();
		if ((b1 | b2 | b3) < 0) {
			throw new EOFException();
		} else {
			return ((b1 << 16) + (b2 << 8) + b3);
		}
	}

	// one document record; null for an out-of-range number or the end marker
	@SneakyThrows
	private Document2 readEntry(boolean reverse, IntPair data) {
		// The range check also rejects readMedium's -1 end marker. Any failure while reading the
		// number returns null and is not propagated.
		Document2 doc = new Document2();
		try {
			doc.setNumber(readMedium());
			if (doc.getNumber() < 0 || doc.getNumber() > 1000000) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
		if (doc.getNumber() == -1) {
			return null;
		}
		doc.setRank(readShort());
		doc.setWeight(readMedium());
		doc.setScore(readMedium());
		doc.setLevel(readShort());
		doc.setYear(readShort());
		doc.setValidFrom(readShort());
		doc.setValidTo(readShort());
		doc.setType(readByte());
		doc.setSequence(readShort());
		doc.setIssuers((short[]) readArray(short.class));
		if (doc.getIssuers() != null) {
			doc.getIssuers();
		}
		doc.setFlags((byte[]) readArray(byte.class));
		if (doc.getFlags() != null) {
			doc.getFlags();
		}
		doc.setShortValues((Short[]) readArray(Short.class));
		if (doc.getShortValues() != null) {
			doc.getShortValues();
		}
		doc.setKind(readByte());
		try {
			// A failure here is swallowed, and the document is returned with the numeric fields
			// already read. A title or subtitle of "#" means none and is stored as null.
			doc.setTitle(readTrimmedString(true));
			doc.setSubtitle(readTrimmedString(true));
			doc.setFlagged(true);
			if (doc.getTitle().equals("#")) {
				doc.setTitle(null);
			}
			if (doc.getDisplaySubtitle().equals("#")) {
				doc.setSubtitle(null);
			}
		} catch (Exception ex) {
			// not a problem
		}
		return doc;
	}

	public final Document2 readNextEntry() {
		return readEntry(true, null);
	}

	/**
	 * Same field layout as readEntry after the number, but the strings are read with readUTF: no
	 * trailing-space trimming and no '~' removal. Flagged is set only if both strings are read and
	 * checked without error.
	 */
	private void readEntryFields(Document2 doc) throws IOException {
		doc.setRank(readShort());
		doc.setWeight(readMedium());
		doc.setScore(readMedium());
		doc.setLevel(readShort());
		doc.setYear(readShort());
		doc.setValidFrom(readShort());
		doc.setValidTo(readShort());
		doc.setType(readByte());
		doc.setSequence(readShort());
		doc.setIssuers((short[]) readArray(short.class));
		doc.setFlags((byte[]) readArray(byte.class));
		doc.setShortValues((Short[]) readArray(Short.class));
		doc.setKind(readByte());
		try {
			doc.setTitle(readUTF().intern());
			doc.setSubtitle(readUTF().intern());
			if (doc.getTitle().equals("#")) {
				doc.setTitle(null);
			}
			if (doc.getDisplaySubtitle().equals("#")) {
				doc.setSubtitle(null);
			}
			doc.setFlagged(true);
		} catch (Exception ex) {
			// not a problem
		}
	}

	@SuppressWarnings("unused")
	private Document2 readEntryById() throws IOException {
		int id = 0;
		try {
			id = readMedium();
		} catch (Exception ex) {
			// readMedium throws its IOExceptions unchecked
			if (ex instanceof IOException) {
				return null;
			}
			throw ex;
		}
		Document2 doc = AppStart.getMode().getDatabase().getDocument(id);
		doc.setRank(readShort());
		doc.setWeight(readMedium());
		doc.setScore(readMedium());
		doc.setLevel(readShort());
		doc.setYear(readShort());
		doc.setValidFrom(readShort());
		doc.setValidTo(readShort());
		doc.setType(readByte());
		doc.setSequence(readShort());
		doc.setIssuers((short[]) readArray(short.class));
		doc.setFlags((byte[]) readArray(byte.class));
		doc.setShortValues((Short[]) readArray(Short.class));
		doc.setKind(readByte());
		try {
			doc.setTitle(readUTF().intern());
			doc.setSubtitle(readUTF().intern());
			if (doc.getTitle().equals("#")) {
				doc.setTitle(null);
			}
			if (doc.getDisplaySubtitle().equals("#")) {
				doc.setSubtitle(null);
			}
			doc.setFlagged(true);
		} catch (Exception ex) {
			// not a problem
		}
		return doc;
	}

	@SuppressWarnings("unused")
	public final Object readArray(Class ctype) throws IOException {
		int count = readUnsignedByte();
		if (count == 0) {
			return null;
		}
		Object array = null;
		if (ctype == byte.class) {
			array = new byte[count];
		}
		if (ctype == short.class) {
			array = new short[count];
		}
		if (ctype == Short.class) {
			array = new Short[count];
		}
		if (ctype == int.class) {
			array = new int[count];
		}
		for (short s = 0; s < count; s++) {
			if (ctype == byte.class) {
				byte b = readByte();
				Array.setByte(array, s, b);
			}
			if (ctype == short.class) {
				short n = readShort();
				Array.setShort(array, s, n);
			}
			if (ctype == Short.class) {
				short n = readShort();
				Array.set(array, s, n);
			}
			if (ctype == int.class) {
				int n = readInt();
				Array.setInt(array, s, n);
			}
		}
		return array;
	}

	@SneakyThrows
	public final Link2 readChain(final DocumentNode doc) {
		Link2 lc;
		Link2 first = null;
		Link2 prev = null;
		int flag = 0;
		int x; // temp
		do {
			lc = new Link2();
			lc.setTarget(doc);
			if (prev != null) {
				prev.setNext(lc);
			}
			if (first == null) {
				first = lc; // only in the first
			}
			prev = lc; // point to last one
			// 0 or -32768 marks a reverse link, any other value a normal link offset by 32768
			x = readShort();
			if (x == 0 || x == -32768) {
				lc.setLinkType(LinkType.REVERSE_LINK);
				lc.setOrder(x == -32768 ? 0 : x);
			} else {
				lc.setLinkType(LinkType.NORMAL_LINK);
				// The cast keeps the unsigned distance from 32768: raw bytes 0x8001 read as
				// -32767, and -32767 - 32768 wraps to 1.
				lc.setOrder((short) (x - 32768));
			}
			lc.setDepth((short) readByte());
			lc.setLine(readShort());
			lc.setAnchor(readTrimmedString(false).trim().intern());
			lc.setWeight(readShort());
			// bit 23 set means another link follows
			x = readMedium();
			if ((x & 8388608) == 8388608) {
				// Clearing the continuation bit leaves the page: 0x800005 gives page 5 and more
				// links; 0x000005 gives page 5 and ends the chain.
				x = x ^ 8388608;
			} else {
				flag = 1;
			}
			lc.setPage(x);
			// the weight is the link's end date: a link that has ended or points at an unavailable
			// document is shown inactive
			if (lc.getWeight() <= DateFormatter.today() || !AppStart.getMode().getDatabase().isAvailable(x)) {
				lc.setActive(false);
			}
			// Pages 50000 and 50001 are special targets, although the code byte read next may set
			// the type again.
			if (lc.getPage() == 50000) {
				lc.setLinkType(LinkType.EXTERNAL_HTML);
			}
			if (lc.getPage() == 50001) {
				lc.setLinkType(LinkType.ATTACHMENT_LINK);
			}
			lc.setLinkTypeFromCode(readByte());
		} while (flag == 0);
		return first;
	}

	/**
	 * Reads a record without the trailing reverse-link flags.
	 */
	public final DocumentNode readRecord() {
		return readRecordOptional(false);
	}

	@SneakyThrows
	public final DocumentNode readRecordOptional(boolean includeStartFlag) {
		DocumentNode doc = new DocumentNode();
		try {
			doc.setText(readTrimmedString(false).intern());
			doc.setText(doc.getText().trim());
		} catch (Exception e) {
			return null;
		}
		doc.setLineNumber(readShort());
		doc.setStartOffset(readShort());
		doc.setEndOffset(readShort());
		doc.setTag(readByte());
		byte second = readByte(); // options
		if ((second & 1) == 1) {
			doc.lock(true);
		}
		if ((second & 2) == 2) {
			doc.setOwner(readChain(doc));
		}
		doc.setDepth(readShort());
		if (doc.getTag() != 40 && doc.getDepth() > 10000) {
			doc.setDepth((short) 1);
		}
		if (doc.getTag() == 45) {
			doc.setSubtype(readByte());
		}
		if (includeStartFlag) {
			doc.setReverseLinkFlags(readShort());
		}
		return doc;
	}

	/**
	 * Each byte becomes one char with its value 0..255. There is no multi-byte decoding, unlike
	 * readTrimmedString.
	 */
	public final String readString(int length) throws IOException {
		StringBuffer sb = new StringBuffer(length);
		int b;
		for (int i = 0; i < length; i++) {
			b = read();
			sb.append((char) b);
		}
		return sb.toString().intern();
	}

	public final String readStringValue() throws IOException {
		return readTrimmedString(true);
	}

	/**
	 * Reads an unsigned-short byte length and that many bytes, drops trailing 0x20 bytes, and then
	 * decodes 1- to 3-byte sequences. For example, "AB  " becomes "AB". An invalid lead or
	 * continuation byte, or a sequence cut off by the trimmed length, throws
	 * UTFDataFormatException. The result is interned.
	 */
	public final String readTrimmedString(boolean removeFirstChar) throws IOException {
		int length = readUnsignedShort();
		StringBuffer sb = new StringBuffer(length);
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = readByte();
		}
		for (int i = length - 1; i >= 0; i--) {
			if (data[i] == (byte) ' ') {
				length--;
			} else {
				break;
			}
		}
		int c;
		int ch2;
		int ch3;
		int i = 0;
		while (i < length) {
			c = data[i] & 0xFF;
			int cc = c >> 4;
			switch (cc) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				/* 0xxxxxxx */
				i++;
				sb.append((char) c);
				break;
			case 12:
			case 13:
				/* 110x xxxx 10xx xxxx */
				i += 2;
				if (i > length) {
					throw new UTFDataFormatException();
				}
				ch2 = data[i - 1];
				if ((ch2 & 0xC0) != 0x80) {
					throw new UTFDataFormatException();
				}
				// Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				sb.append((char) (((c & 0x1F) << 6) | (ch2 & 0x3F)));
				break;
			case 14:
				/* 1110 xxxx 10xx xxxx 10xx xxxx */
				i += 3;
				if (i > length) {
					throw new UTFDataFormatException();
				}
				ch2 = data[i - 2];
				ch3 = data[i - 1];
				if (((ch2 & 0xC0) != 0x80) || ((ch3 & 0xC0) != 0x80)) {
					throw new UTFDataFormatException();
				}
				sb.append((char) (((c & 0x0F) << 12) | ((ch2 & 0x3F) << 6) | ((ch3 & 0x3F) << 0)));
				break;
			default:
				/* 10xx xxxx, 1111 xxxx */
				throw new UTFDataFormatException();
			}
		}
		String text = sb.toString();
		// With removeFirstChar, only one leading '~' is removed, so "~~x" becomes "~x".
		if (removeFirstChar && text != null && text.length() > 0 && text.charAt(0) == '~') {
			text = text.substring(1);
		}
		return text.intern();
	}

	/**
	 * A kind byte of -1 marks the end of the list; name and path are trimmed and interned.
	 */
	private FontFile readCode() throws IOException {
		FontFile cc = new FontFile();
		cc.setKind(readByte());
		if (cc.getKind() == -1) {
			return null;
		}
		cc.setName(readUTF().trim().intern());
		cc.setPath(readUTF().trim().intern());
		return cc;
	}

	/**
	 * End of stream before the priority gives null; an end inside the record still throws.
	 */
	private SortKey2 readRange() throws IOException {
		SortKey2 rng = new SortKey2();
		try {
			rng.setPriority(readShort());
		} catch (EOFException ex) {
			return null;
		}
		rng.setSequence(readShort());
		rng.setKind(readByte());
		rng.setWeight(readByte());
		rng.setTier(readByte());
		return rng;
	}

	/**
	 * Reads 26 readUTF fields in a fixed order. Any failure stops reading and returns the record
	 * with only the earlier fields set, never null.
	 */
	public final MetadataRecord readTermRecord() {
		MetadataRecord info = new MetadataRecord();
		try {
			info.setCelexNumber(readUTF());
			info.setEnglishDefinition(readUTF());
			info.setSubject(readUTF());
			info.setSubject2(readUTF());
			info.setEnglishTitle(readUTF());
			info.setEnglishAbbreviation(readUTF());
			info.setFrenchTitle(readUTF());
			info.setEnglishNote(readUTF());
			info.setHungarianTitle(readUTF());
			info.setHungarianAbbreviation(readUTF());
			info.setHungarianDefinition(readUTF());
			info.setHungarianNote(readUTF());
			info.setHungarianTitle2(readUTF());
			info.setHungarianDefinition2(readUTF());
			info.setHungarianNote2(readUTF());
			info.setHungarianTitle3(readUTF());
			info.setSource(readUTF());
			info.setHungarianNote3(readUTF());
			info.setHungarianDefinition3(readUTF());
			info.setFrenchAbbreviation(readUTF());
			info.setFrenchDefinition(readUTF());
			info.setFrenchNote(readUTF());
			info.setGermanTitle(readUTF());
			info.setGermanAbbreviation(readUTF());
			info.setGermanDefinition(readUTF());
			info.setGermanNote(readUTF());
		} catch (Exception ex) {
			// EOF
		}
		return info;
	}

	/**
	 * Reads an int depth, a title, an int id count and the ids. A negative count or any read
	 * failure gives null, so a partial record is never returned.
	 */
	public final FilterState readQuad() {
		FilterState ss = new FilterState();
		try {
			ss.setDepth(readInt());
			ss.setTitle(readUTF());
			int idCount = readInt();
			if (idCount < 0) {
				return null;
			}
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < idCount; i++) {
				ids.add(readInt());
			}
			ss.setIds(ids.toArray(new Integer[ids.size()]));
		} catch (Exception ex) {
			// EOF
			return null;
		}
		return ss;
	}

	/**
	 * A docId of -1, readMedium's end-of-stream value, ends the list with null.
	 */
	public final DocumentEntry readDatedItem() throws IOException {
		DocumentEntry vx = new DocumentEntry();
		vx.setDocId(readMedium());
		if (vx.getDocId() == -1) {
			return null;
		}
		vx.setOffset(readLong());
		vx.setLength(readMedium());
		vx.setType(readShort());
		return vx;
	}

	/**
	 * Each event is a medium id, a short level, a year byte, a medium document id and a string.
	 * The year byte is added to 1900, giving 1900..2155. The list ends when the stream ends.
	 */
	public final List<CaseRecord> readEvents() throws IOException {
		List<CaseRecord> list = new ArrayList<CaseRecord>();
		try {
			while (true) {
				int hocId = readMedium();
				short level = readShort();
				int year = readUnsignedByte() + 1900;
				int docId = readMedium();
				String title = readStringValue();
				list.add(new CaseRecord(hocId, level, year, docId, title));
			}
		} catch (EOFException ex) {
			// finished
		}
		return list;
	}

	/**
	 * Characters are two-byte readChar values. A CR or LF ends the line and is consumed but not
	 * kept, so for a CR LF pair the LF is left for the next read. End of stream before a
	 * terminator throws EOFException.
	 */
	public final String readTextLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		char c = readChar();
		while (true) {
			if (c == '\r') {
				break;
			} else if (c == '\n') {
				break;
			}
			sb.append(c);
			c = readChar();
		}
		String s = "";
		if (sb.length() > 0) {
			s = sb.toString();
		}
		return s;
	}

	public final short readUnsignedByteAsShort() throws IOException {
		return (short) (readByte() + 128); // shifts the signed byte into 0..255
	}

	/**
	 * A length of 0 returns a new empty array without reading anything.
	 */
	public final short[] readShortsUnsigned(int length) throws IOException {
		if (length == 0) {
			return new short[] {};
		}
		short[] nums = new short[length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = readUnsignedByteAsShort();
		}
		return nums;
	}

	/**
	 * Reads length big-endian signed shorts; a length of 0 reads nothing.
	 */
	public final short[] readShortArray(int length) throws IOException {
		short[] nums = new short[length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = readShort();
		}
		return nums;
	}
}
