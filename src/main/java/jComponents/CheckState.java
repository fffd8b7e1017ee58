/*
 * The three initial states a TriStateCheckBox can be built with.
 */
package jComponents;

public enum CheckState {
	
	Selected, Transition, Unselected

}
