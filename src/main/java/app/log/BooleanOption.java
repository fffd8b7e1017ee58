package app.log;

/** An option that holds one fixed boolean value. */
final class BooleanOption {
    private final boolean value;

    BooleanOption(boolean value) {
        this.value = value;
    }
}
