/*
 * Validates a ten-digit identifier entered into a form field: after the base InputRule checks, it
 * requires all digits, a leading 8 and a matching check digit. When a birth-date input is bound
 * under the szuletesidatum parameter, it also cross-checks digits two to six against that date.
 * Only the shared instance from getInstance exists, as the constructor is private.
 */
package app.form.rules;

import app.log.AppSettings;
import codec.TextUtil;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public final class TaxIdRule extends InputRule implements Cloneable {

    private static final TaxIdRule INSTANCE = new TaxIdRule();
    private static final String BIRTH_DATE_KEY = "szuletesidatum";
    /**
     * Reference date for the birth-date check; clear() zeroes every field first so no time of day
     * is carried into the day count.
     */
    private static final Calendar EARLIEST_DATE;
    private static final String BIRTH_DATE_MESSAGE = "Kérjük, ellenőrizze a születési dátumot!";

    static {
        EARLIEST_DATE = new GregorianCalendar(AppSettings.hungarianLocale);
        EARLIEST_DATE.clear();
        EARLIEST_DATE.set(1867, Calendar.JANUARY, 1);
    }

    private TaxIdRule() {
        setName("{Adoazonosito}");
        super.setMessage("A megadott adóazonosító hibás. Az adóazonosító jelet speciális karakterek (kötőjel, törtvonal stb.) nélkül, egyben kell megadni.");
    }

    public static TaxIdRule getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean validate(final InputElement pNode, final Map pErrorMap) {
        if (!super.validate(pNode, pErrorMap)) {
            return false;
        }
        String s;
        if ((s = pNode.getFormObject().getFormattedText()).length() == 10 && TextUtil.isNumeric(s) && '8' == s.charAt(0)) {
            // Digit i is weighted by i: for leading digits 8,1,2,3,4,5,6,7,8 the sum is 248, 248 %
            // 11 is 6 and % 10 leaves 6, so the tenth digit must be 6; a remainder of 10 maps to
            // check digit 0.
            long n = 0L;
            for (int i = 1; i < 10; i++) {
                n += i * Integer.valueOf(s.substring(i - 1, i)).intValue();
            }

            if (Integer.valueOf(s.substring(9)).intValue() == n % 11L % 10L) {
                InputElement aBirthDateNode;
                // Without a bound birth-date element, or when its text is not eight characters
                // long, the checksum alone decides and the rule passes.
                if ((aBirthDateNode = (InputElement) getParameters().get("szuletesidatum")) != null) {
                    String d = aBirthDateNode.getFormObject().getFormattedText();
                    if (d.length() == 8) {
                        Calendar aBirthDate;
                        (aBirthDate = new GregorianCalendar(AppSettings.hungarianLocale)).clear();
                        // Calendar months are zero-based, hence the minus one on the month digits.
                        aBirthDate.set(
                                Integer.valueOf(d.substring(0, 4)).intValue(),
                                Integer.valueOf(d.substring(4, 6)).intValue() - 1,
                                Integer.valueOf(d.substring(6, 8)).intValue());
                        // digits 2-6 of the tax id encode the birth date relative to EARLIEST_DATE
                        if (TextUtil.daysBetween(aBirthDate, EARLIEST_DATE) != Integer.valueOf(s.substring(1, 6)).intValue()) {
                            pErrorMap.put(pNode, "Kérjük, ellenőrizze a születési dátumot!");
                            // The birth-date field keeps any message it already has, while the tax
                            // id field's message is always overwritten.
                            if (!pErrorMap.containsKey(aBirthDateNode)) {
                                pErrorMap.put(aBirthDateNode, "Kérjük, ellenőrizze a születési dátumot!");
                            }
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        // A wrong length, a non-digit, a leading digit other than 8 or a checksum mismatch all end
        // here with the general message.
        pErrorMap.put(pNode, getMessage());
        return false;
    }
}
