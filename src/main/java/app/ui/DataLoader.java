package app.ui;

import enter.AppStart;
import base.MetadataRecord;
import search.RecordReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Ez a szál az euterm.dat fájlból beolvassa a rekordokat, majd átadja őket az ablaknak.
 */
final class DataLoader extends Thread {

    private TermSearchFrame window;

    public DataLoader(TermSearchFrame t) {
        super();
        window = t;
    }

    @Override
    public final void run() {
        MetadataRecord record;
        Vector records = new Vector(10000, 1000);
        FileInputStream in = null;

        try {
            File file = new File(AppStart.getPaths().getPath(1) + "euterm.txt");
            if (file.exists()) {
                window.convertTermFile();
            }
            file = new File(AppStart.getPaths().getPath(1)
                    + "euterm.dat");
            in = new FileInputStream(file);
            BufferedInputStream in2 = new BufferedInputStream(in, 32768);
            RecordReader reader = new RecordReader(in2);
            int count = 0;
            // Reads until readTermRecord returns a record whose Celex number is null. That record ends the
            // data and is not stored. The progress bar counts it too, so it ends one above the
            // number of stored records.
            do {
                record = reader.readTermRecord();
                count++;
                window.progressDialog.getProgressBar().setValue(count);
                if (record.getCelexNumber() == null) {
                    break;
                }
                records.add(record);
            } while (true);
            reader.close();
            window.setEntries(records);
            window.progressDialog.dispose();
            return;
        } catch (Exception exp) {
            System.out.print(exp.getMessage());
            // setEntries throws on an empty list, so it is left out then and the dialog still closes.
            if (records.size() > 0) {
                window.setEntries(records);
            }
            window.progressDialog.dispose();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
