/*
 * Gives form elements generated names and checks that names are unique. A name is the part of an
 * element's label before the first "#", built as a per-kind prefix plus a number. assignNames
 * first scans the existing labels to raise each kind's counter to the highest number already used,
 * then numbers the unnamed elements from there. Kind 50 elements hold children, which both passes
 * visit with the same instance counters. checkUniqueNames compares names within each list
 * separately, and either renames duplicates with a "v" suffix or shows a warning and returns
 * false.
 */
package app.lookup;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

import app.form.FormElement;
import app.log.AppUtils;

/**
 * Az űrlapelemek elnevezési logikáját végzi el.
 *
 * @see #assignNames()
 */
public final class ComponentNamer {

    /**
     * Komponens-típushoz prefix-szó.
     */
    private String[] prefixes = new String[60];

    /**
     * Komponens-típushoz számláló
     */
    private int[] counters = new int[60];

    /**
     * The top-level list that assignNames works on; every entry is cast to FormElement.
     */
    private Vector components;

    /**
     * Parent component passed to the warning dialogs in checkUniqueNames.
     */
    private JComponent owner = null;

    /**
     * Objektum konstruktora.
     */
    public ComponentNamer(final Vector components, final JComponent owner) {
        this.owner = owner;
        this.components = components;

        // Prefixes are indexed by kind, so kinds 5 and 9 to 49 keep a null slot, which the string
        // concatenation in assignNextName renders as the text null.
        this.prefixes[1] = "lin";
        this.prefixes[2] = "box";
        this.prefixes[3] = "cir";
        this.prefixes[4] = "tex";
        this.prefixes[6] = "inp";
        this.prefixes[7] = "bin";
        this.prefixes[8] = "ima";
        this.prefixes[50] = "col";
    }

    /**
     * Order matters: with "box3#" and an empty label of kind 2, the scan sets the counter to 3, so
     * the unnamed element becomes "box4#" instead of a clashing "box1#".
     */
    public final void assignNames() {
        matchExistingNames(components);
        numberUnnamed(components);
    }

    /**
     * Sorszámozott nevet ad a névtelen elemeknek, a 50-es típusú elemek gyermekeinek is.
     */
    private void numberUnnamed(final Vector components) {
        FormElement comp;
        for (int i = 0; i < components.size(); i++) {
            comp = (FormElement) components.get(i);

            boolean incrementCounter = false;
            // Only kinds up to 50 are named; a blank label, or one whose "#" sits at position 0,
            // counts as unnamed.
            if (comp.getKind() <= 50) {
                if (comp.getLabel() == null || comp.getLabel() != null && comp.getLabel().trim().length() == 0) {
                    incrementCounter = true;
                } else {
                    int position = comp.getLabel().indexOf("#");
                    if (position == 0) {
                        incrementCounter = true;
                    }
                }
            }

            if (incrementCounter) {
                assignNextName(comp);
            }
            // A container is numbered before its children, and the counters carry on across
            // levels.
            if (comp.getKind() == 50) {
                numberUnnamed(comp.getChildren());
            }
        }
    }

    /**
     * A típus számlálóját növeli, és a következő sorszámozott nevet a címke elé írja.
     */
    private void assignNextName(final FormElement comp) {
        // The counter is raised before use, so with no existing number the first name of a kind
        // ends in 1.
        counters[comp.getKind()]++;
        String nev = prefixes[comp.getKind()]
                     + String.valueOf(counters[comp.getKind()]);
        if (comp.getLabel() == null || comp.getLabel() != null
            && comp.getLabel().trim().length() == 0) {
            // A blank label becomes, for example, "tex2#"; a label such as "#abc" keeps its text
            // after the marker and becomes "tex2#abc".
            comp.setLabel(nev + "#");
        } else {
            comp.setLabel(nev + comp.getLabel());
        }
    }

    /**
     * Igaz, ha a komponens típusa legfeljebb 50, és nincs neve
     * (a címke üres, vagy #-jellel kezdődik).
     *
     * @return igaz, ha a komponens névtelen
     */
    private static boolean isUnnamed(final FormElement comp) {
        if (comp.getKind() > 50) {
            return false;
        }
        if (comp.getLabel() == null || comp.getLabel() != null
                                       && comp.getLabel().trim().length() == 0) {
            return true;
        }
        int position = comp.getLabel().indexOf("#");
        if (position == 0) {
            return true;
        }
        return false;
    }

    private void matchExistingNames(final Vector components) {
        FormElement comp;

        for (int i = 0; i < components.size(); i++) {
            comp = (FormElement) components.get(i);

            // Only the call whose kind equals the element's kind can match, and once a call
            // returns something other than -1, the later calls pass that value through unchanged.
            int index = -1;
            index = parseExistingIndex(prefixes[1], (byte) 1, comp, index);
            index = parseExistingIndex(prefixes[2], (byte) 2, comp, index);
            index = parseExistingIndex(prefixes[3], (byte) 3, comp, index);
            index = parseExistingIndex(prefixes[4], (byte) 4, comp, index);
            index = parseExistingIndex(prefixes[6], (byte) 6, comp, index);
            index = parseExistingIndex(prefixes[7], (byte) 7, comp, index);
            index = parseExistingIndex(prefixes[8], (byte) 8, comp, index);
            index = parseExistingIndex(prefixes[50], (byte) 50, comp, index);

            if (comp.getKind() == 50) {
                matchExistingNames(comp.getChildren());
            }
        }
    }

    /**
     * Ha a komponens neve a típus prefixével kezdődik, a prefix és a # közötti
     * sorszámot kiolvassa, és a típus számlálóját legalább erre az értékre emeli.
     *
     * @param head    a típushoz tartozó prefix-szó
     * @param kind    a prefixhez tartozó komponens-típus
     * @param comp    a vizsgált komponens
     * @param lastVal egy korábbi illesztés eredménye; ha nem -1, változatlanul visszaadjuk
     * @return a kiolvasott sorszám, a korábbi eredmény, vagy -1
     */
    private int parseExistingIndex(final String head, final byte kind,
                                   final FormElement comp, final int lastVal) {
        String nev;
        int pos;
        int index;

        int result = lastVal;
        // A non -1 value means an earlier prefix already matched, so nothing more is parsed.
        if (lastVal != -1) {
            return result;
        }

        // The number is the text between the prefix and the first "#", or the rest of the label
        // when there is no "#"; for "inp12#x" with head "inp" it is "12".
        if (comp.getKind() == kind
            && comp.getLabel() != null && comp.getLabel().startsWith(head)) {
            pos = comp.getLabel().indexOf("#");
            if (pos < 0) {
                nev = comp.getLabel().substring(head.length());
            } else {
                nev = comp.getLabel().substring(head.length(), pos);
            }
        } else {
            return result; // -1
        }

        try {
            // Text that is not a number, such as "inpName#" or a bare "inp", throws here; the
            // counter stays untouched and -1 is returned.
            index = Integer.parseInt(nev);
            if (index > counters[comp.getKind()]) {
                counters[comp.getKind()] = index;
            }
            result = index;
        } catch (NumberFormatException x) {
            // nem szám: az eredmény -1 marad
        }

        return result;
    }

    /**
     * Returns "" for a blank label or for one starting with "#", the whole label when it has no
     * "#", and otherwise the text before it, so "box2#Title" gives "box2".
     */
    private static String baseName(final FormElement comp) {
        if (comp.getLabel() == null
            || comp.getLabel() != null && comp.getLabel().trim().length() == 0) {
            return "";
        }
        int pos = comp.getLabel().indexOf("#");
        if (pos < 0) {
            return comp.getLabel();
        }
        return comp.getLabel().substring(0, pos);
    }

    /**
     * Névtelen elemeket és névütközéseket keres; javítás kérésekor az ütköző
     * neveket "v" és sorszám hozzáfűzésével egyedivé teszi.
     */
    public final boolean checkUniqueNames(final Vector components,
                                          final boolean autoCorrect) {
        boolean result = true;
        // Maps each name to the entry of the first element that had it; the table is local to one
        // list, so a child may share a name with an element at another level.
        Hashtable names = new Hashtable();
        FormElement comp;

        for (int i = 0; i < components.size(); i++) {
            comp = (FormElement) components.get(i);
            if (comp.getKind() <= 50) {
                String name = baseName(comp);
                // An unnamed element always makes the check fail; the warning, which includes the
                // element's index plus one, appears only when autoCorrect is off.
                if (name == null || name != null && name.trim().length() == 0) {
                    if (!autoCorrect) {
                        AppUtils.showWarning(owner,
                                "Nem elnevezett objektum:\n"
                                        + String.valueOf(comp.getIndex() + 1)
                                        + ". oldalon");
                    }
                    return false;
                }
                NameEntry ent = (NameEntry) names.get(name);
                if (ent == null) {
                    ent = new NameEntry(0, comp);
                    names.put(name, ent);
                } else {
                    if (autoCorrect) {
                        int cnt;
                        int pos;
                        String newName;
                        // Tries name + "v1", "v2" and so on until no element in this list has that
                        // name; the count stays on the first entry, so a third "box1" starts its
                        // search at "box1v2".
                        do {
                            cnt = ent.count + 1;
                            newName = name + "v" + String.valueOf(cnt);
                            ent.count++;
                        } while (nameExists(components, newName));
                        // With no "#" the label was the bare name and becomes newName + "#"; with
                        // a "#" further in, only the text before it is replaced.
                        pos = comp.getLabel().indexOf("#");
                        if (pos < 0) {
                            comp.setLabel(newName + "#");
                        }
                        if (pos == 0) {
                            comp.setLabel(newName + comp.getLabel());
                        }
                        if (pos > 0) {
                            comp.setLabel(newName + comp.getLabel().substring(pos));
                        }
                        // The new name is registered so that a later element that already carries
                        // it is also reported as a duplicate.
                        ent = new NameEntry(0, comp);
                        names.put(newName, ent);
                    } else {
                        AppUtils.showWarning(owner,
                                "Két egyforma komponens-elnevezés:\n"
                                + String.valueOf(comp.getIndex() + 1)
                                + ". oldal: " + baseName(comp) + "\n"
                                + String.valueOf(ent.component.getIndex() + 1)
                                + ". oldal: " + baseName(ent.component));
                        return false;
                    }
                }
                // The children of a container are checked after the container itself and use their
                // own name table.
                if (comp.getKind() == 50) {
                    result = checkUniqueNames(comp.getChildren(), autoCorrect);
                }
                // Only the recursive call can turn result false, and that stops the walk at once.
                if (!result) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Compares base names within the given list only, without descending into children.
     */
    private boolean nameExists(final Vector components, final String name) {
        FormElement comp;
        for (int i = 0; i < components.size(); i++) {
            comp = (FormElement) components.get(i);
            if (baseName(comp).equals(name)) {
                return true;
            }
        }
        return false;
    }

}
