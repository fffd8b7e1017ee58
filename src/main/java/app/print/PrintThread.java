package app.print;

import app.ui.PrintDialog;
import app.ui.ProgressDialog;

final class PrintThread extends Thread {

    private PrintPreviewDialog owner;
    private ProgressDialog progressDialog;

    PrintThread(PrintPreviewDialog dialog, ProgressDialog progress) {
        super();
        owner = dialog;
        this.progressDialog = progress;
    }

    public final void run() {
        try {
            owner.printing = true;
            // print blocks until the job finishes or throws; the state below is reset when it
            // returns, and the catch below resets the in-progress state if it throws.
            owner.printerJob.print(PrintDialog.printAttributes);
            owner.printInProgress = false;
            // Shared printer choices are cleared so the next print dialog starts afresh.
            PrintDialog.printAttributes = null;
            PrintDialog.selectedPrinter = null;
            owner.printable.setStatusLabel(null);
            progressDialog.dispose();
        }
        catch (Exception e) {
            System.out.print(e.getMessage());
            owner.printInProgress = false;
            owner.printable.setStatusLabel(null);
            progressDialog.dispose();
        }
    }
}
