package app.ui;

import app.log.AppUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * The template editor's find and replace window. Tab 0 finds, tab 1 finds and replaces; the
 * search runs forward from the editor's caret.
 */
final class PopupPanel extends JDialog {

    DocumentEditor owner;
    JTabbedPane tabs = new JTabbedPane();
    JTextField firstField = new JTextField(20);
    JTextField secondField = new JTextField(20);
    private JTextField replaceField = new JTextField(20);
    private int position = -1;

    PopupPanel(DocumentEditor owner, int mode) {
        super(SwingUtilities.getWindowAncestor(owner), "Keresés és csere");
        this.owner = owner;

        JPanel findPanel = new JPanel(new BorderLayout());
        JPanel findFields = new JPanel(new GridLayout(1, 2));
        findFields.add(new JLabel("Keresett szöveg:"));
        findFields.add(firstField);
        findPanel.add(findFields, BorderLayout.NORTH);
        JPanel findButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton findButton = new JButton("Következő");
        findButton.addActionListener(new ApplyListener(this));
        findButtons.add(findButton);
        JButton findClose = new JButton("Bezár");
        findClose.addActionListener(new HideListener(this));
        findButtons.add(findClose);
        findPanel.add(findButtons, BorderLayout.SOUTH);

        JPanel replacePanel = new JPanel(new BorderLayout());
        JPanel replaceFields = new JPanel(new GridLayout(2, 2));
        replaceFields.add(new JLabel("Keresett szöveg:"));
        replaceFields.add(secondField);
        replaceFields.add(new JLabel("Csere erre:"));
        replaceFields.add(replaceField);
        replacePanel.add(replaceFields, BorderLayout.NORTH);
        JPanel replaceButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton nextButton = new JButton("Következő");
        nextButton.addActionListener(new ApplyListener(this));
        replaceButtons.add(nextButton);
        JButton replaceButton = new JButton("Csere");
        replaceButton.addActionListener(new ConfirmListener(this));
        replaceButtons.add(replaceButton);
        JButton replaceAllButton = new JButton("Összes cseréje");
        replaceAllButton.addActionListener(new ReplaceAllListener(this));
        replaceButtons.add(replaceAllButton);
        JButton replaceClose = new JButton("Bezár");
        replaceClose.addActionListener(new HideListener(this));
        replaceButtons.add(replaceClose);
        replacePanel.add(replaceButtons, BorderLayout.SOUTH);

        tabs.addTab("Keresés", findPanel);
        tabs.addTab("Csere", replacePanel);
        getContentPane().add(tabs, BorderLayout.CENTER);
        addWindowListener(new PickerWindowListener(this));
        pack();
        setMode(mode);
    }

    /** Selects the find (0) or the replace (1) tab. */
    final void setMode(int mode) {
        tabs.setSelectedIndex(mode);
    }

    /** Starts the next search at pos, or at the editor's caret when pos is negative. */
    final void initPosition(int pos) {
        position = pos < 0 ? owner.textPane.getCaretPosition() : pos;
    }

    /** Forgets the search position, so the next search starts again at the caret. */
    final void disposePosition(Object reason) {
        position = -1;
    }

    /**
     * With replace set, a selection equal to the searched text is replaced first. Then the next
     * occurrence after it is selected and 1 is returned. 0 means no more occurrences (shown in a
     * message when verbose) and -1 an empty search text.
     */
    final int findNext(boolean replace, boolean verbose) {
        String text = (tabs.getSelectedIndex() == 0 ? firstField : secondField).getText();
        if (AppUtils.isEmptyString(text)) {
            return -1;
        }
        if (position < 0) {
            initPosition(-1);
        }
        if (replace && tabs.getSelectedIndex() == 1 && text.equals(owner.textPane.getSelectedText())) {
            owner.textPane.replaceSelection(replaceField.getText());
            position = owner.textPane.getCaretPosition();
        }
        try {
            javax.swing.text.Document document = owner.textPane.getDocument();
            int found = document.getText(0, document.getLength()).indexOf(text, position);
            if (found < 0) {
                // a miss ends this search: the next one starts again at the caret
                disposePosition(null);
                if (verbose) {
                    AppUtils.showMessage(owner, "A keresett szöveg nem található.", "Info", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                }
                return 0;
            }
            owner.textPane.select(found, found + text.length());
            position = found + text.length();
            return 1;
        } catch (BadLocationException e) {
            AppUtils.logError(e);
            return -1;
        }
    }
}
