/*
 * Describes one clickable tile in the product area that ProductLayout draws. Each tile holds
 * candidate key rows, which are title patterns for the library tree, and a name that selects three
 * images: product_<name>.png plus its _mouseover and _inactive variants. Its bounds are a 190 by
 * 90 rectangle that the layout moves into place. A cached Boolean state records whether the tile's
 * tree entry exists; null means it has not been checked yet. ProductLayout.updateProduct fills in
 * that state, and getImage uses it to choose the image.
 */
package app;

import enter.AppStart;

import app.resources.UiResources;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.tree.TreeModel;

final class Product {

    private String keys[][];
    private String name;
    private Rectangle bounds;
    private Image normalImage;
    private Image hoverImage;
    private Image inactiveImage;
    private Boolean state;

    private Product(String keys[][], String name) {
        this.keys = keys;
        this.name = name;
        bounds = new Rectangle(0, 0, 190, 90);
        loadImages();
    }

    Product(String key, String name) {
        this(new String[][] {
            new String[] {
                key
            }
        }, name);
    }

    final void loadImages() {
        String stem = "product_" + name;
        normalImage = UiResources.loadImage(stem + ".png");
        hoverImage = UiResources.loadImage(stem + "_mouseover.png");
        inactiveImage = UiResources.loadImage(stem + "_inactive.png");
    }

    public final void setLocation(int x, int y) {
        bounds.setLocation(x, y);
    }

    public final String getKey() {
        return resolveKeys()[0];
    }

    public final String[] resolveKeys() {
        TreeModel model = AppStart.getMode().getLibraryTree().getModel();
        String arr$[][] = keys;
        for (int len$ = arr$.length, i$ = 0; i$ < len$; i$++) {
            String k[] = arr$[i$];
            // Only the first pattern of each row is tested against the library tree.
            if (ProductLayout.matchesPath(k[0], model)) {
                return k;
            }
        }

        // When no row matches, the last row is the fallback, so there is always a result.
        return keys[keys.length - 1];
    }

    public final Image getImage(boolean hovered) {
        // Uses the cached state where present, so drawing does not search the tree again; a
        // missing tree entry shows the inactive image.
        if (ProductLayout.updateProduct(this, false)) {
            return hovered ? hoverImage : normalImage;
        } else {
            return inactiveImage;
        }
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    public final String toString() {
        return (new StringBuilder()).append("Product{").append(getKey()).append('}').toString();
    }

    public final Boolean getState() {
        return state;
    }

    public final void setState(Boolean state) {
        this.state = state;
    }

    protected final Object clone() {
        // keys.clone() copies only the outer array, so the key rows are shared. Images are loaded
        // afresh, and the state starts again as null.
        return new Product(keys.clone(), name);
    }

    final String getName() {
        return name;
    }
}
