package app.pdf;

/**
 * A width and height in points (float), as the PDF layout measures images and boxes.
 */
public final class Dimension2 {
    private float width;
    private float height;

    public Dimension2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setHeight(float height) {
        this.height = height;
    }
}
