package app.access;

/**
 * One product of the offline registration list: its id, name, the registration code that
 * belongs to it, and whether it is registered here. valid tells whether the code the user typed
 * matches; only valid entries are written by ProductRegistry.saveRegistrations.
 */
public final class RegistrationEntry {
    private final Short id;
    private final String name;
    private final Long code;
    private final boolean registered;
    private boolean valid;

    public RegistrationEntry(Short id, String name, Long code, boolean registered) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.registered = registered;
        // a product registered earlier stays registered until its row is changed
        this.valid = registered;
    }

    public final Short getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final Long getCode() {
        return code;
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final boolean isChecked() {
        return valid;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }
}
