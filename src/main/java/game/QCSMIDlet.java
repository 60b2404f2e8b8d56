/*
 * Shows a splash screen once at start; its splashExit frees the splash images and creates the game
 * canvas, which destroyApp stops if it exists.
 */
package game;

import unnamed.GameState;
import unnamed.SplashScreen;

/**
 * The start: shows the splash screen, then the game's canvas.
 */
public final class QCSMIDlet extends chinaMobile.MIDlet {
   public GameState canvas;
   public SplashScreen splash;

   protected void startApp() {
      // Only the first start creates the splash; later startApp calls leave the current screen as
      // it is.
      if (this.splash == null && this.canvas == null) {
         this.splash = new SplashScreen(this, -6, -7, 0, new String[]{"是否开启音乐？"});
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      if (this.canvas != null) {
         this.canvas.stop();
      }
   }

   public void splashExit() {
      this.splash.releaseImages();
      this.canvas = new GameState(this);
   }

   public void exit() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
