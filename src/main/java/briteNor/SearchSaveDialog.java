/*
 * Asks, in a modal dialog, how a search should be saved (as the result list or as the criteria)
 * and under what name. The constructor resets the shared mode to MODE_NONE. save() runs only after
 * the name passes two checks, and it then writes the name and mode into static fields. Those
 * values outlive the dialog and are read through the static getters. One listener object serves
 * both the Save button and Enter in the name field, while the Cancel button and Esc share a
 * separate cancel action.
 */
package briteNor;

import enter.AppStart;

import app.log.AppUtils;
import jComponents.ToolTipRadioButton;

import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A keresések mentési módját és nevét bekérő dialógus.
 */
public final class SearchSaveDialog extends JDialog {
    /**
     * Mode codes published by getSaveMode: 0 means nothing was chosen, 1 means the result list, 2
     * means the criteria.
     */
    private static int MODE_NONE = 0;
    private static int MODE_LIST = 1;
    private static int MODE_CRITERIA = 2;

    private JButton saveButton = new JButton();
    private JButton cancelButton = new JButton();

    /*
     * keresési eredmények listájának mentését választó "gomb"
     */
    JRadioButton listRadio = new ToolTipRadioButton("Találati lista mentése");

    /*
     * keresési feltételeket választó gomb
     */
    private JRadioButton criteriaRadio = new ToolTipRadioButton("Keresési feltétel mentése");

    /**
     * Static, so the values stay after dispose and are shared by every instance; a new dialog
     * resets saveMode but keeps the previous saveName.
     */
    static int saveMode;
    static String saveName;

    JTextField nameField = new JTextField();
    private JLabel nameLabel = new JLabel("Nevezze meg a keresést:");

    private boolean criteriaEnabled = true;

    /**
     * Konstruktor
     *
     * @param criteriaEnabled a keresési feltétel mentése választható-e
     */
    public SearchSaveDialog(boolean criteriaEnabled) {
        // Modal, with the main window as owner.
        super(AppStart.getMode().getMainWindow(), true);
        this.setTitle("Keresési találatok mentési módja");
        // Centered on the main window at 220x167 at first; initUi then resizes to 270x170 and
        // keeps the same top-left corner.
        this.setBounds(AppUtils.centerRect(
            AppStart.getMode().getMainWindow().getBounds(),
            220,167));
        this.criteriaEnabled = criteriaEnabled;
        initUi();
        saveMode = MODE_NONE;
    }
    
    private void initUi(){
        this.setResizable(false);

        // The button group makes the two radios mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(criteriaRadio);
        group.add(listRadio);
        listRadio.setToolTipText("<html>Az itt látható dokumentumok listájának mentése.<br>" +
        "Ebben az esetben a keresés későbbi megnyitása ugyanezt<br>" +
        "a listát fogja adni - újabb adatbázisból történő lekérdezés<br>" +
        "nélkül.</html>");
        criteriaRadio.setToolTipText("<html>Keresési feltételek mentése. Ebben az esetben a<br>" +
        "keresés későbbi megnyitása újabb lekérdezést indít az<br>" +
        "adatbázison.</html>");
        saveButton.setText("Mentés");
        cancelButton.setText("Mégsem");
        // The list is preselected, so when criteria are disabled it is the only choice that can be
        // made.
        listRadio.setSelected(true);

        // With no layout manager, every component below is placed by its absolute bounds.
        setLayout(null);
        setBounds(getX(), getY(), 270, 170);

        listRadio.setBounds(25, 9, 250, 24);
        criteriaRadio.setBounds(25, 34, 230, 24);
        nameLabel.setBounds(28, 64, 250, 14);
        nameField.setBounds(28, 80, 209, 24);
        saveButton.setBounds(28, 111, 90, 23);
        cancelButton.setBounds(146, 111, 90, 23);

        if (!criteriaEnabled) {
            criteriaRadio.setEnabled(false);
        }

        this.add(listRadio);
        this.add(criteriaRadio);
        this.add(nameLabel);
        this.add(nameField);
        this.add(saveButton);
        this.add(cancelButton);

        // The same listener instance is attached to the button and to the text field, whose action
        // fires on Enter.
        DocumentModel saveAction = new DocumentModel(this);

        saveButton.addActionListener(saveAction);
        nameField.addActionListener(saveAction);
        cancelButton.addActionListener(new CancelSearchAction(this));

        // ESC ha lenyomja, az ablak bezárul
        final CancelSearchAction escapeAction = new CancelSearchAction(this);
        final KeyStroke keyStroke
            = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The WHEN_IN_FOCUSED_WINDOW binding makes Esc work whichever component in the dialog has
        // focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(keyStroke, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
    }

    /**
     * Mentési módot adja vissza
     *
     * @return a mentési mód
     */
    public static int getSaveMode() {
        return saveMode;
    }

    /**
     * Mentési nevet adja vissza
     *
     * @return save name.
     */
    public static String getSaveName() {
        return saveName;
    }

    /**
     * Ellenőrzi a megadott nevet, beállítja a mentési módot és nevet,
     * majd bezárja a dialógust.
     */
    void save() {
        // Only a truly empty name is rejected, so a name made only of spaces passes. On rejection
        // the dialog stays open and saveMode stays MODE_NONE.
        if (nameField.getText().length() == 0) {
            AppUtils.showError(this,
                "Üresen hagyta a keresési találat megnevezése mezőt.\n" +
                "Töltse ki, hogy a későbbiekben könnyedén megtalálhassa\n" +
                "a keresett találati listáját!");
            return;
        }

        // A name that already exists as a saved search in the library tree is refused in the same
        // way, with nothing changed.
        if (AppStart.getMode().getLibraryTree().hasSearchResult(nameField.getText())) {
            // ilyen néven már van mentett keresés
            AppUtils.showError(this, "A megadott név már létezik!");
            return;
        }

        saveName = nameField.getText();

        // Any state other than the list radio being selected counts as criteria, giving MODE_LIST
        // or MODE_CRITERIA.
        if (listRadio.isSelected()) {
            saveMode = MODE_LIST;
        } else {
            saveMode = MODE_CRITERIA;
        }

        // Disposed only after both static fields are set, so a reader sees a consistent name and
        // mode.
        dispose();
    }
}
