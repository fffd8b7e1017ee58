/*
 * Validates that a form input holds an eight-character year-month-day date with no separators,
 * once the base InputRule checks pass; on failure the element is mapped to this rule's message in
 * the caller's error map.
 */
package app.form.rules;

import codec.TextUtil;
import java.util.Map;

public final class DateRule extends InputRule implements Cloneable {

    private static final DateRule INSTANCE = new DateRule();

    public DateRule() {
        setName("{http://www.w3.org/2001/XMLSchema}date");
        super.setMessage("A megadott dátum hibás.");
    }

    public static DateRule getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean validate(final InputElement pNode, final Map pErrorMap) {
        if (!super.validate(pNode, pErrorMap)) {
            return false;
        }
        boolean bOk = false;
        String text = pNode.getFormObject().getFormattedText();
        // Any length other than eight fails outright; otherwise characters 1-4, 5-6 and 7-8 are
        // joined with hyphens, and any exception from parsing counts as invalid.
        if (text.length() == 8) {
            try {
                TextUtil.parseDate(text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6, 8));

                bOk = true;
            } catch (Exception e) {
                bOk = false;
            }
        }
        if (!bOk) {
            pErrorMap.put(pNode, getMessage());
        }
        return bOk;
    }
}
