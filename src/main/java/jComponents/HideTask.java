/*
 * Runnable that hides the popup and applies the selected label through ItemSelector.hideAndApply.
 */
package jComponents;

final class HideTask implements Runnable {
   private ItemSelector selector;

   HideTask(ItemSelector selector) {
      this.selector = selector;
   }

   @Override
   public final void run() {
      this.selector.hideAndApply();
   }
}
