/*
 * Validates a tax identifier: after the base length, value and pattern checks, it requires 11
 * numeric characters whose eighth digit matches a weighted checksum of the first seven. One shared
 * instance is exposed through getInstance.
 */
package app.form.rules;

import java.util.Map;

import codec.TextUtil;

public final class TaxIdRule2 extends InputRule implements Cloneable
{
    private static final TaxIdRule2 INSTANCE = new TaxIdRule2();

    private int[] mWeights = new int[] {9, 7, 3, 1, 9, 7, 3};

    private TaxIdRule2()
    {
        super();
        setName("{Adoszam}");
        super.setMessage("A megadott adószám hibás. Az adószámot speciális karakterek (kötőjel, törtvonal stb.) nélkül, egyben kell megadni.");
    }

    /**
     * @return A global instance of the rule.
     */
    public static TaxIdRule2 getInstance()
    {
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean validate(InputElement element, Map messages)
    {
        // On base failure the base has already recorded the message, so this returns at once.
        if (!super.validate(element, messages))
        {
            return false;
        }

        boolean passed = false;
        String formattedText = element.getFormObject().getFormattedText();
        
        if (formattedText.length() == 11
            && TextUtil.isNumeric(formattedText))
        {
            // weighted sum of the first seven digits, checked against the eighth digit
            long sum = 0;
            for (int i = 0; i < mWeights.length; i++)
            {
                sum += (mWeights[i] * Integer.valueOf(formattedText.substring(i, i + 1)).intValue());
            }
            // Check digit is (10 - sum mod 10) mod 10: for 1234567 the sum is 144, so the eighth
            // digit must be 6; the outer mod turns a sum ending in 0 into 0.
            if (Integer.valueOf(formattedText.substring(7, 8)).intValue() == (10 - (sum % 10)) % 10)
            {
                passed = true;
            }
        }

        if (!passed)
        {
            messages.put(element, getMessage());
        }

        return passed;
    }
}
