/*
 * Callback that receives a selected value as a string.
 */
package jComponents;

public interface ValueSelectionListener {
   void onValueSelected(String value);
}
