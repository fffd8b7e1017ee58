/*
 * Represents one page in the rule tree: a SectionElement node that also carries a page number and
 * a description. Each copy path (copy, resolveAgainst, copyPageElement) goes through
 * copyPageElement, which lets the superclass build the copied subtree and then sets the two page
 * fields on the result. newSection and createEmpty return blank PageElement instances. Equality
 * and hashing extend the superclass versions with the same two fields.
 */
package app.form.rules;

import app.log.AppUtils;
import java.util.Collection;
import java.util.Map;

import codec.TextUtil;

public final class PageElement extends SectionElement
{
    /** Page number of this page. */
    private short mPageNumber;
    /** The description of this page element. */
    private String mDescription;

    public PageElement(short pageNumber, String description)
    {
        mPageNumber = pageNumber;
        mDescription = description;
    }

    /**
     * Leaves both page fields at their defaults, 0 and null; the factory overrides below use it.
     */
    private PageElement()
    {
        // do nothing
    }

    public final short getPageNumber()
    {
        return mPageNumber;
    }

    public final void setPageNumber(short pageNumber)
    {
        mPageNumber = pageNumber;
    }

    public final String getDescription()
    {
        return mDescription;
    }

    private void setDescription(String description)
    {
        mDescription = description;
    }

    /**
     * Copies this page element using {@link #resolveAgainst(Collection, Map)}
     * and carries over the page number and description.
     * 
     * @param values The values to build the copy from.
     * @param mapping The mapping between the original and the copied nodes.
     * 
     * @return A copy of this page element.
     */
    public final PageElement copyPageElement(Collection values, Map mapping)
    {
        // Calls super explicitly because resolveAgainst in this class delegates back here, so an
        // unqualified call would recurse without end. The cast holds only if the superclass
        // returns a PageElement.
        PageElement copy = (PageElement) super.resolveAgainst(values, mapping);
        // The page fields are not passed to the superclass, so they are copied here; callers such
        // as page duplication may replace the number afterwards.
        copy.mPageNumber = mPageNumber;
        copy.mDescription = mDescription;
        return copy;
    }

    private static PageElement emptyPageElement()
    {
        return new PageElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode()
    {
        final int prime = 31;
        // Starts from the superclass hash, matching equals, which also requires the superclass to
        // agree before comparing the page fields.
        int result = super.hashCode();
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        // The short page number widens to int and is added as is; page 3 adds 3.
        result = prime * result + mPageNumber;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The superclass check runs first; the class check after it keeps a PageElement from
        // equalling an instance of another SectionElement subclass.
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final PageElement other = (PageElement) obj;
        if (mDescription == null)
        {
            if (other.mDescription != null)
            {
                return false;
            }
        }
        else if (!mDescription.equals(other.mDescription))
        {
            return false;
        }
        if (mPageNumber != other.mPageNumber)
        {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString()
    {
        // Lists child elements and rules one per line; the form object is shown by its label, or
        // as null when there is none.
        return "PageElement [mPageNumber=" + mPageNumber + ", mDescription=" + mDescription + ", mElements=\n"
                + AppUtils.joinObjects(getElements().toArray(), "\n") + ", mRules=\n"
                + AppUtils.joinObjects(getRules().toArray(), "\n") + ", mSkippedFormObjects="
                + getSkippedFormObjects() + ", mFormObject="
                + (getFormObject() == null ? "null" : getFormObject().getLabel()) + "]";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final SectionElement newSection()
    {
        return new PageElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SectionElement resolveAgainst(Collection values, Map mapping)
    {
        return copyPageElement(values, mapping);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final RuleNode createEmpty()
    {
        return new PageElement();
    }

    @Override
    public final RuleNode copy(Collection values, Map mapping)
    {
        return copyPageElement(values, mapping);
    }

}
