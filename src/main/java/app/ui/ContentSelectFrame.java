/*
 * Frame that lets the user check several entries in a list and writes them, joined with "; ", into
 * a text field of the search window that opened it. The constructor builds the widgets, loads the
 * entries for the given search type, then re-checks the entries already named in that field. Entry
 * 0 is special: when it is checked, or when nothing is checked, the written text is "---", and
 * selectMatching checks it only when every other entry matched. Listener classes in the same
 * package read the package-visible fields list, itemModel, searchField, okButton, targetField and
 * owner to filter, confirm, clear and close.
 */
package app.ui;

import app.config.DataSource;
import hu.fenritix.DocType;
import hu.fenritix.DocTypeFlag;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import enter.AppStart;
import app.ui2.BaseFrame;
import app.ui2.SearchFrame2;
import jComponents.CheckList;
import jComponents.CheckListModel;
import app.log.AppUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class ContentSelectFrame extends BaseFrame {

    /**
     * Split pattern used when reading the target field back. The output side joins with "; ", so
     * selectMatching splits on ";" and then trims each part.
     */
    private static String SEPARATOR = ";";

    /**
     * Created in initComponents but given its model only afterwards, in the constructor, once
     * loadItems has returned.
     */
    CheckList list;

    private JButton noneButton = new JButton("Egyik sem");
    JButton okButton = new JButton("OK");
    JTextField searchField = new JTextField();
    /**
     * Field that is read when the frame opens and written on OK. Its text is the only place the
     * selection survives after the frame closes.
     */
    JTextField targetField;
    /**
     * Search window that opened this frame. Its closeLookupWindow and deselectCurrentRow methods
     * are called from here and from the listeners.
     */
    SearchFrame2 owner;
    /**
     * Model built from the loaded entries. Filtering, unchecking and reading checked values all go
     * through it.
     */
    CheckListModel itemModel;
    /**
     * Same value as the literal 7 that the arrow-key scroll code adds to or subtracts from the
     * horizontal scroll bar.
     */
    private static final int SCROLL_STEP = 7;

    public ContentSelectFrame(
            final SearchFrame2 owner,
            final int xpos,
            final int ypos,
            final JTextField targetText,
            final int searchType) {
        super(true);
        this.owner = owner;
        targetField = targetText;
        // Order matters here. initComponents must create list before createModel is called on it,
        // and restoreSelection needs itemModel to be set.
        initComponents(xpos, ypos);
        itemModel = list.createModel(loadItems(searchType));
        list.setModel(itemModel);
        restoreSelection();
    }

    private void initComponents(final int xpos, final int ypos) {
        JPanel contentPanel;
        JPanel panel2;

        JScrollPane scrollPane = new JScrollPane();
        // Left and Right are bound in all three input-map conditions, so they scroll the list
        // sideways by 7 whichever child holds focus.
        ScrollLeftAction actionLeft =
                new ScrollLeftAction(this, scrollPane);
        ScrollRightAction actionRight =
                new ScrollRightAction(this, scrollPane);
        this.getActionMap().put("ADJUSTSCROLLBARLEFT", actionLeft);
        this.getActionMap().put("ADJUSTSCROLLBARRIGHT", actionRight);
        InputMap[] inputMaps = {
                this.getInputMap(JComponent.WHEN_FOCUSED),
                this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
                this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        };
        for (InputMap map : inputMaps) {
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "ADJUSTSCROLLBARLEFT");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "ADJUSTSCROLLBARRIGHT");
        }

        this.setName("JSelectFrame");
        this.putClientProperty("FrmFrameBase.isPalette", true);
        this.setClosable(false);
        this.setMaximizable(false);
        this.setIconifiable(false);
        this.setResizable(false);
        this.setFrameIcon(null);
        // Bounds place the 200x320 frame so that its right edge sits at xpos. For example, xpos
        // 500 and ypos 80 give x 300, y 80.
        this.setBounds(xpos - 200, ypos, 200, 320);
        // Tab does not traverse focus on the frame itself. On the list, ListKeyListener turns Tab
        // into a jump to the filter field.
        this.setFocusTraversalKeysEnabled(false);
        getContentPane().setLayout(new BorderLayout());
        // Once the frame is closed, the search window deselects its current row.
        addInternalFrameListener(new FrameClosedListener2(this));

        list = new CheckList();
        list.setBorder(BorderFactory.createLoweredBevelBorder());

        // Focus that lands on the frame is passed on to the list.
        addFocusListener(new FocusGainListener(this));
        list.addKeyListener(new ListKeyListener(this, scrollPane));
        okButton.addActionListener(new OkClickListener(this));

        noneButton.addActionListener(new NoneClickListener(this));
        // Losing activation, for example after a click elsewhere, calls the owner's
        // closeLookupWindow, so the frame disappears like a popup.
        addInternalFrameListener(new FrameDeactivatedListener(this));
        // Each key release re-applies the whole filter text to the model and repaints the list.
        searchField.addKeyListener(new ListFilterKeyListener(this));

        JPanel panel1 = new JPanel(new BorderLayout(2, 1));
        JLabel searchLabel = new JLabel("Szűkítés:");
        searchLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

        panel1.add(searchLabel, BorderLayout.WEST);
        panel1.add(searchField, BorderLayout.CENTER);
        searchField.setPreferredSize(new Dimension(150, 21));

        // Three equal rows under the list: the filter row, the "none" button and the OK button.
        panel2 = new JPanel(new GridLayout(3, 1, 2, 2));

        panel2.add(panel1);
        panel2.add(noneButton);
        panel2.add(okButton);

        // The list sits in the same scroll pane that the arrow-key actions scroll.
        scrollPane.getViewport().add(list, null);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        contentPanel.add(panel2, BorderLayout.SOUTH);
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }

    private void restoreSelection() {
        String searchString = targetField.getText();
        // "---" is what joinItems writes for "entry 0 checked" or "nothing checked", so no entry
        // is re-checked for it.
        if (!"---".equals(searchString)) {
            selectMatching(itemModel, searchString);
        }
        // Row 0 is selected in both cases, so keyboard navigation starts at the top.
        list.setSelectedIndex(0);
    }

    /**
     * Maps the search type id to the items offered. Ids 0 and 10 share the law-area list. Any id
     * not listed throws IllegalArgumentException, so construction fails.
     */
    private static List loadItems(final int searchTypeId) {
        DataSource dataSource = AppStart.getMode().getDatabase();
        List result;
        switch (searchTypeId) {
            case 0:
            case 10:
                result = dataSource.getOptions(false);
                break;
            case 2:
                result = IssuerIndex.getIssuers(DocTypeFlag.LAW);
                break;
            case 3:
                result = DocType.getDocTypes(DocTypeFlag.LAW);
                break;
            case 4:
                result = IssuerIndex.getIssuers(DocTypeFlag.CASE);
                break;
            case 5:
                result = DocType.getDocTypes(DocTypeFlag.CASE);
                break;
            case 9:
                result = DocType.getDocTypes(DocTypeFlag.PUBLICATION);
                break;
            case 11:
                result = DocType.getDocTypes(DocTypeFlag.COMMENTARY);
                break;
            case 12:
                result = IssuerIndex.getIssuers(DocTypeFlag.TAX);
                break;
            case 13:
                result = DocType.getDocTypes(DocTypeFlag.TAX);
                break;
            case 14:
                result = dataSource.getSubjects(false);
                break;
            case 15:
                result = JumpYears.getJumpYears(RefKind.LAW);
                break;
            case 16:
                result = JumpYears.getJumpYears(RefKind.CASE);
                break;
            case 17:
                // Type 17 combines the jump years of both reference kinds in one call.
                result = JumpYears.getJumpYears(RefKind.LAW, RefKind.CASE);
                break;
            default:
                throw new IllegalArgumentException("Unknown content type: " + searchTypeId);
        }
        return result;
    }

    @Override
    public final void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Focus goes to the list on showing, so Enter, Tab and the arrow keys act at once.
            list.grabFocus();
        }
    }

    /**
     * Performs the same steps as OkClickListener. The caret is moved to 0 last, so the field shows
     * the start of a long joined text.
     */
    private void applyChanges() {
        String selected = joinItems(itemModel);
        targetField.setText(selected);
        owner.closeLookupWindow();
        targetField.setCaretPosition(0);
    }

    /**
     * Writes the joined selection without closing the lookup frame.
     */
    private void updateTargetText() {
        String selected = joinItems(itemModel);
        targetField.setText(selected);
    }

    public static void selectMatching(
            final CheckListModel listModel, final String searchString) {
        // Example: "A; C" splits into "A" and " C", which the trim turns into "A" and "C".
        String[] splitString = searchString.split(SEPARATOR);
        for (int ii = splitString.length - 1; ii >= 0; ii--) {
            splitString[ii] = splitString[ii].trim();
        }

        // Arrays.binarySearch needs a sorted array. Unsorted, its result is undefined and matches
        // could be missed.
        Arrays.sort(splitString);
        int itemSize = listModel.getSize();
        int matchCount = 0;
        // Starts at 1 because entry 0 is never matched by text. Entries are compared by toString
        // and are only ever set to checked, never cleared. Example: entries [X, A, B, C] with text
        // "A; C" check A and C, giving matchCount 2, and 2 + 1 is not 4, so X stays unchecked.
        for (int ii = 1; ii < itemSize; ii++) {
            int index = Arrays.binarySearch(splitString, listModel.getValueAt(ii).toString());
            if (index >= 0) {
                listModel.setCheckedAt(ii, true);
                matchCount++;
            }
        }
        // check the first entry as well when every other entry matched
        if ((matchCount + 1) == itemSize) {
            // With "A;B;C", matchCount is 3 and 3 + 1 equals 4, so X is checked too. A one-entry
            // model never enters the loop, so its entry 0 is always checked. An empty model checks
            // nothing.
            listModel.setCheckedAt(0, true);
        }


    }

    /**
     * Entry 0 checked overrides every other check and yields "---". Otherwise the checked values
     * are joined, so B and D give "B; D". An empty result also yields "---".
     */
    public static String joinItems(final CheckListModel listModel) {
        String result;
        if (listModel.isChecked(0)) {
            result = "---";
        } else {
            List temp = new ArrayList();
            List item = listModel.getCheckedValues();

            // toString is used here just as in selectMatching. A round trip therefore works only
            // for entry texts without ";" and without leading or trailing spaces.
            for (Object anItem : item) {
                temp.add(anItem.toString());
            }
            if (temp.size() > 0) {
                result = AppUtils.joinObjects(temp.toArray(), "; ");
            } else {
                result = "---";
            }
        }
        return result;
    }

    /**
     * Same joining for a plain list: an empty list gives "---", and a single value comes back
     * unchanged.
     */
    private static String joinItems(final List listValues) {
        List temp = new ArrayList();
        for (Object aListValue : listValues) {
            temp.add(aListValue.toString());
        }

        if (temp.size() > 0) {
            return AppUtils.joinObjects(temp.toArray(), "; ");
        } else {
            return "---";
        }
    }

    /**
     * Clears every check and repaints, like NoneClickListener. The target field is not touched.
     */
    private void refreshList() {
        itemModel.uncheckAll();
        list.updateUI();
    }

    private void refreshOwner() {
        owner.closeLookupWindow();
    }
}
