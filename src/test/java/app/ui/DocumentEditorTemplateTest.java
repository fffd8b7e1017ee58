package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import org.junit.Test;

/**
 * The .fsd template body is uuencoded; DocumentEditor.uuDecode turns it back into the
 * record stream that readRecords parses (sun.misc.UUDecoder is gone from Java 17).
 */
public class DocumentEditorTemplateTest {

    private static byte[] decode(String text) throws Exception {
        Method m = DocumentEditor.class.getDeclaredMethod("uuDecode", InputStream.class);
        m.setAccessible(true);
        InputStream out = (InputStream) m.invoke(null, new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        return out == null ? null : out.readAllBytes();
    }

    @Test
    public void decodesTheBodyAfterTheBeginLine() throws Exception {
        assertArrayEquals("Iratminta sablon 1234".getBytes("ISO-8859-1"),
                decode("begin 644 sablon\n527)A=&UI;G1A('-A8FQO;B Q,C,T\n`\nend\n"));
    }

    @Test
    public void noBeginLineGivesNothing() throws Exception {
        assertNull(decode("527)A=&UI;G1A('-A8FQO;B Q,C,T\n"));
    }
}
