/*
 * Holds one record of text fields as plain nullable strings, each read and written through its own
 * getter and setter with no checks or conversion. A caller fills the fields it has and leaves the
 * rest null. A class-wide counter goes up in the constructor and down in finalize, so it tracks
 * how many records exist that the garbage collector has not yet finalized.
 */
package base;

public final class MetadataRecord
{
    /**
     * Every field starts as null and stays null until its setter is called; getters hand back the
     * stored reference as is, so callers must handle null for any field that was never filled.
     */
    private String germanAbbreviation = null;
    private String englishAbbreviation = null;
    private String celexNumber = null;

    private String frenchAbbreviation = null;
    private String source     = null;
    private String hungarianTitle = null;
    private String frenchNote = null;
    private String hungarianTitle2 = null;

    private String englishDefinition = null;
    private String hungarianAbbreviation = null;
    /**
     * subject and subject2 are independent fields; setting one never reads or changes the other.
     */
    private String subject     = null;
    private String hungarianDefinition = null;
    private String subject2 = null;
    private String frenchDefinition = null;
    private String hungarianNote2 = null;
    private String hungarianDefinition3 = null;
    private String hungarianNote = null;
    private String frenchTitle = null;

    private String germanTitle = null;
    private String englishNote = null;
    private String hungarianTitle3 = null;
    private String hungarianDefinition2 = null;
    private String germanDefinition = null;
    private String germanNote = null;
    private String englishTitle = null;
    private String hungarianNote3 = null;

    // number of live instances
    private static int TOTAL_SAVED_METADATA_RECORDS = 0;

    /**
     * Private, so only code in this class can read the counter; the value is the number of
     * constructions minus the number of finalize runs at the moment of the call.
     */
    private static int getTotalSavedMetadataRecords ( )
    {
        return TOTAL_SAVED_METADATA_RECORDS;
    }

    /**
     * Overwrites the counter outright, so after a call the count is no longer derived from
     * constructions and finalizations alone.
     */
    private static void setTotalSavedMetadataRecords ( int value )
    {
        TOTAL_SAVED_METADATA_RECORDS = value;
    }

    /**
     * Each construction adds one to the shared counter before any field is set.
     */
    public MetadataRecord ( )
    {
        TOTAL_SAVED_METADATA_RECORDS++;
    }

    /**
     * Runs only when the garbage collector finalizes this record, so a record that is no longer
     * referenced still counts until that happens.
     */
    @Override
    protected final void finalize ( )
    {
        TOTAL_SAVED_METADATA_RECORDS--;
    } 

    /**
     * The getters and setters below all follow this pattern: a getter returns its field, possibly
     * null, and its setter stores the given reference, null included, replacing any earlier value.
     */
    public final String getGermanAbbreviation ( )
    {
        return germanAbbreviation;
    }

    public final void setGermanAbbreviation ( String value )
    {
        germanAbbreviation = value;
    }

    public final String getEnglishAbbreviation ( )
    {
        return englishAbbreviation;
    }

    public final void setEnglishAbbreviation ( String value )
    {
        englishAbbreviation = value;
    }

    public final String getCelexNumber ( )
    {
        return celexNumber;
    }

    /**
     * celexNumber is stored as free text like the other fields; nothing here checks its format.
     */
    public final void setCelexNumber ( String value )
    {
        celexNumber = value;
    }

    public final String getFrenchAbbreviation ( )
    {
        return frenchAbbreviation;
    }

    public final void setFrenchAbbreviation ( String value )
    {
        frenchAbbreviation = value;
    }

    public final String getSource ( )
    {
        return source;
    }

    public final void setSource ( String value )
    {
        source = value;
    }

    public final String getHungarianTitle ( )
    {
        return hungarianTitle;
    }

    public final void setHungarianTitle ( String value )
    {
        hungarianTitle = value;
    }

    public final String getFrenchNote ( )
    {
        return frenchNote;
    }

    public final void setFrenchNote ( String value )
    {
        frenchNote = value;
    }

    public final String getHungarianTitle2 ( )
    {
        return hungarianTitle2;
    }

    /**
     * hungarianTitle, hungarianTitle2 and hungarianTitle3 are separate fields; a setter for one
     * never touches the others, and the same holds for the numbered note and definition fields.
     */
    public final void setHungarianTitle2 ( String value )
    {
        hungarianTitle2 = value;
    }

    public final String getEnglishDefinition ( )
    {
        return englishDefinition;
    }

    public final void setEnglishDefinition ( String value )
    {
        englishDefinition = value;
    }

    public final String getHungarianAbbreviation ( )
    {
        return hungarianAbbreviation;
    }

    public final void setHungarianAbbreviation ( String value )
    {
        hungarianAbbreviation = value;
    }

    public final String getSubject ( )
    {
        return subject;
    }

    public final void setSubject ( String value )
    {
        subject = value;
    }

    public final String getHungarianDefinition ( )
    {
        return hungarianDefinition;
    }

    public final void setHungarianDefinition ( String value )
    {
        hungarianDefinition = value;
    }

    public final String getSubject2 ( )
    {
        return subject2;
    }

    public final void setSubject2 ( String value )
    {
        subject2 = value;
    }

    public final String getFrenchDefinition ( )
    {
        return frenchDefinition;
    }

    public final void setFrenchDefinition ( String value )
    {
        frenchDefinition = value;
    }

    public final String getHungarianNote2 ( )
    {
        return hungarianNote2;
    }

    public final void setHungarianNote2 ( String value )
    {
        hungarianNote2 = value;
    }

    public final String getHungarianDefinition3 ( )
    {
        return hungarianDefinition3;
    }

    public final void setHungarianDefinition3 ( String value )
    {
        hungarianDefinition3 = value;
    }

    public final String getHungarianNote ( )
    {
        return hungarianNote;
    }

    public final void setHungarianNote ( String value )
    {
        hungarianNote = value;
    }

    public final String getFrenchTitle ( )
    {
        return frenchTitle;
    }

    public final void setFrenchTitle ( String value )
    {
        frenchTitle = value;
    }

    public final String getGermanTitle ( )
    {
        return germanTitle;
    }

    public final void setGermanTitle ( String value )
    {
        germanTitle = value;
    }

    public final String getEnglishNote ( )
    {
        return englishNote;
    }

    public final void setEnglishNote ( String value )
    {
        englishNote = value;
    }

    public final String getHungarianTitle3 ( )
    {
        return hungarianTitle3;
    }

    public final void setHungarianTitle3 ( String value )
    {
        hungarianTitle3 = value;
    }

    public final String getHungarianDefinition2 ( )
    {
        return hungarianDefinition2;
    }

    public final void setHungarianDefinition2 ( String value )
    {
        hungarianDefinition2 = value;
    }

    public final String getGermanDefinition ( )
    {
        return germanDefinition;
    }

    public final void setGermanDefinition ( String value )
    {
        germanDefinition = value;
    }

    public final String getGermanNote ( )
    {
        return germanNote;
    }

    public final void setGermanNote ( String value )
    {
        germanNote = value;
    }

    public final String getEnglishTitle ( )
    {
        return englishTitle;
    }

    public final void setEnglishTitle ( String value )
    {
        englishTitle = value;
    }

    public final String getHungarianNote3 ( )
    {
        return hungarianNote3;
    }

    /**
     * There is no constructor taking values, so a caller builds a record by calling the needed
     * setters one by one after creating it.
     */
    public final void setHungarianNote3 ( String value )
    {
        hungarianNote3 = value;
    }

}
