/*
 * Shows a modal dialog for viewing and editing the note attached to one text row, with notes read
 * and written through a DocumentLoadThread store. The constructor loads the note at the given
 * index. A null result marks the note as new, which disables Delete and makes save() add rather
 * than update. The Save, Delete and Cancel buttons and a window listener each receive this dialog,
 * and save(), delete(), onClose() and confirmClose() are package-visible for them. originalText
 * keeps the loaded text so that closing can detect unsaved edits.
 */
package briteNor;

import enter.AppStart;

import app.TextRow;
import app.loader.DocumentLoadThread;
import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A sorokhoz tartozó megjegyzések megjelenítését
 * és szerkesztését biztosítja
 */
public final class NoteDialog extends JDialog {

    /**
     * Position of the note in the store; it is the key for getNoteText, updateNote and removeNote,
     * and it is passed together with row to addNote.
     */
    private int index = 0;

    private TextRow row = null;
    private DocumentLoadThread noteStore = null;
    private JPanel northPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout contentLayout = new BorderLayout();
    private BorderLayout northLayout = new BorderLayout();
    private BorderLayout centerLayout = new BorderLayout();
    private JLabel noteLabel = new JLabel();
    private JButton deleteButton = new JButton("Törlés");
    private JButton cancelButton = new JButton("Mégsem");
    private JButton saveButton = new JButton("Mentés");
    private JScrollPane scrollPane = new JScrollPane();
    private JTextArea textArea = new JTextArea();
    private FlowLayout buttonLayout = new FlowLayout();

    /**
     * Text as loaded from the store, or "" for a new note; confirmClose compares the current text
     * against it.
     */
    private String originalText = "";

    /**
     * True when the store had no note at index; it decides between addNote and updateNote in
     * save() and keeps Delete disabled.
     */
    private boolean isEmpty = true;
    
    /**
     * A szükséges komponensek inicializálását végző metódus
     */
    private void buildUi(){
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane.getVerticalScrollBar().setBackground(UiResources.getColor("noteBackground"));
        setResizable(false);
        setTitle("Megjegyzés");
        getContentPane().setLayout(contentLayout);
        northPanel.setLayout(northLayout);
        northPanel.setBackground(UiResources.getColor("noteBackground"));
        buttonPanel.setBackground(UiResources.getColor("noteBackground"));
        buttonPanel.setLayout(buttonLayout);
        centerPanel.setLayout(centerLayout);
        // All three buttons get identical 90x21 minimum, maximum and preferred sizes, so the
        // FlowLayout row shows them at one fixed size.
        deleteButton.setMaximumSize(new Dimension(90, 21));
        deleteButton.setMinimumSize(new Dimension(90, 21));
        deleteButton.setPreferredSize(new Dimension(90, 21));
        deleteButton.setToolTipText(null);
        deleteButton.addActionListener(new DeleteNoteAction(this));
        saveButton.setMaximumSize(new Dimension(90, 21));
        saveButton.setMinimumSize(new Dimension(90, 21));
        saveButton.setPreferredSize(new Dimension(90, 21));
        saveButton.setToolTipText(null);
        saveButton.addActionListener(new SaveNoteAction(this));
        cancelButton.setMaximumSize(new Dimension(90, 21));
        cancelButton.setMinimumSize(new Dimension(90, 21));
        cancelButton.setPreferredSize(new Dimension(90, 21));
        cancelButton.setToolTipText(null);
        cancelButton.addActionListener(new CancelNoteAction(this));
        addWindowListener(new ContentBlock(this));
        noteLabel.setBackground(UiResources.getColor("noteBackground"));
        noteLabel.setForeground(UiResources.getColor("noteForeground"));
        textArea.setBackground(UiResources.getColor("noteBackground"));
        textArea.setForeground(UiResources.getColor("noteForeground"));
        textArea.setToolTipText("");
        getContentPane().add(northPanel, BorderLayout.NORTH);
        northPanel.add(noteLabel, BorderLayout.CENTER);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        // Putting the text area in the scroll pane's viewport lets long notes scroll, while line
        // wrapping keeps them from scrolling sideways.
        scrollPane.getViewport().add(textArea, null);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(saveButton, null);
        buttonPanel.add(deleteButton, null);
        buttonPanel.add(cancelButton, null);
    }

    /**
     * Megjegyzés mentését elvégző metódus.
     * Ha még nincs megjegyzés, újat hoz létre, különben módosítja a meglévőt.
     */
    final void save() {
        try {
            final String text;
            // A cleared text area is stored as a single space, so the store never receives an
            // empty string; e.g. deleting all text and pressing Save writes " ".
            if (this.textArea.getText().length() != 0)
                text = this.textArea.getText();
            else
                text = " ";
            if (isEmpty) {
                noteStore.addNote(row, index, text);
            } else {
                noteStore.updateNote(index, text);
            }
            // Dispose runs only after the store call returns; if it throws, the error is logged
            // and the dialog stays open with the edits intact.
            dispose();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Az ablak bezárását kezelő metódus.
     */
    final void onClose() {
        confirmClose();
    }

    /**
     * Törlést elvégző metódus.
     */
   final void delete() {
        // Nothing happens unless the user answers Yes; any other answer leaves the note and the
        // dialog untouched.
        if (AppUtils.askConfirm(null, "Biztos törli ezt a megjegyzést?",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                // A failure here is only logged; the text is still cleared and the dialog still
                // closes.
                noteStore.removeNote(row, index);
            } catch (Exception ex) {
                AppUtils.logError(ex);
            }
            originalText = "";
            this.textArea.setText(originalText.intern());
            dispose();
        }
    }

    /**
     * Változás esetén rákérdez az esetleges változtatás elvetésére.
     */
   final void confirmClose() {
        // An unchanged text closes the dialog at once; otherwise it asks, and it disposes for
        // every answer except NO_OPTION. intern() does not change the result of equals.
        if (this.textArea.getText().intern().equals(originalText) ||
            AppUtils.askConfirm(this,"Biztos kilép mentés nélkül?",
            JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION)
            dispose();
    }

    /**
     * Konstruktor.
     *
     * @param noteStore A jegyzeteket kezelő osztály.
     * @param row A sor, a melyikhez a jegyzet tartozik.
     * @param index a sor index a noteStore-ban.
     */
    public NoteDialog(DocumentLoadThread noteStore, TextRow row, int index) {
        // Owned by the main window and modal, so the rest of the application is blocked until the
        // dialog is disposed.
        super(AppStart.getMode().getMainWindow(), true);
        try {
            buildUi();
            // The title-bar close button does not dispose the dialog by itself, so closing goes
            // through the window listener added in buildUi.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            this.row = row;
            this.index = index;
            this.noteStore = noteStore;
            this.isEmpty = true;
            // A null result means there is no note at this index; the text becomes "" and the note
            // is treated as new.
            String text = noteStore.getNoteText(index);
            if(text != null)
                isEmpty = false;
            else
                text = "";
            deleteButton.setEnabled(!isEmpty);
            originalText = text;
            this.textArea.setText(originalText);
            // Places the caret at the start with nothing selected.
            this.textArea.select(0, 0);
            // In the upgraded state the title also shows the document number and the index, e.g.
            // "Megjegyzés (id=12, sorsz=3)".
            if(AppState.isUpgraded())
                this.setTitle(this.getTitle() + " (id=" + noteStore.getDocument().getNumber() + ", sorsz=" + index + ")");
                
        } catch (Exception e) {
            // Construction errors are only printed, not rethrown, so the caller still gets a
            // dialog that may be only partly set up.
            e.printStackTrace();
        }
    }
}
