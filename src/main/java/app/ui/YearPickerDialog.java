/*
 * Lets the user choose years for a text field in an internal frame, either by checking entries in
 * a year list or by typing a from/to interval. The constructor builds the list and reads the
 * field's current text to preselect a tab and values. Listener classes in the package send key,
 * button and frame events to the methods here. applySelection writes the result back to the field
 * and asks the parent search frame to close the lookup window.
 */
package app.ui;

import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.ui2.BaseFrame;
import app.ui2.SearchFrame2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public final class YearPickerDialog extends BaseFrame {

	private JTabbedPane tabs = new JTabbedPane();
	private JPanel datesPanel = new JPanel();
	private JPanel intervalPanel = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();
	jComponents.CheckList yearList = new jComponents.CheckList();
	private JLabel fromLabel = new JLabel();
	private JLabel toLabel = new JLabel();
	private JTextField fromField = new JTextField();
	private JTextField toField = new JTextField();
	JButton okButton = new JButton("OK");
	private JButton noneButton = new JButton("Egyik sem");
	/**
	 * This field is read once in the constructor to preselect values and is written by
	 * applySelection.
	 */
	private JTextField target;
	SearchFrame2 callback;
	jComponents.CheckListModel model;

	public YearPickerDialog(SearchFrame2 parent, int x, int y,
			JTextField target) {
		super(true);
		this.setName("JMSelectFrame");
		this.getContentPane().setLayout(new BorderLayout());
		this.putClientProperty("FrmFrameBase.isPalette", Boolean.TRUE);
		this.setClosable(false);
		this.setMaximizable(false);
		setIconifiable(false);
		setResizable(false);
		this.setFrameIcon(null);
		// The frame is 200 wide and 300 tall, with its right edge at x and its top at y.
		this.setBounds(x - 200, y, 200, 300);
		this.addInternalFrameListener(new PickerClosedListener(this));
		yearList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.target = target;
		String values = target.getText();
		this.callback = parent;
		String today = new SimpleDateFormat("yyyy").format(new Date());
		int max = Integer.parseInt(today);
		List items = new ArrayList();
		// Adds one entry per year, from the current year down to 1945, each with the year as both
		// its number and its label.
		for (int offset = max; offset > 1944; offset--) {
			items.add(new SizedNamedEntry(offset, Integer.toString(offset)));
		}
		items.add(new SizedNamedEntry(1944, "1945 el\u0151tt"));
		model = yearList.createModel(items);
		yearList.setModel(model);
		try {
			initComponents();
			// Text containing " - " opens the interval tab: "1990 - 2000" is split on "-" and
			// trimmed to 1990 and 2000 in the two fields. Any other text opens the list tab, where
			// "---" preselects nothing and anything else is matched against the model by
			// selectMatching.
			if (values.contains(" - ")) {
				tabs.setSelectedIndex(1);
				String[] tmp = values.split("-");
				fromField.setText(tmp[0].trim());
				toField.setText(tmp[1].trim());
			} else {
				tabs.setSelectedIndex(0);
				if (!("---".equals(values))) {
					ContentSelectFrame.selectMatching(model, values);
				}
			}
		} catch (Exception ex) {
			// Any failure during setup or while reading the old text falls back to the list tab
			// with the first entry selected.
			tabs.setSelectedIndex(0);
			yearList.setSelectedIndex(0);
			ex.printStackTrace();
		}
	}

	private void initComponents() {
		datesPanel.setLayout(new BorderLayout());
		intervalPanel.setLayout(null);
		fromLabel.setText("\u00e9vt\u0151l:");
		fromLabel.setBounds(new Rectangle(18, 13, 41, 17));
		toLabel.setText("évig:");
		toLabel.setBounds(new Rectangle(19, 39, 41, 17));
		fromField.setBounds(new Rectangle(76, 13, 63, 21));
		toField.setBounds(new Rectangle(75, 37, 63, 21));
		fromField.addKeyListener(new FromFieldKeyListener(this));
		toField.addKeyListener(new ToFieldKeyListener(this));
		okButton.addActionListener(new OkListener(this));
		noneButton.addActionListener(new ResetListener(this));
		addInternalFrameListener(new PickerDeactivatedListener(this));
		getContentPane().add(tabs, BorderLayout.CENTER);
		tabs.add(datesPanel, "Évek");
		datesPanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(yearList, null);
		tabs.add(intervalPanel, "Intervallum");
		intervalPanel.add(fromLabel, null);
		intervalPanel.add(toLabel, null);
		intervalPanel.add(fromField, null);
		intervalPanel.add(toField, null);
		datesPanel.add(noneButton, BorderLayout.SOUTH);
		getContentPane().add(okButton, BorderLayout.SOUTH);
		tabs.setSelectedIndex(0);
		// Enter in the list goes through the OK button, so it takes the same path as a click.
		yearList.addKeyListener(new EnterKeyListener(this));
	}

	final void closeLookupWindow() {
		this.callback.closeLookupWindow();
	}

	final void applySelection() {
		String result = null;
		// The list tab joins the model's entries with joinItems. The interval tab needs both
		// fields to hold four-digit years, so "1990" and "85" give an error and leave result null,
		// which keeps the target unchanged.
		if (tabs.getSelectedIndex() == 0) {
			result = ContentSelectFrame.joinItems(model);
		} else {
			int from = parseYear(fromField.getText());
			int to = parseYear(toField.getText());
			if (from == 0 || to == 0) {
				AppUtils.showError((Component) null, "Az \u00e9v csak n\u00e9gyjegy\u0171 sz\u00e1m lehet!");
			} else {
				result = from + " - " + to;
			}
		}
		if (result != null) {
			target.setText(result);
			target.setCaretPosition(0);
			callback.closeLookupWindow();
		}
	}

	/**
	 * Returns 0 for text that is not exactly four characters after trimming or does not parse: "
	 * 2001 " gives 2001, and "201" gives 0.
	 */
	private static int parseYear(String value) {
		int offset = 0;
		if ((value = value.trim()).length() == 4) {
			try {
				offset = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				// not a number: the year stays 0
			}
		}
		return offset;
	}

	final void filterFromKey(KeyEvent event) {
		filterYearKey(fromField, event);
	}

	final void filterToKey(KeyEvent event) {
		filterYearKey(toField, event);
	}

	/**
	 * Backspace always passes. Any other key is blanked to char 0 if it is not a digit '0' to '9',
	 * or if the field already holds four or more characters and nothing is selected. With "1999" a
	 * typed 5 is dropped, but with "99" selected it is accepted.
	 */
	private static void filterYearKey(JTextField field, KeyEvent event) {
		char key;
		if (((key = event.getKeyChar()) != KeyEvent.VK_BACK_SPACE)
				&& (key < 48 || key > 57 || (field.getText().length() > 3 && field
						.getSelectedText() == null))) {
			event.setKeyChar((char) 0);
		}
	}

	private void restoreFocus() {
		if (tabs.getSelectedIndex() == 0) {
			yearList.grabFocus();
		} else {
			fromField.grabFocus();
		}
	}
}
