package app.form.rules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Input validation rule.
 */
public class InputRule implements Cloneable
{
    /** Name of this rule. */
    private String mName;
    /** Description of this rule. */
    private String mDescription;
    /** Message to display if any of the constraints below fails. */
    private String mMessage;
    /** The maximum length of the value. */
    private Integer mMaxLength;
    /** Allowed values. */
    private Set mValues;
    /** The regular expression, a formal description of the allowable set of strings. */
    private String mPattern;
    /** A cached copy of the compiled regular expression pattern. */
    private Pattern mCompiledPattern;
    
    // extra settings
    
    private boolean mIfAllEmpty = false;
    /** Extra parameters that are necessary to evaluate this rule. */
    private Map mParameters = new HashMap();

    public InputRule()
    {
    }

    /**
     * @return The name of this rule.
     */
    public final String getName()
    {
        return mName;
    }

    /**
     * Sets the name of this rule.
     * 
     * @param name The name of this rule.
     */
    public final void setName(String name)
    {
        mName = name;
    }

    private String getDescription()
    {
        return mDescription;
    }

    public final void setDescription(String description)
    {
        mDescription = description;
    }

    /**
     * @return The message to set to a control when the rule fails.
     */
    public final String getMessage()
    {
        return mMessage;
    }

    /**
     * Sets the message to set to a control when the rule fails.
     * 
     * @param message The message to set to controls.
     */
    public final void setMessage(String message)
    {
        mMessage = message;
    }

    private Integer getMaxLength()
    {
        return mMaxLength;
    }

    /**
     * Sets the maximum length of the value.
     * @param maxLength The maximum length of the values in the controls.
     */
    public final void setMaxLength(Integer maxLength)
    {
        mMaxLength = maxLength;
    }

    public final Set getValues()
    {
        return mValues;
    }

    public final void setValues(Set values)
    {
        mValues = values;
    }

    private String getPattern()
    {
        return mPattern;
    }

    public final void setPattern(String pattern)
    {
        mPattern = pattern;
        mCompiledPattern = null;
    }

    public final boolean isIfAllEmpty()
    {
        return mIfAllEmpty;
    }

    public final void setIfAllEmpty(boolean ifAllEmpty)
    {
        mIfAllEmpty = ifAllEmpty;
    }

    /**
     * @return The parameters of this rule, by name.
     */
    public final Map getParameters()
    {
        return mParameters;
    }

    /**
     * Adds a parameter of this rule.
     * @param name The name of this parameter.
     * @param element The element belonging to this parameter.
     */
    public final void addParameter(String name, InputElement element)
    {
        // Parameters are keyed by name, so a second element with the same name replaces the first.
        mParameters.put(name, element);
    }

    /**
     * @return A compiled pattern of the regular expression pattern.
     */
    private Pattern getCompiledPattern()
    {
        // The compiled form is built on first use and then reused. A pattern with invalid syntax
        // throws PatternSyntaxException here, on the first validation, not in setPattern.
        if (mPattern == null)
        {
            return null;
        }
        if (mCompiledPattern == null)
        {
            mCompiledPattern = Pattern.compile(mPattern);
        }
        return mCompiledPattern;
    }

    /**
     * The default implementation of this rule processing. The subclasses can override this.
     * @param element The element to get the value from.
     * @param messages The map to put the error messages if necessary.
     * @return True if the validation succeeded, false if not.
     */
    public boolean validate(InputElement element, Map messages)
    {
        // All three constraints must hold. A constraint left null is skipped, so a rule with none
        // set passes every value.
        boolean passed = false;
        String formattedText = element.getFormObject().getFormattedText();
        
        // The length limit counts UTF-16 chars and is inclusive: with a maximum of 5, "abcde"
        // passes and "abcdef" fails. The allowed set needs the whole text as an exact member. The
        // pattern must match the whole text, not just a part of it.
        if ((mMaxLength == null || mMaxLength.intValue() >= formattedText.length())
            && (mValues == null || mValues.contains(formattedText))
            && (getCompiledPattern() == null || getCompiledPattern().matcher(formattedText).matches()))
        {
            passed = true;
        }

        if (!passed)
        {
            // A failure replaces any message already stored for this element, and a pass removes
            // nothing. So the map holds the last failing rule's message for each element.
            messages.put(element, mMessage);
        }

        return passed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // The compiled pattern is left out of hashCode and equals because it is derived from
        // mPattern. Both methods cover the same fields, so equal rules hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mMaxLength == null) ? 0 : mMaxLength.hashCode());
        result = prime * result + ((mMessage == null) ? 0 : mMessage.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mPattern == null) ? 0 : mPattern.hashCode());
        result = prime * result + ((mValues == null) ? 0 : mValues.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mIfAllEmpty ? 1231 : 1237);
        result = prime * result + ((mParameters == null) ? 0 : mParameters.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final InputRule other = (InputRule) obj;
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
        if (mMaxLength == null)
        {
            if (other.mMaxLength != null)
            {
                return false;
            }
        }
        else if (!mMaxLength.equals(other.mMaxLength))
        {
            return false;
        }
        if (mMessage == null)
        {
            if (other.mMessage != null)
            {
                return false;
            }
        }
        else if (!mMessage.equals(other.mMessage))
        {
            return false;
        }
        if (mName == null)
        {
            if (other.mName != null)
            {
                return false;
            }
        }
        else if (!mName.equals(other.mName))
        {
            return false;
        }
        if (mPattern == null)
        {
            if (other.mPattern != null)
            {
                return false;
            }
        }
        else if (!mPattern.equals(other.mPattern))
        {
            return false;
        }
        if (mValues == null)
        {
            if (other.mValues != null)
            {
                return false;
            }
        }
        else if (!mValues.equals(other.mValues))
        {
            return false;
        }
        if (mIfAllEmpty != other.mIfAllEmpty)
        {
            return false;
        }
        if (mParameters == null)
        {
            if (other.mParameters != null)
            {
                return false;
            }
        }
        else if (!mParameters.equals(other.mParameters))
        {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "InputTypeRule [mName=" + mName + ", mDescription=" + mDescription + ", mMessage=" + mMessage
                + ", mMaxLength=" + mMaxLength + ", mValues=" + mValues + ", mPattern=" + mPattern + ", mIfAllEmpty="
                + mIfAllEmpty + ", mParameters=" + mParameters + "]";
    }

    /**
     * @return A copy of this rule.
     */
    public final InputRule copy()
    {
        try
        {
            // Object.clone makes a shallow copy, so the value set and the parameter map get new
            // containers below. Their elements stay shared, as does the compiled Pattern, which is
            // immutable.
            InputRule copy = (InputRule) super.clone();
            if (mValues != null)
            {
                copy.mValues = new HashSet(mValues);
            }
            // mParameters is set at construction and this class never sets it to null, so no null
            // check is needed.
            copy.mParameters = new HashMap(mParameters);
            return copy;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a copy of this rule with replaced parameter elements.
     * @param extension The mapping from the current parameter elements to their replacements.
     * @return A copy of this rule, or null if no parameter was replaced.
     */
    public final InputRule copyWithParameters(Map extension)
    {
        boolean done = false;
        InputRule copy = copy();
        // The loop iterates the original map and writes only to the copy's map, so it never
        // modifies the collection it walks. Each parameter's element is looked up as a key in
        // extension.
        for (Iterator iterator = mParameters.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            InputElement element;
            if ((element = (InputElement) extension.get(entry.getValue())) != null)
            {
                copy.mParameters.put(entry.getKey(), element);
                done = true;
            }
        }
        // Null tells the caller that no parameter element was in the mapping, so the rule needs no
        // new copy.
        return done ? copy : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone()
    {
        // Delegates to copy() so that a clone also gets its own value set and parameter map.
        return copy();
    }
}
