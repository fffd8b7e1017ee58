/*
 * Runnable that checks the offline settings panel's storage choice and shows an error for the
 * first problem it finds. It reports an unavailable save path when offlineEnabled is false, too
 * little free space, or a remaining-space label at or below zero with a nonzero cache. With adjust
 * set, it also moves the size slider to a corrective value and refreshes the space info.
 */
package app.ui2;

final class StorageCheckTask implements Runnable {
   private boolean adjust;
   private OfflineSettingsPanel panel;

   StorageCheckTask(OfflineSettingsPanel panel, boolean adjust) {
      this.panel = panel;
      this.adjust = adjust;
   }

   public final void run() {
      // cacheSize is treated as bytes, so 268435456 becomes 256 MB.
      int cacheMb = (int)OfflineSettingsFrame.toMegabytes(this.panel.cacheSize);
      if(!this.panel.offlineEnabled) {
         this.panel.showError(String.format("A kiválasztott mentési útvonal nem elérhető!\nHa külső eszközt használ kérem csatlakoztassa,\nmajd nyomja meg az %s gombot\nvagy változtassa meg a mentés helyét.", new Object[]{this.panel.checkButton.getText()}));
      } else {
         // The check falls through to the free-space error when adjust is set and the slider value
         // exceeds freeSpaceMb, or when freeSpaceMb is below 20.
         if(!this.adjust || this.panel.freeSpaceMb >= (float)this.panel.sizeSlider.getValue()) {
            if(this.panel.freeSpaceMb >= 20.0F) {
               // parseSize reads the remaining-space label; a value of 0 or less together with a
               // nonzero cache makes the panel report the configured storage as too low.
               if(OfflineSettingsPanel.parseSize(this.panel.availableValueLabel.getText()) <= 0.0F && cacheMb > 0) {
                  this.panel.showError("A beállított tárhely túl alacsony!\nKérem adjon meg nagyobb tárhelyet.");
                  if(this.adjust) {
                     // Raises the slider to one above the cache size in MB, so 256 becomes 257.
                     this.panel.sizeSlider.setValue(cacheMb + 1);
                     this.panel.refreshSpaceInfo();
                  }

                  return;
               }

               return;
            }
         }

         // not enough free space on the selected path
         float freeGb;
         // A negative result, such as one coming from a -1 free-space value, is shown as 0.
         if((freeGb = OfflineSettingsPanel.mbToGb(this.panel.freeSpaceMb)) < 0.0F) {
            freeGb = 0.0F;
         }

         this.panel.showError(String.format("A kiválasztott mentési útvonalon csak %.3f GB szabad hely található!", new Object[]{Float.valueOf(freeGb)}));
         if(this.adjust) {
            // Caps the slider at the whole megabytes free, truncating 799.6 to 799.
            this.panel.sizeSlider.setValue((int)this.panel.freeSpaceMb);
            this.panel.refreshSpaceInfo();
         }
      }

   }
}
