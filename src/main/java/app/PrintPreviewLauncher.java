/*
 * Runnable that opens a reverse-links window for the panel's hovered row and the given link type.
 * It resets the main window's selection cursor, applies a pending desktop position to the document
 * view, then adds and shows the new frame.
 */
package app;

import app.ui2.MainFrame;
import app.ui2.ReverseLinksFrame;
import base.LinkType;

import enter.AppStart;

import jComponents.FrameDesktop;

final class PrintPreviewLauncher implements Runnable {

    private DocumentPanel owner;
    private LinkType linkType;

    PrintPreviewLauncher(DocumentPanel panel, LinkType link) {
        super();
        owner = panel;
        linkType = link;
    }

    public final void run() {
        ReverseLinksFrame linksFrame = new ReverseLinksFrame(owner.hoveredRow, linkType, owner.document);

        AppStart.getMode().getMainWindow().resetSelectionCursor();

        FrameDesktop desktop = MainFrame.getDesktop();
        // The position is applied only when both a pending position and a document view exist.
        if (owner.pendingPosition != null && owner.documentView != null) {
            desktop.setPosition(owner.documentView, owner.pendingPosition);
        }

        desktop.add(linksFrame);
        linksFrame.setVisible(true);
    }
}
