/*
 * Fills in dependent form fields after one element is edited, using lookups from DataCatalog and
 * the editor's canvas. processNode first handles a "TEÁOR" entry: it fills the name item of the
 * enclosing activity group, either always or only when that item is empty. When msgtext is false
 * it stops there. Otherwise it goes on to clear other marked boxes in flagged parents, attach or
 * detach a page for "Folytatás" boxes, and fill a "VAROS" field from an "IRSZAM" value or the
 * reverse inside a two-child "CIM" parent. A lookup result containing "#" is never written into
 * the field; it is passed to showSuggestions, and an empty string clears the suggestions.
 */
package app.form.editor;

import java.util.Vector;

import app.form.FormElement;
import app.lookup.DataCatalog;

/**
 * Holds no fields; each call works only on the element and editor passed in and on DataCatalog
 * lookups.
 */
public final class ActivityRules {
    /**
     * Kezeli az adott elem beírásakor kiváltódó automatikus műveleteket.
     *
     * @param elem       módosított elem
     * @param ed         szerkesztőfelület
     * @param msgtext    igaz esetén minden szabály lefut, hamis esetén csak az üres tevékenységi kör töltődik ki
     */
    public static void processNode(final FormElement elem, final Selection ed, final boolean msgtext) {

        // TEÁOR kód beírásakor
        if (elem.getKind() == 7 &&
                elem.getLabel() != null &&
                elem.getLabel().startsWith("TEÁOR") &&
                elem.getParent() != null) {
            FormElement sor = elem.getParent();
            FormElement tmp = null;
            // The activity group is the parent when its label contains "tevékenység" in any letter
            // case, otherwise the grandparent if that label matches; if neither does, nothing is
            // filled.
            if (sor.getLabel().toLowerCase().contains("tevékenység")) {
                tmp = sor;
            } else if (sor.getParent() != null &&
                    sor.getParent().getLabel().toLowerCase().contains("tevékenység")) {
                tmp = sor.getParent();
            }
            // Only a group with exactly two children is filled, and only its child whose label
            // starts with "Tevékenységi kör neve" receives the name.
            if (tmp != null && tmp.getChildren().size() == 2) {
                FormElement itm = null;
                for (FormElement value : (Vector<FormElement>) tmp.getChildren()) {
                    FormElement i = value;
                    if (i.getLabel().startsWith("Tevékenységi kör neve")) {
                        itm = i;
                        break;
                    }
                }
                // With msgtext true an existing name is overwritten; with msgtext false only an
                // empty name item is filled.
                if (itm != null && (msgtext || itm.isEmpty()))
                {
                    String teaor = elem.getDisplayText();
                    // Only the first four characters are looked up, so a display text of "01111"
                    // queries "0111".
                    if (teaor.length() > 4) teaor = teaor.substring(0, 4);
                    String ret = DataCatalog.lookupDetailNameByCode(teaor);
                    if (!ret.contains("#")) {
                        // Parenthesised text matched by this pattern is removed from the found
                        // name before it is stored.
                        ret = ret.replaceAll("\\(200[38]\\)", "");
                        itm.setTextAndFlush(ret);
                        ed.getHost().getCanvas().showSuggestions(itm, "");
                        // Once a name is found, a leading space in a display text of at least two
                        // characters becomes "0", so " 111" is shown as "0111".
                        if (ret.length() > 0 &&
                                elem.getDisplayText().length() >= 2 &&
                                elem.getDisplayText().charAt(0) == ' ') {
                            elem.setDisplayText("0" + elem.getDisplayText().substring(1));
                        }
                    } else {
                        itm.setTextAndFlush("");
                        ed.getHost().getCanvas().showSuggestions(itm, ret);
                    }
                }
            }
        }

        // Every rule below runs only when msgtext is true.
        if (!msgtext) return;

        // a szülő többi kijelölt elemének törlése
        if (elem.getKind() == 4 &&
                elem.hasFlag(1L) &&
                elem.getParent() != null && elem.getParent().hasFlag(8L)) {
            // Resets each other marked child of a parent with flag 8, so only the box just edited
            // stays marked.
            for (int p = 0; p < elem.getParent().getChildren().size(); p++) {
                FormElement pp = (FormElement) elem.getParent().getChildren().get(p);
                if (pp != elem &&
                        ed.getHost().getCanvas().isBoxMarked(pp))
                {
                    ed.getHost().getCanvas().resetText(pp);
                }
            }
        }

        // a szülő többi kijelölt elemének törlése
        if (elem.getKind() == 7 &&
                elem.getTemplate() != null && elem.getTemplate().length() == 1 &&
                (elem.getTemplate().charAt(0) == 'C' || elem.getTemplate().charAt(0) == 'D') &&
                elem.getParent() != null && elem.getParent().hasFlag(8L)) {
            // Applies the same reset to kind 7 elements whose template is exactly "C" or "D".
            for (int p = 0; p < elem.getParent().getChildren().size(); p++) {
                FormElement pp = (FormElement) elem.getParent().getChildren().get(p);
                if (pp != elem &&
                        ed.getHost().getCanvas().isBoxMarked(pp))
                {
                    ed.getHost().getCanvas().resetText(pp);
                }
            }
        }

        if (elem.getKind() == 7 && elem.getLabel() != null &&
                elem.getTemplate() != null &&
                (elem.getTemplate().equals("C") || elem.getTemplate().equals("D")) &&
                elem.getLabel().startsWith("Folytatás")) {
            // Only the exact text "X" attaches the page; any other value, including empty,
            // detaches it.
            if (elem.getDisplayText().equals("X")) ed.getHost().getCanvas().attachPage(elem, true);
            else ed.getHost().getCanvas().detachPage(elem);
        }

        // Irányítószám beírásakor
        if (elem.getLabel() != null &&
                elem.getParent() != null &&
                elem.getLabel().startsWith("IRSZAM") &&
                elem.getParent().getLabel().startsWith("CIM")) {
            int sc = elem.getParent().getChildren().size();
            // The pairing needs exactly two children under the "CIM" parent; the sibling is
            // whichever child is not elem.
            if (sc == 2) {
                int ix = elem.getParent().getChildren().indexOf(elem);
                FormElement sis = null;
                if (ix == 0) sis = (FormElement) elem.getParent().getChildren().get(1);
                if (ix == 1) sis = (FormElement) elem.getParent().getChildren().get(0);

                if (sis.getLabel().startsWith("VAROS")) {
                    // A found name is written with setTextAndFlush and its suggestions cleared. A
                    // "#" result empties the sibling and shows the result as suggestions instead.
                    String ret = DataCatalog.lookupNamesByCode(elem.getDisplayText());
                    if (ret.indexOf("#") < 0) {
                        sis.setTextAndFlush(ret);
                        ed.getHost().getCanvas().showSuggestions(sis, "");
                    } else {
                        sis.setTextAndFlush("");
                        ed.getHost().getCanvas().showSuggestions(sis, ret);
                    }
                }
            }
        }

        // Város beírásakor
        if (elem.getLabel() != null &&
                elem.getParent() != null &&
                elem.getLabel().startsWith("VAROS") &&
                elem.getParent().getLabel().startsWith("CIM")) {
            int sc = elem.getParent().getChildren().size();
            if (sc == 2) {
                int ix = elem.getParent().getChildren().indexOf(elem);
                FormElement sis = null;
                if (ix == 0) sis = (FormElement) elem.getParent().getChildren().get(1);
                if (ix == 1) sis = (FormElement) elem.getParent().getChildren().get(0);

                if (sis.getLabel().startsWith("IRSZAM")) {
                    // The result is split at the first ":" into a text for elem and a code for the
                    // sibling. A null or blank result clears the sibling's suggestions and ends
                    // processNode.
                    String ret = DataCatalog.lookupCodesByName(elem.getText());
                    if (ret == null || ret.trim().length() == 0) {
                        ed.getHost().getCanvas().showSuggestions(sis, "");
                        return;
                    }

                    // For a result of "ABC:1234", elem gets "ABC" and the sibling is offered
                    // "1234".
                    int pp = ret.indexOf(":");
                    elem.setTextAndFlush(ret.substring(0, pp));
                    ret = ret.substring(pp + 1);

                    // When the code part holds "#" or is empty, it goes to showSuggestions, the
                    // sibling's text stays as it was, and processNode returns.
                    if (ret.indexOf("#") >= 0 || ret.length() <= 0) {
                        ed.getHost().getCanvas().showSuggestions(sis, ret);
                        return;
                    }
                    // The code is set with setDisplayText, not setTextAndFlush as the other filled
                    // fields are.
                    sis.setDisplayText(ret);
                    ed.getHost().getCanvas().showSuggestions(sis, "");
                }
            }
        }
    }

    /**
     * Összefűzi a vektor első bekezdésének karaktereit.
     *
     * @param vt bekezdéseket tartalmazó vektor
     * @return összefűzött karakterlánc
     */
    private static String joinText(final Vector vt) {
        // vt must be non-empty and its first item must be a Paragraph2; only that first
        // paragraph's characters are joined, in glyph order.
        String ret = "";

        Paragraph2 pp = (Paragraph2) vt.get(0);
        for (int p = 0; p < pp.getGlyphs().size(); p++) {
            ret += ((StyledChar) pp.getGlyphs().get(p)).getCh();
        }

        return ret;
    }
}
