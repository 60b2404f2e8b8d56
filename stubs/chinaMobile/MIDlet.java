/*
 * Stand-in for the platform SDK's MIDlet base class (chinaMobile.MIDlet), which no registry serves.
 * It is a plain MIDP MIDlet with the two members the game calls.
 */
package chinaMobile;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {

   public void setCurrent(Displayable d) {
      Display.getDisplay(this).setCurrent(d);
   }

   /** Called by the splash screen when it has finished. */
   public abstract void splashExit();
}
