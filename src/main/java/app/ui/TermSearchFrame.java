/*
 * Builds a three-tab Swing window for looking up terminology records that hold fields in four
 * languages: Hungarian, English, German and French. The first tab keeps four title combo boxes in
 * step, the second runs a case-insensitive substring search on one chosen language and field, and
 * the third lists the records of a chosen category and subgroup. Every view reads the shared
 * entries vector, which setEntries stores and which the constructor expects to be filled by the
 * time refreshGroups and showDetails run. convertTermFile turns the tab-separated euterm.txt into
 * records written to euterm.dat and moves the progress dialog's bar as it goes. Each selection
 * path ends in showDetails, which renders one record as HTML into the editor picked by an ID
 * constant.
 */
package app.ui;

import app.ui2.BaseFrame;
import base.GridGapLayout;
import base.MetadataRecord;
import enter.AppStart;
import search.RecordWriter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Tabbed internal frame whose search and sync methods share the entries vector, two result vectors
 * kept index-aligned with their lists, and a re-entrancy flag for the title combos.
 */
public final class TermSearchFrame
        extends BaseFrame {

    /**
     * Creates the fixed combo contents, shows the progress dialog while a DataLoader thread runs,
     * then fills the subgroup list, lays out the window and shows the first record; any exception
     * prints only its message and leaves the frame partly built.
     */
    public TermSearchFrame() {
        super();
        try {
            /*
             * Nyelvek listájának feltöltése
             */

            Vector v = new Vector();
            // The order of these four names is the language index used by searchTerms and
            // searchCategories: 0 Hungarian, 1 English, 2 German, 3 French.
            v.add("Magyar");
            v.add("Angol");
            v.add("Német");
            v.add("Francia");
            this.languageCombo = new JComboBox(v);
            this.categoryLanguageCombo = new JComboBox(v);

            /*
             * search field lista feltöltése
             */
            v = new Vector();
            // The order here is the field index in searchTerms: 0 title, 1 abbreviation, 2
            // definition, 3 note, inside the chosen language.
            v.add("Címszó");
            v.add("Rövidítés");
            v.add("Meghatározás");
            v.add("Megjegyzés");
            this.fieldCombo = new JComboBox(v);

            /*
             * Kategóriák listájának feltöltése
             */
            v = new Vector();
            // refreshGroups and searchCategories compare these names with each record's subject
            // using equalsIgnoreCase, so a category only finds records whose subject text matches
            // apart from case.
            v.add("Belügyek, rendészet");
            v.add("Biztonságpolitika, hadászat");
            v.add("Egészségügy");
            v.add("Elnevezések");
            v.add("Energia");
            v.add("Hírközlés");
            v.add("Ipar");
            v.add("Jog");
            v.add("Kereskedelem");
            v.add("Környezet");
            v.add("Közgazdaság");
            v.add("Közlekedés, szállítás");
            v.add("Külkereskedelem, vámjog");
            v.add("Mezőgazdaság");
            v.add("Pénzügyek");
            v.add("Regionális politika, strukturális eszközök");
            v.add("Statisztika");
            v.add("Számítástechnika");
            v.add("Szellemi élet");
            this.categoryCombo = new JComboBox(v);
            // A selection must exist before refreshGroups runs, because it and searchCategories
            // call toString on getSelectedItem without a null check.
            this.categoryCombo.setSelectedIndex(0);
            this.categoryCombo.setToolTipText(this.categoryCombo.
                    getItemAt(0).toString());

            /*
             * Töltőablak bekapcsolása
             */
            try {
                // A new dialog is built for each load; convertTermFile reads this same field to
                // advance the bar.
                this.progressDialog =
                        new PasswordProgressDialog("EU Terminológia keresés ...");
                this.progressDialog.centerOnScreen();
                // convertTermFile advances this bar by one for each input line it reads.
                this.progressDialog.getProgressBar().setMaximum(24238);

                /*
                 * dataloader indítása
                 */

                DataLoader dataloader = new DataLoader(this);
                // The loader thread is started before the dialog is shown, so the thread's work
                // and the dialog's display overlap.
                dataloader.start();
                this.progressDialog.setVisible(true);
            } catch (Exception ee) {
                System.out.print(ee.getMessage());
            }
            // Runs before buildUi attaches any listener, so clearing and refilling groupCombo here
            // fires none of the frame's handlers; it needs entries to be non-null already.
            refreshGroups();

            this.buildUi();
            // Shows the first record in the title tab; an empty or null entries vector makes this
            // throw, and the catch below only prints the message.
            this.showDetails((MetadataRecord) entries.get(0), titleEditorID);
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }

    /*
     * Az ablak felépítése
     */
    private void buildUi() {
        // Fixed-size, closable, non-maximizable internal frame; the sizes set below are chosen to
        // fit that fixed size.
        this.setClosable(true);
        this.setIconifiable(true);
        this.setFrameIcon(null);
        this.setMaximizable(false);
        this.setResizable(false);
        this.setTitle("EU terminológia");
        this.setToolTipText("");
        this.setName("EUKereso");
        this.searchField.setText("");
        this.characterResultList.setBorder(BorderFactory.
                createLoweredBevelBorder());
        this.categoryResultList.setBorder(BorderFactory.
                createLoweredBevelBorder());
        // All three detail panes are read-only HTML views that showDetails writes into.
        this.titleEditor.setEditable(false);
        this.titleEditor.setContentType("text/html");
        this.characterEditor.setEditable(false);
        this.characterEditor.setContentType("text/html");
        this.categoryEditor.setEditable(false);
        this.categoryEditor.setContentType("text/html");
        this.titleCloseButton.setText("Bezárás");
        this.characterCloseButton.setText("Bezárás");
        this.categoryCloseButton.setText("Bezárás");
        /* 1 fül */
        this.tabs.add(this.titlePanel, "Címszó");
        // Each language row of the title tab is a 50-pixel label beside a 450-pixel combo, laid
        // out in four GridBag rows (0 Hungarian, 1 English, 2 German, 3 French) with the label in
        // column 0 and the combo in column 1.
        this.hungarianCombo.setPreferredSize(new Dimension(450, 19));
        this.englishCombo.setPreferredSize(new Dimension(450, 19));
        this.germanCombo.setPreferredSize(new Dimension(450, 19));
        this.frenchCombo.setPreferredSize(new Dimension(450, 19));
        this.hungarianLabel.setPreferredSize(new Dimension(50, 19));
        this.englishLabel.setPreferredSize(new Dimension(50, 19));
        this.germanLabel.setPreferredSize(new Dimension(50, 19));
        this.frenchLabel.setPreferredSize(new Dimension(50, 19));
        this.titleScroll.setPreferredSize(new Dimension(550, 430));
        this.titleCloseButton.setPreferredSize(new Dimension(545, 25));
        this.titleFormPanel.setLayout(new GridBagLayout());
        // One constraints object is reused for every cell, so each add must reset gridx, gridy and
        // fill first, as the following lines do.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.ipadx = 20;
        gbc.insets = new Insets(5, 5, 0, 5);
        this.titlePanel.add(this.titleFormPanel, null);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.titleFormPanel.add(this.hungarianLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = 0;
        this.titleFormPanel.add(this.hungarianCombo, gbc);
        gbc.fill = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        this.titleFormPanel.add(this.englishLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = 1;
        this.titleFormPanel.add(this.englishCombo, gbc);
        gbc.fill = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 2;
        this.titleFormPanel.add(this.germanLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = 2;
        this.titleFormPanel.add(this.germanCombo, gbc);
        gbc.fill = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 3;
        this.titleFormPanel.add(this.frenchLabel, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = 3;
        this.titleFormPanel.add(this.frenchCombo, gbc);
        // Below the combos sit the definition label and the scrolling HTML pane, then the close
        // button at the bottom of the tab.
        this.titleTextPanel.setLayout(new base.GridGapLayout(5, 3, 0));
        this.titleTextPanel.add(this.definitionLabel);
        this.titleTextPanel.add(this.titleScroll);
        this.titleScroll.getViewport().add(this.titleEditor, null);
        this.titlePanel.add(this.titleTextPanel, null);
        this.titlePanel.add(this.titleCloseButton);

        /* 2. fül */
        this.tabs.add(this.characterPanel, "Szóban (karakter)");
        // Second tab: a four-column form row of field choice and search text, with the language
        // choice under the search text, then the result list and the detail pane.
        this.characterPanel.add(this.characterFormPanel);

        GridBagLayout gbl = new GridBagLayout();
        // Column widths 75, 200, 75, 200 match the preferred widths given to the label, combo,
        // label and text field below.
        gbl.columnWidths = new int[]{75, 200, 75, 200};
        this.characterFormPanel.setLayout(gbl);
        this.fieldLabel.setPreferredSize(new Dimension(75, 19));
        this.fieldCombo.setPreferredSize(new Dimension(200, 19));
        this.searchTextLabel.setPreferredSize(new Dimension(75, 19));
        this.searchField.setPreferredSize(new Dimension(200, 19));

        this.characterListScroll.setPreferredSize(new Dimension(560, 149));
        this.characterTextScroll.setPreferredSize(new Dimension(560, 283));

        GridBagConstraints characterConstraints = new GridBagConstraints();
        characterConstraints.ipadx = 20;
        characterConstraints.insets = new Insets(5, 5, 0, 5);
        characterConstraints.fill = GridBagConstraints.HORIZONTAL;
        characterConstraints.gridx = 0;
        characterConstraints.gridy = 0;
        this.characterFormPanel.add(this.fieldLabel, characterConstraints);

        characterConstraints.fill = GridBagConstraints.HORIZONTAL;
        characterConstraints.gridx = 1;
        characterConstraints.gridy = 0;
        this.characterFormPanel.add(this.fieldCombo, characterConstraints);

        characterConstraints.fill = GridBagConstraints.HORIZONTAL;
        characterConstraints.gridx = 2;
        characterConstraints.gridy = 0;
        this.characterFormPanel.add(this.searchTextLabel, characterConstraints);

        characterConstraints.fill = GridBagConstraints.HORIZONTAL;
        characterConstraints.gridx = 3;
        characterConstraints.gridy = 0;
        this.characterFormPanel.add(this.searchField, characterConstraints);

        characterConstraints.fill = GridBagConstraints.HORIZONTAL;
        characterConstraints.gridx = 2;
        characterConstraints.gridy = 1;
        this.characterFormPanel.add(this.languageLabel, characterConstraints);

        characterConstraints.fill = GridBagConstraints.HORIZONTAL;
        characterConstraints.gridx = 3;
        characterConstraints.gridy = 1;
        this.characterFormPanel.add(this.languageCombo, characterConstraints);

        // Result label, list, definition label and detail pane are stacked in that order;
        // characterResultList and characterEditor are the widgets searchTerms and
        // onCharacterResultSelected fill.
        this.characterPanel.add(this.characterResultLabel,
                new GridGapLayout(5, 2, 1));
        this.characterPanel.add(this.characterListPanel);
        this.characterListPanel.setLayout(new GridGapLayout(2, 3, 1));
        this.characterListPanel.add(this.characterListScroll);
        this.characterListScroll.getViewport().add(this.characterResultList,
                null);
        this.characterPanel.add(this.characterDefinitionLabel,
                new GridGapLayout(5, 2, 1));
        this.characterPanel.add(this.characterTextPanel);
        this.characterTextPanel.setLayout(new GridGapLayout(2, 3, 1));
        this.characterTextPanel.add(this.characterTextScroll);
        this.characterTextScroll.getViewport().add(this.characterEditor, null);
        this.characterPanel.add(this.characterCloseButton);

        /* 3. fül */
        this.tabs.add(this.categoryPanel, "Kategóriák");
        this.categoryPanel.add(this.categoryFormPanel, null);

        // Third tab uses the stored categoryLayout and categoryConstraints fields; the column
        // widths 50, 190, 60, 190 follow the group label, category combo, subgroup label and group
        // combo widths.
        this.categoryLayout.columnWidths = new int[]{50, 190, 60, 190};
        this.categoryFormPanel.setLayout(this.categoryLayout);
        this.groupLabel.setPreferredSize(new Dimension(50, 19));
        this.categoryCombo.setPreferredSize(new Dimension(190, 19));
        this.categoryCombo.setOpaque(false);
        this.subgroupLabel.setPreferredSize(new Dimension(60, 19));
        this.groupCombo.setPreferredSize(new Dimension(180, 19));
        this.groupCombo.setOpaque(false);
        this.categoryLanguageLabel.setPreferredSize(new Dimension(60, 19));
        this.categoryLanguageCombo.setPreferredSize(new Dimension(180, 19));
        this.categoryLanguageCombo.setOpaque(false);
        this.categoryListScroll.setPreferredSize(new Dimension(560, 125));
        this.categoryTextScroll.setPreferredSize(new Dimension(560, 283));

        // Each combo in the category form is wrapped in its own 28-pixel-high non-opaque panel;
        // tempPane is reassigned for each wrapper.
        JPanel tempPane;
        this.categoryConstraints.ipadx = 20;
        this.categoryConstraints.insets = new Insets(5, 5, 0, 5);
        this.categoryConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.categoryConstraints.gridx = 0;
        this.categoryConstraints.gridy = 0;
        this.categoryFormPanel.add(this.groupLabel, this.categoryConstraints);

        // Wrapper for the category combo, placed in column 1 of row 0.
        tempPane = new JPanel();
        tempPane.setPreferredSize(new Dimension(190, 28));
        tempPane.setOpaque(false);
        tempPane.add(this.categoryCombo, null);

        this.categoryConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.categoryConstraints.gridx = 1;
        this.categoryConstraints.gridy = 0;
        this.categoryFormPanel.add(tempPane, null);

        this.categoryConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.categoryConstraints.gridx = 2;
        this.categoryConstraints.gridy = 0;
        this.categoryFormPanel.add(this.subgroupLabel, this.categoryConstraints);

        // Wrapper for the subgroup combo that refreshGroups fills.
        tempPane = new JPanel();
        tempPane.setPreferredSize(new Dimension(180, 28));
        tempPane.setOpaque(false);
        tempPane.add(this.groupCombo, null);
        this.categoryConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.categoryConstraints.gridx = 3;
        this.categoryConstraints.gridy = 0;
        this.categoryFormPanel.add(tempPane, null);

        this.categoryConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.categoryConstraints.gridx = 2;
        this.categoryConstraints.gridy = 1;
        this.categoryFormPanel.add(this.categoryLanguageLabel,
                this.categoryConstraints);

        // Wrapper for the language combo of the category tab, placed in column 3 of row 1 under
        // the subgroup combo.
        tempPane = new JPanel();
        tempPane.setPreferredSize(new Dimension(180, 28));
        tempPane.setOpaque(false);
        tempPane.add(this.categoryLanguageCombo, null);

        this.categoryConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.categoryConstraints.gridx = 3;
        this.categoryConstraints.gridy = 1;
        this.categoryFormPanel.add(tempPane, this.categoryConstraints);
        // Result label, list, definition label and detail pane, in the same stacking order as on
        // the second tab; searchCategories and onCategoryResultSelected fill these.
        this.categoryPanel.add(categoryResultLabel,
                new GridGapLayout(5, 2, 1));
        this.categoryPanel.add(this.categoryListPanel,
                new GridGapLayout(5, 3, 1));
        this.categoryListPanel.add(this.categoryListScroll);
        this.categoryListScroll.getViewport().add(this.categoryResultList,
                null);
        this.categoryPanel.add(this.categoryDefinitionLabel,
                new GridGapLayout(5, 2, 1));
        this.categoryPanel.add(this.categoryTextPanel,
                new GridGapLayout(5, 3, 1));
        this.categoryTextPanel.add(this.categoryTextScroll, null);
        this.categoryTextScroll.getViewport().add(this.categoryEditor, null);
        this.categoryPanel.add(this.categoryCloseButton);

        // Tab index 0 is the title tab, so the window opens on the record showDetails wrote in the
        // constructor.
        try {
            this.getContentPane().add(this.tabs, BorderLayout.CENTER);
            this.tabs.setSelectedIndex(0);
            this.tabs.setBounds(0, 0, 590, 630);
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
        // Listeners are attached only after every component is placed; each listener receives this
        // frame, and the fill done by refreshGroups in the constructor has already finished before
        // any of them exists.
        this.addInternalFrameListener(new FrameClosedListener(this));
        this.searchField.addMouseMotionListener(
                new MouseMotionNoOpListener(this));
        this.searchField.addKeyListener(new SearchKeyListener(this));
        this.characterResultList.addListSelectionListener(
                new CharacterSelectionListener(this));
        this.characterResultList.addFocusListener(
                new CharacterFocusListener(this));
        this.characterResultList.addMouseMotionListener(
                new CharacterMotionListener(this));
        this.characterResultList.addMouseListener(new ClickListener(this));
        this.categoryResultList.addListSelectionListener(
                new CategoryResultSelectionListener(this));
        this.categoryResultList.addFocusListener(
                new CategoryResultFocusListener(this));
        this.categoryResultList.addMouseListener(
                new CategoryResultClickListener(this));
        // The four title combos each get an action listener; syncFromHungarian and its siblings
        // are the methods that keep these combos on the same index.
        this.hungarianCombo.addActionListener(new HungarianActionListener(this));
        this.englishCombo.addActionListener(new EnglishActionListener(this));
        this.germanCombo.addActionListener(new GermanActionListener(this));
        this.frenchCombo.addActionListener(new FrenchActionListener(this));
        this.fieldCombo.addActionListener(new HelpActionListener(this));
        this.languageCombo.addActionListener(new FirstActionListener(this));
        this.categoryCombo.addActionListener(new RefreshGroupsListener(this));
        this.groupCombo.addActionListener(new CategoryActionListener(this));
        this.categoryLanguageCombo.addActionListener(new LoadActionListener(
                this));
        // Each tab has its own close button with its own listener.
        this.titleCloseButton.addActionListener(new FirstHideListener(this));
        this.characterCloseButton.addActionListener(
                new SecondHideListener(this));
        this.categoryCloseButton.addActionListener(
                new ThirdHideListener(this));
        this.categoryResultList.addMouseMotionListener(
                new CategoryResultMotionListener(this));
        // Focus and item listeners on the combos pair with the show...Tooltip methods further
        // down, which copy the selected text into the tooltip.
        this.hungarianCombo.addFocusListener(new HungarianFocusListener(this));
        this.hungarianCombo.addItemListener(new HungarianItemListener(this));
        this.englishCombo.addFocusListener(new EnglishFocusListener(this));
        this.englishCombo.addItemListener(new EnglishItemListener(this));
        this.germanCombo.addFocusListener(new GermanFocusListener(this));
        this.germanCombo.addItemListener(new GermanItemListener(this));
        this.frenchCombo.addFocusListener(new FrenchFocusListener(this));
        this.frenchCombo.addItemListener(new ToggleItemListener(this));
        this.categoryCombo.addFocusListener(new FirstFocusListener(this));
        this.categoryCombo.addItemListener(new CategoryItemListener(this));
        this.groupCombo.addFocusListener(new GroupFocusListener(this));
        this.groupCombo.addItemListener(new GroupItemListener(this));
    }

    /**
     * A bejegyzések beállítása és a nyelvi listák feltöltése
     */
    public final void setEntries(Vector entries) {
        // Keeps the reference, not a copy, so clearEntries later empties the caller's vector too.
        // Position i in every title combo must stay record i here, because the sync methods use
        // one combo's selected index to index entries and the other combos.
        this.entries = entries;
        // Items are appended; the combos are not cleared first, so the index match above holds
        // only when they start empty.
        for (int i = 0; i < this.entries.size(); i++) {
            this.hungarianCombo.addItem(((base.MetadataRecord) this.entries.
                    get(i)).getHungarianTitle());
            this.englishCombo.addItem(((base.MetadataRecord) this.entries.
                    get(i)).getEnglishTitle());
            this.germanCombo.addItem(((base.MetadataRecord) this.entries.get(i)).
                    getGermanTitle());
            this.frenchCombo.addItem(((base.MetadataRecord) this.entries.
                    get(i)).getFrenchTitle());
        }
        // The first item's text becomes each combo's starting tooltip; with an empty vector
        // getItemAt(0) is null and toString throws, so at least one record is required.
        this.hungarianCombo.setToolTipText(this.hungarianCombo.
                getItemAt(0).toString());
        this.englishCombo.setToolTipText(this.englishCombo.getItemAt(0).
                toString());
        this.germanCombo.setToolTipText(this.germanCombo.getItemAt(0).
                toString());
        this.frenchCombo.setToolTipText(this.frenchCombo.getItemAt(0).
                toString());
    }

    /**
     * Repeats the constructor's loading sequence: a new progress dialog, the same bar range, a new
     * DataLoader thread started, then the dialog shown.
     */
    private void startLoading() {
        try {
            this.progressDialog = new PasswordProgressDialog(
                    "EU Terminológia keresés ...");
            this.progressDialog.centerOnScreen();
            this.progressDialog.getProgressBar().setMaximum(24238);
            /*
             * dataloader indítása
             */
            DataLoader dataloader = new DataLoader(this);
            dataloader.start();
            this.progressDialog.setVisible(true);
        } catch (Exception ee) {
            System.out.print(ee.getMessage());
        }
    }

    /**
     * Az euterm.txt tabulátorral tagolt sorainak kiírása az euterm.dat
     * állományba
     */
    final void convertTermFile() {

        // Both streams are declared outside the try so the finally block can close whichever was
        // opened.
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            // euterm.dat and euterm.txt are both resolved from the packages directory (path 1),
            // where DataLoader reads them. The output is opened first, so it is created or
            // truncated even when reading the text then fails.
            fos = new FileOutputStream(
                    AppStart.getPaths().getPath(1) + "euterm.dat");
            int x;
            int beginIndex;
            int endIndex;
            String text = "";
            String line;
            // Thirty slots are cleared to "" for every line, so fields missing from a short line
            // reach the record as empty strings rather than values left over from the line before.
            String[] fields = new String[30];
            base.MetadataRecord entry;
            RecordWriter recordWriter = new RecordWriter(fos);
            File file = new File(AppStart.getPaths().getPath(1) + "euterm.txt");
            // The file length in bytes is an upper bound on the number of chars UTF-8 decoding can
            // produce, so the array never needs to grow.
            int length = (int) file.length();
            inputStream = new FileInputStream(file);
            InputStreamReader inputStream2 = new InputStreamReader(inputStream,
                    "UTF8");
            // Reads until the reader reports it is not ready; numRead counts the chars actually
            // read, and only that prefix becomes text.
            char[] characters = new char[length];
            int numRead = 0;
            while (inputStream2.ready()) {
                numRead += inputStream2.read(characters, numRead,
                                             length - numRead);
            }
            inputStream2.close();
            // From here on the whole file is processed as one string that shrinks as each line is
            // cut off its front.
            text = String.valueOf(characters, 0, numRead);
            int locationCounter = 0;
            // One pass per line; the counter counts lines handled, so the bar value equals the
            // number of lines taken so far, including the last empty one that stops the loop.
            do {
                locationCounter++;
                this.progressDialog.getProgressBar().setValue(locationCounter);
                // Lines are split on CR LF only; when no CR LF is left, the remaining text is
                // taken as the last line and endIndex of -1 ends the loop after it is written.
                endIndex = text.indexOf("\r\n");
                if (endIndex >= 0) {
                    line = text.substring(0, endIndex);
                    text = text.substring(endIndex + 2, text.length());
                } else {
                    line = text;
                }
                // An empty line ends the conversion at once, with nothing written for it: the
                // empty remainder after a final CR LF stops here, and so does a blank line in the
                // middle, which drops every line after it.
                if (line.length() == 0) {
                    break;
                }
                // Quote handling in three steps: doubled quotes are parked as @#@, every single
                // quote is dropped, then @#@ becomes one quote. Example: "a ""b"" c" goes to "a
                // @#@b@#@ c", then a @#@b@#@ c, then a "b" c. A literal @#@ already in the line
                // also ends up as a quote.
                if (line.indexOf("\"\"") >= 0) {
                    line = line.replaceAll("\"\"", "@#@");
                }
                if (line.indexOf("\"") >= 0) {
                    line = line.replaceAll("\"", "");
                }
                if (line.indexOf("@#@") >= 0) {
                    line = line.replaceAll("@#@", "\"");
                }
                // x is the index of the field being filled and starts at 0 for each line.
                x = 0;
                Arrays.fill(fields, "");
                // Each tab ends one field, so a line with n tabs fills fields[0..n]. fields has 30
                // slots, so a line may hold at most 29 tabs. Only indexes 0 to 25 are copied into
                // the record.
                while ((beginIndex = line.indexOf("\t")) >= 0) {
                    fields[x] = line.substring(0, beginIndex).trim();
                    line = line.substring(beginIndex + 1,
                                                      line.length());
                    x++;
                }
                // The last field on a line has no trailing tab, so it is stored after the loop.
                // trim() removes every char up to U+0020 from both ends of the field.
                fields[x] = line.trim();
                entry = new base.MetadataRecord();
                entry.setCelexNumber(fields[0]);
                entry.setSource(fields[1]);
                entry.setSubject(fields[2]);
                entry.setSubject2(fields[3]);
                entry.setEnglishTitle(fields[4]);
                entry.setEnglishAbbreviation(fields[5]);
                entry.setEnglishDefinition(fields[6]);
                entry.setEnglishNote(fields[7]);
                entry.setHungarianTitle(fields[8]);
                entry.setHungarianAbbreviation(fields[9]);
                entry.setHungarianDefinition(fields[10]);
                entry.setHungarianNote(fields[11]);
                entry.setHungarianTitle2(fields[12]);
                entry.setHungarianDefinition2(fields[13]);
                entry.setHungarianNote2(fields[14]);
                entry.setHungarianTitle3(fields[15]);
                entry.setHungarianDefinition3(fields[16]);
                entry.setHungarianNote3(fields[17]);
                entry.setFrenchTitle(fields[18]);
                entry.setFrenchAbbreviation(fields[19]);
                entry.setFrenchDefinition(fields[20]);
                entry.setFrenchNote(fields[21]);
                entry.setGermanTitle(fields[22]);
                entry.setGermanAbbreviation(fields[23]);
                entry.setGermanDefinition(fields[24]);
                entry.setGermanNote(fields[25]);
                /*
                 * adatok hozzáadása
                 */
                try {
                    // A record that fails to write is skipped silently and the loop goes on with
                    // the next line.
                    recordWriter.writeFields(entry);
                } catch (Exception ee) {
                }
            } while (endIndex != -1);
            // The writer is closed only after a normal finish; on an exception the finally block
            // still closes both underlying streams.
            recordWriter.close();

        } catch (Exception e) {
            System.out.print(e.getMessage());
        } finally {
            // Close failures are ignored so that one failed close does not stop the other stream
            // from being closed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ce) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ce) {
            }
        }
    }

    /**
     * Shows the text through the main window's highlight at the mouse event with the default
     * cursor; an empty tooltip shows nothing.
     */
    private static void showHelpPopup(String tooltip, MouseEvent me) {
        if (!tooltip.equalsIgnoreCase("")) {
            AppStart.getMode().getMainWindow().showHighlight(me, tooltip, null,
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Szinkronizáció a hungarianCombo-ból
     *
     */
    final void syncFromHungarian() {
        // Makes the other three title combos follow the Hungarian selection and shows that record.
        int index;
        MetadataRecord entry;
        // setSelectedIndex on the other combos can fire their own listeners; while
        // updatingSelection is true any sync method entered returns at once, which stops the
        // combos from re-syncing one another in a loop.
        if (!this.updatingSelection) {
            // A negative index means no selection, and then nothing changes.
            if ((index = this.hungarianCombo.getSelectedIndex()) >= 0) {
                entry = (MetadataRecord) this.entries.get(index);
                // The flag is set before the first setSelectedIndex and cleared only after
                // showDetails; an exception in between would leave it true and block every later
                // sync.
                this.updatingSelection = true;
                this.englishCombo.setSelectedIndex(index);
                this.germanCombo.setSelectedIndex(index);
                this.frenchCombo.setSelectedIndex(index);
                this.showDetails(entry,this.titleEditorID);
                this.updatingSelection = false;
            }
        }
    }

    /**
     * Szinkronizáció az englishCombo-ból
     *
     */
    final void syncFromEnglish() {
        int index;
        MetadataRecord entry;
        // Same steps as syncFromHungarian, driven by the English combo.
        if (!this.updatingSelection) {
            if ((index = this.englishCombo.getSelectedIndex()) >= 0) {
                entry = (MetadataRecord) this.entries.get(index);
                this.updatingSelection = true;
                this.hungarianCombo.setSelectedIndex(index);
                this.germanCombo.setSelectedIndex(index);
                this.frenchCombo.setSelectedIndex(index);
                this.showDetails(entry,this.titleEditorID);
                this.updatingSelection = false;
            }
        }
    }

    /**
     * Szinkronizáció a germanComboból
     *
     */
    final void syncFromGerman() {
        int index;
        MetadataRecord entry;
        // Same steps as syncFromHungarian, driven by the German combo.
        if (!this.updatingSelection) {
            if ((index = this.germanCombo.getSelectedIndex()) >= 0) {
                entry = (MetadataRecord) this.entries.get(index);
                this.updatingSelection = true;
                this.hungarianCombo.setSelectedIndex(index);
                this.englishCombo.setSelectedIndex(index);
                this.frenchCombo.setSelectedIndex(index);
                this.showDetails(entry,this.titleEditorID);
                this.updatingSelection = false;
            }
        }
    }

    /**
     * Szinkronizáció a frenchCombo-ból
     *
     */
    final void syncFromFrench() {
        int index;
        MetadataRecord entry;
        // Same steps as syncFromHungarian, driven by the French combo.
        if (!this.updatingSelection) {
            if ((index = this.frenchCombo.getSelectedIndex()) >= 0) {
                entry = (MetadataRecord) this.entries.get(index);
                this.updatingSelection = true;
                this.hungarianCombo.setSelectedIndex(index);
                this.englishCombo.setSelectedIndex(index);
                this.germanCombo.setSelectedIndex(index);
                this.showDetails(entry,this.titleEditorID);
                this.updatingSelection = false;
            }
        }
    }

    /**
     * Renders every field of a record as HTML and writes it into the pane chosen by index; an ID
     * other than the three constants writes nothing.
     */
    private void showDetails(MetadataRecord entry, int index) {
        // Getter values are inserted as they are, so markup inside record text is rendered as HTML
        // by the pane.
        String text = "<html><body text=\"#892034\">" +
                "<b>Celex szám</b>: " + entry.getCelexNumber() + "";
        text += "<br><b>Forrás</b>: " + entry.getSource() + "";
        text += "<br><b>Szakterület 1</b>: " + entry.getSubject() + "";
        text += "<br><b>Szakterület 2</b>: " + entry.getSubject2() + "";
        text += "<br><b>Magyar címszó</b>: " + entry.getHungarianTitle() + "";
        text += "<br><b>Magyar rövidítés</b>: " + entry.getHungarianAbbreviation() + "";
        text += "<br><b>Magyar meghatározás</b>: " + entry.getHungarianDefinition() + "";
        text += "<br><b>Magyar megjegyzés</b>: " + entry.getHungarianNote() + "";
        // The second and third Hungarian title, definition and note lines appear only when
        // non-empty, and every other field is always printed, even when empty. These length calls
        // need the getters to return non-null strings.
        if (entry.getHungarianTitle2().length() > 0) {
            text += "<br><b>Magyar címszó 2</b>: " + entry.getHungarianTitle2() + "";
        }
        if (entry.getHungarianDefinition2().length() > 0) {
            text += "<br><b>Magyar meghatározás 2</b>: " + entry.getHungarianDefinition2() +
                    "";
        }
        if (entry.getHungarianNote2().length() > 0) {
            text += "<br><b>Magyar megjegyzés 2</b>: " + entry.getHungarianNote2() +
                    "";
        }
        if (entry.getHungarianTitle3().length() > 0) {
            text += "<br><b>Magyar címszó 3</b>: " + entry.getHungarianTitle3() + "";
        }
        if (entry.getHungarianDefinition3().length() > 0) {
            text += "<br><b>Magyar meghatározás 3</b>: " + entry.getHungarianDefinition3() +
                    "";
        }
        if (entry.getHungarianNote3().length() > 0) {
            text += "<br><b>Magyar megjegyzés 3</b>: " + entry.getHungarianNote3() +
                    "";
        }
        // The English, German and French blocks each begin after an extra line break, which sets
        // them off from the block before.
        text += "<br><br><b>Angol címszó</b>: " + entry.getEnglishTitle() + "";
        text += "<br><b>Angol rövidítás</b>: " + entry.getEnglishAbbreviation() + "";
        text += "<br><b>Angol meghatározás</b>: " + entry.getEnglishDefinition() + "";
        text += "<br><b>Angol megjegyzés</b>: " + entry.getEnglishNote() + "<br>";
        text += "<br><b>Német címszó</b>: " + entry.getGermanTitle() + "";
        text += "<br><b>Német rövidítés</b>: " + entry.getGermanAbbreviation() + "";
        text += "<br><b>Német meghatározás</b>: " + entry.getGermanDefinition() + "";
        text += "<br><b>Német megjegyzés</b>: " + entry.getGermanNote() +
                "<br>";
        text += "<br><b>Francia címszó</b>: " + entry.getFrenchTitle() + "";
        text += "<br><b>Francia rövidítés</b>: " + entry.getFrenchAbbreviation() + "";
        text += "<br><b>Francia meghatározás</b>: " + entry.getFrenchDefinition() + "";
        text += "<br><b>Francia megjegyzés</b>: " + entry.getFrenchNote() + "";
        text += "</font></body></html>";
        /*
         * ID-ból hova erkezzünk meg
         */
        switch (index) {
            // Caret position 1 needs the document to hold at least one character; the fixed
            // heading text at the start of every record guarantees that.
            case titleEditorID:
                this.titleEditor.setText(text);
                this.titleEditor.setCaretPosition(1);
                break;

            case characterEditorID:
                this.characterEditor.setText(text);
                this.characterEditor.setCaretPosition(1);
                break;
            case categoryEditorID:
                this.categoryEditor.setText(text);
                this.categoryEditor.setCaretPosition(1);
                break;
        }
    }

    /**
     * This entry point and the two after it all rerun the same full search with the current form
     * values.
     */
    final void searchSelectedFields() {
        this.searchTerms();
    }

    final void onSearchFieldChanged() {
        this.searchTerms();
    }

    final void onSearchTextChanged() {
        this.searchTerms();
    }

    /**
     * Scans every record, taking one text column chosen by language and field index, and keeps
     * each record whose column contains the search text in any case.
     */
    private void searchTerms() {
        /*
         * A keresés nyelve
         */
        int languageIndex = this.languageCombo.getSelectedIndex();
        /*
         * A keresett mező
         */
        int fieldIndex = this.fieldCombo.getSelectedIndex();
        // The search text is taken as typed, without trimming, so leading or trailing spaces must
        // match too.
        String searchGoal = this.searchField.getText();
        String searchResultString = "";
        MetadataRecord entry;

        // resultTitles and characterResults grow together, one title and one record for each
        // match, so list row i shows characterResults.get(i); onCharacterResultSelected depends on
        // this.
        Vector resultTitles = new Vector();
        this.characterResults.removeAllElements();
        this.characterEditor.setText("");
        // Returns after the previous results and detail text are cleared, so empty search text
        // leaves an empty detail pane.
        if (searchGoal.length() <= 0 || languageIndex < 0 ||
            fieldIndex < 0) {
            return;
        }
        // The language index picks the column group and the field index picks the column inside
        // it. For example, language 2 with field 1 reads getGermanAbbreviation, shown as the German
        // abbreviation.
        for (int i = 0; i < this.entries.size(); i++) {
            // Exactly one of the sixteen tests below matches for language and field indexes 0 to
            // 3, so searchResultString always holds this record's column when compared.
            entry = (MetadataRecord) this.entries.get(i);
            if (languageIndex == 0 && fieldIndex == 0) {
                searchResultString = entry.getHungarianTitle();
            }
            if (languageIndex == 0 && fieldIndex == 1) {
                searchResultString = entry.getHungarianAbbreviation();
            }
            if (languageIndex == 0 && fieldIndex == 2) {
                searchResultString = entry.getHungarianDefinition();
            }
            if (languageIndex == 0 && fieldIndex == 3) {
                searchResultString = entry.getHungarianNote();
            }
            if (languageIndex == 1 && fieldIndex == 0) {
                searchResultString = entry.getEnglishTitle();
            }
            if (languageIndex == 1 && fieldIndex == 1) {
                searchResultString = entry.getEnglishAbbreviation();
            }
            if (languageIndex == 1 && fieldIndex == 2) {
                searchResultString = entry.getEnglishDefinition();
            }
            if (languageIndex == 1 && fieldIndex == 3) {
                searchResultString = entry.getEnglishNote();
            }
            if (languageIndex == 2 && fieldIndex == 0) {
                searchResultString = entry.getGermanTitle();
            }
            if (languageIndex == 2 && fieldIndex == 1) {
                searchResultString = entry.getGermanAbbreviation();
            }
            if (languageIndex == 2 && fieldIndex == 2) {
                searchResultString = entry.getGermanDefinition();
            }
            if (languageIndex == 2 && fieldIndex == 3) {
                searchResultString = entry.getGermanNote();
            }
            if (languageIndex == 3 && fieldIndex == 0) {
                searchResultString = entry.getFrenchTitle();
            }
            if (languageIndex == 3 && fieldIndex == 1) {
                searchResultString = entry.getFrenchAbbreviation();
            }
            if (languageIndex == 3 && fieldIndex == 2) {
                searchResultString = entry.getFrenchDefinition();
            }
            if (languageIndex == 3 && fieldIndex == 3) {
                searchResultString = entry.getFrenchNote();
            }
            // Both sides are lowercased, so the match ignores case. Example: search text "Vám"
            // finds a title containing "vámjog".
            if ((searchResultString.toLowerCase()).indexOf(searchGoal.
                    toLowerCase()) >= 0) {
                // The list shows the title in the search language, even when the match was found
                // in the abbreviation, definition or note.
                if (languageIndex == 0) {
                    resultTitles.add(entry.getHungarianTitle());
                }
                if (languageIndex == 1) {
                    resultTitles.add(entry.getEnglishTitle());
                }
                if (languageIndex == 2) {
                    resultTitles.add(entry.getGermanTitle());
                }
                if (languageIndex == 3) {
                    resultTitles.add(entry.getFrenchTitle());
                }
                /*
                 * ha van benne, akkor bele
                 */
                this.characterResults.add(entry);
            }
        }
        // Replaces the list contents with the titles gathered in this pass.
        this.characterResultList.setListData(
                resultTitles);
        // Example: three matches give the label "Találati lista: (3 db)".
        this.characterResultLabel.setText("Találati lista: (" + String.valueOf(
                resultTitles.size()) + " db)");
    }

    /**
     * Maps the selected row back to its record through characterResults and shows it in the second
     * tab's pane.
     */
    final void onCharacterResultSelected() {
        int index;

        if ((index = this.characterResultList.getSelectedIndex()) >= 0) {
            this.showDetails((MetadataRecord) this.characterResults.
                    get(index),
                    characterEditorID);
        }
    }

    /**
     * Az alcsoportok listájának újratöltése a kiválasztott csoport alapján
     */
    final void refreshGroups() {
        // Rebuilds the subgroup combo from the distinct non-empty subject2 values of records whose
        // subject equals the selected category in any case, in the order first seen, then
        // refreshes the category results.
        String searchField = "";
        int groupId = 1;
        // Used only to detect duplicates; the stored groupId strings are never read back. Keys are
        // compared exactly, so "Adó" and "adó" would both be listed.
        Hashtable groupTable = new Hashtable();
        if (this.groupCombo != null) {
            this.groupCombo.removeAllItems();
        }
        // The leading empty item is selected first; in searchCategories it matches records with an
        // empty subject2, so those are what the list shows until a subgroup is chosen.
        this.groupCombo.addItem("");
        MetadataRecord entry;
        // Example: matching records with subject2 values A, B, A and "" yield the items "", A, B.
        for (int i = 0; i < this.entries.size(); i++) {
            entry = (MetadataRecord) this.entries.get(i);
            searchField = this.categoryCombo.getSelectedItem().toString();
            /*
             * ha az adott kategória
             */
            if (entry.getSubject().equalsIgnoreCase(searchField)) {
                /* és nincs már a csoportok között */
                if (groupTable.get(entry.getSubject2()) == null) {
                    /* és nem üres a megnevezés */
                    if (!entry.getSubject2().equalsIgnoreCase("")) {
                        // The table key is what skips a subject2 value seen before.
                        groupTable.put(entry.getSubject2(),
                                String.valueOf(groupId));
                        this.groupCombo.addItem(entry.getSubject2());
                        groupId++;
                    }
                }
            }
        }
        // The table is local and dropped at return; the clear only empties it early.
        groupTable.clear();
        // Fills the result list for the new category and the subgroup that is now selected.
        this.searchCategories();
    }

    /**
     * Both change handlers rerun searchCategories with the current selections; neither rebuilds
     * the subgroup list.
     */
    final void onCategoryChanged() {
        this.searchCategories();
    }

    final void onGroupChanged() {
        this.searchCategories();
    }

    /**
     * Lists records whose subject equals the selected category and whose subject2 equals the
     * selected subgroup, both compared ignoring case, with titles in the chosen language.
     */
    private void searchCategories() {
        // The category combo always has an item selected from construction on, so toString here
        // does not meet null.
        String searchGoal = this.categoryCombo.getSelectedItem().toString();
        String groupGoal = "";
        // With nothing selected in the subgroup combo the goal stays "", which matches records
        // without a subject2.
        if (this.groupCombo.getSelectedItem() != null) {
            groupGoal = this.groupCombo.getSelectedItem().toString();
        }
        int languageIndex = this.categoryLanguageCombo.getSelectedIndex();
        MetadataRecord entry;

        Vector resultTitles = new Vector();
        this.categoryResults.removeAllElements();
        this.categoryEditor.setText("");
        // Returns after clearing results and the detail pane when the category text is empty or no
        // language is selected.
        if (searchGoal.length() <= 0 || languageIndex < 0) {
            return;
        }
        // As in searchTerms, each match adds one title and one record together, keeping
        // categoryResults aligned with the list rows.
        for (int i = 0; i < this.entries.size(); i++) {
            entry = (MetadataRecord) this.entries.get(i);
            /* kategória + csoport egyezése */
            if (searchGoal.equalsIgnoreCase(entry.getSubject()) &&
                groupGoal.equalsIgnoreCase(entry.getSubject2())) {

                if (languageIndex == 0) {
                    resultTitles.add(entry.getHungarianTitle());
                }
                if (languageIndex == 1) {
                    resultTitles.add(entry.getEnglishTitle());
                }
                if (languageIndex == 2) {
                    resultTitles.add(entry.getGermanTitle());
                }
                if (languageIndex == 3) {
                    resultTitles.add(entry.getFrenchTitle());
                }
                this.categoryResults.add(entry);
            }
        }
        // Example: a category and subgroup with five matching records show five titles and the
        // label "Találati lista: (5 db)".
        this.categoryResultList.setListData(resultTitles);
        this.categoryResultLabel.setText("Találati lista: (" + String.valueOf(
                resultTitles.size()) + " db)");
    }

    /**
     * Maps the selected row back to its record through categoryResults and shows it in the third
     * tab's pane.
     */
    final void onCategoryResultSelected() {
        int index;

        if ((index = this.categoryResultList.getSelectedIndex()) >= 0) {
            this.showDetails((MetadataRecord) this.categoryResults.
                    get(index),
                    categoryEditorID);
        }
    }

    /* Tooltipek beállítása */
    final void showHungarianTooltip() {
        // Each tooltip method copies the selected text into the widget's tooltip; with no
        // selection the previous tooltip stays. The OnFocus twins of each method do the same work
        // for the focus listeners.
        if (this.hungarianCombo.getSelectedItem() != null) {
            this.hungarianCombo.setToolTipText(this.hungarianCombo.
                    getSelectedItem().toString());
        }
    }

    final void showHungarianTooltipOnFocus() {
        if (this.hungarianCombo.getSelectedItem() != null) {
            this.hungarianCombo.setToolTipText(this.hungarianCombo.
                    getSelectedItem().toString());
        }
    }

    final void showEnglishTooltip() {
        if (this.englishCombo.getSelectedItem() != null) {
            this.englishCombo.setToolTipText(this.englishCombo.getSelectedItem().
                    toString());
        }
    }

    final void showEnglishTooltipOnFocus() {
        if (this.englishCombo.getSelectedItem() != null) {
            this.englishCombo.setToolTipText(this.englishCombo.getSelectedItem().
                    toString());
        }
    }

    final void showGermanTooltip() {
        if (this.germanCombo.getSelectedItem() != null) {
            this.germanCombo.setToolTipText(this.germanCombo.getSelectedItem().
                    toString());
        }
    }

    final void showGermanTooltipOnFocus() {
        if (this.germanCombo.getSelectedItem() != null) {
            this.germanCombo.setToolTipText(this.germanCombo.getSelectedItem().
                    toString());
        }
    }

    final void showFrenchTooltip() {
        if (this.frenchCombo.getSelectedItem() != null) {
            this.frenchCombo.setToolTipText(this.frenchCombo.getSelectedItem().
                    toString());
        }
    }

    final void showFrenchTooltipOnFocus() {
        if (this.frenchCombo.getSelectedItem() != null) {
            this.frenchCombo.setToolTipText(this.frenchCombo.getSelectedItem().
                    toString());
        }
    }

    /**
     * For the result lists the selected value is the title text placed there by searchTerms.
     */
    final void showCharacterTooltip() {
        if (this.characterResultList.getSelectedValue() != null) {
            this.characterResultList.setToolTipText(this.characterResultList.
                    getSelectedValue().toString());
        }
    }

    final void showCharacterTooltipOnFocus() {
        if (this.characterResultList.getSelectedValue() != null) {
            this.characterResultList.setToolTipText(this.characterResultList.
                    getSelectedValue().toString());
        }
    }

    /**
     * Same as the character list tooltip, for the category result list.
     */
    final void showCategoryResultTooltip() {
        if (this.categoryResultList.getSelectedValue() != null) {
            this.categoryResultList.setToolTipText(this.categoryResultList.
                    getSelectedValue().toString());
        }
    }

    final void showCategoryResultTooltipOnFocus() {
        if (this.categoryResultList.getSelectedValue() != null) {
            this.categoryResultList.setToolTipText(this.categoryResultList.
                    getSelectedValue().toString());
        }
    }

    /**
     * Category and subgroup tooltips show the full text of the selected item.
     */
    final void showCategoryTooltip() {
        if (this.categoryCombo.getSelectedItem() != null) {
            this.categoryCombo.setToolTipText(this.categoryCombo.
                    getSelectedItem().toString());
        }
    }

    final void showCategoryTooltipOnFocus() {
        if (this.categoryCombo.getSelectedItem() != null) {
            this.categoryCombo.setToolTipText(this.categoryCombo.
                    getSelectedItem().toString());
        }
    }

    final void showGroupTooltip() {
        if (this.groupCombo.getSelectedItem() != null) {
            this.groupCombo.setToolTipText(this.groupCombo.getSelectedItem().
                    toString());
        }
    }

    final void showGroupTooltipOnFocus() {
        if (this.groupCombo.getSelectedItem() != null) {
            this.groupCombo.setToolTipText(this.groupCombo.getSelectedItem().
                    toString());
        }
    }

    /**
     * Empties the shared vector in place; the title combos and both result vectors keep their
     * items, and any later search sees no records.
     */
    void clearEntries() {
        this.entries.clear();
    }

    /**
     * Hides the frame through the superclass without disposing it, so it can be shown again with
     * its state kept.
     */
    public final void hideWindow() {
        super.setVisible(false);
    }
    /**
     * Holds the three tabs in the order title, free search, categories; buildUi selects index 0.
     */
    private JTabbedPane tabs = new JTabbedPane();
    /* Panels */
    private JPanel titlePanel = new JPanel(new base.GridGapLayout(5, 3, 1));
    private JPanel characterPanel = new JPanel(new base.GridGapLayout(5, 3, 1));
    private JPanel categoryPanel = new JPanel(new base.GridGapLayout(5, 3, 1));
    /**
     * Kept as fields, not locals, so the category form's layout and its reused constraints object
     * can be set up in one place in buildUi.
     */
    private GridBagLayout categoryLayout = new GridBagLayout();
    private GridBagConstraints categoryConstraints = new GridBagConstraints();
    /**
     * Inner panels of the three tabs: each tab has a form panel for its inputs and panels around
     * its result list and detail pane.
     */
    private JPanel titleFormPanel = new JPanel();
    private JPanel titleTextPanel = new JPanel();
    private JPanel characterFormPanel = new JPanel();
    private JPanel characterListPanel = new JPanel();
    private JPanel characterTextPanel = new JPanel();
    private JPanel categoryFormPanel = new JPanel();
    private JPanel categoryListPanel = new JPanel();
    private JPanel categoryTextPanel = new JPanel();
    /* Label */
    private JLabel hungarianLabel = new JLabel("Magyar:");
    /**
     * Label texts are fixed at construction; only the two result labels change later, when a
     * search sets the match count.
     */
    private JLabel englishLabel = new JLabel("Angol:");
    private JLabel germanLabel = new JLabel("Német:");
    private JLabel frenchLabel = new JLabel("Francia:");
    private JLabel definitionLabel = new JLabel("Meghatározás:");
    private JLabel fieldLabel = new JLabel("Miben:");
    private JLabel searchTextLabel = new JLabel("Mit:");
    private JLabel languageLabel = new JLabel("Nyelv:");
    private JLabel characterDefinitionLabel = new JLabel("Meghatározás:");
    private JLabel subgroupLabel = new JLabel("Alcsoport:");
    private JLabel groupLabel = new JLabel("Csoport:");
    private JLabel categoryLanguageLabel = new JLabel("Nyelv:");
    private JLabel categoryDefinitionLabel = new JLabel("Meghatározás:");
    private JLabel characterResultLabel = new JLabel("Találati lista: ");
    private JLabel categoryResultLabel = new JLabel("Találati lista: ");
    /* Scrollpane */
    private JScrollPane titleScroll = new JScrollPane();
    private JScrollPane characterListScroll = new JScrollPane();
    private JScrollPane characterTextScroll = new JScrollPane();
    private JScrollPane categoryTextScroll = new JScrollPane();
    private JScrollPane categoryListScroll = new JScrollPane();
    /* Editor */
    private JEditorPane titleEditor = new JEditorPane();
    private JEditorPane characterEditor = new JEditorPane();
    private JEditorPane categoryEditor = new JEditorPane();
    /* ComboBox */
    private JComboBox hungarianCombo = new JComboBox();
    private JComboBox englishCombo = new JComboBox();
    private JComboBox germanCombo = new JComboBox();
    private JComboBox frenchCombo = new JComboBox();
    /**
     * These four combos are created in the constructor from fixed lists, not here, because their
     * items must exist before buildUi and refreshGroups use them.
     */
    private JComboBox fieldCombo;
    private JComboBox languageCombo;
    private JComboBox categoryLanguageCombo;
    /**
     * Selected index 0 is set in the constructor; refreshGroups and searchCategories read its
     * selection.
     */
    private JComboBox categoryCombo;
    /**
     * Filled only by refreshGroups, whose first item is always the empty string.
     */
    private JComboBox groupCombo = new JComboBox();
    /* Field */
    private JTextField searchField = new JTextField();
    /* List */
    private JList characterResultList = new JList();
    private JList categoryResultList = new JList();
    /* Vectors */
    private Vector characterResults = new Vector();
    /**
     * Records behind the rows of categoryResultList, filled in step with that list by
     * searchCategories.
     */
    private Vector categoryResults = new Vector();
    /* Vector */
    Vector entries;
    /* A form szinkronizációja miatt */
    private boolean updatingSelection = false;
    /* Progress dialog */
    PasswordProgressDialog progressDialog;

    /**
     * Close buttons of the three tabs; their labels are set in buildUi.
     */
    private JButton titleCloseButton = new JButton();
    private JButton characterCloseButton = new JButton();
    private JButton categoryCloseButton = new JButton();

    /**
     * IDs that showDetails switches on to pick the target pane: 1 title tab, 2 free search tab, 3
     * category tab.
     */
    private static final int titleEditorID = 1;
    private static final int characterEditorID = 2;
    private static final int categoryEditorID = 3;
}
