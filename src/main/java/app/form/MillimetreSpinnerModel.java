package app.form;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Milimeteres ertekeket tizedenkent lepteto spinner modell.
 */
public final class MillimetreSpinnerModel implements SpinnerModel {
	
	/**
	 * A kezdoertek.
	 */
	private int value;
	
	/**
	 * A maximalis ertek.
	 */
	private int maximum;
	
	/**
	 * Az aktualis ertek szoveges formaban.
	 */
	private Object current;
	
	/**
	 * A figyelo objektumok listaja.
	 */
	private EventListenerList listeners = new EventListenerList();
	
	/**
	 * One event is created lazily and reused, because its source is always this model.
	 */
	private transient ChangeEvent changeEvent = null;
	
	/**
	 * Az objektum peldanyositasa.
	 */
	public MillimetreSpinnerModel() {
		value = 0;
		// Values are whole tenths of a millimetre, so 1000 caps the value at "100.0 mm".
		maximum = 1000;
	}
	
	/**
	 * Eltavolitja a figyelo objektumot a listarol.
	 * 
	 * @see javax.swing.SpinnerModel#removeChangeListener(javax.swing.event.ChangeListener)
	 */
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}

	/**
	 * Felveszi a listaba a figyelo objektumot.
	 * 
	 * @see javax.swing.SpinnerModel#addChangeListener(javax.swing.event.ChangeListener)
	 */
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	/**
	 * A kovetkezo ertek lekerdezese.
	 * 
	 * @see javax.swing.SpinnerModel#getNextValue()
	 */
	public Object getNextValue() {
		// Without a value the first step yields "0 mm" instead of stepping. Stepping also stores
		// the result as current without notifying listeners.
		if (current == null) {
			current = String.valueOf(0) + " mm";
		}
		else {
			// Steps by one tenth: "2.5 mm" parses as 25, becomes 26 and gives "2.6 mm".
			int i = parseCurrent();
			i += 1;
			if (i > maximum) {
				i = maximum;
			}
			current = formatMillimetres(i) + " mm";
		}
		return current;
	}

	/**
	 * Az elozo ertek lekerdezese.
	 * 
	 * @see javax.swing.SpinnerModel#getPreviousValue()
	 */
	public Object getPreviousValue() {
		if (current == null) {
			current = String.valueOf(0) + " mm";
		}
		else {
			int i = parseCurrent();
			i -= 1;
			// Stepping down stops at "0.0 mm".
			if (i < 0) {
				i = 0;
			}
			current = formatMillimetres(i) + " mm";
		}
		return current;
	}
	
	/**
	 * Konvertalja az aktualis szoveget szamma.
	 * 
	 * @return a szoveg szamjegyeibol kepzett egesz ertek
	 */
	private int parseCurrent() {
		// The value must be a String. Only digits are kept and separators are dropped, so "12,5
		// mm" gives "0125", which is 125, and "12 mm" reads as 12 tenths. A minus sign is lost,
		// and the leading "0" makes text without digits parse as 0.
		String txt = (String) current;
		String part = "0";
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			if ("0123456789,.".indexOf(c) >= 0) {
				if ((c == '.') || (c == ',')) {
					continue;
				}
				part += c;
			}
		}
		return Integer.parseInt(part);
	}
	
	/**
	 * Konvertalja a szamot szovegge, az utolso szamjegy ele tizedespontot teve.
	 * 
	 * @param value a szoveges formaba alakitando forras
	 * @return a szamerteket mutato szoveg
	 */
	public static String formatMillimetres(int value) {
		// Puts a point before the last digit: 7 gives "0.7", 125 gives "12.5", 0 gives "0.0".
		String ret = null;
		String s = String.valueOf(value);
		if (s.length() == 1) {
			ret = "0" + s.substring(0, s.length() - 1)
				+ "." + s.substring(s.length() - 1);
		}
		else {
			ret = s.substring(0, s.length() - 1)
				+ "." + s.substring(s.length() - 1);
		}
		return ret;
	}

	/**
	 * Beallitja az aktualis erteket.
	 * 
	 * @see javax.swing.SpinnerModel#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// Stores the object as given, then notifies listeners in reverse order of registration.
		current = value;
		Object[] list = listeners.getListenerList();
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) list[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	/**
	 * Lekerdezi az aktualis erteket.
	 * 
	 * @see javax.swing.SpinnerModel#getValue()
	 */
	public Object getValue() {
		if (current == null) {
			current = String.valueOf(0) + " mm";
		}
		return current;
	}
	
	/**
	 * Notifies change listeners, last registered first, with the shared event.
	 */
	private void fireStateChanged() {
		Object[] listeners = this.listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}
}
