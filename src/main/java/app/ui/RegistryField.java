package app.ui;

/**
 * Fields of a registry entry.
 */
enum RegistryField {
    /**
     * Symbolic name of the 'type' field.
     */
    TYPE,

    /**
     * Symbolic name of the 'number' field.
     */
    NUMBER,

    /**
     * Symbolic name of the 'year' field.
     */
    YEAR,

    /**
     * Symbolic name of the 'issuer' field.
     */
    ISSUER,

    /**
     * Symbolic name of the 'registration number' field.
     */
    REG_NUMBER,

    /**
     * Symbolic name of the 'registration year' field.
     */
    REG_YEAR,

    /**
     * Symbolic name of the 'registration issuer' field.
     */
    REG_ISSUER;
}
