/*
 * Immutable key made of year, number, part and kind. Every private setter rebuilds a text label,
 * which toString and hashCode use. equals compares the four fields directly and throws
 * ClassCastException for an argument that is not an IssueKey, and NullPointerException for null.
 */
package app.config;

import app.access.ProductRegistry;

import enter.AppStart;

import java.util.Iterator;

 public final class IssueKey 
{
    /**
     * Rebuilt by each setter, so after the constructor it always matches the four fields.
     */
    private String label = "";
    private int year = -1;
    private short number = -1;
    private short part = -1;
    private byte kind = -1;
    
    public IssueKey(int year, short number, short part, byte kind)
    {
        this.setYear(year);
        this.setNumber(number);
        this.setPart(part);
        this.setKind(kind);
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        IssueKey key = (IssueKey) obj;
        return (key.getYear() == year) && (key.getNumber() == number) && (key.getPart() == part) && (key.getKind()  == kind);
    }
    
    @Override
    public final int hashCode()
    {
        // Stays consistent with equals because the label is built from exactly the four fields
        // that equals compares.
        return label.hashCode();
    }
    
    @Override
    public final String toString()
    {
        return label;
    }

    private void updateLabel()
    {
        // For example, number 5, part 3 and kind 1 give a label ending in n5p3lt1.
        label = "y"+year+"n"+number+"p"+part+"lt"+kind;
    }

    private void setYear(int year)
    {
        this.year = year;
        updateLabel();
    }

    private void setNumber(short number)
    {
        this.number = number;
        updateLabel();
    }

    private int getYear()
    {
        return year;
    }

    private short getNumber()
    {
        return number;
    }

    //a speciális azonosítójú részek -128 értéket kapnak
    private void setPart(short part)
    {
        this.part = part;
        // Any special product id becomes -128, so all such keys are equal.
        if (ProductRegistry.isSpecialProductId(part)) {
            this.part = -128;
        }
        updateLabel();
    }

    private short getPart()
    {
        return part;
    }

    private void setKind(byte kind)
    {
        this.kind = kind;
        updateLabel();
    }

    private byte getKind()
    {
        return kind;
    }
}
