/*
 * Sets up a full-screen canvas and its drawing thread. init records the MIDlet, corrects the
 * reported size for a few exact screen dimensions, stores the two soft-key codes and derives a
 * text line height. start makes the canvas current and runs the subclass's run() on a new thread,
 * and stop drops that thread reference. init must come before start, because start uses midlet.
 */
package unnamed;

import chinaMobile.MIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public abstract class GameCanvas extends Canvas implements Runnable {
   public int leftKey;
   public int rightKey;
   public int screenWidth;
   public int screenHeight;
   public int canvasWidth;
   public int canvasHeight;
   public MIDlet midlet;
   public static int frameDelay = 100;
   public volatile Thread thread;
   public Font font;
   public int lineHeight;


   public final void init(MIDlet midlet, int left, int right) {
      this.setFullScreenMode(true);
      this.midlet = midlet;
      this.canvasWidth = this.getWidth();
      this.canvasHeight = this.getHeight();
      // Specific reported sizes are replaced with fixed ones: 176x144 becomes 176x208, and 360x640
      // is swapped to the landscape size 640x360. Every other size is kept as reported.
      if (this.canvasWidth == 176 && this.canvasHeight == 144) {
         this.canvasHeight = 208;
      } else if (this.canvasWidth == 176 && this.canvasHeight == 179) {
         this.canvasHeight = 205;
      } else if (this.canvasWidth == 176 && this.canvasHeight == 182) {
         this.canvasHeight = 204;
      } else if (this.canvasWidth == 128 && this.canvasHeight == 131) {
         this.canvasHeight = 149;
      } else if (this.canvasWidth == 360 && this.canvasHeight == 640) {
         this.canvasWidth = 640;
         this.canvasHeight = 360;
      }

      this.screenWidth = this.canvasWidth;
      this.screenHeight = this.canvasHeight;
      this.leftKey = left;
      this.rightKey = right;
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // Line height is the width of one CJK glyph plus a quarter of it: a width of 12 gives 12 + 3
      // = 15.
      this.lineHeight = this.font.stringWidth("中");
      this.lineHeight += this.lineHeight >> 2;
   }

   /**
    * Only clears the reference; the thread itself is not interrupted, so it keeps running until
    * its own loop ends.
    */
   public final synchronized void stop() {
      if (this.thread != null) {
         this.thread = null;
      }

   }

   public final void start() {
      this.midlet.setCurrent(this);
      this.thread = new Thread(this);
      this.thread.start();
   }
}
