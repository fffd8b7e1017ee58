/*
 * Mouse motion adapter built for a term search frame, with no overridden callbacks.
 */
package app.ui;

import java.awt.event.MouseMotionAdapter;

final class CharacterMotionListener extends MouseMotionAdapter{
   private TermSearchFrame owner;

   CharacterMotionListener(TermSearchFrame a){
	  super();
   }


}
