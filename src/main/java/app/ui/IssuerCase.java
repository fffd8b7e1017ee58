/*
 * Describes one case issuer from the CASE_ISSUERS section: its numeric id, display name and the
 * codes it covers; containsCode finds a code by a linear scan of that array.
 */
package app.ui;

public final class IssuerCase {

    private int issuerId;
    private int codes[];
    private String issuerName;

    IssuerCase(int issuerId, int codes[], String issuerName) {
        this.issuerId = issuerId;
        this.codes = codes;
        this.issuerName = issuerName;
    }

    public final int getId() {
        return issuerId;
    }

    private int[] getCodes() {
        return codes;
    }

    public final String getName() {
        return issuerName;
    }

    public final boolean containsCode(int code) {
        // With assertions enabled a zero code fails here; otherwise zero is searched like any
        // other code.
        assert code != 0;
        int allowed[] = codes;
        int count = allowed.length;
        for (int j = 0; j < count; j++) {
            int c = allowed[j];
            if (c == code)
                return true;
        }

        return false;
    }

}
