package app.data;

/**
 * One favourites folder as it is stored: its depth in the favourites tree, its title and the
 * numbers of the documents in it.
 */
public class FilterState {

    private int count;
    private String text;
    private Integer[] ids = new Integer[0];

    /** Depth of the folder in the favourites tree (1 for a top folder). */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer[] getIds() {
        return ids;
    }

    public void setIds(Integer[] ids) {
        this.ids = ids;
    }
}
