/*
 * Holds one condition parsed from a rule token: its comparison operator, its year, and the values
 * for its then and else branches; there are no setters.
 */
package app.ui;

public final class Condition {

    private String operator;
    private int year;
    private Object thenValue;
    /**
     * Null when the token had no else part.
     */
    private Object elseValue;

    public Condition(String operator, int year, Object thenValue, Object elseValue) {
        this.operator = operator;
        this.year = year;
        this.thenValue = thenValue;
        this.elseValue = elseValue;
    }

    public final String getOperator() {
        return operator;
    }

    public final int getYear() {
        return year;
    }

    public final Object getThenValue() {
        return thenValue;
    }

    public final Object getElseValue() {
        return elseValue;
    }
}
