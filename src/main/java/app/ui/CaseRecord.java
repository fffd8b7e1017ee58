package app.ui;

/**
 * One court case registration read from casemeta.dat (search.RecordReader.readEvents): the
 * registration number and BH type, its year, the id of the case document and its description.
 */
public final class CaseRecord {

    private final int number;
    private final short typeId;
    private final int year;
    private final int caseId;
    private final String description;

    public CaseRecord(int number, short typeId, int year, int caseId, String description) {
        this.number = number;
        this.typeId = typeId;
        this.year = year;
        this.caseId = caseId;
        this.description = description;
    }

    public final int getNumber() {
        return number;
    }

    public final int getTypeId() {
        return typeId;
    }

    public final int getYear() {
        return year;
    }

    public final int getCaseId() {
        return caseId;
    }

    public final String getDescription() {
        return description;
    }
}
