/*
 * Orders form elements for reading: by page index, then by vertical overlap, top edge and left
 * edge. When both indices are negative, the higher index comes first, so -1 sorts before -2.
 * Otherwise indices sort ascending, so -1 sorts before 3. compareNodes and compare run the same
 * sequence of tests.
 */
package app.form.editor;

import java.util.Comparator;

import app.form.FormElement;

/**
 * Works on raw Objects; anything that is not a FormElement makes compare throw ClassCastException.
 */
public final class NodeComparator implements Comparator {

    private static int compareNodes(FormElement e1, FormElement e2) {
        // Descending order for two negative indices puts -1 ahead of -2; mixed or non-negative
        // indices fall through to the ascending test.
        if (e1.getIndex() < 0 && e2.getIndex() < 0) {
            if (e1.getIndex() > e2.getIndex()) return -1;
            if (e1.getIndex() < e2.getIndex()) return 1;
        }

        // lapon elore kepest
        if (e1.getIndex() < e2.getIndex()) return -1;
        if (e1.getIndex() > e2.getIndex()) return 1;

        // felulrol alul lefele
        if (e1.getTop() < e2.getTop() && e1.getBottom() >= e2.getBottom()) {
            if (e1.getLeft() > e2.getLeft()) return 1;
        }
        if (e1.getTop() > e2.getTop() && e1.getBottom() <= e2.getBottom()) {
            if (e1.getLeft() < e2.getLeft()) return -1;
        }

        // felulrol lefele
        if (e1.getTop() < e2.getTop()) return -1;
        if (e1.getTop() > e2.getTop()) return 1;

        // balrol jobbra
        if (e1.getLeft() < e2.getLeft()) return -1;
        if (e1.getLeft() > e2.getLeft()) return 1;

        // Zero only when index, top and left are all equal.
        return 0;
    }

    /**
     * Same rules as compareNodes, for sorting collections of FormElement.
     */
    public final int compare(final Object o1, final Object o2) {
        FormElement e1 = (FormElement) o1;
        FormElement e2 = (FormElement) o2;

        if (e1.getIndex() < 0 && e2.getIndex() < 0) {
            if (e1.getIndex() > e2.getIndex()) return -1;
            if (e1.getIndex() < e2.getIndex()) return 1;
        }

        // lapon elore kepest
        if (e1.getIndex() < e2.getIndex()) return -1;
        if (e1.getIndex() > e2.getIndex()) return 1;

        // felulrol alul lefele
        if (e1.getTop() < e2.getTop() && e1.getBottom() >= e2.getBottom()) {
            if (e1.getLeft() > e2.getLeft()) return 1;
        }
        if (e1.getTop() > e2.getTop() && e1.getBottom() <= e2.getBottom()) {
            if (e1.getLeft() < e2.getLeft()) return -1;
        }

        // felulrol lefele
        if (e1.getTop() < e2.getTop()) return -1;
        if (e1.getTop() > e2.getTop()) return 1;

        // balrol jobbra
        if (e1.getLeft() < e2.getLeft()) return -1;
        if (e1.getLeft() > e2.getLeft()) return 1;

        return 0;
    }
}
