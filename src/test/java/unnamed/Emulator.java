package unnamed;

import game.QCSMIDlet;

/**
 * The MIDlet that Emulated started: answers the splash question once with the left soft key (是)
 * and stops the game loop, so that tests drive GameState frame by frame.
 */
final class Emulator {
   static QCSMIDlet midlet;
   static SplashScreen splash;

   static synchronized QCSMIDlet start() throws Exception {
      if (midlet == null) {
         midlet = (QCSMIDlet)Emulated.midlet;
         splash = midlet.splash;
         // Phase 2 is the splash showing its question.
         waitFor(new Check() { public boolean done() { return splash.phase == 2; } });
         splash.keyPressed(-6);
         waitFor(new Check() { public boolean done() { return midlet.canvas != null && midlet.canvas.thread != null; } });
         // The loop is stopped, then three frame delays let a frame already running finish before
         // tests touch the state.
         midlet.canvas.stop();
         Thread.sleep(3 * GameCanvas.frameDelay);
      }
      return midlet;
   }

   interface Check {
      boolean done();
   }

   static void waitFor(Check check) throws InterruptedException {
      // 200 waits of 50 ms give a 10 s limit.
      for(int i = 0; i < 200 && !check.done(); ++i) {
         Thread.sleep(50);
      }
      if (!check.done()) {
         throw new AssertionError("timed out");
      }
   }
}
