/*
 * Compares two chosen time states of one document. runComparisonDialog checks the document and its
 * view, shows CompareDialog and, when ranges come back, raises the glass pane and queues a
 * CompareRunnable, which calls applyComparison on the event thread. applyComparison records the
 * row at the current scroll position and has a new controller sort the document's extra nodes into
 * one list per range with collectMatches. alignRows then merges the two lists, and the result and
 * the ranges are stored on the document. firstMatches and secondMatches carry state between these
 * two calls, so collectMatches must run first. Finally the view moves to the nearest in-range node
 * and the glass pane is hidden.
 */
package app.loader;

import app.log.AppSettings;
import app.log.AppUtils;
import app.data.DisplayMode;
import app.data.ViewSettings;
import app.resources.AppState;
import app.ui.DocumentFrame;
import app.TextRow;
import base.DocumentNode;
import base.PageNavigator;
import enter.AppStart;
import jComponents.StateComboBox;
import briteNor.CompareDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public final class CompareController {
    /**
     * Nodes in the first range; after alignRows it holds the aligned sequence that is returned.
     */
    private Vector firstMatches;
    /**
     * Nodes in the second range; alignRows empties it once the diff has been applied.
     */
    private Vector secondMatches;
    PageNavigator document;
    StateComboBox parentPanel;

    public CompareController(StateComboBox parentPanel, PageNavigator document) {
        this.parentPanel = parentPanel;
        this.document = document;
    }

    /**
     * Every extra node, and for tag 37 its image as well, is first marked EXTERNAL_DATA. Only
     * nodes without a link type are tested, and a node in both ranges goes into both lists. ranges
     * must hold at least two entries.
     */
    public final void collectMatches(FuzzyDateRange[] ranges) {
        document.getContext().getHandler().applyFilterMode(document, true);
        document.getContext().getHandler().updateStatuses(ranges);
        firstMatches = new Vector(document.getContext().getExtras().size());
        secondMatches = new Vector(document.getContext().getExtras().size());
        for (int index = 0; index < document.getContext().getExtras().size(); index++) {
            DocumentNode node;
            (node = (DocumentNode) document.getContext().getExtras().get(index)).setChangeState(ChangeType.EXTERNAL_DATA);
            if (node.getTag() == 37 && node.getImage() != null) {
                node.getImage().setChangeType(ChangeType.EXTERNAL_DATA);
            }
            if (node.getLinkType() == null) {
                DocumentFrame frame;
                // The search flag is false when no view is attached.
                boolean searchFlag = (frame = document.getView()) != null && frame.isSearchFlagSet();
                if (AppState.isInRange(node, ranges[0], searchFlag)) {
                    firstMatches.add(node);
                }
                if (AppState.isInRange(node, ranges[1], searchFlag)) {
                    secondMatches.add(node);
                }
            }
        }
    }

    /**
     * Diffs the two lists into a chain of CommonRun objects and walks it. Groups that are simple
     * replacements are skipped. Every other group is committed, and index advances by its new
     * length, so the next group is built with that offset.
     */
    public final Vector alignRows() {
        SequenceDiff sequence;
        CommonRun run = (sequence = new SequenceDiff(firstMatches, secondMatches)).diff(false);
        int index = 0;
        while (run != null) {
            ChangeGroup group;
            if (!(group = new ChangeGroup(run, firstMatches, secondMatches, index)).isSimpleReplacement()) {
                group.commit();
                index += group.getNewLength();
            }
            // Each run is unlinked from the chain once it has been used.
            CommonRun finished = run;
            run = run.next;
            finished.next = null;
        }
        // The returned list is firstMatches itself, not a copy.
        secondMatches.clear();
        return firstMatches;
    }

    /**
     * Returns true only when ranges were picked and the comparison was queued; every other path
     * returns false. The warning paths also clear the compare selection on the frame.
     */
    public final boolean runComparisonDialog(DocumentFrame frame) {
        // Goes on only with a frame, and only when AppState is ready or checkFreeVersion returns
        // false.
        if (frame != null && (AppState.isReady() || !AppUtils.checkFreeVersion(AppStart.getMode().getMainWindow()))) {
            // A document whose number equals the current id in AppSettings is not compared.
            if (document.getContext().getNumber() == AppSettings.getCurrentId()) {
                return false;
            }
            if (!AppState.isEnabled()) {
                AppState.showSubscriptionNotice();
                return false;
            }
            if (frame.getPageView() != null) {
                if (document.isUnifiedView()) {
                    AppUtils.showWarningMessage(frame, "Egységes szerkezetű jogszabály időállapot-\n"
                            + "összehasonlítása nem lehetséges!");
                    frame.setCompareSelected(false);
                    return false;
                }
                ViewSettings settings = AppStart.getMode().getSettings().getViewSettings();
                boolean blocked;
                // Comparison is blocked while the bottom notice is visible or when any display
                // mode other than ICON_ONLY is set. An empty mode list does not block it.
                if (!(blocked = frame.isBottomNoticeVisible())) {
                    Iterator iterator = settings.getDisplayModeValues().iterator();
                    while (iterator.hasNext()) {
                        if ((DisplayMode) iterator.next() != DisplayMode.ICON_ONLY) {
                            blocked = true;
                            break;
                        }
                    }
                }
                if (blocked) {
                    AppUtils.showWarningMessage(frame, "Csak kapcsolódó anyagok megjelenítése\n"
                            + "nélkül van lehetősége az összehasonlításra.");
                    frame.setCompareSelected(false);
                    return false;
                }
                CompareDialog dialog;
                (dialog = new CompareDialog(parentPanel, frame)).setVisible(true);
                // The ranges are read after setVisible returns; null means no selection, so
                // nothing is run.
                FuzzyDateRange[] ranges = dialog.getSelectedItems();
                dialog.dispose();
                if (ranges != null) {
                    // The glass pane stays up until the finally block of applyComparison hides it,
                    // whether the work succeeds or fails.
                    frame.setGlassVisible(true);
                    SwingUtilities.invokeLater(new CompareRunnable(this, ranges));
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * The row under the scroll position is looked up before the item list is cleared, because the
     * lookup reads that list. Any exception is logged and ends the method, and the glass pane is
     * hidden in every case.
     */
    public static void applyComparison(FuzzyDateRange[] ranges, PageNavigator document, StateComboBox parentPanel) {
        DocumentFrame frame = document.getView();
        try {
            int position = frame.getPageView().rowIndexAt(frame.getVerticalScrollBar().getValue());
            TextRow row = (TextRow) document.getItems().get(position);
            CompareController controller;
            (controller = new CompareController(parentPanel, document)).collectMatches(ranges);
            AppState.numberAllRecords(document);
            document.setAlignedRows(controller.alignRows());
            document.setComparedTimeStates(ranges);
            document.setCompareView(true);
            document.getItems().clear();
            FuzzyDateRange[] rangesCopy = ranges;
            TextRow rowCopy = row;
            CompareController controllerCopy = controller;
            // The block below performs the same search as findAnchorRow, for the remembered row.
            int rowKey = rowCopy.getRows()[0].getLineNumber();
            List nodes = controllerCopy.document.getContext().getExtras();
            int index = 0;
            int size = nodes.size();
            while (index < size && ((DocumentNode) nodes.get(index)).getLineNumber() != rowKey) {
                index++;
            }
            DocumentNode anchor;
            if (index == size) {
                anchor = null;
            } else {
                int startIndex = index;
                DocumentFrame frame2;
                boolean hasSearch = (frame2 = controllerCopy.document.getView()) != null && frame2.isSearchFlagSet();
                while (index < size && !AppState.isInRange((DocumentNode) nodes.get(index), rangesCopy[0], hasSearch) && !AppState.isInRange((DocumentNode) nodes.get(index), rangesCopy[1], hasSearch)) {
                    index++;
                }
                if (index == size) {
                    for (index = startIndex - 1; index >= 0 && !AppState.isInRange((DocumentNode) nodes.get(index), rangesCopy[0], hasSearch) && !AppState.isInRange((DocumentNode) nodes.get(index), rangesCopy[1], hasSearch); index--) {
                    }
                    if (index < 0) {
                        anchor = null;
                    } else {
                        anchor = (DocumentNode) nodes.get(index);
                    }
                } else {
                    anchor = (DocumentNode) nodes.get(index);
                }
            }
            DocumentNode anchorCopy = anchor;
            // Without an anchor, the current node is left as it was.
            if (anchor != null) {
                document.setCurrentNode(anchorCopy);
            }
            frame.updateComparerLabel();
            frame.setVisibleFlags(false, true);
            parentPanel.selectFirst();
        } catch (Exception ex) {
            Exception copy = ex;
            AppUtils.logError(ex);
            return;
        } finally {
            frame.setGlassVisible(false);
        }
    }

    private DocumentNode findAnchorRow(TextRow row, FuzzyDateRange[] ranges) {
        int rowKey = row.getRows()[0].getLineNumber();
        List nodes = document.getContext().getExtras();
        int index = 0;
        int size = nodes.size();
        while (index < size && ((DocumentNode) nodes.get(index)).getLineNumber() != rowKey) {
            index++;
        }
        if (index == size) {
            return null;
        }
        int startIndex = index;
        DocumentFrame frame;
        boolean hasSearch = (frame = document.getView()) != null && frame.isSearchFlagSet();
        while (index < size && !AppState.isInRange((DocumentNode) nodes.get(index), ranges[0], hasSearch) && !AppState.isInRange((DocumentNode) nodes.get(index), ranges[1], hasSearch)) {
            index++;
        }
        if (index == size) {
            for (index = startIndex - 1; index >= 0 && !AppState.isInRange((DocumentNode) nodes.get(index), ranges[0], hasSearch) && !AppState.isInRange((DocumentNode) nodes.get(index), ranges[1], hasSearch); index--) {
            }
            if (index < 0) {
                return null;
            }
        }
        return (DocumentNode) nodes.get(index);
    }
}
