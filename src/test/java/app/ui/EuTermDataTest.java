package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import base.MetadataRecord;
import search.RecordReader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import org.junit.Test;

/**
 * EU terminology: the sample's packages/euterm.dat read the way DataLoader reads it for
 * TermSearchFrame (records until one without a label), with the columns the frame shows.
 */
public class EuTermDataTest {

    @Test
    public void sampleTermsReadInTheFramesColumns() throws Exception {
        RecordReader reader = new RecordReader(new BufferedInputStream(new FileInputStream("sample/packages/euterm.dat")));
        MetadataRecord first = reader.readTermRecord();
        MetadataRecord second = reader.readTermRecord();
        MetadataRecord end = reader.readTermRecord();
        reader.close();
        // Celex number, subject area (one of the frame's categories), Hungarian and English titles
        assertEquals("Jog", first.getSubject());
        assertEquals("határidő", first.getHungarianTitle());
        assertEquals("Pénzügyek", second.getSubject());
        assertEquals("díj", second.getHungarianTitle());
        assertEquals("fee", second.getEnglishTitle());
        assertEquals("32021L0002", second.getCelexNumber());
        assertNull(end.getCelexNumber());
    }
}
