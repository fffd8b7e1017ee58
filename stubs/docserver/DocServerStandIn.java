/*
 * STAND-IN for the vendor's document server (the "/kerem?..." requests of app.config.DocumentStore
 * in the online mode /i). The real server cannot be had here; this small server answers, from a
 * local content set (sample/Products), the requests the client makes at start (lookup tables) and
 * when it opens a document (document data, rows, tables, images, the reverse links of its rows),
 * the offline cache's version tables, the speed test and password changes, in the layouts the client's
 * readers read, so that the online mode can be run and tested on this machine. It is not part of
 * the product.
 *
 * Run:   java -cp target/classes:$(cat target/cp.txt) stubs/docserver/DocServerStandIn.java PORT sample/Products [SIGN_IN_URL]
 * Client: /i /srv=localhost /port=PORT. Sign-ins (java_gw.aspx) are passed on to SIGN_IN_URL, e.g.
 * the sign-in stand-in (stubs/signin) at http://localhost:18765.
 *
 * A stand-in grants no subscription: it serves the rows, tables and images of the system
 * documents only (ProductRegistry.isSpecialProductId: AppSettings.systemIds, 79900-79999, ids above
 * 4000000), so the client's licence gates stay as they are.
 *
 * Every answer starts with the status byte 0 (read by app.offline.DocumentDatabase); a request it
 * does not know, or a file the content set lacks, gets the status byte alone.
 */
import app.config.DocumentEntry;
import app.access.ProductRegistry;
import app.log.AppSettings;
import base.Document2;
import search.RecordReader;
import search.RecordWriter;
import search.RevealMessage;
import search.RevealType;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DocServerStandIn {

    /** request -> file of the content set (app.config.FileNameTable read backwards) */
    static final Map<String, String> FILES = new HashMap<>();
    static {
        String[] pairs = {"joro", "joro.dat", "jote", "jote.dat", "tip_", "tip_.dat", "tip2", "tip2.dat",
            "kiu_", "kib_.dat", "kib2", "kib2.dat", "tind", "tind.dat", "gvhr", "gvhr.dat", "irsz", "irsz.dat",
            "teao", "teao.dat", "MULG", "multiplegazettes.dat", "GZTS", "gazts.dat", "SUBJ", "subject.dat",
            "DOTY", "doctypes.dat", "COLLS", "colleges.dat", "ISSR2", "issuers2.dat", "JUMPY", "jumpyears.dat",
            "CASEMETA", "casemeta.dat", "CASEJUMP2", "casejump2.dat", "ACCE", "acceldata.dat",
            "GET_FILE&category=info_rec&filename=kozlony.dat&crc=false", "kozlony.dat"};
        for (int i = 0; i < pairs.length; i += 2) FILES.put(pairs[i], "info_rec/" + pairs[i + 1]);
    }

    static File products;
    static final Map<Integer, DocumentEntry> index = new HashMap<>();
    static final Map<Integer, Document2> documents = new HashMap<>();
    /** client ids (cid) of accepted sign-ins; a PING of another id is answered AccessDenied */
    static final Set<String> clients = Collections.synchronizedSet(new HashSet<>());

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        products = new File(args[1]);
        String signIn = args.length > 2 ? args[2] : null;
        AppSettings.setSiteUrl(signIn);
        loadIndex();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/kerem", exchange -> {
            String command = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            byte[] body = exchange.getRequestBody().readAllBytes();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            try {
                answer(command, body, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(command + " -> " + (out.size() - 1) + " bytes");
            send(exchange, out.toByteArray());
        });
        server.createContext("/java_gw.aspx", exchange -> {
            byte[] reply = new byte[0];
            if (signIn != null) {
                try (InputStream in = new URL(signIn + exchange.getRequestURI()).openStream()) {
                    reply = in.readAllBytes();
                }
                String query = exchange.getRequestURI().getQuery();
                int cid = query == null ? -1 : query.indexOf("cid=");
                if (cid >= 0 && !new String(reply, StandardCharsets.ISO_8859_1).contains("AccessDenied")) {
                    clients.add(query.substring(cid + 4).split("&")[0]);
                }
            }
            System.out.println("sign-in -> " + new String(reply, StandardCharsets.ISO_8859_1).trim().replace("\r\n", " "));
            send(exchange, reply);
        });
        server.start();
        System.out.println("document server stand-in on http://localhost:" + port + "/kerem?..., content set " + products);
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** docs/database.idx (document bodies and embedded-object blocks) and info_rec/infr.dat (document data) */
    static void loadIndex() throws IOException {
        try (RecordReader idx = new RecordReader(new FileInputStream(new File(products, "docs/database.idx")))) {
            idx.readString(12);
            int sections = idx.readMedium();
            for (int i = 0; i < sections; i++) idx.readString(12);
            DocumentEntry e;
            while ((e = idx.readDatedItem()) != null) index.put(e.getDocId(), e);
        }
        try (RecordReader infr = new RecordReader(new FileInputStream(new File(products, "info_rec/infr.dat")))) {
            infr.readInt();
            Document2 doc;
            while ((doc = infr.readNextEntry()) != null) {
                // as DataStore.buildTable: the file keeps the kind shifted by -128
                doc.setKind((byte) (doc.getKind() + 128));
                documents.put(doc.getNumber(), doc);
            }
        }
    }

    static void answer(String command, byte[] body, OutputStream out) throws IOException {
        if (command.equals("prod")) {
            // toc/prod.dat in the online reader's form (ProductRegistry.readProductNames under /i):
            // short id and name, without the byte the local reader reads between them
            DataOutputStream w = new DataOutputStream(out);
            try (DataInputStream in = new DataInputStream(new FileInputStream(new File(products, "toc/prod.dat")))) {
                while (true) {
                    w.writeShort(in.readShort());
                    in.readByte();
                    w.writeUTF(in.readUTF());
                }
            } catch (EOFException end) {
            }
            w.flush();
        } else if (FILES.containsKey(command)) {
            File f = new File(products, FILES.get(command));
            if (f.exists()) Files.copy(f.toPath(), out);
        } else if (command.equals("SIGN")) {
            // the reconnect check (search.ResourceLoader.verifySignature) reads one byte
            out.write(5);
        } else if (command.startsWith("PING") || command.startsWith("QUIT")) {
            // the session of a signed-in client: kept alive by its pings, ended by QUIT at exit
            String cid = command.indexOf("ClientId=") < 0 ? "" : command.substring(command.indexOf("ClientId=") + 9);
            if (command.startsWith("QUIT")) clients.remove(cid);
            else out.write((clients.contains(cid) ? "Online\n" : "AccessDenied\n").getBytes(StandardCharsets.UTF_8));
        } else if (command.equals("VINF") || command.equals("VREV")) {
            // version tables of the offline cache (search.ZipBackedStore): one zip entry, a byte per
            // document id, -128 = none; VINF holds the document data's version (kind), VREV the same for
            // the served documents that have reverse links
            byte[] versions = new byte[1000000];
            Arrays.fill(versions, Byte.MIN_VALUE);
            for (Document2 doc : documents.values()) {
                int id = doc.getNumber();
                if (command.equals("VINF") || ProductRegistry.isSpecialProductId(id) && index.containsKey(id) && !reverseFlags(rows(id)).isEmpty()) versions[id] = doc.getKind();
            }
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("1"));
            zip.write(versions);
            zip.close();
        } else if (command.startsWith("SPED")) {
            // speed test: the asked number of kilobytes
            out.write(new byte[Integer.parseInt(command.substring(4)) << 10]);
        } else if (command.startsWith("CHG_PWD")) {
            // password change, passed on to the sign-in host as the LAN server does
            out.write(ProductRegistry.changeOnlinePassword(command).getBytes(StandardCharsets.ISO_8859_1));
        } else if (command.startsWith("JM2I")) {
            RecordWriter w = zipped(out);
            Document2 doc = documents.get(Integer.valueOf(command.substring(4)));
            if (doc != null) w.writeEntry(doc);
            w.close();
        } else if (command.startsWith("INF3_") || command.startsWith("INFZ3_")) {
            // the body: gzipped 3-byte document ids; the answer: their document data, gzipped for INFZ3
            OutputStream target = command.startsWith("INFZ3_") ? new GZIPOutputStream(out) : out;
            RecordWriter w = new RecordWriter(target);
            DataInputStream ids = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(body)));
            try {
                while (true) {
                    Document2 doc = documents.get((ids.readUnsignedByte() << 16) | ids.readUnsignedShort());
                    if (doc != null) w.writeEntry(doc);
                }
            } catch (EOFException end) {
            }
            w.close();
        } else if (command.startsWith("GDC5S")) {
            int id = Integer.parseInt(command.substring(5));
            if (!ProductRegistry.isSpecialProductId(id) || !index.containsKey(id)) return;
            List<Row> rows = rows(id);
            writeBody(rows, reverseFlags(rows), zipped(out));
        } else if (command.startsWith("GDC5")) {
            // the texts of the rows GDC5S left without text (DocumentStore.loadRows): short row
            // number, the text, byte 0 = no further links
            int id = Integer.parseInt(command.substring(4));
            if (!ProductRegistry.isSpecialProductId(id) || !index.containsKey(id)) return;
            RecordWriter w = zipped(out);
            for (Row row : textRows(rows(id))) {
                w.writeShort(row.size);
                w.writeShort(row.text.length);
                w.write(row.text);
                w.writeByte(0);
            }
            w.close();
        } else if (command.startsWith("REVL")) {
            reverseLinks(RevealMessage.parse(command), out);
        } else if (command.startsWith("GTB2")) {
            int id = Integer.parseInt(command.substring(4));
            if (ProductRegistry.isSpecialProductId(id) && index.containsKey(id + 1000000)) out.write(readEntry(id + 1000000));
        } else if (command.startsWith("GIMG")) {
            String[] key = command.substring(4).split(",");
            int id = Integer.parseInt(key[0]);
            if (ProductRegistry.isSpecialProductId(id) && index.containsKey(id + 2000000)) out.write(image(readEntry(id + 2000000), Integer.parseInt(key[1])));
        }
    }

    static RecordWriter zipped(OutputStream out) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("1"));
        return new RecordWriter(zip);
    }

    static byte[] readEntry(int id) throws IOException {
        DocumentEntry e = index.get(id);
        byte[] data = new byte[e.getLength()];
        try (RandomAccessFile f = new RandomAccessFile(new File(products, "docs/database.dat"), "r")) {
            f.seek(e.getOffset());
            f.readFully(data);
        }
        return data;
    }

    /** a row of a document body as the content set stores it (RecordReader.readRecord) and its links */
    static class Row {
        byte[] bytes, text;
        short size;
        byte tag;
        List<Ref> refs = new ArrayList<>();
    }

    /** a link of a row's chain (RecordReader.readChain); an order of 0 or -32768 marks a reverse link */
    static class Ref {
        short order, line, weight;
        byte depth, code;
        String anchor;
        int page;

        boolean isReverse() {
            return order == 0 || order == Short.MIN_VALUE;
        }
    }

    /** the rows of a document's body (docs/database.dat, deflated) with their stored bytes */
    static List<Row> rows(int id) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataInputStream in = new DataInputStream(new FilterInputStream(new InflaterInputStream(new ByteArrayInputStream(readEntry(id)))) {
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) raw.write(b);
                return b;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) raw.write(b, off, n);
                return n;
            }
        });
        List<Row> rows = new ArrayList<>();
        while (true) {
            raw.reset();
            Row row = new Row();
            try {
                row.text = new byte[in.readUnsignedShort()];
                in.readFully(row.text);
            } catch (EOFException end) {
                return rows;
            }
            row.size = in.readShort();
            in.readInt();
            row.tag = in.readByte();
            if ((in.readByte() & 2) == 2) {
                int page;
                do {
                    Ref ref = new Ref();
                    ref.order = in.readShort();
                    ref.depth = in.readByte();
                    ref.line = in.readShort();
                    ref.anchor = in.readUTF();
                    ref.weight = in.readShort();
                    page = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
                    ref.page = page & 0x7FFFFF;
                    ref.code = in.readByte();
                    row.refs.add(ref);
                } while ((page & 0x800000) != 0);
            }
            in.readFully(new byte[row.tag == 45 ? 3 : 2]);
            row.bytes = raw.toByteArray();
            rows.add(row);
        }
    }

    /**
     * The per-row short of GDC5S (DocumentNode.reverseLinkFlags): bit Link2.CODE_MAP code for each
     * reverse link type stored for the row number (size) in the document's reverse-link rows.
     */
    static Map<Short, Short> reverseFlags(List<Row> rows) {
        Map<Short, Short> flags = new HashMap<>();
        for (Row row : rows)
            for (Ref ref : row.refs)
                if (ref.isReverse() && ref.code > 0) flags.merge(row.size, (short) (1 << ref.code), (a, b) -> (short) (a | b));
        return flags;
    }

    /**
     * The rows whose text is sent by GDC5, not in the body: the offline cache counts a document as
     * downloaded only with its rows file (OfflineCache.isDocumentComplete). DocumentTextLoader keys
     * the rows waiting for text by number (size), so one row per number: the last of its rows (the
     * text after the paragraph's label rows); the title, tables, images, HTML rows (which
     * DocumentLoadThread.renderRow never hands to the text loader) and footnotes keep their text.
     */
    static Set<Row> textRows(List<Row> rows) {
        Map<Short, Row> last = new HashMap<>();
        for (Row row : rows) if (row.tag != 1 && row.tag != 37 && row.tag != 38 && row.tag != 40 && row.tag != 43) last.put(row.size, row);
        return new HashSet<>(last.values());
    }

    /**
     * GDC5S: short row count, short footnote count, then the rows as the content set stores them
     * (RecordReader.readRecord), each followed by the short the client's readRecordOptional(true)
     * reads as reverse-link flags. The rows of textRows go without text and unlocked (option bit0).
     */
    static void writeBody(List<Row> rows, Map<Short, Short> flags, RecordWriter w) throws IOException {
        short rowCount = 0, footnotes = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(body);
        Set<Row> text = textRows(rows);
        for (Row row : rows) {
            byte[] bytes = row.bytes;
            if (text.contains(row)) {
                bytes = Arrays.copyOfRange(bytes, row.text.length, bytes.length);
                bytes[0] = bytes[1] = 0;
                bytes[9] &= ~1;
            }
            r.write(bytes);
            r.writeShort(flags.getOrDefault(row.size, (short) 0));
            if (row.tag == 40) footnotes++; else rowCount++;
        }
        w.writeShort(rowCount);
        w.writeShort(footnotes);
        w.write(body.toByteArray());
        w.close();
    }

    /**
     * REVLC/REVL/REVLT (search.RevealMessage, read by DocumentStore.buildMap): the reverse links of a
     * document's rows, taken from the document's reverse-link rows (a chain of reverse links to the
     * referring documents); the text rows are the rows of the referring document that link to it.
     * REVLC: an int count per asked type (ascending codes, the order of the client's set of Bytes).
     * REVL/REVLT (gzipped, one type): the count first unless row numbers were asked, then per row
     * number an int, a medium link count and per link its chain, with text a byte count and the rows.
     */
    static void reverseLinks(RevealMessage m, OutputStream out) throws IOException {
        int id = m.getNumber();
        if (!ProductRegistry.isSpecialProductId(id) || !index.containsKey(id)) return;
        TreeMap<Short, List<Ref>> links = new TreeMap<>();
        for (Row row : rows(id))
            for (Ref ref : row.refs)
                if (ref.isReverse() && (m.getByteValues().contains(ref.code) || m.getExtraByteValues().contains(ref.code))
                        && (m.getIntValues().isEmpty() || m.getIntValues().contains((int) row.size)))
                    links.computeIfAbsent(row.size, k -> new ArrayList<>()).add(ref);
        if (m.getType() == RevealType.COUNT) {
            TreeSet<Byte> types = new TreeSet<>(m.getByteValues());
            types.addAll(m.getExtraByteValues());
            DataOutputStream w = new DataOutputStream(out);
            for (Byte type : types) w.writeInt((int) links.values().stream().flatMap(List::stream).filter(ref -> ref.code == type).count());
            return;
        }
        RecordWriter w = new RecordWriter(new GZIPOutputStream(out));
        if (m.getIntValues().isEmpty()) w.writeInt(links.values().stream().mapToInt(List::size).sum());
        for (Map.Entry<Short, List<Ref>> entry : links.entrySet()) {
            w.writeInt(entry.getKey());
            w.writeUint24(entry.getValue().size());
            for (Ref ref : entry.getValue()) {
                List<Row> referring = new ArrayList<>();
                if (ProductRegistry.isSpecialProductId(ref.page) && index.containsKey(ref.page))
                    for (Row row : rows(ref.page))
                        if (row.refs.stream().anyMatch(r -> !r.isReverse() && r.page == id)) referring.add(row);
                w.writeShort(ref.order);
                w.writeByte(ref.depth);
                // the link opens the referring document at its first row that links here
                w.writeShort(referring.isEmpty() ? ref.line : referring.get(0).size);
                w.writeUTF(ref.anchor);
                w.writeShort(ref.weight);
                w.writeUint24(ref.page);
                w.writeByte(ref.code);
                if (m.getType() == RevealType.IDS_WITH_TEXT) {
                    w.writeByte(referring.size());
                    for (Row row : referring) {
                        w.write(row.bytes);
                        w.writeShort(0);
                    }
                }
            }
        }
        w.close();
    }

    /** GIMG: one image of a document's image block (short count, count x {int key, int length}, the images) */
    static byte[] image(byte[] block, int key) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        int count = in.readShort();
        int[] keys = new int[count], lengths = new int[count];
        for (int i = 0; i < count; i++) {
            keys[i] = in.readInt();
            lengths[i] = in.readInt();
        }
        for (int i = 0; i < count; i++) {
            byte[] image = new byte[lengths[i]];
            in.readFully(image);
            if (keys[i] == key) return image;
        }
        return new byte[0];
    }
}
