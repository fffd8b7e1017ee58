package app.lookup;

import app.form.FormElement;

/**
 * Névegyezés-vizsgálathoz: az adott nevű első komponens és a javító sorszám számlálója.
 *
 * @see ComponentNamer#checkUniqueNames(java.util.Vector, boolean)
 */
final class NameEntry {

    /**
     * The number of "v" suffixes already handed out for this name. The next suffix is count plus
     * one.
     */
    int count = 0;
    FormElement component;

    /**
     * Objektum konstruktora.
     *
     * @param count     nem használt; a számláló 0-ról indul
     * @param component hozzátartozó komponens
     */
    public NameEntry(final int count, final FormElement component) {
        this.component = component;
    }
}
