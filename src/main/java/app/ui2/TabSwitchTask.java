/*
 * Switches the welcome frame to another tab. It recolours both labels, saves and clears the
 * outgoing HTML tab, and rebuilds rightPanel for the new content. It then re-adds rightPanel to
 * the welcome panel and refreshes the tab. Any exception hides the busy glass.
 */
package app.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.resources.UiResources;
import jComponents.PageViewPanel;

final class TabSwitchTask implements Runnable {

	private JLabel tab;
	private WelcomeFrame frame;

	TabSwitchTask(WelcomeFrame frame, JLabel tab) {
		this.frame = frame;
		this.tab = tab;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		try {
			// A null tab, or a tab without content, leaves everything unchanged.
			if (tab == null) {
				return;
			}
			JComponent tabContent = (JComponent) frame.tabContents.get(tab);
			if (tabContent == null) {
				return;
			}
			frame.showTabLabel(tab, null, 0, UiResources.getColor("welcomeFrameActiveTab"));
			// selectedLabel still names the outgoing tab here, so that tab is dimmed and, below,
			// its HTML pane is handled.
			frame.showTabLabel(frame.selectedLabel, null, 0, UiResources.getColor("welcomeFrameInactiveTab"));
			if (frame.isHomeTab()) {
				frame.homePane.updateCurrentIndex();
				frame.homePane.deselectAll();
			} else {
				JComponent selectedContent = (JComponent) frame.tabContents.get(frame.selectedLabel);
				if (selectedContent instanceof WelcomeHtmlPane) {
					WelcomeHtmlPane html = (WelcomeHtmlPane) selectedContent;
					// The link at the view top is recorded before the pane is cleared, so
					// scrollToCurrentLink can return there after the next load.
					html.recordCurrentLink();
					html.hidePopup();
					html.showHtml("");
				}
			}
			// selectedLabel moves to the new tab only after the outgoing tab has been handled.
			frame.selectedLabel = tab;
			if (frame.rightPanel != null) {
				// rightPanel is detached and emptied so it can be refilled and re-added with fresh
				// constraints.
				frame.welcomePanel.remove(frame.rightPanel);
				frame.rightPanel.removeAll();
			}
			if (tabContent instanceof PageViewPanel) {
				frame.rightPanel.add(frame.homePane, BorderLayout.CENTER);
				// An open navigator is added under the home pane, then closeNavigator is called on
				// it.
				if (frame.homePane.isNavigatorVisible()) {
					frame.rightPanel.add(frame.homePane.getNavigator(), BorderLayout.SOUTH);
					frame.homePane.closeNavigator();
				}
			} else if (tabContent instanceof WelcomeHtmlPane) {
				frame.rightPanel.add(frame.scrollPane, BorderLayout.CENTER);
				frame.scrollPane.getViewport().setView(tabContent);
				WelcomeHtmlPane html = (WelcomeHtmlPane) tabContent;
				if (html.isPopupVisible()) {
					frame.rightPanel.add(html.getPopup(), BorderLayout.SOUTH);
				}
			}
			GridBagConstraints gb = new GridBagConstraints();
			// The left inset matches the clear button's width; the panel goes in row 2 with
			// weights .8 and fills its cell.
			gb.insets = new Insets(0, frame.clearButton.getPreferredSize().width, 0, 1);
			gb.fill = GridBagConstraints.BOTH;
			gb.anchor = GridBagConstraints.CENTER;
			gb.gridx = 0;
			gb.gridy = 2;
			gb.weightx = .8;
			gb.weighty = .8;
			frame.welcomePanel.add(frame.rightPanel, gb);
			frame.fitHintFont();
			// loads the chosen tab's content, which also takes the busy glass down
			frame.refreshCurrentTab();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors still take the busy glass down so it is not left showing.
			frame.setGlassVisible(false);
		}
	}

}
