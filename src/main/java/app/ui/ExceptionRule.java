/*
 * Represents one EXCEPTIONS entry: an id plus the issuer, year and number it applies to and the
 * codes it allows; matches is true only when all three keys agree and the code is among those
 * codes.
 */
package app.ui;

class ExceptionRule {

    int id;
    int caseIssuer;
    int year;
    int number;
    int codes[];

    ExceptionRule(int id, int caseIssuer, int year, int num, int codes[]) {
        this.id = id;
        this.caseIssuer = caseIssuer;
        this.year = year;
        number = num;
        this.codes = codes;
    }

    public boolean matches(int caseIssuer, int year, int num, int code) {
        if (this.caseIssuer == caseIssuer && this.year == year && number == num) {
            int allowed[] = codes;
            int count = allowed.length;
            for (int j = 0; j < count; j++) {
                int c = allowed[j];
                if (c == code)
                    return true;
            }

        }
        return false;
    }

    public int getId() {
        return id;
    }
}
