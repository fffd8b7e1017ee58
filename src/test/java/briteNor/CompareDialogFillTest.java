package briteNor;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.Test;

import app.loader.FuzzyDateRange;

/**
 * Comparing two time states: the second combo of CompareDialog offers only the states
 * after the chosen one; an invalid (checked) state also offers the other earlier states.
 */
public class CompareDialogFillTest {

	private static FuzzyDateRange range(int from, int to) {
		return new FuzzyDateRange((short) from, (short) to);
	}

	@Test
	public void onlyStatesStartingAfterTheChosenOneAreOffered() {
		FuzzyDateRange a = range(10, 19), b = range(20, 29), c = range(30, 39);
		Vector items = new Vector();
		items.add(a);
		items.add(b);
		items.add(c);
		JComboBox with = new JComboBox();
		CompareDialog.fillCombo(with, b, items);
		assertEquals(1, with.getItemCount());
		assertEquals(c, with.getItemAt(0));
	}

	@Test
	public void anInvalidStateAlsoOffersTheEarlierOnesButNotItself() {
		FuzzyDateRange a = range(10, 19), b = range(20, 29), c = range(30, 39);
		b.markInvalid(true);
		Vector items = new Vector();
		items.add(a);
		items.add(b);
		items.add(c);
		JComboBox with = new JComboBox();
		CompareDialog.fillCombo(with, b, items);
		assertEquals(2, with.getItemCount());
		assertEquals(a, with.getItemAt(0));
		assertEquals(c, with.getItemAt(1));
	}
}
