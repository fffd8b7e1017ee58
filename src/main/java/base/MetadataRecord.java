package base;

/**
 * Holder of string metadata fields. Every field starts null, and each setter stores its argument
 * as given, with no check, trimming or conversion, so null and empty strings both pass through
 * unchanged.
 */
public final class MetadataRecord
{
    private String xmlSource  = null;
    private String filePath   = null;
    private String label      = null;

    private String title      = null;
    private String source     = null;
    private String identifier = null;
    private String date       = null;
    private String mimeType   = null;

    private String creator     = null;
    private String contributor = null;
    private String subject     = null;
    private String keyword     = null;
    private String description = null;
    private String url         = null;
    private String publisher   = null;
    private String rights      = null;
    private String language    = null;
    private String type        = null;

    private String website  = null;
    private String hash     = null;
    private String phone    = null;
    private String name     = null;
    private String year     = null;
    private String zipCode  = null;
    private String email    = null;
    private String region   = null;

    // number of live instances
    private static int TOTAL_SAVED_METADATA_RECORDS = 0;

    /**
     * Reads the shared count kept by the constructor and finalize. Both accessors are private, so
     * the count can only be read or overwritten from inside this class.
     */
    private static int getTotalSavedMetadataRecords ( )
    {
        return TOTAL_SAVED_METADATA_RECORDS;
    }

    private static void setTotalSavedMetadataRecords ( int value )
    {
        TOTAL_SAVED_METADATA_RECORDS = value;
    }

    /**
     * Each construction adds one to the shared count, whether or not the record is ever filled.
     */
    public MetadataRecord ( )
    {
        TOTAL_SAVED_METADATA_RECORDS++;
    }

    /**
     * The count drops only when the garbage collector finalizes an instance. Records that are
     * unreachable but not yet collected therefore still count as live, and the count may lag well
     * behind actual use.
     */
    @Override
    protected final void finalize ( )
    {
        TOTAL_SAVED_METADATA_RECORDS--;
    } 

    public final String getXmlSource ( )
    {
        return xmlSource;
    }

    public final void setXmlSource ( String value )
    {
        xmlSource = value;
    }

    public final String getFilePath ( )
    {
        return filePath;
    }

    public final void setFilePath ( String value )
    {
        filePath = value;
    }

    public final String getLabel ( )
    {
        return label;
    }

    public final void setLabel ( String value )
    {
        label = value;
    }

    public final String getTitle ( )
    {
        return title;
    }

    public final void setTitle ( String value )
    {
        title = value;
    }

    public final String getSource ( )
    {
        return source;
    }

    public final void setSource ( String value )
    {
        source = value;
    }

    public final String getIdentifier ( )
    {
        return identifier;
    }

    public final void setIdentifier ( String value )
    {
        identifier = value;
    }

    public final String getDate ( )
    {
        return date;
    }

    public final void setDate ( String value )
    {
        date = value;
    }

    public final String getMimeType ( )
    {
        return mimeType;
    }

    public final void setMimeType ( String value )
    {
        mimeType = value;
    }

    public final String getCreator ( )
    {
        return creator;
    }

    public final void setCreator ( String value )
    {
        creator = value;
    }

    public final String getContributor ( )
    {
        return contributor;
    }

    public final void setContributor ( String value )
    {
        contributor = value;
    }

    public final String getSubject ( )
    {
        return subject;
    }

    public final void setSubject ( String value )
    {
        subject = value;
    }

    public final String getKeyword ( )
    {
        return keyword;
    }

    public final void setKeyword ( String value )
    {
        keyword = value;
    }

    public final String getDescription ( )
    {
        return description;
    }

    public final void setDescription ( String value )
    {
        description = value;
    }

    public final String getUrl ( )
    {
        return url;
    }

    public final void setUrl ( String value )
    {
        url = value;
    }

    public final String getPublisher ( )
    {
        return publisher;
    }

    public final void setPublisher ( String value )
    {
        publisher = value;
    }

    public final String getRights ( )
    {
        return rights;
    }

    public final void setRights ( String value )
    {
        rights = value;
    }

    public final String getLanguage ( )
    {
        return language;
    }

    public final void setLanguage ( String value )
    {
        language = value;
    }

    public final String getType ( )
    {
        return type;
    }

    public final void setType ( String value )
    {
        type = value;
    }

    public final String getWebsite ( )
    {
        return website;
    }

    public final void setWebsite ( String value )
    {
        website = value;
    }

    public final String getHash ( )
    {
        return hash;
    }

    public final void setHash ( String value )
    {
        hash = value;
    }

    public final String getPhone ( )
    {
        return phone;
    }

    public final void setPhone ( String value )
    {
        phone = value;
    }

    public final String getName ( )
    {
        return name;
    }

    public final void setName ( String value )
    {
        name = value;
    }

    public final String getYear ( )
    {
        return year;
    }

    public final void setYear ( String value )
    {
        year = value;
    }

    public final String getZipCode ( )
    {
        return zipCode;
    }

    public final void setZipCode ( String value )
    {
        zipCode = value;
    }

    public final String getEmail ( )
    {
        return email;
    }

    public final void setEmail ( String value )
    {
        email = value;
    }

    public final String getRegion ( )
    {
        return region;
    }

    public final void setRegion ( String value )
    {
        region = value;
    }

}
