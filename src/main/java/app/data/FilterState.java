package app.data;

/**
 * One favourites folder as it is stored: its depth in the favourites tree, its title and the
 * numbers of the documents in it.
 */
public class FilterState {

    private int depth;
    private String title;
    private Integer[] ids = new Integer[0];

    /** Depth of the folder in the favourites tree (1 for a top folder). */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer[] getIds() {
        return ids;
    }

    public void setIds(Integer[] ids) {
        this.ids = ids;
    }
}
