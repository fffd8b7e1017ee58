/*
 * Supplies the default tiles: one keyed by a title pattern and one named "1".
 */
package app;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
final class ProductList extends ArrayList {

    ProductList() {
        add(new Product("Bisnode.*", "188"));
        add(new Product("", "1"));
    }
}
