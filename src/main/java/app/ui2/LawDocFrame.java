/*
 * Builds an internal document frame with a BorderLayout content panel. It has an info strip at the
 * top, a status strip at the bottom, and a DocumentPanel in the centre that shows document 1 from
 * the current mode's database through a PageNavigator. The private constructor names the frame and
 * then runs initFrame, which assembles the panels in a fixed order.
 */
package app.ui2;

import app.DocumentPanel;
import app.ui.DocFrameKind;
import base.PageNavigator;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public final class LawDocFrame
  extends BaseFrame {
   private JPanel contentPanel = new JPanel(new BorderLayout());
   private JPanel infoPanel = new JPanel(new BorderLayout());
   private JPanel centerPanel = new JPanel(new BorderLayout());
   private JPanel statusPanel = new JPanel(new BorderLayout());
   private DocumentPanel resultView = null;
   /**
    * Minimum size shared by the info and status strips: 10 pixels wide and 23 high.
    */
   private Dimension minPanelSize = new Dimension(10, 23);
   private DocFrameType model;

   private void initFrame() {
      this.setClosable(true);
      this.setMaximizable(true);
      this.setResizable(true);
      this.setIconifiable(true);
      this.setFrameIcon(null);
      // contentPanel is attached before it is filled; its North, Center and South regions are then
      // filled by the info, centre and status panels.
      this.getContentPane().add(this.contentPanel, "Center");
      this.centerPanel.setBackground(Color.BLUE);
      this.buildInfoPanel();
      this.contentPanel.add(this.centerPanel, "Center");
      this.buildStatusPanel();
      // The view is created for the law-document frame kind before it is added and loaded, so
      // setDocument runs on a component that is already in the hierarchy.
      this.resultView = new DocumentPanel(DocFrameKind.LAW_DOCFRAME);
      this.centerPanel.add(this.resultView);
      this.resultView.setDocument(new PageNavigator(AppStart.getMode().getDatabase().getDocument(1)));
   }

   private void buildInfoPanel() {
      this.infoPanel.setBackground(Color.YELLOW);
      this.infoPanel.add(new JLabel("Info"), null);
      this.infoPanel.setMinimumSize(this.minPanelSize);
      this.contentPanel.add(this.infoPanel, "North");
   }

   private void buildStatusPanel() {
      // Etched border of type 0 (raised), with a white highlight and a grey shadow of RGB 165,
      // 163, 151.
      this.statusPanel.setBorder(new EtchedBorder(0, Color.white, new Color(165, 163, 151)));
      this.statusPanel.setMinimumSize(this.minPanelSize);
      this.statusPanel.add(new JLabel("Status"), null);
      this.contentPanel.add(this.statusPanel, "South");
   }

   private LawDocFrame(DocFrameType sourceModel) {
      this.setName("JDocFrame");
      this.initFrame();
   }
}
