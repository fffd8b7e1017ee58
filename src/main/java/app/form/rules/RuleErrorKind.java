/*
 * Enumerates the kinds of rule-file problem that can be reported, pairing each with a fatality
 * flag and a message format whose %s placeholders RuleFileError.toString fills in order. The first
 * six kinds are non-fatal and the remaining eight are fatal. getSeverityLabel turns that flag into
 * one of two fixed labels.
 */
package app.form.rules;

enum RuleErrorKind {

	UNDEFINED_TYPE (
		false,
		"A(z) %s. sorban ismeretlen típusnév (%s) van. Szabályfájlbeli útvonal: %s"
	),
	UNKNOWN_NODE (
		false,
		"A(z) %s. sorban ismeretlen node (%s) van. Szabályfájlbeli útvonal: %s"
	),
	UNKNOWN_NODE_CHARS (
		false,
		"A(z) %s. sorban ismeretlen node-hoz tartozó szöveg-érték (%s) van. Szabályfájlbeli útvonal: %s"
	),
	UNKNOWN_CHARS (
		false,
		"A(z) %s. sorban nem kezelt szöveg-érték (%s) van. Szabályfájlbeli útvonal: %s"
	),
	DOUBLE_DEFINED_INPUT (
		false,
		"A szabályfájlban kétszer van definiálva a (%s) FormObject. Második definíció útvonala: %s"
	),
	DEFINED_AND_SKIPPED_INPUT (
		false,
		"A szabályfájlban definiálva és SKIP-elve is van a (%s) FormObject. SKIP útvonala: %s"
	),
	/**
	 * First fatal kind: this constant and every constant below it is built with fatal set to true.
	 */
	UNREFERENCED_INPUT (
		true,
		"A szabályfájlban nincs definiálva a (%s) FormObject, az alábbi útvonalon: %s"
	),
	NON_COLLECTOR_REFERENCING_PAGE (
		true,
		"A(z) %s. sorban a '%s' lap nem COLLECTOR típusú FormObject-re hivatkozik: %s"
	),
	NON_COLLECTOR_REFERENCING_SECTION (
		true,
		"A(z) %s. sorban a '%s' szekció nem COLLECTOR típusú FormObject-re hivatkozik: %s"
	),
	NON_COLLECTOR_PATH_ELEMENT (
		true,
		"A(z) %s. sorban a '%s' elem nem COLLECTOR típusú FormObject-et (%s) használ útvonalban: %s"
	),
	REFERRED_NON_INPUT (
		true,
		"A(z) %s. sorban a '%s' elem nem INPUT típusú FormObject-re hivatkozik (%s) az alábbi útvonalon: %s"
	),
	REFERRED_MISSING_INPUT (
		true,
		"A(z) %s. sorban a '%s' elem nem létező Input-ra hivatkozik (%s) az alábbi útvonalon: %s"
	),
	REFERRED_MISSING_FORMOBJECT (
		true,
		"A(z) %s. sorban a '%s' elem nem létező FormObject-re hivatkozik (%s) az alábbi útvonalon: %s"
	),
	NON_SECTION_IN_RULE_PATH (
		true,
		"A(z) %s. sorban a '%s' elem nem szekciót (%s) használ útvonalban: %s"
	);
	
	/**
	 * Set once by the constructor. Fatal kinds get the first label from getSeverityLabel, and
	 * non-fatal kinds get the second.
	 */
	private boolean fatal;
	/**
	 * Holds only positional %s placeholders, so their count and order must match this kind's
	 * replaceFirst chain in RuleFileError.toString. For example, NON_COLLECTOR_PATH_ELEMENT has
	 * four.
	 */
	private String messageFormat;
	
	private RuleErrorKind(boolean fatal, String messageFormat) {
		this.fatal = fatal;
		this.messageFormat = messageFormat;
	}

	public final boolean isFatal() {
		return fatal;
	}
	
	public final String getMessageFormat() {
		return messageFormat;
	}

	public final String getSeverityLabel() {
		return fatal ? "Hiba" : "Figyelmeztetés";
	}

}
