/*
 * Plain data for a tree item, shown through its title.
 */
package app.config;

public final class TreeItemData
{
    /**
     * The fields are package-private, so classes in app.config can set them directly, subtitle
     * included.
     */
    byte type = 0;
    int level = 0;
    int rank = 0;
    int count = 0;
    String title = "";
    String subtitle = "";
    
    public TreeItemData() {}
    
    public TreeItemData(String title, byte type) {
     this.title = title;
     this.type = type;
    }
    
    @Override
    public final String toString(){return title;}
    @Override
    public final int hashCode(){return (new StringBuilder("type:").append(type).append(",title1:").append(title).append(",title2:").append(subtitle)).toString().hashCode();}
    @Override
    public final boolean equals(Object o){TreeItemData tmp = (TreeItemData)o; return tmp.title.equals(title) && (tmp.type==this.type);}

    public final byte getType() {return type;}
    public final void setType(byte type) {this.type = type;}

    public final int getLevel() {return level;}
    public final void setLevel(int level) {this.level = level;}

    private int getRank() {return rank;}
    public final void setRank(int rank) {this.rank = rank;}

    public final int getCount() { return count;}
    public final void setCount(int count) {this.count = count;}

    public final String getTitle(){return title;}
    public final void setTitle(String title){this.title = title;}
     
    public final String getSubtitle(){return subtitle;}
}
