/*
 * When a PlaceholderLabel shows, relative to its text component's focus.
 */
package jComponents;

public enum PlaceholderVisibility {
    
    ALWAYS, FOCUS_GAINED, FOCUS_LOST
    
}
