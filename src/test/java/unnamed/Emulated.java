package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator, as the game runs: starts the MIDlet headless once and
 * loads the test class with the MIDlet's class loader, so the test sees the running game's classes.
 */
public final class Emulated extends BlockJUnit4ClassRunner {
   public static Object midlet;
   private static MIDletClassLoader loader;

   public Emulated(Class klass) throws Exception {
      // JUnit runs the copy of the class that the MIDlet's loader loads, not klass itself.
      super(load(klass.getName()));
   }

   /**
    * synchronized so the emulator is started only once, even for several test classes.
    */
   private static synchronized Class load(String name) throws Exception {
      if (loader == null) {
         // The device is 240x320, as the game's screen code expects.
         Headless.main(new String[]{"--resizableDevice", "240", "320", "--quiet", "game.QCSMIDlet"});
         midlet = MIDletBridge.getCurrentMIDlet();
         loader = (MIDletClassLoader)midlet.getClass().getClassLoader();
         // Classes used both by the runner and JUnit and by the running game; they are kept out of
         // the loader's preprocessing.
         String[] shared = new String[]{Emulated.class.getName(), "org.junit.Test", "org.junit.Before", "org.junit.After", "org.junit.runner.RunWith", "org.microemu.cldc.sms.Connection", "org.microemu.MIDletBridge", "org.microemu.MicroEmulator"};
         for(int i = 0; i < shared.length; ++i) {
            loader.disableClassPreporcessing(shared[i]);
         }
      }
      return loader.loadClass(name);
   }
}
