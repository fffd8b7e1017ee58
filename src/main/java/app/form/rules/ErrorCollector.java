/*
 * Gathers the error, warning and notice entries found while loading and checking a rule file
 * against a form, as RuleFileError objects kept in the order they were added. A stack of open
 * section names is kept alongside: enterSection and leaveSection push and pop it, and its current
 * contents are passed to the factories for unknown-node and unknown-character entries. Callers
 * query the result with hasErrors, which counts only fatal entries, or hasEntries, which counts
 * any.
 */
package app.form.rules;

import app.form.FormElement;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Encapsulates syntax and consistency errors found during
 * rule loading and validation.
 */
public final class ErrorCollector {
	/**
	 * Raw list of RuleFileError objects; hasErrors and buildReport cast each element back to that
	 * type.
	 */
	private List entries = new LinkedList();
	/**
	 * Names of the sections currently open, innermost last.
	 */
	private LinkedList sections = new LinkedList();

	/**
	 * Each call both records an unknown-node entry and pushes the name, so it must be paired with
	 * a later leaveSection.
	 */
	public final void enterSection( final String nodeName, final List nodePath, final int line ) {
		entries.add( RuleFileError.createUnknownNode( nodeName, nodePath, sections, line ) );
		sections.add( nodeName );
	}

	public final void leaveSection() {
		// LinkedList.removeLast throws NoSuchElementException when no section is open, so calls
		// must never outnumber enterSection calls.
		sections.removeLast();
	}

	public final void addTextError( final int start, final int len, final char[] ch, final List nodePath, final int line ) {
		// The offending text is the len characters of ch starting at start; a range past the
		// array's end makes the String constructor throw.
		entries.add( RuleFileError.createUnknownChars( new String( ch, start, len ), nodePath, sections, line ) );
	}

	public final void addError( final String message, final String textPathRefersTo, final List nodePath, final int line ) {
		entries.add( RuleFileError.createUndefinedType( message, textPathRefersTo, nodePath, line ) );
	}

	public final void addItemError( final FormElement item, final List rulePath ) {
		entries.add( RuleFileError.createDoubleDefined( item, rulePath ) );
	}

	public final void addItemWarning( final FormElement item, final List rulePath ) {
		entries.add( RuleFileError.createDefinedAndSkipped( item, rulePath ) );
	}

	public final void addItemNotice( final FormElement item, final List rulePath ) {
		entries.add( RuleFileError.createUnreferenced( item, rulePath ) );
	}

	public final void addEntryAt( final String entry, final FormElement item, final int line ) {
		entries.add( RuleFileError.createNonCollectorPage( entry, item, line ) );
	}

	public final void addEntryWithList( final String entry, final FormElement item, final List rulePath, final int line ) {
		entries.add( RuleFileError.createNonCollectorSection( entry, item, rulePath, line ) );
	}

	public final void addEntryWithText( final String message, final FormElement item, final String textPathRefersTo, final List nodePath, final int line ) {
		entries.add( RuleFileError.createNonCollectorPathElement( message, item, textPathRefersTo, nodePath, line ) );
	}

	public final void addNonSectionError( final String message, final String textPathRefersTo, final List nodePath, final int line ) {
		entries.add( new RuleFileError( RuleErrorKind.NON_SECTION_IN_RULE_PATH, message, textPathRefersTo, nodePath, line ) );
	}

	public final void addReferredNonInputError( final String message, final String textPathRefersTo, final List nodePath, final int line ) {
		entries.add( new RuleFileError( RuleErrorKind.REFERRED_NON_INPUT, message, textPathRefersTo, nodePath, line ) );
	}

	public final void addReferredMissingFormObjectError( final String message, final String textPathRefersTo, final List nodePath, final int line ) {
		entries.add( new RuleFileError( RuleErrorKind.REFERRED_MISSING_FORMOBJECT, message, textPathRefersTo, nodePath, line ) );
	}

	private void addReferredMissingInputError( final String message, final String textPathRefersTo, final List nodePath, final int line ) {
		entries.add( new RuleFileError( RuleErrorKind.REFERRED_MISSING_INPUT, message, textPathRefersTo, nodePath, line ) );
	}

	public final boolean hasOpenSections() {
		// Stays true while any enterSection lacks its matching leaveSection, so after loading it
		// shows unbalanced nesting.
		return sections.size() != 0;
	}

	public final boolean hasErrors() {
		// Stops at the first fatal entry; entries that are not fatal never make this true.
		for ( final Iterator i = entries.iterator(); i.hasNext(); ) {
			final RuleFileError entry = (RuleFileError) i.next();
			if ( entry.isFatal() ) {
				return true;
			}
		}
		return false;
	}

	public final Collection getErrors() {
		// Read-only view over the live list, so entries added later still show through it.
		return Collections.unmodifiableCollection( entries );
	}

	private String buildReport() {
		// Each fatal entry goes on its own "- " line after the fixed header; with no fatal entries
		// only the header is returned.
		final StringBuilder message = new StringBuilder( "Formanyomtatvány és a szabályfájl konzisztencia-hibái:\n" );
		for ( final Iterator i = entries.iterator(); i.hasNext(); ) {
			final RuleFileError entry = (RuleFileError) i.next();
			if ( entry.isFatal() ) {
				message.append( "- " ).append( entry.toString() ).append( "\n" );
			}
		}
		return message.toString();
	}

	public final boolean hasEntries() {
		// True for any entry, fatal or not, unlike hasErrors.
		return !entries.isEmpty();
	}
}
