package app.print;

import base.GridGapLayout;

import app.ui.SettingsFrame;

import app.log.AppSettings;
import app.log.AppUtils;

import app.resources.AppState;

import app.widget.PaintedButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;


/**
 * A nyomtatás beállításai.
 */
public final class PrintSettingsDialog extends JDialog {
	/** Generated serial version UID */
	private static final long serialVersionUID = 1L;

	/** Egy hasábos nyomtatás. */
	private JRadioButton oneColumnButton = new JRadioButton();
	/** Két hasábos nyomtatás. */
	private JRadioButton twoColumnButton = new JRadioButton();
	/** Tartalomjegyzék készítése. */
	private JCheckBox tocCheckBox = new JCheckBox();
	/** Az egy vagy két hasábos nyomtatást választó csoport. */
	private ButtonGroup columnsGroup = new ButtonGroup();
	/**
	 * Nyomtatás megerősítése gomb.
	 */
	private PaintedButton okButton = new PaintedButton(true);

	/**
	 * Nyomtatás visszavonása gomb.
	 */
	private PaintedButton cancelButton = new PaintedButton(true);
	/** A 2-es oldalmód választógombja. */
	private JRadioButton pageModeRadio2 = new JRadioButton();
	/** Az 1-es oldalmód választógombja. */
	private JRadioButton pageModeRadio1 = new JRadioButton();
	/** A 0-s oldalmód választógombja. */
	private JRadioButton pageModeRadio0 = new JRadioButton();
	/** Az oldalmódot választó csoport. */
	private ButtonGroup modeGroup = new ButtonGroup();
	/** Oldalszám jelölése a lapon. */
	private JCheckBox pageNumberCheckBox = new JCheckBox();
	/** Lábjegyzetek nyomtatása. */
	private JCheckBox footnotesCheckBox = new JCheckBox();
	/** Tartalom panel. */
	private JPanel contentPanel = new JPanel();
	/** Elválasztó komponens. */
	private Component spacer;
	/** Változott sorok jelölése. */
	private JCheckBox changedRowsCheckBox = new JCheckBox();
	/**
	 * A nyomtatás panel.
	 */
	private PrintPreviewDialog owner;

	/**
	 * A nyomtatás beállításait kezelő dialógus.
	 */
	public PrintSettingsDialog(PrintPreviewDialog owner) {
		// Modal with the preview dialog as owner, so showing it blocks input to the preview until
		// this dialog is disposed.
		super(owner, true);
		this.owner = owner;
		// Cleared before the dialog is shown. Only saveSettings sets it again, so closing through
		// cancel leaves it false.
		this.owner.closeOnFinish = false;
		setBounds(AppUtils.centerRect(
				AppState.getDataSource().getBounds(), 470, 175));
		setTitle("Beállítások");
		setResizable(false);
		try {
			// initComponents selects some defaults (footnotes, page number, two columns). The lines
			// below then overwrite them with the stored settings, so this call must come first.
			initComponents();
			footnotesCheckBox.setSelected(SettingsFrame.isCompareEnabled());
			pageNumberCheckBox.setSelected(SettingsFrame.isImagesShown());
			tocCheckBox.setSelected(SettingsFrame.isTablesShown());
			// Both radios are set from the same flag, so exactly one of the pair in columnsGroup
			// ends up selected.
			twoColumnButton.setSelected(SettingsFrame.isOverviewShown());
			oneColumnButton.setSelected(
					!SettingsFrame.isOverviewShown());
			// A page mode radio is selected only when the stored size is exactly 2, 1 or 0. For
			// any other value none of the three is selected.
			pageModeRadio2.setSelected(
					SettingsFrame.getNarrowSize() == 2);
			pageModeRadio1.setSelected(
					SettingsFrame.getNarrowSize() == 1);
			pageModeRadio0.setSelected(
					SettingsFrame.getNarrowSize() == 0);
			changedRowsCheckBox.setSelected(
					SettingsFrame.isNarrowLayout());
		} catch (Exception exc) {
			// A failure while reading settings is only printed. The dialog still opens with
			// whatever state was reached.
			exc.printStackTrace();
		}
	}

	/**
	 * Komponensek létrehozása.
	 */
	private void initComponents() {
		okButton.setPreferredSize(new Dimension(80, 21));
		okButton.setText("OK");

		cancelButton.setPreferredSize(new Dimension(80, 21));
		cancelButton.setText("Mégsem");

		changedRowsCheckBox.setOpaque(false);
		changedRowsCheckBox.setText("Változott sorok jelölése");
		footnotesCheckBox.setOpaque(false);
		footnotesCheckBox.setSelected(true);
		footnotesCheckBox.setText("Lábjegyzetek nyomtatása");
		pageNumberCheckBox.setOpaque(false);
		pageNumberCheckBox.setSelected(true);
		pageNumberCheckBox.setText("Oldalszám jelölése a lapon");
		tocCheckBox.setOpaque(false);
		tocCheckBox.setText("Tartalomjegyzék készítése");
		oneColumnButton.setOpaque(false);
		oneColumnButton.setText("Egy hasábos nyomtatás");
		twoColumnButton.setOpaque(false);
		twoColumnButton.setSelected(true);
		twoColumnButton.setText("Két hasábos nyomtatás");
		columnsGroup.add(oneColumnButton);
		columnsGroup.add(twoColumnButton);

		JPanel panel = new JPanel();
		getContentPane().add(panel);
		// Three rows by two columns, filled row by row. The left column holds the three check
		// boxes; the right holds one column, two columns and table of contents.
		JPanel centrepart = new JPanel(new GridLayout(3, 2, 50, 20));
		panel.add(centrepart, new GridGapLayout(20, 3, 2));
		centrepart.add(changedRowsCheckBox);
		centrepart.add(oneColumnButton, null);

		centrepart.add(footnotesCheckBox);
		centrepart.add(twoColumnButton, null);

		centrepart.add(pageNumberCheckBox);
		centrepart.add(tocCheckBox, null);


		// gombsor
		JPanel buttonbox = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
		buttonbox.add(okButton);
		buttonbox.add(cancelButton);
		panel.add(buttonbox, new GridGapLayout(20, 0, 2));
		okButton.addActionListener(new OkListener(this));
		cancelButton.addActionListener(new CancelListener(this));
	}

	/**
	 * A beállítások mentése.
	 */
	final void saveSettings() {
		// The comparisons run before the setters below. Afterwards the stored values would always
		// equal the controls and no change could be seen.
		boolean changed = false;
		if (SettingsFrame.getIconState() != footnotesCheckBox
				.isSelected()) {
			changed = true;
		}
		if (SettingsFrame.isImagesShown() != pageNumberCheckBox
				.isSelected()) {
			changed = true;
		}

		if (SettingsFrame.isNarrowLayout() != changedRowsCheckBox
				.isSelected()) {
			changed = true;
		}
		if (SettingsFrame.isTablesShown() != tocCheckBox.isSelected()) {
			changed = true;
		}
		if (SettingsFrame.isOverviewShown() != twoColumnButton.isSelected()) {
			changed = true;
		}

		// Every option is written back, whether or not anything changed.
		SettingsFrame.setCompareEnabled(
				footnotesCheckBox.isSelected());
		SettingsFrame.setImagesShown(
				pageNumberCheckBox.isSelected());
		SettingsFrame.setNarrowLayout(
				changedRowsCheckBox.isSelected());
		SettingsFrame.setTablesShown(
				tocCheckBox.isSelected());
		SettingsFrame.setOverviewShown(
				twoColumnButton.isSelected());
		if (AppSettings.offlineMode) {
			String string = "";
			if (changedRowsCheckBox.isSelected()) {
				string = string + "1";
			} else {
				string = string + "0";
			}
			if (footnotesCheckBox.isSelected()) {
				string = string + "1";
			} else {
				string = string + "0";
			}
			if (pageNumberCheckBox.isSelected()) {
				string = string + "1";
			} else {
				string = string + "0";
			}
			if (oneColumnButton.isSelected()) {
				string = string + "1";
			} else {
				string = string + "0";
			}
			if (twoColumnButton.isSelected()) {
				string = string + "1";
			} else {
				string = string + "0";
			}
			if (tocCheckBox.isSelected()) {
				string = string + "1";
			} else {
				string = string + "0";
			}
		}
		// The owner learns whether any compared option differed from its stored value.
		owner.closeOnFinish = changed;
		dispose();
	}

	/**
	 * Visszavonja az ablakot.
	 */
	final void cancel() {
		// Discards the choices. closeOnFinish keeps the false value set in the constructor.
		dispose();
	}
}
