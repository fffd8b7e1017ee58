/*
 * Holds the editor components of one form document together with its schema registry, root schema
 * node, a map of parsed values and per-name counters. parse reads a line-based text into the
 * values and the root, looking names up in the registry, so setElementRegistry must be called
 * first. countTag reads or raises a counter by upper-cased name, and rebuildTagCounts replaces all
 * counters with the highest row numbers found among the canvas elements.
 */
package app.form;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.form.editor.FormCanvas;
import app.form.editor.GridPanel;
import app.form.editor.RulerPanel;
import app.form2.FormEditorPanel;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;

public final class XmlDocument {
	private static int instanceCount = 0;
	private FormCanvas canvas;
	private RulerPanel horizontalRuler;
	private RulerPanel verticalRuler;
	private GridPanel gridPanel;
	private FormEditorPanel editor;
	private PaperSize paperSize;
	private SchemaDocument elementRegistry = null;
	private SchemaPath rootElement = null;
	/**
	 * Maps schema nodes to the text after a leading '1' in their value, or to null when the value
	 * starts with anything else.
	 */
	private Map elementValues = new HashMap();
	private Map tagCounts = new HashMap();
	
	public XmlDocument() {
		instanceCount++;
	}
	
	public FormCanvas getCanvas() {
		return canvas;
	}
	public void setCanvas(FormCanvas canvas) {
		this.canvas = canvas;
	}
	public RulerPanel getHorizontalRuler() {
		return horizontalRuler;
	}
	public void setHorizontalRuler(RulerPanel horizontalRuler) {
		this.horizontalRuler = horizontalRuler;
	}
	public RulerPanel getVerticalRuler() {
		return verticalRuler;
	}
	public void setVerticalRuler(RulerPanel verticalRuler) {
		this.verticalRuler = verticalRuler;
	}
	public GridPanel getGridPanel() {
		return gridPanel;
	}
	public void setGridPanel(GridPanel gridPanel) {
		this.gridPanel = gridPanel;
	}
	public FormEditorPanel getEditor() {
		return editor;
	}
	public void setEditor(FormEditorPanel editor) {
		this.editor = editor;
	}
	public PaperSize getPaperSize() {
		return paperSize;
	}
	public void setPaperSize(PaperSize paperSize) {
		this.paperSize = paperSize;
	}
	public SchemaDocument getElementRegistry() {
		return elementRegistry;
	}
	public SchemaDocument setElementRegistry(SchemaDocument elementRegistry) {
		this.elementRegistry = elementRegistry;
		return elementRegistry;
	}
	public SchemaPath getRootElement() {
		return rootElement;
	}
	public SchemaPath setRootElement(SchemaPath rootElement) {
		this.rootElement = rootElement;
		return rootElement;
	}
	public Map getElementValues() {
		return elementValues;
	}
	private void setElementValues(Map elementValues) {
		this.elementValues = elementValues;
	}
	protected final void finalize() {
		instanceCount--;
	}
	/**
	 * A line of the form name=value sets a value and any other line names the root. The greedy
	 * pattern splits at the last '=': "a=b=1x" gives name "a=b" and value "x", while "a=0" stores
	 * null. Unknown names are reported on standard error and skipped; false is returned only when
	 * no root is set.
	 */
	public boolean parse(String inputXML) {
		
		// Only the values are cleared, so a root set by an earlier call still counts unless a
		// later valid root line replaces it.
		elementValues.clear();
		
		final String[] lines = inputXML.split("\n");
		final Pattern p = Pattern.compile("^(.+)=(.+)");
		SchemaPath node;
		for (String line: lines) {
			Matcher m = p.matcher(line);
			if (m.matches()) {
				if ((node = elementRegistry.findNode(m.group(1))) != null) {
		    		elementValues.put(node, 
		    				(m.group(2).charAt(0) == '1') ? 
		    						m.group(2).substring(1) : null);
				}
		    	else {
		    		System.err.println("XML-hiba: objektum nem tal\u00e1lhat\u00f3 (" + m.group(1) + ")!");
	    		}
			}
			else {
            	if (((node = elementRegistry.findNode(line)) != null)
                       	&& (node.getElement() != null)) {
            		if (node.getAttribute() != null) {
            			System.err.println("XML-hiba: a megadott root elem nem XML elem"
            				+ " (" + line + ")!");
            		}
            		else {
            			rootElement = node;
            		}
               	}
               	else {
               		System.err.println("XML-hiba: nem l\u00e9tez\u0151 root elem (" + line + ")!");
	       		}
			}
		}
		
		if (rootElement == null) {
			System.err.println("XML-hiba: a dokumentumnak nincs root eleme!");
			return false;
		}
		
		return true;
	}
	
	private static void reserved() {
	}
	
	/**
	 * A null name returns -1 and changes nothing. Otherwise an unseen name counts as 0 and the
	 * result is stored back: for an unseen "row", countTag("row", true) returns 1 and
	 * countTag("ROW", false) then returns 1.
	 */
	public int countTag(String name, boolean incr) {
		int count = -1;
		if (name != null) {
			Integer i = (Integer) tagCounts.get(name.toUpperCase());
			if (i == null) {
				i = Integer.valueOf("0");
			}
			count = incr ? i.intValue() + 1 : i.intValue();
			tagCounts.put(name.toUpperCase(), Integer.valueOf(count));
		}
		return count;
	}
	
	/**
	 * Lekerdezi a legnagyobb sorszamot a gyerekelemek szovegertekei alapjan.
	 * 
	 * @param list a vizsgalando gyerekelemek listaja
	 * @param m a jelenlegi legnagyobb sorszam
	 * @return az uj legnagyobb sorszam
	 */
	private int maxNumber(Vector list, int m) {
		FormElement item;
		for (Object element: list) {
			item = (FormElement) element;
			if (item.getKind() == 50) {
				m = maxNumber(item.getChildren(), m);
			}
			else if ((item.getKind() == 6)
					&& (item.hasRowReference())) {
				try {
					// Non-digits become spaces and the ends are trimmed: "No. 12" gives 12, but
					// "1-2" becomes "1 2", fails to parse and is skipped.
					m = Math.max(m, Integer.parseInt(
							item.getText().replaceAll("\\D", " ").trim()));
				}
				catch (Exception ex) {
				}
			}
		}
		return m;
	}
	
	/**
	 * Nev szerint osszegyujti a jelolt csoportelemek legnagyobb sorszamait.
	 * 
	 * @param list az aktualis elem gyerekeinek listaja
	 * @param counts az elemneveket szamlalo tabla
	 */
	private void collectCounts(java.util.Vector list, Map counts) {
		FormElement item;
		Integer i;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			item = (FormElement) it.next();
			// Only elements with a non-negative index are examined; a marked kind 50 element
			// stores its subtree maximum under its upper-cased reference name, and an unmarked one
			// is searched further.
			if (item.getIndex() >= 0) {
				if (item.getKind() == 50) {
					if (item.isMarked()) {
						i = (Integer) counts.get(
								item.getReferenceName().toUpperCase());
						// The earlier value for the same name is the starting maximum, so several
						// marked groups sharing a name keep the highest number among them, and a
						// group without numbers stores that earlier value or 0.
						counts.put(item.getReferenceName().toUpperCase(),
								Integer.valueOf(maxNumber(item.getChildren(),
										(i == null) ? 0 : i.intValue())));
					}
					else {
						collectCounts(item.getChildren(), counts);
					}
				}
			}
		}
	}
	
	/**
	 * Ujraszamolja a nevenkenti sorszamokat a dokumentum elemei alapjan.
	 */
	public void rebuildTagCounts() {
		// canvas must be set. The counts are replaced wholesale, so values raised earlier
		// through countTag are discarded.
		java.util.Vector list = canvas.getElements();
		Map counts = new HashMap();
		collectCounts(list, counts);
		tagCounts = counts;
	}
}
