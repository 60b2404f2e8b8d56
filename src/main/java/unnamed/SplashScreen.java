/*
 * Shows two logos, then optionally a yes/no question, then a loading message, and finally hands
 * control back to the MIDlet. The constructor initialises the canvas, loads the logos and starts
 * the thread. run repaints once per frameDelay, paint advances phase (each logo stays up for 10
 * frames), and keyPressed answers the question by setting the static answerYes. Once phase passes
 * 2 the loop ends, a final frame with the loading text is painted, and splashExit is called.
 */
package unnamed;

import chinaMobile.MIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameCanvas {
   public int selection = 0;
   public String[] messages;
   /**
    * options[selection] is drawn at the bottom left, over the left soft key, and options[1 -
    * selection] at the bottom right.
    */
   public String[] options = new String[]{"是", "否"};
   public Image[] logoImages;
   public static boolean answerYes = false;
   public int phase = 0;
   public static boolean askQuestion = true;
   public int frameCounter = 0;

   public SplashScreen(MIDlet midlet, int leftSoftkey, int rightSoftkey, int selection, String[] messages) {
      this.init(midlet, leftSoftkey, rightSoftkey);
      this.selection = selection;
      this.messages = messages;
      this.loadLogos();
      this.start();
   }

   private void loadLogos() {
      try {
         this.logoImages = new Image[2];

         for(int i = 0; i < this.logoImages.length; ++i) {
            // Load errors are swallowed, so a failed load leaves that slot and the ones after it
            // null.
            this.logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
         }
      } catch (Exception e) {
      }

   }

   public final void run() {
      try {
         // The loop is ended only by phase changes made in paint and keyPressed; run never checks
         // the thread field. Pacing example: a 30 ms frame with frameDelay 100 sleeps for 70 ms.
         while(this.phase <= 2) {
            long startMs = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            long elapsed = System.currentTimeMillis() - startMs;
            if (elapsed < frameDelay) {
               Thread.sleep(frameDelay - elapsed);
            }
         }
      } catch (Exception e) {
      } finally {
         // The finally block also runs after an interrupted sleep, so splashExit is reached either
         // way.
         this.repaint();
         this.serviceRepaints();
         this.stop();
         this.midlet.splashExit();
      }

   }

   public final void paint(Graphics g) {
      g.setFont(this.font);
      g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
      // Centres the screen area horizontally. With the values init sets, the two widths are equal
      // and the shift is 0. The matching translate at the end of paint undoes it.
      g.translate((this.canvasWidth - this.screenWidth) / 2, 0);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.phase == 0) {
         g.setColor(0);
         g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
         g.drawImage(this.logoImages[0], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         ++this.frameCounter;
         // At the default frameDelay of 100 ms, 10 frames keep each logo up for about a second.
         if (this.frameCounter == 10) {
            this.frameCounter = 0;
            ++this.phase;
         }
      } else if (this.phase == 1) {
         g.setColor(0);
         g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
         g.drawImage(this.logoImages[1], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
         ++this.frameCounter;
         if (this.frameCounter == 10) {
            this.frameCounter = 0;
            // With askQuestion off the question phase is skipped.
            if (askQuestion) {
               ++this.phase;
            } else {
               this.phase = 3;
            }
         }
      } else if (this.phase == 2) {
         g.setColor(0);
         g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
         g.setColor(16777215);

         int line;
         for(line = 0; line < this.messages.length; ++line) {
            g.drawString(this.messages[line], this.screenWidth / 2, this.screenHeight / 2 + line * this.lineHeight, Graphics.TOP | Graphics.HCENTER);
         }

         g.drawString(this.options[this.selection], 0, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
         g.drawString(this.options[1 - this.selection], this.canvasWidth, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
         g.setColor(0);
         g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
         g.setColor(16777215);
         g.drawString("游戏装载中", this.screenWidth / 2, this.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
      }

      // Reverses the earlier translate and restores the full clip for the next paint.
      g.translate((this.screenWidth - this.canvasWidth) / 2, 0);
      g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
   }

   public final void keyPressed(int keyCode) {
      // Keys only count in the question phase; each soft key answers with the option shown over it.
      if (this.phase == 2) {
         if (keyCode == this.leftKey) {
            // Example: with selection 1, the left key shows options[1] and sets answerYes false,
            // while the right key shows options[0] and sets answerYes true.
            answerYes = this.selection == 0;
            ++this.phase;
         } else if (keyCode == this.rightKey) {
            answerYes = this.selection != 0;
            ++this.phase;
         }
      }

   }

   public final void keyReleased(int key) {
   }

   /**
    * Drops the logo references; any paint after this that reaches a logo phase has no image.
    */
   public final void releaseImages() {
      this.logoImages = null;
   }
}
