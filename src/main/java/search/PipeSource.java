/*
 * Turns either a document's nodes or a serialized stream into characters that a consumer reads
 * through a pipe. open creates a connected PipedReader and PipedWriter and starts a FeedThread.
 * The thread calls writeTerms when no input stream was given, and readSource otherwise; it closes
 * the writer after a complete pass, so the reader then sees the end of the stream. Package-private
 * fields carry the constructor settings to that thread. writeTerms filters nodes by section type,
 * an offset range and includeMatched, and expands table nodes.
 */
package search;

import app.loader.TableStreamReader;
import app.log.AppSettings;
import base.Document2;
import base.DocumentNode;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import utils.form.io.TextEnumeration;

public final class PipeSource {
    /**
     * Decoding choice for readSource: 0 is markup, 1 is UTF records, and any other value is
     * enumerated text; readSource forces 0 when the data begins with '<'.
     */
    byte mode;
    boolean includeMatched;
    InputStream input;
    Document2 source;
    /**
     * Offset tested against each node's start and end offsets; -30000 means no offset limit.
     */
    short rangeValue;
    boolean rangeInclusive;
    private PipedReader pipeReader;
    PipedWriter pipeWriter;
    private short minLevel;
    private short maxLevel;
    private int position;
    private int count;
    private boolean flag;

    public PipeSource(Document2 doc, short value, boolean include, boolean inclusive) {
        pipeReader = null;
        pipeWriter = null;
        source = null;
        includeMatched = true;
        rangeValue = -30000;
        source = doc;
        rangeValue = value;
        includeMatched = include;
        rangeInclusive = inclusive;
    }

    /**
     * Only the document and includeMatched are kept, so rangeValue stays -30000 and nodes are not
     * limited by offset.
     */
    public PipeSource(Document2 doc, short minLev, short maxLev, boolean include, boolean part) {
        pipeReader = null;
        pipeWriter = null;
        source = null;
        includeMatched = true;
        rangeValue = -30000;
        source = doc;
        includeMatched = include;
    }

    public PipeSource(InputStream in, byte mode) {
        pipeReader = null;
        pipeWriter = null;
        source = null;
        includeMatched = true;
        rangeValue = -30000;
        this.mode = mode;
        input = in;
    }

    private PipeSource(int i) {
        pipeReader = null;
        pipeWriter = null;
        source = null;
        includeMatched = true;
        rangeValue = -30000;
    }

    /**
     * Only the first call creates the pipe and starts the feeder thread, at priority 7
     * (NORM_PRIORITY 5 plus 2); later calls wrap the same pipe in another 64 KiB BufferedReader.
     * The writer is connected before the thread starts, so the first write always has a reader to
     * go to.
     */
    public final Reader open() throws IOException {
        if (pipeReader == null) {
            pipeReader = new PipedReader();
            pipeWriter = new PipedWriter(pipeReader);
            FeedThread feedThread = new FeedThread(this);
            feedThread.setPriority(Thread.NORM_PRIORITY + 2);
            feedThread.start();
        }
        return new BufferedReader(pipeReader, 65536);
    }

    /**
     * A node passes when its tag is not a section type and the offset test holds: with offsets 10
     * to 20, a value of 15 passes only when inclusive, a value of 25 only when not, and -30000
     * always passes.
     */
    private static boolean isInRange(DocumentNode node, short value, boolean inclusive) {
        return !AppSettings.sectionTypes.contains(new Integer(node.getTag())) && (value == -30000 || node.getStartOffset() <= value && node.getEndOffset() >= value && inclusive || (node.getStartOffset() > value || node.getEndOffset() < value) && !inclusive);
    }

    // Writes the text of the document's nodes into the pipe, expanding table nodes.
    void writeTerms() {
        int termCount = source.getExtras().size();
        try {
            // A fixed leading token goes out before any node text; a failed write here is ignored.
            pipeWriter.write("yxw ");
        } catch (IOException e) {
        }
        int i = 0;
        while (true) {
            if (i >= termCount) {
                break;
            }
            try {
                // IOException is caught per node, so one failed write does not stop the loop; any
                // other exception ends the pass in FeedThread.
                DocumentNode node = (DocumentNode) source.getExtras().get(i);
                if (node != null) {
                    byte tag = node.getTag();
                    boolean shouldProcess = isInRange(node, rangeValue, rangeInclusive);
                    if (shouldProcess) {
                        boolean isPageType = AppSettings.pageTypes.contains(new Integer(node.getTag()));
                        boolean isZeroSize = node.getLineNumber() == 1 && node.getTag() == '#';
                        
                        // The two groups never overlap: with includeMatched true, every other
                        // passing node is written followed by a space; with false, only this group
                        // is written.
                        if (isPageType || isZeroSize) {
                            if (!includeMatched) {
                                pipeWriter.write(node.getText());
                                pipeWriter.write(" ");
                            }
                        } else if (includeMatched) {
                            pipeWriter.write(node.getText());
                            pipeWriter.write(" ");
                        }
                    }
                    
                    // Table nodes use the offset test without the section-type check, so a '%'
                    // node can be expanded even when isInRange rejected its text.
                    if (includeMatched && tag == '%') {
                        boolean inRange = rangeValue == -30000 ||
                                         (node.getStartOffset() <= rangeValue && node.getEndOffset() >= rangeValue && rangeInclusive) ||
                                         ((node.getStartOffset() > rangeValue || node.getEndOffset() < rangeValue) && !rangeInclusive);
                        
                        if (inRange) {
                            TableStreamReader reader = new TableStreamReader(node);
                            node.setText(String.valueOf(source.getNumber())+"t"+String.valueOf(node.getLineNumber()));
                            boolean failed = false;
                            // A table that fails to load is logged and skipped, and the loop moves
                            // on to the next node.
                            try {
                                reader.setTableData(node.getImage());
                            } catch (Exception e) {
                                failed = true;
                                e.printStackTrace();
                            }
                            if (!failed) {
                                pipeWriter.write(reader.toText(" "));
                            }
                        }
                    }
                }
            } catch (IOException e) {
            }
            i++;
        }
    }

    // A leading '<' marks markup input; otherwise the mode picks the binary format.
    void readSource(InputStream input) {
        try {
            // The first byte is only a peek; on an empty stream read returns -1, which is not '<',
            // so mode is kept.
            byte signature = (byte) input.read();
            ((ByteArrayInputStream) input).reset();
            if (((char) signature) == '<') {
                mode = 0;
            }
        } catch (Exception e) {
        }
        if (mode == 0) {
            PipedWriter pipedWriter = this.pipeWriter;
            InputStream inputStream = input;
            StringBuffer buffer = new StringBuffer();
            try {
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                boolean inContent = false;
                String tagBuffer = "";
                boolean tagComplete = false;
                // Text between tags is forwarded only once the body tag has been seen.
                for (int ch = 0; (ch = reader.read()) != -1; ) {
                    if (ch == '<') {
                        // Collected text is written only when the next '<' arrives, and is then
                        // cleared.
                        if (buffer.length() != 0 && inContent) {
                            pipedWriter.write(buffer.toString().intern());
                        }
                        
                        buffer.setLength(0);
                        tagComplete = false;
                    }
                    if (tagComplete) {
                        buffer.append((char) ch);
                    } else if (!inContent) {
                        tagBuffer = tagBuffer + (char) ch;
                    }
                    // Before content starts, every character, tag or text, builds up in tagBuffer,
                    // so the first '>' whose built-up text contains body (matched
                    // case-sensitively) opens content. After that, each '>' starts collecting
                    // text. For <html><body>Hi <b>there</b> this writes "Hi " and then "there".
                    if (ch == '>') {
                        if (tagBuffer.indexOf("body") >= 0) {
                            inContent = true;
                        }
                        if (inContent) {
                            tagComplete = true;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // The input is closed even when decoding failed; FeedThread closes the writer.
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        } else {
            if (mode == 1) {
                readUtfLines(input, this.pipeWriter);
            } else {
                readEnumerated(new DataInputStream(input), this.pipeWriter);
            }
        }
    }

    /**
     * Reads UTF records until readUTF throws, which is also how the end of the stream stops the
     * loop; the stream is then closed.
     */
    private static void readUtfLines(InputStream input, PipedWriter writer) {
        try {
            DataInputStream dataInputStream = new DataInputStream(input);
            while (true) {
                String line;
                try {
                    line = dataInputStream.readUTF();
                } catch (Exception e) {
                    dataInputStream.close();
                    return;
                }
                // Ellipsis characters and runs of dots are removed: x.....y loses three dots, then
                // the remaining two, giving xy.
                while (line.indexOf("\u2026") >= 0) {
                    line = line.replaceAll("\u2026", "");
                }
                while (line.indexOf("..") >= 0) {
                    line = line.replace("...", "");
                    line = line.replace("..", "");
                }
                writer.write(line.intern());
                // Each text is followed by a skipped byte and a count byte; each counted entry (a
                // string, three bytes and two ints) is read and discarded, and a negative count
                // reads no entries.
                dataInputStream.readByte();
                int extraCount = dataInputStream.readByte();
                for (int i = 0; i < extraCount; i++) {
                    dataInputStream.readUTF();
                    dataInputStream.readByte();
                    dataInputStream.readByte();
                    dataInputStream.readByte();
                    dataInputStream.readInt();
                    dataInputStream.readInt();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes each element TextEnumeration yields, in order; any exception ends the pass silently,
     * and clear is then skipped.
     */
    private static void readEnumerated(DataInputStream input, PipedWriter writer) {
        try {
            TextEnumeration enumeration = new TextEnumeration(input);
            while (enumeration.hasMoreElements()) {
                String term = (String) enumeration.nextElement();
                writer.write(term.intern());
            }
            enumeration.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Same body-text extraction as the markup branch of readSource, but input is closed only when
     * the loop ends without an exception.
     */
    private void readHtmlBody(InputStream input, PipedWriter writer, boolean flag) {
        StringBuffer buffer = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
            boolean inContent = false;
            String tagBuffer = "";
            boolean tagComplete = false;
            for (int ch = 0; (ch = reader.read()) != -1; ) {
                if (ch == '<') {
                    if (buffer.length() != 0 && inContent) {
                        writer.write(buffer.toString().intern());
                    }
                    
                    buffer.setLength(0);
                    tagComplete = false;
                }
                if (tagComplete) {
                    buffer.append((char) ch);
                } else if (!inContent) {
                    tagBuffer = tagBuffer + (char) ch;
                }
                if (ch == '>') {
                    if (tagBuffer.indexOf("body") >= 0) {
                        inContent = true;
                    }
                    if (inContent) {
                        tagComplete = true;
                    }
                }
            }
            input.close();
        } catch (Exception e) {
        }
    }
}
