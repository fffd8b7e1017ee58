/*
 * Mouse motion adapter built for a term search frame; it overrides no motion callbacks.
 */
package app.ui;

import java.awt.event.MouseMotionAdapter;

final class CategoryResultMotionListener extends MouseMotionAdapter{
   private TermSearchFrame owner;

   CategoryResultMotionListener(TermSearchFrame a){
	  super();
   }


}
