package base;

import app.TextRow;

/**
 * A handle class for TextRow or numeric markers.
 * 
 */
public final class Handle {
    public TextRow item;
    public int num;
    public double d;
    private static int instanceCount = 0;
    public Handle(TextRow val, int num) {
        instanceCount++;
        this.item = val;
        // A num of -5 marks a handle that carries a number: d takes the row's height.
        if (num == -5) {
            d = val.getHeight();
        }
        this.num = num;
    }

    /**
     * Always stores num as -5. The num argument is not used.
     */
    public Handle(double d, int num) {
        this.d = d;
        this.num = -5;
    }

    @Override
    public final void finalize() {
        --instanceCount;
    }

}
